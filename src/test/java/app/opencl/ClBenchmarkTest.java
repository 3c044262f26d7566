package app.opencl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The benchmark renders on the OpenCL device, prints its timings and writes its colour-coded PNGs. */
class ClBenchmarkTest {

    @Test
    void rendersPrintsTimingsAndWritesThePngs() throws Exception {
        assumeTrue(ClContext.getInstance().isAvailable(), "no OpenCL device");
        File depth = new File("ClBenchmark-render1.png");
        File distance = new File("ClBenchmark-render2.png");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ClBenchmark.main(new String[0]);
            assertTrue(printed.toString().contains("%"), printed.toString()); // the shares of the first timing (NaN% when it took under 1 ms)
            BufferedImage image = ImageIO.read(depth);
            assertEquals(320, image.getWidth());
            // depth: the rays at the sides miss (infinite), the middle one hits the big sphere
            assertEquals(Color.CYAN.getRGB(), image.getRGB(0, 80));
            assertEquals(Color.GREEN.getRGB(), image.getRGB(213, 80));
            // signed distance: negative inside the sphere, positive outside
            image = ImageIO.read(distance);
            assertEquals(Color.YELLOW.getRGB(), image.getRGB(213, 80));
            assertEquals(Color.GREEN.getRGB(), image.getRGB(0, 80));
        } finally {
            System.setOut(stdout);
            depth.delete();
            distance.delete();
        }
    }
}
