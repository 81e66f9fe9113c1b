// Stand-in for the B4A Phone library: the one call srvmain makes, on Settings.Secure.
package anywheresoftware.b4a.phone;

public class Phone {
	public String GetSettings(String setting) {
		return android.provider.Settings.Secure.getString(anywheresoftware.b4a.BA.applicationContext.getContentResolver(), setting);
	}
}
