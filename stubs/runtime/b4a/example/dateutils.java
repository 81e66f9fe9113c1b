// Stand-in for B4A's DateUtils library: the one call srvmain makes.
package b4a.example;

public class dateutils {
	/** B4A ticks are milliseconds; Unix time is seconds. */
	public static long _tickstounixtime(anywheresoftware.b4a.BA ba, long ticks) {
		return ticks / 1000;
	}
}
