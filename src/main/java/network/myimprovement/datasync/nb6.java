/*
 * Wraps one Notification.Builder. _initialize must come first: it creates the builder and, from
 * API 26, registers the channel. The setter methods then configure that builder, and _build adds
 * title, text and a tap intent and returns the built notification in a NotificationWrapper. The
 * builder is kept and reused, so settings from earlier calls carry into every later build.
 */
package network.myimprovement.datasync;

import anywheresoftware.b4a.BA;

public class nb6 {
public android.app.Notification.Builder _nb = null;
public String  _initialize(BA _ba,String _channelid,String _channelname,String _importancelevel) throws Exception{
if (android.os.Build.VERSION.SDK_INT>=26) { 
// Importance is the level's index in MIN, LOW, DEFAULT, HIGH plus one. LOW gives 2,
// IMPORTANCE_LOW, and HIGH gives 4, IMPORTANCE_HIGH. An unknown name gives -1+1 = 0,
// IMPORTANCE_NONE.
android.app.NotificationChannel _channel = new android.app.NotificationChannel(_channelid,_channelname,java.util.Arrays.asList("MIN","LOW","DEFAULT","HIGH").indexOf(_importancelevel)+1);
((android.app.NotificationManager) BA.applicationContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).createNotificationChannel(_channel);
_nb = new android.app.Notification.Builder(BA.applicationContext,_channelid);
 }else {
// Before API 26 there are no channels, so the id, name and importance go unused.
_nb = new android.app.Notification.Builder(BA.applicationContext);
 };
return "";
}
public String  _smallicon(android.graphics.Bitmap _icon) throws Exception{
_nb.setSmallIcon(android.graphics.drawable.Icon.createWithBitmap(_icon));
return "";
}
public String  _largeicon(android.graphics.Bitmap _icon) throws Exception{
_nb.setLargeIcon(_icon);
return "";
}
public String  _bigtextstyle(String _title,String _summary,String _text) throws Exception{
_nb.setStyle(new android.app.Notification.BigTextStyle().setBigContentTitle(_title).setSummaryText(_summary).bigText(_text));
return "";
}
public String  _setdefaults(boolean _sound,boolean _light,boolean _vibrate) throws Exception{
// Each true flag ORs in its DEFAULT_* bit. Sound and vibrate alone give
// DEFAULT_SOUND|DEFAULT_VIBRATE, and all false gives 0, meaning no defaults.
_nb.setDefaults((_sound ? android.app.Notification.DEFAULT_SOUND : 0)|(_light ? android.app.Notification.DEFAULT_LIGHTS : 0)|(_vibrate ? android.app.Notification.DEFAULT_VIBRATE : 0));
return "";
}
public String  _autocancel(boolean _value) throws Exception{
_nb.setAutoCancel(_value);
return "";
}
public anywheresoftware.b4a.objects.NotificationWrapper  _build(String _title,String _content,String _tag,Object _activity) throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n = new anywheresoftware.b4a.objects.NotificationWrapper();
// The tag travels as the Notification_Tag extra. _activity must be a Class or the cast throws.
android.content.Intent _in = new android.content.Intent(BA.applicationContext,(Class<?>) _activity).putExtra("Notification_Tag",_tag);
_nb.setContentTitle(_title).setContentText(_content);
// The tap intent is started as a service. With request code 0, builds for the same _activity class
// share one PendingIntent, and FLAG_UPDATE_CURRENT swaps in the latest tag extra.
_nb.setContentIntent(android.app.PendingIntent.getService(BA.applicationContext,0,_in,android.app.PendingIntent.FLAG_UPDATE_CURRENT|android.app.PendingIntent.FLAG_IMMUTABLE));
_n.setObject(_nb.build());
return _n;
}
}
