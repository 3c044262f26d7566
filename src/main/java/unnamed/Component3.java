package unnamed;

import java.util.List;

import javax.swing.AbstractButton;

/**
 * A component made by a {@link ComponentFactory}: the factory names it and then finishes it. The notification
 * center lists such components as items: each has an index there, a kind, a title and body, tags to filter by,
 * and a view per {@link DisplayMode}.
 */
public interface Component3 {

	/** Sets the item's index in the notification list (negative: none yet). */
	void setSelectedIndex(int index);

	/** The item's index in the notification list, -1 when it has none. */
	int getSelectedIndex();

	ItemKind getMessageType();

	void setDescription(String title, String description);

	void setBody(String body);

	void setTitle(String title);

	String getTitle();

	/** The item's view, set up for {@code mode}. */
	java.awt.Component applyState(DisplayMode mode);

	void refresh();

	AbstractButton getPrimaryButton();

	/** The tags the notification list filters the item by. */
	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	MultiValueStore getInfo();

	/** Called when the item is taken off the list. */
	void onRemoved();

	/** Shows {@code text} as the item's body. */
	default void showText(String text) {
		setBody(text);
	}

	/** Sets the component's name; components without one keep none. */
	default void setName(String name) {
	}

	/** Completes the component once it is set up; plain components have nothing left to do. */
	default void finish() {
	}

	/** Completes the component once its task has ended ({@code success}: whether it succeeded). */
	default void finish(boolean success) {
		finish();
	}
}
