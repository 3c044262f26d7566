/*
 * Abstract base for an image source tied to one settings object: it picks a loader, resolves image
 * formats and channels, applies options, and writes exported images to disk. The constructor sets
 * the loader from an explicit path or from the first file in a directory next to the settings
 * file. If there is no such file, a panorama loader or none is used. Cache calls go through `load`
 * and `loadKey` to that loader, and the assigned registry gates `loadKey` and filters the streamed
 * resources. A static table built at class initialization supplies log text, labels and the
 * directory name.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.Backing;
import app.image.CacheEntry;
import app.image.Converter;
import app.image.EntryFilter;
import app.image.EvictingCache;
import app.image.ExportOrigin;
import app.image.ImageParams;
import app.image.ImageRequest;
import app.image.LocatorLoader;
import app.image.Loader2;
import app.image.PanoramaLoader;
import app.image.PathProvider;
import app.image.Registry;

import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class ImageSource implements Loader2<Category2>, EntryFilter<Object>, Accelerator {
    private static final Loader2<Category2> emptySource;
    public static final String LABEL;
    /**
     * Channels used by `totalSize` and `totalStride` when no channels are passed: PRIMARY,
     * EXPORTABLE and SECONDARY, in that order.
     */
    private static final Category2[] DEFAULT_CHANNELS;
    /**
     * Size order walked by `findFormat`: forward tries ORIG, Z, Z2, and backward tries the
     * reverse.
     */
    protected static final ImageSize[] formats;
    /**
     * Colour-mode fallback order for `resolveFormat`: a COLOR format may fall back to GRAY, but a
     * GRAY format never climbs back to COLOR.
     */
    protected static final ColorMode[] colorSpaces;
    public static final String KEY;
    public static final String SUFFIX;
    @NonNull
    private final Candidate2 settings;
    @Nullable
    protected Path path;
    /**
     * Kept within [-1.57, 1.57] by `setAngle`.
     */
    private double angle;
    /**
     * Set once an explicit angle override is applied, and never cleared here; while true, the
     * secondary angle option is ignored.
     */
    private boolean angleSet = false;
    @Nullable
    protected Loader2<Category2> source;
    @NonNull
    private Registry mode = Registry.EMPTY;
    private static final String[] strings;

    /**
     * Fails fast on null settings, then builds the loader right away, so a source created with a
     * null path may already hold a file or panorama loader.
     */
    protected ImageSource(@NonNull Candidate2 g, @Nullable Path path) {
        this.settings = Objects.requireNonNull(g);
        loadPath(path);
    }

    @Nullable
    private Loader2<Category2> createLoader(@Nullable Path path) {
        if (path != null) {
            return LocatorLoader.open(path, this);
        } else if (!this.settings.isMissing()) {
            Path path1 = findFirstPath(this.settings);
            if (path1 != null) {
                return LocatorLoader.open(path1, this);
            } else {
                return this.settings.isPanorama() ? new PanoramaLoader(this) : null;
            }
        } else {
            return null;
        }
    }

    /**
     * Replaces the current loader even when the new one is null, so a failed lookup clears any
     * earlier source; the return value tells whether a loader is now held.
     */
    public boolean loadPath(@Nullable Path path) {
        this.setSource(this.createLoader(path));
        return this.hasSource();
    }

    public abstract ProjectionType getType();

    public boolean isCubeMap() {
        return this.getType() == ProjectionType.CUBE_MAP;
    }

    protected abstract String getName();

    @NonNull
    public Candidate2 getSettings() {
        return this.settings;
    }

    @Nullable
    public Loader2<Category2> getSource() {
        // Lazy creation: a null loader is rebuilt from the settings on every call until creation
        // succeeds, because a null result is stored again.
        return this.source != null ? this.source : (this.source = this.createLoader(null));
    }

    @Nullable
    protected Loader2<Category2> peekSource() {
        return this.source;
    }

    @Nullable
    public LocatorLoader getFileSource() {
        Loader2<Category2> source = this.getSource();
        if (source instanceof LocatorLoader locator) {
            return locator;
        } else {
            return null;
        }
    }

    protected void setSource(@Nullable Loader2<Category2> source) {
        this.source = source;
    }

    public boolean hasFileSource() {
        // This check and the two below use `peekSource`, so they report only a loader that already
        // exists and never create one.
        return this.peekSource() instanceof LocatorLoader;
    }

    public boolean hasMemorySource() {
        return this.peekSource() instanceof PanoramaLoader;
    }

    public boolean hasSource() {
        return this.peekSource() != null;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return this.path;
    }

    protected abstract long sizeOfAll(Category2[] ns);

    protected final long totalSize(Category2... ns) {
        // Sums per-channel byte sizes over the requested channels, or over `DEFAULT_CHANNELS` when
        // none are given.
        return Stream.of(this.resolveChannels(ns)).mapToLong(this::sizeOf).sum();
    }

    protected final long totalStride(Category2... ns) {
        return Stream.of(this.resolveChannels(ns)).mapToLong(this::strideOf).sum();
    }

    private Category2[] resolveChannels(Category2... ns) {
        return CollectionUtil.isEmpty(ns) ? DEFAULT_CHANNELS : ns;
    }

    @NonNull
    protected static List<File> listFiles(@Nullable Candidate2 g) {
        Path path = sidecarPath(g);
        if (!FileUtil.exists(path)) {
            return new ArrayList<>();
        } else {
            ExtensionFileType fileType = extensionFor(g.isTiled());
            return FileUtil.listFiles(path.toFile(), fileType, false);
        }
    }

    public static boolean exists(@Nullable Candidate2 g) {
        Path path = sidecarPath(g);
        return path != null && FileUtil.exists(path);
    }

    @Nullable
    private static Path sidecarPath(@Nullable Candidate2 g) {
        if (g == null) {
            return null;
        } else {
            Path path = g.getFilePath();
            return path == null ? null : path.getParent().resolve(strings[13]);
        }
    }

    @Nullable
    public static Path findFirstPath(@Nullable Candidate2 g) {
        List<File> list = listFiles(g);
        // Takes the first file in the order returned by the listing; null when the directory is
        // missing or holds no matching file.
        return list.isEmpty() ? null : list.get(0).toPath();
    }

    @Nullable
    public Path findPath() {
        return findFirstPath(this.getSettings());
    }

    protected abstract long sizeOf(Category2 n);

    protected abstract long strideOf(Category2 n);

    public double getAngle() {
        return this.angle;
    }

    public void setAngle(double r) {
        // Clamps to about plus or minus half pi; for example `setAngle(2.0)` stores 1.57 and
        // `setAngle(-3)` stores -1.57.
        this.angle = CollectionUtil.clamp(r, -1.57, 1.57);
    }

    public boolean isAngleSet() {
        return this.angleSet;
    }

    public void setAngleOverride(double r) {
        // The flag is set before the clamped value is stored, so later secondary angle options are
        // skipped.
        this.angleSet = true;
        this.setAngle(r);
    }

    public OverlayInfo getDetails() {
        return null;
    }

    public ProjectionTask getProjectionTask() {
        // The base `getDetails` returns null, so both this accessor and `getImageRenderer` yield
        // null unless a subclass overrides it.
        return this.getDetails() instanceof ProjectionTask ? (ProjectionTask) this.getDetails() : null;
    }

    public ImageRenderer2 getImageRenderer() {
        return this.getDetails() instanceof ImageRenderer2 ? (ImageRenderer2) this.getDetails() : null;
    }

    public abstract void applyParams(ImageParams imageParams);

    @Deprecated
    public abstract void applyParamsTo(ImageParams imageParams, Category2... ns);

    public abstract void reset();

    protected abstract boolean matchesAny(Predicate<Category2> predicate);

    protected abstract boolean checkReady();

    protected abstract void prepare();

    protected abstract boolean checkLoaded();

    public abstract boolean supports(Category2 n);

    public final Category2 firstSupported(Category2... ns) {
        // Filters with `accepts`, not `supports`, and returns null when none of the candidates is
        // accepted or the array is empty.
        return Stream.of(ns).filter(this::accepts).findFirst().orElse(null);
    }

    public abstract boolean accepts(Category2 n);

    public void setOptionMap(Map<String, String> map) {
        // Map entries carry no position, so they pass index -1 and any parse error is logged with
        // the message form that has no index.
        map.forEach(this::setOptionValue);
    }

    public void setOptionArray(OrderedName[] ms) {
        Stream.of(ms).forEach(this::applyOption);
    }

    protected final boolean setOptionValue(String s, String s1) {
        return this.setAngleOption(s, s1, -1);
    }

    protected final boolean applyOption(OrderedName m) {
        // Options without a value are ignored and report false without logging.
        return m.hasValue ? this.setAngleOption(m.name, m.value, m.index) : false;
    }

    protected boolean setAngleOption(String name, String value, int index) {
        try {
            String lower = name.toLowerCase();
            // Switches on the lowercased name's hash, then confirms with `equals`, because two
            // different names may share a hash; a mismatch in either step means the option is not
            // handled.
            switch (lower.hashCode()) {
                case -1263042533:
                    if (!lower.equals(strings[2])) {
                        return false;
                    }
                    // Explicit override: it is always applied and clamped, and it locks out the
                    // secondary option below.
                    this.setAngleOverride(Double.parseDouble(value));
                    return true;
                case -260949263:
                    if (!lower.equals(strings[18])) {
                        return false;
                    }
                    // Reports the option as handled but leaves the override value in place.
                    if (this.isAngleSet()) {
                        return true;
                    }

                    double angle = Double.parseDouble(value);
                    // Only negative values are taken. For example, "0.3" logs an error and stores
                    // -1.225, while "-0.5" is stored as is.
                    if (angle >= 0.0) {
                        Log.LOGGER.error(strings[1] + this.getDisplayName() + strings[11] + angle + strings[0]);
                        angle = -1.225;
                    }

                    this.setAngle(angle);
                    return true;
                default:
                    return false;
            }

        } catch (NumberFormatException ex1) {
            // Any unparsable value ends here: the entry is logged with its index when one is
            // known, then the bad value is logged, and false is returned with the angle unchanged.
            if (index != -1) {
                Log.LOGGER.error(MessageFormat.format(strings[8], this.getDisplayName(), index));
            } else {
                Log.LOGGER.error(MessageFormat.format(strings[3], this.getDisplayName()));
            }

            Log.LOGGER.error(MessageFormat.format(strings[12], value));
            Log.LOGGER.error(strings[9]);
            return false;
        }
    }

    protected abstract boolean isUsable();

    protected abstract Helpers createReader(Logger2 logger2);

    protected abstract void release2();

    protected abstract void setEnabled(boolean bl);

    public Path getSourcePath() {
        return this.settings.getFilePath();
    }

    public Path getBasePath() {
        return this.settings.getBasePath();
    }

    public final String getDisplayName() {
        return this.getSettings().getDisplayName();
    }

    public boolean hasAlpha() {
        // Alpha is reported straight from the tiled flag, which also selects the TILED file type
        // in `getDefaultOptions`.
        return this.getSettings().isTiled();
    }

    @Deprecated
    public abstract int getLevels();

    protected Category2 resolveFormat(Category2 format, boolean forward) {
        // Missing settings yield null, and tiled settings always use DEFAULT. An accepted format
        // is returned unchanged, and only after that is a null format replaced by DEFAULT.
        if (this.getSettings().isMissing()) {
            return null;
        } else if (this.getSettings().isTiled()) {
            return Category2.DEFAULT;
        } else if (this.accepts(format)) {
            return format;
        } else {
            format = format == null ? Category2.DEFAULT : format;
            // Depth formats skip colour fallback and only vary by size.
            if (format.getColorMode() == ColorMode.DEPTH) {
                return this.findFormat(format, forward);
            } else {
                int fallbackIdx = -1;

                for (int i = 0; i < colorSpaces.length; ++i) {
                    if (colorSpaces[i] == format.getColorMode()) {
                        fallbackIdx = i;
                        break;
                    }
                }

                // A colour mode absent from `colorSpaces` cannot be resolved, so it is logged and
                // null returned.
                if (fallbackIdx == -1) {
                    Log.LOGGER.error(strings[5] + format);
                    return null;
                } else {
                    // For each mode from the format's own onward, up to four candidates are tried:
                    // the candidate, its alternate, then the fallback of the twice-alternated
                    // value and that value's alternate. For example, a COLOR format tries four
                    // COLOR variants and then four GRAY variants.
                    for (int i = fallbackIdx; i < colorSpaces.length; ++i) {
                        Category2 candidate = format.withColorMode(colorSpaces[i]);

                        for (int j = 0; j < 2; ++j) {
                            for (int k = 0; k < 2; ++k) {
                                if (this.accepts(candidate)) {
                                    return candidate;
                                }

                                candidate = candidate.nextAlternate();
                            }

                            candidate = candidate.nextFallback();
                        }
                    }

                    // When no colour variant is accepted, it falls back to varying only the size
                    // of the original format.
                    return this.findFormat(format, forward);
                }
            }
        }
    }

    public Category2 findFormat(Category2 format, boolean forward) {
        int length = formats.length;

        // One loop serves both directions; the bounds check stops after the last index either way,
        // giving null if no size is accepted.
        for (int i = forward ? 0 : length - 1; i >= 0 && i < length; i += forward ? 1 : -1) {
            Category2 next = format.withSize(formats[i]);
            if (this.accepts(next)) {
                return next;
            }
        }

        return null;
    }

    protected abstract CompletableFuture<Boolean> loadAsync();

    public abstract SampleBuffer createPipeline(Vector3 pos, List<Element2> list, CombineMode combineMode, List<Element2> lightable, Predicate<Candidate> cls);

    public abstract double getScaleFor(Category2 n);

    public abstract boolean export(boolean bl, float confidence, float scale, float maxScale, Consumer<String> consumer, ExportOrigin exportOrigin, int r, int g);

    public abstract boolean checkValid();

    public void copyStateFrom(ImageSource other) {
        // Copies only path and angle state, so settings, loader and registry stay those of this
        // instance.
        this.path = other.path;
        this.angle = other.angle;
        this.angleSet = other.angleSet;
    }

    @Override
    public boolean accept(CacheEntry<? extends Object> entry) {
        // Cache filter that ignores the entry and admits or rejects everything based on the
        // settings' cacheable flag.
        return this.getSettings().isCacheable();
    }

    protected final Loader2<Path> createPathCache() {
        return Util.createCache(this.settings, Candidate2::getFile, Converter.GENERIC);
    }

    public abstract String formatName(@NonNull Category2 n);

    @Override
    public Backing load(@NonNull EvictingCache aj, @NonNull PathProvider<Category2> n, Object... os) {
        Loader2<Category2> source = this.getSource();
        // Without a loader, the default loader builds an error result labelled with the request
        // key.
        return source != null ? source.load(aj, n, os) : Loader2.DEFAULT.error(aj, String.valueOf(n.getKey()));
    }

    @Override
    public Backing loadKey(EvictingCache aj, Category2 n, Object... os) {
        // Identity comparison: only the exact registry assigned through `setMode` may load keys,
        // and any other cache gets an error result.
        if (aj != this.mode) {
            return Loader2.DEFAULT.error(aj, strings[16]);
        }
        if (!this.hasSource()) {
            this.createLoader(null);
        }
        Loader2<Category2> source = this.getSource();
        return source != null ? source.loadKey(aj, n, os) : Loader2.DEFAULT.error(aj, String.valueOf(n));
    }

    public Resource newItem(Category2 n) {
        // Wraps this source and channel in a provider, so resources created here load through
        // `load` above.
        PathProvider<Category2> provider = new PathProvider<>(this, n);
        return new Resource(provider, this.settings);
    }

    public abstract String getExtension();

    @NonNull
    public static ImageSource createFor(@NonNull Candidate2 g) {
        // Chooses a scene source when the settings describe a scene and a map-dimensions source
        // otherwise.
        return Scene2.isScene(g) ? new Scene2(g) : new MapDimensions(g);
    }

    public Stream<Resource> streamAll() {
        // Visits every channel and keeps only resources that the current registry reports as
        // loaded.
        return Category2.all().flatMap(this::streamFiltered);
    }

    protected abstract Stream<Resource> streamFor(Category2 n);

    public final Stream<Resource> streamFiltered(Category2 n) {
        return this.streamFor(n).filter(w -> this.mode.stateOf(w).isLoaded());
    }

    protected abstract boolean checkAvailable();

    public abstract boolean isEnabledFlag();

    @Override
    public Object getValue(ItemType itemType) {
        return this.settings.getValue(itemType);
    }

    @Override
    public boolean setValue(ItemType itemType, Object o, boolean b) {
        return this.settings.setValue(itemType, o, b);
    }

    public ImageRequest resolve2(Resource w) {
        return this.mode.lookup(w);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract String getFormatName();

    public abstract String getCodec();

    public abstract void setCodec(String string);

    public ExtensionFileType getDefaultOptions() {
        return extensionFor(this.hasAlpha());
    }

    @NonNull
    public Registry getMode() {
        return this.mode;
    }

    void setMode(@NonNull Registry al1) {
        this.mode = Objects.requireNonNull(al1);
    }

    protected static ExtensionFileType extensionFor(boolean z) {
        return z ? Copier.TILED : Copier.SINGLE;
    }

    public Path resolvePath(boolean z) {
        // With true, it builds a relative path from the display name plus the tiled or single
        // extension; with false, it returns the first existing sidecar file or null.
        return z ? buildPath(this.hasAlpha(), this.getDisplayName()) : this.findPath();
    }

    protected static Path buildPath(boolean z, String s) {
        return Paths.get(s + extensionFor(z).getExtension());
    }

    public static boolean exportTo(@NonNull Path path, @NonNull Candidate2 g) throws OutOfMemoryError, IOException {
        return exportToWith(path, g, null);
    }

    public static boolean exportToWith(@NonNull Path path, @NonNull Candidate2 g, @Nullable ImageFormat format) throws OutOfMemoryError, IOException {
        // Export needs map dimensions and support for the EXPORTABLE channel; otherwise an
        // IllegalArgumentException names the settings.
        MapDimensions mapDims = g.getMapDimensions();
        if (mapDims == null) {
            throw new IllegalArgumentException(strings[14] + g.getDisplayName());
        } else if (!g.supports(Category2.EXPORTABLE)) {
            throw new IllegalArgumentException(strings[17] + g.getDisplayName() + strings[6] + Category2.EXPORTABLE.toString());
        } else {
            return writeImageWith(path, mapDims.lookup(Category2.EXPORTABLE).toImage(), format);
        }
    }

    public static boolean writeImage(@NonNull Path path, @NonNull BufferedImage image) throws OutOfMemoryError, IOException {
        return writeImageWith(path, image, null);
    }

    public static boolean writeImageWith(@NonNull Path path, @NonNull BufferedImage image, @Nullable ImageFormat format) {
        // A given format may rewrite the target path, for example its extension, before writing.
        if (format != null) {
            path = format.adjustPath(path, true);
        }

        // Every written image is first resized to the TB size's width and height, whatever its
        // source size.
        BufferedImage scaled = ImageWriter.resize(image, ImageSize.TB.getWidth(), ImageSize.TB.getHeight());
        return ImageWriter.write(scaled, path, format);
    }

    @Override
    public String toString() {
        // Falls back to a fixed label from the string table when no loader has been created; it
        // does not trigger creation.
        return this.hasSource() ? this.peekSource().toString() : strings[10];
    }

    // Decodes the string table.
    static {
        // The table has 19 slots, each preset to the empty string, so any slot not decoded stays
        // empty instead of null.
        String[] table = new String[19];
        java.util.Arrays.fill(table, "");
        int tableIdx = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLen = '\u0011';
        int blobPos = -1;
        // The blob is read as chunks, where the character after each chunk holds the next chunk's
        // length; `blobPos` points at that length character before each read.
        l1: while (blobLength > 0) {
            int seedA = 86;
            blobPos++;
            String chunk = blob.substring(blobPos, blobPos + chunkLen);
            int stateA = -1;
            while (true) {
                int stateB = stateA;
                int stateC = stateA;
                char[] charsA = chunk.toCharArray();
                int charCount = charsA.length;
                int idx = 0;
                int end = charCount;
                char[] charsB = charsA;
                int seedB = seedA;
                int again;
                if (charCount <= 1) {
                    again = 0;
                } else {
                    again = 1;
                }
                // Each pass over a chunk rewrites its characters in place and interns the result
                // as the next table entry.
                while (true) {
                    if (again != 0) {
                        int tmp = end;
                        char[] chars2 = charsB;
                        int pos = seedB;
                        end = tmp;
                        if (tmp <= idx) {
                            String decoded = new String(charsB).intern();
                            int posC = end;
                            // State 0 ends decoding once the second blob runs out; any other
                            // state, on running out, switches to the second blob with its own seed
                            // and first length.
                            switch (stateB) {
                                case 0:
                                    {
                                        table[tableIdx++] = decoded;
                                        if ((blobPos += chunkLen) < blobLength) {
                                            chunkLen = blob.charAt(blobPos);
                                            break;
                                        }
                                        break l1;
                                    }
                                default:
                                    table[tableIdx++] = decoded;
                                    if ((blobPos += chunkLen) < blobLength) {
                                        chunkLen = blob.charAt(blobPos);
                                        continue l1;
                                    }
                                    blob = "";
                                    blobLength = ""
                                            .length();
                                    chunkLen = '\b';
                                    blobPos = -1;
                                    break;
                            }
                            seedA = 77;
                            blobPos++;
                            chunk = blob.substring(blobPos, blobPos + chunkLen);
                            stateA = 0;
                            break;
                        }
                        again = 0;
                        continue;
                    }
                    int tmp = seedB;
                    char[] chars2 = charsB;
                    int pos = idx;
                    while (true) {
                        char[] chars3 = chars2;
                        int posCopy = pos;
                        int key = tmp;
                        char cx = chars2[pos];
                        int mask;
                        // The per-character key combines the seed with a mask that cycles every
                        // seven positions.
                        switch (idx % 7) {
                            case 0:
                                mask = 52;
                                break;
                            case 1:
                                mask = 36;
                                break;
                            case 2:
                                mask = 94;
                                break;
                            case 3:
                                mask = 41;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 49;
                                break;
                            default:
                                mask = 58;
                                break;
                        }
                        chars3[posCopy] = (char) (cx ^ (key ^ mask));
                        idx++;
                        if (seedB != 0) {
                            again = 1;
                            break;
                        }
                        tmp = seedB;
                        chars2 = charsB;
                        pos = seedB;
                    }
                }
            }
        }
        // The table must be stored before the public constants below read their entries from it.
        strings = table;
        String[] loaded = ImageSource.strings;
        LABEL = loaded[4];
        KEY = loaded[15];
        SUFFIX = loaded[7];
        emptySource = Loader2.create();
        // These arrays are created here, so no static method that reads them may run before class
        // initialization finishes.
        DEFAULT_CHANNELS = new Category2[]{Category2.PRIMARY, Category2.EXPORTABLE, Category2.SECONDARY};
        formats = new ImageSize[]{ImageSize.ORIG, ImageSize.Z, ImageSize.Z2};
        colorSpaces = new ColorMode[]{ColorMode.COLOR, ColorMode.GRAY};
    }
}
