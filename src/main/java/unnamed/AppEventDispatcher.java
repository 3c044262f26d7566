package unnamed;

/** The group browser's side of the view menus: fires its locate event for the object the menu is for. */
public interface AppEventDispatcher {

	void fire();
}
