// Stand-in for the B4A Reflection library: the one call srvmain makes, by Java reflection.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
	public Object GetStaticField(String className, String field) throws Exception {
		return Class.forName(className).getField(field).get(null);
	}
}
