package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The image cache keeps a loaded request until its time to live has passed, then evicts it. */
class EvictingCacheTest {

    @Test
    void keepsThenEvicts() throws Exception {
        Registry cache = new Registry("test");
        TextureRef ref = new TextureRef(null, new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), null, null);
        ImageRequest first = cache.load(ref);
        assertSame(first, cache.load(ref));
        assertEquals(3, first.getHeight());

        cache.setTtlMillis(0);
        Thread.sleep(5);
        cache.evictNow();
        assertNotSame(first, cache.load(ref));

        EvictingCache.ImageLoader.load(new TextureRef(null, new BufferedImage(1, 1, 1), null, null));
        assertTrue(EvictingCache.dumpStats(ImageRequest.class).size() >= 2);
    }
}
