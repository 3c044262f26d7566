package unnamed;

import org.jogamp.java3d.BranchGroup;

/** Where a scene item stands in a view's scene graph: the branch group showing it. */
public class SceneBinding {

	public final SceneItem item;
	public final BranchGroup branch;
	/** The view the branch group shows the item in (null: any). */
	public Node5 view;
	private Object userData;

	public SceneBinding(SceneItem item, BranchGroup branch) {
		this.item = item;
		this.branch = branch;
	}

	/** What the item keeps with its branch group (e.g. its shapes by name). */
	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
