package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

/**
 * Utility class for scene graph processing.
 */
public class SceneGraphs {

	/**
	 * Find a branch group from a transform group by searching its children for user data
	 * that matches a name. Note that user data of the target <b>must</b> be
	 * a string object which will be compared using {@link String#equals}
	 * 
	 * @param name
	 *            the name to match.
	 * @param tg
	 *            the TransformGroup.
	 * @return the BranchGroup that matches the name, or null.
	 */
	public static BranchGroup findChildByName(final String name, final TransformGroup tg) {
		if (tg == null) {
			return null;
		}

		for (int i = 0; i < tg.numChildren(); i++) {
			final Node node = tg.getChild(i);
			final Object object = node.getUserData();
			if (object != null && object instanceof String && ((String)object).equals(name)) {
				return (BranchGroup)node;
			}
		}

		return null;
	}


	// returns the first user data found on the node or its ancestors
	public static Object findUserData ( Node node ) {
		if (node == null) {
			return null;
		}

		for (Node n = node; n != null; n = n.getParent()) {
			if (n.getUserData() != null)
				return n.getUserData();
		}
		return null;
	}

	
	public static @Nullable Item2 findTypedUserData(@Nullable Node node) {
		if (node == null) {
			return null;
		}

		for (Node n = node; n != null; n = n.getParent()) {
			Object data = n.getUserData();
			if (data instanceof Item2) {
				return (Item2) data;
			} 
		}
		return null;
	}


}
