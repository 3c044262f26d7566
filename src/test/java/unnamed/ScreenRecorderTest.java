package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recorder snapshots a view while recording and encodes the frames into an MP4 file. */
class ScreenRecorderTest {

	@Test
	void recordsFramesIntoAnMp4File(@TempDir Path dir) throws Exception {
		Component2 view = new Component2();
		view.setBackground(Color.ORANGE);
		view.setSize(63, 47); // odd sizes are padded to even ones for the encoder
		CountDownLatch done = new CountDownLatch(1);
		ScreenRecorder recorder = new ScreenRecorder(view, progress -> {
			if (progress == 100f)
				done.countDown();
		});
		Path file = dir.resolve("capture.mp4");

		assertTrue(recorder.startCapture(file.toFile()));
		assertFalse(recorder.startCapture(file.toFile()));
		Thread.sleep(150);
		recorder.stopRecording();
		assertTrue(done.await(10, TimeUnit.SECONDS));

		byte[] bytes = Files.readAllBytes(file);
		assertTrue(bytes.length > 100);
		assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
	}
}
