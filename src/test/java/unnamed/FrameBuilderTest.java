package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point3;
import geometry.Vector3;

import org.junit.jupiter.api.Test;

/** A local frame from a node's plane frames, seen from the front or from the back. */
class FrameBuilderTest {

    @Test
    void frontKeepsThePlaneFrameAndBackMirrorsIt() {
        Transform plane = new Transform();
        plane.setOrigin(new Point3(1, 2, 3));
        plane.setAxes(new Vector3(1, 0, 0), new Vector3(0, 0, 1), false, false);
        Node4 node = new Node4();
        node.planeFrames.put(1, plane);
        node.planeFrames.put(2, plane);

        Transform front = FrameBuilder.frameFor(node, "FRONT", false);
        assertEquals(new Point3(1, 2, 3), front.getOrigin());
        assertEquals(new Vector3(1, 0, 0), front.getAxisX());
        assertEquals(new Vector3(-1, 0, 0), FrameBuilder.frameFor(node, "BACK", false).getAxisX());
        assertNull(FrameBuilder.frameFor(node, "SIDE", false));
    }
}
