package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** A flag that a lambda sets while it walks a stream. */
public class StreamFlag extends AtomicBoolean {

	public StreamFlag(boolean value) {
		super(value);
	}
}
