/*
 * Holds marker nodes and their overlay groups under one TransformGroup, so a single transform
 * moves both. The constructor builds a fixed tree: this group, one TransformGroup, and two
 * BranchGroups beneath it, one for markers and one for overlays. addItem and removeItem place or
 * detach nodes in those two branches, and getItems reads back the models that the markers carry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.ClMatrix;
import geometry.Transform;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class MarkerLayer extends BranchGroup {

    private TransformGroup transformGroup;
    private BranchGroup markerGroup;
    private BranchGroup overlayGroup;

    /**
     * The children and detach capabilities let markers change after the layer is live; being
     * unpickable keeps the layer and its subtree out of picking.
     */
    public MarkerLayer() {
        setPickable(false);
        setCapability(BranchGroup.ALLOW_DETACH);
        setCapability(Group.ALLOW_CHILDREN_READ);
        setCapability(Group.ALLOW_CHILDREN_WRITE);
        setCapability(Group.ALLOW_CHILDREN_EXTEND);
        setCapability(Group.ALLOW_BOUNDS_READ);
        setCapability(Group.ALLOW_BOUNDS_WRITE);
        setUserData("");
        transformGroup = NodeFactory.createTransformGroup("", false);
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        addChild(transformGroup);
        markerGroup = NodeFactory.createBranchGroup("", false);
        transformGroup.addChild(markerGroup);
        overlayGroup = NodeFactory.createBranchGroup("", false);
        transformGroup.addChild(overlayGroup);
    }

    /**
     * A null value yields the identity transform, because a fresh Transform3D is identity; the
     * ClMatrix overload works the same way.
     */
    public void setTransform(Transform value) {
        Transform3D transform3D = new Transform3D();
        if (value != null) {
            transform3D.set(value);
        }
        transformGroup.setTransform(transform3D);
    }

    public void setTransform(ClMatrix value) {
        Transform3D transform3D = new Transform3D();
        if (value != null) {
            transform3D.set(value);
        }
        transformGroup.setTransform(transform3D);
    }

    /**
     * Walks the marker branch by index and skips any child that is not a PointCloudNode. Each
     * PointCloudNode's user data is cast to ContourSet, so it must hold one. An empty branch
     * returns an empty list.
     */
    public List<ContourSet> getItems() {
        boolean checkBounds = true;
        List<ContourSet> result = new ArrayList<>();
        int i = 0;
        while (true) {
            if (checkBounds) {
                if (i >= markerGroup.numChildren()) {
                    return result;
                }
                checkBounds = false;
                continue;
            }
            Node child = markerGroup.getChild(i);
            if (child instanceof PointCloudNode) {
                PointCloudNode shape = (PointCloudNode) child;
                result.add((ContourSet) shape.getUserData());
            }
            i++;
            checkBounds = true;
        }
    }

    /**
     * Either argument may be null and is then skipped, so a marker can be added without an
     * overlay.
     */
    public void addItem(PointCloudNode shape, BranchGroup overlay) {
        if (shape != null) {
            markerGroup.addChild(shape);
        }
        if (overlay != null) {
            overlayGroup.addChild(overlay);
        }
    }

    /**
     * Detaches each node from whatever parent it has, so live nodes must allow detaching; null
     * arguments are ignored.
     */
    public void removeItem(PointCloudNode shape, BranchGroup overlay) {
        if (shape != null) {
            shape.detach();
        }
        if (overlay != null) {
            overlay.detach();
        }
    }
}
