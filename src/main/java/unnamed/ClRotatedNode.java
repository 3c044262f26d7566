package unnamed;

import geometry.Transform;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jogamp.vecmath.Point3f;

/** A model node that shows meshes, placed in its account's space by a transform. */
public class ClRotatedNode extends Item2 {
    /** The rotation (degrees) given to new nodes. */
    public static int defaultRotation = 0;

    private final AppContext4 context;
    private final Account space;
    private final List<Mesh> meshes = new ArrayList<>();
    private final Transform transform = new Transform();
    private boolean shown;
    private PropertyStore settings;
    private Mesh bounds;

    public ClRotatedNode(AppContext4 context, Account space) {
        this.context = context;
        this.space = space;
        transform.setIdentity();
        refresh();
    }

    /** The spatial grid of the node's faces, grown by {@code margin} and packed for OpenCL; null when it cannot be built. */
    public SpatialGrid buildGrid(float margin) {
        SpatialGrid grid = new SpatialGrid(this, margin);
        grid.initGrid();
        return grid.fillCells() && grid.writeBuffers() ? grid : null;
    }

    /** The matrix of the node's account space (local to world). */
    public geometry.ClMatrix getBaseMatrix() {
        return new geometry.ClMatrix(space == null ? identity() : space.getLocalToWorld());
    }

    /** The node's own matrix. */
    public geometry.ClMatrix getMatrix() {
        return new geometry.ClMatrix(transform);
    }

    private static Transform identity() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    public void setTransform(Transform t) {
        transform.set(t);
    }

    /** Adds a mesh; the bounds are recomputed when {@code updateBounds} is set. */
    private boolean textured;

    private boolean projected;

    /** Whether the node's points are projected onto a shared layer. */
    public void setProjected(boolean projected) {
        this.projected = projected;
    }

    public void setTextured(boolean textured) {
        this.textured = textured;
    }

    public void addMesh(Mesh mesh, boolean updateBounds) {
        meshes.add(mesh);
        if (updateBounds) refresh();
    }

    /** The box around the node's meshes, as a mesh of its 8 corners (no vertices while the node is empty). */
    public Mesh getBounds() {
        return bounds;
    }

    /** The node's mesh: the last one added, other than the bounds; null when there is none. */
    public Mesh getMesh() {
        for (int i = meshes.size() - 1; i >= 0; i--) {
            if (meshes.get(i) != bounds) return meshes.get(i);
        }
        return null;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setLabel(String label, boolean notify) {
        setName(label);
    }

    public void setCreated(Date date) {
        setDate(date);
    }

    public void setSettings(PropertyStore settings) {
        this.settings = settings;
    }

    /** Recomputes the bounds from the meshes. */
    public void refresh() {
        final Point3f min = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE), max = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        boolean any = false;
        for (Mesh m : meshes) {
            if (m == bounds || m.axes == null) continue;
            final Transform t = m.getTransform();
            for (Point3f v : m.axes) {
                final Point3f p = new Point3f(v);
                t.transform(p);
                min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
                max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
                any = true;
            }
        }
        bounds = new Mesh(null);
        if (!any) return;
        bounds.axes = new Point3f[8];
        for (int i = 0; i < 8; i++) {
            bounds.axes[i] = new Point3f((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
        }
    }

    /** The lines describing the node in the info of an item made on it. */
    public List<String> getInfoLines() {
        return new ArrayList<>(List.of(describe()));
    }
}
