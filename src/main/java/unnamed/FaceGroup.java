package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of mesh faces; each face is a {@link TagSet} of vertex (tags) and normal (flags) indices. */
public class FaceGroup {

	public String name;
	public final List<TagSet> faces = new ArrayList<>();
	private boolean smoothing;

	public FaceGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Whether the normals are smoothed across the faces of the group. */
	public boolean isSmoothing() {
		return smoothing;
	}

	public void setSmoothing(boolean smoothing) {
		this.smoothing = smoothing;
	}

	public int getFaceCount() {
		return faces.size();
	}

	public void addFace(TagSet face) {
		faces.add(face);
	}
}
