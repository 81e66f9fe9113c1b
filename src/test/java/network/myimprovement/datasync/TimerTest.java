/*
 * Drives srvmain's timers by jumping simulated time. It checks when the heartbeat writes or
 * deletes HB.txt, and that T1 adds exactly one DEVICESTART per day change.
 */
package network.myimprovement.datasync;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;

/** The heartbeat mirrors the session into HB.txt, and T1 records a device start when the day changes. */
public class TimerTest extends Tablet {
	@Test
	public void heartbeatMirrorsTheSessionIntoHbTxtOrDeletesIt() throws Exception {
		tablet("");
		create(false).startCommand(0, 1);
		// Waits until create's DEVICESTART row has been uploaded, so that request ends before the
		// time jumps.
		until(() -> !rows("UpLoad").contains("1"));
		Files.write(new File(root, "DRTSSession.txt").toPath(), "Jane_Ward3_42".getBytes());
		// Absent at 300 s and present at 301 s pins the write to one tick. Jane_Ward3_42 is split
		// at the underscores and written as 13-digit ticks, then -42-Jane-Ward3.
		idle(Duration.ofSeconds(300));
		assertFalse(new File(root, "HB.txt").exists());
		idle(Duration.ofSeconds(1));
		assertTrue(read(root.toString(), "HB.txt").matches("\\d{13}-42-Jane-Ward3"));

		// no session: a leftover HB.txt goes on the next 300th tick
		new File(root, "DRTSSession.txt").delete();
		idle(Duration.ofSeconds(300));
		assertFalse(new File(root, "HB.txt").exists());
	}

	@Test
	public void t1RecordsADeviceStartWhenTheDayChanges() throws Exception {
		tablet("");
		create(false).startCommand(0, 1);
		// A day value that cannot match makes T1's next check see a new day. The second 5 s wait
		// shows it adds only one row.
		srvmain._currentday = "0";
		idle(Duration.ofSeconds(5));
		assertEquals("[DEVICESTART, DEVICESTART]", rows("SystemNote").toString());
		idle(Duration.ofSeconds(5));
		assertEquals(2, rows("SystemNote").size());
	}
}
