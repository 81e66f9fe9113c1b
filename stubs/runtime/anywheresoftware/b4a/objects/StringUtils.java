// Stand-in for the B4A StringUtils library: EncodeUrl, the one member the app calls, form-encodes text in the given charset.
package anywheresoftware.b4a.objects;

public class StringUtils {
	public String EncodeUrl(String text, String charset) throws java.io.UnsupportedEncodingException {
		return java.net.URLEncoder.encode(text, charset);
	}
}
