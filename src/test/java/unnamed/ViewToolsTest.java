package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/** The 3D view tools: toolbar buttons move the camera, the vector panel takes unit directions, the step control reads its step. */
class ViewToolsTest {

    @Test
    void toolbarButtonsStepTheCamera() {
        Transform eye = new Transform();
        eye.setIdentity();
        eye.setTranslation(new Vector3d(0, 0, 10));
        Component2 view = new Component2();
        view.setScene(new Node5(null, Orientation.PERSPECTIVE, 200, 200, 0.01, eye));
        NavigationToolbar toolbar = NavigationToolbar.create(view, List.of(ToolbarItem.ZOOM));
        assertEquals(2 * 34 + 4, toolbar.getWidth());
        toolbar.press(4 + 5, 5, null); // the first button: forward, a tenth of the view distance
        assertEquals(0, view.getScene().getPoint(null).distance(new Point3(0, 0, 9)), 1e-9);
        toolbar.press(4 + 34 + 5, 5, null); // the second: back again
        assertEquals(0, view.getScene().getPoint(null).distance(new Point3(0, 0, 10)), 1e-9);
    }

    @Test
    void vectorPanelAddsUnitDirectionsAndTheirOpposites() {
        ToolPanel panel = new ToolPanel(new Messages("v"), false, false, ItemFactory.POSITION3, EditMode.ENABLED, null);
        panel.addNormalizedVector(new Vector3(3, 0, 4));
        assertEquals(0, panel.referencePoint.distance(new Point3(0.6, 0, 0.8)), 1e-12);
        panel.negateVector();
        assertEquals(0, panel.referencePoint.distance(new Point3(-0.6, 0, -0.8)), 1e-12);
        panel.addNormalizedVector(new Vector3()); // no direction: nothing added
        assertEquals(0, panel.referencePoint.distance(new Point3(-0.6, 0, -0.8)), 1e-12);
    }

    @Test
    void stepControlReadsLengthsAndAngles() {
        StepControlPanel steps = new StepControlPanel(new AppContext4(), null, "", 0, 0);
        steps.getEditorField(steps.getSpinner()).setText("1.5");
        assertEquals(1.5, steps.computeValue(Defaults2.TRANSLATE), 1e-9);
        steps.getEditorField(steps.getSpinner()).setText("30");
        assertEquals(30, steps.computeValue(Defaults2.ROTATE), 1e-9);
    }
}
