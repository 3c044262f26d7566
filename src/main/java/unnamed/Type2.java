package unnamed;

/** The type of a view's images: their projection and whether they are the faces of a cube map. */
public class Type2 {
	private final ProjectionType projection;
	private final boolean cubemap;

	public Type2(ProjectionType projection, boolean cubemap) {
		this.projection = projection;
		this.cubemap = cubemap;
	}

	public Type2(Type2 other) {
		this(other.projection, other.cubemap);
	}

	/** Writes the type: the projection's number (-1 for none), the cube-map flag and the number of faces; returns the bytes written (7). */
	public int write(java.io.DataOutputStream out) throws java.io.IOException {
		out.writeInt(projection == null ? -1 : projection.ordinal());
		out.writeBoolean(cubemap);
		out.writeShort(cubemap ? 6 : 1);
		return 7;
	}

	/** Reads a type written by {@link #write}; null when the record is not one. */
	public static Type2 read(ByteStreamReader in) throws java.io.IOException {
		int p = in.readInt();
		boolean cube = in.readBoolean();
		int faces = in.readShort();
		if (p >= ProjectionType.values().length || faces != (cube ? 6 : 1))
			return null;
		return new Type2(p < 0 ? null : ProjectionType.values()[p], cube);
	}

	public ProjectionType getProjection() {
		return projection;
	}

	public boolean isCubemap() {
		return cubemap;
	}

	/** A type is valid when it names a projection or cube map. */
	public boolean isValid() {
		return projection != null || cubemap;
	}
}
