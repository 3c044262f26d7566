package unnamed;

import geometry.Point3;
import geometry.Point32;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A drawable item showing a triangle mesh (see {@link Mesh#createItem}) in the space of an account. */
public class MeshItem extends Item {

	private final Mesh mesh;
	private final Account account;

	public MeshItem(Mesh mesh, Account account) {
		this.mesh = mesh;
		this.account = account;
	}

	public Mesh getMesh() {
		return mesh;
	}

	public Account getAccount() {
		return account;
	}

	/** Bounds around the mesh's vertices. */
	@Override
	public void update() {
		bounds = new BoundingBox();
		for (int i = 0; mesh.vertices != null && i < mesh.vertices.length; i++)
			bounds.add(new Point32(mesh.vertices[i]));
		transformedBounds = bounds;
		finish();
	}

	/** The vertex count, one "x y z" line per vertex, then one line of vertex indices per face. */
	@Override
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		lines.add(String.valueOf(mesh.vertices.length));
		for (Point3 p : mesh.vertices)
			lines.add(p.x + " " + p.y + " " + p.z);
		for (FaceGroup group : mesh.faceGroups)
			for (TagSet face : group.faces)
				lines.add(face.tags.stream().map(String::valueOf).reduce((a, b) -> a + " " + b).orElse(""));
		return lines;
	}

	@Override
	public void loadFromLines(List<String> lines, ItemLookup lookup) {
		int count = Integer.parseInt(lines.get(0).trim());
		mesh.vertices = new Point3[count];
		for (int i = 0; i < count; i++) {
			String[] p = lines.get(i + 1).trim().split("\\s+");
			mesh.vertices[i] = new Point3(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]));
		}
		FaceGroup group = new FaceGroup("");
		for (String line : lines.subList(count + 1, lines.size())) {
			TagSet face = new TagSet();
			for (String index : line.trim().split("\\s+"))
				face.addTag(Integer.parseInt(index));
			group.addFace(face);
		}
		mesh.faceGroups = new ArrayList<>(List.of(group));
		update();
	}

	/** Writes the vertex count and the vertices (x, y, z as doubles), then the face count and each face's indices. */
	@Override
	public void save(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			out.writeInt(mesh.vertices.length);
			for (Point3 p : mesh.vertices) {
				out.writeDouble(p.x);
				out.writeDouble(p.y);
				out.writeDouble(p.z);
			}
			List<TagSet> faces = new ArrayList<>();
			for (FaceGroup group : mesh.faceGroups)
				faces.addAll(group.faces);
			out.writeInt(faces.size());
			for (TagSet face : faces) {
				out.writeInt(face.tags.size());
				for (int index : face.tags)
					out.writeInt(index);
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean load(DataInputStream in, String mark, String delimiter) {
		try {
			mesh.vertices = new Point3[in.readInt()];
			for (int i = 0; i < mesh.vertices.length; i++)
				mesh.vertices[i] = new Point3(in.readDouble(), in.readDouble(), in.readDouble());
			FaceGroup group = new FaceGroup("");
			for (int f = in.readInt(); f > 0; f--) {
				TagSet face = new TagSet();
				for (int n = in.readInt(); n > 0; n--)
					face.addTag(in.readInt());
				group.addFace(face);
			}
			mesh.faceGroups = new ArrayList<>(List.of(group));
			update();
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** The distance of (x, y, z) from the box around the mesh. */
	@Override
	public double distanceTo(double x, double y, double z) {
		Block b = BoundingBox.toBlock(getBounds());
		if (b == null)
			return Double.POSITIVE_INFINITY;
		Location min = b.getMin(), max = b.getMax();
		double dx = Math.max(0, Math.max(min.x - x, x - max.x)), dy = Math.max(0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** Whether the box overlaps the box around the mesh. */
	@Override
	public boolean intersects(BoundingBox box) {
		Block a = BoundingBox.toBlock(getBounds()), b = BoundingBox.toBlock(box);
		if (a == null || b == null)
			return false;
		Location amin = a.getMin(), amax = a.getMax(), bmin = b.getMin(), bmax = b.getMax();
		return amin.x <= bmax.x && bmin.x <= amax.x && amin.y <= bmax.y && bmin.y <= amax.y && amin.z <= bmax.z && bmin.z <= amax.z;
	}
}
