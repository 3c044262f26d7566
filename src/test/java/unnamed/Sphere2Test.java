package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Transform;

/** The sphere measurement item. */
class Sphere2Test {

    private static Sphere2 sphere(double x, double y, double z, double r) {
        Sphere2 s = new Sphere2(null, null);
        s.setCenter(new Point3(x, y, z));
        s.setRadius(r, false);
        return s;
    }

    @Test
    void textFormRoundTripsCentreAndRadius() {
        Sphere2 s = sphere(1, 2, 3, 2);
        assertEquals(4 * Math.PI * 4, s.surfaceArea(false), 1e-9);
        assertEquals(4 * Math.PI * 8 / 3, ((UnitValue<?>) s.getValue(SphereMeasure.VOLUME)).getValue(), 1e-9);

        Sphere2 read = new Sphere2(null, null);
        read.readData(s.writeData(), new Catalog(null));

        assertTrue(read.isDefined());
        assertEquals(new Point3(1, 2, 3), read.getCenter());
        assertEquals(2.0f, read.getRadius(false));
        // a volume sets the radius back
        assertTrue(read.setValue(SphereMeasure.VOLUME, new UnitValue<>(VolumeKind.METRE3, 4 * Math.PI / 3), false));
        assertEquals(1.0f, read.getRadius(false), 1e-6f);
    }

    @Test
    void twoClicksPlaceCentreAndRadius() {
        Transform eye = new Transform();
        eye.setIdentity();
        eye.setTranslation(new Vector3d(0, 0, 10));
        Node5 view = new Node5(null, Orientation.PERSPECTIVE, 200, 200, 0.01, eye);
        Sphere2 s = new Sphere2(null, null);
        assertTrue(s.needsPlacement(null, view));

        s.makeMeasurePoint(null, view, new Location(0, 0, 0), null, null, false);
        s.makeMeasurePoint(null, view, new Location(0.5, 0, 0), null, null, false);

        assertFalse(s.needsPlacement(null, view));
        assertEquals(new Point3(0, 0, 0), s.getCenter());
        assertEquals(0.5f, s.getRadius(false), 1e-5f);
        assertTrue(s.contains(0, 0.4, 0));
        assertFalse(s.contains(0, 0.6, 0));
    }

    @Test
    void sceneGroupHoldsTheMeshAndRaysHitTheSurface() {
        Sphere2 s = sphere(1, 2, 3, 1);
        assertEquals(1280, s.toMesh().getPrimitiveCount());

        BranchGroup group = s.createBranchGroup(null);
        TransformGroup placed = (TransformGroup) group.getChild(0);
        assertInstanceOf(Shape3D.class, placed.getChild(0));
        group.compile();

        assertEquals(new Point3(1, 2, 4), s.intersectRay(new Location(1, 2, 10), new geometry.Vector3(0, 0, -1)).getPosition());
    }
}
