/*
 * Base for the Robolectric tests and Device. Before each test it resets process state, sets
 * android_id to a1b2c3 and starts a Collector; after each it waits out the app's HTTP calls and
 * stops the collector. Tests prepare databases in external storage with db and tablet, and start
 * the service with create, which also points the shared OkHttp client at the collector. idle
 * advances simulated time on the main looper, while until waits in real time for network answers.
 */
package network.myimprovement.datasync;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import collector.Collector;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The host's part, as a tablet does it: the device's files, its android_id, the launch and the collector. */
@RunWith(RobolectricTestRunner.class)
public abstract class Tablet {
	final android.app.Application app = RuntimeEnvironment.getApplication();
	final File root = android.os.Environment.getExternalStorageDirectory();
	Collector collector;

	@Before
	public void newTablet() throws Exception {
		newProcess();
		android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
		collector = new Collector();
	}
	@After
	public void stopCollector() throws InterruptedException {
		endRequests();
		collector.stop();
	}
	/** Lets the app's requests end, and their answers arrive, within the test that made them. */
	static void endRequests() throws InterruptedException {
		// _hc stays null until a launch has run the process globals.
		if (httputils2service._hc != null)
			until(() -> httputils2service._hc.dispatcher().runningCallsCount() == 0);
		// One more run of the looper delivers the jobdone events that finished calls posted.
		idle(Duration.ZERO);
	}
	/** What a new process starts from: the old one's requests have ended. */
	static void newProcess() throws InterruptedException {
		endRequests();
		// Clearing the flag makes the next launch rerun every _process_globals, including a new
		// OkHttpClient. processBA is cleared so the service starts without the previous one.
		srvmain.processBA = null;
		main.processGlobalsRun = false;
	}
	/** Runs the statements on a database in external storage, made from schema.sql when new. */
	void db(String name, String statements) throws Exception {
		File file = new File(root, name);
		// The schema is prepended only when the file is new, so later calls on the same database
		// run just the given statements.
		String schema = file.exists() ? "" : new String(Files.readAllBytes(new File("src/main/schema.sql").toPath()));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Statements are split at each semicolon and any whitespace after it. Blank pieces, such
		// as the one after the last semicolon, are skipped.
		for (String statement : (schema + statements).split(";\\s*"))
			if (!statement.isBlank())
				db.execSQL(statement);
		db.close();
	}
	/** drts.db and the DRTS settings of a tablet named Tab1 at Ward 3 of the group North. */
	void tablet(String rows) throws Exception {
		db("drts.db", rows);
		db("DRTSSettings.db", "INSERT INTO SystemSettings VALUES('DeviceName','Tab1'),('Site Name','Ward 3'),('GroupName','North')");
	}
	/** Launches the app, or delivers BOOT_COMPLETED, and creates the service that it asked for, its client pointed at the collector. */
	ServiceController<srvmain> create(boolean boot) {
		if (boot) {
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle(Duration.ZERO);
		} else
			Robolectric.buildActivity(main.class).setup();
		// Building from the intent that was actually started passes its extras, such as the boot
		// wrapper, to the service.
		ServiceController<srvmain> service = Robolectric.buildService(srvmain.class, shadowOf(app).getNextStartedService()).create();
		// This comes after the launch, because main's process globals assign a fresh client to
		// _hc. Only requests made after this line use what pointAtThis returns.
		httputils2service._hc = collector.pointAtThis(httputils2service._hc);
		return service;
	}
	static void idle(Duration duration) {
		// idleFor advances simulated time and runs everything that falls due, including Timer
		// ticks and Sleep resumes.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(duration);
	}
	/** Runs the main looper in real time until the condition holds or 5 s have passed. */
	static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms real sleep cap the wait at about 5 s. The real sleep is what lets
		// OkHttp's threads answer. On timeout it just returns and leaves the caller's assertion to
		// fail.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}
	/** The given column of each ActivityLog row. */
	List<String> rows(String column) {
		List<String> values = new ArrayList<>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(root, "drts.db").toString(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT " + column + " FROM ActivityLog", null);
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		db.close();
		return values;
	}
	String read(String dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}
}
