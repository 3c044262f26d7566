package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/** Record-file node kinds and the string node's payload I/O. */
class DataNodesTest {

    @Test
    void nodesReportTheirKindAndStringPayloadRoundTrips() throws Exception {
        assertEquals(Kind.ALLNODE_HEAVY_DATA, new HeavyDataNode().copy().getDataKind());
        assertEquals(Kind.META_DATA, new MetaDataNode().copy().getDataKind());

        StringDataNode written = new StringDataNode(Kind.META_DATA, null, 0, 0);
        written.setValue("Ünïcode text", false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(written.writeData(new DataOutputStream(bytes)));

        StringDataNode read = new StringDataNode(Kind.META_DATA, null, 0, 0);
        assertTrue(read.readData(new ByteStreamReader(new ByteArrayInputStream(bytes.toByteArray()))));
        assertEquals("Ünïcode text", read.copy().getValueText());

        byte[] nullString = {-1, -1, -1, -1};
        assertFalse(read.readData(new ByteStreamReader(new ByteArrayInputStream(nullString))));
    }
}
