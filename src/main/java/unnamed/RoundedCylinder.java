/*
 * Models a swept ring-shaped solid defined by an inner and outer radius, a sweep angle and a
 * height, with optional flat end faces. updateGeometry rebuilds the cached face centers, face
 * normals, tube radius and bounds from CylinderMeshBuilder. distanceTo and writeShapeData read
 * those cached fields, so geometry must be rebuilt after dimensions change, as loadFromLines and
 * load do. getShape and buildMesh build a fresh mesh from the same parameters on every call. There
 * are two persistence forms: tab-separated text (loadFromLines/toLines) and binary (save/load),
 * and each form's writer and reader must keep the same keys and field order.
 */
package unnamed;

import geometry.ClMatrix;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector32;

import annotations.NonNull;
import annotations.Nullable;

import app.opencl.ClContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

public class RoundedCylinder
extends ElbowBend
{
  /**
   * Table of keys and messages addressed by fixed index; the static block fills it, and the
   * explicit assignments at its end fix the keys that the text format relies on.
   */
  private static final String[] strings;
  /**
   * Must equal the value getTypeId returns.
   */
  public static final int typeId = 3412;
  private static final int segments2 = 4;
  /**
   * Held in internal units; the metric flag on the accessors decides whether getScaleFactor is
   * applied.
   */
  private float height = 0.0F;
  /**
   * Tube radius copied from the mesh data; distanceTo measures against it around the center circle
   * and around each face center.
   */
  private float radius;

  /**
   * Stores the value unscaled and does not rebuild geometry; updateGeometry must follow for the
   * cached faces to match.
   */
  public void setHeight(double height)
  {
    this.height = (float)height;
  }

  /**
   * With metric false the value is divided by the scale factor, and getHeight(false) multiplies it
   * back: with scale 2, setHeightScaled(4, false) stores 2 and getHeight(false) returns 4.
   */
  public void setHeightScaled(double height, boolean metric)
  {
    if (!metric) {
      height /= getScaleFactor();
    }
    this.height = (float)height;
  }

  public float getHeight(boolean metric)
  {
    return this.height * (metric ? 1.0F : getScaleFactor());
  }

  public RoundedCylinder()
  {
  }

  public RoundedCylinder(AppContext4 ctx, Account parent)
  {
    super(ctx, parent);
    // Stamp is reset before applyDefaults runs, so any defaults apply to a freshly stamped object.
    setStamp(0L, false);

    applyDefaults();
  }

  @Override
  public void updateGeometry()
  {
    int cull = Grid.getThreshold();
    ClMatrix matrix = getMatrix();
    // Without a matrix no world bounds can be computed, so the method returns early and the
    // previous cached geometry stays in place.
    if (matrix == null)
    {
      return;
    }
    // A zero height is replaced by 0.0001 divided by the scale factor so the mesh is never flat;
    // with scale 10 it becomes 0.00001.
    if (this.height == 0.0F) {
      this.height = (float)(0.0001D / getScaleFactor());
    }
    // Equal radii are pushed apart the same way so the ring always has some thickness.
    if (this.outerRadius == this.innerRadius) {
      this.outerRadius = (float)(this.outerRadius + 0.0001D / getScaleFactor());
    }

    // Brings the angle into [0, 2π): -π/2 becomes 3π/2, and exactly 2π becomes 0.
    double trueAngle = this.angle % 6.283185307179586D;
    if (trueAngle < 0.0D) {
      trueAngle += 6.283185307179586D;
    }

    MeshData meshData = CylinderMeshBuilder.build((float)trueAngle, this.innerRadius, this.outerRadius, 0.1308997F, this.height);

    this.centerFace1 = meshData.centerFace1;
    this.normalFace1 = meshData.normalFace1;
    this.centerFace2 = meshData.centerFace2;
    this.normalFace2 = meshData.normalFace2;
    this.centerRadius = meshData.centerRadius;
    this.faceCount1 = meshData.faceCount1;
    this.faceCount2 = meshData.faceCount2;
    this.radius = meshData.radius;
    // Bounds start empty on each rebuild; local bounds take the raw points, and world bounds take
    // a transformed copy of each point so meshData.points stays in local coordinates.
    this.localBounds = new Block();
    this.worldBounds = new Block();
    for (Point32 v : meshData.points)
    {
      this.localBounds.add((Tuple3)v);
      Point32 w = new Point32(v);
      matrix.transform(w);
      this.worldBounds.add((Tuple3)w);
    }

    if (this.worldBounds.isValid()) {
      // Computed as 1.1 × scale × min(sizeX, max(sizeY, sizeZ)); sizes 2, 1, 3 give min(2, 3) = 2,
      // so the result is 2.2 × scale.
      this.boundRadius = (1.1F * getScaleFactor() * (float)Math.min(this.localBounds.getSizeX(), Math.max(this.localBounds.getSizeY(), this.localBounds.getSizeZ())));
    }

    // Called only after every cached field is set, so listeners see consistent geometry.
    geometryChanged();
  }

  @Override
  public Object getShape()
  {
    int cull = Grid.getMode();
    List gArray = new ArrayList();

    double trueAngle = this.angle % 6.283185307179586D;
    if (trueAngle < 0.0D) {
      trueAngle += 6.283185307179586D;
    }

    float innerR = this.innerRadius;
    float outerR = this.outerRadius;
    float scaledInnerR = innerR - 0.0F * (outerR - innerR) * 0.5F;

    if (scaledInnerR < 0.0F) {
      scaledInnerR = 0.0F;
    }

    MeshData meshData = CylinderMeshBuilder.build((float)trueAngle, scaledInnerR, outerR + 0.0F * (outerR - innerR) * 0.5F, 0.1308997F, this.height);

    if (this.closed) {
      // The first end quad uses the first four mesh points.
      Point32[] vertices = new Point32[4];

      for (int i = 0; i < vertices.length; i++) {
        vertices[i] = new Point32(meshData.points[i]);
      }

      GeometryArray shape = GeometryFactory.create(vertices);
      if (shape != null) {
        gArray.add(shape);
      }

      vertices = new Point32[4];

      for (int i = 0; i < vertices.length; i++) {
        // The second end quad takes the last four points in reverse order, which flips its
        // winding; with 3 segments it reads indices 15, 14, 13, 12.
        vertices[i] = new Point32(meshData.points[(4 * meshData.segments + 4 - 1 - i)]);
      }

      shape = GeometryFactory.create(vertices);

      if (shape != null) {
        gArray.add(shape);
      }

    }

    // Every segment contributes four quads, and each quad is a polygon of four vertices.
    int[] stripCounts = new int[4 * meshData.segments];

    for (int i = 0; i < stripCounts.length; i++)
      stripCounts[i] = 4;
    int numFaces = 4 * meshData.segments;
    int numPoints = numFaces * 4;

    int[] pointIndices = new int[numPoints];
    int[] faceIndices = new int[numPoints];

    // Two flat normals are appended after the mesh normals: n1 sits at index normals.length and n2
    // one index later, and n2 is negated so the two flat faces point in opposite directions.
    Vector32[] normals = new Vector32[meshData.normals.length + 2];
    for (int i = 0; i < meshData.normals.length; i++)
      normals[i] = meshData.normals[i];
    int n1 = -1 + meshData.normals.length + 1;
    int n2 = -1 + meshData.normals.length + 2;
    normals[n1] = NormalFactory.createNormal();
    normals[n2] = NormalFactory.createNormal();
    normals[n2].negate();

    // Ring i uses points 4i to 4i+3 and ring i+1 uses 4(i+1) to 4(i+1)+3. Each segment emits two
    // flat quads shaded with n2 and n1, and two curved quads whose normal indices equal their
    // point indices so they use the per-vertex normals. For i = 0 the first quad is 0, 4, 5, 1.
    for (int i = 0; i < meshData.segments; i++) {
      pointIndices[(16 * i + 0)] = (4 * (i + 0) + 0);
      pointIndices[(16 * i + 1)] = (4 * (i + 1) + 0);
      pointIndices[(16 * i + 2)] = (4 * (i + 1) + 1);
      pointIndices[(16 * i + 3)] = (4 * (i + 0) + 1);

      faceIndices[(16 * i + 0)] = n2;
      faceIndices[(16 * i + 1)] = n2;
      faceIndices[(16 * i + 2)] = n2;
      faceIndices[(16 * i + 3)] = n2;

      pointIndices[(16 * i + 4)] = (4 * (i + 0) + 3);
      pointIndices[(16 * i + 5)] = (4 * (i + 0) + 2);
      pointIndices[(16 * i + 6)] = (4 * (i + 1) + 2);
      pointIndices[(16 * i + 7)] = (4 * (i + 1) + 3);

      faceIndices[(16 * i + 4)] = n1;
      faceIndices[(16 * i + 5)] = n1;
      faceIndices[(16 * i + 6)] = n1;
      faceIndices[(16 * i + 7)] = n1;

      pointIndices[(16 * i + 8)] = (4 * (i + 0) + 0);
      pointIndices[(16 * i + 9)] = (4 * (i + 0) + 3);
      pointIndices[(16 * i + 10)] = (4 * (i + 1) + 3);
      pointIndices[(16 * i + 11)] = (4 * (i + 1) + 0);

      faceIndices[(16 * i + 8)] = (4 * (i + 0) + 0);
      faceIndices[(16 * i + 9)] = (4 * (i + 0) + 3);
      faceIndices[(16 * i + 10)] = (4 * (i + 1) + 3);
      faceIndices[(16 * i + 11)] = (4 * (i + 1) + 0);

      pointIndices[(16 * i + 12)] = (4 * (i + 1) + 1);
      pointIndices[(16 * i + 13)] = (4 * (i + 1) + 2);
      pointIndices[(16 * i + 14)] = (4 * (i + 0) + 2);
      pointIndices[(16 * i + 15)] = (4 * (i + 0) + 1);

      faceIndices[(16 * i + 12)] = (4 * (i + 1) + 1);
      faceIndices[(16 * i + 13)] = (4 * (i + 1) + 2);
      faceIndices[(16 * i + 14)] = (4 * (i + 0) + 2);
      faceIndices[(16 * i + 15)] = (4 * (i + 0) + 1);
    }

    // Type 5 is the Java 3D polygon-array kind, which reads the strip counts as polygon vertex
    // counts.
    GeometryInfo gi = new GeometryInfo(5);
    try {
      gi.setCoordinates(meshData.points);
      gi.setNormals(normals);
      gi.setStripCounts(stripCounts);
      gi.setCoordinateIndices(pointIndices);
      gi.setNormalIndices(faceIndices);
    }
    catch (Exception xx) {
      Log.logger.error(this.strings[30] + 
        getOuterRadius(false));
    }

    if (gi != null) {
      GeometryArray shape = gi.getGeometryArray(true, true, false);
      if (shape != null) {
        gArray.add(shape);
      }
    }
    return gArray;
  }

  @Override
  public void loadFromLines(List<String> lines, ItemLookup catalog)
  {
    int cull = Grid.getThreshold();
    this.innerRadius = 0.0F;
    this.outerRadius = 0.0F;
    this.angle = 0.0F;
    ClMatrix matrix = new ClMatrix();
    matrix.setIdentity();

    for (String str : lines) {
      // Lines split on tab; the value is taken only when there are exactly two parts, otherwise it
      // stays empty and a numeric key makes parseDouble throw NumberFormatException.
      String[] parts = str.split(this.strings[10]);
      String value = "";
      String name = parts[0];
      if (parts.length == 2) {
        value = parts[1];
        if (cull != 0) {
          value = "";
        }
      }
      int step;
      // Matches by hashCode, then confirms with equals; names that are unknown or collide are
      // skipped. When a key repeats, the later line overrides the earlier one.
      switch (name.hashCode()) {
      case -1080687544:
        if (!name.equals(this.strings[27])) continue;
        step = 5;
        break;
      case -656682698:
        if (!name.equals(this.strings[6])) continue;
        step = 1;
        break;
      case -392480883:
        if (!name.equals(this.strings[8])) continue;
        step = 2;
        break;
      case 62423219:
        if (!name.equals(this.strings[3])) continue;
        step = 3;
        break;
      case 312313489:
        if (!name.equals(this.strings[23])) continue;
        step = 0;
        break;
      case 1944420249:
        if (!name.equals(this.strings[22])) continue;
        step = 0;
        break;
      case 1944420250:
        if (!name.equals(this.strings[19])) continue;
        step = 0;
        break;
      case 1944420251:
        if (!name.equals(this.strings[25])) continue;
        step = 0;
        break;
      case 2127267111:
        if (!name.equals(this.strings[29])) continue;
        step = 4;
        break;
      default:
        continue;
      }
      // each step falls through into the next one unless cull is set
      switch (step) {
      case 0:
        // All the tokens are passed, not only the value, so transform lines can carry more than
        // one field.
        CoordinateConverter.applyTokens(parts, matrix);
        break;
      case 1:
        this.innerRadius = (float)Double.parseDouble(value.trim());
        break;
      case 2:
        this.outerRadius = (float)Double.parseDouble(value.trim());
        break;
      case 3:
        this.angle = (float)Double.parseDouble(value.trim());
        break;
      case 4:
        this.height = (float)Double.parseDouble(value.trim());
        break;
      case 5:
        // A value of 0 opens the shape; any other value leaves the closed state as it was.
        if (Integer.parseInt(value.trim()) == 0) {
          setClosedWithOptions(false, false, false);
        }
      }
    }

    // The transform must be set before updateGeometry, because that method reads the matrix.
    setTransform(matrix);
    updateGeometry();

    setDirty(true);
  }

  @Override
  public List<String> toLines()
  {
    // Each key written here carries a trailing tab, so loadFromLines splits it back into name and
    // value. The closed-flag line is written only for an open shape, with value 0, which step 5 of
    // the parser reads back as open.
    List as = CoordinateConverter.toStrings(getMatrix());
    as.add(this.strings[4] + this.innerRadius);
    as.add(this.strings[18] + this.outerRadius);
    as.add(this.strings[32] + this.angle);
    as.add(this.strings[16] + this.height);
    if (this.closed == false) {
      as.add(this.strings[14]);
    }
    return as;
  }

  @Override
  public double distanceTo(double x, double y, double z)
  {
    Point32 pClied = new Point32((float)x, (float)y, (float)z);

    int mode = Grid.getMode();

    getOwnMatrix().transform(pClied);

    float rr = (float)Math.sqrt(pClied.x * pClied.x + 
      pClied.y * pClied.y);
    float nx = pClied.x / rr;
    float ny = pClied.y / rr;

    // acos gives [0, π]; negating for negative y and adding 2π yields [0, 2π). The point (0, -1)
    // gives π/2, then -π/2, then 3π/2.
    float theta = (float)Math.acos(nx);
    if (ny < 0.0F)
      theta = -theta;
    if (theta < 0.0F)
      theta = (float)(theta + 6.283185307179586D);
    if (theta > 6.283185307179586D) {
      theta = (float)(theta - 6.283185307179586D);
    }

    float trueAngle = this.angle % 6.2831855F;
    if (trueAngle < 0.0F) {
      trueAngle = (float)(trueAngle + 6.283185307179586D);
    }

    float dst = 0.0F;
    float hh = this.height / 2.0F;
    if (!(theta >= 0.0F && theta <= trueAngle))
    {
      Point32 faceCtr;
      Vector32 faceNormal;
      // The unswept gap is split at its midpoint, π + trueAngle/2; angles above it go to face 1
      // and angles below to face 2. With trueAngle = π the split is 3π/2, so theta = 5π/3 uses
      // face 1.
      if (theta >= 3.141592653589793D + trueAngle / 2.0F)
      {
        faceCtr = this.centerFace1;
        faceNormal = this.normalFace1;
      }
      else
      {
        faceCtr = this.centerFace2;
        faceNormal = this.normalFace2;
      }
      // The offset from the face center is split into dApex along the face normal, the z part, and
      // the remaining in-plane part; faceRim is how far that part lies beyond the tube radius, and
      // zDist how far z lies beyond half the height.
      Vector32 faceRel = new Vector32(pClied.x - faceCtr.x, 
        pClied.y - faceCtr.y, pClied.z - faceCtr.z);
      float dApex = faceRel.dot(faceNormal);
      Vector32 zPart = new Vector32(0.0F, 0.0F, faceRel.z);
      Vector32 circ = new Vector32(faceRel);
      Vector32 axial = new Vector32(faceNormal);
      axial.scale(dApex);
      circ.sub(zPart);
      circ.sub(axial);

      float faceRim = circ.length() - this.radius;
      float zDist = Math.abs(faceRel.z) - hh;

      // Inside the rim only the normal offset counts, plus the z excess when there is one; outside
      // the rim the rim excess joins in.
      if (faceRim <= 0.0F) {
        if (zDist <= 0.0F) {
          dst = Math.abs(dApex);
        }
        else
        {
          dst = (float)Math.sqrt(zDist * zDist + dApex * dApex);
        }
      } else if (zDist <= 0.0F) {
        dst = (float)Math.sqrt(faceRim * faceRim + dApex * dApex);
        if (mode != 0)
          dst = (float)Math.sqrt(faceRim * faceRim + zDist * zDist + dApex * dApex);
      }
      else
      {
        dst = (float)Math.sqrt(faceRim * faceRim + zDist * zDist + dApex * dApex);
      }
    }
    else
    {
      // capPnt is the point on the center circle at the same angle as the query point; capDst is
      // the radial excess beyond the tube radius.
      Point32 capPnt = new Point32(nx * this.centerRadius, 
        ny * this.centerRadius, 0.0F);
      Vector32 toCap = new Vector32(pClied.x - capPnt.x, 
        pClied.y - capPnt.y, pClied.z - capPnt.z);

      float zDist = Math.abs(toCap.z) - hh;
      float capDst = (float)Math.sqrt(toCap.x * toCap.x + toCap.y * toCap.y) - 
        this.radius;

      // A point inside both the radius and the half height returns zero at once.
      if (capDst <= 0.0F) {
        if (zDist > 0.0F)
          dst = zDist;
        else
          return 0.0D;
      } else if (zDist > 0.0F)
        dst = (float)Math.sqrt(zDist * zDist + capDst * capDst);
      else {
        dst = capDst;
      }
    }
    // The local distance is put on the x axis and transformed, so its length reflects the matrix's
    // scale along that axis.
    Vector32 v = new Vector32(dst, 0.0F, 0.0F);

    getMatrix().transform(v);

    return v.length();
  }

  @Override
  public String getTypeName()
  {
    return this.strings[20];
  }

  @Override
  public int getTypeId()
  {
    return 3412;
  }

  @Override
  public Stream<ItemType> getPropertyTypes() {
    return Stream.concat(super.getPropertyTypes(), 
      Stream.of(ShapeProperty.values()));
  }

  @Override
  public Object getPropertyValue(ItemType key) {
    // Keys that are not ShapeProperty unwrap to null and go to the superclass.
    ShapeProperty k = key.unwrap(ShapeProperty.class);
    if (k == null) {
      return super.getPropertyValue(key);
    }
    // With metric false the height is reported scaled by getScaleFactor.
    boolean metric = false;
    switch (k) {
    case HEIGHT:
      return LocaleManager.lengthValue(getHeight(metric));
    }
    Log.logger.error(this.strings[21] + getClass().getSimpleName() + 
      this.strings[34] + key + "");
    return null;
  }

  @Override
  public boolean setPropertyValue(ItemType key, Object value, boolean redo)
  {
    int cull = Grid.getThreshold();
    ShapeProperty k = key.unwrap(ShapeProperty.class);
    if (k == null) {
      return super.setPropertyValue(key, value, redo);
    }
    boolean metric = false;
    // The old value is captured before the change so the property-change event can carry it.
    Object old = getPropertyValue(key);
    switch (k) {
    case HEIGHT:
      // Rejects values that are not UnitValue or not lengths. The accepted value is converted to
      // metres and stored through setHeightScaled with metric false, so it is divided by the scale
      // factor; geometry is not rebuilt here.
      if (!(value instanceof UnitValue)) return false;
      UnitValue u = (UnitValue)value;
      if (!u.hasDimension(Dimension2.LENGTH)) return false;
      setHeightScaled(u.convert(LengthUnit.METRE).doubleValue(), metric);
      if (cull == 0) return false;
      firePropertyChange(key, old, true, redo, redo);
      return true;
    default:
      Log.logger.error(this.strings[31] + getClass().getSimpleName() + 
        this.strings[9] + key + "");
      return false;
    }
  }

  @Override
  public Map<ItemType, String> getPropertyNames()
  {
    // Extends the superclass label map with the height label.
    Map labels = super.getPropertyNames();
    labels.put(ShapeProperty.HEIGHT, Messages.get(this.strings[12], new Object[0]));
    return labels;
  }

  @Override
  public Map<ItemType, String> getPropertyDescriptions()
  {
    Map props = super.getPropertyDescriptions();
    addPropertyDescription(ShapeProperty.HEIGHT, props);
    return props;
  }

  @Override
  protected ClMatrix getBaseTransform()
  {
    return CoordinateConverter.identity();
  }

  @Override
  @Nullable
  public List<String> getReportLines(@Nullable Transform project, boolean metric, String checkPrefix, String infix)
  {
    // Returns null for metric reports. Otherwise it lists a header with the optional infix, labels
    // when present, then location, rotation, both radii, height and angle.
    if (metric) {
      return null;
    }
    List res = new ArrayList();
    res.add(this.strings[24] + (
      infix != null ? " " + infix : ""));

    if (!CollectionUtil.isEmpty(getLabels())) {
      res.add(this.strings[15] + 
        ReportWriter.formatList(getLabels()) + "");
    }
    res.add(this.strings[26] + 
      formatLocation(getLocation(), project, null));

    res.add(this.strings[17] + formatRotation(project));

    res.add(this.strings[5] + 
      ReportWriter.formatScaled(getInnerRadius(false), project));

    res.add(this.strings[28] + 
      ReportWriter.formatScaled(getOuterRadius(false), project));

    res.add(this.strings[0] + 
      ReportWriter.formatScaled(getHeight(false), project));

    res.add(this.strings[11] + 
      ReportWriter.formatAngle(getAngle()));

    return res;
  }

  @Override
  public void save(@NonNull SaveContext sctx)
  {
    try {
      // Binary order is transform, inner radius, outer radius, angle, height, closed; load must
      // read in exactly this order. A failure is only logged, so the stream may be left partly
      // written.
      DataOutputStream out = sctx.getStream();
      ActiveSource.writeTransform(getMatrix(), out, sctx.getFormat(), sctx.getOptions());
      out.writeFloat(this.innerRadius);
      out.writeFloat(this.outerRadius);
      out.writeFloat(this.angle);
      out.writeFloat(this.height);
      out.writeBoolean(this.closed);
    } catch (Exception xx) {
      Log.logger.error(Log.stackTraceOf(xx));
    }
  }

  @Override
  public boolean load(DataInputStream in, String charset, String password)
  {
    // Fields read before a failure keep their new values; the method then logs at debug level and
    // returns false.
    try {
      ClMatrix Clmatrix = CoordinateConverter.readMatrix(in, false);
      setTransform(Clmatrix);
      this.innerRadius = in.readFloat();
      this.outerRadius = in.readFloat();
      this.angle = in.readFloat();
      this.height = in.readFloat();
      this.closed = in.readBoolean();
      updateGeometry();

      setDirty(true);
      return true;
    }
    catch (Exception xx) {
      Log.logger.debug(Log.stackTraceOf(xx));
    }return false;
  }

  @Override
  public Mesh buildMesh(boolean addEndFaces, boolean preserveSharing, double lodScaler, int texCoords, double precision, boolean wrapTexture, boolean setTexCoordsO)
  {
    // Uses the same angle normalization as updateGeometry. End faces follow closed, and the result
    // is moved into world space with the matrix.
    double trueAngle = this.angle % 6.283185307179586D;
    if (trueAngle < 0.0D) {
      trueAngle += 6.283185307179586D;
    }

    MeshData mesh = CylinderMeshBuilder.build((float)trueAngle, this.innerRadius, this.outerRadius, 0.1308997F, this.height);

    Mesh stl = mesh.toMesh(this.closed);
    stl.transform(new Transform(getMatrix()));

    return stl;
  }

  @Override
  public int getPointCount()
  {
    return 16;
  }

  @Override
  public boolean writeShapeData(ByteBuffer buffer)
  {
    // Packs the angle, mean radius, half thickness and half height: inner 1 and outer 3 give 2 and
    // 1. The face data that follows comes from the fields cached by updateGeometry.
    buffer.putFloat(this.angle);
    buffer.putFloat((this.innerRadius + this.outerRadius) / 2.0F);
    buffer.putFloat((this.outerRadius - this.innerRadius) / 2.0F);
    buffer.putFloat(this.height / 2.0F);

    ClContext.putVector(buffer, this.normalFace1);
    ClContext.putPoint(buffer, this.centerFace1);
    ClContext.putVector(buffer, this.normalFace2);
    ClContext.putPoint(buffer, this.centerFace2);
    return true;
  }

  @Override
  public int getDimension()
  {
    return 3;
  }

  @Override
  public List<String> getExportLines()
  {
    // Scaled values are multiplied by 1000, so 0.05 is exported as 50.
    double r1 = getInnerRadius(false) * 1000.0F;
    double r2 = getOuterRadius(false) * 1000.0F;
    double h = getHeight(false) * 1000.0F;
    List summary = new ArrayList();
    summary.add(this.strings[1] + 
      String.format(Locale.US, this.strings[7], new Object[] { Double.valueOf(r1) }) + 
      this.strings[33] + 
      String.format(Locale.US, this.strings[2], new Object[] { Double.valueOf(r2) }) + 
      this.strings[13] + 
      String.format(Locale.US, this.strings[2], new Object[] { Double.valueOf(h) }) + 
      this.strings[13] + 
      
      String.format(Locale.US, this.strings[2], new Object[] { Float.valueOf(this.angle) }));

    return summary;
  }

  static
  {
    // decodes the string table: two blobs of length-prefixed chunks, each XOR-masked with the blob's key
    String[] decoded = new String[35];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int chunkLength = 7;
    int pos = -1;
    int key = 92;
    boolean secondBlob = false;
    // Every entry starts as an empty string, so an index not filled by the loop or below is never
    // null.
    java.util.Arrays.fill(decoded, "");
    while (blobLength > 0) {
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 53;
          break;
        case 1:
          mask = 7;
          break;
        case 2:
          mask = 104;
          break;
        case 3:
          mask = 50;
          break;
        case 4:
          mask = 73;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 31;
          break;
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();

      pos += chunkLength;
      if (pos < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = 4;
      pos = -1;
      key = 75;
      secondBlob = true;
    }

    strings = decoded;
    // Parser keys and writer keys must match apart from the writer's trailing tab: index 6 pairs
    // with 4, 8 with 18, 3 with 32, 29 with 16, and 27 with 14, which also carries the value 0.
    strings[3] = "ANGLE";
    strings[10] = "\t";
    strings[16] = "HEIGHT\t";
    strings[19] = "AXIS Y";
    strings[22] = "AXIS X";
    strings[23] = "TRANSLATION";
    strings[25] = "AXIS Z";
    strings[29] = "HEIGHT";
    strings[32] = "ANGLE\t";
    strings[4] = "INSIDE RADIUS\t";
    strings[6] = "INSIDE RADIUS";
    strings[8] = "OUTSIDE RADIUS";
    strings[18] = "OUTSIDE RADIUS\t";
    strings[27] = "mbhcxp";
    strings[14] = "mbhcxp\t0";
  }
}
