package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

import geometry.Transform;

/** What a view highlights: a set of branch groups, drawn with a highlight transform (none: as they are). */
public class Highlighter {

	private final Set<BranchGroup> highlighted = new HashSet<>();
	private Transform transform;

	/** Highlights {@code groups} (only them) with {@code transform}. */
	public void highlight(Collection<BranchGroup> groups, Transform transform) {
		highlighted.clear();
		highlighted.addAll(groups);
		this.transform = transform;
	}

	public Set<BranchGroup> getHighlighted() {
		return highlighted;
	}

	public Transform getTransform() {
		return transform;
	}
}
