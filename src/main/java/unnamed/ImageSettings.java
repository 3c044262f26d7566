/*
 * Holds a mutable set of public options, each preset in its declaration or in the constructor,
 * plus one static limit that getLimit and setLimit share across every instance and caller.
 */
package unnamed;

public class ImageSettings {
    public boolean useCache;
    public boolean verbose;
    public boolean debug;
    public boolean fastMode;
    public boolean strict;
    public boolean enabled;
    public boolean visible;
    public double scale;
    public String label;
    public boolean trimEdges;
    public boolean keepRaw;
    public boolean autoScale;
    public boolean dryRun;
    public boolean smooth;
    public boolean clipped, reversed, flipped, padded;
    public int tileWidth;
    public int maxValue;
    public int tileSize;
    public boolean useColor;
    public boolean interlaced;
    public int bufferSize;
    public boolean sorted;
    public boolean compressed;
    public int retries;
    // the options of the OptionsDialog, preset as the dialog first shows them
    public boolean disableOthers, blueOption, plainOption, clearedOption, hintedOption, blackOption, blueExtraOption,
            keptOption, detailedOption, extraOption, sizeOption, dependentOption, countEnabled;
    public boolean preselectedOption = true, textEnabled = true, checkedOption = true, tippedOption = true,
            parentOption = true, bufferOption = true, bufferSizeEnabled = true;
    public int size = 512, largeBufferSize = 8192, count = 74, byteValue = 255;
    public String text = "";
    public double angle;
    private static final String TAG = "";
    /**
     * Static, so a setLimit call changes the value every instance and caller sees; it is 10000
     * until first set.
     */
    private static int limit = 10000;

    public static int getLimit() {
        return limit;
    }

    public static void setLimit(int limit) {
        ImageSettings.limit = limit;
    }

    /**
     * Fields this body does not assign keep their declared initializers or, lacking one, Java
     * defaults: angle is 0.0 and the options on the first preset line are false.
     */
    public ImageSettings() {
        useCache = false;
        debug = false;
        verbose = false;
        fastMode = false;
        strict = false;
        // The chained assignment sets enabled first, then visible, both to true.
        visible = enabled = true;
        scale = 0.;
        label = TAG;
        trimEdges = true;
        autoScale = true;
        keepRaw = true;
        dryRun = false;
        smooth = true;
        clipped = false;
        reversed = false;
        flipped = false;
        padded = false;
        tileWidth = 1024;
        // Written in hex: 0xff is 255 and 0x1000 is 4096, the same value bufferSize gets.
        maxValue = 0xff;
        tileSize = 0x1000;
        useColor = true;
        interlaced = false;
        bufferSize = 0x1000;
        sorted = false;
        compressed = false;
        retries = 0;
    }
}
