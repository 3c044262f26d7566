package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dialog;
import java.util.function.Consumer;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The animation sliders: a parameter slider moves the item, the time slider seeks the timeline. */
class AnimationFrameTest {

    @Test
    void slidersMoveTheItemAndSeekTheTimeline() throws Exception {
        AppContext2 ctx = ScheduleWindowTest.window();
        Sphere2 ball = new Sphere2();
        Item2 timeline = new Item2("run");
        timeline.setBook(ball);
        timeline.setDuration(60_000);
        timeline.getParameters().first.put("X", true, true, -100, 100, 10);
        Timeline animation = new Timeline(60_000);
        timeline.setAnimation(animation);
        SwingUtilities.invokeAndWait(() -> {
            AnimationFrame frame = new AnimationFrame(ctx, timeline);
            java.util.List<JSlider> found = ModalDriver.find(frame.getContentPane(), JSlider.class);
            found.get(0).setValue(30);
            found.get(1).setValue(20);
            frame.dispose();
        });
        assertEquals(30, ball.getMatrix().m03, 1e-4);
        assertEquals(timeline.getStartTime().getTimeInMillis() + 20_000, animation.getCurrentTime().getTimeInMillis());
    }

    @Test
    void anActiveChildIsAskedAboutOnceTheSliderSettlesNotOnEachStepOfADrag() throws Exception {
        AppContext2 ctx = ScheduleWindowTest.window();
        Item2 timeline = new Item2("run");
        timeline.setBook(new Sphere2());
        timeline.getParameters().sixth.put("RZ", true, true, -180, 180, 45); // turns about the centre: the child stays by it
        Item2 child = new Item2("child");
        child.setBook(new Sphere2());
        child.getRecords().add(new Record("r", "r", child, 0, 1000));
        int[] asked = { 0 };
        ModalDriver.whenAsked(new Consumer<Dialog>() { // answers No to each question, counting them
            public void accept(Dialog d) {
                asked[0]++;
                ModalDriver.whenAsked(this);
                ModalDriver.press(d, 1);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            AnimationFrame frame = new AnimationFrame(ctx, timeline);
            timeline.addChild(child); // after the frame's own first transform
            JSlider slider = ModalDriver.find(frame.getContentPane(), JSlider.class).get(0);
            slider.setValueIsAdjusting(true);
            for (int v = 10; v <= 30; v += 10)
                slider.setValue(v);
            slider.setValueIsAdjusting(false);
            frame.dispose();
        });
        assertEquals(1, asked[0]);
    }
}
