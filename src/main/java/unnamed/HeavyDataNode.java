package unnamed;

import java.util.ArrayList;
import java.util.List;

import annotations.NonNull;

public class HeavyDataNode extends Node4 {

    private final List<ViewBase> viewers = new ArrayList<>();

    public HeavyDataNode() {
        this.setActive(false);
    }

    public HeavyDataNode(By file) {
        super(file);
    }

    public HeavyDataNode(HeavyDataNode other) {
        super(other);
    }

    /** A cursor on the child nodes. */
    public NodeCursor children() {
        return new NodeCursor(getChildren());
    }

    /** The views attached to this node. */
    public List<ViewBase> getViewers() {
        return viewers;
    }

    /** The first attached view of {@code type}, or null. */
    public <T extends ViewBase> T getView(Class<T> type) {
        for (ViewBase view : viewers)
            if (type.isInstance(view))
                return type.cast(view);
        return null;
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
