package unnamed;

import geometry.ClMatrix;

/** The scene of a session: the reference frame its items are attached in (null: none), and their refreshing. */
public class SceneReference {

	private ClMatrix reference;

	public ClMatrix getReference() {
		return reference;
	}

	/** Tells the views that {@code object} was moved. */
	public void refresh(SceneObject2 object) {
		object.fireChange(ChangeKind.MATRIX_MODIFIED, true);
	}

	/** Attaches {@code item} to the frame {@code reference}, adding it to {@code group} when one is given. */
	public void attachItem(Item item, ClMatrix reference, Group2 group) {
		item.attachTo(reference, true, true);
		if (group != null)
			group.addItem(item);
	}

	/** Attaches each item of {@code group} to the frame {@code reference}. */
	public void attachGroup(Group2 group, ClMatrix reference) {
		for (Item item : group.getItems())
			attachItem(item, reference, null);
	}
}
