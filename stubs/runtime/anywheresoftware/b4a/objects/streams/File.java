// Stand-in for the B4A runtime's File, written from srvmain's calls on java.io and B4A's three folders.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;

public class File {
	public String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}
	public String getDirRootExternal() {
		return android.os.Environment.getExternalStorageDirectory().toString();
	}
	public String getDirDefaultExternal() {
		return BA.applicationContext.getExternalFilesDir(null).toString();
	}
	public boolean Exists(String dir, String fileName) {
		return new java.io.File(dir, fileName).exists();
	}
	public boolean Delete(String dir, String fileName) {
		return new java.io.File(dir, fileName).delete();
	}
	public String ReadString(String dir, String fileName) throws java.io.IOException {
		return new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, fileName).toPath()), "UTF-8");
	}
	public void WriteString(String dir, String fileName, String text) throws java.io.IOException {
		java.nio.file.Files.write(new java.io.File(dir, fileName).toPath(), text.getBytes("UTF-8"));
	}
	public OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws java.io.IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.setObject(new java.io.FileOutputStream(new java.io.File(dir, fileName), append));
		return out;
	}
	public static class OutputStreamWrapper extends anywheresoftware.b4a.AbsObjectWrapper<java.io.OutputStream> {
	}
	public static class TextWriterWrapper {
		private java.io.Writer writer;

		public void Initialize(java.io.OutputStream out) throws java.io.IOException {
			writer = new java.io.OutputStreamWriter(out, "UTF-8");
		}
		public void Write(String text) throws java.io.IOException {
			writer.write(text);
		}
		public void Close() throws java.io.IOException {
			writer.close();
		}
	}
}
