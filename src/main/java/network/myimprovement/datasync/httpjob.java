/*
 * One HTTP GET job: _download builds the request and queues it through httputils2service, which
 * sets _success and _response and raises jobdone; _getstring reads the body afterwards.
 */
package network.myimprovement.datasync;

import anywheresoftware.b4a.BA;

public class httpjob {
public boolean _success = false;
/**
 * The completion step casts this to a Class and reads its public static processBA field.
 */
public Object _target = null;
public okhttp3.Request _req = null;
public String _response = "";
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
this._target = _target;
return "";
}
public String  _download(String _link) throws Exception{
_req = new okhttp3.Request.Builder().url(_link).build();
httputils2service._submitjob(this);
return "";
}
public String  _getstring() throws Exception{
return _response;
}
public String  _release() throws Exception{
_response = "";
return "";
}
}
