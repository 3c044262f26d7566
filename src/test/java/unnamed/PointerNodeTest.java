package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/** The binary pointer node: what it writes, it reads back. */
class PointerNodeTest {

    @Test
    void writesAndReadsBackItsPointer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(new PointerNode(Kind.NAME, 7).writeData(new DataOutputStream(bytes)));
        PointerNode read = new PointerNode();
        assertTrue(read.readData(new ByteStreamReader(new ByteArrayInputStream(bytes.toByteArray()))));
        assertEquals(7, read.getPointerIndex());
        assertEquals(Kind.NAME, read.getPointerType());
    }
}
