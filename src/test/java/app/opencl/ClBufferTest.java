package app.opencl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jogamp.opencl.CLMemory.Mem;

import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;

/** Typed writes, a round trip through the device, the dump, and the refusal of a wrong type. */
class ClBufferTest {

    @Test
    void roundTripAndDump() throws Exception {
        ClContext cc = ClContext.getInstance();
        assumeTrue(cc.isAvailable());
        ClBuffer<FloatBuffer> buffer = cc.createBuffer(4, ClConstants.CL_FLOAT, 1, Mem.READ_WRITE);
        buffer.writeFloats(new float[] { 1, 2, 3, 4 });
        assertTrue(cc.writeBuffer(buffer, true));
        buffer.writeFloats(new float[4]);
        assertTrue(cc.readBuffer(buffer, true));
        float[] back = new float[4];
        buffer.getNioBuffer().get(back);
        assertArrayEquals(new float[] { 1, 2, 3, 4 }, back);
        assertTrue(buffer.toString().contains("1.0\n2.0\n3.0\n4.0"));
        assertThrows(Exception.class, () -> buffer.writeInts(new int[] { 1 }));
        cc.release(buffer);
        assertTrue(buffer.isReleased());
    }
}
