/*
 * Holds one owner's set of angular points and derives 3D geometry from them. setPoints and
 * setGridPoints fill the points and call rebuild, which turns each point into a Cartesian vertex,
 * applies the owner's transform, and builds a line from the owner position to each vertex and one
 * to their centroid. The points, label and quality round-trip through two formats: a
 * semicolon-separated text line made by describe and read by parseRecord, and a binary stream
 * written by writeTo and read by readFrom. Neither reader calls rebuild, so vertices and lines
 * stay stale until rebuild runs after a load.
 */
package unnamed;

import geometry.AngularPoint;
import geometry.GridCell;
import geometry.Matrix3;
import geometry.Point2;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GeometryRecord
{
    /**
     * Source points as pairs of angles; every derived field below is recomputed from them by
     * rebuild.
     */
    private List<Point2> points;
    /**
     * Cartesian vertices made by rebuild, one per point in the same order, or null while there is
     * no owner.
     */
    private List<Point32> vertices;
    /**
     * Line from the owner position to the centroid of the vertices; rebuild leaves it unchanged
     * when points is null.
     */
    private Matrix3 geometry;
    /**
     * One line per vertex from the owner position, index-aligned with vertices.
     */
    private List<Matrix3> geometries;
    private Candidate2 owner;
    private String label;
    private Quality quality;
    private static final String[] strings;

    // Decodes the string table: a run of length-prefixed, xor-masked chunks.
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        final int[] mask = { 14, 90, 115, 90, 2, 29, 81 };
        final String data = "";
        int count = 0;
        // The first chunk length is fixed here; each later chunk length is read from the character
        // that follows the previous chunk.
        int length = '!';
        int pos = 0;
        while (data.length() > 0) {
            final char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= 57 ^ mask[j % 7];
            }
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                break;
            }
            length = data.charAt(pos);
            pos++;
        }
        // Entries 1 and 2 are replaced by fixed tags whatever the decoding produced; describe
        // starts its text with entry 1 and parseRecord matches entry 2.
        decoded[1] = "TAG ";
        decoded[2] = "TAG";
        strings = decoded;
    }
    
    public List<Point32> getVertices() {
        return this.vertices;
    }
    
    public double getLength() {
        double length = 0.0;
        // Both null and empty vertices give 0.0, so this returns 0.0 before rebuild has run.
        if (!CollectionUtil.isEmpty((Collection)this.vertices)) {
            length = MathUtil.totalLength(this.vertices);
        }
        return length;
    }
    
    public List<Matrix3> getGeometries() {
        return this.geometries;
    }
    
    public void setQuality(final Quality quality) {
        this.quality = quality;
    }
    
    public Quality getQuality() {
        return this.quality;
    }
    
    /**
     * Requires an owner; with none this throws a NullPointerException.
     */
    public String getOwnerName() {
        return this.owner.getName();
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public Candidate2 getOwner() {
        return this.owner;
    }
    
    public String getLabel() {
        // An explicit label wins, then the owner's name; null when neither is set.
        String label = this.label;
        if (label == null && this.owner != null) {
            label = this.owner.getName();
        }
        return label;
    }
    
    /**
     * With no owner and no points, rebuild would clear every derived field and describe returns
     * null.
     */
    public GeometryRecord() {
        this.quality = Quality.LOC_QUALITY_NONE;
        this.points = null;
        this.vertices = null;
        this.owner = null;
        this.label = null;
        this.geometries = null;
    }
    
    public void setGridPoints(final List<GridCell> list, final int n, final Candidate2 owner) {
        this.owner = owner;
        this.points = null;
        if (list != null) {
            // Integer half of n; y is divided by it in double arithmetic below.
            final int n2 = n / 2;
            this.points = new ArrayList<Point2>();
            for (final GridCell gridCell : list) {
                final int x = gridCell.x;
                final int y = gridCell.y;
                // With n = 8: x = 0 gives 7·2π/8 ≈ 5.498 and x = 7 gives 0; y = 0 gives π/2 ≈
                // 1.571 and y = 4 gives -π/2.
                this.points.add(new Point2((float)((n - 1 - x) * 6.283185307179586 / n), (float)(3.141592653589793 * (0.5 - (double) y / n2))));
            }
        }
        // Runs even for a null list; with an owner that leaves vertices and geometries as empty
        // lists.
        this.rebuild();
    }
    
    /**
     * Each cell is converted by the owner, so owner must be non-null whenever list is non-null.
     */
    public void setPoints(final List<GridCell> list, final Candidate2 owner) {
        this.owner = owner;
        this.points = null;
        if (list != null) {
            this.points = new ArrayList<Point2>();
            for (final GridCell gridCell : list) {
                this.points.add(new Point2(owner.toAngular(gridCell.x, gridCell.y)));
            }
        }
        this.rebuild();
    }
    
    public void rebuild() {
        if (this.owner == null) {
            this.label = null;
            this.vertices = null;
            this.geometry = null;
            this.geometries = null;
        }
        else {
            final Transform transform = this.owner.getTransform();
            // Overwrites any label given through setLabel or loaded from a record.
            this.label = this.owner.getLabel();
            this.geometries = new ArrayList<Matrix3>();
            this.vertices = new ArrayList<Point32>();
            if (this.points != null) {
                for (final Point2 point2 : this.points) {
                    final Point3 cartesian = CoordinateConverter.toCartesian(new AngularPoint(point2));
                    // The vertex passes through IdentityTransform and then the owner's transform
                    // in place, so both the stored vertex and its line use the transformed
                    // position.
                    final Point32 element = new Point32(IdentityTransform.apply(cartesian.x, cartesian.y, cartesian.z));
                    if (transform != null) {
                        transform.transform(element);
                    }
                    this.vertices.add(element);
                    this.geometries.add(Geometry2.lineBetween(new Point32(this.owner.getPosition()), element));
                }
                // The centroid is taken over the transformed vertices.
                final Point3 center = MathUtil.centroid(this.vertices);
                this.geometry = Geometry2.lineBetween(new Point32(this.owner.getPosition()), new Point32(center));
            }
        }
    }
    
    public Matrix3 getGeometry() {
        return this.geometry;
    }
    
    public Point32 getPosition() {
        Point32 position = null;
        if (this.owner != null) {
            // Wraps the owner position in a new Point32; null without an owner.
            position = new Point32(this.owner.getPosition());
        }
        return position;
    }
    
    /**
     * Owner "A", no label, points (1.0, 2.0) and (3.0, 4.0) give the tag text, then "A;;1.0
     * 2.0,3.0 4.0;" and the quality's toString text.
     */
    public String describe() {
        if (this.points == null || this.points.isEmpty()) {
            return null;
        }
        final String name = this.owner.getName();
        String string = new StringBuilder(strings[1]).append(name).append(";").append((this.label != null) ? this.label : "").append(";").toString();
        boolean first = true;
        for (final Point2 point2 : this.points) {
            final StringBuilder sb = new StringBuilder();
            final String value = String.valueOf(string);
            String string2;
            if (first) {
                // No separator before the first point, a comma before each later one.
                string2 = "";
            }
            else {
                string2 = ",";
            }
            string = sb.append(value).append(string2).append(point2.x).append(" ").append(point2.y).toString();
            first = false;
        }
        return new StringBuilder().append(string).append(";").append(this.quality.toString()).toString();
    }
    
    public void parseRecord(final String[] array, final Catalog catalog) {
        final String tag = array[0];
        // The body is empty unless the array has exactly two entries, in which case the split
        // below yields too few fields and throws.
        final String body = (array.length == 2) ? array[1] : "";
        // The hash comparison is a quick filter; equals alone decides the match.
        if (tag.hashCode() == 82810 && tag.equals(strings[2])) {
            final String[] split = body.split(";");
            // Body fields are owner name, label, points and quality; fewer than four fields throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            this.owner = catalog.findByName(split[0].trim(), "");
            this.label = split[1].trim();
            final String[] split2 = split[2].trim().split(",");
            this.points = new ArrayList<Point2>();
            for (int i = 0; i < split2.length; ++i) {
                final String[] split3 = split2[i].trim().split(" ");
                // Each point is "x y" with a single space inside, matching what describe writes.
                final Point2 point = new Point2(Float.parseFloat(split3[0].trim()), Float.parseFloat(split3[1].trim()));
                this.points.add(point);
            }
            // An unknown quality name makes Quality.valueOf throw IllegalArgumentException.
            this.quality = Quality.valueOf(split[3].trim());
        }
    }
    
    /**
     * Writes owner name, label ("" for null), point count, x and y floats per point, then the
     * quality ordinal; readFrom reads the same order.
     */
    public void writeTo(final DataOutputStream dataOutputStream, final String s, final String s2) {
        try {
            dataOutputStream.writeUTF(this.getOwnerName());
            dataOutputStream.writeUTF((this.label != null) ? this.label : "");
            dataOutputStream.writeInt((this.points != null) ? this.points.size() : 0);
            if (this.points != null && !this.points.isEmpty()) {
                for (final Point2 point2 : this.points) {
                    dataOutputStream.writeFloat(point2.x);
                    dataOutputStream.writeFloat(point2.y);
                }
            }
            dataOutputStream.writeInt(this.quality.ordinal());
        }
        catch (Exception ex) {
            // Any failure, including a null owner, is only logged at debug level, and the stream
            // may already hold part of the record.
            Log.logger.debug(Log.describeError(ex));
        }
    }
    
    public void readFrom(final DataInputStream dataInputStream, final String s, final String s2, final Catalog catalog) {
        try {
            final String ownerName = dataInputStream.readUTF();
            // Owner stays null when no catalog is given.
            this.owner = ((catalog != null) ? catalog.findByName(ownerName, "") : null);
            // A null label was written as "" and comes back as "", so getLabel then returns ""
            // instead of the owner's name.
            this.label = dataInputStream.readUTF();
            this.points = new ArrayList<Point2>();
            for (int count = dataInputStream.readInt(), i = 0; i < count; ++i) {
                final Point2 point = new Point2(dataInputStream.readFloat(), dataInputStream.readFloat());
                this.points.add(point);
            }
            // An ordinal out of range throws and is caught below; fields read before the failure
            // keep their new values.
            this.quality = Quality.values()[dataInputStream.readInt()];
        }
        catch (Exception ex) {
            Log.logger.error(strings[0]);
        }
    }
}
