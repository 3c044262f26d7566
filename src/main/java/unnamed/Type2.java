package unnamed;

/** The type of a view's images: their projection and whether they are the faces of a cube map. */
public class Type2 {
	private final ProjectionType projection;
	private final boolean cubemap;

	public Type2(ProjectionType projection, boolean cubemap) {
		this.projection = projection;
		this.cubemap = cubemap;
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
