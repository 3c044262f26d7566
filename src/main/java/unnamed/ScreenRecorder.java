/*
 * Records a component's rendered output to a video file using two background threads. startCapture
 * starts a worker thread that creates the encoder, registers a render listener and schedules
 * captureFrame at a fixed rate on a single-thread scheduler. It then releases the waiting caller
 * through a latch and runs encodeFrames until recording stops and the queue is empty. captureFrame
 * pushes snapshots into a shared concurrent queue, and encodeFrames normalizes each frame to one
 * even size before encoding. stopRecording fixes the frame counts that reportProgress uses, clears
 * the recording flag, detaches the listener and cancels the capture task.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * Does screen recording.
 */
public class ScreenRecorder {
	private static final Path outputPath;
	private static final int frameRate = 60;
	private Queue<BufferedImage> frameQueue;
	private @NonNull Component2 source;
	private boolean recording;
	private ScheduledFuture<?> captureTask;
	/**
	 * Cached snapshot reused by every capture tick until the render listener clears it after the
	 * next render, so ticks between renders enqueue the same image.
	 */
	private BufferedImage lastFrame;
	private QueryFilter renderListener;
	private Consumer<Float> progressListener;
	private int totalFrames;
	private int framesEncoded;
	private int encodedBase;
	private Dimension videoSize;
	private static final String[] strings;
	
	public ScreenRecorder(Component2 device) {
		frameQueue = new ConcurrentLinkedQueue<>();
		recording = false;
		// The -1 start value lets reportProgress treat totalFrames -1 as not yet stopped.
		totalFrames = framesEncoded = encodedBase = -1;
		videoSize = new Dimension();
		source = device;
		renderListener = (arg) -> {
			if(arg == RenderStage.POST_RENDER)
				lastFrame = null; // drop reference
			return false;
		};
		if(GuardFlags.getFlag() != 0) GuardState.setState(new String[5]);
	}
	
	public ScreenRecorder(Component2 device, Consumer<Float> listener) {
		this(device);
		// A null listener is only logged; it is still stored, and reportProgress then returns at
		// once.
		if(listener == null) Log.logger.error(strings[5]);
		progressListener = listener;
	}
	
	static {
		// unpacks the length-prefixed segments of both packed string tables
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\'';
		int index = -1;
		while(packedLength > 0) {
			index++;
			decoded[count++] = decode(packed.substring(index, index + segmentLength), 49);
			index += segmentLength;
			if(index >= packedLength) break;
			segmentLength = packed.charAt(index);
		}
		packed = "";
		packedLength = packed.length();
		segmentLength = '+';
		index = -1;
		while(packedLength > 0) {
			index++;
			decoded[count++] = decode(packed.substring(index, index + segmentLength), 86);
			index += segmentLength;
			if(index >= packedLength) break;
			segmentLength = packed.charAt(index);
		}
		strings = decoded;
		outputPath = Paths.get(strings[6]);
	}
	
	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		int pos = 0;
		do {
			int key;
			switch(pos % 7) {
				case 0: key = 48; break;
				case 1: key = 68; break;
				case 2: key = 117; break;
				case 3: key = 54; break;
				case 4: key = 1; break;
				case 5: key = 1; break;
				default: key = 53; break;
			}
			chars[pos] = (char)(chars[pos] ^ (seed ^ key));
			pos++;
		} while(pos < chars.length);
		return new String(chars).intern();
	}
	
	private AWTSequenceEncoder createEncoder(File file) throws IOException {
		Log.logger.info(strings[7]);
		return AWTSequenceEncoder.createSequenceEncoder(file, frameRate);
	}
	
	private void encodeFrames(AWTSequenceEncoder encoder) {
		String[] guard = GuardState.getState();
		BufferedImage frame = null;
		framesEncoded = 0;
		try {
			// Because || short-circuits, the queue is polled only after recording turns false;
			// until then the loop just yields, so queued frames are encoded after stopRecording.
			while(recording || (frame = frameQueue.poll()) != null) {
				if(frame != null) {
					framesEncoded++;
					reportProgress(framesEncoded);
					encoder.encodeImage(normalizeFrame(frame));
					if(guard == null) continue;
				}
				Thread.yield(); // idle by waiting for queue changes
			}
			Log.logger.info(strings[3]);
			encoder.finish();
		}
		catch(IOException io) {
			boolean wasRecording = recording;
			if(wasRecording) Log.logger.error(strings[1],
					framesEncoded);
			if(!wasRecording || guard != null) Log.logger.error(strings[9]);
		}
		// Completion is reported as 100 whether encoding finished or failed.
		if(progressListener != null)
			progressListener.accept(100f);
		Log.logger.info(strings[4]);
		frameQueue.clear();
	}
	
	/**
	 * Start capturing video on another thread.
	 * @return Whether capturing began
	 */
	public boolean startRecording(Path path) {
		// In debug mode an empty path falls back to the fixed outputPath.
		if(Feature.DebugMode.isEnabled() && "".equals(path.toString())) {
			return startCapture(outputPath.toFile());
		}
		return startCapture(path.toFile());
	}
	
	public boolean startRecording(String s) {
		if(Feature.DebugMode.isEnabled() && "".equals(s)) {
			return startCapture(outputPath.toFile());
		}
		new File(s);
		return startCapture(new File(s));
	}
	
	/**
	 * Start capturing video on another thread.
	 * @param file - The file to capture to
	 * @return Whether capturing began
	 */
	public boolean startCapture(File file) {
		if(recording) return false;
		ScheduledExecutorService scheduledEx = Executors.newSingleThreadScheduledExecutor();
		// At 60 frames per second this is 1000 / 60 = 16.67, truncated to a 16 ms period.
		long period = (long)(1000 / (double)frameRate); // time between updates
		CountDownLatch latch = new CountDownLatch(1);
		// encoding runs on its own thread
		new Thread(() -> {
			AWTSequenceEncoder encoder = null;
			try {
				encoder = createEncoder(file);
				source.getRenderer().addListener(renderListener); // new frames by listening to renderer
				captureTask = scheduledEx.scheduleAtFixedRate(
							this::captureFrame, period, period, TimeUnit.MILLISECONDS);
				// Set only after the encoder and scheduling succeed, so an IOException leaves
				// recording false and startCapture returns false.
				recording = true;
			}
			catch(IOException io) {
				Log.logger.error(strings[8]);
			}
			latch.countDown(); // frees the caller
			if(encoder != null) {
				encodeFrames(encoder);
			}
		}).start();
		Log.logger.info(strings[0]);
		try {
			// Blocks until the worker has either started capture or failed; an interrupt is
			// swallowed and the current flag returned.
			latch.await();
		}
		catch(InterruptedException e) {}
		return recording;
	}
	
	private void captureFrame() {
		if(lastFrame == null) {
			lastFrame = source.getRenderer().snapshot();
		}
		frameQueue.add(lastFrame);
	}
	
	/**
	 * Stop capturing.
	 * @return Whether the capture task was cancelled
	 */
	public boolean stopRecording() {
		// The queue size at stop becomes the progress denominator, since frames are still queued
		// because encoding polls only once recording is false.
		totalFrames = frameQueue.size();
		encodedBase = framesEncoded;
		recording = false;
		source.getRenderer().removeListener(renderListener);
		if(captureTask != null) {
			return captureTask.cancel(false);
		}
		return false;
	}
	
	private BufferedImage normalizeFrame(BufferedImage frame) {
		int w = frame.getWidth();
		int h = frame.getHeight();
		// Odd dimensions are padded by one pixel, e.g. 1281x721 becomes 1282x722, and the frame is
		// stretched to the even size.
		if(frame.getWidth() % 2 != 0) w++;
		if(frame.getHeight() % 2 != 0) h++;
		BufferedImage result = null;
		Graphics2D g2d = null;
		// The first frame fixes videoSize; later frames of another size are scaled to it, so every
		// encoded image has the same dimensions.
		if(videoSize.getWidth() == 0 && videoSize.getHeight() == 0) {
			videoSize.setSize(w, h);
			result = new BufferedImage(w, h, frame.getType());
			g2d = result.createGraphics();
			g2d.drawImage(frame, 0, 0, w, h, null);
		}
		else {
			if(w == videoSize.getWidth() && h == videoSize.getHeight()) {
				result = new BufferedImage(w, h, frame.getType());
				g2d = result.createGraphics();
				g2d.drawImage(frame, 0, 0, w, h, null);
			}
			else {
				result = new BufferedImage((int)videoSize.getWidth(), (int)videoSize.getHeight(), frame.getType());
				g2d = result.createGraphics();
				g2d.drawImage(frame, 0, 0, (int)videoSize.getWidth(), (int)videoSize.getHeight(), null);
			}
		}
		if(g2d != null) {
			g2d.dispose();
		}
		return result;
	}
	
	public void setSource(Component2 device) {
		this.source = device;
	}
	
	public Component2 getSource() {
		return source;
	}
	
	public void reportProgress(long encoded) {
		String[] guard = GuardState.getState();
		if(progressListener == null) return;
		// While recording, -1 signals indeterminate progress.
		if(recording) {
			progressListener.accept(-1f);
			if(guard == null) return;
		}
		if(totalFrames != -1) {
			// The double literal avoids integer division: 50 of 200 frames with encodedBase 0
			// gives 25.0.
			float progress = (float)(100.0 * framesEncoded / totalFrames + encodedBase);
			progressListener.accept(progress);
			if(guard == null) return;
		}
		Log.logger.error(strings[2]);
	}
}
