package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.AngularPoint;
import geometry.Color3f2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/** The manipulator handles: a rotation ring gives a snapped signed angle, the axis arrows a move along the picked axis. */
class HandlesTest {

    @Test
    void ringDragGivesTheSnappedSignedAngle() {
        FaceAnalyzer frame = new FaceAnalyzer();
        double a = Math.toRadians(80);
        HandleState state = ArrowHandles.computeArc(frame, new Point3(Math.cos(a), Math.sin(a), 0), new Point3(1, 0, 5),
                new Vector3(0, 0, -1), Math.PI / 4);
        assertEquals(-Math.PI / 2, state.angle, 1e-9);
        assertEquals("XY", state.axisName);
        Point3 p = new Point3(1, 0, 0);
        state.getTransform().transform(p);
        assertEquals(0, p.distance(new Point3(0, -1, 0)), 1e-9);
    }

    @Test
    void arrowPickMovesAlongTheNearestAxis() {
        Transform eye = new Transform();
        eye.setIdentity();
        eye.setTranslation(new Vector3d(0, 0, 10));
        Node5 view = new Node5(null, Orientation.PERSPECTIVE, 200, 200, 0.01, eye);
        HandleState state = new HandleState();
        state.setFrame(new FaceAnalyzer());
        PickResult2 result = new AxisHandle(state.getFrame(), 1f).pick(state, view, new AngularPoint(105, 100),
                new AngularPoint(110, 100), true, true, true);
        assertEquals("X", state.axisName);
        assertEquals(0.5, result.transform.m03, 1e-6);
        assertEquals(0, result.transform.m13, 1e-9);
        assertEquals(result.transform, state.getTransform());

        BranchGroup axes = AxisHandle.buildAxes(state.getFrame(), 2, new Color3f2(), new Color3f2(), new Color3f2(), true,
                true, true, "X", view);
        TransformGroup scaled = (TransformGroup) axes.getChild(0);
        assertEquals(9, scaled.numChildren());
        assertEquals("X", ((Shape3D) scaled.getChild(0)).getUserData());
    }
}
