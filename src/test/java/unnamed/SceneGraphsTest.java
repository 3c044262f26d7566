package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;

/** User data is looked up the Java3D tree; a child branch is found by its name. */
class SceneGraphsTest {

	@Test
	void userDataIsFoundUpTheTree() {
		Item2 element = new Item2("wall", null);
		BranchGroup owner = new BranchGroup();
		owner.setUserData(element);
		TransformGroup tg = new TransformGroup();
		BranchGroup named = new BranchGroup();
		named.setUserData("marker");
		Shape3D shape = new Shape3D();
		tg.addChild(named);
		tg.addChild(shape);
		owner.addChild(tg);

		assertSame(element, SceneGraphs.findTypedUserData(shape));
		assertSame(element, SceneGraphs.findUserData(shape));
		assertSame(named, SceneGraphs.findChildByName("marker", tg));
		assertNull(SceneGraphs.findChildByName("other", tg));
		assertNull(SceneGraphs.findTypedUserData(new Shape3D()));
	}
}
