package app.inpaint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/** The program loads the OpenCV library (its mode 5 does nothing more). */
class ImageRestorerTest {

    @Test
    void loadsOpenCv() {
        ImageRestorer.main(new String[0]);
        assertEquals(4, Core.sumElems(Mat.ones(2, 2, CvType.CV_8U)).val[0]);
    }
}
