package unnamed;

import annotations.NonNull;

public class HeavyDataNode extends Node4 {

    public HeavyDataNode() {
        this.setActive(false);
    }

    public HeavyDataNode(By file) {
        super(file);
    }

    public HeavyDataNode(HeavyDataNode other) {
        super(other);
    }

    @Override
    public HeavyDataNode copy() {
        return new HeavyDataNode(this);
    }

    @Override
    @NonNull
    public Kind getDataKind() {
        return Kind.ALLNODE_HEAVY_DATA;
    }
}
