package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * The reading of one source by a {@link PageLoader2}: each advance fills a free chunk with the records of the next
 * samples (transformed, filtered) and hands it to the loader's workers. Counts in points read.
 */
public class Step {

	final PageLoader2 owner;

	final String label;

	long startBytes;

	long endBytes;

	private final long total;

	private boolean started;

	public Step(PageLoader2 owner, Source source) {
		this.owner = owner;
		this.label = source.getName();
		this.total = source.pointCount();
	}

	/**
	 * Reads the next samples into a free chunk for the workers; true when the source has no more. Throws
	 * {@link PlainRuntimeFailure} when no chunk is free, for the step to be tried again later.
	 */
	public boolean advance(Iterator<Candidate> samples) {
		Chunk chunk = CloudProcessor.pollPoint(owner.chunks);
		if (chunk == null) {
			throw new PlainRuntimeFailure();
		}
		chunk.label = label;
		chunk.log = !started;
		started = true;
		ByteBuffer buffer = chunk.buffer;
		int pointSize = owner.config.cache.getPointSize();
		while (buffer.remaining() >= pointSize && samples.hasNext()) {
			Candidate sample = owner.transform.apply(samples.next());
			endBytes++;
			if (!owner.filter.test(sample)) {
				continue;
			}
			int color = sample.getColor();
			buffer.putFloat((float) sample.getX()).putFloat((float) sample.getY()).putFloat((float) sample.getZ());
			buffer.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color);
		}
		boolean done = !samples.hasNext();
		chunk.logFinished = done;
		buffer.flip();
		if (buffer.hasRemaining()) {
			owner.ready.offer(chunk);
		} else {
			CloudProcessor.offerPoint(owner.chunks, owner.queueLimit, chunk);
		}
		return done;
	}

	/** The share of the source's points read so far. */
	public float fraction() {
		return total == 0 ? 1f : (float) (endBytes - startBytes) / total;
	}
}
