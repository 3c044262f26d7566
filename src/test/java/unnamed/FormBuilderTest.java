package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;

import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

import geometry.ClMatrix;

/** Form helpers - duration units, the sorted-map writer and the fitted 2D transform. */
class FormBuilderTest {

    @Test
    void largestUnitOfADuration() {
        assertEquals(Unit.DAY, FormBuilder.largestUnit(2 * 86_400_000L + 5));
        assertEquals(Unit.HOURS, FormBuilder.largestUnit(3_600_000L));
        assertEquals(Unit.MINUTES, FormBuilder.largestUnit(61_000L));
        assertEquals(Unit.MILLISECONDS, FormBuilder.largestUnit(500L));
        assertEquals(Unit.SECONDS, FormBuilder.largestUnit(0L));
    }

    @Test
    void sortedMapIsWrittenInValueOrderAndMayBeEmpty() throws Exception {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("c", 3);
        map.put("a", 1);
        map.put("b", 2);
        String written = write(map);
        assertTrue(written.indexOf('a') < written.indexOf('b') && written.indexOf('b') < written.indexOf('c'), written);
        assertTrue(written.endsWith("\n"));
        assertEquals("\n", write(new HashMap<>()));
    }

    private static String write(HashMap<String, Integer> map) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FormBuilder.writeSortedMap(new DataOutputStream(bytes), map);
        return bytes.toString();
    }

    @Test
    void fittedTransformTurnsAboutTheSecondPointAndLowersTheFirstByTheRate() {
        ClMatrix m = FormBuilder.buildTransform(0, 0, 3, 1, 2, 0.5);
        Point3f p1 = new Point3f(3, 1, 0);
        m.transform(p1);
        assertEquals(3f, p1.x, 1e-5f);
        assertEquals(1f, p1.y, 1e-5f);
        Point3f p0 = new Point3f(0, 0, 0);
        m.transform(p0);
        assertEquals(-1f, p0.y, 1e-5f);
        assertEquals(Math.sqrt(10), Math.hypot(p0.x - 3, p0.y - 1), 1e-5);
    }
}
