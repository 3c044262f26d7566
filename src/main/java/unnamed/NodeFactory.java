package unnamed;

import org.jogamp.java3d.Node;

/** Builds a Java3D node of a given type and brings an existing one up to date. */
public interface NodeFactory<T extends Node> {
    Class<? extends Node> getNodeType();

    T buildNode();

    void updateNode(T node);
}
