/*
 * A manual run rather than a check: nothing is asserted. Setup goes through Tablet's db and
 * create, so a run starts from the same state as the tests. Its result is printed lines plus the
 * folder's files, which come back with the app's writes in them.
 */
package network.myimprovement.datasync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: mvn -q test -Dtest=Device -Ddevice=DIR -Dseconds=N [-Dboot=true] [-Dsession=TEXT]
 * puts DIR's files into external storage (NAME.sql becomes NAME.db, made from schema.sql and its statements),
 * launches the app (or delivers BOOT_COMPLETED), runs the service for N seconds and puts what the app wrote back into DIR.
 */
public class Device extends Tablet {
	@Test
	public void run() throws Exception {
		File dir = new File(System.getProperty("device"));
		// Each .sql file becomes a database built from schema.sql and then its statements. Other
		// regular files are copied as they are, and subfolders are skipped. Files.copy without
		// REPLACE_EXISTING throws if the name already exists in external storage.
		for (File f : dir.listFiles())
			if (f.getName().endsWith(".sql"))
				db(f.getName().replace(".sql", ".db"), new String(Files.readAllBytes(f.toPath())));
			else if (f.isFile())
				Files.copy(f.toPath(), new File(root, f.getName()).toPath());
		ServiceController<srvmain> service = create(Boolean.getBoolean("boot")).startCommand(0, 1);
		// The session file is written after the service's create, which deletes a previous
		// DRTSSession.txt, so this one survives into the run.
		if (System.getProperty("session") != null)
			Files.write(new File(root, "DRTSSession.txt").toPath(), System.getProperty("session").getBytes());
		// Each of the 10×N rounds sleeps 5 ms of real time, letting OkHttp answers arrive, and
		// then advances the main looper 100 ms of simulated time. So -Dseconds=3 gives 30 rounds
		// and 3 simulated seconds of timers; seconds defaults to 10.
		for (int i = 0; i < 10 * Integer.getInteger("seconds", 10); i++) {
			Thread.sleep(5);
			idle(Duration.ofMillis(100));
		}
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT) + " | "
				+ n.extras.get(Notification.EXTRA_TITLE_BIG) + " | " + n.extras.get(Notification.EXTRA_SUMMARY_TEXT) + " | " + n.extras.get(Notification.EXTRA_BIG_TEXT));
		// Destroying first lets the stop's log line and DEVICESTOP row be written before the files
		// are copied back.
		service.destroy();
		for (android.widget.Toast toast : shadowOf(app).getShownToasts())
			System.out.println("toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
		System.out.println("app ended: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
		for (java.util.Map<String, String> entry : collector.entries.values())
			System.out.println("collector kept: " + entry);
		// REPLACE_EXISTING lets the app's versions overwrite the inputs in DIR. The .db made from
		// each .sql is also copied in beside it.
		for (File folder : new File[] {root, app.getExternalFilesDir(null)})
			for (File f : folder.listFiles())
				if (f.isFile())
					Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
