/*
 * Runs as an Android foreground service that keeps a local SQLite activity log and uploads every
 * entry not yet marked as sent to a remote HTTP endpoint. The Android lifecycle callbacks build
 * one shared BA process context on first creation, then pass create, start and destroy on as the
 * service_create, service_start and service_destroy events. service_create opens the records and
 * settings databases, reads the device, site and group settings, posts the notification and moves
 * the service to the foreground. service_start starts two timers: one ticks to log day changes,
 * the other to resend pending rows. All state is static, so the databases must be initialized in
 * service_create before any setting lookup, log entry or send runs.
 */
package network.myimprovement.datasync;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class srvmain extends  android.app.Service{
	/**
	 * Starts this service from a broadcast, putting the received intent on the start intent as an
	 * extra so the service start can see what triggered it.
	 */
	public static class srvmain_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (srvmain) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, srvmain.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Points at the live service instance; onCreate sets it and onDestroy clears it, and
     * service_create reads it to reach _service for StartForeground.
     */
    static srvmain mostCurrent;
	/**
	 * Shared by every instance in the process; onCreate only builds it while it is still null.
	 */
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return srvmain.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // On a later recreation in the same process, this block is skipped, so the context,
        // handler table and process globals are reused and only _service and processBA.service are
        // renewed.
        if (processBA == null) {
			processBA = new BA(this, null, null, "network.myimprovement.datasync", "network.myimprovement.datasync.srvmain");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Calls initializeProcessGlobals on the package's main class through reflection;
                // any failure is rethrown unchecked, which aborts service creation.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
			// Fills the htSubs table that handleStart reads to find the service_start handler and
			// its parameter count.
			processBA.loadHtSubs(this.getClass());
	        ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
		processBA.service = this;
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "network.myimprovement.datasync.srvmain", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the runnable queued in
        // onStartCommand's else branch raises it before the start handler runs.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
			processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (srvmain) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
		processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Passes zero for flags and start id, since neither is used for anything other than the
		// oncreate hook.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// The empty statement is the accepted branch: the helper took the runnable that calls
    	// handleStart.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (srvmain) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// If the process is killed, the system does not recreate the service until a new start
		// request arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
       
    }
    /**
     * Runs nothing if no service_start handler was loaded; the handler receives a wrapped intent
     * only when it declares a parameter, as _service_start does.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (srvmain) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (srvmain) Destroy **");
    	// The destroy event is raised before processBA.service and mostCurrent are cleared, so the
    	// handler still runs while the service reference is set.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start this service.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * drts.db on root external storage, holding the ActivityLog table that is written and uploaded.
 */
public static anywheresoftware.b4a.sql.SQL _rsdrtsrecords = null;
/**
 * Opened on MYDINSettings.db when that file exists, otherwise on DRTSSettings.db; every setting
 * lookup reads its SystemSettings table.
 */
public static anywheresoftware.b4a.sql.SQL _rssettings = null;
public static String _siteref = "";
public static String _groupname = "";
public static String _devicename = "";
public static String _deviceid = "";
/**
 * Built as name followed by id in brackets, so a device named Ward1 with id 1234 gives
 * "Ward1(1234)"; it is sent as the deviceid parameter.
 */
public static String _deviceref = "";
public static anywheresoftware.b4a.objects.Timer _t1 = null;
/**
 * Driven by _t1_tick; it counts 1 to 100 and then wraps to 1.
 */
public static int _timecount = 0;
public static anywheresoftware.b4a.objects.Timer _heartbeat = null;
/**
 * Driven by _heartbeat_tick; it gates the HB.txt update.
 */
public static int _heartbeatcount = 0;
/**
 * Day-of-week number as a string; _t1_tick compares it with today to detect a day change.
 */
public static String _currentday = "";
public static anywheresoftware.b4a.objects.NotificationWrapper _n = null;
public static anywheresoftware.b4a.phone.Phone _objphone = null;
public b4a.example.dateutils _dateutils = null;
public network.myimprovement.datasync.main _main = null;
public network.myimprovement.datasync.httputils2service _httputils2service = null;
/**
 * Returns as soon as the resumable sub first suspends, so callers continue immediately, and the
 * exit after the 2.5 second toast happens later.
 */
public static void  _checkdate() throws Exception{
ResumableSub_CheckDate rsub = new ResumableSub_CheckDate(null);
rsub.resume(processBA, null);
}
/**
 * State machine: each case sets the next state and breaks back into the loop, and a return after
 * Sleep suspends it until the resume call comes back with the saved state; -1 ends it.
 */
public static class ResumableSub_CheckDate extends BA.ResumableSub {
public ResumableSub_CheckDate(network.myimprovement.datasync.srvmain parent) {
this.parent = parent;
}
network.myimprovement.datasync.srvmain parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// the device clock is considered wrong before 2021
if (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())<2021) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(anywheresoftware.b4a.keywords.Common.ObjectToCharSequence("Date/Time Error, DataSync not supported"),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,2500);
this.state = 5;
return;
case 5:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ExitApplication();
if (true) break;

case 4:
this.state = -1;
 return;}
}}
}
/**
 * Returns the SettingValue of the first row whose SettingName matches, or "" when none matches, so
 * "DeviceName" with no row gives "". Each call first runs the clock check. Any exception,
 * including a settings database that was never opened, shows a toast, appends a line to
 * ErrorLog.txt and exits the application.
 */
public static String  _getdatasetting(String _settingname) throws Exception{
String _temp = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _rssystemsettings = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _Tw = null;
_checkdate();
_temp = "";
_rssystemsettings = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
_rssystemsettings = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _rssettings.ExecQuery2("SELECT * FROM SystemSettings WHERE SystemSettings.SettingName=?", new String[] {_settingname}));
if (_rssystemsettings.getRowCount()>0) { 
// If the name occurs more than once, only the first row's value is used.
_rssystemsettings.setPosition((int) (0));
_temp = _rssystemsettings.GetString("SettingValue");
 }else {
_temp = "";
 };
_rssystemsettings.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(anywheresoftware.b4a.keywords.Common.ObjectToCharSequence("collector.example was unable to open the settings file. collector.example will need to close, please try again later..."),anywheresoftware.b4a.keywords.Common.True);
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// The true argument opens the log in append mode, so earlier entries are kept.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"ErrorLog.txt",anywheresoftware.b4a.keywords.Common.True);
_Tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_Tw.Initialize((java.io.OutputStream)(_out.getObject()));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy hh:mm:ss");
_Tw.Write(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" - collector.example was unable to open the settings file. - "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()+"\n");
_Tw.Close();
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
return _temp;
}
/**
 * Returns android_id from system settings on API 9 and later. Older devices read a number kept in
 * the internal file __id, or create one there with a random value from 268435456 up to 2147483647,
 * so later calls return the same id.
 */
public static String  _getdeviceid() throws Exception{
String _temp = "";
int _devicenumber = 0;
_temp = "";
_devicenumber = 0;
// devices before API 9 keep a random id in a private file instead of android_id
if ((int)(BA.ObjectToNumber(new anywheresoftware.b4a.agraham.reflection.Reflection().GetStaticField("android.os.Build$VERSION","SDK_INT")))<9) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"__id")) { 
_temp = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"__id");
 }else {
_devicenumber = anywheresoftware.b4a.keywords.Common.Rnd((int) (268435456),(int) (2147483647));
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"__id",BA.NumberToString(_devicenumber));
_temp = BA.NumberToString(_devicenumber);
 };
 }else {
_temp = _objphone.GetSettings("android_id");
 };
return _temp;
}
/**
 * A DRTSSession.txt holding "a_b_c" splits into a, b and c, and HB.txt becomes the current ticks
 * then "-c-a-b"; fewer than three parts leaves HB.txt as it was, and a missing session file
 * deletes HB.txt.
 */
public static String  _heartbeat_tick() throws Exception{
String _temp = "";
String[] _split = null;
// every 300 ticks, mirror the current session into HB.txt
if (_heartbeatcount==300) { 
// Reset to 0 and then raised to 1 below, so the block first runs on tick 301 and then every 299
// ticks.
_heartbeatcount = (int) (0);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"DRTSSession.txt")) { 
_temp = "";
_split = new String[(int) (0)];
java.util.Arrays.fill(_split,"");
_temp = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"DRTSSession.txt");
_split = anywheresoftware.b4a.keywords.Common.Regex.Split("_",_temp);
if (_split.length>2) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"HB.txt",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+"-"+_split[(int) (2)]+"-"+_split[(int) (0)]+"-"+_split[(int) (1)]);
 };
 }else {
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"HB.txt")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"HB.txt");
 };
 };
 };
_heartbeatcount = (int) (_heartbeatcount+1);
// Runs on every tick, not only inside the block above: settings are read again, the device
// reference is rebuilt and pending rows are sent again.
_devicename = _getdatasetting("DeviceName");
_siteref = _getdatasetting("Site Name");
_deviceid = _getdeviceid();
_deviceref = _devicename+"("+_deviceid+")";
_sendunsententries();
return "";
}
public static void  _jobdone(httpjob _j) throws Exception{
}
/**
 * Creates new, uninitialized SQL, timer, notification and phone objects; the SQL and timer objects
 * work only after service_create and service_start call Initialize on them.
 */
public static String  _process_globals() throws Exception{
_rsdrtsrecords = new anywheresoftware.b4a.sql.SQL();
_rssettings = new anywheresoftware.b4a.sql.SQL();
_siteref = "";
_groupname = "";
_devicename = "";
_deviceid = "";
_deviceref = "";
_t1 = new anywheresoftware.b4a.objects.Timer();
_timecount = 0;
_heartbeat = new anywheresoftware.b4a.objects.Timer();
_heartbeatcount = 0;
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_currentday = "";
_objphone = new anywheresoftware.b4a.phone.Phone();
return "";
}
/**
 * Inserts one ActivityLog row with UpLoad '1', Duration '0', zero scores and empty comments; rows
 * stay pending until _send sets UpLoad to '2'. The row takes the device id from _deviceid, which
 * must already be set.
 */
public static String  _recordactivitylogentry(String _systemnote,String _sessionid,String _activity,long _userid,long _carerid,String _userref,String _carerref,long _starttime) throws Exception{
String _shortstartdate = "";
String _shortstarttime = "";
_shortstartdate = "";
_shortstarttime = "";
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// Built from numeric parts padded to two digits, so day 5 and month 3 give "05/03/" plus the year;
// the format set just before does not affect this string.
_shortstartdate = anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_starttime),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+"/"+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_starttime),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+"/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_starttime));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("hh:ss:mm");
// Hour 9, minute 7 and second 3 give "09:07:03", in that order.
_shortstarttime = anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_starttime),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_starttime),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat2(anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_starttime),(int) (2),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False);
// SyncID is the current time followed by a random number
_rsdrtsrecords.ExecNonQuery2("INSERT INTO ActivityLog(SyncID, TimeDateStamp, SessionID, DeviceID, ActivityName, CarerRef, UserRef, CarerID, UserID, ActivityDate, ActivityTime, MWBScoreCarer, MWBScoreUser, UpLoad, Comments, SystemNote, Duration) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, '1', '', ?, '0')",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (1),(int) (255))),BA.NumberToString(_starttime),_sessionid,_deviceid,_activity,_carerref,_userref,BA.NumberToString(_carerid),BA.NumberToString(_userid),_shortstartdate,_shortstarttime,_systemnote}));
return "";
}
/**
 * Returns at the first WaitFor, so callers do not wait for the HTTP reply and several sends can be
 * in flight at once.
 */
public static void  _send(String _time,String _sync,String _session,String _did,String _activityname,String _systemnote,String _duration,String _trust,String _site) throws Exception{
ResumableSub_Send rsub = new ResumableSub_Send(null,_time,_sync,_session,_did,_activityname,_systemnote,_duration,_trust,_site);
rsub.resume(processBA, null);
}
public static class ResumableSub_Send extends BA.ResumableSub {
public ResumableSub_Send(network.myimprovement.datasync.srvmain parent,String _time,String _sync,String _session,String _did,String _activityname,String _systemnote,String _duration,String _trust,String _site) {
this.parent = parent;
this._time = _time;
this._sync = _sync;
this._session = _session;
this._did = _did;
this._activityname = _activityname;
this._systemnote = _systemnote;
this._duration = _duration;
this._trust = _trust;
this._site = _site;
}
network.myimprovement.datasync.srvmain parent;
String _time;
String _sync;
String _session;
String _did;
String _activityname;
String _systemnote;
String _duration;
String _trust;
String _site;
String _convertedtime = "";
httpjob _j = null;
String _note1 = "";
String _activityid = "";
String[] _s = null;
anywheresoftware.b4a.objects.StringUtils _su = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("21048577","attempting to send",0);
_convertedtime = "";
// The stored tick string is parsed as a double and cast to long before conversion, so a value with
// a decimal part is truncated.
_convertedtime = BA.NumberToString(b4a.example.dateutils._tickstounixtime(processBA,(long) (Double.parseDouble(_time))));
_j = new httpjob();
// Targets this service, so the jobdone event it raises resumes the WaitFor below.
_j._initialize(processBA,"",srvmain.getObject());
_note1 = "";
_activityid = "";
if (true) break;

case 1:
this.state = 6;
// a system note of the form "note-activityid" carries the activity id
if (_systemnote.contains("-")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// "LOGIN-17" gives note "LOGIN" and activity id "17"; parts after the second are ignored.
_s = anywheresoftware.b4a.keywords.Common.Regex.Split("-",_systemnote);
_note1 = _s[(int) (0)];
_activityid = _s[(int) (1)];
 if (true) break;

case 5:
this.state = 6;
_note1 = _systemnote;
_activityid = "";
 if (true) break;

case 6:
this.state = 7;
_su = new anywheresoftware.b4a.objects.StringUtils();
// Every value except the numeric time is URL-encoded as UTF-8.
_j._download("https://collector.example/submitData/time="+_convertedtime+"&sync="+_su.EncodeUrl(_sync,"UTF8")+"&session="+_su.EncodeUrl(_session,"UTF8")+"&deviceid="+_su.EncodeUrl(_did,"UTF8")+"&activity="+_su.EncodeUrl(_activityname,"UTF8")+"&systemnote="+_su.EncodeUrl(_note1,"UTF8")+"&duration="+_su.EncodeUrl(_duration,"UTF8")+"&trust="+_su.EncodeUrl(_trust,"UTF8")+"&site="+_su.EncodeUrl(_site,"UTF8")+"&activityid="+_su.EncodeUrl(_activityid,"UTF8"));
// Suspends until the jobdone event for this job; result[0] is the finished job.
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 19;
return;
case 19:
this.state = 7;
_j = (httpjob) result[0];
if (true) break;

case 7:
this.state = 18;
// Only a successful request whose body is exactly "done" marks the row uploaded; any other body,
// or a failed request, shows a toast, waits 2.5 seconds and exits the application.
if (_j._success) { 
this.state = 9;
}else {
this.state = 17;
}if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("21048594",_j._getstring(),0);
if (true) break;

case 10:
this.state = 15;
if ((_j._getstring().equals("done"))) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
// mark the entry as uploaded
_rsdrtsrecords.ExecNonQuery2("UPDATE ActivityLog SET Upload='2' WHERE SyncID=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {_sync}));
 if (true) break;

case 14:
this.state = 15;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(anywheresoftware.b4a.keywords.Common.ObjectToCharSequence("Failed to send data, please check your internet settings."),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (2500));
this.state = 20;
return;
case 20:
this.state = 15;
anywheresoftware.b4a.keywords.Common.ExitApplication();
 if (true) break;

case 15:
this.state = 18;
 if (true) break;

case 17:
this.state = 18;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(anywheresoftware.b4a.keywords.Common.ObjectToCharSequence("Failed to send data, please check your internet settings."),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (2500));
this.state = 21;
return;
case 21:
this.state = 18;
anywheresoftware.b4a.keywords.Common.ExitApplication();
 if (true) break;

case 18:
this.state = -1;
// Each path ends here, so the job is released once per send.
_j._release();
return;
}
}}
}
/**
 * Selects every ActivityLog row with UpLoad other than 2 and calls _send once per row. Because
 * _send returns before its reply arrives, rows stay pending until their own reply marks them, and
 * a call made before then selects them again. Errors show a toast and append to ErrorLog.txt
 * without exiting.
 */
public static String  _sendunsententries() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rssends = null;
int _i = 0;
String _duration = "";
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _Tw = null;
_rssends = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
_rssends = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _rsdrtsrecords.ExecQuery("SELECT * FROM ActivityLog WHERE ActivityLog.UpLoad<>2"));
if (_rssends.getRowCount()>0) { 
{
final int step = 1;
// The limit is the row count minus one, so positions 0 through the last row are visited.
final int limit = (int) ((_rssends.getRowCount()-1));
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_rssends.setPosition(_i);
_duration = "";
// only logout entries carry a duration
if (_rssends.GetString("SystemNote").equals("LOGOUT")) { 
// A logout row whose Duration is null is sent with "0".
if ((_rssends.GetString("Duration")!= null)) { 
_duration = _rssends.GetString("Duration");
 }else {
_duration = "0";
 };
 }else {
_duration = "0";
 };
// The stored fields are trimmed; the device reference, group name and site reference go out as the
// deviceid, trust and site parameters.
_send(_rssends.GetString("TimeDateStamp").trim(),_rssends.GetString("SyncID").trim(),_rssends.GetString("SessionID").trim(),_deviceref,_rssends.GetString("ActivityName").trim(),_rssends.GetString("SystemNote").trim(),_duration,_groupname,_siteref);
 }
};
 };
_rssends.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Closes the cursor only if the query ran far enough to initialize it.
if (_rssends.IsInitialized()) { 
_rssends.Close();
 };
anywheresoftware.b4a.keywords.Common.ToastMessageShow(anywheresoftware.b4a.keywords.Common.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"ErrorLog.txt",anywheresoftware.b4a.keywords.Common.True);
_Tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_Tw.Initialize((java.io.OutputStream)(_out.getObject()));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy hh:mm:ss");
_Tw.Write(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" - "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage());
_Tw.Close();
 };
return "";
}
/**
 * Order matters: the records database opens first, then the settings database is chosen, then the
 * device id is read, because the activity log entry near the end needs both the open database and
 * _deviceid. With MYDINSettings.db present, the group comes from TrustName; otherwise it comes
 * from GroupName, and an empty DeviceName falls back to Site Name.
 */
public static String  _service_create() throws Exception{
network.myimprovement.datasync.nb6 _nb = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _Tw = null;
_currentday = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_rsdrtsrecords.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"drts.db",anywheresoftware.b4a.keywords.Common.False);
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"MYDINSettings.db")) { 
_rssettings.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"MYDINSettings.db",anywheresoftware.b4a.keywords.Common.False);
_devicename = _getdatasetting("DeviceName");
_siteref = _getdatasetting("Site Name");
_groupname = _getdatasetting("TrustName");
 }else {
_rssettings.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"DRTSSettings.db",anywheresoftware.b4a.keywords.Common.False);
_devicename = _getdatasetting("DeviceName");
if (_devicename.equals("")) { 
_devicename = _getdatasetting("Site Name");
 };
_groupname = _getdatasetting("GroupName");
 };
_deviceid = _getdeviceid();
_deviceref = _devicename+"("+_deviceid+")";
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"SyncLog.txt",anywheresoftware.b4a.keywords.Common.True);
_Tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_Tw.Initialize((java.io.OutputStream)(_out.getObject()));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy hh:mm:ss");
_Tw.Write(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" - Service Created.\n");
_Tw.Close();
// clear any session left over from a previous run
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"DRTSSession.txt")) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"HB.txt")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"HB.txt");
 };
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"DRTSSession.txt");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(anywheresoftware.b4a.keywords.Common.ObjectToCharSequence("Previous Session Cleared"),anywheresoftware.b4a.keywords.Common.True);
 };
// Built on a low-importance channel with autocancel and the default sound, light and vibration all
// off; the big text shows group and site, the service status and the device reference.
_nb = new network.myimprovement.datasync.nb6();
_nb._initialize(processBA,"datasync","My DataSync","LOW");
_nb._smallicon(anywheresoftware.b4a.keywords.Common.Application.getIcon());
_nb._largeicon(anywheresoftware.b4a.keywords.Common.Application.getIcon());
_nb._bigtextstyle(_groupname+", "+_siteref,"Service running",_deviceref);
_nb._setdefaults(anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False);
_nb._autocancel(anywheresoftware.b4a.keywords.Common.False);
_n = _nb._build("My Data Sync","Starting...","datasync",getObject());
_n.Notify((int) (1));
// The session id is the current tick count as text, and user and carer ids are 0.
_recordactivitylogentry("DEVICESTART",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"DEVICE",(long) (0),(long) (0),"","",anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// Uses the same id 1 as the Notify call above, so the posted notification becomes the foreground
// one; mostCurrent is set because onCreate assigns it before raising this event.
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_n.getObject()));
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _Tw = null;
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"SyncLog.txt",anywheresoftware.b4a.keywords.Common.True);
_Tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_Tw.Initialize((java.io.OutputStream)(_out.getObject()));
// Writes raw tick counts rather than a formatted date.
_Tw.Write(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" - Service Stopped.\n");
_Tw.Close();
// The DEVICESTOP row is written with UpLoad '1' and stays pending until a later _sendunsententries
// picks it up.
_recordactivitylogentry("DEVICESTOP",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"DEVICE",(long) (0),(long) (0),"","",anywheresoftware.b4a.keywords.Common.DateTime.getNow());
return "";
}
/**
 * Each start logs to SyncLog.txt and sends pending rows at once. A group name of "0" reloads the
 * group setting without starting the timers, so only a later start that sees a different name
 * starts them.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _Tw = null;
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal(),"SyncLog.txt",anywheresoftware.b4a.keywords.Common.True);
_Tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
_Tw.Initialize((java.io.OutputStream)(_out.getObject()));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy hh:mm:ss");
_Tw.Write(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" - Service Started.\n");
_Tw.Close();
if (anywheresoftware.b4a.keywords.Common.Not(_groupname.equals("0"))) { 
// Re-initializes both timers on every start: T1 ticks every 5 seconds, HeartBeat every second.
_t1.Initialize(processBA,"T1",(long) (5000));
_heartbeat.Initialize(processBA,"HeartBeat",(long) (1000));
_heartbeat.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_t1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"MYDINSettings.db")) { 
_groupname = _getdatasetting("TrustName");
 }else {
_groupname = _getdatasetting("GroupName");
 };
 };
_sendunsententries();
return "";
}
/**
 * The day test compares day-of-week numbers, so a DEVICESTART entry is written at most once per
 * day change while the timer runs.
 */
public static String  _t1_tick() throws Exception{
// log a new device start when the day changes
if ((_currentday).equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(anywheresoftware.b4a.keywords.Common.DateTime.getNow())))==false) { 
_currentday = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_recordactivitylogentry("DEVICESTART",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"DEVICE",(long) (0),(long) (0),"","",anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// Set to 100 so the check below wraps it to 0 and the increment leaves 1, restarting the count on
// the new day.
_timecount = (int) (100);
 };
if (_timecount==100) { 
_timecount = (int) (0);
 };
_timecount = (int) (_timecount+1);
return "";
}
}
