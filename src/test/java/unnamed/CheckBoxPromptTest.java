package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The check-box prompt answers one Boolean per box, or null on cancel. */
class CheckBoxPromptTest {

    /** The prompt's answer, asked on the event thread as from a user's action. */
    private static Boolean[] ask(CheckBoxPrompt prompt, String[] names, Boolean[] defaults) throws Exception {
        Boolean[][] answer = new Boolean[1][];
        SwingUtilities.invokeAndWait(() -> answer[0] = prompt.askChoices(names, defaults));
        return answer[0];
    }

    @Test
    void okAnswersTheDefaultsAsChangedByTheUser() throws Exception {
        CheckBoxPrompt prompt = new CheckBoxPrompt("prompt-ok", true, "intro", null);
        String[] intro = new String[1];
        ModalDriver.whenTitled("prompt-ok", d -> {
            intro[0] = ModalDriver.find(((RootPaneContainer) d).getContentPane(), JLabel.class).get(0).getText();
            ModalDriver.find(((RootPaneContainer) d).getContentPane(), JCheckBoxMenuItem.class).get(1).doClick();
            ModalDriver.press(d, 0);
        });
        Boolean[] result = ask(prompt, new String[] { "a", "b", "c" }, new Boolean[] { true, false, true });
        assertArrayEquals(new Boolean[] { true, true, true }, result);
        assertEquals("intro", intro[0]);
    }

    @Test
    void aCategoryHeadsAGroupAndIsNoChoice() throws Exception {
        CheckBoxPrompt prompt = new CheckBoxPrompt("prompt-group", true, null, null);
        java.util.List<JCheckBoxMenuItem> boxes = new java.util.ArrayList<>();
        ModalDriver.whenTitled("prompt-group", d -> {
            boxes.addAll(ModalDriver.find(((RootPaneContainer) d).getContentPane(), JCheckBoxMenuItem.class));
            ModalDriver.press(d, 0);
        });
        Boolean[] result = ask(prompt, new String[] { "category:Sources", "a" }, new Boolean[] { true, true });
        assertArrayEquals(new Boolean[] { false, true }, result);
        assertEquals(1, boxes.size());
        assertInstanceOf(ComponentTitledBorder.class, ((javax.swing.JComponent) boxes.get(0).getParent()).getBorder());
    }

    @Test
    void cancelAnswersNull() throws Exception {
        CheckBoxPrompt prompt = new CheckBoxPrompt("prompt-cancel", true, null, null);
        ModalDriver.whenTitled("prompt-cancel", d -> ModalDriver.press(d, 1));
        assertNull(ask(prompt, new String[] { "a" }, new Boolean[] { true }));
    }

    @Test
    void noChoicesGiveAnEmptyAnswer() throws Exception {
        CheckBoxPrompt prompt = new CheckBoxPrompt("prompt-empty", true, null, null);
        ModalDriver.whenTitled("prompt-empty", d -> ModalDriver.press(d, 0));
        assertEquals(0, ask(prompt, new String[0], new Boolean[0]).length);
    }
}
