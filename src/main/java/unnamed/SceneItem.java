package unnamed;

import org.jogamp.java3d.BranchGroup;

/** Something a scene view can show: it builds the branch group that shows it. */
public interface SceneItem {

	BranchGroup createBranchGroup(Constraint constraint);
}
