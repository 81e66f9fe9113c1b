// Stand-in for the B4A SQL library, written from srvmain's calls on Android's SQLiteDatabase with bound parameters.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQL {
	private SQLiteDatabase db;

	public void Initialize(String dir, String fileName, boolean createIfNecessary) {
		db = SQLiteDatabase.openDatabase(new java.io.File(dir, fileName).toString(), null, createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE);
	}
	public Cursor ExecQuery(String query) {
		return db.rawQuery(query, null);
	}
	public Cursor ExecQuery2(String query, String[] args) {
		return db.rawQuery(query, args);
	}
	public void ExecNonQuery2(String statement, java.util.List<Object> args) {
		db.execSQL(statement, args.toArray());
	}
	public static class CursorWrapper extends anywheresoftware.b4a.AbsObjectWrapper<Cursor> {
		public int getRowCount() {
			return getObject().getCount();
		}
		public void setPosition(int row) {
			getObject().moveToPosition(row);
		}
		public String GetString(String column) {
			return getObject().getString(getObject().getColumnIndexOrThrow(column));
		}
		public void Close() {
			getObject().close();
		}
	}
}
