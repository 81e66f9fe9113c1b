// Stand-in for the B4A runtime's ServiceHelper, written from srvmain's calls: it starts and foregrounds the real service.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	private final android.app.Service service;

	public ServiceHelper(android.app.Service service) {
		this.service = service;
	}
	public static void init() {
	}
	public void StartForeground(int id, android.app.Notification notification) {
		service.startForeground(id, notification);
	}
	public static class StarterHelper {
		/**
		 * foreground is ignored: from API 26 this always calls startForegroundService, where B4A
		 * does so only when foreground is true.
		 */
		public static void startServiceFromReceiver(android.content.Context context, android.content.Intent intent, boolean foreground, Class<?> ba) {
			if (android.os.Build.VERSION.SDK_INT >= 26)
				context.startForegroundService(intent);
			else
				context.startService(intent);
		}
		/** No starter service here: the service handles its create and start itself. */
		public static boolean startFromServiceCreate(BA ba, boolean service) {
			return true;
		}
		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}
		public static void addWaitForLayout(Runnable r) {
			r.run();
		}
		public static void removeWaitForLayout() {
		}
		public static IntentWrapper handleStartIntent(android.content.Intent intent, ServiceHelper service, BA ba) {
			IntentWrapper iw = new IntentWrapper();
			iw.setObject(intent);
			return iw;
		}
	}
}
