/*
 * Models a pipe bend swept through an angle about a local axis, defined by an inner radius, an
 * outer radius and that angle, and exposes it as an Item that can be edited through typed
 * properties, stored as text lines or a binary stream, meshed, reported and hit-tested. The plain
 * and clamped setters only store inputs (the clamped ones also clamp and fire propertyChanged).
 * updateGeometry, reached through rebuild, refresh, load and loadFromLines, passes the inputs to
 * FaceBuilder and caches the derived tube extent, center radius, face centers and normals, area,
 * volume and bounds. contains, distanceTo, writeShapeData and intersects read those cached fields,
 * so they reflect the last geometry update rather than the latest setter call.
 */
package unnamed;

import annotations.NonNull;
import geometry.ClMatrix;
import geometry.Matrix3;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import app.opencl.ClContext;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3f;

public class ElbowBend extends Item
{

/**
 * The item type ID.
 */

public static final int TYPE_ID = 3410;


private static final int DEFAULT_KIND = 3;


/**
 * The segment count passed to the face builder.
 */

private static int segments;


/**
 * Whether the bend is closed.
 */

protected boolean closed = true;


/**
 * The inner radius of the bend.
 */

protected float innerRadius = 0.f;


/**
 * The outer radius of the bend.
 */

protected float outerRadius = 0.f;


/**
 * The angle of the bend.
 */

protected float angle = 0.f;


/**
 * The cosine of the angle.
 */

protected float cosAngle;


/**
 * The sine of the angle.
 */

protected float sinAngle;


/**
 * The distance from the tube centerline to the outer surface.
 */

protected float outerExtent;


/**
 * The distance from the bend axis to the center of the tube.
 */

protected float centerRadius;


/**
 * The center of a bounding face.
 */

protected Point32 centerFace1 = null;


/**
 * The normal to a bounding face.
 */

protected Matrix3 normalFace1 = null;


/**
 * The center of a bounding face.
 */

protected Point32 centerFace2 = null;


/**
 * The normal to a bounding face.
 */

protected Matrix3 normalFace2 = null;


/**
 * The area.
 */

protected float area;


/**
 * The volume.
 */

protected float volume;


/**
 * The number of sides for the first boundary.
 */

protected int faceCount1 = 0;


/**
 * The number of sides for the second boundary.
 */

protected int faceCount2 = 0;


/**
 * The boundary radius.
 */

protected float boundRadius;


/**
 * The decoded string table.
 */

private static final String[] strings;


/**
 * Decodes the string table from its two encoded parts.
 */

static
{
    // Fills all 34 slots first, so every entry not assigned later in this block is a non-null
    // string rather than null.
    String[] decoded = new String[34];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    int chunkLength = 10;
    int position = -1;
    int key = 38;
    boolean lastPart = false;
    int[] mask = {16, 115, 18, 97, 84, 68, 60};
    
    // Each pass XORs one chunk with the key and the seven-entry mask, stores it, then reads the
    // next chunk length from the character after the chunk. When the first part ends, the loop
    // switches once to the second part's key and chunk length, and it stops when that part ends.
    while (encodedLength > 0)
    {
        ++position;
        char[] chars = encoded.substring(position, position +
            chunkLength).toCharArray();
        
        for (int i = 0; i < chars.length; ++i)
            chars[i] ^= key ^ mask[i % 7];
        
        decoded[count++] = new String(chars).intern();
        
        if ((position += chunkLength) < encodedLength)
        {
            chunkLength = encoded.charAt(position);
            continue;
        }
        
        if (lastPart)
            break;
        
        encoded = "";
        encodedLength = "".length();
        chunkLength = 4;
        position = -1;
        key = 46;
        lastPart = true;
    }
    
    // These assignments run after the loop, so they replace whatever it stored in those slots. The
    // keys ending in a space are written by toLines and split back on strings[18] by
    // loadFromLines, e.g. "INNER 0.05" splits into INNER and 0.05.
    strings = decoded;
    strings[1] = "OUTER";
    strings[3] = "INNER";
    strings[4] = "CLOSED";
    strings[13] = "ROW0";
    strings[15] = "ROW2";
    strings[17] = "CLOSED 0";
    strings[18] = " ";
    strings[19] = "ROW3";
    strings[22] = "ANGLE";
    strings[27] = "INNER ";
    strings[29] = "ANGLE ";
    strings[30] = "OUTER ";
    strings[33] = "ROW1";
    // The segment count is static and shared by every instance; FaceBuilder.build and getShapeKey
    // both read it.
    segments = 24;
}


/**
 * Returns the outer extent in canonical coordinates, scaled if requested.
 */

public float getOuterExtent(boolean scaled)
{
    // Reads the value cached by the last updateGeometry, which stays at the field default of zero
    // until geometry is first built.
    return scaleLength(outerExtent, scaled);
}


/**
 * Returns the radius to the center of the tube, scaled if requested.
 */

public float getCenterRadius(boolean scaled)
{
    return scaleLength(centerRadius, scaled);
}


/**
 * Returns the geometric center of the first face, in canonical coordinates,
 * scaled if requested.
 */

public Point32 getCenterFace1(boolean scaled)
{
    return scalePoint(centerFace1, scaled);
}


/**
 * Returns the geometric center of the second face, in canonical coordinates,
 * scaled if requested.
 */

public Point32 getCenterFace2(boolean scaled)
{
    return scalePoint(centerFace2, scaled);
}


/**
 * Returns the normal to the first face, in canonical coordinates, scaled if
 * requested.
 */

public Matrix3 getNormalFace1(boolean scaled)
{
    return scaleVector(normalFace1, scaled);
}


/**
 * Returns the normal to the second face, in canonical coordinates, scaled if
 * requested.
 */

public Matrix3 getNormalFace2(boolean scaled)
{
    return scaleVector(normalFace2, scaled);
}


/**
 * Sets the inner radius of the bend in canonical coordinates.
 */

public void setInnerRadius(double radius)
{
    innerRadius = ((float)(radius));
}


/**
 * Sets the outer radius of the bend in canonical coordinates.
 */

public void setOuterRadius(double radius)
{
    outerRadius = ((float)(radius));
}


/**
 * Sets the angle of the bend.
 */

public void setAngle(double angle)
{
    this.angle = ((float)(angle));
}


/**
 * Returns the inner radius of the bend in canonical coordinates, scaled if
 * requested.
 */

public float getInnerRadius(boolean scaled)
{
    return scaleLength(innerRadius, scaled);
}


/**
 * Returns the outer radius of the bend in canonical coordinates, scaled if
 * requested.
 */

public float getOuterRadius(boolean scaled)
{
    return scaleLength(outerRadius, scaled);
}


/**
 * Returns the angle of the bend.
 */

public float getAngle()
{
    return angle;
}


/**
 * Returns the length of the arc representing the bend centerline in
 * canonical coordinates, scaled if requested.
 */

public float getArcLength(boolean scaled)
{
    // Multiplies the raw angle in radians by the cached center radius without wrapping the angle,
    // e.g. angle π/2 and center radius 0.1 give about 0.157.
    return getAngle() * getCenterRadius(scaled);
}


/**
 * Sets the inner radius of the bend in canonical coordinates, clamping the
 * value to a valid position.
 */

public void setInnerRadiusClamped(double radius, boolean scaled)
{
    // An unscaled input is divided by the scale factor to bring it into canonical units before
    // clamping.
    if (!scaled)
        radius /= getScaleFactor();
    
    // Takes the absolute value, raises it to at least MIN_LENGTH, then caps it at the current
    // outer radius. For example, outer 0.1 and input -0.3 give 0.3, still 0.3 after the floor, and
    // 0.1 after the cap.
    innerRadius = ((float)(Math.min(Math.max(Platform2.MIN_LENGTH,
        Math.abs(radius)), outerRadius)));
    // Only the derived average and tube radii are announced. This method does not itself call
    // updateGeometry, so the cached extents keep their old values until a rebuild.
    propertyChanged(ArcProperty.RADIUS_AVE, null);
    propertyChanged(ArcProperty.RADIUS_TUBE, null);
}


/**
 * Sets the outer radius of the bend in canonical coordinates, clamping the
 * value to a valid position.
 */

public void setOuterRadiusClamped(double radius, boolean scaled)
{
    if (!scaled)
        radius /= getScaleFactor();
    
    // Floors the value at the current inner radius, so setting both radii through the clamped
    // setters keeps inner no larger than outer, e.g. inner 0.2 and input 0.05 give 0.2.
    outerRadius = ((float)(Math.max(Math.max(Platform2.MIN_LENGTH,
        Math.abs(radius)), innerRadius)));
    propertyChanged(ArcProperty.RADIUS_AVE, null);
    propertyChanged(ArcProperty.RADIUS_TUBE, null);
}


/**
 * Sets the angle of the bend, clamping the value to a valid position.
 */

public void setAngleClamped(double angle)
{
    // Negative input is mirrored and raised to at least MIN_ANGLE, e.g. -1.0 stores 1.0. There is
    // no upper bound, and values past 2π are wrapped only later by updateGeometry and buildMesh.
    this.angle = ((float)(Math.max(Platform2.MIN_ANGLE, Math.abs(angle))));
    // The face centers and normals are the derived properties that depend on the angle.
    propertyChanged(ArcProperty.CENTER_FACE1, null);
    propertyChanged(ArcProperty.CENTER_FACE2, null);
    propertyChanged(ArcProperty.NORMAL_FACE1, null);
    propertyChanged(ArcProperty.NORMAL_FACE2, null);
}


/** {@inheritDoc} */

@Override
public Point32 getPoint(int index, boolean scaled)
{
    return null;
}


/** {@inheritDoc} */

@Override
public int getPointCount()
{
    return 0;
}


/** {@inheritDoc} */

@Override
public void rebuild()
{
    refresh(true);
}


/**
 * Invalidates and rebuilds the geometry of this item.
 */

public void refresh(boolean sync)
{
    // Runs in three steps: invalidate, recompute the cached geometry from the current inputs, then
    // mark the item dirty.
    invalidate();
    updateGeometry();
    setDirty(true);
}


/**
 * Constructs an empty <code>ElbowBend</code>.
 */

public ElbowBend()
{
    super();
}


/**
 * Constructs an <code>ElbowBend</code> with the given context and owner.
 *
 * @param context The application context to use.
 * @param owner The owning <code>Account</code>.
 */

public ElbowBend(AppContext4 context, Account owner)
{
    super(context, owner);
    // applyDefaults runs after the id is set and clears the modified flag, so a new bend starts
    // unmodified with zero radii and angle.
    setId(0, false);
    applyDefaults();
}


/** {@inheritDoc} */

@Override
public void init(AppContext4 context, Account owner)
{
    super.init(context, owner);
    
    applyDefaults();
}


/** {@inheritDoc} */

@Override
public Stream<ItemType> getPropertyTypes()
{
    // Lists the base item's property types first, followed by every ArcProperty value.
    return Stream.concat(super.getPropertyTypes(),
        Stream.of(ArcProperty.values()));
}


/** {@inheritDoc} */

@Override @Deprecated
public String formatProperty(ItemType property, StringFormatter formatter)
{
    // getFacet gives null for properties that are not bend properties, and those are handed to the
    // superclass.
    ArcProperty bendProperty = property.getFacet(ArcProperty.class);
    
    if (bendProperty == null)
        return super.formatProperty(property, formatter);
    
    // RADIUS_TUBE and any other case not listed below keep this table entry as the formatted
    // value.
    String value = strings[20];
    
    switch (bendProperty)
    {
    case RADIUS_INNER:
    case RADIUS_OUTER:
    case RADIUS_AVE:
    case ANGLE:
        value = Objects.toString(getPropertyValue(bendProperty));
        break;
    
    case CENTER_FACE1:
    case CENTER_FACE2:
    case NORMAL_FACE1:
    case NORMAL_FACE2:
        value = getPropertyText(bendProperty);
        break;
    
    default:
        break;
    }
    
    return formatter.format(property.toString(), value);
}


/** {@inheritDoc} */

@Override
public Object getPropertyValue(ItemType property)
{
    // Pipe properties are checked first so that generic pipe DIAMETER and LENGTH queries map onto
    // the bend; other pipe properties fall through to the bend lookup.
    PipeProperty pipeProperty = property.getFacet(PipeProperty.class);
    
    if (pipeProperty != null)
    {
        switch (pipeProperty)
        {
        case DIAMETER:
            // Diameter is twice the cached tube extent, e.g. an extent of 0.02 reports 0.04.
            return LocaleManager.lengthValue(2.f * getOuterExtent(false));
        
        case LENGTH:
            return LocaleManager.lengthValue(getArcLength(false));
        
        default:
            break;
        }
    }
    
    ArcProperty bendProperty = property.getFacet(ArcProperty.class);
    
    if (bendProperty == null)
        return super.getPropertyValue(property);
    
    switch (bendProperty)
    {
    case RADIUS_INNER:
        return LocaleManager.lengthValue(getInnerRadius(false));
    
    case RADIUS_OUTER:
        return LocaleManager.lengthValue(getOuterRadius(false));
    
    case RADIUS_AVE:
        return LocaleManager.lengthValue(getCenterRadius(false));
    
    case RADIUS_TUBE:
        return LocaleManager.lengthValue(getOuterExtent(false));
    
    case ANGLE:
        return LocaleManager.angleValue(getAngle());
    
    case CENTER_FACE1:
        return getCenterFace1(false);
    
    case CENTER_FACE2:
        return getCenterFace2(false);
    
    case NORMAL_FACE1:
        return getNormalFace1(false);
    
    case NORMAL_FACE2:
        return getNormalFace2(false);
    
    default:
        // Reached only by an ArcProperty value not handled above; the lookup is logged and null is
        // returned.
        Log.logger.error(strings[12] + getClass().getSimpleName() +
            strings[25] + property);
        
        return null;
    }
}


/** {@inheritDoc} */

@Override
public boolean setPropertyValue(ItemType property, Object value, boolean user)
{
    ArcProperty bendProperty = property.getFacet(ArcProperty.class);
    
    if (bendProperty == null)
        return super.setPropertyValue(property, value, user);
    
    // Because scaled is false, the clamped setters divide the metre value by the scale factor.
    boolean scaled = false;
    // The old value is read before any change so it can be passed with the change event.
    Object oldValue = getPropertyValue(property);
    
    switch (bendProperty)
    {
    case RADIUS_INNER:
        // A value that is not a UnitValue, or that has the wrong dimension, returns false with
        // nothing changed and no event fired.
        if (value instanceof UnitValue)
        {
            UnitValue val = (UnitValue)(value);
            
            if (val.hasDimension(Dimension2.LENGTH))
                setInnerRadiusClamped(
                    val.convertTo(LengthUnit.METRE).doubleValue(), scaled);
            else
                return false;
        }
        else
            return false;
        
        break;
    
    case RADIUS_OUTER:
        if (value instanceof UnitValue)
        {
            UnitValue val = (UnitValue)(value);
            
            if (val.hasDimension(Dimension2.LENGTH))
                setOuterRadiusClamped(
                    val.convertTo(LengthUnit.METRE).doubleValue(), scaled);
            else
                return false;
        }
        else
            return false;
        
        break;
    
    case ANGLE:
        if (value instanceof UnitValue)
        {
            UnitValue val = (UnitValue)(value);
            
            if (val.hasDimension(Dimension2.ANGLE))
                setAngleClamped(val.convertTo(AngleUnit.RADIAN).doubleValue());
            else
                return false;
        }
        else
            return false;
        
        break;
    
    default:
        Log.logger.error(strings[0] + getClass().getSimpleName() +
            strings[11] + property);
        
        return false;
    }
    
    // Fires only after one of the three editable properties was set successfully.
    firePropertyChange(property, oldValue, true, user, user);
    return true;
}


/** {@inheritDoc} */

@Override
public EditMode getPermission(ItemType property, Object value)
{
    ArcProperty bendProperty = property.getFacet(ArcProperty.class);
    
    if (bendProperty == null)
        return super.getPermission(property, value);
    
    // Only the three input properties follow the read-only flag; the derived values are always
    // reported read-only.
    EditMode info = isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
    
    switch (bendProperty)
    {
    case RADIUS_INNER:
    case RADIUS_OUTER:
    case ANGLE:
        return info;
    
    default:
        return EditMode.READ_ONLY;
    }
}


/** {@inheritDoc} */

@Override
public boolean isScalable()
{
    return false;
}


/** {@inheritDoc} */

@Override
public void applyDefaults()
{
    // Only clears the modified flag and leaves the radii and angle at their current values.
    setModified(false);
}


/** {@inheritDoc} */

@Override
public void updateGeometry()
{
    // Without a matrix, the method returns early and the cached geometry keeps its previous
    // values.
    ClMatrix transform = getMatrix();
    
    if (transform == null)
        return;
    
    // Java's % keeps the sign of the dividend, so a negative angle is shifted up, e.g. -π/2 gives
    // -π/2 and then 3π/2, and exactly 2π wraps to 0.
    double fAngle = angle % (2. * Math.PI);
    
    if (fAngle < 0.)
        fAngle += 2. * Math.PI;
    
    // Caches the cosine and sine of the wrapped angle for the sector test in contains.
    cosAngle = ((float)(Math.cos(fAngle)));
    sinAngle = ((float)(Math.sin(fAngle)));
    
    // The same builder arguments are used by buildMesh, so the mesh and the cached fields describe
    // the same shape.
    FaceData faceData = FaceBuilder.build((float)(fAngle), innerRadius,
        outerRadius, segments, 0.1308997f);
    
    outerExtent = faceData.outerExtent;
    centerRadius = faceData.centerRadius;
    faceCount1 = faceData.faceCount1;
    faceCount2 = faceData.faceCount2;
    centerFace1 = faceData.centerFace1;
    normalFace1 = faceData.normalFace1;
    centerFace2 = faceData.centerFace2;
    normalFace2 = faceData.normalFace2;
    area = faceData.area;
    volume = faceData.volume;
    // Both boxes are recreated on each call, so points from an earlier build never widen the new
    // bounds.
    localBounds = new Block();
    worldBounds = new Block();
    
    if (faceData.points != null)
        for (Point32 vertex : faceData.points)
        {
            localBounds.add((Tuple3)(vertex));
            // Works on a copy, so the builder's vertex is not handed to the world transform.
            Point32 point = new Point32(vertex);
            transform.transform(point);
            worldBounds.add((Tuple3)(point));
        }
    
    // The bound radius is 1.1 times the scale factor times the largest local size, e.g. sizes 0.4,
    // 0.2 and 0.1 at scale 1 give 0.44. When no points were added, the previous value is kept.
    if (worldBounds.isValid())
        boundRadius = 1.1f * getScaleFactor() * ((float)(Math.max(
            localBounds.getSizeX(), Math.max(localBounds.getSizeY(),
            localBounds.getSizeZ()))));
    
    geometryChanged();
}


/** {@inheritDoc} */

@Override
public Object getShapeKey()
{
    // The key combines every input that shapes the mesh, including the shared segment count and
    // the closed flag.
    return ShapeState.of(innerRadius, outerRadius, angle, segments, closed);
}


/** {@inheritDoc} */

@Override
public Point32[] getPoints(int kind, boolean scaled)
{
    return null;
}


/** {@inheritDoc} */

@Override
public ArrayList<Point32> getPointList(int kind, boolean scaled)
{
    return null;
}


/** {@inheritDoc} */

@Override
public float getBoundRadius()
{
    return boundRadius;
}


/** {@inheritDoc} */

@Override
public void draw(Node5 item, Graphics2D g)
{
    super.draw(item, g);
}


/** {@inheritDoc} */

@Override
public void loadFromLines(List<String> lines, ItemLookup catalog)
{
    // Resets the inputs before parsing, so a key missing from the lines leaves that value at zero.
    innerRadius = 0.f;
    outerRadius = 0.f;
    angle = 0.f;
    
    // Starts from identity; each row line handed to parseTransformLine fills part of this matrix.
    ClMatrix transform = new ClMatrix();
    transform.setIdentity();
    
    for (String string: lines)
    {
        // Splits on a single space, so "ANGLE 1.57" gives key ANGLE and value 1.57, and a line
        // with other than two tokens keeps the empty value. Float.parseFloat throws on text it
        // cannot parse, and nothing here catches that.
        String[] tokens = string.split(strings[18]);
        String key = tokens[0];
        String value = "";
        
        if (tokens.length == 2)
            value = tokens[1];
        
        // The four row keys pass the whole token array, not just the value, to the transform
        // parser.
        if (key.equals(strings[13]) || key.equals(strings[33]) ||
            key.equals(strings[15]) || key.equals(strings[19]))
            ActiveSource.parseTransformLine(tokens, transform);
        else if (key.equals(strings[3]))
            innerRadius = Float.parseFloat(value.trim());
        else if (key.equals(strings[1]))
            outerRadius = Float.parseFloat(value.trim());
        else if (key.equals(strings[22]))
            angle = Float.parseFloat(value.trim());
        else if (key.equals(strings[4]))
        {
            // CLOSED 0 opens the bend and any other integer closes it. Without a CLOSED line the
            // flag keeps its current value, which matches toLines writing the line only for open
            // bends.
            if (Integer.parseInt(value.trim()) == 0)
                setClosed(false);
            else setClosed(true);
        }
    }
    
    // The transform is set before updateGeometry because updateGeometry returns early when there
    // is no matrix.
    setTransform(transform);
    updateGeometry();
    setDirty(true);
}


/** {@inheritDoc} */

@Override
public List<String> toLines()
{
    // Writes the transform lines first, then INNER, OUTER and ANGLE (e.g. "INNER 0.05"), and
    // "CLOSED 0" only when the bend is open, which is the form loadFromLines reads back.
    List<String> lines = ActiveSource.transformLines(getWorldTransform());
    lines.add(strings[27] + innerRadius);
    lines.add(strings[30] + outerRadius);
    lines.add(strings[29] + angle);
    
    if (!closed)
        lines.add(strings[17]);
    
    return lines;
}


/**
 * {@inheritDoc} Reimplemented to do nothing.
 */

@Override
public void resetState()
{
}


/** {@inheritDoc} */

@Override
public boolean canInteract(MeasureOverlay item, Node5 scene)
{
    // Refuses interaction only while the given overlay is dragging.
    if (item != null && item.isDragging())
        return false;
    
    return true;
}


/** {@inheritDoc} */

@Override
public void setHidden(boolean hidden)
{
    // Stores the flag directly, without invalidating or sending any notification.
    this.hidden = hidden;
}


/** {@inheritDoc} */

@Override
public boolean contains(double x, double y, double z)
{
    // Hidden bends never contain a point.
    if (!isVisible())
        return false;
    
    ClMatrix transform = getInverseMatrix();
    // The point is moved into the bend's local frame, where z runs along the bend axis, so a point
    // farther than the tube extent along z cannot be inside.
    double axialCoord = ActiveSource.transformZ(x, y, z, 1., transform);
    
    if (Math.abs(axialCoord) > (double)(outerExtent))
        return false;
    
    double radialX = ActiveSource.transformX(x, y, z, 1.,
        (Matrix4f)(transform));
    double radialY = ActiveSource.transformY(x, y, z, 1., transform);
    // projDist is the point's distance from the axis in the local XY plane, and (dirX, dirY) is
    // its unit direction there.
    double projDist = Math.sqrt(radialX * radialX + radialY * radialY);
    double dirX = radialX / projDist;
    double dirY = radialY / projDist;
    
    // Sector test: for angles up to π (non-negative sine), the direction must lie in the upper
    // half plane with x at least cos(angle). For larger angles, only directions below the x axis
    // and right of cos(angle) fall outside the sweep.
    if (sinAngle >= 0.f)
    {
        if (dirY < 0. || dirX < cosAngle)
            return false;
    }
    else if (dirY < 0. && dirX > cosAngle)
        return false;
    
    projDist = radialX * dirX + radialY * dirY;
    
    // Torus test, e.g. center radius 1, extent 0.2 and local point (0.7, 0.7, 0.1): projDist is
    // about 0.99, and 0.0001 + 0.01 ≤ 0.04, so the point is inside.
    if ((projDist - (double)(centerRadius)) * (projDist - (double)(centerRadius)) +
        axialCoord * axialCoord <= (double)(outerExtent) * (double)(outerExtent))
        return true;
    
    return false;
}


/** {@inheritDoc} */

@Override
public double distanceTo(double x, double y, double z)
{
    Point32 point = new Point32((float)(x), (float)(y), (float)(z));
    getInverseMatrix().transform(point);
    // ratio is the local point's distance from the bend axis, used to normalise its XY direction.
    float ratio = ((float)(Math.sqrt(point.x * point.x + point.y *
        point.y)));
    float fCosAngle = point.x / ratio;
    float fSinAngle = point.y / ratio;
    // acos gives 0 to π, and the sign of the sine extends this to a full turn, e.g. direction (0,
    // -1) gives π/2, then -π/2, then 3π/2.
    double a = Math.acos(fCosAngle);
    
    if (fSinAngle < 0.f)
        a = -a;
    
    if (a < 0.)
        a += 2. * Math.PI;
    
    if (a > 2. * Math.PI)
        a -= 2. * Math.PI;
    
    float maxAngle = 0.f;
    float fAngle = angle % 6.2831855f;
    
    if (fAngle < 0.f)
        fAngle += 2. * Math.PI;
    
    // Inside the swept sector, the distance is measured to the centerline point at the same angle.
    if (a >= maxAngle && a <= fAngle)
    {
        Point32 point2 = new Point32(centerRadius * fCosAngle, centerRadius *
            fSinAngle, 0.f);
        // Subtracting the extent gives the distance to the tube surface, which is negative inside.
        // For example, center radius 1, extent 0.2 and local point (1.5, 0, 0) give 0.5 - 0.2 =
        // 0.3 before scaling.
        float tubeDist = Geometry2.distance(point, point2) - outerExtent;
        return getScaleFactor() * tubeDist;
    }
    
    Point32 point3 = null;
    Matrix3 normal = null;
    
    if (a < 0.)
    {
        point3 = centerFace1;
        normal = normalFace1;
    }
    else
    {
        point3 = centerFace2;
        normal = normalFace2;
    }
    
    // Outside the sector, the point is projected onto the chosen end-face plane.
    Point32 point2 = Geometry2.projectToPlane(point, point3, normal, false);
    
    // A projection that lands within the face disk of radius outerExtent makes the distance to the
    // plane the answer.
    if (Geometry2.distance(point2, point3) <= outerExtent)
    {
        float dist = Geometry2.distance(point2, point);
        return getScaleFactor() * dist;
    }
    
    // Otherwise the nearest rim point lies along the direction from the face center to the
    // projection, outerExtent away from the center.
    normal = new Matrix3(point2.x - point3.x, point2.y - point3.y,
        point2.z - point3.z);
    normal.normalize();
    point3 = new Point32(point3.x + normal.x * outerExtent, point3.y +
        normal.y * outerExtent, point3.z + normal.z * outerExtent);
    float dist = Geometry2.distance(point3, point);
    return getScaleFactor() * dist;
}


/** {@inheritDoc} */

@Override
public String getTypeName()
{
    return strings[28];
}


/** {@inheritDoc} */

@Override
public int getStartSides()
{
    // The side count and the segment count at each end both come from the same builder value.
    return faceCount1;
}


/** {@inheritDoc} */

@Override
public int getEndSides()
{
    return faceCount2;
}


/** {@inheritDoc} */

@Override
public int getStartSegments()
{
    return faceCount1;
}


/** {@inheritDoc} */

@Override
public int getEndSegments()
{
    return faceCount2;
}


/** {@inheritDoc} */

@Override
public int getTypeId()
{
    return TYPE_ID;
}


/**
 * Returns whether the bend is closed.
 */

public boolean isClosed()
{
    return closed;
}


/**
 * Sets whether the bend is closed.
 */

public void setClosed(boolean closed)
{
    // Returns early when the flag is unchanged, so no invalidation happens.
    if (this.closed == closed)
        return;
    
    this.closed = closed;
    invalidate();
}


/**
 * Sets whether the bend is closed, optionally requesting a shape
 * recalculation and a change notification.
 */

public void setClosedWithOptions(boolean closed, boolean rebuild, boolean user)
{
    // Unlike setClosed, this variant can also request a shape recalculation and update the dirty
    // flag.
    if (this.closed == closed)
        return;
    
    this.closed = closed;
    invalidate();
    
    if (rebuild)
        notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
    
    if (user)
        setDirty(false);
}


/** {@inheritDoc} */

@Override
public Map<ItemType, String> getPropertyNames()
{
    // Adds display names only for the three editable properties; the names of the derived
    // properties come from the base map, if it has them.
    Map<ItemType, String> map = super.getPropertyNames();
    
    map.put(ArcProperty.RADIUS_OUTER, Messages.format(strings[7],
        new Object[0]));
    map.put(ArcProperty.RADIUS_INNER, Messages.format(strings[6],
        new Object[0]));
    map.put(ArcProperty.ANGLE, Messages.format(strings[5], new Object[0]));
    
    return map;
}


/** {@inheritDoc} */

@Override
public Map<ItemType, String> getPropertyDescriptions()
{
    Map<ItemType, String> map = super.getPropertyDescriptions();
    
    addPropertyDescription(ArcProperty.RADIUS_OUTER, map);
    addPropertyDescription(ArcProperty.RADIUS_INNER, map);
    addPropertyDescription(ArcProperty.ANGLE, map);
    
    return map;
}


/** {@inheritDoc} */

@Override
protected ClMatrix getBaseTransform()
{
    return ActiveSource.identityMatrix();
}


/** {@inheritDoc} */

@Override
public List<String> getReportLines(Transform transform, boolean sym,
    String indent, String accessId)
{
    // A symmetric report gets null rather than an empty list.
    if (sym)
        return null;
    
    List<String> lines = new ArrayList<String>();
    // The header is followed by the access id after a space when one is given. Labels appear only
    // when present, followed by location, rotation, both radii and the angle.
    lines.add(strings[10] + (accessId != null ?
        " " + accessId : ""));
    
    if (!CollectionUtil.isEmpty(getLabels()))
    { 
        lines.add(strings[26] +
            ReportWriter.formatList(getLabels()));
    }
    
    lines.add(strings[31] +
        formatLocation(getLocation(), transform, null));
    lines.add(strings[2] +
        formatRotation(transform));
    lines.add(strings[8] +
        ReportWriter.formatScaled(getInnerRadius(false), transform));
    lines.add(strings[21] +
        ReportWriter.formatScaled(getOuterRadius(false), transform));
    lines.add(strings[24] +
        ReportWriter.formatAngle(getAngle()));
    
    return lines;
}


/** {@inheritDoc} */

@Override
public Mesh buildMesh(boolean preferAmbient, boolean auto,
    double maxdist2, int maxdepth, double power, boolean preferGl,
    boolean shape)
{
    // Rebuilds the faces from the inputs instead of reading the cached fields, wrapping the angle
    // exactly as updateGeometry does, then passes the closed flag to the mesh and moves it into
    // world space.
    double fAngle = angle % (2. * Math.PI);
    
    if (fAngle < 0.)
        fAngle += 2. * Math.PI;
    
    FaceData faceData = FaceBuilder.build((float)(fAngle), innerRadius,
        outerRadius, segments, 0.1308997f);
    Mesh mesh = faceData.toMesh(closed);
    mesh.transform(new Transform(getWorldTransform()));
    
    return mesh;
}


/** {@inheritDoc} */

@Override
public boolean hasMesh()
{
    return true;
}


/**
 * Returns the outline points in reverse order, transformed by the item's
 * transform when it has one.
 */

public List<Point32> getFacePoints()
{
    // Passes the raw angle, not the wrapped one, and reverses the builder's outline order before
    // applying the world transform to each point.
    ClMatrix transform = getWorldTransform();
    List<Point32> tempPoints = FaceBuilder.buildOutline(angle, innerRadius,
        outerRadius, 0.1308997f);
    List<Point32> points = new ArrayList<Point32>();
    
    for (int i = 0, count = tempPoints.size(); i < count; ++i)
        points.add(tempPoints.get(count - 1 - i));
    
    if (transform != null)
        for (Point32 point : points)
            transform.transform(point);
    
    return points;
}


/**
 * Builds a transform at the given origin from the axes derived from the
 * normal, ordered according to the axis index.
 */

public static ClMatrix createFaceTransform(Point32 origin, Matrix3 normal,
    int axis)
{
    FaceAnalyzer analyzer = new FaceAnalyzer();
    analyzer.setOrigin((Tuple3f)(origin));
    analyzer.setNormal(new geometry.Direction(normal), true);
    Matrix3 z, y, x;
    
    // Each case passes a cyclic ordering of the analyzer's axes as the z, y and x arguments: axis
    // 1 uses Y, Z, X; axis 0 uses Z, X, Y; any other value uses X, Y, Z.
    switch (axis)
    {
    case 1:
        z = analyzer.getAxisYF();
        y = analyzer.getAxisZF();
        x = analyzer.getAxisXF();
        break;
    
    case 0:
        z = analyzer.getAxisZF();
        y = analyzer.getAxisXF();
        x = analyzer.getAxisYF();
        break;
    
    default:
        z = analyzer.getAxisXF();
        y = analyzer.getAxisYF();
        x = analyzer.getAxisZF();
    }
    
    return ActiveSource.buildTransform(origin, z, y, x);
}


/** {@inheritDoc} */

@Override
public int getExportKind()
{
    return 4;
}


/** {@inheritDoc} */

@Override
public List<String> getExportLines()
{
    // Radii are multiplied by 1000. wallThick is half the radial gap and avRad is the midpoint,
    // e.g. inner 0.04 and outer 0.06 give 40, 60, wall 10 and avRad 50. The angle is written
    // without scaling.
    double iRad = getInnerRadius(false) * 1000.f;
    double oRad = getOuterRadius(false) * 1000.f;
    double wallThick = (oRad - iRad) / 2.;
    double avRad = oRad - wallThick;
    List<String> lines = new ArrayList<String>();
    lines.add(strings[14] + String.format(Locale.US, strings[16], avRad) +
        strings[9] + String.format(Locale.US, strings[32], wallThick) +
        strings[23] + String.format(Locale.US, strings[32], angle));
    return lines;
}


/** {@inheritDoc} */

@Override
public void save(@NonNull SaveContext context)
{
    // The write order here (transform, inner, outer, angle, closed) must match the read order in
    // load. A failure is only logged, and the caller is not told.
    try
    {
        DataOutputStream dos = context.getStream();
        ActiveSource.writeTransform(getMatrix(), dos, context.getFormat(),
            context.getOptions());
        dos.writeFloat(innerRadius);
        dos.writeFloat(outerRadius);
        dos.writeFloat(angle);
        dos.writeBoolean(closed);
    }
    catch (Exception e)
    {
        Log.logger.error(Log.format(e));
    }
}


/** {@inheritDoc} */

@Override
public boolean load(DataInputStream dis, String appletCodeBase,
    String dataFileName)
{
    try
    {
        // Reads in the same order as save, setting the transform before updateGeometry. On failure
        // it returns false, and any fields read before the error keep their new values.
        ClMatrix transform = ActiveSource.readTransform(dis, false);
        setTransform(transform);
        innerRadius = dis.readFloat();
        outerRadius = dis.readFloat();
        angle = dis.readFloat();
        closed = dis.readBoolean();
        updateGeometry();
        setDirty(true);
        
        return true;
    }
    catch (Exception e)
    {
        Log.logger.debug(Log.format(e));
        return false;
    }
}


/** {@inheritDoc} */

@Override
public int getShapeCode()
{
    return 15;
}


/** {@inheritDoc} */

@Override
public boolean writeShapeData(ByteBuffer data)
{
    // Writes the raw angle, then center radius, extent, and each end face's normal followed by its
    // center. Every value except the angle comes from the last updateGeometry.
    data.putFloat(angle);
    data.putFloat(centerRadius);
    data.putFloat(outerExtent);
    ClContext.putVector(data, normalFace1);
    ClContext.putPoint(data, centerFace1);
    ClContext.putVector(data, normalFace2);
    ClContext.putPoint(data, centerFace2);
    
    return true;
}


/**
 * Returns the area, scaled if requested.
 */

public double getScaledArea(boolean scaled)
{
    // With scaled set, the area is divided by the square of the scale factor, e.g. scale 2 divides
    // it by 4; getScaledVolume divides by the cube.
    double area = getArea();
    
    if (scaled)
        area /= getScaleFactor() * getScaleFactor();
    
    return area;
}


/** {@inheritDoc} */

@Override
public double getArea()
{
    return area;
}


/**
 * Returns the internal volume, scaled if requested.
 */

public double getScaledVolume(boolean scaled)
{
    double volume = getVolume();
    
    if (scaled)
        volume /= getScaleFactor() * getScaleFactor() * getScaleFactor();
    
    return volume;
}


/** {@inheritDoc} */

@Override
public double getVolume()
{
    return volume;
}

/** Whether {@code box} overlaps the bounds of the bend. */
@Override
public boolean intersects(BoundingBox box)
{
    // Returns false when the world bounds are invalid, for example before any geometry is built,
    // or when the box cannot be converted.
    Block other = BoundingBox.toBlock(box);
    return Block.isValid(worldBounds) && other != null && worldBounds.intersects(other);
}
}
