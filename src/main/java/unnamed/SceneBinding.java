package unnamed;

import org.jogamp.java3d.BranchGroup;

/** Where a scene item stands in a view's scene graph: the branch group showing it. */
public class SceneBinding {

	public final SceneItem item;
	public final BranchGroup branch;

	public SceneBinding(SceneItem item, BranchGroup branch) {
		this.item = item;
		this.branch = branch;
	}
}
