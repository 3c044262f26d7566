package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TextUtilTest {

    @Test
    void splitsTrimsAndStripsNumbers() {
        assertArrayEquals(new String[] {"key", "value"}, TextUtil.splitAt("key=value", "=", true));
        assertArrayEquals(new String[] {"key", "=value"}, TextUtil.splitAt("key=value", "=", false));
        assertArrayEquals(new String[] {"key", ""}, TextUtil.splitAt("key=", "=", true));
        assertArrayEquals(new String[] {"Ab", "Cd"}, TextUtil.splitAtIgnoreCase("AbxCd", "X", true));
        assertEquals(List.of("a", "b"), TextUtil.trimAll(List.of(" a", "b ")));
        AtomicInteger number = new AtomicInteger(1);
        assertEquals("Scan", TextUtil.stripNumericSuffix("Scan12", number));
        assertEquals(12, number.get());
        assertEquals("Scan", TextUtil.makeUnique("Scan", Set.of("Other")));
        assertEquals("Scan3", TextUtil.makeUnique("Scan1", Set.of("Scan1", "Scan2")));
        assertEquals("012...def", TextUtil.abbreviateMiddle("0123456789abcdef", 10));
        assertEquals("c", TextUtil.lastSegment("a/b/c", "/"));
        assertEquals("    ", TextUtil.indent(2));
    }

    @Test
    void utf8LengthCountsBytesPerCharacter() {
        assertEquals(1 + 2 + 3 + 4, TextUtil.utf8Length("a\u00e9\u20ac\ud83d\ude00"));
    }

    @Test
    void textMetricsMeasureWithTheGraphicsFont() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        TextMetrics metrics = new TextMetrics(g);
        assertTrue(metrics.textWidth("WWWW") > metrics.textWidth("W"));
        assertTrue(metrics.textHeight("W") > 0);
    }
}
