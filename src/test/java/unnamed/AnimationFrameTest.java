package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
