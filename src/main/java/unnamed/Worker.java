package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * A worker of a {@link PageLoader2}: sorts the points of the chunks read from the sources into the cells of the tree
 * (each cell buffers its points until they are taken to be written) and gives the chunks back. It ends once every
 * source is read and no chunk waits; the last worker to end takes what the cells still hold.
 */
public class Worker implements Runnable {

	private final PageLoader2 owner;

	private final CountDownLatch latch;

	/** Points read from chunks. */
	long processed;

	/** Points placed in cells. */
	long pointCount;

	/** Bytes placed in cells. */
	long byteCount;

	/** Points dropped: their place in the finest cell is taken. */
	int skipped;

	/** Chunks that could not be sorted. */
	int errors;

	public Worker(PageLoader2 owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
		owner.source.getResult().setOutput(owner.chunks, owner.pending);
	}

	@Override
	public void run() {
		try {
			while (!owner.hasError()) {
				Chunk chunk = owner.ready.poll();
				if (chunk == null) {
					if (owner.completedCount.get() >= owner.totalCount.get()) {
						break;
					}
					Thread.sleep(10);
					continue;
				}
				try {
					sort(chunk);
				} catch (RuntimeException e) {
					errors++;
					Log.logger.error(Log.stackTraceOf(e));
				}
				CloudProcessor.offerPoint(owner.chunks, owner.queueLimit, chunk);
			}
			synchronized (owner) {
				if (latch.getCount() == 1) {
					owner.source.getResult().takeAll();
				}
			}
		} catch (Exception e) {
			errors++;
			Log.logger.error(Log.stackTraceOf(e));
		} finally {
			latch.countDown();
		}
	}

	private void sort(Chunk chunk) {
		ByteBuffer buffer = chunk.buffer;
		int pointSize = owner.config.cache.getPointSize();
		byte[] record = new byte[pointSize];
		while (buffer.remaining() >= pointSize) {
			int at = buffer.position();
			buffer.get(record);
			processed++;
			Cell cell = owner.source.insert(buffer.getFloat(at), buffer.getFloat(at + 4), buffer.getFloat(at + 8));
			if (cell == null) {
				skipped++;
				continue;
			}
			cell.add(record);
			pointCount++;
			byteCount += pointSize;
		}
	}
}
