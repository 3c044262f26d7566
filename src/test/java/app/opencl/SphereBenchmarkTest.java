package app.opencl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLPlatform;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class SphereBenchmarkTest {

    @Test
    void listsEveryOpenClDeviceOnce() throws Exception {
        Assumptions.assumeTrue(CLPlatform.isAvailable(), "no OpenCL driver");
        CLContext probe = CLContext.create();
        int devices = probe.getDevices().length;
        probe.release();
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SphereBenchmark.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        long listed = printed.toString().lines().filter(line -> line.startsWith("CLDevice")).count();
        assertTrue(listed == devices + 1, printed.toString());
    }
}
