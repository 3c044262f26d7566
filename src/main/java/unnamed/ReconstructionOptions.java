/*
 * Holds a mutable bundle of reconstruction settings, mostly public fields that callers read and
 * write directly, with defaults coming from field initializers and the constructor. A default
 * level is paired with a map from lower-cased keyword prefixes to levels, and findLevel picks the
 * level for a path from that map, falling back to the default. The default directory is built from
 * a string that a static initializer assigns once, before any instance is created.
 */
package unnamed;

import geometry.AngularPoint;
import app.image.ExportOrigin;
import app.image.ScaleMode;
import app.image.TransformRequest;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ReconstructionOptions {
    public boolean enabled;
     private int level;
    // keyword prefixes (lower case) mapped to their levels
     private final Map<String, Integer> keywordLevels = new HashMap<>();
     public Block bounds;
     public double ratio;
     public FilterType filterType = TransformRequest.octreeFilterPointQuality;
     public boolean smoothing;
    public float minX;
    public float minY;
     public int startIndex;
     public int endIndex;
     public int stepCount;
     public int threadCount ;
    public int searchRadius;
    public ExportOrigin pointFilter = ScaleMode.defaultOrigin;
     public boolean keepNormals;
     public boolean keepColors ;
     public long maxCacheSize ;
     public long maxFileSize;
    public int maxPoints = maxPointsDefault;
    /**
     * Evaluated per instance; class static initialization, including the block that assigns
     * resourceName, has completed before any constructor runs, so the string is already set here.
     */
    public Path directory = Paths.get(resourceName);
    public Path outputPath;
     public int retryCount;
     public PointFormat cache;
     public Options colorMap;
     public Consumer<String> logger;
     public Predicate<Candidate> filterPredicate;
     public String label;
     public int iterationLimit;
     public AngularPoint settings;

    public List<DataSetLoader> items;
     public String name;
     public Date lastModified;
     public short mode;
     public IndexType status;

    public ReconstructionOptions() {
        iterationLimit =500;
        filterPredicate=null;

        searchRadius =100*2;

        smoothing=true;

        keepNormals = true;

        keepColors=true;

        // A no-op consumer, so logger.accept can be called without first checking for null.
        logger=s -> {};
        mode=0;
        status= IndexType.UNDEFINED;
        lastModified=null;
        // 2147483648 is 2^31, one past Integer.MAX_VALUE, so it must be a long literal; the next
        // line gives 5 * 1024 * 1024 = 5242880.
        maxCacheSize=2147483648L;
        maxFileSize=5L*1024*1024;
    }

       public static final float smallStep=3e-3f;
    public static final float tinyStep=1e-3f;
    private static final int maxPointsDefault = 2500;

    public int getLevel() {
        return level;
    }

        private static final String resourceName;

        // decodes resourceName
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int key = 114;
            int phase;
            // A one-character array starts straight in the transform branch; any other length
            // starts in the bound check, so an array of length 0 exits at once without touching
            // the buffer.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char original = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 126;
                                break;
                            case 1:
                                mask = 2;
                                break;
                            case 2:
                                mask = 112;
                                break;
                            case 3:
                                mask = 85;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 111;
                                break;
                            default:
                                mask = 75;
                                break;
                        }
                        // Each character is XORed with key ^ mask, where the mask cycles through
                        // seven values by position % 7; the inner loop always breaks after one
                        // character because key is non-zero, so control returns to the bound check
                        // between characters.
                        target[index] = (char) (original ^ (currentKey ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        index = key;
                    }
                    phase = 1;
                    continue;
                }
                // Once every position has been transformed, the buffer becomes the interned field
                // value and the loop ends.
                if (limit <= position) {
                    resourceName = new String(buffer).intern();
                    break;
                }
                phase = 0;
            }
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * If CollectionUtil.isEmpty reports the key empty, nothing is stored and null is returned;
         * otherwise the key is stored lower-cased and HashMap.put returns the previous level for
         * that key, or null if there was none.
         */
        public Integer putKeywordLevel(String key, int value) {
            return CollectionUtil.isEmpty(key) ? null : keywordLevels.put(key.toLowerCase(), value);
        }

        // level of the first keyword that prefixes the lower-cased path, else the default level
        public int findLevel(String path) {
            if (!CollectionUtil.isEmpty(path)) {
                for (Map.Entry<String, Integer> entry : keywordLevels.entrySet()) {
                    // Keys are stored lower-cased, so lower-casing the path makes the match
                    // case-insensitive: after putKeywordLevel("Data", 3), findLevel("DATA/scan")
                    // tests "data/scan" against "data" and returns 3. If several keys prefix the
                    // path, HashMap iteration order decides which level is returned.
                    if (!path.toLowerCase().startsWith(entry.getKey())) continue;
                    return entry.getValue();
                }
            }
            return this.level;
        }

}
