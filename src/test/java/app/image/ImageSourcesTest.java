package app.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

/** Byte sources opened through their file type, and cache-entry filters. */
class ImageSourcesTest {

    @Test
    void byteSourceOpensThroughItsType() throws Exception {
        byte[] content = {1, 2, 3, 4};
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(content);
        }
        try (InputStream in = StreamSource.of(zipped.toByteArray(), GZIPInputStream::new).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    @Test
    void filtersMatchAsDocumented() {
        Object owner = new Object();
        ImageFilter<Object> weak = ImageFilter.weak(owner);
        assertTrue(weak.matches(null));
        assertTrue(weak.isReusable());
        assertTrue(ImageFilter.alwaysTrue().matches(null));
        assertFalse(ImageFilter.alwaysFalse().matches(null));
        ImageFilter<Object> two = ImageFilter.sized(2);
        assertTrue(two.matches(null) && two.matches(null));
        assertFalse(two.matches(null));
    }
}
