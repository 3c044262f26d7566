/*
 * Caches OpenCL-side values under a single TypeCache, registered for ClBufferHolder, that maps
 * CacheKey to CacheValue. getOrCreate returns the cached value for a DeviceQuery's key or builds
 * one. The fixed capacity makes every sweep use the full TTL.
 */
package app.image;

import java.util.Map;

import unnamed.DeviceQuery;

public class OpenClCache extends EvictingCache {

    protected OpenClCache() {
        super("OpenCL");
    }

    @Override
    protected void registerTypes() {
        // Registered under ClBufferHolder, which is the topType that getOrCreate passes to lookup.
        caches.put(ClBufferHolder.class, new TypeCache<>(CacheKey.class, CacheValue.class));
    }

    public CacheValue getOrCreate(DeviceQuery q) {
        Map<CacheKey, CacheValue> map = lookup(ClBufferHolder.class, CacheKey.class, CacheValue.class);
        if (map == null) {
            throw new NullPointerException(nullMessage);
        }
        // computeIfAbsent creates a value only when the query's key is absent, so queries with
        // equal keys share one CacheValue.
        return map.computeIfAbsent(q.cacheKey(), k -> CacheValue.create(q));
    }

    @Override
    public long getCapacity() {
        // 0x40000000 is 1 GiB, the top threshold in ttlFor, so it returns the whole TTL.
        return 0x40000000;
    }

    private static final String nullMessage;

    static {
        // Decodes the null-map message with key 39 and a 7-value mask.
        char[] chars = "".toCharArray();
        int k = 0;
        while (k < chars.length) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (39 ^ mask));
            k++;
        }
        nullMessage = new String(chars).intern();
    }
}
