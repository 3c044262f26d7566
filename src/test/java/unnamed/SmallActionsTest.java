package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Small actions and listeners. */
class SmallActionsTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    void colorPulseThreadBlendsTheGradientColoursAndEndsOnInterrupt() throws Exception {
        InfoLabel label = new InfoLabel();
        label.setForeground(Color.BLACK);
        label.gradient = new GradientPaint(0, 0, Color.RED, 1, 1, Color.BLUE);
        label.state = 4;
        label.running = true;
        label.delay = 5;
        ColorPulseThread thread = new ColorPulseThread(label);
        thread.start();
        waitFor(() -> label.getForeground().getBlue() > 0);
        Color blend = label.getForeground();
        assertEquals(0, blend.getGreen());
        assertTrue(blend.getRed() + blend.getBlue() >= 254 && blend.getBlue() > 0, blend.toString());
        thread.interrupt();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    void scrollingLabelAdvancesUntilItStopsRunning() throws Exception {
        InfoLabel label = new InfoLabel();
        label.state = 3;
        label.running = true;
        label.delay = 5;
        ColorPulseThread thread = new ColorPulseThread(label);
        thread.start();
        waitFor(() -> label.offset >= 20);
        label.running = false;
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertEquals(0, label.offset % 10);
    }

    @Test
    void listenableTitleFactoryKeepsEachListenerOnce() {
        ListenableTitleFactory factory = new ListenableTitleFactory();
        TitleListener a = new TitleListener() { };
        TitleListener b = new TitleListener() { };
        factory.addListener(a);
        factory.addListener(a);
        factory.addListener(b);
        assertEquals(2, factory.getListeners().length);
        assertEquals(java.util.Set.of(a, b), java.util.Set.of(factory.getListeners()));
        factory.removeListener(a);
        assertEquals(List.of(b), List.of(factory.getListeners()));
    }

    @Test
    void actionsPassTheirEventToTheirOwner() throws Exception {
        List<ActionEvent> events = new ArrayList<>();
        ActionRunnable runnable = new ActionRunnable(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                events.add(e);
            }
        });
        runnable.run();
        SourcedActionEvent event = (SourcedActionEvent) events.get(0);
        assertSame(runnable, event.source);
        assertEquals(ActionEvent.ACTION_PERFORMED, event.getID());

        JTextField field = new JTextField("abc");
        new SelectAllTask(new FieldFocusListener(field)).run();
        assertEquals("abc", field.getSelectedText());
    }
}
