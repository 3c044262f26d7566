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
    private static final String TAG = "";
    private static int limit = 10000;

    public static int getLimit() {
        return limit;
    }

    public static void setLimit(int limit) {
        ImageSettings.limit = limit;
    }

    public ImageSettings() {
        useCache = false;
        debug = false;
        verbose = false;
        fastMode = false;
        strict = false;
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
