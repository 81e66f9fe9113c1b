/*
 * Exercises the upload path against the collector. On start, rows with UpLoad 1 are sent and set
 * to 2. A bad answer or a failed request shows a toast first and kills the process within the
 * following 2.5 s.
 */
package network.myimprovement.datasync;

import static org.junit.Assert.*;

import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Unsent rows reach the collector and are marked uploaded; a bad answer or a failed request ends the app. */
public class UploadTest extends Tablet {
	/**
	 * The toast text shared by the bad-answer and failed-request paths.
	 */
	static final String FAILED = "Failed to send data, please check your internet settings.";

	@Test
	public void unsentRowsReachTheCollectorAndAreMarkedUploaded() throws Exception {
		tablet("INSERT INTO ActivityLog(SyncID, TimeDateStamp, SessionID, ActivityName, SystemNote, Duration, UpLoad) VALUES"
				+ "('s1', '1700000000999', '7', 'Walk & Talk', 'Room #2-17', '45', '1'), ('s2', '1700003600000', '7', 'Bye', 'LOGOUT', '3600', '1'), ('s3', '1700000000000', '7', 'Old', 'X', '0', '2')");
		create(false).startCommand(0, 1);
		until(() -> !rows("UpLoad").contains("1"));
		assertEquals("[2, 2, 2, 2]", rows("UpLoad").toString());
		Map<String, String> walk = collector.entries.get("s1"), bye = collector.entries.get("s2");
		walk.remove("site");
		// Worked example for s1: 1700000000999 ms arrives as time 1700000000 with the 999 dropped.
		// 'Room #2-17' becomes systemnote Room #2 and activityid 17, duration 45 arrives as 0, and
		// deviceid and trust come from the DRTS settings.
		assertEquals("{time=1700000000, sync=s1, session=7, deviceid=Tab1(a1b2c3), activity=Walk & Talk, systemnote=Room #2, duration=0, trust=North, activityid=17}", walk.toString());
		// LOGOUT arrives whole, keeps its 3600 duration and has an empty activityid.
		assertEquals("LOGOUT 3600 ", bye.get("systemnote") + " " + bye.get("duration") + " " + bye.get("activityid"));
		assertFalse(collector.entries.containsKey("s3"));
		// Three entries: s1, s2 and the DEVICESTART row from create. s3 was already 2, and all
		// four rows end at 2.
		assertEquals(3, collector.entries.size());
	}

	@Test
	public void anotherAnswerOrAFailedRequestWarnsAndEndsTheApp() throws Exception {
		// GroupName 0 keeps the timers off, so only the start's upload runs. That upload is this
		// single row, which the collector answers with something other than the app accepts.
		db("DRTSSettings.db", "INSERT INTO SystemSettings VALUES('GroupName','0')");
		db("drts.db", "INSERT INTO ActivityLog(SyncID, TimeDateStamp, SessionID, ActivityName, SystemNote, UpLoad) VALUES('', '1700000000000', '7', 'Walk', 'X', '1')");
		ServiceController<srvmain> service = create(false).startCommand(0, 1);
		until(() -> ShadowToast.showedToast(FAILED));
		assertTrue(ShadowToast.showedToast(FAILED));
		// Straight after the toast the process is still alive. The kill comes only after the
		// delay.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		idle(Duration.ofMillis(2500));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Resetting the shadows and stopping the collector lets a second start of the same service
		// fail at the request itself.
		ShadowProcess.reset();
		ShadowToast.reset();
		collector.stop();
		service.startCommand(0, 2);
		until(() -> ShadowToast.showedToast(FAILED));
		assertTrue(ShadowToast.showedToast(FAILED));
		idle(Duration.ofMillis(2500));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aFailingUploadQueryIsShownAndLogged() throws Exception {
		tablet("");
		ServiceController<srvmain> service = create(false);
		// Dropped after create, which needs the table, and before start, whose upload query then
		// fails.
		db("drts.db", "DROP TABLE ActivityLog");
		service.startCommand(0, 1);
		// The query's error message is toasted as it is and also written to ErrorLog.txt in the
		// default external folder.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("no such table: ActivityLog"));
		assertTrue(read(app.getExternalFilesDir(null).toString(), "ErrorLog.txt").contains(" - no such table: ActivityLog"));
	}
}
