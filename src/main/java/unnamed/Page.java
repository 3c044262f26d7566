/*
 * Holds one page of a document: its image file path, status, title and description, and two corner
 * sets that tie pixel positions to physical points. Corners are filled by setSize from image
 * dimensions or by readXml from stored tags, and every change ends with updateMatrices, which
 * builds a pixel transform from the corners held in cornersPixel and keeps its inverse beside it
 * for toPixel and toPhysical. writeXml stores the index, title, path, status, scale, angle range,
 * corners and source under the names readXml looks up. The static baseDir is shared by all pages,
 * and whether it is null changes how splitValues, readCorners and buildTransform behave.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.AngularPoint;
import geometry.Matrix2;
import geometry.Point2;
import geometry.Point3;
import geometry.Point32;
import geometry.Quaternion;
import geometry.Scale;
import geometry.Transform;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page {

    /**
     * Edge length in pixels used by applyDefaultSize when no image size can be read.
     */
    public static final int DEFAULT_SIZE = 512;
    /**
     * Equals DEFAULT_SIZE / 10, which is the physical extent setSize derives for a 512-pixel edge
     * (512 / 10.0f = 51.2).
     */
    public static final float DEFAULT_SCALE = 51.2f;

    private static final String INDEX_ATTR_KEY;

    public static final String EXTRA_ATTR_KEY;

    public static final String FORMAT_VALUE;

    private static final String PIXEL_MAX_ATTR_KEY;

    private static final String SCALE_ATTR_KEY;

    public static final String PATH_ELEMENT_TAG;

    private static final String SPARE_ATTR_KEY;

    private static final String TITLE_ATTR_KEY;

    public static final String STATUS_ATTR_KEY;
    private static final String PHYSICAL_MIN_ATTR_KEY;
    private static final String PHYSICAL_MAX_ATTR_KEY;
    private static final String RANGE_MAX_ATTR_KEY;
    private static final String RESERVED_ATTR_KEY;
    public static final String SECONDARY_ATTR_KEY;
    private static final String PIXEL_MIN_ATTR_KEY;
    private static final String FORMAT_ATTR_KEY;
    private static final String RANGE_MIN_ATTR_KEY;
    private static final String SOURCE_ATTR_KEY;
    private static final String OFFSET_ATTR_KEY;

    /**
     * Bounds of the default angle range that the no-argument constructor gives to size; the
     * initial scale is taken from this range.
     */
    private static final double MIN_ANGLE = 0.0;
    private static final double MAX_ANGLE = 5.0;

    /**
     * accepted is only set from outside; complete is recomputed by readXml from readCorners.
     */
    private boolean accepted = true;
    private boolean complete = true;

    private String title = null;
    private String description = null;
    private String note = "";

    /**
     * Both matrices are rebuilt together by updateMatrices, so inverseTransform always belongs to
     * the current transform; they are null only until the first rebuild.
     */
    @Nullable
    private Matrix2 transform;
    @Nullable
    private Matrix2 inverseTransform;

    @Nullable
    private Path filePath;
    @Nullable
    private String source;
    @Deprecated
    @Nullable
    private Scale rotation;
    @Deprecated
    private double opacity;

    @Deprecated
    private Point2 offset;
    /**
     * Corner set that buildTransform reads: xMin and xMax are the physical points, uMin and uMax
     * the matching pixel points. The public corner getters read this set.
     */
    @NonNull
    private ViewBounds cornersPixel;
    /**
     * Scratch corner set written by the corner setters; it only affects the transform after
     * copyCorners copies it into cornersPixel.
     */
    @NonNull
    private ViewBounds cornersPhysical;
    /**
     * Written to the y component of the physical corners by setSize; falls back to the range
     * minimum when absent.
     */
    private double scale;
    /**
     * Angle range; replaced by readXml only when both bounds are finite, which also sets hasSize.
     */
    private CutoffRange size;
    private boolean hasSize;
    private int index;
    @NonNull
    private FileKind status;

    /**
     * @param value new status value.
     */
    public void setStatus(FileKind value) {
        status = value;
    }

    /**
     * @return a status of the page.
     */
    public FileKind getStatus() {
        return status;
    }

    /**
     * @param value true if the page is accepted.
     */
    public void setAccepted(boolean value) {
        accepted = value;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setSource(String value) {
        source = value;
    }

    /**
     * @return true if the corners of the page were read completely.
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * @return true if not {@link #isComplete()} or {@link FileKind#INCOMPLETE} status.
     */
    public boolean isIncomplete() {
        return !isComplete() || getStatus() == FileKind.INCOMPLETE;
    }

    /**
     * @return true if the page have status {@link FileKind#RAW}.
     */
    public boolean isRaw() {
        return getStatus() == FileKind.RAW;
    }

    /**
     * @return true if the page have status {@link FileKind#PUBLISHED}.
     */
    public boolean isPublished() {
        return getStatus() == FileKind.PUBLISHED;
    }

    public double getRotation() {
        return matrixScale(transform);
    }

    public double getWidthPhysical() {
        return DEFAULT_SCALE;
    }

    public double getHeightPhysical() {
        return DEFAULT_SCALE;
    }

    /**
     * The getters read cornersPixel; the setters below write cornersPhysical, so a set value is
     * not returned by these getters until copyCorners runs.
     */
    public Point32 getCornerLeftTop() {
        return cornersPixel.xMin;
    }

    public Point2 getCornerLeftBottom() {
        return cornersPixel.uMin;
    }

    public Point32 getCornerRightTop() {
        return cornersPixel.xMax;
    }

    public Point2 getCornerRightBottom() {
        return cornersPixel.uMax;
    }

    public Point32 getCornerPixelTop() {
        return cornersPhysical.xMin;
    }

    public Point32 getCornerPixelBottom() {
        return cornersPhysical.xMax;
    }

    public Point2 getCornerPixelLeft() {
        return cornersPhysical.uMin;
    }

    public Point2 getCornerPixelRight() {
        return cornersPhysical.uMax;
    }

    public void setCornerLeftTop(Point32 point) {
        cornersPhysical.setXMin(point);
    }

    public void setCornerLeftBottom(Point32 point) {
        cornersPhysical.setXMax(point);
    }

    public void setCornerPixelTop(Point2 point) {
        cornersPhysical.setUMin(point);
    }

    public void setCornerPixelBottom(Point2 point) {
        cornersPhysical.setUMax(point);
    }

    /**
     * @return true if page have not null {@link #filePath}.
     */
    public boolean hasFile() {
        return filePath != null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public void setFilePath(Path path) {
        setFilePath(path, null);
    }

    /**
     * Setting a path also tries to take the page size from the image; with a null context
     * loadSizeFrom returns at once and the corners stay as they were.
     */
    public void setFilePath(Path path, DockItem context) {
        filePath = path;
        loadSizeFrom(context);
    }

    public Path getFilePath() {
        return filePath;
    }

    /**
     * @return the file path of the page resolved for its status, or null if the status
     * has no file or the needed context is missing.
     */
    public @Nullable Path resolveFilePath(@Nullable DockItem context) {
        // An INCOMPLETE page returns its stored path unchanged and needs no context; RAW and
        // PUBLISHED paths are resolved by the context for that status.
        switch (status) {
            case INCOMPLETE:
                return getFilePath();
            case RAW:
            case PUBLISHED:
                return context == null ? null : context.resolveFor(getFilePath(), status);
            default:
                return null;
        }
    }

    /**
     * @return {@link Path#getFileName()}. Note that this doesn't resolve page file path.
     * Note that if {@link Page#hasFile()} is false this return null.
     */
    public @Nullable String getFileName() {
        return hasFile() ? filePath.getFileName().toString() : null;
    }

    /**
     * @return {@link Page#getFileName()} with its suffix stripped, or null if {@link Page#hasFile()} is false.
     *
     * @see Files2#stripSuffix(String, String)
     */
    public @Nullable String getFileNameStem() {
        return hasFile() ? Files2.stripSuffix(filePath.getFileName().toString(), strings[19]) : null;
    }

    /**
     * Construction order matters: the corner sets and scale must exist before applyDefaultSize,
     * because setSize writes scale into the physical corners and then builds the transform from
     * them.
     */
    public Page() {
        String store = getBaseDir();
        transform = null;
        inverseTransform = null;
        filePath = null;
        source = null;
        rotation = null;
        opacity = 1.0;
        offset = new Point2(0.0f, 0.0f);
        cornersPixel = new ViewBounds();
        cornersPhysical = new ViewBounds();
        hasSize = false;
        index = 0;
        status = FileKind.INCOMPLETE;

        this.title = "";
        this.description = strings[39];
        this.rotation = new Scale(1.0f, 0.0f);

        this.index = 0;
        this.hasSize = false;

        // The default range is MIN_ANGLE..MAX_ANGLE, and scale starts at its lower bound.
        this.size = new CutoffRange(MIN_ANGLE, MAX_ANGLE);
        this.scale = size.getMin();

        // Gives a fresh page 512 x 512 pixel corners and a built transform, so transform and
        // inverseTransform are non-null from here on.
        applyDefaultSize();

        // A non-zero Counter flag switches the shared baseDir from null to non-null, which changes
        // parsing and transform building for every page.
        if (Counter.getFlag() != 0) {
            setBaseDir("");
        }
    }

    private boolean applyDefaultSize() {
        return setSize(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * Returns false without touching the corners when there is no context or no resolvable path.
     * When the file's dimensions cannot be read it falls back to the 512 x 512 default instead of
     * failing.
     */
    public boolean loadSizeFrom(@Nullable DockItem context) {
        if (context == null) {
            return false;
        }
        Path filePath = resolveFilePath(context);
        if (CollectionUtil.isNull(filePath)) {
            return false;
        }
        Dimension size = ImageWriter.readDimension(filePath.toFile());
        if (size == null) {
            return applyDefaultSize();
        }
        return setSize(size.width, size.height);
    }

    /**
     * Rejects non-positive sizes with a logged error and false, leaving the old corners and
     * transform in place.
     */
    private boolean setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            Log.logger.error(String.format(strings[27], width, height));
            return false;
        }
        // Physical extent is a tenth of the pixel size; for a 512 x 512 image x = y = 51.2.
        float x = width / 10.0f;
        float y = height / 10.0f;

        // For 512 x 512 this gives pixel corners (0, 0) and (511, 511), paired with physical
        // corners (0, scale, 0) and (-51.2, scale, -51.2).
        cornersPixel.uMin = new Point2(0.0f, 0.0f);
        cornersPixel.xMin = new Point32(0.0f, (float) scale, 0.0f);
        cornersPixel.uMax = new Point2(width - 1.0f, height - 1.0f);
        cornersPixel.xMax = new Point32(-x, (float) scale, -y);

        // The corners just changed, so the transform is forced to rebuild rather than reusing the
        // old one.
        updateMatrices(true);
        return true;
    }

    /**
     * Unlike the no-argument constructor this skips the default size and the baseDir check; every
     * remaining field, including status and size, is set by copyFrom.
     */
    public Page(Page other) {
        transform = null;
        inverseTransform = null;
        filePath = null;
        source = null;
        rotation = null;
        opacity = 1.0;
        offset = new Point2(0.0f, 0.0f);
        cornersPixel = new ViewBounds();
        cornersPhysical = new ViewBounds();
        hasSize = false;
        index = 0;
        copyFrom(other);
    }

    /**
     * @param from a page to copy.
     * @return a new page that contains a copy of the values of the specified page.
     */
    public static Page copyOf(Page from) {
        // Starts from a default page, so the constructor's side effects (default size, Counter
        // flag check) happen before the values are overwritten.
        Page to = new Page();
        to.copyFrom(from);
        return to;
    }

    /**
     * @param from a page to copy the values from.
     */
    public void copyFrom(Page from) {
        // note is not copied, and transform and inverseTransform are rebuilt from the copied
        // corners rather than taken from the source page.
        title = from.title;
        description = from.description;
        filePath = from.filePath;
        source = from.source;
        // Geometry objects are copied through their copy constructors, so later changes to one
        // page's corners or range do not reach the other.
        rotation = new Scale(from.rotation);
        offset = new Point2(from.offset);
        cornersPixel = new ViewBounds(from.cornersPixel);
        cornersPhysical = new ViewBounds(from.cornersPhysical);
        size = new CutoffRange(from.size);
        accepted = from.accepted;
        complete = from.complete;
        opacity = from.opacity;
        scale = from.scale;
        index = from.index;
        hasSize = from.hasSize;
        status = from.status;
        // Rebuilds the matrices from the copied corners so the transform matches this page's own
        // corner objects.
        updateMatrices(true);
    }

    public boolean isHasSize() {
        return hasSize;
    }

    public CutoffRange getMatrixHolder() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Splits the given value.
     *
     * @param value String with two or three values in it, separated by the
     *              separator character.
     * @return The values split into the array.
     */
    private String[] splitValues(String value) {
        String store = getBaseDir();

        value = value.trim();
        value = value.replaceAll("", "");

        String[] s;

        if (store != null) {
            value = value.replaceAll(strings[44], " ");
        }
        // Repeated double spaces are collapsed until none remain, so "1   2" becomes "1 2" and
        // each gap yields one part.
        while (value.contains(strings[47])) {
            value = value.replaceAll(strings[44], " ");
        }
        // Tabs win as separator when baseDir is null: "1\t2" returns ["1", "2"]. Otherwise the
        // text is split on single spaces.
        if (value.contains("\t")) {
            s = value.split("\t");

            if (store == null) {
                return s;
            }
        }
        s = value.split(" ");
        return s;
    }

    /**
     * @see Page#writeXml(Document, Element, int)
     */
    public void readXml(Element mangaNode) {
        // Reads the fields that writeXml stores; the tag names come from the strings table.
        title = XmlUtils.getTagValue(mangaNode, strings[37]);
        description = XmlUtils.getTagValue(mangaNode, strings[23]);

        index = XmlUtils.getInt(mangaNode, strings[25]);

        String filePathValue = XmlUtils.getTagValue(mangaNode, strings[41]);
        String statusValue = XmlUtils.getTagValue(mangaNode, strings[24]);
        // PUBLISHED is passed as the fallback status, matching writeXml, which leaves the status
        // tag out for published pages.
        status = CollectionUtil.parseEnum(FileKind.class, statusValue, FileKind.PUBLISHED);

        // Uses the one-argument setter, so no context is available and the size is not loaded from
        // the image here; the corners read below define the geometry.
        if (!CollectionUtil.isNullOrEmpty(filePathValue)) {
            setFilePath(Paths.get(filePathValue));
        }

        Element n = (Element) mangaNode.getElementsByTagName(PATH_ELEMENT_TAG).item(0);

        if (n != null) {
            if (n.hasAttribute(strings[18]) && n.getAttribute(strings[49]).equals(strings[48])) {
                if (n.hasAttribute(strings[14])) {
                    setNote(n.getAttribute(strings[17]));
                }
            }
        }
        complete = false;

        // Read corners.
        complete = readCorners(mangaNode);
        if (complete) {
            updateTransform();
        }
        // NaN marks a missing value; each bound is looked up under a second name when the first is
        // absent.
        double minAngle = XmlUtils.getDouble(mangaNode, strings[26], Double.NaN);
        if (Double.isNaN(minAngle)) {
            minAngle = XmlUtils.getDouble(mangaNode, strings[43], Double.NaN);
        }

        double maxAngle = XmlUtils.getDouble(mangaNode, strings[40], Double.NaN);
        if (Double.isNaN(maxAngle)) {
            maxAngle = XmlUtils.getDouble(mangaNode, strings[12], Double.NaN);
        }

        // Both bounds must be finite to replace the range; otherwise size keeps its previous value
        // and hasSize stays false.
        hasSize = false;
        if (Double.isFinite(minAngle) && Double.isFinite(maxAngle)) {
            size = new CutoffRange(minAngle, maxAngle);
            hasSize = true;
        }

        // A missing scale falls back to the lower bound of whichever range is now in place.
        scale = XmlUtils.getDouble(mangaNode, strings[33], Double.NaN);
        if (Double.isNaN(scale) && size != null) {
            scale = size.getMin();
        }
        // source is only replaced when the tag is present, so an existing source survives a read
        // without one.
        String source = XmlUtils.getTagValue(mangaNode, strings[16]);

        if (source != null) {
            setSource(source);
        }
    }

    public double getScale() {
        return scale;
    }

    public void updateTransform() {
        updateMatrices(true);
    }

    /**
     * Reads the corner coordinates.
     *
     * @param node The node with the values.
     * @return true if successful.
     */
    private boolean readCorners(Element node) {
        // Corners are read in a fixed order (physical min, pixel min, physical max, pixel max) and
        // the first missing or unparsable one stops the read with a logged error and false.
        // Corners stored before the failure stay in cornersPixel.
        String store = getBaseDir();

        Point32 cornerLeftTop = parsePoint(XmlUtils.getTagValue(node, strings[11]));
        if (cornerLeftTop != null) {
            cornersPixel.xMin = cornerLeftTop;

            if (store == null) {
                Point2 cornerLeftBottom = parseVector(XmlUtils.getTagValue(node, strings[9]));

                if (cornerLeftBottom != null) {
                    cornersPixel.uMin = cornerLeftBottom;

                    if (store == null) {
                        Point32 cornerRightTop = parsePoint(XmlUtils.getTagValue(node, strings[5]));
                        if (cornerRightTop != null) {
                            cornersPixel.xMax = cornerRightTop;

                            if (store == null) {
                                Point2 cornerRightBottom = parseVector(XmlUtils.getTagValue(node, strings[45]));
                                if (cornerRightBottom != null) {
                                    cornersPixel.uMax = cornerRightBottom;

                                    if (store == null) {
                                        return true;
                                    }
                                }
                                Log.logger.error(new StringBuilder(strings[1]).append(title).append(strings[6]).toString());
                                return false;
                            }
                        }
                        Log.logger.error(new StringBuilder(strings[1]).append(title).append(strings[42]).toString());
                        return false;
                    }
                }
                Log.logger.error(new StringBuilder(strings[1]).append(title).append(strings[8]).toString());
                return false;
            }
        }
        Log.logger.error(new StringBuilder(strings[13]).append(title).append(strings[22]).toString());
        return false;
    }

    /**
     * Evaluates the coordinates string.
     * Note that at least 2 values are handled in it, the "z" coordinate is optional.
     *
     * @param text String with the point coordinates. The separator between the
     *             values is defined by the separator character.
     * @return The position structure with the coordinates.
     */
    private Point32 parsePoint(String text) {
        // A null text gives null; a non-numeric part makes Float.parseFloat throw
        // NumberFormatException, which is not caught here or in readXml.
        String[] values = text != null ? splitValues(text) : null;

        if (CollectionUtil.isNullOrEmpty(values)) {
            return null;
        }
        Point32 point32 = new Point32();
        point32.x = Float.parseFloat(values[0].trim());
        point32.y = Float.parseFloat(values[1].trim());

        // z is optional and stays at its default when only two values are given.
        if (values.length > 2) {
            point32.z = Float.parseFloat(values[2].trim());
        }
        return AffineUtils.normalizePoint32(point32);
    }

    /**
     * Parse pixel coordinate.
     * Note that at least 2 values are handled in it.
     */
    private Point2 parseVector(String text) {
        String[] values = (text != null) ? splitValues(text) : null;

        // Needs at least two values; a third or later one is ignored.
        if (values == null || (values.length <= 1)) {
            return null;
        }
        Point2 vector = new Point2();
        vector.x = Float.parseFloat(values[0].trim());
        vector.y = Float.parseFloat(values[1].trim());
        return vector;
    }

    /**
     * Saves the page node information.
     *
     * @param doc    The parent document.
     * @param parent The parent node for all the pages.
     * @param index  Number of the page.
     */
    public void writeXml(Document doc, Element parent, int index) {
        // Nothing but the source is written unless the page has a file path or is incomplete.
        if (filePath != null || isIncomplete()) {
            NumberParser.writeChild(doc, parent, INDEX_ATTR_KEY, String.valueOf(index));

            if (!CollectionUtil.isNullOrEmpty(title)) {
                NumberParser.writeChild(doc, parent, TITLE_ATTR_KEY, title);
            }
            NumberParser.writeChild(doc, parent, FORMAT_ATTR_KEY, FORMAT_VALUE);
            NumberParser.writeChild(doc, parent, PATH_ELEMENT_TAG, getFilePath());

            // PUBLISHED is left implicit; readXml restores it as its fallback.
            if (status != FileKind.PUBLISHED) {
                NumberParser.writeChild(doc, parent, STATUS_ATTR_KEY, status.name());
            }
            // Non-finite values such as NaN are not written, which keeps the stored text parseable
            // by readXml.
            if (Double.isFinite(scale)) {
                NumberParser.writeChild(doc, parent, SCALE_ATTR_KEY, String.valueOf(scale));
            }
            if (size != null && Double.isFinite(getMatrixHolder().getMin())) {
                NumberParser.writeChild(doc, parent, RANGE_MIN_ATTR_KEY, String.valueOf(getMatrixHolder().getMin()));
            }
            if (size != null && Double.isFinite(getMatrixHolder().getMax())) {
                NumberParser.writeChild(doc, parent, RANGE_MAX_ATTR_KEY, String.valueOf(getMatrixHolder().getMax()));
            }
            // Corners and offset are only written for pages without a source.
            if (source == null) {
                int partLen = 3;

                String physicalMin = ItemLookup.format(getCornerLeftTop());
                NumberParser.writeChild(doc, parent, PHYSICAL_MIN_ATTR_KEY, physicalMin);

                // Rounds to three decimals and then truncates to int, so 12.7 writes 12 while
                // 12.9996 rounds to 13.0 and writes 13.
                float fMin = (float) (Math.round(getCornerLeftBottom().x * Math.pow(10, partLen)) / Math.pow(10, partLen));
                float fMax = (float) (Math.round(getCornerLeftBottom().y * Math.pow(10, partLen)) / Math.pow(10, partLen));
                String coordinates = (int) fMin + " " + (int) fMax;
                NumberParser.writeChild(doc, parent, PIXEL_MIN_ATTR_KEY, coordinates);

                String physicalMax = ItemLookup.format(getCornerRightTop());
                NumberParser.writeChild(doc, parent, PHYSICAL_MAX_ATTR_KEY, physicalMax);

                fMin = (float) (Math.round(getCornerRightBottom().x * Math.pow(10, partLen)) / Math.pow(10, partLen));
                fMax = (float) (Math.round(getCornerRightBottom().y * Math.pow(10, partLen)) / Math.pow(10, partLen));
                coordinates = (int) fMin + " " + (int) fMax;

                NumberParser.writeChild(doc, parent, PIXEL_MAX_ATTR_KEY, coordinates);

                doc.createElement(strings[32]);

                String offsetText = (int) offset.x + " " + (int) offset.y;
                NumberParser.writeChild(doc, parent, OFFSET_ATTR_KEY, offsetText);
            }
        }

        // Written even when the block above was skipped for a page without a file.
        if (source != null) {
            NumberParser.writeChild(doc, parent, SOURCE_ATTR_KEY, source);
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * Both branches use the magnitude of rotation.y, so (0, 1) and (0, -1) each give pi/2; the
     * default rotation (1, 0) gives 0.
     */
    public double getAngle() {
        if (rotation.y > 0.0f) {
            return Math.atan2(rotation.y, rotation.x);
        } else {
            return Math.atan2(-rotation.y, rotation.x);
        }
    }

    /**
     * Resets the mutable view.
     */
    public void clearCorners() {
        cornersPhysical.reset();
    }

    /**
     * Copies the mutable view into the immutable one, resets the mutable view and updates transform.
     */
    public void copyCorners() {
        // Moves the scratch corners into the set the transform reads, clears the scratch set for
        // the next edit, and forces a rebuild so the matrices match the new corners.
        cornersPixel.copyFrom(cornersPhysical);
        clearCorners();
        updateMatrices(true);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        Page page = (Page) other;
        return isEqualTo(page);
    }

    /**
     * Compares the same fields that hashCode hashes, which keeps equal pages on equal hash codes.
     * note, status, hasSize and the matrices are not compared, so pages differing only there are
     * equal.
     */
    public boolean isEqualTo(Page page) {
        if (page == null) {
            return false;
        }
        if (!CollectionUtil.isEqual(accepted, page.accepted)
                || !CollectionUtil.isEqual(complete, page.complete)
                || !CollectionUtil.isEqual(offset, page.offset)
                || !CollectionUtil.isEqual((Object) title, (Object) page.title)
                || !CollectionUtil.isEqual((Object) description, (Object) page.description)
                || !CollectionUtil.isEqual(filePath, page.filePath)
                || !CollectionUtil.isEqual((Object) source, (Object) page.source)
                || !CollectionUtil.isEqual(rotation, page.rotation)
                || !CollectionUtil.isEqual(opacity, page.opacity)
                || !CollectionUtil.isEqual(cornersPixel, page.cornersPixel)
                || !CollectionUtil.isEqual(cornersPhysical, page.cornersPhysical)
                || !CollectionUtil.isEqual(scale, page.scale)
                || !CollectionUtil.isEqual(size, page.size)
                || !CollectionUtil.isEqual(index, page.index)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Field list must stay in step with isEqualTo.
        return Objects.hash(accepted, complete, offset, title, description,
                filePath, source, rotation, opacity, cornersPixel, cornersPhysical, scale, size, index);
    }

    /**
     * Returns null whenever resolveFilePath does; a relative result is resolved against the
     * context's directory.
     */
    public Path resolveAbsolutePath(DockItem context) {
        Path path = resolveFilePath(context);
        if (CollectionUtil.isNull(path)) {
            return null;
        }
        // Absolute paths are returned as they are.
        return path.isAbsolute() ? path : context.getDirectory().resolve(path);
    }

    /**
     * An INCOMPLETE page reports success without deleting anything; any other status needs a
     * resolvable path.
     */
    public boolean deleteFile(DockItem context) {
        if (getStatus() == FileKind.INCOMPLETE) {
            return true;
        }
        Path file = resolveFilePath(context);
        if (CollectionUtil.isNull(file)) {
            return false;
        }
        // Files.delete also throws when the file does not exist, so a missing file is logged and
        // reported as false.
        try {
            Files.delete(file);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.toStackTrace(e));
            return false;
        }
    }

    /**
     * Explicitly updates affine transform.
     *
     * @param force if true explicitly update transform even if it not null.
     */
    @NonNull
    public void updateMatrices(boolean force) {
        // With force false an existing transform is kept; this is the lazy path used by
        // toPhysical.
        if (!force && this.transform != null) {
            return;
        }
        this.transform = buildTransform(getCornerLeftBottom(), getCornerRightBottom(), getCornerLeftTop(), getCornerRightTop());
        // The inverse is recomputed on every rebuild so the two matrices never disagree.
        this.inverseTransform = CoordinateConverter.invert(transform);
    }

    /**
     * Builds the pixel transform from two corners given in pixel and in physical coordinates.
     *
     * @param left   first corner in pixel coordinates.
     * @param right  second corner in pixel coordinates.
     * @param left2  first corner in physical coordinates.
     * @param right2 second corner in physical coordinates.
     */
    protected static @NonNull Matrix2 buildTransform(Point2 left, Point2 right, Point32 left2, Point32 right2) {
        // Each physical corner contributes two rows, [h, -v, 1, 0] and [v, h, 0, 1], the
        // coefficients of a rotation, uniform scale and translation applied to that corner. Every
        // entry in the rows not set here is zero in this pattern.
        Transform projectionMatrix = new Transform();
        projectionMatrix.m00 = left2.getHorizontal();
        projectionMatrix.m01 = -left2.getVertical();
        projectionMatrix.m02 = 1;
        projectionMatrix.m10 = left2.getVertical();
        projectionMatrix.m11 = left2.getHorizontal();
        projectionMatrix.m13 = 1;
        projectionMatrix.m20 = right2.getHorizontal();
        projectionMatrix.m21 = -right2.getVertical();
        projectionMatrix.m22 = 1;

        String store = getBaseDir();

        projectionMatrix.m30 = right2.getVertical();
        projectionMatrix.m31 = right2.getHorizontal();
        projectionMatrix.m33 = 1;

        // The two pixel corners are packed into one four-component value and transformed by the
        // converted matrix.
        Transform affineTransform = CoordinateConverter.toAffine(projectionMatrix);
        Quaternion q = new Quaternion(left.getX(), left.getY(), right.getX(), right.getY());
        Quaternion qp = new Quaternion(q);

        affineTransform.transform(qp);

        // The result has the form [[a, -b, tx], [b, a, ty]], a rotation with uniform scale plus
        // translation, which is why matrixScale can read the scale from the first column.
        Matrix2 matrix = new Matrix2();
        matrix.m00 = qp.x;
        matrix.m01 = -qp.y;
        matrix.m02 = qp.z;
        matrix.m10 = qp.y;
        matrix.m11 = qp.x;
        matrix.m12 = qp.w;
        matrix.m22 = 1;

        // Builds are counted in Counter only while baseDir is non-null.
        if (store != null) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
        return matrix;
    }

    public double getScaleFactor() {
        return matrixScale(transform);
    }

    /**
     * Length of the first column; for m00 = 3 and m10 = 4 this is 5. The matrix must not be null.
     */
    private static double matrixScale(Matrix2 matrix2) {
        return Math.sqrt(matrix2.m00 * matrix2.m00 + matrix2.m10 * matrix2.m10);
    }

    /**
     * Without an inverse this returns a new default Point3 instead of mapping.
     */
    public @NonNull Point3 toPhysical(double x, double y) {
        if (inverseTransform == null) {
            return new Point3();
        }
        // The pixel point is lifted to homogeneous form with 1 as its third component.
        Point3 out = new Point3(x, y, 1.0);
        updateMatrices(false);
        inverseTransform.transform(out);
        // The mapped y becomes the physical z and the physical y is set to 0.
        return new Point3(out.x, 0.0, out.y);
    }

    public AngularPoint toPixel(Point3 point3) {
        // Works on a copy so the caller's point is not changed; without a transform the input x
        // and y are returned unmapped.
        Point3 out = AffineUtils.copyPoint3(point3);
        if (transform != null) {
            transform.transform(out);
        }
        return new AngularPoint(out.x, out.y);
    }

    public Point3 toPhysicalPoint(AngularPoint point2) {
        // Without an inverse the homogeneous point is normalized unmapped.
        Point3 out = new Point3(point2.x, point2.y, 1.0);
        if (inverseTransform != null) {
            inverseTransform.transform(out);
        }
        return AffineUtils.normalizePoint3(out);
    }

    /**
     * Shared by every Page; null by default from the static initializer and switched to non-null
     * by the constructor when the Counter flag is set.
     */
    private static String baseDir;

    /**
     * @param path New value.
     */
    public static void setBaseDir(String path) {
        baseDir = path;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    /**
     * Lookup table of tag names and separators, built once in the static initializer; code refers
     * to entries by fixed index.
     */
    private static final String[] strings;

    static {
        // All 51 entries start filled so that no lookup returns null.
        String[] out = new String[51];
        java.util.Arrays.fill(out, "");
        int pointer = 0;
        String str = "";
        int length = "".length();
        // baseDir starts as null before any page is built.
        setBaseDir(null);
        int chunkLength = 12;
        int chunkStart = -1;
        int key = 45;
        boolean lastPart = false;
        while (length > 0) {
            chunkStart++;
            char[] chunk = str.substring(chunkStart, chunkStart + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chunk[position] = (char) (chunk[position] ^ (key ^ mask));
                position++;
            } while (position < chunk.length);

            out[pointer++] = new String(chunk).intern();
            chunkStart += chunkLength;
            if (chunkStart < length) {
                // the next chunk starts with its length
                chunkLength = str.charAt(chunkStart);
                continue;
            }
            if (lastPart) {
                break;
            }
            str = "";
            length = "".length();
            chunkLength = 4;
            chunkStart = -1;
            key = 51;
            lastPart = true;
        }
        // Several names sit at two indices: readXml and readCorners use one index, writeXml's
        // constants the other, so changing a tag name means changing both entries.
        out[0] = "physicalMax";
        out[2] = "title";
        out[5] = "physicalMax";
        out[7] = "status";
        out[9] = "pixelMin";
        out[10] = "path";
        out[11] = "physicalMin";
        out[15] = "source";
        out[16] = "source";
        out[21] = "pixelMin";
        out[24] = "status";
        out[25] = "index";
        out[26] = "rangeMin";
        out[28] = "offset";
        out[29] = "scale";
        out[31] = "pixelMax";
        out[32] = "offset";
        out[33] = "scale";
        out[34] = "format";
        out[35] = "index";
        out[36] = "rangeMin";
        out[37] = "title";
        out[38] = "physicalMin";
        out[40] = "rangeMax";
        out[41] = "path";
        out[44] = "  ";
        out[45] = "pixelMax";
        out[46] = "rangeMax";
        out[47] = "  ";

        // The constants must be assigned after strings is set because they read from it, and as
        // static finals they can only be assigned in this block.
        strings = out;
        INDEX_ATTR_KEY = strings[35];
        EXTRA_ATTR_KEY = strings[3];
        FORMAT_VALUE = strings[20];
        PIXEL_MAX_ATTR_KEY = strings[31];
        SCALE_ATTR_KEY = strings[29];
        PATH_ELEMENT_TAG = strings[10];
        SPARE_ATTR_KEY = strings[30];
        TITLE_ATTR_KEY = strings[2];
        STATUS_ATTR_KEY = strings[7];
        PHYSICAL_MIN_ATTR_KEY = strings[38];
        PHYSICAL_MAX_ATTR_KEY = strings[0];
        RANGE_MAX_ATTR_KEY = strings[46];
        RESERVED_ATTR_KEY = strings[50];
        SECONDARY_ATTR_KEY = strings[4];
        PIXEL_MIN_ATTR_KEY = strings[21];
        FORMAT_ATTR_KEY = strings[34];
        RANGE_MIN_ATTR_KEY = strings[36];
        SOURCE_ATTR_KEY = strings[15];
        OFFSET_ATTR_KEY = strings[28];
    }
}
