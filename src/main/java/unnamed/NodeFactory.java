package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

/** Builds a Java3D node of a given type and brings an existing one up to date. */
public interface NodeFactory<T extends Node> {
    Class<? extends Node> getNodeType();

    T buildNode();

    void updateNode(T node);

    /** A detachable branch group called {@code name} whose children can be read, added and removed while live. */
    static BranchGroup createBranchGroup(String name, boolean pickable) {
        BranchGroup group = new BranchGroup();
        prepare(group, name, pickable);
        group.setCapability(BranchGroup.ALLOW_DETACH);
        return group;
    }

    /** A transform group called {@code name} whose children can be read, added and removed while live. */
    static TransformGroup createTransformGroup(String name, boolean pickable) {
        TransformGroup group = new TransformGroup();
        prepare(group, name, pickable);
        return group;
    }

    private static void prepare(Group group, String name, boolean pickable) {
        group.setName(name);
        group.setPickable(pickable);
        group.setCapability(Group.ALLOW_CHILDREN_READ);
        group.setCapability(Group.ALLOW_CHILDREN_WRITE);
        group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
    }
}
