package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** A selected segment is extended from both of its ends along the pipe it lies in. */
class CurveRenderWorkerTest {

    @Test
    void theSegmentIsFollowedOnFromBothEnds(@TempDir Path dir) {
        Path previous = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            Account site = new Account("site");
            Segment middle = new Segment(null, site);
            middle.setPoints(List.of(new Point3(1, 0, 0), new Point3(2, 0, 0)));
            middle.setRadius(0.1);
            Group2 selection = new Group2("selection");
            selection.addItem(middle);

            new CurveRenderWorker(null, new TestCloud(TestCloud.pipe(0, 3, 0, 0, 0.1)).geometry(), site, selection).doInBackground();

            Context2 extensions = site.getContext().getChildren().get(0);
            List<Item> made = extensions.getGroup().getItems();
            assertEquals(2, made.size());
            Segment back = (Segment) made.get(0), on = (Segment) made.get(1);
            assertEquals(0.0, back.getPoint(back.getPointCount() - 1, false).x, 0.05);
            assertEquals(3.0, on.getPoint(on.getPointCount() - 1, false).x, 0.05);
            assertEquals(0.1, on.getRadius(false), 0.005);
        } finally {
            AppContext.getInstance().setFilePath(previous);
        }
    }
}
