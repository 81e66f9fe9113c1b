// Stand-in for the B4A runtime's NotificationWrapper: a built notification that can be shown.
package anywheresoftware.b4a.objects;

public class NotificationWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.app.Notification> {
	public void Notify(int id) {
		((android.app.NotificationManager) anywheresoftware.b4a.BA.applicationContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).notify(id, getObject());
	}
}
