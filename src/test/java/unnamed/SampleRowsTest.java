package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Dataset rows: values by column name or index, vectors, visiting. */
class SampleRowsTest {

    @Test
    void tableGivesValuesVectorsAndEntries() {
        SeriesHeader header = new SeriesHeader();
        header.columnNames.addAll(List.of("r", "azimuth", "elevation"));
        SampleTable table = new SampleTable(header, 2);
        table.values[0][1] = 2.0;
        table.values[1][1] = Math.PI / 2;
        table.values[2][1] = 0.0;
        assertEquals(2.0, table.getByName(1, "r").doubleValue(), 0.0);
        assertEquals(Math.PI / 2, table.getAt(1, 1).doubleValue(), 0.0);

        Location swizzled = new Location();
        table.fillVector(1, new int[] {2, 0, 1}, true, swizzled);
        assertEquals(new Location(0.0, 2.0, Math.PI / 2), swizzled);

        Location scaled = new Location();
        table.fillVector(1, new int[] {0, 1, 2}, false, scaled);
        assertEquals(0.0, scaled.x, 1e-12);
        assertEquals(2.0, scaled.y, 1e-12);
        assertEquals(0.0, scaled.z, 1e-12);

        List<String> visited = new ArrayList<>();
        table.forEachEntry(1, (name, value) -> visited.add(name + "=" + value));
        assertEquals(List.of("r=2.0", "azimuth=1.5707963267948966", "elevation=0.0"), visited);

        NamedNumbers numbers = new NamedNumbers(header);
        numbers.values[2] = 7;
        assertEquals(7, numbers.getByName("elevation"));
        assertEquals(7, numbers.getAt(2));
    }
}
