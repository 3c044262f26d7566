/*
 * A Node4 subtype with no state of its own that only tags itself as Kind.META_DATA. copy() goes
 * through the copy constructor, so copies keep that kind.
 */
package unnamed;

import annotations.NonNull;

public class MetaDataNode extends Node4 {

    public MetaDataNode() {
    }

    public MetaDataNode(By file) {
        super(file);
    }

    public MetaDataNode(@NonNull MetaDataNode other) {
        super(other);
    }

    @Override
    public MetaDataNode copy() {
        return new MetaDataNode(this);
    }

    @Override
    @NonNull
    public Kind getDataKind() {
        return Kind.META_DATA;
    }
}
