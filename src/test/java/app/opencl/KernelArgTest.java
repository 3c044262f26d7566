package app.opencl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KernelArgTest {

    @Test
    void declarationAndByteSize() {
        KernelArg arg = new KernelArg("spheres", ClassNames.GLOBAL, true, ClConstants.CL_FLOAT, (short) 4, false);
        assertEquals(16, arg.sizeInBytes());
        assertEquals("__global float spheres", arg.toString());
        assertEquals(0, new KernelArg().sizeInBytes());
    }
}
