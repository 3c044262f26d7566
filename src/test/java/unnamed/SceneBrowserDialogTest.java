package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import geometry.Point3;

/** The scene browser loads a scene, highlights its items in its 3D preview and writes the side panel's settings back. */
class SceneBrowserDialogTest {

    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container inner)
                found.addAll(find(inner, type));
        }
        return found;
    }

    @Test
    void loadsASceneAndAppliesTheSidePanel() {
        Controller controller = new Controller();
        controller.setFilterModel(new String[0]);
        SceneBrowserDialog dialog = new SceneBrowserDialog(null, controller, new Session(), null);
        Group2 group = new Group2("scene");
        PolylineShape outline = new PolylineShape(new Account("a"), "outline",
                List.of(new Point3(0, 0, 0), new Point3(2, 0, 0), new Point3(2, 2, 0)));
        outline.update();
        group.addItem(outline);
        SceneNode node = new SceneNode(group);
        controller.getSceneContainer().getListeners()[0].onSceneLoaded(new SceneEvent(node));

        assertTrue(dialog.isLoaded());
        assertSame(node, dialog.getScene());
        UnitSettingsPanel side = find(dialog.getContentPane(), UnitSettingsPanel.class).get(0);
        Component2 preview = find(dialog.getContentPane(), ViewOptionsPanel.class).get(0);
        Highlighter highlighter = preview.getRenderer().getHighlighter();
        assertEquals(1, highlighter.getHighlighted().size());
        assertNull(highlighter.getTransform());

        find(side, JComboBox.class).get(1).setSelectedItem(LengthUnit.CENTIMETER);
        assertEquals(LengthUnit.CENTIMETER, node.getUnit());
        find(side, JCheckBox.class).get(0).doClick(); // the scene is switched off: highlighted as is
        assertFalse(node.isEnabled());
        assertSame(IdentityTransform.DEFAULT, highlighter.getTransform());

        dialog.closeDialog();
        assertFalse(dialog.isLoaded());
        assertTrue(controller.getRegisteredViews().isEmpty());
    }
}
