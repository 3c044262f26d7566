package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.util.Pair;

/** A pipe is fitted at a picked point; a second pick inside its overlay needs no pass of its own. */
class ShapeFitTaskTest {

    @Test
    void thePipeAtThePickIsFittedOnce(@TempDir Path dir) {
        Path previous = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            new AppContext4();
            Account site = new Account("site");
            site.setModel(new Model3());
            site.setTree(new Tree(site.getContext()));
            site.setGeometry(new TestCloud(TestCloud.pipe(0, 3, 0, 0, 0.1)).geometry());
            List<Pair<Location, Account>> picks = List.of(new Pair<>(new Location(1.5, 0.1, 0), site),
                    new Pair<>(new Location(1.6, 0, 0.1), site));
            ShapeFitTask task = new ShapeFitTask(site, picks, new ArrayList<>(), false, 0, true, false, false, false, false,
                    false, 0.05, 0.8, null);

            task.doInBackground();

            List<Item> fitted = new ArrayList<>();
            site.getContext().forEachItem(fitted::add);
            assertEquals(1, fitted.size());
            GeometryMarker pipe = (GeometryMarker) fitted.get(0);
            assertEquals(0.2, pipe.getWidth(false), 0.005);
            assertEquals(0, pipe.getDirection(false).y, 0.01);
            assertEquals(1, task.getFilters().size());
        } finally {
            AppContext.getInstance().setFilePath(previous);
        }
    }
}
