/*
 * Robolectric tests of srvmain's lifecycle, built on Tablet's helpers. Each test launches the app
 * or sends BOOT_COMPLETED, builds the service from the intent that was actually started, and then
 * checks what the service leaves behind: log files, toasts, the foreground notification and the
 * ActivityLog rows in drts.db.
 */
package network.myimprovement.datasync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The launcher, boot, and the service's create, start and destroy. */
public class ServiceTest extends Tablet {
	@Test
	public void launcherRunsTheProcessGlobalsAndStartsTheService() {
		Robolectric.buildActivity(main.class).setup();
		// setup runs main.onCreate, which runs the process globals and then starts the service. So
		// both the started intent and the non-null statics come from that one call.
		assertEquals(srvmain.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(srvmain._heartbeat);
		assertNotNull(httputils2service._hc);
	}

	@Test
	public void bootStartsTheServiceHandingOnTheBroadcast() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is only delivered when the main looper runs, so without this no service
		// start would be queued yet.
		idle(Duration.ZERO);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(srvmain.class.getName(), started.getComponent().getClassName());
		// The boot path does not start srvmain with the broadcast itself. It wraps it in the
		// b4a_internal_intent extra.
		assertEquals(Intent.ACTION_BOOT_COMPLETED, started.<Intent>getParcelableExtra("b4a_internal_intent").getAction());
	}

	@Test
	public void createLogsClearsTheSessionNotifiesAndRecordsDeviceStart() throws Exception {
		tablet("");
		// Leftovers from a previous session. The create must delete both files and announce it
		// with a toast.
		new File(root, "DRTSSession.txt").createNewFile();
		new File(root, "HB.txt").createNewFile();
		srvmain service = create(false).get();
		assertTrue(read(app.getExternalFilesDir(null).toString(), "SyncLog.txt").endsWith(" - Service Created.\n"));
		assertFalse(new File(root, "DRTSSession.txt").exists() || new File(root, "HB.txt").exists());
		assertTrue(ShadowToast.showedToast("Previous Session Cleared"));
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals("datasync", n.getChannelId());
		assertEquals("My Data Sync", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getString(Notification.EXTRA_TITLE_BIG).startsWith("North, "));
		// Device name plus the android_id a1b2c3, which Tablet.newTablet sets, in brackets.
		assertEquals("Tab1(a1b2c3)", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// The create alone writes the DEVICESTART row, and the DeviceID column holds the bare
		// android_id.
		assertEquals("[DEVICESTART]", rows("SystemNote").toString());
		assertEquals("[a1b2c3]", rows("DeviceID").toString());

		// MYDINSettings.db, when there, comes first, with TrustName as the group
		newProcess();
		// DRTSSettings.db from the first part is still on disk, yet neither North nor Tab1 appears
		// below.
		db("MYDINSettings.db", "INSERT INTO SystemSettings VALUES('DeviceName','Tab2'),('Site Name','Ward 4'),('TrustName','South')");
		Notification mydin = shadowOf(create(true).get()).getLastForegroundNotification();
		assertEquals("South, Ward 4", mydin.extras.getString(Notification.EXTRA_TITLE_BIG));
		assertEquals("Tab2(a1b2c3)", mydin.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}

	@Test
	public void startLogsAndRunsTheHeartBeatUnlessTheGroupIsZero() throws Exception {
		tablet("");
		ServiceController<srvmain> service = create(false).startCommand(0, 1);
		assertTrue(read(app.getExternalFilesDir(null).toString(), "SyncLog.txt").endsWith(" - Service Started.\n"));
		// Three simulated seconds give three heartbeats, so the heartbeat timer ticks once per
		// second.
		idle(Duration.ofSeconds(3));
		assertEquals(3, srvmain._heartbeatcount);
		service.destroy();

		// group "0": no timers, and the group name is read again
		newProcess();
		// The value differs between create and start: create sees 0 and start sees East.
		db("DRTSSettings.db", "UPDATE SystemSettings SET SettingValue='0' WHERE SettingName='GroupName'");
		service = create(false);
		db("DRTSSettings.db", "UPDATE SystemSettings SET SettingValue='East' WHERE SettingName='GroupName'");
		service.startCommand(0, 1);
		idle(Duration.ofSeconds(3));
		// The count stays 0 over the same 3 s that gave 3 above.
		assertEquals(0, srvmain._heartbeatcount);
		assertEquals("East", srvmain._groupname);
	}

	@Test
	public void destroyLogsAndRecordsDeviceStop() throws Exception {
		tablet("");
		create(false).startCommand(0, 1).destroy();
		assertTrue(read(app.getExternalFilesDir(null).toString(), "SyncLog.txt").endsWith(" - Service Stopped.\n"));
		assertEquals("[DEVICESTART, DEVICESTOP]", rows("SystemNote").toString());
	}

	@Test
	public void unreadableSettingsAreLoggedAndEndTheApp() throws Exception {
		// drts.db is made normally, so only the settings file is unreadable. An existing empty
		// DRTSSettings.db has no SystemSettings table, and the settings read fails with no such
		// table.
		db("drts.db", "");
		new File(root, "DRTSSettings.db").createNewFile();
		create(false);
		assertTrue(ShadowToast.showedToast("collector.example was unable to open the settings file. collector.example will need to close, please try again later..."));
		assertTrue(read(app.getExternalFilesDir(null).toString(), "ErrorLog.txt").contains("unable to open the settings file. - no such table: SystemSettings"));
		// The error is logged to ErrorLog.txt and toasted, and then the process is killed.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
