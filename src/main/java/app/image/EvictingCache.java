/*
 * Keeps per-type caches in a map from a top-level class to its TypeCache, which each subclass
 * fills in registerTypes while it is being constructed. Every instance starts its own
 * single-thread scheduler that calls evictExpired, which turns the subclass's capacity into a TTL
 * through ttlFor and passes a cutoff time to every TypeCache. clear and evictNow act on the same
 * map and the shared cleaning flag on demand. The static block builds the message table first,
 * then the shared Registry (also exposed as ImageLoader) and the OpenClCache instance.
 */
package app.image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.CollectionUtil;
import unnamed.Log;
import unnamed.TimerBase;

/**
 * Caches grouped by type, with a scheduled task that evicts expired entries.
 */
public abstract class EvictingCache {
    /**
     * Uses the default TTL of 3000 ms; that static field is set before the static block builds the
     * shared instances, because its initializer comes earlier in the text.
     */
    protected EvictingCache(String s) {
        this(s, defaultTtlMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * caches must exist before registerTypes runs so subclasses can fill it, and registerTypes
     * runs before the subclass constructor body, so it can rely only on state set here or
     * statically.
     */
    protected EvictingCache(String name, long duration, @NonNull TimeUnit unit) {
        this.name = name;
        this.ttlMillis = unit.toMillis(duration);
        caches = new ConcurrentHashMap<>();
        cleaner = Executors.newSingleThreadScheduledExecutor();
        // The first sweep runs one second after construction and then every four seconds on this
        // instance's own thread.
        cleaner.scheduleAtFixedRate(this::evictExpired, 1, 4, TimeUnit.SECONDS);
        registerTypes();
    }

    protected abstract void registerTypes();

    /** The memory limit of the image caches, set from the memory the program may use. */
    public static final class Limits {

        /**
         * Zero means "not yet set", which capacity() uses to initialize on first use; for example,
         * a 4 GiB maximum heap gives a 1 GiB limit.
         */
        private static long capacity;

        /** Sets the limit: a quarter of the memory the program may use. */
        public static void initialize() {
            capacity = Runtime.getRuntime().maxMemory() / 4;
        }

        /** The limit, set first when it is not yet. */
        static long capacity() {
            if (capacity == 0)
                initialize();
            return capacity;
        }
    }

    protected static int defaultPoolSize() {
        // Half the processors, at least one: 8 processors give 4, and 1 processor gives 0 by
        // integer division, raised to 1.
        return Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
    }

    public void clearAll() {
        clear(true);
    }

    /**
     * Every TypeCache adds into the same two counters, so the logged numbers are totals over all
     * types.
     */
    @SuppressWarnings("SameParameterValue")
    public void clear(boolean forced) {
        boolean checked = CacheEntry.checkedIteration();
        final AtomicLong freed = new AtomicLong(0);
        final AtomicLong count = new AtomicLong(0);
        Log.logger.debug(strings[4]);
        caches.forEach((type, cache) -> cache.clear(forced, freed, count));
        // A forced clear logs the freed total, and also freed and count when checkedIteration is
        // false; a normal clear logs freed and count together.
        if (forced) {
            Log.logger.debug(CollectionUtil.format(strings[1], new Object[]{CollectionUtil.formatNumber(freed.get())}));
            if (!checked) {
                Log.logger.debug(CollectionUtil.format(strings[7],
                        new Object[]{CollectionUtil.formatNumber(freed.get()), CollectionUtil.formatNumber(count.get())}));
            }
        } else {
            Log.logger.debug(CollectionUtil.format(strings[7],
                    new Object[]{CollectionUtil.formatNumber(freed.get()), CollectionUtil.formatNumber(count.get())}));
        }
        Log.logger.debug(strings[9]);
    }

    /**
     * Set while a sweep runs; evictExpired uses it to skip overlapping runs and evictNow waits on
     * it.
     */
    private AtomicBoolean cleaning = new AtomicBoolean(false);

    public static boolean isCacheThread() {
        Thread thread = Thread.currentThread();
        return thread instanceof WorkerThread && WorkerThread.isCacheWorker(thread);
    }

    static final Executor executor = WorkerThread.executor;

    protected final ScheduledExecutorService cleaner;

    /**
     * The value set here is scaled by ttlFor at each sweep rather than used directly.
     */
    public void setTtlMillis(long timeToLiveMillis) {
        this.ttlMillis = timeToLiveMillis;
    }

    /**
     * With a zero TTL, ttlFor returns 0 for every capacity, so each sweep passes the current time
     * as the cutoff.
     */
    public void resetTtl() {
        this.ttlMillis = 0;
    }

    private long ttlMillis;

    /**
     * Exceptions are logged and not rethrown, because an exception escaping a scheduleAtFixedRate
     * task would cancel all its later runs.
     */
    void evictExpired() {
        TimerBase t = new TimerBase();
        try {
            if (!cleaning.compareAndSet(false, true)) {
                return;
            }
            long ttl = ttlFor(getCapacity());
            final long timeNow = System.currentTimeMillis();
            // Example: a capacity of 0x40000000 with a 3000 ms TTL gives a cutoff of now minus
            // 3000 ms, passed with the current time to every TypeCache.
            final long cutoff = timeNow - ttl;
            caches.values().forEach(cache -> cache.evict(cutoff, timeNow));
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        } finally {
            cleaning.set(false);
        }
        t.restartTimer(strings[0], 1500);
    }

    protected final Map<Class<?>, TypeCache<?, ?>> caches;

    public abstract long getCapacity();

    // Small capacities keep nothing; larger ones keep entries for a growing share of the TTL.
    protected long ttlFor(long capacity) {
        // The thresholds are 128 MiB, 512 MiB and 1 GiB; with a 3000 ms TTL, 100 MiB gives 0, 256
        // MiB gives 50 ms, 768 MiB gives 600 ms, and 1 GiB or more gives 3000 ms.
        if (capacity < 0x8000000)
            return 0;
        else if (capacity < 0x20000000)
            return ttlMillis / 60;
        else if (capacity < 0x40000000)
            return ttlMillis / 5;
        return ttlMillis;
    }

    /**
     * topType must be a key added in registerTypes, because its TypeCache is fetched and cast
     * directly; type and refType choose the map inside that TypeCache.
     */
    @Nullable
    protected <D extends Resource, K extends D, R extends CacheEntry<?>> Map<K, R> lookup(
            @NonNull Class<?> topType, @Nullable Class<? extends D> type, @Nullable Class<R> refType) {
        return ((TypeCache<K, R>) caches.get(topType)).getMap(type, refType);
    }

    public long getTtlMillis() {
        return this.ttlMillis;
    }

    private final String name;

    private static long defaultTtlMillis = 3000;

    /**
     * dumpStats reads only this instance's caches, so types registered by other subclasses are not
     * found there.
     */
    public static final Registry registry;

    public static final OpenClCache openClCache;

    /** The image cache, by the name its callers load images through. */
    public static final Registry ImageLoader;

    void resetAll() {
        boolean skipCheck = !CacheEntry.checkedIteration();
        Iterator<TypeCache<?, ?>> iterator = caches.values().iterator();
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            iterator.next().reset();
        }
    }

    /**
     * The size and entries are copied while holding the TypeCache's lock and formatted after it is
     * released. The first line carries the size, and each entry follows, numbered from 1, with its
     * value text and its key. An unknown type logs an error and returns an empty list.
     */
    @NonNull
    public static List<String> dumpStats(@NonNull Class<?> type) {
        boolean skipCheck = CacheEntry.uncheckedIteration();
        TypeCache<?, ?> cache = registry.caches.get(type);
        if (cache == null) {
            Log.logger.error(strings[8] + type.getSimpleName());
            return new ArrayList<>();
        }
        List<String> res;
        int size;
        List<? extends Map.Entry<?, ?>> set;
        synchronized (cache) {
            size = cache.size();
            set = new ArrayList<>(cache.entries());
        }
        res = new ArrayList<>(size + 1);
        res.add(strings[5] + size + "\n");
        int assignedId = 1;

        Iterator<? extends Map.Entry<?, ?>> iterator = set.iterator();
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry<?, ?> entry = iterator.next();
            final Object key = entry.getKey();
            Object value = entry.getValue();
            String sv = value.toString().replace(strings[6], "");
            final String sk = key.toString();
            res.add(String.format(strings[2], assignedId++, sv, sk));
        }
        return res;
    }

    private static final String[] strings;

    /**
     * If a sweep is running, this yields in a loop until the flag clears instead of starting
     * another sweep; otherwise it sweeps on the caller's thread. It always returns true.
     */
    public boolean evictNow() {
        if (cleaning.get())
            while (cleaning.get()) Thread.yield();
        else
            evictExpired();
        return true;
    }

    static {
        // Decodes the string table: length-prefixed parts of two data strings, XOR-ed with a key and a 7-value mask.
        String[] s = new String[10];
        java.util.Arrays.fill(s, "");
        int j = 0;
        String o = "";
        int s2 = o.length();
        // z is the current part's length: 8 for the first part of the first data string and 25 for
        // the second, and after that it is read from the character following each part.
        int z = 8;
        int key = 75;
        int h = -1;
        while (s2 > 0) {
            h++;
            char[] chars = o.substring(h, h + z).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            s[j++] = new String(chars).intern();
            h += z;
            if (h < s2) {
                z = o.charAt(h);
                continue;
            }
            if (key == 74) {
                break;
            }
            // The second data string is decoded with key 74.
            o = "";
            s2 = o.length();
            z = 25;
            h = -1;
            key = 74;
        }
        // The table must be filled before the Registry is built, because its name is taken from
        // strings[3].
        strings = s;
        registry = new Registry(strings[3]);
        ImageLoader = registry;
        openClCache = new OpenClCache();
    }

}
