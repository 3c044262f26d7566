package app.opencl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLPlatform;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class SphereBenchmarkTest {

    @Test
    void listsEveryOpenClDeviceOnceAndTheKernelAgreesWithTheCpuLoop() throws Exception {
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
        List<String> flags = printed.toString().lines().filter(line -> line.matches("[01]( [01]){999} ")).toList();
        assertEquals(2, flags.size(), printed.toString());
        assertEquals(flags.get(0), flags.get(1));
        assertTrue(flags.get(0).contains("1"));
    }
}
