package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The colour-slider test window. */
class MainWindow4Test {

    @Test
    void showsASliderOfOneToHundred() throws Exception {
        SwingUtilities.invokeAndWait(MainWindow4::new);
        Frame[] frames = Frame.getFrames();
        JFrame frame = (JFrame) frames[frames.length - 1];
        ColorSlider slider = ModalDriver.find(frame.getContentPane(), ColorSlider.class).get(0);
        assertEquals(1, slider.getMinimum());
        assertEquals(100, slider.getMaximum());
        frame.dispose();
    }
}
