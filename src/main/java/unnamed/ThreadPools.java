package unnamed;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One thread pool for each storage device, found by the root of a path, so that the work on a device shares its pool. */
public class ThreadPools {

	private static final Map<Path, ExecutorService> pools = Collections.synchronizedMap(new HashMap<>());

	/** The pool of the device that {@code path} lies on (one pool for paths of no known device: null). */
	public static ExecutorService forPath(Path path) {
		return pools.computeIfAbsent(path == null ? null : path.getRoot(), root -> Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, String.valueOf(root));
			thread.setDaemon(true);
			return thread;
		}));
	}

	/** The number of pools made so far. */
	public static int poolCount() {
		return pools.size();
	}
}
