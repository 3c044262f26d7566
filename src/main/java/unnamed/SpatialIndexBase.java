package unnamed;

import annotations.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import geometry.Point3;
import geometry.Vector3;

import org.apache.poi.ss.formula.eval.NotImplementedException;

/**
 * Abstract class for data structure on top of the spatial index.
 */
public abstract class SpatialIndexBase extends Counter {

    public static final String defaultName;
    
    /* =============================================================== Fields ============================================================== */

    /**
     * Type of the spatial index.
     */
    public static IndexType indexType;
    /**
     * Name of the spatial index.
     */
    protected String name = texts[9];

    public static final int KIND_PRIMARY = 1;
    public static final int KIND_SECONDARY = 2;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;
    
    /**
     * Mapping from names to an entry.
     */
    protected Map<String, IndexEntry> entries;

    /* =============================================================== Read-Only Fields ============================================================== */

    /**
     * Resource names.
     */
    private static String[] resourceNames;

    private static final String[] texts;

    /* =============================================================== Constructors ============================================================== */

    /** 
     * Default constructor.
     */
    public SpatialIndexBase() {

        this.entries = new HashMap<String, IndexEntry>();
    }
    
    /* =============================================================== Getters ============================================================== */
    
    /**
     * The name of the spatial index.
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets entry of the given name.
     * @param entryName name of entry
     * @return entry
     */
    protected IndexEntry getEntry(String entryName) {

        return this.entries.get(entryName);
    }

    /**
     * Provides the root node of this spatial index. 
     * 
     * @return the root node
     */
    public abstract Account getRootNode();

    /**
     * Returns the root node.

     * @return the root node
     */
    @Deprecated
    public Account getRootNodeLegacy() {
        return getRootNode();
    }

    /**
     * Reset the index.
     */
    public abstract void reset();
    
    /**
     * Get name of this type of spatial index.
     * @return name of spatial index type
     */
    public abstract String getTypeName();

    /**
     * Tells whether the index is loaded.
     * @return state flag of this index
     */
    public abstract boolean isLoaded();

    /**
     * Gets geometry tree with all elements.
     * @return  tree carrying all geometric elements
     */
    @Deprecated
    public abstract Geometry3 getLegacyTree();

    /* =============================================================== Setters ============================================================== */
    
    /**
     * Loads the entries for the spatial index from the lists.
     * @param innerEntries
     *            the input entries
     * @param leafEntries
     *            the leaf entries
     * @param addLeafNodes
     *            the list in which leaf nodes should be added
     * @param keyFilter
     *            whether to filter keys
     * @param miscFlags
     *            integer flags
     * @param keyFunction
     *            the key function
     * @param limit
     *            the limit value
     */
    public abstract void loadEntries(List<Element2> innerEntries, List<Element2> leafEntries, List<Candidate> addLeafNodes, boolean keyFilter, int miscFlags, Function<? super Candidate, Candidate> keyFunction, int limit);

    /**
     * Build item.
     * 
     * @return new item
     */
    public abstract Candidate buildItem(Point3 point, Vector3 vector, double start, double end, float d1, boolean b1, int m, int triangle, Candidate2 container, boolean filter, List<Element2> path, CombineMode combineMode, List<Element2> pathPoints, Predicate<Candidate> hashFilter);
    
    /**
     * Register a progress listener; not implemented here.
     * 
     * @param listener the listener
     * @return never returns normally
     */
    public boolean addProgressListener(@Nullable Consumer<Float> listener) {
        
        throw new NotImplementedException(texts[8]);
    }
    
    /* =============================================================== Behavior ============================================================== */

    /**
     * Saves the index file.
     * @param pathToFile where to save the file
     * @return  whether the save was successful
     * @throws IOException Error upon writing file
     */
    public boolean save(Path pathToFile) throws IOException {

        return saveToFile(pathToFile, this.entries);
    }

    /**
     * Saves the entries to a file.
     * @param dmdPath
     *            pathToFile where to save file
     * @param entries
     *            entries that is to be stored in file.
     * @return  whether it is successful
     * @throws IOException Error upon writing file 
     */
    public static boolean saveToFile(Path dmdPath, Map<String, IndexEntry> entries) throws IOException {
        String[] resourceNames = SpatialIndexBase.getResourceNames();

        // create the directory if it does not exist
        File pathFile = dmdPath.toFile();
        if (!(pathFile.exists() && pathFile.isDirectory()) && !pathFile.mkdirs()) {
            return false;
        }

        // create new file
        File dmdFile = dmdPath.resolve(texts[10]).toFile();

        if (!dmdFile.exists() && !dmdFile.createNewFile()) {
                return false;
        }

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(dmdFile))) {

            // sorted iteration over entries
            List<String> entryNames = new ArrayList(entries.keySet());
            Collections.sort(entryNames);

            Iterator<String> iterator = entryNames.iterator();
            // without resource names the first entry is taken without a hasNext check
            boolean checkNext = resourceNames != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                String fileName = iterator.next();
                Integer timeStamp = entries.get(fileName).id;

                // need trailing newline!
                String line = fileName + texts[0] + timeStamp + "\n";

                writer.write(line);
            }
            return true;
        }
    }

    /**
     * Gets the id stored for the given file.
     * @param fileName file name
     * @return id, or -1 if there is no entry
     */
    public int getEntryId(String fileName) {

        return this.entries.getOrDefault(fileName, new IndexEntry(-1, "")).id;
    }
    
    /**
     * Sets resource names.
     * @param resourceNames names of resources
     */
    public static void setResourceNames(String[] resourceNames) {
        SpatialIndexBase.resourceNames = resourceNames;
    }
    
    /**
     * Standard getter for hidden resource names
     * @return  the resource names used in this class
     */
    public static String[] getResourceNames() {

        return resourceNames;
    }

    // decodes the text table
    static {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        String[] names = new String[1];
        int offset = -1;
        setResourceNames(names);
        int mask = 114;
        boolean secondPart = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 52;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (mask ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else if (!secondPart) {
                data = "";
                dataLength = "".length();
                chunkLength = '\r';
                offset = -1;
                mask = 62;
                secondPart = true;
            } else {
                break;
            }
        }
        texts = decoded;
        texts[0] = ";";
        texts[10] = "index.dmd";
        defaultName = texts[11];
        indexType = IndexType.SPATIALINDEX;
        String[] header = new String[7];
        header[0] = texts[1];
        header[1] = texts[2];
        header[2] = texts[3];
        header[3] = texts[7];
        header[4] = texts[5];
        header[5] = texts[4];
        header[6] = texts[6];

        headers = header;
    }
    
    protected static final String[] headers;
}
