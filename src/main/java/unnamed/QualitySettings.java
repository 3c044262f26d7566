/*
 * Holds one set of render quality choices (quality level, texture detail, antialiasing and two
 * cache limits) and moves them between a settings file, the live renderer state in
 * RenderSettings2, CacheSizes and Component2, and two static snapshots. loadSettings is the entry
 * point: it snapshots the live state as both defaults and saved settings, overlays the saved copy
 * from the file, lowers static caps according to the JVM heap size, then pushes the saved copy to
 * the renderer. Getters clamp stored values to those static caps, so a stored value can read back
 * lower on a small heap. A global override flag keeps every instance from changing the renderer.
 */
package unnamed;

import annotations.NonNull;

import app.opencl.ClContext;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Quality settings of one instance, plus the static, memory-based caps that apply to all of them.
 * Settings can be read from and written to a settings file.
 */
public class QualitySettings {
    
    private static final String tableString18;
    private static final String tableString24;
    private static final String tableString11;
    private static final String tableString25;
    private static final String tableString19;
    private static final String tableString32;
    
    /**
     * Fallback used when a quality entry in the settings file cannot be parsed as a Quality.
     */
    public static final Quality defaultQuality = Quality.MEDIUM;
    
    @NonNull
    private Quality quality = defaultQuality;
    
    /**
     * Ceiling applied by getQuality; detectMemoryTier lowers it to MEDIUM on small heaps.
     */
    public static Quality lowMemoryQuality = Quality.HIGH;
    
    private Detail textureDetail = Detail.VERY_LOW;
    
    /**
     * Ceiling applied by getTextureDetail; detectMemoryTier can lower it to LOW or VERY_LOW.
     */
    public static Detail lowMemoryTexture = Detail.MEDIUM;
    
    /**
     * Ceiling for fallbackTexture; detectMemoryTier lowers it to VERY_LOW below the HIGH memory
     * threshold, and each new instance starts its fallback from the value it holds at that moment.
     */
    private static Detail defaultTexture = Detail.MEDIUM;
    
    private Detail fallbackTexture = defaultTexture;
    
    /**
     * Only detectMemoryTier writes these two flags, and it only clears them, so once a small heap
     * turns them off nothing in this class turns them back on.
     */
    private static boolean shadowsEnabled = true;
    private static boolean effectsEnabled = true;
    
    /**
     * Start from the live cache sizes; every constructor then overwrites them through assign or
     * copyFrom.
     */
    public int primaryLimit = CacheSizes.get(false);
    public int secondaryLimit = CacheSizes.get(true);
    
    public boolean antialiasing = false;
    
    /**
     * Both snapshots stay null until loadSettings runs; readSettingsFile, applySettings and
     * writeSettings all expect that order.
     */
    private static QualitySettings defaultSettings;
    private static QualitySettings savedSettings;
    
    /**
     * Atomic so that a flag set on one thread is seen by any thread that later calls applySettings
     * or loadSettings.
     */
    private static final AtomicBoolean overrideFlag = new AtomicBoolean(false);
    
    // The getters below cap the stored value at the current memory-based limit.
    public Quality getQuality() {
        if (quality.exceeds(lowMemoryQuality)) {
            return lowMemoryQuality;
        }
        return quality;
    }
    
    public Detail getTextureDetail() {
        if (textureDetail.exceeds(lowMemoryTexture)) {
            return lowMemoryTexture;
        }
        return textureDetail;
    }
    
    /**
     * Clamped against defaultTexture rather than lowMemoryTexture, so it follows the heap check
     * made at the HIGH threshold.
     */
    public Detail getFallbackTexture() {
        if (fallbackTexture.exceeds(defaultTexture)) {
            return defaultTexture;
        }
        return fallbackTexture;
    }
    
    public static boolean isShadowsEnabled() {
        return shadowsEnabled;
    }
    
    public static boolean isEffectsEnabled() {
        return effectsEnabled;
    }
    
    public QualitySettings() {
        // The no-argument form copies whatever the renderer currently shows, not the saved or
        // default snapshot.
        copyFrom(createFromHardware());
    }
    
    public QualitySettings(Quality quality, Detail textureDetail, boolean antialiasing, int primaryLimit, int secondaryLimit) {
        assign(quality, textureDetail, antialiasing, primaryLimit, secondaryLimit);
    }
    
    public QualitySettings(QualitySettings source) {
        copyFrom(source);
    }
    
    public final void assign(Quality quality, Detail textureDetail, boolean antialiasing, int primaryLimit, int secondaryLimit) {
        this.quality = quality;
        this.textureDetail = textureDetail;
        this.antialiasing = antialiasing;
        this.primaryLimit = primaryLimit;
        this.secondaryLimit = secondaryLimit;
    }
    
    public final void copyFrom(QualitySettings source) {
        assign(source.quality, source.textureDetail, source.antialiasing, source.primaryLimit, source.secondaryLimit);
    }
    
    /**
     * Compares the five persisted fields; fallbackTexture takes no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof QualitySettings) {
            QualitySettings settings = (QualitySettings) o;
            if (this.textureDetail != settings.textureDetail) {
                return false;
            }
            if (this.quality != settings.quality) {
                return false;
            }
            if (this.antialiasing != settings.antialiasing) {
                return false;
            }
            if (this.primaryLimit != settings.primaryLimit) {
                return false;
            }
            return this.secondaryLimit == settings.secondaryLimit;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Pushes the saved snapshot to the renderer (if loaded) and then returns a fresh snapshot of
     * the live state, so the result reflects any caps and the override flag rather than the stored
     * fields themselves.
     */
    public static QualitySettings getSavedSettings() {
        if (savedSettings != null) {
            savedSettings.applySettings(false);
        }
        return createFromHardware();
    }
    
    /**
     * Same pattern as getSavedSettings, using the snapshot taken before the settings file was
     * read.
     */
    public static QualitySettings getDefaultSettings() {
        if (defaultSettings != null) {
            defaultSettings.applySettings(false);
        }
        return createFromHardware();
    }
    
    public static void loadDefaults() {
        loadSettings(null);
    }
    
    /**
     * Order matters: the snapshots must exist before the file is parsed into savedSettings, and
     * the memory caps must be set before applySettings so its getters clamp against them. A null
     * userDir still builds both snapshots and runs the memory check.
     */
    public static void loadSettings(Path userDir) {
        defaultSettings = createFromHardware();
        savedSettings = createFromHardware();
        readSettingsFile(userDir);
        detectMemoryTier();
        if (!QualitySettings.isOverridden()) {
            savedSettings.applySettings(false);
        }
    }
    
    /**
     * Returns false for a null directory or a read or parse failure, and true when the file is
     * absent. Lines parsed before a failure stay applied to savedSettings.
     */
    protected static boolean readSettingsFile(Path userDir) {
        boolean success = true;
        if (userDir == null) {
            return false;
        }
        File settingsFile = userDir.resolve(stringTable[10]).toFile();
        if (settingsFile.exists()) {
            try (Scanner scanner = new Scanner(settingsFile)) {
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    savedSettings.parseLine(line);
                }
            } catch (FileNotFoundException | NumberFormatException e) {
                Log.logger.debug(Log.describe(e));
                success = false;
            }
        }
        return success;
    }
    
    /**
     * The four checks are independent and run from the highest threshold down, so the lowest
     * threshold the heap falls under decides the final texture cap; for example, a heap below both
     * LOW and VERYLOW first sets LOW and then VERY_LOW.
     */
    protected static void detectMemoryTier() {
        float maxMemory = getMaxMemoryGb();
        float softMemory = MemoryThreshold.HIGH.gigabytes();
        // Logs the heap size twice: formatted in gigabytes and as a byte count rebuilt as
        // maxMemory times 1024 cubed.
        Log.logger.info(stringTable[16] + new DecimalFormat(stringTable[29]).format(maxMemory) + stringTable[5] +
            stringTable[1] + (long) (maxMemory * 1024 * 1024 * 1024) + stringTable[7]);
        if (maxMemory < softMemory) {
            Log.logger.info(stringTable[15] + String.format(stringTable[27], MemoryThreshold.HIGH.gigabytes())
                + stringTable[22]);
            lowMemoryQuality = Quality.HIGH;
            Log.logger.info(stringTable[8]);
            defaultTexture = Detail.VERY_LOW;
        }
        if (maxMemory < MemoryThreshold.MEDIUM.gigabytes()) {
            Log.logger.info(stringTable[20]);
            lowMemoryQuality = Quality.MEDIUM;
            Log.logger.info(stringTable[30]);
            shadowsEnabled = false;
            Log.logger.info(stringTable[3]);
            effectsEnabled = false;
        }
        if (maxMemory < MemoryThreshold.LOW.gigabytes()) {
            Log.logger.info(stringTable[21]);
            lowMemoryTexture = Detail.LOW;
        }
        if (maxMemory < MemoryThreshold.VERYLOW.gigabytes()) {
            Log.logger.info(stringTable[9]);
            lowMemoryTexture = Detail.VERY_LOW;
        }
        // Alternate renderer limits are enabled only when the heap reaches the HIGH threshold, the
        // same test that leaves lowMemoryQuality and defaultTexture untouched.
        RenderSettings2.useAltLimits = maxMemory >= softMemory;
    }
    
    public static float getMaxMemoryGb() {
        // Divides by 2^30 bytes, so a 4294967296-byte maximum heap gives 4.0.
        return (float) Runtime.getRuntime().maxMemory() / 1.0737418E09F;
    }
    
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }
    
    public static float getAverageFrameTime() {
        return ClContext.getInstance().getAverageFrameTime();
    }
    
    public static long getUsedBytes() {
        return ClContext.getInstance().getUsedBytes();
    }
    
    public static long getFreeBytes() {
        return ClContext.getInstance().getFreeBytes();
    }
    
    /**
     * Texture detail is inferred from renderer flags, mirroring applySettings: after applying
     * MEDIUM, debugOverlay, showTooltips and autoSave are all true, so this returns MEDIUM again;
     * with only the first two set it returns LOW, and otherwise VERY_LOW.
     */
    public static QualitySettings createFromHardware() {
        Quality quality = RenderSettings2.getQuality();
        Detail textureDetail = Detail.VERY_LOW;
        if (RenderSettings2.debugOverlay && RenderSettings2.showTooltips) {
            if (RenderSettings2.autoSave) {
                textureDetail = Detail.MEDIUM;
            } else {
                textureDetail = Detail.LOW;
            }
        }
        int primary = CacheSizes.get(false);
        int secondary = CacheSizes.get(true);
        boolean aa = Component2.antialiasing;
        return new QualitySettings(quality, textureDetail, aa, primary, secondary);
    }
    
    /**
     * Under override the renderer is left as is, yet a true argument still refreshes savedSettings
     * from the live state; the flag only copies into that snapshot and does not write a file here.
     */
    public void applySettings(boolean writeToFile) {
        if (isOverridden()) {
            Log.logger.warn(stringTable[4]);
        } else {
            Detail td = getTextureDetail();
            // Both flag pairs are set from the clamped detail, so a capped instance drives the
            // renderer at the capped level.
            RenderSettings2.showTooltips = RenderSettings2.debugOverlay = td.isAtLeast(Detail.LOW);
            RenderSettings2.compactView = RenderSettings2.autoSave = td.isAtLeast(Detail.MEDIUM);
            RenderSettings2.setQuality(getQuality());
            CacheSizes.set(false, primaryLimit);
            CacheSizes.set(true, secondaryLimit);
        }
        if (writeToFile && savedSettings != null) {
            savedSettings.copyFrom(createFromHardware());
        }
    }
    
    /**
     * Expects exactly one key=value pair per line; a line with no '=' or with more than one is
     * skipped. Keys are trimmed and matched case-insensitively, but values are passed untrimmed,
     * so "primaryLimit= 5" makes Integer.parseInt throw NumberFormatException, which ends the file
     * read.
     */
    void parseLine(String line) {
        String[] parts = line.split(stringTable[17]);
        if (parts.length != 2) {
            return;
        }
        String val = parts[1];
        String key = parts[0].trim().toUpperCase();
        if (key.equals(stringTable[14])) {
            // An unparseable name falls back to defaultQuality.
            quality = CollectionUtil.parseEnum(Quality.class, val, defaultQuality);
        } else if (key.equals(stringTable[23])) {
            textureDetail = CollectionUtil.parseEnum(Detail.class, val, Detail.VERY_LOW);
        } else if (key.equals(stringTable[0])) {
            // For "primaryLimit=256" the key becomes "PRIMARYLIMIT" and the limit becomes 256.
            primaryLimit = Integer.parseInt(val);
        } else if (key.equals(stringTable[13])) {
            secondaryLimit = Integer.parseInt(val);
        } else if (key.equals(stringTable[6])) {
            antialiasing = Boolean.parseBoolean(val);
        }
    }
    
    /**
     * Writes a timestamped header and then only the fields that differ from the default snapshot,
     * or all of them if no defaults were taken, so reading the file back on top of a fresh
     * snapshot restores the same values. The written keys match the parse keys after upper-casing.
     */
    void writeSettings(@NonNull PrintWriter writer) {
        writer.println(stringTable[31] + new SimpleDateFormat().format(new Date()));
        if (defaultSettings == null || defaultSettings.quality != quality) {
            // name() is written so that parseEnum can read it back.
            writer.println(stringTable[26] + quality.name());
        }
        if (defaultSettings == null || defaultSettings.textureDetail != textureDetail) {
            writer.println(stringTable[2] + textureDetail);
        }
        if (defaultSettings == null || defaultSettings.antialiasing != antialiasing) {
            writer.println(stringTable[33] + antialiasing);
        }
        writer.println("");
        if (defaultSettings == null || defaultSettings.primaryLimit != primaryLimit) {
            writer.println(stringTable[28] + primaryLimit);
        }
        if (defaultSettings == null || defaultSettings.secondaryLimit != secondaryLimit) {
            writer.println(stringTable[12] + secondaryLimit);
        }
    }
    
    public static boolean isOverridden() {
        return overrideFlag.get();
    }
    
    public static void clearOverride() {
        overrideFlag.set(false);
    }
    
    public static void setOverride() {
        overrideFlag.set(true);
    }
    
    
    /**
     * Indices 0 to 33; several entries are fixed keys shared by parseLine and writeSettings and
     * are assigned at the end of the static block.
     */
    private static final String[] stringTable;
    
    // Decodes the string table from two packed blocks. The first chunk of each block has a fixed
    // length, every later chunk is prefixed by its length; each block uses its own XOR key.
    static {
        String[] decoded = new String[34];
        // Pre-filling keeps every slot non-null whatever the decoding loop produces.
        java.util.Arrays.fill(decoded, "");
        int offset = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 12;
        int position = -1;
        int key = 54;
        boolean lastBlock = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that cycles
                // every seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[offset++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block starts with its own first-chunk length and key; lastBlock stops the
            // loop once that block is used up.
            packed = "";
            packedLength = packed.length();
            chunkLength = 19;
            position = -1;
            key = 40;
            lastBlock = true;
        }
        stringTable = decoded;
        // The file name, separator and keys are set after decoding, so these entries do not depend
        // on the packed data.
        stringTable[10] = "quality.properties";
        stringTable[17] = "=";
        stringTable[14] = "QUALITY";
        stringTable[23] = "TEXTUREDETAIL";
        stringTable[0] = "PRIMARYLIMIT";
        stringTable[13] = "SECONDARYLIMIT";
        stringTable[6] = "ANTIALIASING";
        stringTable[26] = "quality=";
        stringTable[2] = "textureDetail=";
        stringTable[33] = "antialiasing=";
        stringTable[28] = "primaryLimit=";
        stringTable[12] = "secondaryLimit=";
        tableString18 = stringTable[18];
        tableString19 = stringTable[19];
        tableString32 = stringTable[32];
        tableString25 = stringTable[25];
        tableString24 = stringTable[24];
        tableString11 = stringTable[11];
    }
}
