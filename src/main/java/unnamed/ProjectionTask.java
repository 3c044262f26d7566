/*
 * Runs an export that projects the items near a candidate onto a page image and writes the results
 * to disk in several sizes. export drives the whole run: runPipeline resets state, checks the
 * config and layer, fills a grayscale page bitmap from a float buffer in fillBuffer and gathers
 * ResultInfo entries in collectItems. projectAll then projects each entry, and finishExport
 * renders the page, filters base and overlay images, stores them in the canvas cache and writes
 * ORIG, Z and Z2 variants through exportFormatTo. Progress goes to a Logger2 on a 0–100 scale,
 * with -1 and 101 sent on failure and early-exit paths. currentLayer, page, results and lastResult
 * are shared across these steps.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.image.Bounds;
import app.image.EvictingCache;
import app.image.ImageFilter;
import app.image.ImageRequest;
import app.image.TextureRef;
import geometry.AngularPoint;
import geometry.Point3;
import geometry.Transform;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current layer bounds and an optional page texture alongside the base task's state;
 * lastResult is UNKNOWN while an export is running.
 */
public class ProjectionTask extends AbstractTask {

    private Bounds currentLayer;
    @Nullable
    private TextureRef page;

    public TextureRef getPage() {
        return page;
    }

    public void setPage(@Nullable TextureRef page) {
        this.page = page;
    }

    @Nullable
    public ImageRequest getPageBitmap() {
        // Returns null when no page is set; otherwise asks the cache loader for the page on each
        // call, and holds no reference to the returned request.
        return getPage() == null ? null : EvictingCache.ImageLoader.load(getPage());
    }

    @Nullable
    protected Bounds renderLayer(CacheKind candidate, boolean isADrawableModel) {
        return getCanvas().renderLayer(candidate, this, isADrawableModel);
    }

    @Override
    public Bounds getLayer() {
        return currentLayer;
    }

    /**
     * Accepts null, which clears the layer; the result is always true.
     */
    public boolean setLayer(@Nullable Bounds layer) {
        currentLayer = layer;
        return true;
    }
    /**
     * Assigned in the static block, only after messages has been filled.
     */
    public static final Path OUTPUT_PATH;
    public ProjectionTask(@NonNull MapDimensions canvas) {
        super(canvas);
    }

    @Override
    public void reset() {
        // Deactivates before finishing the candidate and running the base reset; a null candidate
        // is skipped.
        setActive(false);
        Candidate2 candidate = getCandidate();
        if (null != candidate) {
            candidate.finish();
        }
        super.reset();
    }

    @Override
    public void finish(boolean clearCache) {
        // Registers this task as a filter before the base class finishes.
        pushFilter(this);
        super.finish(clearCache);
    }

    @Override
    protected boolean prepareImage() {
        final Dimension dims = new Dimension();
        // The page is clamped to the Z2 size, so a canvas 800 wide with a Z2 width of 512 gives a
        // page 512 wide.
        dims.width = Math.min(canvasSize.width, ImageSize.Z2.getWidth());
        dims.height = Math.min(canvasSize.height, ImageSize.Z2.getHeight());
        // A 16-bit grayscale page; fillBuffer later writes 0 or 65000 into each of its pixels.
        final BufferedImage p = new BufferedImage(dims.width, dims.height, BufferedImage.TYPE_USHORT_GRAY);
        setPage(EvictingCache.ImageLoader.load(p).getSource());
        return true;
    }

    /**
     * Returns runPipeline's status unchanged unless it succeeded with at least one result; only
     * then are regions projected and the export finished, and lastResult updated.
     */
    public Helpers export(Bounds canvas, @NonNull Logger2 status) {
        lastResult = Helpers.UNKNOWN;
        Log.logger.debug(messages[25]);
        setProgress(0);
        long t = System.currentTimeMillis();
        // A weak filter around a fresh object is pushed on the candidate for this run and popped
        // once finishExport returns.
        ImageFilter imageFilter = ImageFilter.weak(new Object());

        getCandidate().pushFilter(imageFilter);
        Helpers result = runPipeline(canvas, status);
        if (Helpers.SUCCESS == result && !results.isEmpty()) {
            Helpers exportResult = finishExport(status, t, projectAll(status));
            getCandidate().popFilter(imageFilter);
            lastResult = exportResult;
            return lastResult;
        }
        return result;
    }
    private Helpers runPipeline(Bounds canvas, @NonNull Logger2 status) {
        // Clears the previous run's state before any check, so a failed check leaves nothing stale
        // behind.
        reset();

        if (!getConfig().isValid()) {
            status.accept(-1f, Messages.get(messages[20], new Object[0]));
            return Helpers.VOLUME_PARAMS;
        }

        status.accept(1f, Messages.get(messages[19], new Object[0]));
        Helpers result = checkLayer(canvas);
        status.accept(2f, Messages.get(messages[11], new Object[0]));
        // A null layer check on a task that is not ready becomes OCL_NOT_READY; any other
        // non-success result passes through as it is.
        if (!isReady() && null == result) {
            result = Helpers.OCL_NOT_READY;
        } else if (Helpers.SUCCESS == result) {
            result = fillBuffer(status);
        }
        // SUCCESS with no collected results is still returned as SUCCESS, and export then skips
        // projection.
        if (Helpers.SUCCESS == result) {
            collectItems();
            if (!results.isEmpty()) {
                return result;
            }
            status.accept(101f, Messages.get(messages[15], new Object[0]));
            return result;
        }
        // Reports 101 with no message to end the progress of a failed pipeline.
        status.accept(101f, null);
        return result;
    }
    private Helpers projectAll(@NonNull Logger2 status) {
        Helpers result = Helpers.SUCCESS;
        status.accept(10f, String.format(Messages.get(messages[9], new Object[0]), 1, results.size()));
        int projectionIndex = 0;
        int maxProjections = results.size();
        for (ResultInfo region : results) {
            AngularPoint point = ((Shape2) region.getNode()).getExtent();
            // A region with no extent is logged and skipped before projectionIndex is incremented,
            // so the progress index counts only projected regions.
            if (point == null) {
                status.error(new StringBuilder(messages[3]).append(region.getNode()).toString());
                continue;
            }
            // Angular size of one step from the scale; a scale of 2 gives 2·atan(1) ≈ 1.571.
            final double angle = 2.0 * Math.atan(getScale() / 2.0);
            // Vertex budget is (x / angle) · y / angle with a floor of 100000; an extent of 100 by
            // 100 at angle 0.5 gives 40000, raised to 100000. DEMO_PATCH doubles it.
            long vertices = Math.max((long) (point.x / angle * point.y / angle), 100000L);
            if (getConfig().getMode() == RenderMode.DEMO_PATCH) {
                vertices *= 2L;
            }
            Log.logger.debug(String.format(messages[0], projectionIndex + 1));
            try {
                final int index = projectionIndex;
                // Each region owns a 70/n slice after the first 10 percent; the wrapped callback
                // maps region percent p to 10 + 70·i/n + 0.7·p/n, so with n = 2, i = 1 and p = 50
                // it reports 62.5.
                final float startPercent = 70f * projectionIndex / maxProjections;
                Helpers runStatus = projectRegion(region,
                        status.wrap((percent, msg) -> status.accept(
                                null == percent ? null
                                        : Float.valueOf(10f + startPercent + 0.7f / maxProjections * percent.floatValue()),
                                null == msg ? null
                                        : String.format(Messages.get(messages[1], new Object[0]), index + 1, maxProjections, msg))),
                        vertices);
                // A non-success status stops the loop at once, while an exception only marks the
                // result PROJECTION and moves on to the next region.
                if (Helpers.SUCCESS != runStatus) {
                    return runStatus;
                }
            } catch (Exception e) {
                status.error(new StringBuilder(messages[8]).append(Log.describe(e)).toString());
                result = Helpers.PROJECTION;
            }
            ++projectionIndex;
        }
        return result;
    }
    private Helpers finishExport(@NonNull Logger2 status, long t, Helpers result) {
        BufferedImage image = null;
        Bounds bounds = null;
        if (result == Helpers.SUCCESS) {
            status.accept(82f, Messages.get(messages[22], new Object[0]));
            image = getSource().getBitmap();
            bounds = getBounds();
            // Either value missing turns the export into UNPREPARED, and both are logged.
            if (image == null || bounds == null) {
                status.error(new StringBuilder(messages[7]).append(image).append(messages[5]).append(bounds).toString());
                result = Helpers.UNPREPARED;
            }
        }
        // beginStage and endStage bracket renderPage even when rendering is skipped.
        beginStage();
        if (result == Helpers.SUCCESS) {
            result = renderPage(bounds, image, status);
            status.accept(88f, Messages.get(messages[23], new Object[0]));
        }
        endStage();
        if (result == Helpers.SUCCESS) {
            result = renderOutputs(bounds, image, status);
        }
        // Any failure resets the task; only non-SKIPPED failures are logged as errors.
        if (Helpers.SUCCESS != result) {
            status.accept(-1f, null);
            if (Helpers.SKIPPED != result) {
                status.error(messages[14]);
            }
            reset();
        }
        Helpers finalResult = adjustStatus(result);
        // An abort flag turns an otherwise successful result into ABORT.
        if (getConfig().isAborted() && finalResult == Helpers.SUCCESS) {
            finalResult = Helpers.ABORT;
        }
        long now = System.currentTimeMillis();
        Log.logger.debug(String.format(messages[24], (now - t) / 1000.0f));
        if (finalResult == Helpers.SUCCESS) {
            status.accept(90f, Messages.get(messages[21], new Object[0]));
            // The canvas is flushed only when the JPG variants were all written.
            finalResult = exportFormat(ImageFormat.JPG);
            if (Helpers.SUCCESS == finalResult) {
                getCanvas().flush();
            }
            status.accept(100f, Messages.get(messages[12], new Object[0]));
        }
        // Failures other than SKIPPED go through finish(true), which pushes this task as a filter;
        // success or SKIPPED only releases canvas resources.
        if (Helpers.SUCCESS != finalResult && Helpers.SKIPPED != finalResult) {
            finish(true);
        } else {
            getCanvas().releaseResources();
        }
        lastResult = finalResult;
        return lastResult;
    }
    private Helpers renderOutputs(Bounds canvas, BufferedImage image, @NonNull Logger2 status) {
        // Picks one kind from each pair; the base kind feeds the filtered image and the overlay
        // kind the overlay image.
        CacheKind data = getCanvas().pick(new CacheKind[]{CacheKind.BASE_PRIMARY, CacheKind.BASE_SECONDARY});
        CacheKind dataA = getCanvas().pick(new CacheKind[]{CacheKind.OVERLAY_PRIMARY, CacheKind.OVERLAY_SECONDARY});
        // The abort flag is checked between each costly step, so a cancelled run stops before the
        // next filter or layer call.
        if (getConfig().isAborted()) {
            return Helpers.ABORT;
        }
        BufferedImage filtered = getCanvas().filter(image, data, 0);
        if (getConfig().isAborted()) {
            return Helpers.ABORT;
        }
        BufferedImage imageA = getCanvas().filter(image, dataA, 0);
        if (getConfig().isAborted()) {
            return Helpers.ABORT;
        }
        Bounds canvasA = getCanvas().layerFor(canvas, CacheKind.FIRST_PASS);
        if (getConfig().isAborted()) {
            return Helpers.ABORT;
        }
        Bounds canvasB = getCanvas().layerFor(canvasA, CacheKind.SECOND_PASS);
        // DEMO_PATCH and DEMO_HQ_FLATTEN store the three layers and both images in the canvas
        // cache.
        switch (getConfig().getMode()) {
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
                getCanvas().store(CacheKind.LAYER, canvas);
                getCanvas().store(CacheKind.FIRST_PASS_LAYER, canvasA);
                getCanvas().store(CacheKind.SECOND_PASS_LAYER, canvasB);
                getCanvas().store(CacheKind.OVERLAY_IMAGE, imageA, null);
                getCanvas().store(CacheKind.BASE_IMAGE, filtered, null);
                return Helpers.SUCCESS;

            default:
                break;
        }
        status.error((new StringBuilder(messages[13])).append(getConfig().getMode()).toString());
        return Helpers.SUCCESS;
    }
    /**
     * True on the first configured item within the spacing of the candidate; an empty item list
     * gives false.
     */
    public boolean hasVisibleItems() {
        float spacing = getConfig().getSpacing();
        Candidate2 candidate = getCandidate();
        for (Item item : getConfig().getItems()) {
            if (candidate.isWithin(item, spacing)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void collectItems() {
        // Replaces the results list on every call, so older entries are dropped.
        results = new ArrayList<>();
        Transform transform = getCandidate().getTransform();
        Point3 viewerPoint = new Point3();
        // Without a transform the viewer point stays as constructed.
        if (null != transform) {
            transform.transform(viewerPoint);
        }
        float spacing = getConfig().getSpacing();

        Candidate2 candidate = getCandidate();
        List defList = listFor(false);
        List roofList = listFor(true);
        for (Item item : getConfig().getItems()) {
            if (!candidate.isWithin(item, spacing)) {
                continue;
            }
            ShapeBase2 node = toShape(item, viewerPoint, getScale());
            if (null != node) {
                // OctreeContext items go to the roof list with priority -2; all others go to the
                // default list with the candidate's priority. Items out of range, or whose toShape
                // is null, are dropped.
                boolean isOctree = item instanceof OctreeContext;
                List items = isOctree ? roofList : defList;
                ResultInfo result = new ResultInfo(node, items, isOctree ? -2 : candidate.getPriority());
                results.add(result);
            }
        }
        Log.logger.debug(results.size() + messages[18] + getCanvas());
    }

    private Helpers fillBuffer(@NonNull Logger2 status) {
        // prepare must succeed and the buffer must be read before the page is filled.
        Helpers result = prepare(status);
        if (Helpers.SUCCESS != result) {
            return result;
        }
        status.accept(10f, Messages.get(messages[10], new Object[0]));
        if (!getBuffers().readBuffer(Pipeline, true)) {
            return Helpers.DL_BUFFERS;
        }
        if (null == getPage()) {
            return Helpers.UNPREPARED;
        }

        BufferedImage bitmap = getPageBitmap().toImage();
        // Maps a page pixel to canvas coordinates; a canvas 1024 wide over a 512-wide page gives a
        // ratio of 2.
        final float ratio = (float) canvasSize.width / bitmap.getWidth();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int cx = (int) (ratio * y);
                int cy = (int) (ratio * x);
                float value = Pipeline.getNioBuffer().get(cx * canvasSize.width + cy);
                // Zero or infinite depth becomes 0 and any other value 65000.
                bitmap.setRGB(x, y, 0.0f == value || Float.POSITIVE_INFINITY == value || Float.NEGATIVE_INFINITY == value ?
                    0 : 65000);
            }
        }
        // Loads the page again through the cache and hands it to the candidate's map dimensions.
        getCandidate().getMapDimensions().setBitmap(getPageBitmap().toImage());
        return Helpers.SUCCESS;
    }

    @Override
    public void setPageBitmap(ImageFilter<BufferedImage> filter) {
        // Clears the layer, applies the filter to the page request, then drops the page before the
        // base class runs.
        currentLayer = null;
        if (getPage() != null) {
            getPageBitmap().withFilter(filter);
            setPage((TextureRef) null);
        }
        super.setPageBitmap(filter);
    }

    @Override
    public ImageRequest getModel() {
        // This task exposes no model.
        return null;
    }

    @Override
    protected boolean applyLayer(Bounds textureLayer) {
        setLayer(textureLayer);
        return true;
    }

    public Helpers exportFormat(ImageFormat format) {
        return exportFormatTo(format, getOutputPath());
    }

    public Helpers exportFormatTo(ImageFormat format, Path targetDir) {
        // A null directory, as returned by getOutputPath when it does not exist, fails at once.
        if (null == targetDir) {
            return Helpers.WRITE_FAILED;
        }
        ImageSize[] sizes = new ImageSize[]{ImageSize.ORIG, ImageSize.Z, ImageSize.Z2};
        Helpers result = Helpers.SUCCESS;
        // Every size is attempted even after a failed write, which is logged and kept as
        // WRITE_FAILED; only the abort flag returns early.
        for (ImageSize size : sizes) {
            if (getConfig().isAborted()) {
                return Helpers.ABORT;
            }
            if (!writeVariant(targetDir, size, format)) {
                Log.logger.error((new StringBuilder(messages[17])).append(size)
                    .append(messages[6]).append(targetDir).toString());
                result = Helpers.WRITE_FAILED;
            }
        }

        return result;
    }

    public Path getOutputPath() {
        // Returns null when the canvas output directory does not exist, after logging it.
        Path targetDir = getCanvas().getOutputDir();
        do {
            if(!(FileUtil.exists(targetDir))) 
            {
                Log.logger.error((new StringBuilder(messages[16])).append(targetDir)
                    
                    .toString());
                targetDir = null;
            }
        }
        while(false);
        return targetDir;
    }

    /**
     * Returns false on abort or when either write fails; both writes must succeed.
     */
    protected boolean writeVariant(Path targetDir, ImageSize size, ImageFormat format) {
        if (getConfig().isAborted()) {
            return false;
        }
        long t = System.currentTimeMillis();
        boolean imageWriteResult = getCanvas().writeImage(CacheKind.LAYER.variantFor(size), format);
        if (getConfig().isAborted()) {
            return false;
        }
        // the smallest size has no overlay image
        boolean overlayWriteResult = size == ImageSize.Z2 ? true
                : getCanvas().writeImage(CacheKind.OVERLAY_IMAGE.variantFor(size), format);

        // Log.elapsed is scaled by 1000 into the logged millisecond count.
        int elapsedMillis = (int) (Log.elapsed(t) * 1000.0);
        Log.logger.debug(String.format(messages[4], size.name(), elapsedMillis));
        return overlayWriteResult && imageWriteResult;
    }

    public boolean isAsync() {
        // Always false, so the export runs on the calling thread.
        return false;
    }

    private static final String[] messages;
    static {
        // All 26 slots are filled before decoding, so no entry is null.
        String[] decoded = new String[26];
        java.util.Arrays.fill(decoded, "");
        // The second segment writes from the index the first one returned.
        int count = decodeSegment("", 15, 27, decoded, 0);
        decodeSegment("", 40, 68, decoded, count);
        messages = decoded;
        OUTPUT_PATH = Paths.get(ProjectionTask.messages[2]);
    }

    /**
     * Decodes a table of length-prefixed chunks into {@code out} starting at {@code count};
     * returns the next free index.
     */
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int count) {
        int start = 0;
        int length = firstLength;
        if (data.isEmpty()) return count;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask = k % 7 == 0 ? 23 : k % 7 == 1 ? 123 : k % 7 == 2 ? 48 : k % 7 == 3 ? 1
                        : k % 7 == 4 ? 61 : k % 7 == 5 ? 83 : 119;
                // Each character is XORed with the key and a mask that cycles every seven
                // positions.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            out[count++] = new String(chars).intern();
            start += length;
            if (start >= data.length()) {
                return count;
            }
            // After each chunk the next character gives the following chunk's length, and start
            // moves past it.
            length = data.charAt(start);
            start++;
        }
    }
}
