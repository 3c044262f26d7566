package unnamed;

import geometry.Tuple3;
import geometry.Vector32;

import annotations.Exported;
import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;

public abstract class SceneObject2 extends Item2 implements Inspectable, Book {

   /** Adds the report lines of {@code object} (indented by {@code depth}): its name and its text. */
   public void appendReportLines(java.util.List<String> lines, int depth, SceneObject2 object, java.util.ArrayList<java.awt.Color> colors, geometry.Transform transform) {
      // Two spaces per depth level: depth 2 yields four leading spaces and depth 0 none;
      // String.repeat throws for a negative depth.
      String indent = "  ".repeat(depth);
      lines.add(indent + object.getName());
      // The second line is written only when the object has text that differs from its name, so an
      // object whose name and text are both "Box" contributes one line, not two.
      if (object.getText() != null && !object.getText().equals(object.getName()))
         lines.add(indent + object.getText());
   }

   /** Adds the export lines of {@code object} (indented by {@code depth}): its name, prefixed with {@code prefix}. */
   public void appendExportLines(java.util.List<String> lines, int depth, SceneObject2 object, geometry.Transform transform, String prefix, boolean flag, boolean complete) {
      // Only one line is produced: indent, then prefix, then name; with depth 1 and prefix "- " an
      // object named Box gives "  - Box". Children are not visited here.
      lines.add("  ".repeat(depth) + prefix + object.getName());
   }


   private static final String EMPTY = "";
   /**
    * Selection, hover and lock flags, the selected vertex index, the mode with its properties and
    * the primary selection target live in this object; isSelected, isHovered, isLocked and
    * getPrimaryFlags read it, and applyState copies a new state into it instead of replacing the
    * reference.
    */
   protected SelectionState state = new SelectionState();
   /**
    * Changed only through setDirty; processInput reads the old value, replaces it with its
    * dirtyAfter argument, and lets the old value steer the fallback action.
    */
   private boolean dirty = false;
   /**
    * Null until updateLastModified first accepts a date; from then on it only moves forward in
    * time, and getLastModified falls back to created while it is null.
    */
   protected Date lastModified;
   protected Date created;
   @NonNull
   protected List<PivotPoint> userPivots;
   // Cached ordinal tables used by the enum switches below.
   private static volatile int[] selectionTypeTable;
   private static volatile int[] modeTable;
   private static volatile int[] pivotKindTable;
   private static volatile int[] editableKindTable;
   private static volatile int[] drawStateTable;
   /**
    * Static and written only through setSharedOrdinals, which the static initializer calls with
    * null; getSharedOrdinals hands it back.
    */
   private static int[] sharedOrdinals;
   /**
    * Filled once by the static initializer with 41 slots. Code across the class reads it by
    * position for action names, attribute keys, log messages and menu text, so inserting or
    * reordering entries changes what every indexed use receives.
    */
   private static final String[] STRINGS;

   protected SceneObject2() {
      // The superclass receives null, and the pivot list starts empty so countUserNodes and
      // getUserPivot work on a fresh object.
      super(null);
      this.userPivots = new ArrayList<PivotPoint>();
   }

   @Override
   @Nullable
   public Account getGlCanvas() {
      // May be null; getViewMatrix, getLocalToWorld and getWorldMatrix test for that before using
      // it.
      return this.glCanvas;
   }

   @Override
   public final Defaults2[] getRenderModes() {
      AppContext4 app = AppContext4.getInstance();
      // Alternate modes apply only when an application context exists and reports
      // useAlternateModes. This method is final, so subclasses change the arrays by overriding
      // getDefaultModes or getAlternateModes.
      return app != null && app.useAlternateModes() ?
            this.getAlternateModes() :
            this.getDefaultModes();
   }

   protected Defaults2[] getDefaultModes() {
      return RenderModes.STANDARD;
   }

   protected Defaults2[] getAlternateModes() {
      return RenderModes.ALTERNATE;
   }

   @Override
   public void onSceneEvent(SceneEvent event) {
      Inspectable.super.onSceneEvent(event);
   }

   @Override
   public abstract boolean acceptsPick(@Nullable PickContext context);

   public boolean isSelectable() {
      return true;
   }

   public Snapshot createSnapshot(Defaults2 mode, Probe probe) {
      // The snapshot carries only id, mode and probe; createDefaultSnapshot passes null for both
      // mode and probe.
      Snapshot snapshot = new Snapshot();
      snapshot.setId(this.getId());
      snapshot.setMode(mode);
      snapshot.setProbe(probe);
      return snapshot;
   }

   public Snapshot createDefaultSnapshot() {
      return this.createSnapshot((Defaults2) null, (Probe) null);
   }

   public abstract void rebuild();

   public float getHandleSize() {
      Block bounds = this.getBounds();
      // Invalid bounds give 0, so callers get a number even before the object has geometry.
      if (!Block.isValid(bounds)) {
         return 0.0F;
      } else {
         double length = Geometry2.distance(bounds.getCenter(), bounds.getCorner(0, false));
         // The size is 2.2 times the distance from the bounds center to corner 0; a corner 5 units
         // from the center gives 11.0.
         return 2.2F * (float) length;
      }
   }

   public geometry.Point3 getViewMatrix() {
      Account canvas = this.getGlCanvas();
      // Starts from the object's position; it is mapped into world space through the canvas only
      // when a canvas exists and reports a transform, otherwise it is returned in its own frame.
      geometry.Point3 camera = this.getPosition().toPoint3();
      if (canvas != null && canvas.hasTransform()) {
         canvas.getToWorld(false).transform(camera);
      }

      return camera;
   }

   public boolean supportsMode(Defaults2 mode, int index) {
      return true;
   }

   public boolean isMovable() {
      return true;
   }

   public boolean acceptsPickCandidate(PickContext context) {
      // A null context accepts the pick, unlike canBePickedBy, which rejects it.
      if (context == null) {
         return true;
      }
      return this.acceptsCandidate(context.getCandidate());
   }

   public boolean canBePickedBy(PickContext context) {
      if (context == null) {
         return false;
      }
      // The context's node must already hold this object before the detailed test runs.
      if (!context.getNode().contains(this)) {
         return false;
      }
      // Both the overlay shortcut and the read-only check are switched on for this path.
      return this.isPickable(context, true, true);
   }

   public boolean isPickable(PickContext context, boolean allowOverlay, boolean checkReadOnly) {
      // Read-only objects are rejected first when checkReadOnly is set.
      if (checkReadOnly && this.isReadOnly()) {
         return false;
      }
      // With no context or no hit, acceptsCandidate is asked about a null candidate, so subclasses
      // must handle null there.
      Hit hit = context != null ? context.getNode().getHit() : null;
      if (!this.acceptsCandidate(hit != null ? hit.getCandidate() : null)) {
         return false;
      }
      // A primary selection in overlay space short-circuits the remaining candidate test when
      // allowOverlay is set.
      if (allowOverlay) {
         SelectionInfo info = this.getPrimaryFlags();
         if (info != null && info.space == SelectionSpace.OVERLAY) {
            return true;
         }
      }
      // Reached with any context, including null, which acceptsPickCandidate turns into true.
      return this.acceptsPickCandidate(context);
   }

   @Override
   public abstract boolean hasGeometry();

   public double getTolerance() {
      return 0.1D;
   }

   @Override
   public abstract boolean isClosed();

   @Override
   public abstract void setClosed(boolean closed);

   @Override
   public abstract void updateDimensions();

   @Override
   public abstract boolean execute(SceneCommand command);

   @Override
   public abstract boolean hasVertices();

   @Override
   public abstract boolean acceptsCandidate(Candidate2 candidate);

   @Override
   public abstract int pickVertex(int x, int y, Node5 node, geometry.Point3 point, double tolerance);

   @Override
   public abstract int pickEdge(int x, int y, Node5 node, geometry.Point3 point, double tolerance);

   @Override
   public abstract int pickFace(int x, int y, Node5 node, geometry.Point3 point, double tolerance);

   @Override
   public abstract int pickAlongRay(int x, int y, Hit hit, Node5 node, geometry.Point3 origin, geometry.Vector3 direction, double tolerance);

   @Override
   public abstract int getPickPriority();

   @Override
   public abstract geometry.GridCell getGridCell(int index, Node5 node);

   @Override
   public abstract int getRenderOrder(Canvas3D canvas);

   @Override
   public abstract boolean isHit(int x, int y, Node5 node);

   /**
    * Creates a face analyzer for a copy of this object's matrix scaled to one unit.
    */
   public FaceAnalyzer newScaledTransform() {
      // The matrix comes from copyMatrix, which builds a new ClMatrix from getMatrix, and its
      // scale is forced to one before the analyzer is built.
      geometry.ClMatrix matrix = this.copyMatrix();
      matrix.setScale(1.0F);
      return new FaceAnalyzer(matrix);
   }

   public void applySnapshot(Snapshot snapshot, geometry.Transform transform) {
      // A null snapshot, or one without a matrix under the string-table key, leaves the object
      // unchanged.
      geometry.ClMatrix matrix = snapshot != null ? (geometry.ClMatrix) snapshot.get(STRINGS[31]) : null;
      if (matrix == null) {
         return;
      }

      // The composite is a new Transform built from the given transform with the snapshot matrix
      // multiplied in; it is written as the MATRIX property without notification.
      geometry.Transform composite = new geometry.Transform(transform);
      composite.mul(new geometry.Transform(matrix));
      this.setPropertyValue(TransformProperty.MATRIX, composite, false);
   }

   public boolean isOwnedBy(Node5 node) {
      return false;
   }

   @Override
   public void onModeChanged(Defaults2 mode, PropertyStore properties) {
   }

   public boolean containsIn(double x, double y, double z, Transforms transforms) {
      // Like the other *In methods below, this asks the session to resolve a view from the given
      // transforms and this object's canvas, then runs the plain test against that view; changing
      // how views are resolved means changing each of these wrappers.
      return this.contains(x, y, z, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public boolean touchesIn(double x, double y, double z, Transforms transforms) {
      return this.touches(x, y, z, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public boolean containsPointIn(geometry.Point3 point, Transforms transforms) {
      return this.containsPoint(point, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public boolean intersectsIn(Block block, Transforms transforms) {
      return this.intersects(block, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public double distanceToIn(geometry.Point3 point, Transforms transforms) {
      return this.distanceTo(point, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public double projectedDistanceIn(geometry.Point3 point, Transforms transforms) {
      return this.projectedDistance(point, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public double distanceToCoordsIn(double x, double y, double z, Transforms transforms) {
      return this.distanceToCoords(x, y, z, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public double projectedDistanceToIn(geometry.Point3 point, Transforms transforms) {
      // Resolves the view the same way and calls projectedDistance, the same method
      // projectedDistanceIn uses.
      return this.projectedDistance(point, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public double projectedDistanceToCoordsIn(double x, double y, double z, Transforms transforms) {
      return this.projectedDistanceToCoords(x, y, z, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public boolean overlapsIn(Block block, Transforms transforms) {
      return this.overlaps(block, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public boolean enclosesIn(Block block, Transforms transforms) {
      return this.encloses(block, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public Visibility visibilityIn(Block block, Transforms transforms) {
      return this.visibility(block, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public Visibility clipVisibilityIn(Block block, Transforms transforms) {
      return this.clipVisibility(block, Session2.getInstance().resolveView(transforms, this.getGlCanvas()));
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   @Override
   public abstract void refresh();

   public SelectionState getState() {
      return this.state;
   }

   public void selectVertex(int index, boolean notify) {
      // When setSelectedVertex reports false nothing is fired, even with notify set; otherwise
      // SELECTED_VERTEX_INDEX_MODIFIED is fired without the immediate flag.
      if (!this.setSelectedVertex(index)) {
         return;
      }
      if (notify) {
         this.fireChange(ChangeKind.SELECTED_VERTEX_INDEX_MODIFIED, false);
      }
   }

   public void applyState(SelectionState newState) {
      // Order matters: the state is copied first so onModeChanged, the vertex selection and
      // applyExtraState all see the new values, and the vertex index is applied with notification
      // so listeners learn of it.
      this.state.copyFrom(newState);
      this.onModeChanged(this.state.getMode(), this.state.getProperties());
      this.selectVertex(this.state.getVertexIndex(), true);
      this.applyExtraState(newState.getData(), false);
   }

   @Override
   public abstract void drawSelection(int index, Canvas3D canvas);

   @Override
   public abstract boolean setSelectedVertex(int index);

   public void applyExtraState(Object data, boolean notify) {
   }

   public boolean isSelected() {
      return this.state.isSelected();
   }

   public boolean isHovered() {
      return this.state.isHovered();
   }

   public boolean isLocked() {
      return this.state.isLocked();
   }

   public SelectionInfo getPrimaryFlags() {
      return this.state.getTarget();
   }

   public boolean updateLastModified(Date modified) {
      // Null dates and dates not strictly after the stored one are ignored and return false; a
      // date equal to the stored one also returns false. The first non-null date is accepted when
      // nothing is stored.
      if (modified != null && (this.lastModified == null || modified.after(this.lastModified))) {
         this.lastModified = modified;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean setCreated(Date created) {
      // Accepts null and reports true in every case.
      this.created = created;
      return true;
   }

   @Override
   public Date getCreated() {
      return this.created;
   }

   @Override
   @Exported
   public Date getLastModified() {
      // Falls back to the creation date when no modification was recorded; both can be null, and
      // formatLastModified passes whatever this returns to the formatter.
      return this.lastModified == null ? this.created : this.lastModified;
   }

   @Exported
   public String formatLastModified(String format) {
      return DateFormatter.format(this.getLastModified(), format);
   }

   @Override
   public abstract boolean processPick(MeasureOverlay overlay, Node5 node);

   @Override
   public abstract void markChanged(boolean changed);

   @Override
   public abstract boolean isValid();

   public void fireChange(@NonNull ChangeKind kind, boolean immediate) {
      // Shortcut with null data; the subclass's fireChangeWithData does the work.
      this.fireChangeWithData(kind, immediate, (Object) null);
   }

   @Override
   public abstract void fireChangeWithData(ChangeKind kind, boolean immediate, Object data);

   public boolean processInput(boolean notifyFirst, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, boolean dirtyAfter) {
      Counter[] counters = BaseNode.getCounters();
      if (notifyFirst) {
         // notifyFirst runs the onChanged hook before any picking or action work.
         this.onChanged();
      }

      // The candidate under the cursor comes from the node's hit; it stays null without a node or
      // hit and is passed on to dispatchAction.
      Hit hit = null;
      if (node != null) {
         hit = node.getHit();
      }

      Candidate2 candidate = null;
      if (hit != null) {
         candidate = hit.getCandidate();
      }

      // The active overlay, if any, supplies the drag mode; without one the mode is DEFAULT and
      // the idle branch below is taken.
      MeasureOverlay overlay = MeasureOverlay.getActive();
      // processPick runs before any action is chosen, and its result is what this method returns.
      boolean handled = this.processPick(overlay, node);
      String action = "";
      Defaults2 mode = overlay != null ? overlay.dragMode : Defaults2.DEFAULT;
      resolve: {
         // Idle branch: no overlay, an idle overlay, or the DEFAULT drag mode. Here the action
         // comes from the selection or the dirty flag rather than from a drag.
         if (overlay == null || overlay.isIdle() || mode == Defaults2.DEFAULT) {
            // If processPick already handled the input and force is not set, no action is chosen,
            // so nothing is dispatched and no change is fired.
            if (!force && handled) {
               break resolve;
            }

            // The modification time is stamped only once the input is known to go on to action
            // selection.
            this.updateLastModified(new Date());
            SelectionInfo info = this.getPrimaryFlags();
            selection: {
               // Only a scene-space selection with a real index (not -1) picks an action here.
               if (info != null && info.space == SelectionSpace.SCENE && info.index != -1) {
                  face: {
                     // The table maps VERTEX to 1, EDGE to 2 and FACE to 3; DETAIL, NONE and
                     // unknown types reach default, which leaves the action unset. A face
                     // selection jumps straight to STRINGS[34] through the face label.
                     switch (selectionTypeSwitch()[info.type.ordinal()]) {
                        case 1:
                           action = STRINGS[23];
                           if (counters == null) {
                              break;
                           }
                           break selection;
                        case 2:
                           break;
                        case 3:
                           break face;
                        default:
                           break selection;
                     }
                     action = STRINGS[37];
                     if (counters != null) {
                        break selection;
                     }
                  }
                  action = STRINGS[34];
               }
            }

            // Once a selection action is set, the dirty handling is skipped, so the dirty flag
            // keeps its value in that case.
            if (!action.equals("")) {
               break resolve;
            }

            // The previous flag is captured before setDirty overwrites it with dirtyAfter; a
            // previously dirty object assigns STRINGS[2], a clean one reaches STRINGS[12].
            boolean wasDirty = this.isDirty();
            this.setDirty(dirtyAfter);
            if (wasDirty) {
               action = STRINGS[2];
               if (counters != null) {
                  break resolve;
               }
            }

            action = STRINGS[12];
            if (counters != null) {
               break resolve;
            }
         }

         // Drag branch: the table maps TRANSLATE to 1, ROTATE to 2 and DEFAULT to 3, which reaches
         // default and picks nothing.
         switch (modeSwitch()[mode.ordinal()]) {
            case 1:
               // Translation assigns STRINGS[9], subject to supportsModeOn for this mode and node.
               if (!this.supportsModeOn(mode, node) && counters != null) {
                  break resolve;
               }
               action = STRINGS[9];
               if (counters == null) {
                  break;
               }
               break resolve;
            case 2:
               break;
            default:
               break resolve;
         }

         // Rotation assigns STRINGS[20] when supportsModeOn accepts the mode on this node.
         if (this.supportsModeOn(mode, node) || counters == null) {
            action = STRINGS[20];
         }
      }

      // Without an action there is no dispatch and no change event, only the processPick result.
      if (!action.equals("")) {
         // markChanged is called only when dispatchAction reports that a handler took the action.
         if (this.dispatchAction(action, overlay, node, probe, x, y, point, force, candidate)) {
            this.markChanged(true);
         }

         String key = action;
         structural: {
            // The case constants are the hashCode values of two string-table entries, confirmed
            // with equals; those two actions fire MATRIX_MODIFIED immediately, the others fire
            // STRUCTURE_MODIFIED. Changing either table entry requires recomputing its constant
            // here.
            switch (action.hashCode()) {
               case -1871851173:
                  if (!key.equals(STRINGS[18])) {
                     break structural;
                  }
                  break;
               case -455540434:
                  if (!key.equals(STRINGS[16])) {
                     break structural;
                  }
                  break;
               default:
                  break structural;
            }
            this.fireChange(ChangeKind.MATRIX_MODIFIED, true);
            if (counters != null) {
               return handled;
            }
         }

         this.fireChange(ChangeKind.STRUCTURE_MODIFIED, true);
      }

      // Returns processPick's verdict, not the dispatch result.
      return handled;
   }

   public void onChanged() {
   }

   public final boolean dispatchAction(String action, MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      Counter[] counters = BaseNode.getCounters();
      // beforeAction runs for every action, recognised or not, before any handler.
      this.beforeAction(action, overlay, node, probe, x, y, point, force, candidate);
      boolean handled = false;
      String key = action;
      done: {
         unmatched: {
            fifth: {
               fourth: {
                  third: {
                     // Five string-table entries are recognised by hashCode plus equals and routed
                     // through the labelled blocks: STRINGS[11] to handleFirstAction, STRINGS[30]
                     // to handleSecondAction, STRINGS[21] to handleThirdAction, STRINGS[17] to
                     // handleFourthAction and STRINGS[29] to handleFifthAction. Each case constant
                     // must equal the hashCode of its entry.
                     switch (action.hashCode()) {
                        case -1387119167:
                           if (!key.equals(STRINGS[17])) {
                              break unmatched;
                           }
                           break fourth;
                        case -1387092383:
                           if (!key.equals(STRINGS[29])) {
                              break unmatched;
                           }
                           break fifth;
                        case -1093694296:
                           if (!key.equals(STRINGS[21])) {
                              break unmatched;
                           }
                           break third;
                        case 107465241:
                           if (!key.equals(STRINGS[30])) {
                              break unmatched;
                           }
                           break;
                        case 1036115150:
                           if (!key.equals(STRINGS[11])) {
                              break unmatched;
                           }
                           handled = this.handleFirstAction(overlay, node, probe, x, y, point, force, candidate);
                           if (counters == null) {
                              break;
                           }
                           break done;
                        default:
                           break unmatched;
                     }
                     handled = this.handleSecondAction(overlay, node, probe, x, y, point, force, candidate);
                     if (counters != null) {
                        break done;
                     }
                  }
                  handled = this.handleThirdAction(overlay, node, probe, x, y, point, force, candidate);
                  if (counters != null) {
                     break done;
                  }
               }
               handled = this.handleFourthAction(overlay, node, probe, x, y, point, force, candidate);
               if (counters != null) {
                  break done;
               }
            }
            handled = this.handleFifthAction(overlay, node, probe, x, y, point, force, candidate);
            if (counters != null) {
               break done;
            }
         }
         // Unrecognised actions go to Handle.dispatch with the probe's start coordinates and the
         // current x and y; this path reads probe, so probe must be non-null for such actions, and
         // handled stays false.
         Handle.dispatch(this, action, node, probe.startX, probe.startY, x, y);
      }

      boolean result = false;
      // A handled action returns afterAction's result, which is false unless a subclass overrides
      // it.
      if (handled) {
         result = this.afterAction(action, overlay, node, probe, x, y, point, force, candidate);
         if (counters != null) {
            return result;
         }
      }

      // Unhandled actions re-fire the bounds-related properties through invalidateBounds and
      // return false.
      this.invalidateBounds();
      return result;
   }

   @Override
   @Deprecated
   public abstract geometry.Point32 getVertex(int index, boolean world);

   /** How many of the object's points within {@code radius} of {@code origin} lie above the view ray through pixel (x, y). */
   public int countAbove(int x, int y, Node5 node, Location origin, double radius) {
      return this.countAside(x, y, node, origin, null, radius, true, 1);
   }

   /** How many lie below that ray. */
   public int countBelow(int x, int y, Node5 node, Location origin, double radius) {
      return this.countAside(x, y, node, origin, null, radius, true, -1);
   }

   /** How many lie right of that ray. */
   public int countRight(int x, int y, Node5 node, Location origin, double radius) {
      return this.countAside(x, y, node, origin, null, radius, false, 1);
   }

   /** How many lie left of that ray, {@code up} being the view's up ({@code probe}: the view's probe). */
   public int countLeft(int x, int y, Probe probe, Node5 node, Location origin, geometry.Vector3 up, double radius) {
      return this.countAside(x, y, node, origin, up, radius, false, -1);
   }

   /** The points within {@code radius} of {@code origin} on the {@code side} (1 or -1) of the ray, along up ({@code vertical}) or right. */
   private int countAside(int x, int y, Node5 node, Location origin, geometry.Vector3 up, double radius, boolean vertical, int side) {
      // Points come from getCurrentPoints; an object with no vertices, or a null origin, gives 0.
      List<geometry.Point3> points = this.getCurrentPoints();
      if (points == null || origin == null) {
         return 0;
      }
      // ray is the view direction through pixel (x, y); viewUp is filled from the node's camera
      // and then replaced by up when up is given with non-zero length.
      geometry.Vector3 ray = node.pointAt(x, y, (Transforms) null);
      geometry.Vector3 viewUp = new geometry.Vector3();
      node.getCamera(null, null, viewUp, null);
      if (up != null && up.lengthSquared() > 0) {
         viewUp.set(up);
      }
      geometry.Vector3 right = new geometry.Vector3();
      // right = ray × viewUp; with ray (0,0,-1) and up (0,1,0) this gives (1,0,0).
      right.cross(ray, viewUp);
      geometry.Vector3 axis = vertical ? viewUp : right;
      // Offsets are measured from the node's eye point.
      geometry.Point3 eye = node.getPoint(null);
      int count = 0;
      for (geometry.Point3 p : points) {
         // Null points and points farther than radius from origin are skipped.
         if (p == null || p.distance(origin) > radius) {
            continue;
         }
         geometry.Vector3 offset = Geometry2.difference(p, eye);
         // Takes the offset's component along the axis with its part along the ray removed:
         // offset·axis − (ray·axis)(offset·ray)/|ray|², and counts the point when its sign equals
         // side. Example: ray (0,0,-1), axis (0,1,0), offset (0,2,-5) gives 2 − 0 = 2, counted by
         // countAbove; a point exactly on the plane gives 0 and no side counts it.
         if (Math.signum(offset.dot(axis) - ray.dot(axis) * offset.dot(ray) / ray.lengthSquared()) == side) {
            count++;
         }
      }
      return count;
   }

   public geometry.Point3 getWorldVertex(int index) {
      // The vertex is read in local form and mapped to world space by the canvas.
      return Transforms.toWorld(this.getVertex(index, false), this.getGlCanvas());
   }

   public List<geometry.Point3> getCurrentPoints() {
      Counter[] counters = BaseNode.getCounters();
      int size = this.getVertexCount();
      // Zero vertices give null rather than an empty list.
      if (size == 0) {
         return null;
      }

      // getLocalToWorld is computed once and reused for every vertex.
      geometry.Transform transform = this.getLocalToWorld();
      List<geometry.Point3> output = new ArrayList<>();
      int i = 0;
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (i >= size) {
               return output;
            }
            checkNext = false;
            continue;
         }

         // Each vertex is requested with the world flag set and then also passed through
         // getLocalToWorld in a new Point3; a null vertex is stored as a null entry so list
         // positions follow vertex indices.
         geometry.Point32 p = this.getVertex(i, true);
         convert: {
            if (p == null) {
               output.add(null);
               if (counters != null) {
                  break convert;
               }
            }

            geometry.Point3 p2 = new geometry.Point3(p);
            transform.transform(p2);
            output.add(p2);
         }
         i++;
         checkNext = true;
      }
   }

   public geometry.Transform getLocalToWorld() {
      Transforms tr = this.getGlCanvas();
      // Joins the canvas's to-world transform (null without a canvas) and the local transform
      // through ActiveSource.multiply; getWorldMatrix below builds the reverse chain.
      return ActiveSource.multiply(new geometry.Transform[]{tr == null ? null : tr.getToWorld(false), this.getLocalTransform()});
   }

   public geometry.Transform getWorldMatrix() {
      Transforms tr = this.getGlCanvas();
      // The inverse local transform and the canvas's from-world transform, in the opposite order
      // to getLocalToWorld.
      return ActiveSource.multiply(new geometry.Transform[]{this.getInverseLocalTransform(), tr == null ? null : tr.getFromWorld(false)});
   }

   public List<geometry.Point3> toWorldPoints(List<geometry.Point32> points) {
      Counter[] counters = BaseNode.getCounters();
      // Null or empty input returns null, not an empty list; otherwise every point is mapped
      // through Transforms.toWorld with this object's canvas.
      if (CollectionUtil.isEmpty(points)) {
         return null;
      }

      List<geometry.Point3> output = new ArrayList<>();
      Account canvas = this.getGlCanvas();
      Iterator<geometry.Point32> iterator = points.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return output;
            }
            checkNext = false;
            continue;
         }
         output.add(Transforms.toWorld(iterator.next(), canvas));
         checkNext = true;
      }
   }

   /**
    * Each point is rebuilt as a new Point3 before the transform is applied; null entries stay null
    * and a null transform yields untransformed points.
    */
   public static List<geometry.Point3> transformAll(List<geometry.Point32> points, geometry.Transform transform) {
      Counter[] counters = BaseNode.getCounters();
      if (CollectionUtil.isEmpty(points)) {
         return null;
      }

      List<geometry.Point3> output = new ArrayList<>();
      Iterator<geometry.Point32> iterator = points.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return output;
            }
            checkNext = false;
            continue;
         }
         geometry.Point32 p = iterator.next();
         geometry.Point3 p2 = p != null ? new geometry.Point3(p) : null;
         if (p2 != null && transform != null) {
            transform.transform(p2);
         }

         output.add(p2);
         checkNext = true;
      }
   }

   @Override
   @Deprecated
   public abstract int getVertexCount();

   public geometry.Point32[] getEdge(int index, boolean world) {
      // Default with no edge data; getSelectionCenter then tries getFacePoints for the same index.
      return null;
   }

   public List<geometry.Point32> getFacePoints(int index, boolean world) {
      // Default with no face data; getSelectionCenter then keeps its base position.
      return null;
   }

   public PivotPoint getPivot(int index, PivotKind kind) {
      // Objects without pivots return null for any kind.
      if (!this.hasPivots()) {
         return null;
      }
      // Table: DEFAULT 1, STRUCTURE 2, VERTEX 3, USER_DEFINED 4; VERTEX and unlisted kinds reach
      // default and return null.
      switch (pivotKindSwitch()[kind.ordinal()]) {
         case 1:
            return this.getDefaultPivot();
         case 2:
            return this.getStructurePivot(index);
         case 4:
            return this.getUserPivot(index);
         default:
            return null;
      }
   }

   public PivotPoint getDefaultPivot() {
      // A new default pivot is created on every call, so callers do not share one object.
      return this.hasPivots() ? PivotPoint.createDefault() : null;
   }

   public PivotPoint getStructurePivot(int index) {
      return null;
   }

   public PivotPoint getUserPivot(int index) {
      // An index at or beyond the end of the list gives null.
      if (this.userPivots != null && index < this.userPivots.size()) {
         return this.userPivots.get(index);
      } else {
         return null;
      }
   }

   @Nullable
   public PivotPoint getPivotAt(int x) {
      // Flat numbering: 0 is the default pivot, then structure pivots, then user pivots. With 2
      // structure and 3 user pivots, index 2 gives structure pivot 1, index 4 gives user pivot 1,
      // and index 6 gives null.
      if (!this.hasPivots()) {
         return null;
      }
      if (x == 0) {
         return this.getDefaultPivot();
      }
      int y = x - 1;
      if (y < this.countStructureNodes()) {
         return this.getStructurePivot(y);
      }
      int w = y - this.countStructureNodes();
      if (w < this.countUserNodes()) {
         return this.getUserPivot(w);
      }
      return null;
   }

   public geometry.Transform createPlacementTransform(long anchorMode, geometry.Point3 target, Transforms targetTransforms, boolean useDefault, double scale) {
      Counter[] counters = BaseNode.getCounters();
      Block address = this.getBounds();
      // Invalid bounds give null.
      if (!Block.isValid(address)) {
         return null;
      }

      // useDefault picks IdentityTransform.DEFAULT as the base; otherwise null is handed to
      // ActiveSource.scaled.
      geometry.Transform combined = useDefault ? IdentityTransform.DEFAULT : null;
      geometry.Point3 selection;
      resolve: {
         // Anchor mode 2 anchors at the bounds center; every other mode uses a Point3 from the
         // no-argument constructor.
         switch ((int) anchorMode) {
            case 2:
               selection = address.getCenter();
               if (counters == null) {
                  break;
               }
               break resolve;
            default:
               break;
         }
         selection = new geometry.Point3();
      }

      geometry.Transform resolved = ActiveSource.scaled(combined, scale);
      // delta is the Geometry2.difference between the anchor under the scaled transform and the
      // target converted to world through targetTransforms; it becomes the translation of a fresh
      // identity transform, which is combined with the scaled transform.
      geometry.Vector3 delta = Geometry2.difference(ActiveSource.transformed(selection, resolved), Transforms.toWorldPoint(target, targetTransforms));
      geometry.Transform out = ActiveSource.identityTransform();
      out.setTranslation(delta);
      return ActiveSource.multiply(new geometry.Transform[]{out, resolved});
   }

   public List<PivotPoint> copyPivots() {
      // Walks flat pivot indices 0 to countNodes() − 1 through getPivotAt and copies each, so the
      // list follows the default, structure, user order.
      return IntStream.range(0, this.countNodes()).mapToObj(this::getPivotAt).map(PivotPoint::copy)
            .collect(Collectors.toList());
   }

   public int countNodes() {
      // One default pivot plus structure and user pivots; with 2 structure and 3 user pivots the
      // result is 6.
      return !this.hasPivots() ?
            0 :
            this.countPivots(PivotKind.DEFAULT) +
            this.countPivots(PivotKind.STRUCTURE) +
            this.countPivots(PivotKind.USER_DEFINED);
   }

   public int countStructureNodes() {
      return 0;
   }

   public int countUserNodes() {
      return this.userPivots != null ? this.userPivots.size() : 0;
   }

   public int countPivots(PivotKind kind) {
      if (!this.hasPivots()) {
         return 0;
      }
      switch (pivotKindSwitch()[kind.ordinal()]) {
         case 1:
            return 1;
         case 2:
            return this.countStructureNodes();
         case 4:
            return this.countUserNodes();
         default:
            return 0;
      }
   }

   public boolean hasPivots() {
      return true;
   }

   public boolean isTransformable() {
      return false;
   }

   public void addUserPivot(PivotPoint pivot) {
      // The list is recreated if it was set to null; a pivot already present by equals is not
      // added twice, but its kind is set to USER_DEFINED either way.
      if (this.userPivots == null) {
         this.userPivots = new ArrayList<>();
      }

      if (!this.userPivots.contains(pivot)) {
         this.userPivots.add(pivot);
      }

      pivot.setKind(PivotKind.USER_DEFINED);
   }

   public int toKindIndex(int index, PivotKind kind) {
      // Returns -1 when index is not below the kind's count; otherwise subtracts the slots that
      // precede the kind in getPivotAt's order (1 for the default pivot, plus the structure count
      // for user pivots). Unlisted kinds also give -1.
      if (index >= this.countPivots(kind)) {
         return -1;
      }
      int structureCount = this.countPivots(PivotKind.STRUCTURE);
      switch (pivotKindSwitch()[kind.ordinal()]) {
         case 1:
            return 0;
         case 2:
            return index - 1;
         case 4:
            return index - 1 - structureCount;
         default:
            return -1;
      }
   }

   public void trimUserPivots(int size) {
      // Removes the entry at position size until only size entries remain; trimming 5 pivots to 2
      // removes position 2 three times, and a size at or above the current count removes nothing.
      boolean checkNext = BaseNode.getCounters() != null;
      while (true) {
         if (checkNext) {
            if (this.userPivots.size() <= size) {
               return;
            }
            checkNext = false;
            continue;
         }
         this.userPivots.remove(size);
         checkNext = true;
      }
   }

   public void removeUserPivot(int index) {
      Counter[] counters = BaseNode.getCounters();
      // The selected pivot index is adjusted before the list changes: removing the selected pivot
      // moves the selection to 0 (the default pivot), and removing one before it shifts the
      // selection down by one so it keeps pointing at the same pivot. The comparison uses the
      // index converted by toKindIndex.
      int kindIndex = this.toKindIndex(index, PivotKind.USER_DEFINED);
      int selection = this.getSelectedPivotIndex();
      if (selection != -1) {
         if (kindIndex == selection) {
            this.setSelectedPivotIndex(0);
            if (counters != null) {
               this.userPivots.remove(index);
               return;
            }
         }

         if (kindIndex < selection) {
            this.setSelectedPivotIndex(selection - 1);
         }
      }

      // The list removal uses the index exactly as given.
      this.userPivots.remove(index);
   }

   public PivotPoint getCurrentNode() {
      // Resolves the selected flat index through getPivotAt; the result may be null.
      return this.getPivotAt(this.getSelectedPivotIndex());
   }

   @NonNull
   public geometry.Point32 getCurrentPoint() {
      PivotPoint currentNode = this.getCurrentNode();
      // No current pivot yields a Point32 from the no-argument constructor, so getPivotMatrix
      // still has a translation to use.
      return currentNode == null ? new geometry.Point32() : new geometry.Point32(currentNode.getPosition());
   }

   @Override
   public abstract int getSelectedPivotIndex();

   @NonNull
   public geometry.Point32 getCenterPoint() {
      // The local matrix combines the object matrix with a translation to the current pivot, so
      // transforming a fresh Point32 gives the pivot's location under the object matrix.
      geometry.ClMatrix trans = this.getLocalMatrix();
      geometry.Point32 pos = new geometry.Point32();
      trans.transform(pos);
      return pos;
   }

   @NonNull
   public boolean setCenterPoint(@Nullable geometry.Point32 v) {
      // Null is rejected with false and nothing moves.
      if (v == null) {
         return false;
      }
      // The point goes through the inverse local matrix and then the object matrix before moveTo
      // receives it.
      ActiveSource.inverse(this.getLocalMatrix()).transform(v);
      this.getMatrix().transform(v);
      return this.moveTo(v, false);
   }

   private void setPivotRotation(geometry.Vector3 angles) {
      // The rotation is applied to the local, pivot-including matrix and written back through
      // setLocalMatrix, which takes the pivot translation out again.
      geometry.Matrix2 rotation = ActiveSource.rotationFromEuler(angles);
      geometry.ClMatrix matrix = this.getLocalMatrix();
      matrix.setRotation(rotation);
      this.setLocalMatrix(matrix);
   }

   private void setRotation(geometry.Vector3 angles) {
      geometry.Matrix2 rotation = ActiveSource.rotationFromEuler(angles);
      // The rotation is set on the matrix getMatrix returns, and that same object is passed to
      // setMatrix so the setter runs.
      this.getMatrix().setRotation(rotation);
      this.setMatrix(this.getMatrix());
   }

   public geometry.Vector3 getCenterVector() {
      // Euler angles of the local matrix; setEulerAngles writes the same quantity for the pivot
      // variant.
      return ActiveSource.eulerAngles(this.getLocalMatrix());
   }

   @NonNull
   protected geometry.ClMatrix getLocalMatrix() {
      // Object matrix combined with the current pivot's translation; setLocalMatrix performs the
      // reverse step.
      return ActiveSource.multiplyMatrices(new geometry.ClMatrix[]{this.getMatrix(), this.getPivotMatrix()});
   }

   @NonNull
   private geometry.ClMatrix getPivotMatrix() {
      geometry.Point32 p = this.getCurrentPoint();
      // Identity with translation to getCurrentPoint.
      geometry.ClMatrix m = ActiveSource.identityMatrix();
      m.setTranslation(p.toVector());
      return m;
   }

   @NonNull
   protected geometry.ClMatrix getInverseMatrix() {
      // Inverse of the pivot translation only, not of the full local matrix.
      return ActiveSource.inverse(this.getPivotMatrix());
   }

   protected void setLocalMatrix(geometry.ClMatrix matrix) {
      // Combines the given local matrix with the inverse pivot translation in mirror order, so
      // setLocalMatrix(L) followed by getLocalMatrix() gives back L while the current pivot stays
      // the same.
      this.setMatrix(ActiveSource.multiplyMatrices(new geometry.ClMatrix[]{matrix, this.getInverseMatrix()}));
   }

   public geometry.Point32 getSelectionCenter(boolean world) {
      Counter[] counters = BaseNode.getCounters();
      geometry.ClMatrix m1 = this.getGlobalMatrix();
      geometry.ClMatrix m0 = this.getMatrix();
      Block block = this.getBounds();
      // Invalid bounds give null before any selection is looked at.
      if (!Block.isValid(block)) {
         return null;
      }

      SelectionInfo pair = this.getPrimaryFlags();
      PivotPoint node = this.getCurrentNode();
      geometry.Point32 pos;
      resolve: {
         // Base position: the current pivot when there is one. For world output the pivot position
         // is used as stored; for local output it is run through the object matrix when one
         // exists.
         if (node != null) {
            pos = new geometry.Point32(node.getPosition());
            if (world || m0 == null) {
               break resolve;
            }

            m0.transform(pos);
            if (counters != null) {
               break resolve;
            }
         }

         // Without a pivot the base is the bounds center, mapped through the global matrix when
         // world output is asked for and that matrix exists.
         pos = new geometry.Point32(block.getCenter());
         if (world && m1 != null) {
            m1.transform(pos);
         }
      }

      // A scene-space selection with an index overrides the base: VERTEX returns that vertex, EDGE
      // the midpoint of its two endpoints, FACE the centroid of its points.
      if (pair != null && pair.index != -1 && pair.space == SelectionSpace.SCENE) {
         switch (selectionTypeSwitch()[pair.type.ordinal()]) {
            case 1:
               return new geometry.Point32(this.getVertex(pair.index, world));
            case 2: {
               geometry.Point32[] edge = this.getEdge(pair.index, world);
               if (edge != null) {
                  return Geometry2.midpoint(edge[0], edge[1]);
               }
               // An edge without endpoint data breaks out of the switch and reaches the face
               // lookup below with the same index.
               break;
            }
            case 3:
               break;
            default:
               // DETAIL, NONE and unknown types keep the base position.
               return pos;
         }

         List<geometry.Point32> poly = this.getFacePoints(pair.index, world);
         if (poly != null) {
            geometry.Point3 center = MathUtil.centroid(poly);
            // A null face list or a null centroid leaves the base position in place.
            pos = center != null ? new geometry.Point32(center) : null;
            if (pos != null) {
               return pos;
            }
         }
      }

      return pos;
   }

   public boolean isBeingTransformed() {
      // Inactive objects report false; otherwise the result is true only while the active overlay
      // is busy with a non-default drag mode.
      if (!this.isActive()) {
         return false;
      }
      MeasureOverlay overlay = MeasureOverlay.getActive();
      Defaults2 mode = overlay.dragMode;
      if (!overlay.isIdle() && mode != Defaults2.DEFAULT) {
         return true;
      }
      return false;
   }

   /**
    * Overridable hooks around dispatchAction: beforeAction runs first for every action, and
    * afterAction's result becomes dispatchAction's return value for handled actions.
    */
   public void beforeAction(String action, MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
   }

   public boolean afterAction(String action, MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      return false;
   }

   /**
    * The five handlers default to false, which sends dispatchAction down the invalidateBounds
    * path; subclasses return true to claim an action.
    */
   public boolean handleFirstAction(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      return false;
   }

   public boolean handleSecondAction(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      return false;
   }

   public boolean handleThirdAction(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      return false;
   }

   public boolean handleFourthAction(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      return false;
   }

   public boolean handleFifthAction(MeasureOverlay overlay, Node5 node, Probe probe, int x, int y, geometry.Point3 point, boolean force, Candidate2 candidate) {
      return false;
   }

   public void resetStructure() {
      // Order: the active overlay's property store is cleared and the shared handle state reset,
      // then rebuild runs, and STRUCTURE_MODIFIED fires last without the immediate flag.
      MeasureOverlay overlay = MeasureOverlay.getActive();
      PropertyStore names = overlay != null ? overlay.getStore() : null;
      if (names != null) {
         names.clear();
      }

      HandleState.getInstance().reset();
      this.rebuild();
      this.fireChange(ChangeKind.STRUCTURE_MODIFIED, false);
   }

   @Override
   public geometry.ClMatrix copyMatrix() {
      return new geometry.ClMatrix(this.getMatrix());
   }

   @Override
   public geometry.ClMatrix copyGlobalMatrix() {
      return new geometry.ClMatrix(this.getGlobalMatrix());
   }

   @Override
   public abstract geometry.ClMatrix getMatrix();

   @Override
   public abstract geometry.ClMatrix getGlobalMatrix();

   public Transform3D createBoundsTransform() {
      // Invalid bounds give null; otherwise the box is placed at the bounds center.
      Block block = this.getBounds();
      return !Block.isValid(block) ?
            null :
            this.createBoundsTransformAt(block.getCenter());
   }

   protected Transform3D createBoundsTransformAt(geometry.Point3 position) {
      // Needs an analyzer, a matrix and valid bounds in the analyzer's frame; any missing piece
      // gives null.
      FaceAnalyzer localTransform = this.createFaceAnalyzer();
      if (localTransform == null) {
         return null;
      }
      geometry.ClMatrix matrixXf = this.getMatrix();
      if (matrixXf == null) {
         return null;
      }
      Block bb = this.getBoundsIn(localTransform);
      if (!Block.isValid(bb)) {
         return null;
      }
      geometry.Point3 bbMinLocal = bb.getMin();
      geometry.Point3 bbMaxLocal = bb.getMax();
      // Extents are measured in the local frame and floored at Tolerances.MIN_SIZE so a flat box
      // keeps a non-zero scale: a 4 × 0 × 2 box scales by (4, MIN_SIZE, 2).
      double sx = Math.max(bbMaxLocal.x - bbMinLocal.x, Tolerances.MIN_SIZE);
      double sy = Math.max(bbMaxLocal.y - bbMinLocal.y, Tolerances.MIN_SIZE);
      double sz = Math.max(bbMaxLocal.z - bbMinLocal.z, Tolerances.MIN_SIZE);
      Transform3D world = new Transform3D();
      // Starts from the object matrix; the translation is then replaced by position when one is
      // given, and the scale by the extents.
      world.set(matrixXf);
      if (position != null) {
         world.setTranslation(new Vector32((float) position.x,
               (float) position.y, (float) position.z));
      }

      world.setScale(new geometry.Vector3(sx, sy, sz));
      return world;
   }

   private FaceAnalyzer createFaceAnalyzer() {
      // An analyzer is built only when the matrix exists and both local and world bounds are
      // valid.
      geometry.ClMatrix trans = this.getMatrix();
      if (trans == null) {
         return null;
      }
      Block block = this.getLocalBounds();
      Block blockW = this.getBounds();
      if (Block.isValid(block) && Block.isValid(blockW)) {
         return new FaceAnalyzer(trans);
      }
      return null;
   }

   @Override
   public void invalidate() {
   }

   public void setDrawState(@NonNull DrawState drawState, boolean repaint) {
      // The draw state goes to the model's tree context first, then notifyDrawState fires the
      // property change.
      this.applyDrawState(drawState, false, repaint);
      this.notifyDrawState(drawState, true, repaint);
   }

   public void applyDrawState(@NonNull DrawState drawState, boolean value, boolean repaint) {
      // A missing model, tree or context stops silently.
      Model model = this.getModel();
      if (model == null) {
         return;
      }

      Tree modelTree = model.getTree();
      if (modelTree == null) {
         return;
      }

      Context2 context = modelTree.getContext();
      if (context == null) {
         return;
      }

      context.applyDrawState(drawState, value, repaint);
   }

   public abstract boolean isDrawnIn3D();

   public final void setDrawnIn3D(boolean value, boolean repaint) {
      // Only a property change is fired here; the model context is not called, unlike in
      // setDrawState.
      this.notifyDrawState(DrawState.DRAWN_IN_3D, value, repaint);
   }

   public abstract boolean isDrawnInMap();

   public final void setDrawnInMap(boolean value, boolean repaint) {
      this.notifyDrawState(DrawState.DRAWN_IN_MAP, value, repaint);
   }

   public abstract boolean isDrawn();

   public final void setDrawn(boolean value, boolean repaint) {
      this.notifyDrawState(DrawState.DRAWN, value, repaint);
   }

   public void notifyDrawState(@NonNull DrawState drawState, boolean value, boolean repaint) {
      // Fires a property change for the draw state with null as the old value.
      this.firePropertyChange((ItemType) drawState, (Object) null);
   }

   public void setDrawnEverywhere(boolean value, boolean repaint) {
      // Fires the 3D, general and map changes in that order.
      this.setDrawnIn3D(value, repaint);
      this.setDrawn(value, repaint);
      this.setDrawnInMap(value, repaint);
   }

   public abstract boolean isVisible();

   public abstract boolean isVisibleWith(boolean recursive, boolean strict);

   @Override
   public boolean isShown() {
      // isShown and isShownWith forward to the abstract visibility methods.
      return this.isVisible();
   }

   @Override
   public boolean isShownWith(boolean recursive, boolean strict) {
      return this.isVisibleWith(recursive, strict);
   }

   @Override
   public abstract Scripts getHyperlink();

   public abstract void setHyperlink(Scripts hyperlink, boolean notify);

   @Override
   public boolean hasHyperlink() {
      // Delegates the test to Scripts.isSet on the current hyperlink.
      return Scripts.isSet(this.getHyperlink());
   }

   @Override
   public Stream<ItemType> getPropertyTypes() {
      // Appends every DrawState constant to the inherited property types, which puts the DrawState
      // cases of getPropertyValue and setPropertyValue into the property list.
      return Stream.concat(super.getPropertyTypes(), Stream.of(DrawState.values()));
   }

   @Override
   public Object getPropertyValue(ItemType property) {
      // EditableKind is checked first: only DIMENSIONS (table value 1) is answered here, from
      // getDimensions; other kinds fall through to the DrawState check.
      EditableKind editable = property.unwrap(EditableKind.class);
      if (editable != null) {
         switch (editableKindSwitch()[editable.ordinal()]) {
            case 1:
               return this.getDimensions();
            default:
               break;
         }
      }

      DrawState drawn = property.unwrap(DrawState.class);
      // Properties that are not DrawState go to the superclass.
      if (drawn == null) {
         return super.getPropertyValue(property);
      }
      // Table: DRAWN 1, DRAWN_IN_3D 2, DRAWN_IN_MAP 3, HYPERLINK 4, COLOR 5, CENTER_TRANSLATE 6,
      // CENTER_PIVOT 7, EULER_ANGLES_PIVOT 8, POS_MAX 9, POS_MIN 10. CENTER_TRANSLATE reads as
      // null.
      switch (drawStateSwitch()[drawn.ordinal()]) {
         case 1:
            return this.isDrawn();
         case 2:
            return this.isDrawnIn3D();
         case 3:
            return this.isDrawnInMap();
         case 4:
            return this.getHyperlink();
         case 5:
            return this.getColor();
         case 6:
            return null;
         case 7:
            return this.getCenterPoint();
         case 8:
            return this.getCenterVector();
         case 9:
            return this.getBounds().getMax();
         case 10:
            return this.getBounds().getMin();
         default: {
            // A DrawState constant missing from the table maps to 0 and lands here, where an error
            // naming the class and the property is logged and null returned.
            Logger logger = Log.LOGGER;
            String[] strings = STRINGS;
            logger.error(new StringBuilder(strings[35]).append(this.getClass().getSimpleName()).append(strings[6]).append(property)
                  .append("").toString());
            return null;
         }
      }
   }

   public abstract Color getColor();

   @Override
   public String getPropertyText(ItemType property) {
      // Only HYPERLINK and COLOR have text here; other DrawState properties give null.
      DrawState drawn = property.unwrap(DrawState.class);
      if (drawn == null) {
         return super.getPropertyText(property);
      }
      switch (drawStateSwitch()[drawn.ordinal()]) {
         case 4:
            return this.getHyperlink().toString();
         case 5:
            return NumberUtil.formatColor(this.getColor());
         default:
            return null;
      }
   }

   @Override
   public boolean setPropertyValue(ItemType property, Object value, boolean notify) {
      Counter[] counters = BaseNode.getCounters();
      DrawState drawn = property.unwrap(DrawState.class);
      // Non-DrawState properties: every EditableKind is refused with false, since its switch holds
      // only a default branch; anything else goes to the superclass.
      if (drawn == null) {
         EditableKind editable = property.unwrap(EditableKind.class);
         if (editable != null) {
            switch (editableKindSwitch()[editable.ordinal()]) {
               default:
                  return false;
            }
         }
         return super.setPropertyValue(property, value, notify);
      }

      // The old value is read before any change so the final property event can carry it.
      Object oldValue = this.getPropertyValue(property);
      changed: {
         switch (drawStateSwitch()[drawn.ordinal()]) {
            case 1:
            case 2:
            case 3:
               // The three flag properties accept only Boolean values and go to setDrawn,
               // setDrawnInMap or setDrawnIn3D; other value types return false.
               if (value instanceof Boolean) {
                  boolean flag = (Boolean) value;
                  if (property == DrawState.DRAWN) {
                     this.setDrawn(flag, notify);
                     if (counters != null) {
                        break changed;
                     }
                  }

                  if (property == DrawState.DRAWN_IN_MAP) {
                     this.setDrawnInMap(flag, notify);
                     if (counters != null) {
                        break changed;
                     }
                  }

                  this.setDrawnIn3D(flag, notify);
                  if (counters != null) {
                     break changed;
                  }
               }
               return false;
            case 4:
               // A String is wrapped as a Scripts with URI.class, a Scripts value is used as is,
               // and other types return false.
               if (value instanceof String) {
                  this.setHyperlink(new Scripts((String) value, URI.class), notify);
                  if (counters != null) {
                     break changed;
                  }
               }

               if (value instanceof Scripts) {
                  this.setHyperlink((Scripts) value, notify);
                  if (counters != null) {
                     break changed;
                  }
               }
               return false;
            case 5: {
               if (value instanceof Color color) {
                  // The PROPAGATE property is unboxed from the returned Object, so it must be a
                  // non-null Boolean; its value is passed for both propagation arguments of
                  // setColor.
                  boolean propagate = (Boolean) this.getPropertyValue(ItemKinds.PROPAGATE);
                  this.setColor(color, propagate, propagate);
                  if (counters != null) {
                     break changed;
                  }
               }
               return false;
            }
            // CENTER_TRANSLATE, POS_MAX and POS_MIN are refused; getEditMode also reports the two
            // bounds corners as read-only.
            case 6:
               return false;
            case 7: {
               // CENTER_PIVOT goes to setCenter, which fires its own matrix and center events.
               this.setCenter(value, drawn, notify, oldValue);
               if (counters == null) {
                  break;
               }
               break changed;
            }
            case 8:
               // EULER_ANGLES_PIVOT leaves the switch and reaches setEulerAngles below.
               break;
            case 9:
            case 10:
               return false;
            default:
               // Unlisted DrawState constants skip the setters but still fire the change event and
               // return true.
               break changed;
         }

         this.setEulerAngles(value, property, notify, oldValue);
         if (counters == null) {
            return false;
         }
      }

      // Successful edits end with a property change carrying the value read at the start.
      this.firePropertyChange(property, oldValue);
      return true;
   }

   public boolean setCenter(Object value, ItemType property, boolean notify, Object oldValue) {
      Counter[] counters = BaseNode.getCounters();
      // pivot is true only for CENTER_PIVOT; a Tuple3 then moves the pivot through setCenterPoint,
      // otherwise the whole object through moveTo. Values that are not Tuple3 return false without
      // any event.
      boolean pivot = property == DrawState.CENTER_PIVOT;
      // The matrix is captured before the move so both property events carry the pre-move matrix
      // as their old value.
      geometry.ClMatrix transform = this.copyMatrix();
      if (value instanceof Tuple3 translation) {
         if (pivot) {
            this.setCenterPoint(translation.toPoint32());
            if (counters != null) {
               this.firePropertyChange(TransformProperty.MATRIX, transform);
               this.firePropertyChange(pivot ? TransformProperty.CENTER : DrawState.CENTER_PIVOT, transform);
               this.afterTransformChange(property, oldValue, true, notify, notify);
               return true;
            }
         }

         this.moveTo(translation, false);
         if (counters == null) {
            return false;
         }

         this.firePropertyChange(TransformProperty.MATRIX, transform);
         this.firePropertyChange(pivot ? TransformProperty.CENTER : DrawState.CENTER_PIVOT, transform);
         // afterTransformChange updates dimensions, asks for a shape recalculation and a dependent
         // update when notify is set, and fires the property itself.
         this.afterTransformChange(property, oldValue, true, notify, notify);
         return true;
      }
      return false;
   }

   public boolean setEulerAngles(Object value, ItemType property, boolean notify, Object oldValue) {
      Counter[] counters = BaseNode.getCounters();
      if (value instanceof geometry.Vector3) {
         // EULER_ANGLES_PIVOT rotates the local, pivot-including matrix and converts it back
         // through setLocalMatrix; any other property rotates a copy of the object matrix
         // directly.
         boolean pivot = property == DrawState.EULER_ANGLES_PIVOT;
         geometry.Vector3 vector = new geometry.Vector3((geometry.Vector3) value);
         geometry.ClMatrix matrix = pivot ? this.getLocalMatrix() : this.copyMatrix();
         matrix.setRotation(ActiveSource.rotationFromEuler(vector));
         if (pivot) {
            this.setLocalMatrix(matrix);
            matrix = this.copyMatrix();
         }

         // The result is written as the MATRIX property with the caller's notify flag, after which
         // the bounds-derived properties and the companion angle property are re-fired.
         this.setPropertyValue(TransformProperty.MATRIX, matrix, notify);
         this.invalidateBounds();
         this.firePropertyChange(pivot ? (ItemType) TransformProperty.EULER_ANGLES : (ItemType) DrawState.EULER_ANGLES_PIVOT, (Object) null);
         this.afterTransformChange(property, oldValue, true, notify, notify);
         if (counters != null) {
            return true;
         }
      }

      // Values that are not Vector3 end here: the property and value are logged as an error and
      // false is returned.
      Logger logger = Log.LOGGER;
      String[] strings = STRINGS;
      logger.error(new StringBuilder(strings[5]).append(property).append(strings[40]).append(value).toString());
      return false;
   }

   public void invalidateBounds() {
      // Fires DIMENSIONS, POS_MAX and POS_MIN with null old values so anything showing size or
      // bounds corners reads them again.
      this.firePropertyChange((ItemType) EditableKind.DIMENSIONS, (Object) null);
      this.firePropertyChange((ItemType) DrawState.POS_MAX, (Object) null);
      this.firePropertyChange((ItemType) DrawState.POS_MIN, (Object) null);
   }

   protected void afterTransformChange(ItemType type, Object oldValue, boolean dimensions,
                                       boolean geometry, boolean dependents) {
      // Order: invalidate, optional dimension update, optional RECALCULATE_SHAPE change, optional
      // dependent update, then the property event when type is non-null.
      this.invalidate();
      if (dimensions) {
         this.updateDimensions();
      }

      if (geometry) {
         this.fireChange(ChangeKind.RECALCULATE_SHAPE, false);
      }

      if (dependents) {
         this.updateDependents(false);
      }

      if (type != null) {
         this.firePropertyChange(type, oldValue);
      }
   }

   /**
    * No-op default for subclasses with dependent objects.
    */
   public void updateDependents(boolean notify) {
   }

   protected abstract void setColor(Color color, boolean propagate, boolean propagateToChildren);

   @Nullable
   public geometry.Vector3 getDimensions() {
      // Null bounds give null; otherwise the three bounds sizes in x, y, z order.
      Block b = this.getBounds();
      return b == null ? null : new geometry.Vector3(b.getSizeX(), b.getSizeY(), b.getSizeZ());
   }

   @Override
   @Deprecated
   public String getPropertyUnit(ItemType property, StringFormatter formatter) {
      // Every DrawState property shares the single unit string STRINGS[14]; other properties use
      // the superclass unit.
      if (property.unwrap(DrawState.class) == null) {
         return super.getPropertyUnit(property, formatter);
      }
      return STRINGS[14];
   }

   @Override
   public EditMode getEditMode(ItemType property, Object value) {
      DrawState drawn = property.unwrap(DrawState.class);
      if (drawn == null) {
         // EditableKind properties are read-only here, matching setPropertyValue, which refuses
         // them.
         EditableKind editable = property.unwrap(EditableKind.class);
         if (editable != null) {
            switch (editableKindSwitch()[editable.ordinal()]) {
               default:
                  return EditMode.READ_ONLY;
            }
         }
         return super.getEditMode(property, value);
      }
      // DRAWN and DRAWN_IN_MAP are editable; DRAWN_IN_3D only when the application reports 3D
      // enabled; COLOR follows getReadOnlyAccess; POS_MAX and POS_MIN are read-only; the rest
      // follow getDefaultEditMode.
      switch (drawStateSwitch()[drawn.ordinal()]) {
         case 1:
         case 3:
            return EditMode.ENABLED;
         case 2: {
            AppContext4 app = AppContext4.getInstance();
            return app != null && app.is3DEnabled() ? EditMode.ENABLED : EditMode.READ_ONLY;
         }
         case 5:
            return this.getReadOnlyAccess();
         case 9:
         case 10:
            return EditMode.READ_ONLY;
         default:
            return this.getDefaultEditMode();
      }
   }

   @Override
   public EditMode getDefaultEditMode() {
      // Read-only objects get READ_ONLY and the others ENABLED.
      return this.isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
   }

   public EditMode getReadOnlyAccess() {
      // Color stays read-only unless a subclass overrides this.
      return EditMode.READ_ONLY;
   }

   @Override
   public boolean buildMenu(@NonNull ItemGroup group) {
      // The object's name labels either the single entry or the parent entry built below.
      Label word = new Label(this.getName());
      Counter[] counters = BaseNode.getCounters();
      List<MenuEntry> items = new ArrayList<>();
      // Hyperlink entries and view actions are collected first and appended to the group last,
      // after the object's own entry.
      this.addHyperlinkEntries(items);
      ViewActionMenu.buildEntries(items, this, null);
      Object self = this;
      ImageIcon icon;
      // An icon is looked up only when this object is also an Item; otherwise the entries get
      // none.
      if (self instanceof Item item) {
         icon = MenuBuilder.iconFor(item);
      } else {
         icon = null;
      }

      // An expanded group receives an entry for this object followed by the superclass's entries.
      if (group.isExpanded()) {
         ActionMenuEntry redraw = new ActionMenuEntry(this, word, null, false) {};
         ((ItemBase) redraw).setIcon(icon);
         group.addItem(redraw);
         super.buildMenu(group);
         if (counters != null) {
            group.addAllItems(items);
            return true;
         }
      }

      // Children, when there are any, are grouped under one parent entry attached to this object.
      Collection widgets = this.getChildren((Object) null);
      if (!CollectionUtil.isEmpty(widgets)) {
         ActionItem grouped = new ActionItem(word);
         ((ItemBase) grouped).setIcon(icon);
         grouped.setChildren(widgets);
         ((ItemBase) grouped).attachTo(this);
         group.addItem(grouped);
      }

      group.addAllItems(items);
      // Returns true on every path.
      return true;
   }

   private void addHyperlinkEntries(@NonNull List<MenuEntry> map) {
      // A hyperlink value that is not a Scripts is treated as an empty Scripts, which adds no
      // entries.
      Object object = this.getPropertyValue(DrawState.HYPERLINK);
      Scripts scripts = object instanceof Scripts ? (Scripts) object : new Scripts();
      if (!scripts.isEmpty()) {
         MenuEntry noteButton = new MenuItem((Messages) new Label(
               TextUtil.wrapWithMarkers(Messages.get(STRINGS[39], new Object[0]), false)),
               (Runnable) null);
         noteButton.setOwner(this);
         map.add(noteButton);
         // A file link names the file in the entry; any other link uses STRINGS[7].
         String target = scripts.isFile() ? scripts.getPath().getFileName().toString() : STRINGS[7];
         String[] strings = STRINGS;
         String text = TextUtil.wrapWithMarkers(new StringBuilder(strings[13]).append(scripts.toString()).append(strings[28])
               .append(target).append(strings[33]).toString(), false);
         // The second entry takes this::hasHyperlink as its condition argument.
         MenuEntry button = new ActionMenuEntry(this, new Label(text), this::hasHyperlink, false) {};
         button.setOwner(this);
         map.add(button);
      }
   }

   private static boolean isUsableReference(String value) {
      // A reference is usable when isAssigned holds and isPlaceholder does not;
      // getStoredCandidates applies all three checks per slot.
      return isAssigned(value) && !isPlaceholder(value) ? true : false;
   }

   private static boolean isPlaceholder(String value) {
      return "".equals(value) ? true : false;
   }

   private static boolean isAssigned(String value) {
      return "".equals(value) ? false : true;
   }

   private static String extractReference(String value) {
      return value == null ? "" : value.contains("") ? value.split("")[0].trim() : value.trim();
   }

   public Candidate2 findCandidate(boolean compute, boolean geomOnly, boolean ignoreCache) {
      // isMultiSelectable supplies the preference flag; it is false by default, so pickCandidate
      // then returns slot 0.
      return this.resolveCandidate(this.isMultiSelectable(), compute, geomOnly, ignoreCache,
            NoOpReporter.INSTANCE);
   }

   public Candidate2 getCandidate() {
      // Never computes: only stored candidates are consulted, and reporting goes to NoOpReporter.
      return this.resolveCandidate(this.isMultiSelectable(), false, false, false,
            NoOpReporter.INSTANCE);
   }

   public Candidate2 resolveCandidate(boolean useWorld, boolean persistOnWorld, boolean geomOnly,
                                      boolean ignoreCache, @NonNull Logger2 snap) {
      // Stored candidates win; computation runs only when none are stored and persistOnWorld is
      // set.
      Candidate2[] hits = this.getStoredCandidates();
      if (hits == null && persistOnWorld) {
         hits = this.computeCandidates(geomOnly, ignoreCache, snap);
      }

      return this.pickCandidate(useWorld, hits);
   }

   public void updateCandidates(boolean force, boolean surfaceFirst, @NonNull BackgroundTask task) {
      Counter[] counters = BaseNode.getCounters();
      List<Catalog> catalogs = this.getCatalogs();
      // Nothing happens without catalogs that all have an index, without valid bounds, or when
      // candidates are already stored and force is off.
      if (!this.hasCatalogs(catalogs)) {
         return;
      }

      Block block = this.getBounds();
      if (!Block.isValid(block)) {
         return;
      }

      if (!force && this.hasStoredCandidates()) {
         return;
      }

      List<SceneObject2> nearGeometries = new ArrayList<>();
      List<SceneObject2> nearPoints = new ArrayList<>();
      // Objects thinner than 0.5 are placed in the geometry list, thicker ones only in the point
      // list; geometry entries are matched against the catalog and point entries recomputed.
      if (block.getThickness() < 0.5D) {
         nearGeometries.add(this);
         if (counters == null) {
            nearPoints.add(this);
         }
      } else {
         nearPoints.add(this);
      }

      // Each catalog is processed with the same two lists.
      catalogs.iterator()
            .forEachRemaining(
                  catalog -> updateCandidatesIn(catalog,
                        nearGeometries, nearPoints,
                        surfaceFirst, task));
   }

   public static void updateCandidatesIn(Catalog catalog, List<SceneObject2> geometries, List<SceneObject2> points, boolean surfaceFirst, @NonNull BackgroundTask task) {
      Counter[] counters = BaseNode.getCounters();
      // A null catalog, a catalog without a canvas, or two empty lists end the call before the
      // work starts.
      if (catalog == null) {
         return;
      }
      Account canvas = catalog.getCanvas();
      if (canvas == null) {
         return;
      }
      task.setStatus(Messages.get(STRINGS[3], new Object[0]));
      task.setProgress(Float.valueOf(0.0F));
      int count = geometries.size() + points.size();
      if (count == 0) {
         return;
      }
      // Half of the progress range is shared among the objects: one geometry plus one point object
      // gives 25 per step.
      float dt = 50.0F / count;
      // surfaceFirst recomputes the thin objects through refreshAll; otherwise they are matched
      // against the catalog through matchNearest.
      if (surfaceFirst) {
         refreshAll(geometries, task, dt);
         if (counters == null) {
            matchNearest(catalog, geometries, task, canvas, dt);
         }
      } else {
         matchNearest(catalog, geometries, task, canvas, dt);
      }

      // Point objects are recomputed last, with surfaceFirst passed as geomOnly.
      refreshAllWith(points, surfaceFirst, task, dt);
      task.finish(STRINGS[22]);
      task.done();
   }

   protected static boolean refreshAll(@Nullable List<SceneObject2> objects, BackgroundTask task, float progress) {
      Counter[] counters = BaseNode.getCounters();
      // Null or empty input returns false; otherwise true once the loop ends.
      if (CollectionUtil.isEmpty(objects)) {
         return false;
      }

      Iterator<SceneObject2> iterator = objects.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (iterator.hasNext()) {
               checkNext = false;
               continue;
            }
         } else {
            SceneObject2 object = iterator.next();
            if (!task.isCancelled() || counters == null) {
               // Each object's candidates are computed with nearestOnly and notify set, and the
               // task advances by the given step.
               object.computeCandidates(true, true, (Logger2) task);
               task.advance(progress);
               checkNext = true;
               continue;
            }
         }
         return true;
      }
   }

   protected static void matchNearest(Catalog catalog, List<SceneObject2> objects, BackgroundTask task, Account canvas, float progress) {
      Counter[] counters = BaseNode.getCounters();
      if (CollectionUtil.isEmpty(objects)) {
         return;
      }

      // First pass: each object's bounds center, converted from its own canvas into the catalog's
      // canvas, becomes its target point, in object order.
      List<geometry.Point3> targetPoints = new ArrayList<>();
      Iterator<SceneObject2> iterator = objects.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               List<Candidate2> nearbyCandidates = new ArrayList<>();
               // Collects the catalog entries lying within 10 units of any target point.
               catalog.getIndex().forEachEntry(entry -> {
                  Counter[] entryCounters = BaseNode.getCounters();
                  Candidate2 item = entry.getCandidate();
                  geometry.Point3 conversionView = item != null ? item.getLocation() : null;
                  if (conversionView != null) {
                     boolean found = false;
                     Iterator<geometry.Point3> targets = targetPoints.iterator();
                     boolean checkTarget = entryCounters != null;
                     while (true) {
                        if (checkTarget) {
                           if (targets.hasNext()) {
                              checkTarget = false;
                              continue;
                           }
                        } else {
                           // Only distances strictly below 10 units count as near a target.
                           if (!(Geometry2.distance(conversionView, targets.next()) < 10.0D)) {
                              checkTarget = true;
                              continue;
                           }
                           found = true;
                           if (entryCounters == null) {
                              checkTarget = true;
                              continue;
                           }
                        }
                        break;
                     }

                     if (found) {
                        nearbyCandidates.add(item);
                     }
                     return true;
                  }
                  return true;
               });

               List<Candidate2> ordered = nearbyCandidates;
               // Step for the renderer's progress: 50 divided by the number of nearby candidates,
               // or 50 when there are none.
               float dt = 50.0F / (ordered.isEmpty() ? 1 : ordered.size());
               if (objects.size() == 1) {
                  // Sorts the candidates by distance to the single target point.
                  geometry.Point3 target = targetPoints.get(0);
                  // Insertion by distance: with stored distances 2 and 5, a candidate at 3 goes to
                  // position 1, and one at 7 finds no larger distance and is appended.
                  List<Candidate2> sorted = new ArrayList<>();
                  List<Double> distances = new ArrayList<>();
                  Iterator<Candidate2> candidates = nearbyCandidates.iterator();
                  boolean checkCandidate = counters != null;
                  while (true) {
                     if (!checkCandidate) {
                        Candidate2 candidate = candidates.next();
                        double step = Geometry2.distance(candidate.getLocation(), target);
                        int insertAt = -1;
                        int position = 0;
                        boolean checkPosition = counters != null;
                        while (true) {
                           if (!checkPosition) {
                              if (step < distances.get(position)) {
                                 insertAt = position;
                                 if (counters != null) {
                                    break;
                                 }
                              }
                              position++;
                              checkPosition = true;
                              continue;
                           }
                           if (position >= distances.size()) {
                              break;
                           }
                           checkPosition = false;
                        }

                        if (insertAt != -1) {
                           sorted.add(insertAt, candidate);
                           distances.add(insertAt, Double.valueOf(step));
                           if (counters != null) {
                              checkCandidate = true;
                              continue;
                           }
                        }

                        sorted.add(candidate);
                        distances.add(Double.valueOf(step));
                        checkCandidate = true;
                        continue;
                     }
                     if (!candidates.hasNext()) {
                        ordered = sorted;
                        break;
                     }
                     checkCandidate = false;
                  }
               }

               // The renderer returns one candidate pair per target with tolerance 0.01; results
               // are applied only when the count matches the targets, pairing by list position.
               List<Candidate2[]> nearest = SurfaceRenderer
                     .findNearestPerTarget(ordered, targetPoints, 0.01D,
                           task, dt);
               if (nearest != null && nearest.size() == targetPoints.size()) {
                  int index = 0;
                  boolean checkIndex = counters != null;
                  while (true) {
                     if (checkIndex) {
                        if (index >= nearest.size()) {
                           return;
                        }
                        checkIndex = false;
                     } else {
                        SceneObject2 object = objects.get(index);
                        // The earlier candidates are fetched before clearCandidates wipes the
                        // attributes.
                        Candidate2[] previous = object.findNearestCandidates();
                        Candidate2[] matched = nearest.get(index);
                        object.clearCandidates(false, null, 0.0D);
                        // A pair with at least one slot is shown as the new match; an empty pair
                        // sets the STRINGS[26] attribute to STRINGS[36] and shows the earlier
                        // candidates instead.
                        if (matched != null && (matched[0] != null || matched[1] != null)) {
                           object.showCandidates(matched, true);
                           if (counters == null) {
                              object.setAttribute(STRINGS[26], STRINGS[36], true);
                              object.showCandidates(previous, true);
                           }
                        } else {
                           object.setAttribute(STRINGS[26], STRINGS[36], true);
                           object.showCandidates(previous, true);
                        }

                        index++;
                        checkIndex = true;
                     }
                  }
               }
               return;
            }
            checkNext = false;
            continue;
         }

         SceneObject2 object = iterator.next();
         targetPoints.add(Session2.convert(object.getBounds().getCenter(), object.getGlCanvas(), canvas));
         checkNext = true;
      }
   }

   protected static boolean refreshAllWith(List<SceneObject2> objects, boolean geomOnly, BackgroundTask task, float progress) {
      Counter[] counters = BaseNode.getCounters();
      // Null or empty input gives false, a cancelled task stops the loop with false, and finishing
      // every object returns true.
      if (CollectionUtil.isEmpty(objects)) {
         return false;
      }

      Iterator<SceneObject2> iterator = objects.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return true;
            }
            checkNext = false;
            continue;
         }

         SceneObject2 object = iterator.next();
         // Cancellation is checked before each object, so an object already started is completed.
         if (task.isCancelled()) {
            return false;
         }

         object.computeCandidates(geomOnly, true, (Logger2) task);
         task.advance(progress);
         checkNext = true;
      }
   }

   @Nullable
   public Candidate2[] getStoredCandidates() {
      Account canvas = this.getGlCanvas();
      Counter[] counters = BaseNode.getCounters();
      // Stored names are resolved in the catalog of this object's canvas.
      Catalog catalog = canvas.getCatalog();
      boolean[] assigned = new boolean[2];
      boolean[] placeholders = new boolean[2];
      Candidate2[] output = new Candidate2[2];
      int i = 0;
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (i >= 2) {
               // Null only when neither slot is assigned; an assigned slot whose name is not found
               // stays null inside the returned array.
               return !assigned[0] && !assigned[1] ? null : output;
            }
            checkNext = false;
            continue;
         }

         // Slot i reads the attribute named by SurfaceRenderer.SLOT_ATTRIBUTES[i]; only a usable
         // reference whose extracted name is not null or empty is looked up by name.
         String reference = this.getAttribute(SurfaceRenderer.SLOT_ATTRIBUTES[i]);
         assigned[i] = isAssigned(reference);
         placeholders[i] = isPlaceholder(reference);
         if (isUsableReference(reference)) {
            String name = extractReference(reference);
            if (!CollectionUtil.isNullOrEmpty(name)) {
               output[i] = catalog.findByName(name);
            }
         }

         i++;
         checkNext = true;
      }
   }

   public boolean hasStoredCandidates() {
      // True when at least one slot is assigned, even if its name resolves to nothing.
      if (this.getStoredCandidates() != null) {
         return true;
      }
      return false;
   }

   public Candidate2 pickCandidate(boolean preferNearest, @Nullable Candidate2[] candidates) {
      Counter[] counters = BaseNode.getCounters();
      // Null or empty arrays give null.
      if (CollectionUtil.isNullOrEmpty(candidates)) {
         return null;
      }

      Candidate2 first = candidates[0];
      // Preference applies only when slot 1 is filled: an empty slot 0 yields slot 1, otherwise
      // the slot whose anchor is nearer by distanceFrom wins, with ties going to slot 1 (distances
      // 3 and 3 pick slot 1). Without preference slot 0 is returned even when it is null.
      if (preferNearest && candidates[1] != null) {
         Candidate2 chosen;
         if (first == null) {
            chosen = candidates[1];
            if (counters != null) {
               return chosen;
            }
         }

         chosen = this.distanceFrom(candidates[0].getAnchor()) < this.distanceFrom(candidates[1].getAnchor()) ? candidates[0] : candidates[1];
         return chosen;
      }
      return first;
   }

   public String getPrimaryName() {
      Candidate2 projection = this.getCandidate();
      return projection != null ? projection.getName() : "";
   }

   public boolean isMultiSelectable() {
      // False by default, so findCandidate and getCandidate do not compare anchor distances.
      return false;
   }

   public Block getBoundsNode() {
      // Global bounds; computeCandidates passes them to SurfaceRenderer.locate.
      return this.getGlobalBounds();
   }

   public Candidate2[] computeCandidates(boolean nearestOnly, boolean notify, @NonNull Logger2 reporter) {
      Log.LOGGER.debug(STRINGS[10], this.getLabel());
      Counter[] counters = BaseNode.getCounters();
      geometry.Point32 point = this.getPosition();
      // No position gives an empty array rather than null.
      if (point == null) {
         return new Candidate2[0];
      }

      // The nearest primary and secondary entries across the catalogs serve both as the
      // nearestOnly answer and as the fallback shown when locating finds nothing.
      Candidate2[] edge = this.findNearestCandidates();
      if (CollectionUtil.isNullOrEmpty(edge)) {
         return new Candidate2[0];
      }
      if (nearestOnly) {
         return edge;
      }

      List<Catalog> catalogs = this.getCatalogs();
      if (!this.hasCatalogs(catalogs)) {
         return new Candidate2[0];
      }

      // Nearby entries are collected before the candidate attributes are cleared.
      List<Candidate2> nearbyItems = this.collectNearby(catalogs);
      this.clearCandidates(false, null, 0.0D);
      Candidate2[] result = null;

      // SurfaceRenderer.locate runs once per transforms in the session list, and result keeps the
      // value from the last one; a dump path under the transforms' directory is passed only when
      // dumping is enabled.
      for (Transforms transform : Session2.getInstance().getAll(true)) {
         Path datasource = SurfaceRenderer.dumpEnabled ? Paths.get(transform.getDirectory(), STRINGS[1]) : null;
         result = SurfaceRenderer.locate(
               nearbyItems, this.getBoundsNode(),
               this.copyMatrix(), transform,
               datasource,
               this.getName().replace("", ""),
               reporter);
      }

      // A located pair with at least one slot is shown.
      if (result != null && (result[0] != null || result[1] != null)) {
         this.showCandidates(result, notify);
         if (counters != null) {
            return result;
         }
      }

      String[] strings = STRINGS;
      // When nothing is located, the status attribute STRINGS[27] is set to STRINGS[4] and the
      // nearest entries are shown instead; the located result, possibly null, is still returned.
      this.setAttribute(strings[27], strings[4], notify);
      this.showCandidates(edge, notify);
      return result;
   }

   private List<Candidate2> collectNearby(List<Catalog> catalogs) {
      Counter[] counters = BaseNode.getCounters();
      // Gathers, from every catalog's index, the entries collectIfNear accepts.
      List<Candidate2> nearbyItems = new ArrayList<>();
      Iterator<Catalog> iterator = catalogs.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return nearbyItems;
            }
            checkNext = false;
            continue;
         }
         iterator.next().getIndex().forEachEntry(entry -> this.collectIfNear(nearbyItems, entry));
         checkNext = true;
      }
   }

   private boolean hasCatalogs(List<Catalog> catalogs) {
      Counter[] counters = BaseNode.getCounters();
      // False for a null or empty list, or as soon as a catalog has no index; true when every
      // catalog has one.
      if (CollectionUtil.isEmpty(catalogs)) {
         return false;
      }

      Iterator<Catalog> iterator = catalogs.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return true;
            }
            checkNext = false;
            continue;
         }
         if (iterator.next().getIndex() == null) {
            return false;
         }
         checkNext = true;
      }
   }

   public Candidate2[] findNearestCandidates() {
      List<Catalog> catalogs = this.getCatalogs();
      if (!this.hasCatalogs(catalogs)) {
         return new Candidate2[0];
      }
      geometry.Point32 center = this.getPosition();
      if (center == null) {
         return new Candidate2[0];
      }
      return this.findNearest(catalogs, center);
   }

   private Candidate2[] findNearest(List<Catalog> catalogs, geometry.Point32 point) {
      Counter[] counters = BaseNode.getCounters();
      // Two slots: primary entries compete for slot 0 and secondary ones for slot 1, each keeping
      // the smallest distance seen across all catalogs, and a slot with no entry stays null.
      // Primary entries at 4 and 2 plus one secondary at 7 give the one at 2 and the one at 7.
      Candidate2[] output = new Candidate2[2];
      output[0] = null;
      output[1] = null;
      double[] distances = new double[2];
      distances[0] = Double.POSITIVE_INFINITY;
      distances[1] = Double.POSITIVE_INFINITY;
      Iterator<Catalog> iterator = catalogs.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return output;
            }
            checkNext = false;
            continue;
         }
         iterator.next().getIndex().forEachEntry(entry -> {
            Candidate2 info = entry.getCandidate();
            geometry.Point3 targetView = info != null ? info.getLocation() : null;
            if (targetView != null) {
               double distance = Geometry2.distance(targetView, point);
               int slot = info.isSecondary() ? 1 : 0;
               if (distance < distances[slot]) {
                  distances[slot] = distance;
                  output[slot] = info;
               }
            }

            return true;
         });
         checkNext = true;
      }
   }

   protected List<Catalog> getCatalogs() {
      Counter[] counters = BaseNode.getCounters();
      // One catalog per transforms from Session2.getAll(true), in list order.
      List<Transforms> transforms = Session2.getInstance().getAll(true);
      List<Catalog> catalogs = new ArrayList<>();
      Iterator<Transforms> iterator = transforms.iterator();
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return catalogs;
            }
            checkNext = false;
            continue;
         }
         catalogs.add(iterator.next().getCatalog());
         checkNext = true;
      }
   }

   public void clearCandidates(boolean notify, LoadState loadState, double progress) {
      String[] strings = STRINGS;
      // Only the last clear passes notify, so at most one notification fires; the load progress is
      // scaled from a fraction to percent, so 0.5 reports 50.
      this.clearAttribute(strings[8], false);
      this.clearAttribute(strings[15], false);
      this.clearAttribute(strings[27], notify);
      LoadState.setProgress(loadState, 100.0D * progress);
   }

   public void setCandidates(Candidate2[] candidates, boolean notify) {
      // Clears first, then shows the candidates and sets the status attribute to STRINGS[25].
      this.clearCandidates(false, null, 0.0D);
      this.setCandidatesWithStatus(candidates, STRINGS[25], notify);
   }

   public void showCandidates(@Nullable Candidate2[] candidates, boolean notify) {
      Counter[] counters = BaseNode.getCounters();
      if (CollectionUtil.isNullOrEmpty(candidates)) {
         return;
      }

      boolean[] needsIcon = new boolean[2];
      // The third setAttribute argument is true for slot 1 when present, and for slot 0 only when
      // slot 1 is absent, so at most one of the two writes passes true.
      needsIcon[1] = candidates[1] != null;
      needsIcon[0] = !needsIcon[1] && candidates[0] != null;
      String[] keys = new String[2];
      String[] strings = STRINGS;
      keys[0] = strings[24];
      keys[1] = strings[38];
      int i = 0;
      boolean checkNext = counters != null;
      while (true) {
         if (checkNext) {
            if (i >= 2) {
               return;
            }
            checkNext = false;
            continue;
         }

         Candidate2 equiv = candidates[i];
         if (equiv != null || counters == null) {
            // A present slot is written under its key as the candidate's name followed by its
            // location converted from the candidate's frame into this object's canvas.
            geometry.Point3 basePoint = Session2.convert(equiv.getLocation(), equiv.getFrame(), this.getGlCanvas());
            this.setAttribute(keys[i],
                  new StringBuilder(String.valueOf(equiv.getName())).append("").append(ProgressCallback.format(basePoint)).toString(),
                  needsIcon[i]);
         }

         i++;
         checkNext = true;
      }
   }

   public void setCandidatesWithStatus(Candidate2[] candidates, String status, boolean notify) {
      // Candidates are shown without notification; the status write carries notify, so listeners
      // hear once.
      this.showCandidates(candidates, false);
      this.setAttribute(STRINGS[27], status, notify);
   }

   public Candidate2Info createCandidateInfo(Candidate2 candidate, geometry.Point3 point) {
      if (candidate == null) {
         return null;
      }
      Transforms transforms = candidate.getTransforms();
      // Info is produced only for a candidate whose transforms exist, are not hidden and are
      // loaded; anything else gives null.
      if (transforms != null && !transforms.isHidden() && transforms.isLoaded()) {
         geometry.Point3 point3 = point;
         // Without a point, a copy of the object's position is used; no position logs an error and
         // gives null.
         if (point3 == null) {
            if (this.getPosition() == null) {
               Logger logger = Log.LOGGER;
               String[] strings = STRINGS;
               logger.error(new StringBuilder(strings[19]).append(this.getLabel()).append(strings[0]).toString());
               return null;
            }

            point3 = new geometry.Point3(this.getPosition());
         }

         // downSample is left null.
         Double downSample = null;
         Candidate2Info output = new Candidate2Info();
         output.candidate = candidate;
         output.downSample = downSample;
         output.point = point3;
         output.canvas = this.getGlCanvas();
         return output;
      }
      return null;
   }

   public void dropToSurface() {
      AppContext4 app = AppContext4.getInstance();
      // The object is first switched on in the map view with repaint, even when no placement
      // follows.
      if (!this.isDrawnInMap()) {
         this.setDrawnInMap(true, true);
      }

      Catalog map = this.getMapCatalog();
      // Only a map catalog with an index is searched; otherwise the method ends after the map
      // switch.
      if (map != null && map.getIndex() != null) {
         Block block = this.getBounds();
         if (!Block.isValid(block)) {
            return;
         }

         DockItem[] answer = new DockItem[1];
         answer[0] = null;
         DoubleHolder minY = new DoubleHolder(Double.POSITIVE_INFINITY);
         // Picks the lowest intersecting item below this object's bounds.
         map.getIndex().forEachItem(item -> {
            Block box = item.getBounds();
            if (item.getCount() > 0 && Block.isValid(box) && block.intersects(box)) {
               // Only a strictly smaller minimum y replaces the kept item, so ties keep the first
               // one found; items at min y 3 and 1 give the one at 1.
               double candidateY = box.getMin().y;
               if (candidateY < minY.get()) {
                  minY.set(candidateY);
                  answer[0] = item;
               }
            }

            return true;
         });
         DockItem area = answer[0];
         // Without a match, the dock item of the active panel's canvas is used when available.
         if (area == null) {
            ActionController controller = CollectionUtil.mapOrDefault(app.getActivePanel(), HtmlPanel::getCanvas, null);
            if (controller != null) {
               area = controller.getDockItem();
            }
         }

         if (area == null) {
            return;
         }

         // Bounds are read again after the map switch; invalid ones log an error and stop the
         // placement.
         Block current = this.getBounds();
         if (!Block.isValid(current)) {
            String reason = MessageFormat.format(STRINGS[32], this.getLabel());
            Log.LOGGER.error(reason);
            return;
         }

         geometry.Point3 center = current.getCenter();
         DockPlatform launcher = DockPlatform.getInstance();
         // The dock platform is cleared, the area selected, placed at the bounds center in this
         // object's canvas by the active panel, added to its own transforms' catalog, and focus
         // moves to this object.
         DockPlatform.getInstance().clear();
         launcher.select(area);
         Transforms transforms = Session2.transformsOf((Object) area);
         if (app.getActivePanel() != null) {
            app.getActivePanel().place(area, center, this.getGlCanvas(), true);
         }

         transforms.getCatalog().add((Item2) area);
         DockPlatform.getInstance().focus(this);
         return;
      }
   }

   public abstract void appendReport(List<String> lines, int depth, SceneObject2 relativeTo, geometry.Transform transform, String prefix, boolean verbose, boolean recursive);

   public abstract void appendColorReport(List<String> lines, int depth, SceneObject2 relativeTo, ArrayList<Color> colors, geometry.Transform transform);

   /**
    * Default yields null; subclasses supply parsing.
    */
   public List<Pair<String, String>> parsePairs(String text) {
      return null;
   }

   /**
    * Lazily built ordinal-to-case table for SelectionType; the volatile field lets a finished
    * table be seen by other threads, and two threads may each build an equal table. A constant
    * missing at runtime raises NoSuchFieldError, caught per entry, so its slot keeps 0 and reaches
    * the switch's default branch.
    */
   static int[] selectionTypeSwitch() {
      try {
         int[] table = SceneObject2.selectionTypeTable;
         if (table != null) {
            return table;
         }
      } catch (NoSuchFieldError error) {
         // rethrow returns the error so it is thrown from here.
         throw rethrow(error);
      }
      int[] table = new int[SelectionType.values().length];
      try {
         table[SelectionType.DETAIL.ordinal()] = 4;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[SelectionType.EDGE.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[SelectionType.FACE.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[SelectionType.NONE.ordinal()] = 5;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[SelectionType.VERTEX.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
      }
      SceneObject2.selectionTypeTable = table;
      return table;
   }

   /**
    * Same scheme for drag modes, read by processInput.
    */
   static int[] modeSwitch() {
      try {
         int[] table = SceneObject2.modeTable;
         if (table != null) {
            return table;
         }
      } catch (NoSuchFieldError error) {
         throw rethrow(error);
      }
      int[] table = new int[Defaults2.values().length];
      try {
         table[Defaults2.DEFAULT.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[Defaults2.ROTATE.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[Defaults2.TRANSLATE.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
      }
      SceneObject2.modeTable = table;
      return table;
   }

   /**
    * Same scheme for pivot kinds; VERTEX gets 3, which getPivot, countPivots and toKindIndex send
    * to their default branches.
    */
   static int[] pivotKindSwitch() {
      try {
         int[] table = SceneObject2.pivotKindTable;
         if (table != null) {
            return table;
         }
      } catch (NoSuchFieldError error) {
         throw rethrow(error);
      }
      int[] table = new int[PivotKind.values().length];
      try {
         table[PivotKind.DEFAULT.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[PivotKind.STRUCTURE.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[PivotKind.USER_DEFINED.ordinal()] = 4;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[PivotKind.VERTEX.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
      }
      SceneObject2.pivotKindTable = table;
      return table;
   }

   /**
    * Same scheme for EditableKind; only DIMENSIONS (1) has its own case elsewhere in this class.
    */
   static int[] editableKindSwitch() {
      try {
         int[] table = SceneObject2.editableKindTable;
         if (table != null) {
            return table;
         }
      } catch (NoSuchFieldError error) {
         throw rethrow(error);
      }
      int[] table = new int[EditableKind.values().length];
      try {
         table[EditableKind.AREAUV.ordinal()] = 6;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[EditableKind.CENTER_AND_DIMS.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[EditableKind.DIMENSIONS.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[EditableKind.LENGTH_U.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[EditableKind.LENGTH_V.ordinal()] = 4;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[EditableKind.LENGTH_W.ordinal()] = 5;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[EditableKind.VOLUME.ordinal()] = 7;
      } catch (NoSuchFieldError error) {
      }
      SceneObject2.editableKindTable = table;
      return table;
   }

   /**
    * Same scheme for DrawState, shared by getPropertyValue, getPropertyText, setPropertyValue and
    * getEditMode.
    */
   static int[] drawStateSwitch() {
      try {
         int[] table = drawStateTable;
         if (table != null) {
            return table;
         }
      } catch (NoSuchFieldError error) {
         throw rethrow(error);
      }
      int[] table = new int[DrawState.values().length];
      try {
         table[DrawState.CENTER_PIVOT.ordinal()] = 7;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.CENTER_TRANSLATE.ordinal()] = 6;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.COLOR.ordinal()] = 5;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.DRAWN.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.DRAWN_IN_3D.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.DRAWN_IN_MAP.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.EULER_ANGLES_PIVOT.ordinal()] = 8;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.HYPERLINK.ordinal()] = 4;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.POS_MAX.ordinal()] = 9;
      } catch (NoSuchFieldError error) {
      }
      try {
         table[DrawState.POS_MIN.ordinal()] = 10;
      } catch (NoSuchFieldError error) {
      }
      drawStateTable = table;
      return table;
   }

   private boolean collectIfNear(List<Candidate2> list, CatalogEntry entry) {
      // Accepts entries strictly between 0 and 10 units from this object, so an entry at the
      // object's exact location is left out; the method returns true for every entry.
      Candidate2 info = entry.getCandidate();
      geometry.Point3 targetView = info != null ? info.getLocation() : null;
      if (targetView != null) {
         double distance = this.distanceFrom(targetView);
         if (distance > 0.0D && distance < 10.0D) {
            list.add(info);
         }
      }

      return true;
   }

   public static void setSharedOrdinals(int[] ordinals) {
      sharedOrdinals = ordinals;
   }

   public static int[] getSharedOrdinals() {
      return sharedOrdinals;
   }

   private static NoSuchFieldError rethrow(NoSuchFieldError error) {
      // Returns rather than throws, so callers write throw rethrow(error).
      return error;
   }

   // Decodes the string table.
   static {
      // 41 slots, prefilled by Arrays.fill before any text is read; STRINGS is final, so every
      // exit of the initializer must assign it.
      String[] decoded = new String[41];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = 'K';
      int offset = -1;
      // sharedOrdinals starts as null.
      setSharedOrdinals((int[]) null);
      outer:
      while (true) {
         // When the packed text has no characters the prefilled table is published at once.
         if (packedLength == 0) { STRINGS = decoded; break; }
         int key = 4;
         offset++;
         // Chunks are cut from the packed text; after each chunk the next character gives the
         // following chunk's length.
         String chunk = packed.substring(offset, offset + chunkLength);
         int phase = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
               int salt;
               // Each character is XORed with the key combined with one of seven salts chosen by
               // its position modulo 7.
               switch (index % 7) {
                  case 0:
                     salt = 124;
                     break;
                  case 1:
                     salt = 60;
                     break;
                  case 2:
                     salt = 101;
                     break;
                  case 3:
                     salt = 103;
                     break;
                  case 4:
                     salt = 48;
                     break;
                  case 5:
                     salt = 68;
                     break;
                  default:
                     salt = 7;
                     break;
               }
               chars[index] = (char) (chars[index] ^ (key ^ salt));
               index++;
            } while (index < chars.length);

            // Values are interned and stored in order through count.
            String value = new String(chars).intern();
            switch (phase) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     break;
                  }
                  STRINGS = decoded;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     continue outer;
                  }
                  // Once the first packed text is exhausted, a second one is set up with a new
                  // chunk length, and its pass runs with key 92.
                  packed = "";
                  packedLength = ""
                        .length();
                  chunkLength = '\u0015';
                  offset = -1;
                  break;
            }
            key = 92;
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
            phase = 0;
         }
      }
   }

   /** Shows ({@code shown}) or hides the object in the panorama views. */
   public void focusTop(boolean shown, boolean repaint) {
      // Fires the DRAWN change only; unlike setDrawState, the model context is not updated.
      this.notifyDrawState(DrawState.DRAWN, shown, repaint);
   }

   /** Shows ({@code shown}) or hides the object on the maps. */
   public void focusFront(boolean shown, boolean repaint) {
      this.notifyDrawState(DrawState.DRAWN_IN_MAP, shown, repaint);
   }

   /** Shows ({@code shown}) or hides the object in the 3D views. */
   public void focusSide(boolean shown, boolean repaint) {
      this.notifyDrawState(DrawState.DRAWN_IN_3D, shown, repaint);
   }

   /** Shows ({@code shown}) or hides the object in all views. */
   public void focusAll(boolean shown, boolean repaint) {
      // Order: DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D, which differs from setDrawnEverywhere's 3D-first
      // order.
      focusTop(shown, repaint);
      focusFront(shown, repaint);
      focusSide(shown, repaint);
   }

   /** Makes the views look at the object. */
   public void focusSelected() {
      // A missing context does nothing; otherwise each component of the current context is asked
      // to focus this object.
      AppContext4 context = AppContext4.current();
      if (context != null)
         for (Component2 view : context.getComponents())
            view.focus(this);
   }
}
