package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/** Recreates saved items from their header (the item's type name) and their text or binary form. */
public final class DiagramLoader {
    private DiagramLoader() {
    }

    /** The item whose text lines (header first) are given, or null when its type is unknown. */
    public static Item parseItem(List<String> lines, AppContext3 pipeline) {
        if (lines.isEmpty()) return null;
        try {
            final Item item = create(lines.get(0), pipeline);
            item.loadFromLines(lines, null);
            return item;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    /** Reads an item written by {@link Item#writeItem}: its header, then its data. */
    public static Item loadItem(DataInputStream in, AppContext3 pipeline, String mark, String delimiter, boolean notify) throws IOException {
        final String header = in.readUTF();
        final Item item;
        try {
            item = create(header, pipeline);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IOException(header, e);
        }
        if (!item.load(in, mark, delimiter)) throw new IOException(header);
        return item;
    }

    static Item create(String header, AppContext3 pipeline) throws ReflectiveOperationException {
        final java.lang.reflect.Constructor<? extends Item> c = Class.forName(Item.class.getPackageName() + "." + header.trim()).asSubclass(Item.class).getDeclaredConstructor();
        c.setAccessible(true);
        final Item item = c.newInstance();
        item.pipeline = pipeline;
        return item;
    }
}
