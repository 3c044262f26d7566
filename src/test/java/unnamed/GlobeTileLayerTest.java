package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Transform;

/** The globe tile layer cuts its scene into tiles, loaded async, and shows those the view looks at. */
class GlobeTileLayerTest {

    @TempDir
    Path dir;

    @Test
    void buildsTheTileGridAndShowsTheTilesInView() throws Exception {
        Transform eye = new Transform();
        eye.setIdentity();
        Component2 view = new Component2();
        view.setScene(new Node5(view, Orientation.PERSPECTIVE, 200, 100, 0.01, eye));
        view.setViewpoint(Category2.DEFAULT, true, false);
        JFrame frame = new JFrame();
        frame.add(view);
        frame.setSize(200, 100);
        frame.setVisible(true);
        Path image = dir.resolve("globe.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", image.toFile());
        Scene2 scene = new Scene2(dir.toString(), "globe", 64);
        scene.setTileRows(4);
        scene.setLayer(Category2.COLOR, new app.image.TextureRef(image, null, ColorMode.COLOR, null));
        Candidate2 candidate = new Candidate2(image, "globe", true);
        candidate.setMapDimensions(scene);

        GlobeTileLayer layer = new GlobeTileLayer(false, view, candidate);
        layer.loadAsync(null, Category2.DEFAULT, false, null, 0).get(20, TimeUnit.SECONDS);
        assertEquals(RenderContext.values().length * 16, layer.tiles.size());
        layer.updater.pending.get(20, TimeUnit.SECONDS); // the update that loading scheduled, not to run beside this one
        assertTrue(layer.updater.update());
        long shown = layer.tiles.stream().filter(t -> t.getState() != Visibility.HIDDEN).count();
        assertTrue(shown > 0 && shown < layer.tiles.size(), "shown: " + shown);
        double nearestHidden = layer.tiles.stream().filter(t -> t.getState() == Visibility.HIDDEN)
                .mapToDouble(Tile::getDistance).filter(d -> d > 0).min().orElse(Double.MAX_VALUE);
        assertTrue(layer.tiles.stream().filter(t -> t.getState() != Visibility.HIDDEN).allMatch(t -> t.getDistance() <= nearestHidden));
        layer.dispose();
        assertTrue(layer.tiles.isEmpty());
        frame.dispose();
    }

    @Test
    void loadingEndsWhenTheScenesImageIsMissing() throws Exception {
        Path image = dir.resolve("missing.jpg");
        Scene2 scene = new Scene2(dir.toString(), "globe", 64);
        scene.setLayer(Category2.COLOR, new app.image.TextureRef(image, null, ColorMode.COLOR, null));
        Candidate2 candidate = new Candidate2(image, "globe", true);
        candidate.setMapDimensions(scene);

        GlobeTileLayer layer = new GlobeTileLayer(false, new Component2(), candidate);
        layer.loadAsync(null, Category2.DEFAULT, false, null, 0).get(10, TimeUnit.SECONDS);
        assertTrue(layer.tiles.isEmpty());
    }
}
