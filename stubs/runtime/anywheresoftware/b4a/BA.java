// Stand-in for the B4A runtime's BA, which no registry serves: written from srvmain's calls.
// Subs are found by name in htSubs and raised on the main thread; Wait For and Sleep resume a ResumableSub.
package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BA {
	public static android.content.Context applicationContext;
	public android.app.Service service;
	public final HashMap<String, Method> htSubs = new HashMap<String, Method>();
	public Exception lastException;
	private boolean paused = true;
	private final ArrayList<Object[]> waitingFor = new ArrayList<Object[]>();

	public BA(android.content.Context context, Object layout, BA sharedProcessBA, String packageName, String className) {
		applicationContext = context.getApplicationContext();
	}
	public static abstract class ResumableSub {
		public int state;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}
	public static void LogInfo(String message) {
		android.util.Log.i("B4A", message);
	}
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}
	public static String NumberToString(long value) {
		return String.valueOf(value);
	}
	public static double ObjectToNumber(Object o) {
		return ((Number) o).doubleValue();
	}
	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
	}
	public void setActivityPaused(boolean value) {
		paused = value;
	}
	public void setLastException(Exception e) {
		lastException = e;
	}
	/**
	 * Always null here and runs nothing, whereas B4A's BA runs the module's sub named by the hook
	 * when htSubs has one.
	 */
	public Object runHook(String hook, Object target, Object[] args) {
		return null;
	}
	public void waitFor(String event, ResumableSub sub, Object sender) {
		waitingFor.add(new Object[] {event, sub, sender});
	}
	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}
	/**
	 * throwErrorIfMissing is ignored, so a missing sub gives null, where B4A throws when the flag
	 * is set.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		if (paused && !allowDuringPause)
			return null;
		try {
			for (Object[] w : waitingFor) {
				if (w[0].equals(event) && (w[2] == null || w[2] == sender || (params.length > 0 && w[2] == params[0]))) {
					waitingFor.remove(w);
					((ResumableSub) w[1]).resume(this, params);
					return null;
				}
			}
			Method m = htSubs.get(event);
			return m == null ? null : m.invoke(null, params);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
	}
}
