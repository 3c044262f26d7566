package unnamed;

/** A node that exports its snapshot (a {@link Bundle}) for tree tables, and tells whether it has content and how it relates to another node. */
public interface Exportable {
    /** The bundle holding this node (a tree node adds the bundles of its children); {@code complete}: seal it. */
    default Bundle export(boolean complete) {
        Bundle bundle = new Bundle();
        bundle.add(new NodeTransferable(this));
        if (complete)
            bundle.seal();
        return bundle;
    }

    /** True when the node's bundle has child bundles. */
    default boolean hasContent() {
        return !export(false).isEmpty();
    }

    /** True when {@code other} is this node or lies below it. */
    default boolean includes(Exportable other) {
        return export(false).contains(other);
    }

    /** Whether the file the node stands for exists; by default, whether it has content. */
    default boolean fileExists() {
        return hasContent();
    }

    /** Whether {@code other} is a node of the same kind: of the same class. */
    default boolean isSameKind(Exportable other) {
        return other != null && other.getClass() == getClass();
    }

    /** Whether {@code other} can stand with this node; by default when it is of the same kind. */
    default boolean isCompatibleKind(Exportable other) {
        return isSameKind(other);
    }

    /** True when one of the two nodes includes the other. */
    default boolean overlaps(Exportable other) {
        return includes(other) || other.includes(this);
    }
}
