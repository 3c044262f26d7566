package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The scene graph node showing an item; the item is its user data. */
public class RenderNode extends BranchGroup {

	public RenderNode(Item item) {
		setUserData(item);
		setCapability(ALLOW_DETACH);
	}
}
