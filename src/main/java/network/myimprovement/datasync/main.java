/*
 * Launcher activity. Once per process it runs the three modules' _process_globals, which creates
 * httputils2service's client among them, and then starts srvmain.
 */
package network.myimprovement.datasync;

public class main extends android.app.Activity{
static boolean processGlobalsRun = false;
public static void initializeProcessGlobals() {
	// The flag is set before the calls, so if an initializer throws, a later launch does not retry
	// it.
	if (main.processGlobalsRun == false) {
		main.processGlobalsRun = true;
		try {
			main._process_globals();
			srvmain._process_globals();
			httputils2service._process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeProcessGlobals();
		startService(new android.content.Intent(this, srvmain.getObject()));
	}
public static String  _process_globals() throws Exception{
return "";
}
}
