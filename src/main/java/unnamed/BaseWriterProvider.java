package unnamed;

import cadex.Base_Writer;

/** Provides the CAD writer used to export a model; also holds an opaque flag array. */
public abstract class BaseWriterProvider {
    private static int[] flags;

    public static int[] getFlags() {
        return flags;
    }

    /** The same flag array, as the importer sets and reads it. */
    public static void setSavedInts(int[] values) {
        flags = values;
    }

    public static int[] getSavedInts() {
        return flags;
    }

    protected abstract Base_Writer createWriter() throws InstantiationException, IllegalAccessException;
}
