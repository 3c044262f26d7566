package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.java3d.Material;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Vector3f;

/**
 * A triangle mesh in its own frame: vertices (axes), normals (dense), texture coordinates, triangle index groups,
 * edge index pairs and material; its transform places the frame in the model.
 */
public class Mesh {
    public Point3f[] axes;
    public Vector3f[] dense;
    public TexCoord2f[] texCoords;
    public List<int[]> vertexIndexGroups;
    public int[] coordinateEdges;
    public Material meshMaterial;

    /** The mesh as shapes build it: vertex positions, normals and face groups; {@link #update()} derives the arrays above. */
    public Point3[] vertices;
    public Vector32[] normals;
    public List<FaceGroup> faceGroups = new ArrayList<>();
    /** What the mesh stands for. */
    public MeshKind kind = MeshKind.DEFAULT;
    /** The materials (and textures) of the faces, by the label of the faces that use them. */
    public java.util.Map<String, SceneObject> materials;

    private final Transform transform = new Transform();

    /** The mesh's own properties (e.g. the options it was imported with). */
    public final PropertyStore properties = new PropertyStore();

    /** An empty mesh; merged meshes may report to the given store. */
    public Mesh(MultiValueStore details) {
        transform.setIdentity();
    }

    /** Places the mesh by {@code t}: its frame is mapped by {@code t} after its own transform. */
    public void transform(Transform t) {
        transform.mul(t, transform);
    }

    /** The transform from the mesh's frame to the model (a copy). */
    public Transform getTransform() {
        final Transform t = new Transform();
        t.set(transform);
        return t;
    }

    /** Appends the other mesh, mapped into this mesh's frame; a mesh without faces is skipped when dropHollow is set. */
    public void merge(Mesh other, boolean dropHollow) {
        final boolean hollow = other.vertexIndexGroups == null || other.vertexIndexGroups.isEmpty();
        if (other.axes == null || (dropHollow && hollow)) return;
        final Transform toThis = new Transform();
        toThis.invert(transform);
        toThis.mul(other.transform);
        final int offset = axes == null ? 0 : axes.length;
        final Point3f[] vertices = new Point3f[other.axes.length];
        final Vector3f[] normals = other.dense == null ? null : new Vector3f[other.dense.length];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Point3f(other.axes[i]);
            toThis.transform(vertices[i]);
        }
        for (int i = 0; normals != null && i < normals.length; i++) {
            normals[i] = new Vector3f(other.dense[i]);
            toThis.transform(normals[i]);
        }
        axes = concat(axes, vertices, Point3f[]::new);
        dense = normals == null && dense == null ? null
                : concat(padded(dense, offset, Vector3f[]::new, Vector3f::new),
                        normals == null ? padded(null, vertices.length, Vector3f[]::new, Vector3f::new) : normals, Vector3f[]::new);
        texCoords = other.texCoords == null && texCoords == null ? null
                : concat(padded(texCoords, offset, TexCoord2f[]::new, TexCoord2f::new),
                        other.texCoords == null ? padded(null, vertices.length, TexCoord2f[]::new, TexCoord2f::new) : other.texCoords,
                        TexCoord2f[]::new);
        if (!hollow) {
            if (vertexIndexGroups == null) vertexIndexGroups = new ArrayList<>();
            for (int[] group : other.vertexIndexGroups) vertexIndexGroups.add(shifted(group, offset));
        }
        if (other.coordinateEdges != null) {
            final int[] edges = shifted(other.coordinateEdges, offset);
            coordinateEdges = coordinateEdges == null ? edges : concatInts(coordinateEdges, edges);
        }
        if (meshMaterial == null) meshMaterial = other.meshMaterial;
    }

    /** Ends merging: moves the frame's origin to the centroid of the vertices. */
    public void finish() {
        if (axes == null || axes.length == 0) return;
        final Point3f c = new Point3f();
        for (Point3f p : axes) c.add(p);
        c.scale(1f / axes.length);
        for (Point3f p : axes) p.sub(c);
        final Transform shift = new Transform();
        shift.setIdentity();
        shift.setTranslation(new org.jogamp.vecmath.Vector3d(c.x, c.y, c.z));
        transform.mul(shift);
    }

    /** Derives axes, dense and one triangle index group per face group (faces fanned into triangles) from vertices, normals and faceGroups. */
    public void update() {
        axes = new Point3f[vertices.length];
        for (int i = 0; i < vertices.length; i++) axes[i] = new Point3f(vertices[i]);
        dense = normals == null ? null : new Vector3f[normals.length];
        for (int i = 0; dense != null && i < normals.length; i++) dense[i] = new Vector3f(normals[i]);
        vertexIndexGroups = new ArrayList<>();
        for (FaceGroup group : faceGroups) {
            final List<Integer> triangles = new ArrayList<>();
            for (TagSet face : group.faces) {
                for (int k = 1; k + 1 < face.tags.size(); k++) {
                    triangles.add(face.tags.get(0));
                    triangles.add(face.tags.get(k));
                    triangles.add(face.tags.get(k + 1));
                }
            }
            vertexIndexGroups.add(triangles.stream().mapToInt(Integer::intValue).toArray());
        }
    }

    /** A visible item of the model of {@code context} showing the mesh, in the space of account {@code gl}. */
    public Item createItem(boolean visible, AppContext4 context, Account gl, boolean pickable, boolean cached) {
        final MeshItem item = new MeshItem(this, gl);
        item.setVisible(visible);
        item.update();
        return item;
    }

    /** Whether the mesh has vertices and every face refers to existing ones only. */
    public boolean isValid() {
        if (vertices == null) return false;
        for (FaceGroup group : faceGroups)
            for (TagSet face : group.faces)
                for (int index : face.tags)
                    if (index < 0 || index >= vertices.length) return false;
        return true;
    }

    /** The number of triangles of the faces: a face of n vertices makes n - 2. */
    public int getPrimitiveCount() {
        int count = 0;
        for (FaceGroup group : faceGroups)
            for (TagSet face : group.faces)
                count += Math.max(0, face.tags.size() - 2);
        return count;
    }

    /** The box around the vertices (axes), as a new block. */
    public Block copy() {
        final Block block = new Block();
        for (int i = 0; axes != null && i < axes.length; i++) block.include(axes[i].x, axes[i].y, axes[i].z);
        return block;
    }

    private static int[] shifted(int[] indices, int offset) {
        final int[] result = indices.clone();
        for (int i = 0; i < result.length; i++) result[i] += offset;
        return result;
    }

    private static <T> T[] padded(T[] a, int n, java.util.function.IntFunction<T[]> make, java.util.function.Supplier<T> fill) {
        final T[] result = a == null ? make.apply(n) : Arrays.copyOf(a, Math.max(a.length, n));
        for (int i = a == null ? 0 : a.length; i < n; i++) result[i] = fill.get();
        return result;
    }

    private static int[] concatInts(int[] a, int[] b) {
        final int[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static <T> T[] concat(T[] a, T[] b, java.util.function.IntFunction<T[]> make) {
        if (a == null) return b.clone();
        final T[] result = make.apply(a.length + b.length);
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Labels {@code face} {@code tag} (its material, the first of {@code materials}, kept under the tag) and, when
     * {@code textured} and the mesh has texture coordinates, gives its corners coordinates from {@code offset} on: their
     * place in the face's plane over {@code scaleU}, {@code scaleV}. Returns the offset after them.
     */
    public int appendFace(TagSet face, Transforms transforms, String source, String tag, int offset, List<?> materials, boolean textured,
            double scaleU, double scaleV, int mode, boolean flip, Object extra) {
        face.label = tag;
        if (materials != null && !materials.isEmpty() && materials.get(0) instanceof SceneObject) {
            if (this.materials == null)
                this.materials = new java.util.HashMap<>();
            this.materials.put(tag, (SceneObject) materials.get(0));
        }
        if (!textured || texCoords == null)
            return offset;
        List<geometry.Point32> corners = new ArrayList<>();
        for (int index : face.tags)
            corners.add(new geometry.Point32(vertices[index]));
        FaceAnalyzer frame = new FaceAnalyzer();
        frame.setNormal(new geometry.Direction(MathUtil.normal(corners)), true);
        frame.setOrigin(corners.get(0));
        for (geometry.Point32 c : corners) {
            Point3 uv = frame.transform(c.x, c.y, c.z);
            texCoords[offset++] = new TexCoord2f((float) (uv.x / scaleU), (float) (uv.y / scaleV));
        }
        return offset;
    }
}
