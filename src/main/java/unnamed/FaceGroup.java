package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A named group of mesh faces; each face is a {@link TagSet} of vertex (tags) and normal (flags) indices. */
public class FaceGroup {

	public final String name;
	public final List<TagSet> faces = new ArrayList<>();

	public FaceGroup(String name) {
		this.name = name;
	}

	public void addFace(TagSet face) {
		faces.add(face);
	}
}
