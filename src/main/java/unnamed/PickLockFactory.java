package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** A named lock around a kind of pick; a pick waits for it at most a timeout, then goes on without it. */
public class PickLockFactory {

	private final String name;
	private final long timeoutMillis;
	private final ReentrantLock lock;

	private PickLockFactory(String name, long timeoutMillis, boolean fair) {
		this.name = name;
		this.timeoutMillis = timeoutMillis;
		this.lock = new ReentrantLock(fair);
	}

	public static PickLockFactory create(String name, long timeoutMillis, boolean fair) {
		return new PickLockFactory(name, timeoutMillis, fair);
	}

	/** Takes the lock, waiting at most the timeout; the result releases it when closed. */
	public AutoCloseableLike acquire() {
		boolean locked;
		try {
			locked = lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			locked = false;
		}
		if (!locked) {
			Log.logger.warn(name);
			return new NoOpCloseable();
		}
		return lock::unlock;
	}
}
