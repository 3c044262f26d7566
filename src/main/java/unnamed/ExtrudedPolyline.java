package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.ClMatrix;
import geometry.AngularPoint;

import annotations.Exported;
import annotations.NonNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedPolyline extends PolylineShape {
   public static final int TYPE_ID = 3419;
   public static final int MODE_CLOSED = 1;
   public static final int MODE_OPEN = 2;
   private float thickness = 0.0F;
   private List<Point32> bottomPoints;
   private List<Point32> topPoints;
   private List<Point3> bottomViewPoints;
   private List<Point3> topViewPoints;
   private List<List<Point32>> sideFaces;
   private List<List<Point3>> sideViewFaces;
   private List<FaceAnalyzer> sideFaceAnalyzers;
   private static final String[] STRINGS;

   public ExtrudedPolyline() {
      this.initFlags();
   }

   public ExtrudedPolyline(AppContext4 context, Account account) {
      super(context, account);
      this.initFlags();
   }

   private void initFlags() {
      this.closed = true;
      this.valid = true;
      this.showEdges = true;
      this.showPoints = true;
      this.selectable = false;
   }

   public void setVertices(List<Point32> points, double height) {
      this.applyVertices(points, null, height, true);
   }

   public void setVerticesChecked(List<Point32> points, double height, boolean detectFlat) {
      this.applyVertices(points, null, height, detectFlat);
   }

   public void setVerticesWithMask(List<Point32> points, List<Polyline> masks, double height) {
      this.applyVertices(points, masks, height, true);
   }

   private void applyVertices(List<Point32> points, List<Polyline> masks, double height, boolean detectFlat) {
      if(CollectionUtil.isEmpty(points)) {
         return;
      }
      List<Integer> order = new IndexOrder(points, false).order();
      if(CollectionUtil.isEmpty(order)) {
         return;
      }
      List<Point32> ordered = new ArrayList<>();
      Iterator<Integer> iterator = order.iterator();

      while(iterator.hasNext()) {
         ordered.add(points.get(iterator.next().intValue()));
      }

      if(height < 0.0D) {
         ordered = MathUtil.reverseFrom(points, 0);
      }

      super.setOutline(ordered, masks);
      if(Polygons.isRectangle(ordered, Tolerances.MIN_LENGTH) && detectFlat) {
         this.flat = true;
      }

      this.thickness = (float)Math.max(Math.abs(height), Tolerances.MIN_LENGTH) / this.getScaleFactor();
   }

   private void setDimensions(double width, double depth, double height) {
      super.setSize(Math.max(Math.abs(width), Tolerances.MIN_LENGTH) / this.getScaleFactor(), Math.max(Math.abs(depth), Tolerances.MIN_LENGTH) / this.getScaleFactor());
      this.thickness = (float)Math.max(Math.abs(height), Tolerances.MIN_LENGTH) / this.getScaleFactor();
   }

   public static ExtrudedPolyline create(List<Point32> points, double distance, Account account) {
      if(!CollectionUtil.isEmpty(points) && points.size() >= 3) {
         Vector3 normal = MathUtil.normal(points);
         if(normal == null) {
            return null;
         }
         List<Point32> shifted = new ArrayList<>();
         Iterator<Point32> iterator = points.iterator();

         while(iterator.hasNext()) {
            Point3 offsetPoint = Geometry2.offset(iterator.next(), normal, -distance);
            shifted.add(new Point32(offsetPoint));
         }

         ExtrudedPolyline shape = new ExtrudedPolyline(null, account);
         shape.setVertices(shifted, 2.0D * distance);
         shape.refresh();
         return shape;
      }
      return null;
   }

   @Override
   @Deprecated
   public boolean applyStringProperties(String text) {
      if(text != null && !"".equals(text)) {
         PropertyStore store = Conversions.parse(text);
         boolean applied = true;
         if(store != null) {
            Set entries = store.entries();
            float width = Float.NEGATIVE_INFINITY;
            float depth = Float.NEGATIVE_INFINITY;
            float height = Float.NEGATIVE_INFINITY;
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               String value = (String)entry.getValue();
               String lowerKey = key.toLowerCase();
               switch(lowerKey.hashCode()) {
               case -1221029593:
                  if(lowerKey.equals(STRINGS[92])) {
                     height = Float.parseFloat(value);
                     continue;
                  }
                  break;
               case 3465:
                  if(lowerKey.equals(STRINGS[79])) {
                     width = Float.parseFloat(value);
                     continue;
                  }
                  break;
               case 3466:
                  if(lowerKey.equals(STRINGS[116])) {
                     depth = Float.parseFloat(value);
                     continue;
                  }
                  break;
               default:
                  break;
               }

               // an unknown key makes the whole text count as not applied
               applied = false;
            }

            if(width != Float.NEGATIVE_INFINITY && depth != Float.NEGATIVE_INFINITY && height != Float.NEGATIVE_INFINITY) {
               this.setDimensions(width, depth, height);
            }

            return applied;
         }
         return applied;
      }
      return true;
   }

   private List<Point32> getSideFace(int index, boolean local) {
      List<Point32> bottom = this.bottomPoints;
      List<Point32> top = this.topPoints;
      if(bottom != null && index < bottom.size()) {
         if(top != null && index < top.size()) {
            int count = bottom.size();
            List<Integer> order = new ArrayList<>();

            for(int i = 0; i < count; ++i) {
               order.add(Integer.valueOf(count - 1 - i));
            }

            int start = index;
            List<Point32> face = new ArrayList<>();
            face.add(top.get(order.get(start).intValue()));
            face.add(bottom.get(order.get(start).intValue()));
            face.add(bottom.get(order.get((start + 1) % count).intValue()));
            face.add(top.get(order.get((start + 1) % count).intValue()));
            ClMatrix matrix = this.getMatrix();
            if(!local) {
               for(int i = 0; i < face.size(); ++i) {
                  Point32 point = new Point32(face.get(i));
                  matrix.transform(point);
                  face.set(i, point);
               }
            }

            return face;
         }
         return null;
      }
      return null;
   }

   private double getSideWidth(int index, boolean unscaled) {
      if(this.surface == null) {
         return 0.0D;
      }
      int count = this.bottomPoints.size();
      List<Integer> order = new ArrayList<>();

      for(int i = 0; i < count; ++i) {
         order.add(Integer.valueOf(count - 1 - i));
      }

      return this.surface.getEdgeLength(order.get(index).intValue()) * (unscaled ? 1.0F : this.getScaleFactor());
   }

   private FaceAnalyzer getFaceAnalyzer(int index) {
      if(this.sideFaceAnalyzers == null) {
         return null;
      }
      int count = this.bottomPoints.size();
      List<Integer> order = new ArrayList<>();

      for(int i = 0; i < count; ++i) {
         order.add(Integer.valueOf(count - 1 - i));
      }

      return this.sideFaceAnalyzers.get(order.get(index).intValue());
   }

   @Override
   public boolean hasArea() {
      return false;
   }

   @Override
   public boolean isSolid() {
      return false;
   }

   @Override
   public boolean hasAreaUV() {
      return false;
   }

   @Override
   public boolean hasComponents() {
      return false;
   }

   @Override
   public boolean isPlanar() {
      return true;
   }

   public float getScaledThickness(boolean unscaled) {
      return this.thickness * (unscaled ? 1.0F : this.getScaleFactor());
   }

   @Override
   public void refresh() {
      this.invalidate();
      this.updateGeometry();
      this.setDirty(true);
   }

   @Override
   public EditMode getPermission(ItemType key, Object value) {
      SurfaceProp prop = key.unwrap(SurfaceProp.class);
      if(prop != null) {
         switch(prop) {
         case AREA:
         case AREAUV:
         case VOLUME:
            return EditMode.READ_ONLY;
         default:
            return this.isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
         }
      }
      return super.getPermission(key, value);
   }

   @Override
   public Stream<ItemType> getPropertyTypes() {
      return Stream.concat(super.getPropertyTypes(), Stream.of(SurfaceProp.values()));
   }

   @Override
   public Object getPropertyValue(ItemType key) {
      SurfaceProp prop = key.unwrap(SurfaceProp.class);
      if(prop == null) {
         return super.getPropertyValue(key);
      }
      switch(prop) {
      case HEIGHT:
         return new UnitValue<>(LengthUnit.METRE, this.thickness);
      case AREA:
         return new UnitValue<>(AreaKind.METRE2, this.getArea());
      case AREAUV:
         return new UnitValue<>(AreaKind.METRE2, this.getBaseArea());
      case VOLUME:
         return new UnitValue<>(VolumeKind.METRE3, this.getVolumeMeasure());
      case TOP_VERTEX_TABLE: {
         ClMatrix matrix = this.getMatrix();
         List<Point32> points = new ArrayList<>();
         Iterator<Point32> iterator = this.topPoints.iterator();

         while(iterator.hasNext()) {
            Point32 point = iterator.next();
            Point32 copy = point != null ? new Point32(point) : null;
            if(copy != null && matrix != null) {
               matrix.transform(copy);
            }

            points.add(copy);
         }

         PointList pointList = new PointList<>(points, this.getSelectionOffset());
         return new ListHolder(ListAction.FULL_LIST, pointList);
      }
      default:
         Log.logger.error(STRINGS[87] + this.getClass().getSimpleName() + STRINGS[51] + key + "");
         return null;
      }
   }

   @Override
   public boolean setPropertyValue(ItemType key, Object value, boolean notify) {
      SurfaceProp prop = key.unwrap(SurfaceProp.class);
      if(prop == null) {
         return super.setPropertyValue(key, value, notify);
      }
      Object oldValue = this.getPropertyValue(key);
      switch(prop) {
      case HEIGHT:
         if(value instanceof UnitValue) {
            UnitValue measurement = (UnitValue)value;
            if(measurement.hasDimension(Dimension2.LENGTH)) {
               this.updateMeasures(measurement.convertTo(LengthUnit.METRE).doubleValue(), notify);
               break;
            }
            return false;
         }
         return false;
      case AREA:
      case AREAUV:
      case VOLUME:
         return false;
      case TOP_VERTEX_TABLE:
         if(!this.applyEditedValue(value)) {
            return false;
         }
         break;
      default:
         Log.logger.error(STRINGS[42] + this.getClass().getSimpleName() + STRINGS[107] + key + "");
         return false;
      }

      this.commitPropertyChange(key, oldValue, true, notify, notify);
      return true;
   }

   private boolean applyEditedValue(Object value) {
      if(value instanceof PointList) {
         PointList pointList = (PointList)value;
         List<Point32> points = new ArrayList<>();
         Iterator iterator = pointList.iterator();

         while(iterator.hasNext()) {
            Point32 point = (Point32)iterator.next();
            points.add(this.plane != null ? Geometry2.offset(point, this.plane.getNormal(), -this.thickness) : new Point32(point));
         }

         this.setVertices(points, this.thickness);
      } else {
         if(!(value instanceof ListHolder)) {
            return false;
         }

         ListHolder holder = (ListHolder)value;
         switch(holder.action) {
         case SELECT_INDEX:
            this.updateMeasures(this.toGlobalIndex(holder.index) + this.bottomPoints.size(), true);
            break;
         default:
            Log.logger.error(STRINGS[134] + holder.action);
         }
      }

      if(this.hasComponents()) {
         this.propertyChanged((ItemType)BaseProp.COMPONENTS, (Object)null);
      }

      if(this.hasArea()) {
         this.propertyChanged((ItemType)BaseProp.AREA, (Object)null);
      }

      return true;
   }

   @Override
   public void updateGeometry() {
      super.setHighlighted(false);
      if(this.thickness <= 0.0F) {
         this.thickness = (float)Math.max(Math.abs(this.thickness), Tolerances.MIN_LENGTH / this.getScaleFactor());
      }

      this.bottomPoints = this.vertexTable.getPoints(STRINGS[65], (ClMatrix)null);
      if(this.bottomPoints != null && this.bottomPoints.size() >= 3) {
         ClMatrix matrix = this.getMatrix();
         this.topPoints = new ArrayList<>();
         Point32 scratch = new Point32();
         Iterator<Point32> iterator = this.bottomPoints.iterator();

         while(iterator.hasNext()) {
            Point32 point = iterator.next();
            this.localBounds.add((Tuple3)point);
            scratch.set(point);
            if(matrix != null) {
               matrix.transform(scratch);
            }

            this.worldBounds.add((Tuple3)scratch);
            Point32 topPoint = this.plane != null ? Geometry2.offset(point, this.plane.getNormal(), this.thickness) : new Point32(point);
            this.topPoints.add(topPoint);
            this.localBounds.add((Tuple3)topPoint);
            scratch.set(topPoint);
            if(matrix != null) {
               matrix.transform(scratch);
            }

            this.worldBounds.add((Tuple3)scratch);
         }

         ClMatrix[] transforms = this.getTransforms(matrix, this.localBounds);
         if(transforms != null) {
            this.offsetTransform = transforms[0];
            this.transform = transforms[1];
            this.inverseTransform = transforms[2];
         }

         Transform viewTransform = this.getOriginTransform();
         this.bottomViewPoints = this.toViewPoints(this.bottomPoints, viewTransform);
         this.topViewPoints = this.toViewPoints(this.topPoints, viewTransform);
         int count = this.bottomPoints.size();
         this.sideFaces = new ArrayList<>(count);
         this.sideViewFaces = new ArrayList<>(count);
         this.sideFaceAnalyzers = new ArrayList<>(count);
         int indexCount = this.bottomPoints.size();
         List<Integer> order = new ArrayList<>();

         for(int i = 0; i < indexCount; ++i) {
            order.add(Integer.valueOf(indexCount - 1 - i));
         }

         for(int face = 0; face < count; ++face) {
            List<Point32> facePoints = this.getSideFace(face, true);
            this.sideFaces.add(facePoints);
            List<Point3> viewPoints = new ArrayList<>();
            Iterator<Point32> faceIterator = facePoints.iterator();

            while(faceIterator.hasNext()) {
               Point3 viewPoint = new Point3(faceIterator.next());
               if(viewTransform != null) {
                  viewTransform.transform(viewPoint);
               }

               viewPoints.add(viewPoint);
            }

            this.sideViewFaces.add(viewPoints);
            Vector32 edgeDirection = Geometry2.directionFloat(facePoints.get(2), facePoints.get(1));
            if(edgeDirection == null) {
               this.sideFaceAnalyzers.add(null);
            } else {
               Vector32 normal = this.plane.getNormal();
               FaceAnalyzer analyzer = new FaceAnalyzer();
               analyzer.setOrigin((Tuple3f)Geometry2.midpoint(facePoints.get(0), facePoints.get(2)));
               analyzer.setAxes(edgeDirection, normal, false, false);
               this.sideFaceAnalyzers.add(analyzer);
            }
         }

         this.geometryChanged();
      }
   }

   @Override
   public BranchGroup buildBranchGroup(Node5 node) {
      if(node == null) {
         return null;
      }
      this.setHighlighted(false);
      MeasureOverlay overlay = MeasureOverlay.getInstance();
      Defaults2 dragMode = overlay.dragMode;
      boolean fillEnabled = this.isFilled();
      boolean shaded = this.isOutlined();
      PickHit hit = null;
      if(fillEnabled && (overlay == null || overlay.isShowAngles() || dragMode == Defaults2.DEFAULT)) {
         hit = this.pickHit();
      }

      BranchGroup group = new BranchGroup();
      List<Point32> bottom = this.bottomPoints;
      List<Point32> top = this.topPoints;
      int count = bottom.size();
      String fieldName = this.describeField(node.getView());

      for(int i = 0; i < count; ++i) {
         Point32 start = bottom.get(i);
         Point32 end = top.get(i);
         String edgeName = hit != null && hit.kind == HitKind.EDGE && hit.index != -1 && i == hit.index ? STRINGS[10] : "";
         Shape3D line = Conversions.createLine(start.x, start.y, start.z, end.x, end.y, end.z, this.getFillColor(), edgeName, this.isPickable(), 0.0F, true, node, fillEnabled, shaded, fieldName);
         if(line != null) {
            group.addChild(line);
         }

         start = bottom.get(i);
         end = bottom.get((i + 1) % count);
         edgeName = hit != null && hit.kind == HitKind.EDGE && hit.index != -1 && i + count == hit.index ? STRINGS[99] : "";
         line = Conversions.createLine(start.x, start.y, start.z, end.x, end.y, end.z, this.getFillColor(), edgeName, this.isPickable(), 0.0F, true, node, fillEnabled, shaded, fieldName);
         if(line != null) {
            group.addChild(line);
         }

         start = top.get(i);
         end = top.get((i + 1) % count);
         edgeName = hit != null && hit.kind == HitKind.EDGE && hit.index != -1 && i + 2 * count == hit.index ? STRINGS[99] : "";
         line = Conversions.createLine(start.x, start.y, start.z, end.x, end.y, end.z, this.getFillColor(), edgeName, this.isPickable(), 0.0F, true, node, fillEnabled, shaded, fieldName);
         if(line != null) {
            group.addChild(line);
         }
      }

      String appearanceName = STRINGS[96];
      List<Integer> faces = new ArrayList<>();
      List<Integer> highlightedFaces = new ArrayList<>();
      int faceCount = bottom.size();
      int highlightedFace = hit != null && hit.kind == HitKind.FACE ? hit.index : -1;
      if(highlightedFace != -1) {
         for(int face = 0; face < 2 + faceCount; ++face) {
            if(face != highlightedFace) {
               faces.add(Integer.valueOf(face));
            } else {
               highlightedFaces.add(Integer.valueOf(face));
            }
         }
      } else {
         faces = null;
         highlightedFaces = null;
      }

      Appearance appearance = Node5.buildAppearance(appearanceName, fillEnabled, shaded, this.getLineWidth(), fieldName, null, this.getFillColor(), node, true);
      Shape3D body = new Shape3D();
      ShapeState.setGeometry(body, this.buildGeometries(faces));
      body.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      body.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      body.setUserData(this);
      body.setPickable(this.isPickable());
      body.setAppearance(appearance);
      group.addChild(body);
      if(!CollectionUtil.isEmpty(highlightedFaces)) {
         Appearance highlightAppearance = Node5.buildAppearance(STRINGS[130], fillEnabled, shaded, this.getLineWidth(), fieldName, null, this.getFillColor(), node, true);
         Shape3D highlight = new Shape3D();
         ShapeState.setGeometry(highlight, this.buildGeometries(highlightedFaces));
         highlight.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
         highlight.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
         highlight.setUserData(this);
         highlight.setPickable(this.isPickable());
         highlight.setAppearance(highlightAppearance);
         group.addChild(highlight);
      }

      ClMatrix baseTransform = this.getBaseTransform();
      ClMatrix inverseBase = new ClMatrix(baseTransform);
      inverseBase.invert();
      MeasureOverlay.drawSnapGuides(group, node, fillEnabled, shaded, fieldName, this.getFillColor(), new Transform(inverseBase), this.getTransforms());
      return group;
   }

   @Override
   public Object getShape() {
      return this.buildGeometries(null);
   }

   private List<Geometry> buildGeometries(List<Integer> faces) {
      return ShapeState.createGeometries(this.getFacePoints(0, true), this.getMasks(true), this.getScaledThickness(true), faces);
   }

   @Override
   public List<String> toLines() {
      List<String> lines = super.toLines();
      lines.add(STRINGS[104] + this.thickness);
      return lines;
   }

   @Override
   public void loadFromLines(List<String> lines, ItemLookup catalog) {
      super.loadFromLines(lines, catalog);
      Iterator<String> iterator = lines.iterator();

      while(iterator.hasNext()) {
         String[] parts = iterator.next().split(STRINGS[77]);
         String key = parts[0];
         String value;
         if(parts.length == 2) {
            value = parts[1];
         } else {
            value = "";
         }

         switch(key.hashCode()) {
         case 2127267111:
            if(key.equals(STRINGS[85])) {
               this.thickness = Float.parseFloat(value.trim());
            }
            break;
         default:
            break;
         }
      }

      this.updateGeometry();
   }

   @Override
   public String getTypeName() {
      return this.getProperty(STRINGS[33]) != null ? STRINGS[121] : STRINGS[114];
   }

   @Override
   public String getTitle() {
      return this.getTypeName();
   }

   @Override
   @Exported
   public String getRenderGeometry() {
      return this.describeType(this.getTypeId());
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      if(this.thickness == 0.0F) {
         return super.distanceTo(x, y, z);
      } else if(this.plane == null) {
         return Double.POSITIVE_INFINITY;
      } else if(this.surface == null) {
         return Double.POSITIVE_INFINITY;
      }
      ClMatrix inverse = this.getInverseMatrix();
      double localX = ActiveSource.transformX(x, y, z, 1.0D, (Matrix4f)inverse);
      double localY = ActiveSource.transformY(x, y, z, 1.0D, inverse);
      double localZ = ActiveSource.transformZ(x, y, z, 1.0D, inverse);
      double height = Math.abs(this.thickness);
      double planeDistance = this.plane.signedDistance(localX, localY, localZ);
      double surfaceDistance = this.surface.distanceTo(localX, localY, localZ);
      double capDistance = 0.0D;
      if(planeDistance < 0.0D || planeDistance > height) {
         Point32 capPoint = (planeDistance > height ? this.topPoints : this.bottomPoints).get(0);
         Vector32 normal = this.plane.getNormal();
         capDistance = Geometry2.planeDistance(localX, localY, localZ, capPoint.x, capPoint.y, capPoint.z, normal.x, normal.y, normal.z);
      }

      return Math.sqrt(surfaceDistance * surfaceDistance + capDistance * capDistance) * this.getScaleFactor();
   }

   @Override
   public SampleBuffer intersectRay(Point3 origin, Vector3 direction) {
      List<Pair<Integer, SampleBuffer>> hits = this.intersectAll(origin, direction, true);
      if(CollectionUtil.isEmpty(hits)) {
         return null;
      }
      SampleBuffer nearest = null;
      double nearestDistance = Double.POSITIVE_INFINITY;

      for(Pair<Integer, SampleBuffer> pair : hits) {
         SampleBuffer sample = pair.getValue();
         if(sample == null) {
            continue;
         }
         double distance = Geometry2.distance(sample.getPosition(), origin);
         if(distance < nearestDistance) {
            nearestDistance = distance;
            nearest = sample;
         }
      }

      if(nearest == null) {
         return null;
      }
      nearest.setColor(this.getFillColor() != null ? this.getFillColor().getRGB() : 0);
      return nearest;
   }

   private List<Pair<Integer, SampleBuffer>> intersectAll(Point3 origin, Vector3 direction, boolean nearestOnly) {
      if(!this.isVisible()) {
         return null;
      }
      if(this.valid && this.bottomPoints != null && this.topPoints != null) {
         int count = this.bottomPoints.size();
         ClMatrix inverse = this.getInverseMatrix();
         double localX = ActiveSource.transformX(origin.x, origin.y, origin.z, 1.0D, (Matrix4f)inverse);
         double localY = ActiveSource.transformY(origin.x, origin.y, origin.z, 1.0D, inverse);
         double localZ = ActiveSource.transformZ(origin.x, origin.y, origin.z, 1.0D, inverse);
         double directionX = ActiveSource.transformX(direction.x, direction.y, direction.z, 0.0D, (Matrix4f)inverse);
         double directionY = ActiveSource.transformY(direction.x, direction.y, direction.z, 0.0D, inverse);
         double directionZ = ActiveSource.transformZ(direction.x, direction.y, direction.z, 0.0D, inverse);
         Point3 localOrigin = new Point3(localX, localY, localZ);
         Vector3 localDirection = new Vector3(directionX, directionY, directionZ);
         List<Pair<Integer, SampleBuffer>> hits = new ArrayList<>();
         SampleBuffer bottomHit = this.surface.intersect(localOrigin, localDirection, nearestOnly, Double.POSITIVE_INFINITY);
         if(bottomHit != null) {
            Vector32 normal = bottomHit.getNormal();
            if(normal != null) {
               normal.negate();
               bottomHit.select(SampleLookup.create(normal.x, normal.y, normal.z, 10));
            }

            bottomHit.setTransform(this.getMatrix());
            hits.add(new Pair<>(Integer.valueOf(0), bottomHit));
         }

         for(int side = 0; side < count; ++side) {
            double width = this.getSideWidth(side, true);
            FaceAnalyzer analyzer = this.getFaceAnalyzer(side);
            if(analyzer != null) {
               SampleBuffer sideHit = analyzer.intersect(localOrigin, localDirection, nearestOnly, width, this.thickness);
               if(sideHit != null) {
                  sideHit.setTransform(this.getMatrix());
                  hits.add(new Pair<>(Integer.valueOf(1 + side), sideHit));
               }
            }
         }

         Point3 shiftedOrigin = Geometry2.offset(localOrigin, this.plane.getNormal(), -this.thickness);
         SampleBuffer topHit = this.surface.intersect(shiftedOrigin, localDirection, nearestOnly, Double.POSITIVE_INFINITY);
         if(topHit != null) {
            topHit.setPoint(Geometry2.offset(topHit.getPosition(), this.plane.getNormal(), this.thickness));
            topHit.setTransform(this.getMatrix());
            hits.add(new Pair<>(Integer.valueOf(count + 1), topHit));
         }

         return hits;
      }
      return null;
   }

   @Override
   public boolean intersectsBounds(Block block) {
      if(this.thickness == 0.0F) {
         return super.intersectsBounds(block);
      } else if(this.plane == null) {
         return false;
      } else if(this.surface == null) {
         return false;
      } else {
         return this.worldBounds != null && this.worldBounds.isValid() ? this.worldBounds.intersects(block) : false;
      }
   }

   @Override
   public boolean contains(double x, double y, double z) {
      if(this.thickness == 0.0F) {
         return super.contains(x, y, z);
      } else if(this.plane == null) {
         return false;
      } else if(this.surface == null) {
         return false;
      }
      double height = Math.abs(this.thickness);
      ClMatrix inverse = this.getInverseMatrix();
      double localX = ActiveSource.transformX(x, y, z, 1.0D, (Matrix4f)inverse);
      double localY = ActiveSource.transformY(x, y, z, 1.0D, inverse);
      double localZ = ActiveSource.transformZ(x, y, z, 1.0D, inverse);
      double planeDistance = this.plane.signedDistance(localX, localY, localZ);
      if(!(planeDistance < 0.0D) && !(planeDistance > height)) {
         return this.surface.contains(localX, localY, localZ);
      }
      return false;
   }

   public void updateMeasures(double height, boolean notify) {
      if(this.getPointCount() < 3) {
         return;
      }
      UnitValue oldHeight = new UnitValue<>(LengthUnit.METRE, this.thickness);
      UnitValue oldArea = new UnitValue<>(LengthUnit.METRE, this.getArea());
      UnitValue oldBaseArea = new UnitValue<>(LengthUnit.METRE, this.getBaseArea());
      UnitValue oldVolume = new UnitValue<>(LengthUnit.METRE, this.getVolumeMeasure());
      this.thickness = (float)Math.max(Math.abs(height), Tolerances.MIN_LENGTH) / this.getScaleFactor();
      this.propertyChanged(SurfaceProp.AREA, oldArea);
      this.propertyChanged(SurfaceProp.AREAUV, oldBaseArea);
      this.propertyChanged(SurfaceProp.VOLUME, oldVolume);
      this.commitPropertyChange(SurfaceProp.HEIGHT, oldHeight, true, notify, notify);
   }

   public double getVolumeMeasure() {
      return this.getVolume();
   }

   @Override
   public double getVolume() {
      return this.getScaleFactor() * Math.abs(this.thickness) * this.getBaseArea();
   }

   @Override
   public double getArea() {
      return this.computeArea();
   }

   @Override
   public double computeArea() {
      if(this.thickness != 0.0F && this.bottomPoints != null) {
         double area = 2.0D * this.getBaseArea();
         double height = this.getScaleFactor() * Math.abs(this.thickness);
         int count = this.bottomPoints.size();

         for(int i = 0; i < count; ++i) {
            area += height * (this.getScaleFactor() * Geometry2.distance(this.bottomPoints.get(i), this.bottomPoints.get((i + 1) % count)));
         }

         return area;
      }
      return super.computeArea();
   }

   public double getBaseArea() {
      return super.computeArea();
   }

   @Override
   public boolean isInRegion(PickOutcome outcome) {
      if(this.thickness == 0.0F) {
         return super.isInRegion(outcome);
      } else if(outcome.hitsPolygon(this.bottomViewPoints, true)) {
         return true;
      } else if(outcome.hitsPolygon(this.topViewPoints, true)) {
         return true;
      } else {
         for(int i = 0; i < this.bottomViewPoints.size(); ++i) {
            if(outcome.hitsSegment(this.bottomViewPoints.get(i), this.topViewPoints.get(i))) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public Map<ItemType, String> getPropertyNames() {
      Map<ItemType, String> labels = super.getPropertyNames();
      labels.put(BaseProp.NUM_POINTS, Messages.get(STRINGS[62], new Object[0]));
      labels.put(SurfaceProp.HEIGHT, Messages.get(STRINGS[1], new Object[0]));
      labels.put(SurfaceProp.AREAUV, Messages.get(STRINGS[25], new Object[0]));
      labels.put(SurfaceProp.VOLUME, Messages.get(STRINGS[50], new Object[0]));
      return labels;
   }

   @Override
   public Map<ItemType, String> getPropertyValues() {
      Map<ItemType, String> values = super.getPropertyValues();
      ReportWriter.putFormatted(BaseProp.NUM_POINTS, Integer.valueOf(this.getPointCount()), values);
      ReportWriter.putFormatted(SurfaceProp.HEIGHT, Float.valueOf(this.getScaledThickness(false)), values);
      ReportWriter.putFormatted(SurfaceProp.AREAUV, Double.valueOf(this.getArea()), values);
      ReportWriter.putFormatted(SurfaceProp.VOLUME, Double.valueOf(this.getVolumeMeasure()), values);
      return values;
   }

   @Override
   public int getPolygonCount() {
      return 2 * this.getPointCount();
   }

   @Override
   public int getTriangleCount() {
      return 2 * (this.getPointCount() - 2) + 2 * this.getPointCount();
   }

   @Override
   public int getEdgeCount() {
      return 2 * this.getPointCount();
   }

   @Override
   public int getLineCount() {
      return 2 * (this.getPointCount() - 2) + 2 * this.getPointCount();
   }

   @Override
   public int getTypeId() {
      return 3419;
   }

   @Override
   public int toGlobalIndex(int index) {
      return index;
   }

   @Override
   public int toLocalIndex(int index) {
      return index;
   }

   @Override
   public int getControlPointCount() {
      return this.getPickIndex();
   }

   public int getSelectionOffset() {
      int count = this.bottomPoints.size();
      int selected = this.getPickIndex();
      return selected < count ? -1 : selected - count;
   }

   @Override
   public int pickHandle(int x, int y, Node5 node, Point3 point, double tolerance) {
      return Picker.pickSegment(x, y, this.toSegmentPairs(this.getOriginTransform()), null, node, tolerance);
   }

   private List<Pair<Point3, Point3>> toSegmentPairs(Transform viewTransform) {
      List<Point3> bottom = this.toViewPoints(this.bottomPoints, viewTransform);
      List<Point3> top = this.toViewPoints(this.topPoints, viewTransform);
      if(!CollectionUtil.isEmpty(bottom) && !CollectionUtil.isEmpty(top)) {
         int count = bottom.size();
         List<Pair<Point3, Point3>> pairs = new ArrayList<>();

         for(int i = 0; i < count; ++i) {
            Point3 start = bottom.get(i);
            Point3 end = top.get(i);
            if(viewTransform != null) {
               start = new Point3(start);
               viewTransform.transform(start);
               end = new Point3(end);
               viewTransform.transform(end);
            }

            pairs.add(new Pair<>(start, end));
         }

         return pairs;
      }
      return null;
   }

   @Override
   public int pickEdge(int x, int y, Node5 node, Point3 point, double tolerance) {
      Transform viewTransform = this.getOriginTransform();
      List<Point3> bottom = this.toViewPoints(this.bottomPoints, viewTransform);
      List<Point3> top = this.toViewPoints(this.topPoints, viewTransform);
      if(bottom != null && top != null) {
         int count = bottom.size();
         if(count == 0) {
            return -1;
         }
         int bottomIndex = Picker.pickPoint(x, y, bottom, null, node, tolerance);
         if(bottomIndex != -1) {
            return bottomIndex;
         }
         int topIndex = Picker.pickPoint(x, y, top, null, node, tolerance);
         if(topIndex != -1) {
            return count + topIndex;
         }
         return -1;
      }
      return -1;
   }

   @Override
   public Point32 getControlPoint(int index, boolean local) {
      if(this.bottomPoints != null && this.topPoints != null) {
         int count = this.bottomPoints.size();
         if(count == 0) {
            return null;
         }
         Point32 vertex = new Point32();
         if(index < count) {
            vertex.set(this.bottomPoints.get(index));
         } else {
            vertex.set(this.topPoints.get(index - count));
         }

         if(!local) {
            this.getWorldTransform().transform(vertex);
         }

         return vertex;
      }
      return null;
   }

   @Override
   public int pickVertex(int x, int y, Node5 node, Point3 point, double tolerance) {
      TransformedSegment segment = new TransformedSegment(node, null, new AngularPoint(x, y), this.getTransforms());
      Point3 origin = segment.startPoint;
      Vector3 direction = segment.startBounds;
      List<Pair<Integer, SampleBuffer>> hits = this.intersectAll(origin, direction, true);
      if(CollectionUtil.isEmpty(hits)) {
         return -1;
      }
      double nearestDistance = Double.POSITIVE_INFINITY;
      int nearestIndex = -1;
      Iterator<Pair<Integer, SampleBuffer>> iterator = hits.iterator();

      while(iterator.hasNext()) {
         Pair<Integer, SampleBuffer> pair = iterator.next();
         int index = pair.getKey().intValue();
         SampleBuffer sample = pair.getValue();
         if(sample == null) {
            continue;
         }
         double distance = Geometry2.distance((Tuple3d)origin, (Tuple3d)sample.getPosition());
         if(distance < nearestDistance) {
            nearestDistance = distance;
            nearestIndex = index;
         }
      }

      return nearestIndex;
   }

   @Override
   public boolean onVertexDrag(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, Point3 point, boolean constrained, Candidate2 candidate) {
      PointList previousPoints = this.getPointsCopy(false);
      PickHit hit = this.pickHit();
      if(hit != null && hit.kind == HitKind.VERTEX && hit.scope == HitScope.SCENE && hit.index != -1) {
         int index = hit.index;
         Defaults2 dragMode = overlay.dragMode;
         HandleState.current().activate(dragMode, null, this, overlay.probe);
         PropertyStore view = HandleState.current().getProperties();
         TransformedSegment segment = new TransformedSegment(node, new AngularPoint(x, y), new AngularPoint(probe.startX, probe.startY), this.getTransforms());
         boolean moved = this.moveWrappedVertex(index, view, segment.startPoint, segment.startBounds, segment.endPoint);
         if(moved) {
            this.onPointsChanged(previousPoints);
         }

         return moved;
      }
      return false;
   }

   @Override
   protected void onPointsChanged(PointList<Point32> previousPoints) {
      super.onPointsChanged(previousPoints);
      this.propertyChanged((ItemType)SurfaceProp.AREA, (Object)null);
      this.propertyChanged((ItemType)SurfaceProp.AREAUV, (Object)null);
      this.propertyChanged((ItemType)SurfaceProp.VOLUME, (Object)null);
   }

   @Override
   public boolean onEdgeDrag(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, Point3 point, boolean constrained, Candidate2 candidate) {
      PointList previousPoints = this.getPointsCopy(false);
      PickHit hit = this.pickHit();
      if(hit != null && hit.kind == HitKind.EDGE && hit.scope == HitScope.SCENE && hit.index != -1) {
         int index = hit.index;
         if(index == -1) {
            return false;
         }
         Defaults2 dragMode = overlay.dragMode;
         HandleState.current().activate(dragMode, null, this, overlay.probe);
         PropertyStore view = HandleState.current().getProperties();
         TransformedSegment segment = new TransformedSegment(node, new AngularPoint(x, y), new AngularPoint(probe.startX, probe.startY), this.getTransforms());
         boolean moved = this.moveVertex(index, view, segment.startPoint, segment.startBounds, segment.endPoint);
         if(moved) {
            this.onPointsChanged(previousPoints);
         }

         return moved;
      }
      return false;
   }

   @Override
   public boolean onFaceDrag(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, Point3 point, boolean constrained, Candidate2 candidate) {
      PointList previousPoints = this.getPointsCopy(false);
      PickHit hit = this.pickHit();
      if(hit != null && hit.kind == HitKind.FACE && hit.scope == HitScope.SCENE && hit.index != -1) {
         int index = hit.index;
         if(index == -1) {
            return false;
         }
         Defaults2 dragMode = overlay.dragMode;
         HandleState.current().activate(dragMode, null, this, overlay.probe);
         PropertyStore properties = HandleState.current().getProperties();
         TransformedSegment segment = new TransformedSegment(node, new AngularPoint(x, y), new AngularPoint(probe.startX, probe.startY), this.getTransforms());
         boolean moved = this.moveEdge(index, properties, segment.startPoint, segment.startBounds, segment.endPoint);
         if(moved) {
            this.onPointsChanged(previousPoints);
         }

         return moved;
      }
      return false;
   }

   private boolean moveWrappedVertex(int index, PropertyStore view, Point3 origin, Vector3 direction, Point3 target) {
      if(index != -1 && view != null && this.bottomPoints != null) {
         return this.moveVertex(index % this.bottomPoints.size(), view, origin, direction, target);
      }
      return false;
   }

   @Override
   public void removeVertex(MeasureOverlay overlay, int index, boolean notify) {
      if(!this.flat && !this.fixed && this.bottomPoints != null) {
         int count = this.bottomPoints.size();
         if(count <= 3) {
            return;
         }

         PointList previousPoints = this.getPointsCopy(false);
         int removed = index % count;
         List<Point32> remaining = new ArrayList<>();
         remaining.addAll(this.bottomPoints);
         remaining.remove(removed);
         this.setVerticesWithMask(remaining, this.getMasks(true), this.thickness);
         this.commitPropertyChange(BaseProp.VERTEX_TABLE, previousPoints, true, false, false);
      }
   }

   @Override
   public void removeVertexIfValid(MeasureOverlay overlay, int index, boolean notify) {
      if(!this.flat && !this.fixed && this.bottomPoints != null) {
         int count = this.bottomPoints.size();
         if(count <= 3) {
            return;
         }

         if(index < count) {
            this.removeVertex(overlay, index, notify);
         }
      }
   }

   private boolean moveVertex(int index, PropertyStore view, Point3 origin, Vector3 direction, Point3 target) {
      if(index != -1 && view != null && target != null && direction != null && origin != null) {
         List<Point32> points = (List<Point32>)view.get(STRINGS[64]);
         if(points == null) {
            return false;
         }
         int count = points.size();
         if(this.valid && points.size() >= 3) {
            Vector3 storedNormal = (Vector3)view.get(STRINGS[29]);
            if(storedNormal == null) {
               return false;
            }
            Vector32 normal = new Vector32(storedNormal);
            ClMatrix toWorld = (ClMatrix)view.get(STRINGS[8]);
            if(toWorld == null) {
               return false;
            }
            ClMatrix toLocal = (ClMatrix)view.get(STRINGS[17]);
            if(toLocal == null) {
               return false;
            }
            Point32 localOrigin = new Point32(origin);
            toLocal.transform(localOrigin);
            Vector32 localDirection = new Vector32(direction);
            toLocal.transform(localDirection);
            Vector32 localTarget = new Vector32(target);
            toLocal.transform(localTarget);
            if(index < count) {
               Point32 vertex = points.get(index);
               Vector32 axis = new Vector32(normal);
               Point32 closest = Geometry2.closestPointBetweenLines(localOrigin, localTarget, vertex, axis, false);
               Point32 moved = Geometry2.intersectLinePlane(closest, axis, localOrigin, localDirection);
               if(closest != null && moved != null) {
                  PropertyStore changes = Feature3.solveVertexMove(points, index, new Point3(moved), this.flat, this.valid, axis, null);
                  if(changes != null) {
                     List<Point32> changed = new ArrayList<>();
                     changed.addAll(points);
                     Iterator iterator = changes.entries().iterator();

                     while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        int changedIndex = ((Integer)entry.getKey()).intValue();
                        Point32 changedPoint = (Point32)entry.getValue();
                        if(changedPoint != null && changedIndex != -1) {
                           changed.set(changedIndex, changedPoint);
                        }
                     }

                     Vector3 oldNormal = MathUtil.normal(points);
                     Vector3 newNormal = MathUtil.normal(changed);
                     // only accept the move if the polygon keeps its orientation
                     if(oldNormal != null && newNormal != null && Geometry2.dot(oldNormal, newNormal) > 0.0D) {
                        Point32 worldPoint = new Point32(moved);
                        toWorld.transform(worldPoint);
                        this.vertexTable.moveVertex(index, new Point3(worldPoint), this.getWorldTransform(), this.getInverseMatrix(), this.fixed, this.flat, this.valid, this.plane);
                        return true;
                     }

                     return false;
                  }

                  return false;
               }

               return false;
            }

            int start = index % count;
            int end = (start + 1) % count;
            Point32 startPoint = points.get(start);
            Point32 endPoint = points.get(end);
            Vector32 edgeNormal = Geometry2.cross(normal, Geometry2.directionFloat(startPoint, endPoint));
            Point32 hitPoint = Geometry2.intersectLinePlane(startPoint, edgeNormal, localOrigin, localTarget);
            double offset = Geometry2.dot(Geometry2.subtract(hitPoint, Geometry2.closestPointBetweenLines(localOrigin, localDirection, hitPoint, edgeNormal, false)), edgeNormal);
            this.vertexTable.setVertexValue(start, STRINGS[110], (Point32)null, (ClMatrix)null, (String)null);
            Point32 movedStart = Geometry2.offset(startPoint, edgeNormal, offset);
            this.vertexTable.setVertexValue(start, STRINGS[47], movedStart, null, null);
            this.vertexTable.setVertexValue(end, STRINGS[61], (Point32)null, (ClMatrix)null, (String)null);
            Point32 movedEnd = Geometry2.offset(endPoint, edgeNormal, offset);
            this.vertexTable.setVertexValue(end, STRINGS[65], movedEnd, null, null);
            this.invalidate();
            return true;
         }
         return false;
      }
      return false;
   }

   private boolean moveEdge(int index, PropertyStore properties, Point3 origin, Vector3 direction, Point3 target) {
      if(index != -1 && properties != null) {
         List<Point32> points = (List<Point32>)properties.get(STRINGS[64]);
         if(points != null && this.valid && points.size() >= 3) {
            Vector3 storedNormal = (Vector3)properties.get(STRINGS[29]);
            if(storedNormal == null) {
               return false;
            }
            Vector32 normal = new Vector32(storedNormal);
            double height = properties.getDouble(STRINGS[126], 0.0D);
            if((ClMatrix)properties.get(STRINGS[89]) == null) {
               return false;
            }
            ClMatrix toLocal = (ClMatrix)properties.get(STRINGS[139]);
            if(toLocal == null) {
               return false;
            }
            Point32 localOrigin = new Point32(origin);
            toLocal.transform(localOrigin);
            Vector32 localDirection = new Vector32(direction);
            toLocal.transform(localDirection);
            Vector32 localTarget = new Vector32(target);
            toLocal.transform(localTarget);
            int count = points.size();
            Vector32 faceNormal;
            Point32 facePoint;
            if(index == 0) {
               faceNormal = normal;
               facePoint = points.get(0);
            } else if(index == count + 1) {
               faceNormal = normal;
               facePoint = Geometry2.offset(points.get(0), normal, height);
            } else {
               List<Point32> face = this.getFacePoints(index, true);
               Vector3 computedNormal = MathUtil.normal(face);
               if(computedNormal == null) {
                  return false;
               }
               faceNormal = new Vector32(computedNormal);
               faceNormal.normalize();
               facePoint = face.get(0);
            }

            Point32 hitPoint = Geometry2.intersectLinePlane(facePoint, faceNormal, localOrigin, localTarget);
            Point32 closest = Geometry2.closestPointBetweenLines(localOrigin, localDirection, hitPoint, faceNormal, false);
            if(hitPoint != null && closest != null) {
               double offset = Geometry2.dot(Geometry2.subtract(hitPoint, closest), faceNormal);
               if(index == 0) {
                  double newHeight = height - offset;
                  if(newHeight < Tolerances.MIN_LENGTH) {
                     newHeight = Tolerances.MIN_LENGTH;
                     offset = height - newHeight;
                  }

                  List<Point32> shifted = new ArrayList<>();

                  for(int i = 0; i < count; ++i) {
                     shifted.add(Geometry2.offset(points.get(i), normal, offset));
                  }

                  this.setVerticesWithMask(shifted, this.getMasks(true), newHeight);
                  return true;
               }
               if(index == count + 1) {
                  double newHeight = height + offset;
                  if(newHeight < Tolerances.MIN_LENGTH) {
                     newHeight = Tolerances.MIN_LENGTH;
                  }

                  this.setVerticesWithMask(points, this.getMasks(true), newHeight);
                  return true;
               }

               boolean moved = false;
               int side = index - 1;
               int sideCount = count;
               List<Integer> order = new ArrayList<>();

               for(int i = 0; i < sideCount; ++i) {
                  order.add(Integer.valueOf(sideCount - 1 - i));
               }

               int startIndex = order.get(side).intValue();
               int endIndex = order.get((side + 1) % sideCount).intValue();
               Point32 startPoint = points.get(startIndex);
               Point32 endPoint = points.get(endIndex);
               Point32 movedStart = Geometry2.offset(startPoint, faceNormal, offset);
               Point32 movedEnd = Geometry2.offset(endPoint, faceNormal, offset);
               List<Point32> changed = new ArrayList<>();
               changed.addAll(points);
               changed.set(startIndex, movedStart);
               changed.set(endIndex, movedEnd);
               Vector3 oldNormal = MathUtil.normal(points);
               Vector3 newNormal = MathUtil.normal(changed);
               // only accept the move if the polygon keeps its orientation
               if(oldNormal != null && newNormal != null && Geometry2.dot(oldNormal, newNormal) > 0.0D) {
                  this.vertexTable.setVertexValue(startIndex, STRINGS[61], (Point32)null, (ClMatrix)null, (String)null);
                  this.vertexTable.setVertexValue(startIndex, STRINGS[65], movedStart, null, null);
                  this.vertexTable.setVertexValue(endIndex, STRINGS[61], (Point32)null, (ClMatrix)null, (String)null);
                  this.vertexTable.setVertexValue(endIndex, STRINGS[65], movedEnd, null, null);
                  this.invalidate();
                  moved = true;
               }

               return moved;
            }
            return false;
         }
         return false;
      }
      return false;
   }

   @Override
   public PropertyStore getProperties() {
      PropertyStore store = super.getProperties();
      List<Point32> bottom = this.bottomPoints;
      List<Point32> top = this.topPoints;
      if(!CollectionUtil.isEmpty(bottom) && !CollectionUtil.isEmpty(top)) {
         Vector3 normal = new Vector3(this.plane.getNormal());
         int count = bottom.size();
         List<Point32> bottomCopy = new ArrayList<>();
         List<Point32> topCopy = new ArrayList<>();

         for(int i = 0; i < count; ++i) {
            bottomCopy.add(new Point32((Tuple3f)bottom.get(i)));
            topCopy.add(new Point32((Tuple3f)top.get(i)));
         }

         store.put(STRINGS[93], bottomCopy);
         store.put(STRINGS[117], topCopy);
         store.put(STRINGS[147], normal);
         store.put(STRINGS[9], Float.valueOf(Math.abs(this.thickness)));
         return store;
      }
      return store;
   }

   @Override
   public Point32[] getSegmentEndpoints(int index, boolean local) {
      if(index == -1) {
         return null;
      }
      if(this.bottomPoints != null && this.topPoints != null) {
         int count = this.bottomPoints.size();
         if(count == 0) {
            return null;
         }
         Point32[] ends = new Point32[2];
         ends[0] = new Point32();
         ends[1] = new Point32();
         if(index < count) {
            ends[0].set(this.bottomPoints.get(index));
            ends[1].set(this.topPoints.get(index));
         } else if(index < 2 * count) {
            ends[0].set(this.bottomPoints.get(index - count));
            ends[1].set(this.bottomPoints.get((index - count + 1) % count));
         } else {
            ends[0].set(this.topPoints.get(index - 2 * count));
            ends[1].set(this.topPoints.get((index - 2 * count + 1) % count));
         }

         if(!local) {
            ClMatrix matrix = this.getWorldTransform();
            matrix.transform(ends[0]);
            matrix.transform(ends[1]);
         }

         return ends;
      }
      return null;
   }

   @Override
   public List<Point32> getFacePoints(int index, boolean local) {
      if(!this.valid) {
         return null;
      } else if(this.bottomPoints != null && this.bottomPoints.size() >= 3) {
         if(this.topPoints != null && this.topPoints.size() >= 3) {
            int count = this.bottomPoints.size();
            if(index >= 0 && index <= count + 1) {
               ClMatrix matrix = this.getWorldTransform();
               if(index != 0 && index != count + 1) {
                  return this.getSideFace(index - 1, local);
               }
               List<Point32> source = index == 0 ? this.bottomPoints : this.topPoints;
               List<Point32> face = new ArrayList<>();
               Iterator<Point32> iterator = source.iterator();

               while(iterator.hasNext()) {
                  Point32 copy = new Point32(iterator.next());
                  if(!local) {
                     matrix.transform(copy);
                  }

                  face.add(copy);
               }

               return face;
            }
            return null;
         }
         return null;
      }
      return null;
   }

   @Override
   public void draw(Node5 node, Graphics2D graphics) {
      if(!CollectionUtil.isEmpty(this.bottomPoints) && !CollectionUtil.isEmpty(this.topPoints)) {
         AppContext3 context = AppContext3.getInstance();
         boolean selected = this.computeSelected(node.getView(), false, true);
         Color vertexColor = Node5.resolveColor(Highlight.SELECTED_VERTEX, "", this.getFillColor(), null, node);
         Color outlineColor = Color.DARK_GRAY;
         Color fillColor = Color.WHITE;
         if(selected) {
            fillColor = this.getFillColor();
            outlineColor = vertexColor;
         }

         int selectedIndex = this.getPickIndex();
         int count = this.bottomPoints.size();
         MeasureOverlay overlay = MeasureOverlay.getInstance();
         if(this.isHighlighted() && this.getPointCount() > 1) {
            if(!overlay.hasHighlight) {
               for(int i = 0; i < count; ++i) {
                  Point3 point = this.bottomViewPoints.get(i);
                  if(i != selectedIndex) {
                     Painter.drawMarker(point, 6, node, graphics, fillColor, outlineColor, true, true, SceneStyles.halfTransparentComposite);
                  } else {
                     Painter.drawMarker(point, 12, node, graphics, fillColor, outlineColor, true, true, SceneStyles.faintComposite);
                  }
               }

               for(int i = 0; i < count; ++i) {
                  Point3 point = this.topViewPoints.get(i);
                  if(i + count != selectedIndex) {
                     Painter.drawMarker(point, 6, node, graphics, fillColor, outlineColor, true, true, SceneStyles.halfTransparentComposite);
                  } else {
                     Painter.drawMarker(point, 12, node, graphics, fillColor, outlineColor, true, true, SceneStyles.faintComposite);
                  }
               }
            }

            if(this.flat) {
               if(count == 4) {
                  Point3 cursor = node.getPoint(null);
                  int nearestBottom = -1;
                  double nearestBottomDistance = Double.POSITIVE_INFINITY;

                  for(int i = 0; i < count; ++i) {
                     double distance = Geometry2.distance(cursor, (Tuple3d)this.bottomViewPoints.get(i));
                     if(distance < nearestBottomDistance) {
                        nearestBottomDistance = distance;
                        nearestBottom = i;
                     }
                  }

                  Point3 corner = this.bottomViewPoints.get(nearestBottom);
                  Painter.drawLine(corner, this.bottomViewPoints.get((nearestBottom + 1) % count), 0.01D, Color.white, node, graphics);
                  Painter.drawLine(corner, this.bottomViewPoints.get((nearestBottom + 3) % count), 0.01D, Color.white, node, graphics);
                  int nearestTop = -1;
                  double nearestTopDistance = Double.POSITIVE_INFINITY;

                  for(int i = 0; i < count; ++i) {
                     double distance = Geometry2.distance(cursor, (Tuple3d)this.topViewPoints.get(i));
                     if(distance < nearestTopDistance) {
                        nearestTopDistance = distance;
                        nearestTop = i;
                     }
                  }

                  if(nearestTop != -1) {
                     Painter.drawLine(this.bottomViewPoints.get(nearestTop), this.topViewPoints.get(nearestTop), 0.01D, Color.cyan, node, graphics);
                  }
               }
            } else {
               for(int i = 0; i < count - 1; ++i) {
                  Painter.drawLine(this.bottomViewPoints.get(i), this.bottomViewPoints.get((i + 1) % count), 0.01D, Color.white, node, graphics);
               }

               if(this.closed) {
                  Painter.drawLine(this.bottomViewPoints.get(count - 1), this.bottomViewPoints.get(0), 0.01D, Color.white, node, graphics);
               }
            }

            if(this.getPickIndex() != -1) {
               Painter.drawHighlight(this.getControlPoint(this.getPickIndex(), false), null, context.getHighlightColor(), this.getSelectionColor(Highlight.SELECTED), node, graphics);
            }
         }

         super.draw(node, graphics);
         return;
      }
      super.draw(node, graphics);
   }

   @Override
   public int getSelectionMode() {
      return !this.valid?-1:(!this.flat?11:2);
   }

   @Override
   public ClMatrix getEditTransform() {
      if(!this.valid) {
         return null;
      } else if(!this.flat) {
         return this.getWorldTransform();
      }
      FaceAnalyzer analyzer = new FaceAnalyzer();
      Point3 center = this.getBoundingBox().getCenter();
      if(center == null) {
         return null;
      }
      analyzer.setPlane(this.plane);
      analyzer.setOrigin((Tuple3d)center);
      return analyzer.toMatrix();
   }

   @Override
   public List<String> getDimensionLines() {
      if(!this.valid) {
         return null;
      }
      List<String> lines = new ArrayList<>();
      if(this.flat) {
         double width = this.getDisplayX(false) * 1000.0F;
         double depth = this.getDisplayY(false) * 1000.0F;
         double height = this.getScaledThickness(false) * 1000.0F;
         lines.add(STRINGS[133] + String.format(Locale.US, STRINGS[136], Double.valueOf(width)) + STRINGS[97] + String.format(Locale.US, STRINGS[11], Double.valueOf(depth)) + STRINGS[0] + String.format(Locale.US, STRINGS[11], Double.valueOf(height)));
         return lines;
      }

      ClRotatedNode linked = this.getLinkedNode();
      if(linked != null) {
         lines = linked.getInfoLines();
      }

      return lines;
   }

   @Override
   public void save(@NonNull SaveContext context) {
      super.save(context);

      try {
         context.getStream().writeBoolean(true);
         context.getStream().writeFloat(this.thickness);
      } catch (Exception e) {
         Log.logger.error(Log.stackTrace(e));
      }
   }

   @Override
   public boolean load(DataInputStream stream, String name, String version) {
      super.load(stream, name, version);

      try {
         this.thickness = 0.0F;
         boolean hasThickness = stream.readBoolean();
         if(hasThickness) {
            this.thickness = stream.readFloat();
         }

         this.updateGeometry();
         return true;
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   @Override
   public Mesh buildMesh(boolean withTexCoords, boolean appendFaces, double scaleU, int textureMode, double scaleV, boolean ignoredOption, boolean ignoredOption2) {
      List<Point32> bottom = this.bottomPoints;
      List<Point32> top = this.topPoints;
      if(bottom != null && bottom.size() >= 3) {
         if(top != null && top.size() >= 3) {
            if(this.plane == null) {
               return null;
            }
            String sourceName = this.getGl() != null ? this.getGl().getName() : "";
            List materials = Session2.getMaterials();
            int count = bottom.size();
            Mesh mesh = new Mesh(null);
            mesh.vertices = new Point3[2 * count];
            int offset = 0;
            if(withTexCoords) {
               mesh.texCoords = new TexCoord2f[2 * count + count * 4];
            }

            ClMatrix matrix = this.getMatrix();
            mesh.transform(new Transform(matrix));

            for(int i = 0; i < count; ++i) {
               mesh.vertices[i] = new Point3((Tuple3f)bottom.get(i));
               mesh.vertices[count + i] = new Point3((Tuple3f)top.get(i));
            }

            for(int i = 0; i < count; ++i) {
               List<Point32> quad = new ArrayList<>();
               quad.add(bottom.get(i));
               quad.add(bottom.get((i + 1) % count));
               quad.add(top.get((i + 1) % count));
               quad.add(top.get(i));
            }

            mesh.faceGroups = new ArrayList<>();
            FaceGroup group = new FaceGroup("");
            mesh.faceGroups.add(group);

            for(int side = count - 1; side >= 0; --side) {
               TagSet face = new TagSet();
               group.addFace(face);
               face.addTag(side);
               face.addTag((side + 1) % count);
               face.addTag(count + (side + 1) % count);
               face.addTag(count + side);
            }

            TagSet topFace = new TagSet();
            group.addFace(topFace);

            for(int i = 0; i < count; ++i) {
               topFace.addTag(count + i);
            }

            TagSet bottomFace = new TagSet();
            group.addFace(bottomFace);

            for(int i = 0; i < count; ++i) {
               bottomFace.addTag(count - 1 - i);
            }

            if(appendFaces) {
               Iterator iterator = group.faces.iterator();

               while(iterator.hasNext()) {
                  TagSet face = (TagSet)iterator.next();
                  String tag = STRINGS[23] + String.valueOf(Log.counter());
                  offset = mesh.appendFace(face, this.getTransforms(), sourceName, tag, offset, materials, appendFaces, scaleU, scaleV, textureMode, false, null);
               }
            }

            mesh.finish();
            return mesh;
         }
         return null;
      }
      return null;
   }

   @Override
   public boolean isFillable() {
      return true;
   }

   @Override
   public boolean isExtrudable() {
      return true;
   }

   @Override
   public boolean isSweepable() {
      return true;
   }

   @Override
   public int getParameterCount() {
      List<Point32> bottom = this.bottomPoints;
      if(CollectionUtil.isEmpty(bottom)) {
         return 0;
      } else {
         int count = bottom.size();
         int size = 1;
         size += 2 * (17 + 7 * count);
         size += 45 * count;
         return size;
      }
   }

   @Override
   public boolean writeShapeData(ByteBuffer buffer) {
      List<Point32> bottom = this.bottomPoints;
      int count = bottom.size();
      if(!new IndexOrder(bottom, false).isValid()) {
         return false;
      }
      buffer.putFloat(Math.abs(this.thickness));
      IndexOrder.write(buffer, bottom);
      IndexOrder.write(buffer, this.topPoints);

      for(int i = 0; i < count; ++i) {
         IndexOrder.write(buffer, this.getSideFace(i, true));
      }

      return true;
   }

   public static String getHelpText() {
      List<String> lines = new ArrayList<>();
      lines.addAll(getHelpLines());
      lines.add(STRINGS[24]);
      lines.add("");
      lines.add(STRINGS[124]);
      lines.add(STRINGS[2]);
      lines.add(STRINGS[123]);
      lines.add(STRINGS[66]);
      lines.add(STRINGS[18]);
      lines.add(STRINGS[34]);
      lines.add(STRINGS[122]);
      lines.add(STRINGS[26]);
      lines.add("");
      lines.add("");
      lines.add("");
      return String.join("\n", lines);
   }

   public static List<String> getHelpLines() {
      List<String> lines = new ArrayList<>();
      lines.add(STRINGS[71]);
      lines.add("");
      lines.add(STRINGS[21]);
      lines.add(STRINGS[49]);
      lines.add(STRINGS[35]);
      lines.add(STRINGS[108]);
      lines.add(STRINGS[111]);
      lines.add(STRINGS[127]);
      lines.add(STRINGS[137]);
      lines.add(STRINGS[58]);
      lines.add(STRINGS[113]);
      lines.add(STRINGS[44]);
      lines.add(STRINGS[98]);
      lines.add(STRINGS[101]);
      lines.add(STRINGS[67]);
      lines.add(STRINGS[13]);
      lines.add(STRINGS[12]);
      lines.add(STRINGS[19]);
      lines.add(STRINGS[102]);
      lines.add(STRINGS[40]);
      lines.add(STRINGS[75]);
      lines.add(STRINGS[84]);
      lines.add(STRINGS[6]);
      lines.add(STRINGS[31]);
      lines.add(STRINGS[95]);
      lines.add(STRINGS[91]);
      lines.add(STRINGS[36]);
      lines.add(STRINGS[60]);
      lines.add(STRINGS[123]);
      lines.add(STRINGS[103]);
      lines.add(STRINGS[4]);
      lines.add(STRINGS[142]);
      lines.add(STRINGS[151]);
      lines.add(STRINGS[138]);
      lines.add(STRINGS[86]);
      lines.add(STRINGS[27]);
      lines.add(STRINGS[43]);
      lines.add(STRINGS[148]);
      lines.add(STRINGS[80]);
      lines.add(STRINGS[145]);
      lines.add(STRINGS[5]);
      lines.add(STRINGS[144]);
      lines.add(STRINGS[32]);
      lines.add(STRINGS[68]);
      lines.add(STRINGS[46]);
      lines.add(STRINGS[119]);
      lines.add(STRINGS[140]);
      lines.add(STRINGS[54]);
      lines.add(STRINGS[90]);
      lines.add(STRINGS[141]);
      lines.add(STRINGS[16]);
      lines.add(STRINGS[45]);
      lines.add(STRINGS[3]);
      lines.add(STRINGS[41]);
      lines.add(STRINGS[59]);
      lines.add(STRINGS[82]);
      lines.add(STRINGS[109]);
      lines.add(STRINGS[88]);
      lines.add(STRINGS[118]);
      lines.add(STRINGS[83]);
      lines.add(STRINGS[135]);
      lines.add(STRINGS[22]);
      lines.add(STRINGS[131]);
      lines.add(STRINGS[146]);
      lines.add(STRINGS[53]);
      lines.add(STRINGS[74]);
      lines.add(STRINGS[14]);
      lines.add(STRINGS[28]);
      lines.add(STRINGS[53]);
      lines.add(STRINGS[56]);
      lines.add("");
      return lines;
   }

   public static List<String> getTipLines() {
      List<String> lines = new ArrayList<>();
      lines.add(STRINGS[37]);
      lines.add("");
      lines.add(STRINGS[55]);
      lines.add(STRINGS[94]);
      lines.add(STRINGS[72]);
      lines.add(STRINGS[38]);
      lines.add(STRINGS[106]);
      lines.add(STRINGS[143]);
      lines.add(STRINGS[149]);
      lines.add(STRINGS[70]);
      lines.add(STRINGS[112]);
      lines.add(STRINGS[48]);
      lines.add(STRINGS[150]);
      lines.add(STRINGS[63]);
      lines.add(STRINGS[129]);
      lines.add(STRINGS[30]);
      lines.add(STRINGS[73]);
      lines.add(STRINGS[115]);
      lines.add(STRINGS[120]);
      lines.add(STRINGS[14]);
      lines.add(STRINGS[100]);
      lines.add(STRINGS[52]);
      lines.add(STRINGS[81]);
      lines.add(STRINGS[146]);
      lines.add(STRINGS[53]);
      lines.add(STRINGS[128]);
      lines.add(STRINGS[57]);
      lines.add(STRINGS[105]);
      lines.add(STRINGS[14]);
      lines.add(STRINGS[20]);
      lines.add(STRINGS[132]);
      lines.add(STRINGS[52]);
      lines.add(STRINGS[7]);
      lines.add(STRINGS[69]);
      lines.add(STRINGS[78]);
      lines.add(STRINGS[39]);
      lines.add(STRINGS[146]);
      lines.add(STRINGS[125]);
      lines.add(STRINGS[15]);
      lines.add(STRINGS[53]);
      lines.add(STRINGS[76]);
      lines.add("");
      return lines;
   }

   @Override
   public List<AngularPoint> getOutline2D() {
      List<AngularPoint> points = new ArrayList<>();
      ClMatrix matrix = this.getWorldTransform();
      Iterator<Point32> iterator = this.bottomPoints.iterator();

      while(iterator.hasNext()) {
         Point32 copy = new Point32(iterator.next());
         matrix.transform(copy);
         points.add(new AngularPoint(copy.x, copy.z));
      }

      iterator = this.topPoints.iterator();

      while(iterator.hasNext()) {
         Point32 copy = new Point32(iterator.next());
         matrix.transform(copy);
         points.add(new AngularPoint(copy.x, copy.z));
      }

      return Hulls.build(points);
   }

   @Override
   public ClMatrix getTransform() {
      return this.transform;
   }

   @Override
   public void setTransform(ClMatrix matrix) {
      this.transform.set(matrix);
      this.inverseTransform.set(this.transform);
      this.inverseTransform.invert();
      ClMatrix combined = new ClMatrix(this.transform);
      combined.mul(this.offsetTransform);
      super.setTransform(combined);
   }

   @Override
   public boolean isLocked() {
      return false;
   }

   // Decodes the string table.
   static {
      String[] strings = new String[152];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0004';
      int position = -1;
      int key = 52;
      boolean lastSegment = false;

      while(dataLength > 0) {
         String chunk = data.substring(++position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 1;
               break;
            case 2:
               mask = 98;
               break;
            case 3:
               mask = 117;
               break;
            case 4:
               mask = 17;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 122;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         strings[count++] = new String(chars).intern();
         if((position += chunkLength) < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if(lastSegment) {
            break;
         }

         data = "";
         dataLength = "".length();
         chunkLength = '\u0012';
         position = -1;
         key = 53;
         lastSegment = true;
      }

      STRINGS = strings;
      STRINGS[65] = "POSITION";
      STRINGS[77] = " ";
      STRINGS[79] = "lu";
      STRINGS[85] = "HEIGHT";
      STRINGS[92] = "height";
      STRINGS[104] = "HEIGHT ";
      STRINGS[116] = "lv";
   }

}
