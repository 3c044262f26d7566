package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import geometry.Point3;

/** Job 37: four clicks on a ball give its sphere, refined by the points of the shell around the first fit. */
class LayoutSelectionToolTest {

    @Test
    void fourClicksOnABallGiveItsSphere() throws Exception {
        new AppContext4();
        float[] ball = new float[3 * 40 * 80];
        int n = 0;
        for (int i = 0; i < 40; i++)
            for (int j = 0; j < 80; j++) {
                double t = Math.PI * (i + 0.5) / 40, p = Math.PI * j / 40;
                ball[n++] = (float) (1 + 0.5 * Math.sin(t) * Math.cos(p));
                ball[n++] = (float) (2 + 0.5 * Math.sin(t) * Math.sin(p));
                ball[n++] = (float) (3 + 0.5 * Math.cos(t));
            }
        Account site = new Account("site");
        site.setModel(new Model3());
        site.setGeometry(new TestCloud(ball).geometry());
        Session2.getInstance().addSurface(site);
        Account previous = AppContext3.getAccount();
        AppContext3.setAccount(site);
        Object[] payload = new Object[1];
        LayoutSelectionTool tool = new LayoutSelectionTool();
        tool.start(null, p -> {
            payload[0] = p;
            return Workflow.Result.SUCCESS;
        });
        try {
            for (Point3 click : new Point3[] { new Point3(1.5, 2, 3), new Point3(1, 2.5, 3), new Point3(1, 2, 3.5),
                    new Point3(0.5, 2, 3) })
                assertTrue(tool.addObject(new Event2(new PickSource(click)), true));
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(Workflow.Result.SUCCESS, tool.getFuture().get(20, TimeUnit.SECONDS));
            Sphere2 sphere = (Sphere2) payload[0];
            assertEquals(0, sphere.getCenter().distance(new Point3(1, 2, 3)), 1e-3);
            assertEquals(0.5, sphere.getRadius(false), 1e-3);
            assertTrue(site.getModel().getActiveGroup(false).getItems().contains(sphere));
        } finally {
            tool.dispose();
            Session2.getInstance().stop(site);
            AppContext3.setAccount(previous);
        }
    }
}
