package unnamed;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

/** A source of point samples (candidates), such as a scan file. */
public interface Source {

	/** The size of the source's samples in bytes. */
	long sizeBytes();

	/** Gets the source ready; completes with whether it is. */
	CompletableFuture<Boolean> prepare();

	/** The samples, starting at sample {@code from}. */
	Iterator<Candidate> samples(int from);

	boolean isCacheable();

	boolean isSeekable();

	String getDescription();

	/** The source's name. */
	default String getName() {
		return getDescription();
	}

	/** The samples, every {@code stride}th one. */
	default Iterator<Candidate> batches(int stride) {
		Iterator<Candidate> all = samples(0);
		return new Iterator<Candidate>() {
			@Override
			public boolean hasNext() {
				return all.hasNext();
			}

			@Override
			public Candidate next() {
				Candidate sample = all.next();
				for (int i = 1; i < stride && all.hasNext(); i++) {
					all.next();
				}
				return sample;
			}
		};
	}

	/** Completes with whether the source got ready. */
	default CompletableFuture<Boolean> whenDone() {
		return prepare();
	}

	/** The number of samples. */
	default long pointCount() {
		long count = 0;
		for (Iterator<Candidate> all = samples(0); all.hasNext(); all.next()) {
			count++;
		}
		return count;
	}
}
