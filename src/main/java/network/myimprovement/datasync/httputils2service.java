/*
 * Runs httpjob requests on one shared OkHttpClient, which _process_globals must create before any
 * _submitjob. The request runs on OkHttp's threads. The callback records the outcome on the job
 * there, and _completejob posts the jobdone event to the main looper.
 */
package network.myimprovement.datasync;

import anywheresoftware.b4a.BA;

public class httputils2service {
public static okhttp3.OkHttpClient _hc = null;
public static String  _process_globals() throws Exception{
_hc = new okhttp3.OkHttpClient();
return "";
}
public static String  _submitjob(final httpjob _job) throws Exception{
_hc.newCall(_job._req).enqueue(new okhttp3.Callback() {
	public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
		// isSuccessful is true only for codes 200 to 299. The body is read either way, so an error
		// page still lands in _response while _success is false.
		_job._success = response.isSuccessful();
		_job._response = response.body().string();
		_completejob(_job);
	}
	public void onFailure(okhttp3.Call call, java.io.IOException e) {
		// On failure _response keeps whatever it held before.
		_job._success = false;
		_completejob(_job);
	}
});
return "";
}
/**
 * The target must be a Class with a public static processBA field. A reflection failure is thrown
 * as a RuntimeException on the main thread.
 */
public static void  _completejob(final httpjob _job) {
new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
	public void run() {
		try {
			((BA) ((Class<?>) _job._target).getField("processBA").get(null)).raiseEvent(_job, "jobdone", _job);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
});
}
}
