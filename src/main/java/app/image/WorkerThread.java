package app.image;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** A thread of the caches' worker pool. */
class WorkerThread extends Thread {

  private static final AtomicInteger count = new AtomicInteger();

  /** The pool the caches load their entries on. */
  static final Executor executor = Executors.newFixedThreadPool(EvictingCache.defaultPoolSize(), WorkerThread::new);

  WorkerThread(Runnable runnable) {
    super(runnable, "cache-" + count.incrementAndGet());
    setDaemon(true);
  }

  /** Whether {@code thread} is one of the caches' workers. */
  static boolean isCacheWorker(Thread thread) {
    return thread instanceof WorkerThread;
  }
}
