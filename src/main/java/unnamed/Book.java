package unnamed;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Transform;

/** An object of the model that the forms edit: an item, a group or a view. */
public interface Book {

	/** The key of the object's placement among its properties (see {@link #getProperties()}). */
	String MATRIX_KEY = "matrix";

	/** Adds the object's menu entries to {@code menu}, for {@code target}. */
	void populate(ItemGroup menu, Object target);

	String getName();

	/** The object's name written in {@code format} ({@link String#format}; null: the plain name). */
	default String formatName(String format) {
		return format == null ? getName() : String.format(format, getName());
	}

	/** The object's own placement: by default it has none, the identity. */
	default ClMatrix getMatrix() {
		ClMatrix m = new ClMatrix();
		m.setIdentity();
		return m;
	}

	/** The object's placement in the scene: by default its own. */
	default ClMatrix getGlobalMatrix() {
		return getMatrix();
	}

	/** The object's properties: by default a copy of its placement, under {@link #MATRIX_KEY}. */
	default PropertyStore getProperties() {
		PropertyStore store = new PropertyStore();
		store.put(MATRIX_KEY, new ClMatrix(getMatrix()));
		return store;
	}

	/** The block the object takes up: by default the point of its placement in the scene. */
	default Block getBlock() {
		ClMatrix m = getGlobalMatrix();
		Block block = new Block();
		block.include(m.m03, m.m13, m.m23);
		return block;
	}

	/** Brings the object's placement up to date around {@code origin}: a placement of its matrix alone already is. */
	default void updatePosition(Point3 origin) {
	}

	/**
	 * Places the object at {@code transform} times the placement kept in {@code saved} (see {@link #getProperties()});
	 * the flags are passed on to the change notification. By default the object has no placement to set.
	 */
	default void applyTransform(Transform transform, PropertyStore saved, boolean notify, boolean undoable,
			boolean children, boolean refresh) {
	}
}
