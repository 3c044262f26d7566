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
}
