package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/** The info text frame shows the message it is given. */
class TextInfoFrameTest {

    @Test
    void setMessageShowsTheText() {
        TextInfoFrame frame = new TextInfoFrame();
        frame.setMessage("all done");
        assertTrue(ModalDriver.find(frame.getContentPane(), JTextPane.class).get(0).getText().contains("all done"));
        frame.dispose();
    }
}
