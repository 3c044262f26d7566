package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * Iterates the points of a scan's frames one frame after the other: plays each frame back, reading {@code batchSize}
 * points ahead, and passes each point through the loader function.
 */
class CachedSampleIterator implements Iterator<Candidate> {

	private final ArrayDeque<Candidate> buffer = new ArrayDeque<>();
	private final Iterator<SpriteSequence> frames;
	@SuppressWarnings("rawtypes")
	private final Function loader;
	private final int batchSize;
	private Playback playback;

	@SuppressWarnings("rawtypes")
	CachedSampleIterator(Source source, SampleBufferImpl sample, Iterator<SpriteSequence> frames, Function loader,
			File file, int batchSize) {
		this.frames = frames;
		this.loader = loader;
		this.batchSize = batchSize;
	}

	@Override
	public boolean hasNext() {
		while (buffer.isEmpty()) {
			if (playback == null || !playback.hasNext()) {
				if (!frames.hasNext()) {
					return false;
				}
				playback = frames.next().open(null, batchSize);
				continue;
			}
			for (int i = 0; i < batchSize && playback.hasNext(); i++) {
				buffer.add(playback.next());
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Candidate next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return (Candidate) loader.apply(buffer.poll());
	}
}
