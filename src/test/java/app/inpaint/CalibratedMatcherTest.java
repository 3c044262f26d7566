package app.inpaint;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Five rig slots each see their tag 2 m ahead; the matches agree on the rig, so the run scales the pair and
 * compares every slot; with fewer slots than a consensus needs the run ends. The inputs lie in the working folder.
 */
class CalibratedMatcherTest {

    @Test
    void matchesEverySlotOfARig() throws Exception {
        try {
            Path tags = writeRig(5);
            Path frames = Path.of("calibrated", "frames");

            assertDoesNotThrow(CalibratedMatcher::run);
            assertTrue(Pipeline.match(tags, "tag", new int[] {3}, Pipeline.detector(ClassNames.SIFT),
                    Pipeline.matcher(ClassNames.SIFT), Pipeline.frame(frames, "slot3.jpg", 3), camera(), new float[] {1})
                    .isViable(5, 0.02));
        } finally {
            FileUtils.deleteDirectory(new File("calibrated"));
        }
    }

    @Test
    void fewerSlotsThanAConsensusNeedsEndTheRun() throws Exception {
        try {
            writeRig(4);
            assertDoesNotThrow(CalibratedMatcher::run);
        } finally {
            FileUtils.deleteDirectory(new File("calibrated"));
        }
    }

    /** Writes the tags, frames and calibration of a rig of {@code slots} slots; gives the tags' folder. */
    private static Path writeRig(int slots) throws Exception {
        nu.pattern.OpenCV.loadLocally();
        Path root = Path.of("calibrated");
        Path tags = Files.createDirectories(root.resolve("tags"));
        Path frames = Files.createDirectories(root.resolve("frames"));
        List<String> calibration = new ArrayList<>();
        for (int t = 1; t <= slots; t++) {
            double x = 0.5 * t;
            calibration.addAll(List.of("slot " + t + " tag " + t, "rotation 1 0 0 0 1 0 0 0 1", "translation " + x + " 0 0"));
            Mat tag = new Mat(200, 200, CvType.CV_8U);
            Core.setRNGSeed(t);
            Core.randu(tag, 0, 255);
            Imgproc.GaussianBlur(tag, tag, new Size(0, 0), 2);
            Core.normalize(tag, tag, 0, 255, Core.NORM_MINMAX);
            Imgcodecs.imwrite(tags.resolve("tag" + t + ".jpg").toString(), tag);
            Files.writeString(tags.resolve("tag" + t + ".txt"), x + " 0 2");
            // the 1 m tag 2 m ahead of the camera (f = 847 px) covers 424 px about the centre (959.5, 719.5)
            Mat frame = Mat.zeros(940, 1180, CvType.CV_8U);
            Imgproc.resize(tag, frame.submat(new Rect(748, 508, 424, 424)), new Size(424, 424));
            Imgcodecs.imwrite(frames.resolve("slot" + t + ".jpg").toString(), frame);
        }
        Files.write(root.resolve("calibration.txt"), calibration);
        return tags;
    }

    private static CameraModel camera() {
        Mat cm = new Mat(3, 3, CvType.CV_32F);
        cm.put(0, 0, new float[] {847, 0, 959.5f, 0, 847, 719.5f, 0, 0, 1});
        return new CameraModel(cm, new org.opencv.core.MatOfFloat(5.44777718e-02f, 2.30571264e-02f, -2.19103822e-02f, 5.64221938e-03f), ModelType.FISHEYE);
    }
}
