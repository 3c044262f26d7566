package unnamed;

import javax.swing.JComponent;

/** An entry of an option form that creates its own component. */
public interface Option {
    JComponent createComponent();

    /** The number of columns the entry spans (-1: as the layout decides). */
    default int getSpan() {
        return -1;
    }

    /** The layout of the entry's panel, or null for its parent's. */
    default Editor getLayout() {
        return null;
    }

    /** The type of the entry. */
    default ItemType getType() {
        return Accelerator.DEFAULT_TYPE;
    }

    /** The object whose values the entry shows, or null. */
    default Accelerator getParent() {
        return null;
    }

    /** Adds the lines describing the entry, indented by {@code level}, to {@code result}; true when it added any. */
    default boolean appendDescription(java.util.List<String> result, int level) {
        result.add(TextUtil.indent(level) + getClass().getSimpleName());
        return true;
    }
}
