/*
 * Builds the context-menu entries offered for a scene element: one submenu for each ViewAction
 * other than UNKNOWN, filled by running one ViewActionMenu for each target LayerType into a shared
 * list. Each record holds a target view, an action, the list it appends to, the element, the
 * source component and an excluded flag that shouldSkip derives from the view the request came
 * from. execute picks a helper by action, then by view, and the helper appends MenuItem entries.
 * Those entries' runnables act on the element through AppContext4.current() only when they are
 * invoked. All lists passed in are mutated, so they must be mutable.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * The excluded component is handed unchanged to each MenuItem built here as its second constructor
 * argument, except in the node choices, which set that argument themselves.
 */
public record ViewActionMenu(
	LayerType view,
	ViewAction action,
	List<MenuEntry> entries,
	SceneObject2 element,
	java.awt.Component component,
	boolean excluded
) {
	/**
	 * Menu labels and tooltips are read from fixed slots of this 36-entry table, so changing the
	 * table's layout means updating every index used below.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the packed string table: two blocks of length-prefixed parts, each XOR-masked
		String[] strings = new String[36];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '%';
		int pos = -1;
		int key = 120;
		boolean secondBlock = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 33;
						break;
				}
				// The character mask mixes the block key with a value that cycles every seven
				// characters by position.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// After a part, the next character is taken as the length prefix of the following
			// part.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// When the first block is used up, the same loop runs once more over the second block
			// with its own key and starting length.
			secondBlock = true;
			packed = "";
			packedLength = packed.length();
			partLength = '#';
			pos = -1;
			key = 84;
		}
		// Some slots are then assigned fixed labels, overwriting the decoded value; other slots
		// keep whatever the loop or the fill left.
		strings[0] = "Panorama";
		strings[2] = "3D view";
		strings[5] = "Group browser";
		strings[6] = "Last node";
		strings[7] = "Panorama";
		strings[8] = "Last node";
		strings[10] = "Whole line";
		strings[13] = "Whole line";
		strings[14] = "3D view";
		strings[15] = "First node";
		strings[16] = "Panorama";
		strings[17] = "Panorama";
		strings[18] = "First node";
		strings[19] = "All views";
		strings[20] = "Map";
		strings[25] = "3D view";
		strings[26] = "All views";
		strings[27] = "3D view";
		strings[28] = "Map";
		strings[30] = "All views";
		strings[31] = "Map";
		strings[34] = "All views";
		STRINGS = strings;
	}

	/**
	 * The component is not checked, since buildEntries passes null when the request did not come
	 * from a Component.
	 */
	public ViewActionMenu {
		Objects.requireNonNull(view);
		Objects.requireNonNull(action);
		Objects.requireNonNull(entries);
		Objects.requireNonNull(element);
	}

	public ViewActionMenu(LayerType eView, ViewAction eAction, List<MenuEntry> entries, SceneObject2 element,
		java.awt.Component comp, LayerType eFromView) {
		// The argument order differs here: shouldSkip takes the action first, then the target
		// view, then the source view.
		this(eView, eAction, entries, element, comp, shouldSkip(eAction, eView, eFromView));
	}

	/**
	 * Returns true when an entry was appended and false when nothing was added; any action without
	 * a case is logged with its value and adds nothing.
	 */
	public boolean execute() {
		return switch (action) {
			case LOCATE -> locateAction();
			case SHOW -> showAction();
			case HIDE -> hideAction();
			case ISOLATE -> isolateAction();
			default -> {
				Log.LOGGER.debug(STRINGS[32], action);
				yield false;
			}
		};
	}

	private boolean locateAction() {
		return switch (view) {
			case POV -> locatePov();
			// The top view's result comes entirely from SurfaceRenderer, which receives the same
			// output list and excluded flag.
			case TOP_VIEW -> SurfaceRenderer.addSurfaceTask(element, excluded, entries);
			case VIEW3D -> locateIn3d();
			case GROUP_BROWSER -> locateInGroup();
			case ALL -> locateAll();
			default -> false;
		};
	}

	/**
	 * GROUP_BROWSER has no case in show, hide or isolate, so those actions never add a
	 * group-browser entry; the 3D entry needs the app to be ready, and the short-circuit skips
	 * addItem otherwise.
	 */
	private boolean showAction() {
		return switch (view) {
			case POV -> addItem(STRINGS[16], STRINGS[3], () -> element().focusTop(true, true));
			case TOP_VIEW -> addItem(STRINGS[20], STRINGS[22], () -> element().focusFront(true, true));
			case VIEW3D -> getApp().isReady() &&
				addItem(STRINGS[25], STRINGS[1],
					() -> element().focusSide(true, true));
			case ALL -> addItem(STRINGS[26], STRINGS[3], () -> element().focusAll(true, true));
			default -> false;
		};
	}
	/**
	 * Mirrors showAction with the same focus methods, but passes false as the first argument.
	 */
	private boolean hideAction() {
		return switch (view) {
			case POV -> addItem(STRINGS[0], STRINGS[9], () -> element().focusTop(false, true));
			case TOP_VIEW -> addItem(STRINGS[28], STRINGS[21], () -> element().focusFront(false, true));
			case VIEW3D -> getApp().isReady() &&
				addItem(STRINGS[14], STRINGS[35],
					() -> element().focusSide(false, true));
			case ALL -> addItem(STRINGS[34], STRINGS[29], () -> element().focusAll(false, true));
			default -> false;
		};
	}

	private boolean isolateAction() {
		return switch (view) {
			case POV -> addItem(STRINGS[7], STRINGS[24], () -> element.setDrawState(DrawState.DRAWN, true));
			case TOP_VIEW -> addItem(STRINGS[31], STRINGS[3], () -> element.setDrawState(DrawState.DRAWN_IN_MAP, true));
			case VIEW3D -> getApp().isReady() &&
				addItem(STRINGS[27], STRINGS[3], () -> element.setDrawState(DrawState.DRAWN_IN_3D, true));
			// The ALL entry sets all three draw states, in order, when it runs.
			case ALL -> addItem(STRINGS[19], STRINGS[3],
				() -> {
					element.setDrawState(DrawState.DRAWN, true);
					element.setDrawState(DrawState.DRAWN_IN_MAP, true);
					element.setDrawState(DrawState.DRAWN_IN_3D, true);
				});
			default -> false;
		};
	}

	/**
	 * Needs both a view panel and a ready app. Item elements go through addForElement, so open
	 * polylines get a node submenu; any other element gets one entry that locates it with a null
	 * location. The cast through Object lets the instanceof compile between the two types.
	 */
	private boolean locateIn3d() {
		WalkViewPanel walk = getApp().getViewPanel();
		if (walk != null && getApp().isReady()) {
			String label = STRINGS[2];
			String tooltip = STRINGS[12];
			if ((Object) element instanceof Item) {
				return addForElement((Item) (Object) element, entries, tooltip, label, excluded);
			} else {
				return addItem(label, tooltip, () -> getApp().performAction(element, walk, null));
			}
		}
		return false;
	}

	private boolean locateInGroup() {
		AppEventDispatcher dispatcher = getApp().getEventDispatcher();
		// Compares by reference, so no group-browser entry is offered when the request came from
		// the dispatcher itself.
		if (dispatcher != null && dispatcher != component) {
			return addItem(STRINGS[5], STRINGS[33], dispatcher::fire);
		}
		return false;
	}

	/**
	 * Unlike locateIn3d, readiness is checked when the entry runs, not when it is built; the
	 * info-layer locate and focusSelected run in either case.
	 */
	private boolean locateAll() {
		return addItem(STRINGS[30], STRINGS[4], () -> {
			WalkViewPanel walk = getApp().getViewPanel();
			if (walk != null && getApp().isReady()) {
				getApp().performAction(element, walk, null);
			}
			getApp().performAction(element, null, false, LocateMode.INFO_LAYER);
			element.focusSelected();
		});
	}

	@Deprecated
	private static AppContext4 getApp() {
		return AppContext4.current();
	}

	/**
	 * Always returns true, so callers that delegate here always report an entry as added.
	 */
	private boolean addItem(@NonNull String label, @Nullable String tooltip, @Nullable Runnable runnable) {
		MenuItem item = new MenuItem(new Messages(label), excluded, tooltip, runnable);
		entries().add(item);
		return true;
	}

	static boolean runAction(@NonNull ViewActionMenu fm) {
		return fm.execute();
	}

	/**
	 * A Component source sets both the base view and the component used for reference checks;
	 * otherwise the app's default view is used and the component stays null. The five runs per
	 * action append in fixed order, which becomes the submenu order. A submenu is added only if it
	 * got choices. The separator is always appended, and the return value says whether any submenu
	 * was added.
	 */
	public static boolean buildEntries(@NonNull List<MenuEntry> entries, @NonNull SceneObject2 element,
		@Nullable Object r) {
		java.awt.Component component = null;
		LayerType baseView;
		if (r instanceof java.awt.Component) {
			component = (java.awt.Component) r;
			baseView = ViewActionSupport.viewOf(component);
		} else
			baseView = ViewActionSupport.defaultView(getApp().getDefaultView());

		boolean containsEntries = false;
		for (ViewAction action : ViewAction.values()) {
			if (action == ViewAction.UNKNOWN) {
				continue;
			}
			ActionItem popup = PopupMenuBuilder.newItem(action.getLabel(), action.getDescription());
			List<MenuEntry> choices = new ArrayList<>();
			runAction(new ViewActionMenu(LayerType.POV, action, choices, element, component, baseView));
			runAction(new ViewActionMenu(LayerType.TOP_VIEW, action, choices, element, component, baseView));
			runAction(new ViewActionMenu(LayerType.VIEW3D, action, choices, element, component, baseView));
			runAction(new ViewActionMenu(LayerType.GROUP_BROWSER, action, choices, element, component, baseView));
			runAction(new ViewActionMenu(LayerType.ALL, action, choices, element, component, baseView));
			if (action == ViewAction.LOCATE) {
				ViewActionSupport.addLocateEntries(choices, element, component);
				((MenuEntry) popup).setSelected(true);
			}
			if (!choices.isEmpty()) {
				popup.setChildren(choices);
				entries.add(popup);
				containsEntries = true;
			}
		}
		entries.add(new Separator());
		return containsEntries;
	}

	/**
	 * Example: LOCATE gives pov true, so only POV is excluded. SHOW from GROUP_BROWSER gives grp
	 * true, pov false, so only ALL is excluded. SHOW from TOP_VIEW leaves both flags false, so
	 * only TOP_VIEW (view equals fromView) is excluded.
	 */
	public static boolean shouldSkip(ViewAction action, LayerType view, LayerType fromView) {

		boolean isLocate = action == ViewAction.LOCATE;
		boolean grp = !isLocate && fromView == LayerType.GROUP_BROWSER;
		boolean pov = isLocate || !grp && fromView == LayerType.POV;

		return switch (view) {
			case POV -> pov;
			case TOP_VIEW, VIEW3D -> fromView == view && !pov && !grp;
			case GROUP_BROWSER -> false;
			case ALL -> grp;
			default -> false;
		};
	}

	/**
	 * The context is captured when the entries are built. The method returns false only without a
	 * view panel. An open polyline gets a submenu, which is not appended when isHandled reports
	 * true; closed polylines and other items get a single entry.
	 */
	protected static boolean addForElement(@NonNull Item item, @NonNull List<MenuEntry> entries, String tooltip, String label, boolean excluded) {
		AppContext4 app = getApp();
		WalkViewPanel walk = app.getViewPanel();
		if (walk == null)
			return false;
		if (item instanceof PolylineShape nOdes && !nOdes.isClosed()) {
			ActionItem menu = PopupMenuBuilder.newItem(new Messages(label), tooltip);
			addNodeChoices(nOdes, walk, menu);
			if (menu.isHandled()) {
				return true;
			}
			entries.add(menu);
			return true;
		} else {
			Runnable task = () -> app.performAction(item, walk, null);
			entries.add(new MenuItem(new Messages(label), excluded, tooltip, task));
		}
		return true;
	}

	/**
	 * With fewer than two vertices the menu is left without children. The vertices must be Tuple3f
	 * for the casts to pass. The whole-line entry gets true as its MenuItem flag, the end-node
	 * entries get false.
	 */
	protected static void addNodeChoices(@NonNull PolylineShape n, @Nullable WalkViewPanel walk, @NonNull ActionItem menu) {
		List<?> vertices = n.getVertices(false);
		if (CollectionUtil.isEmpty(vertices) || vertices.size() < 2) {
			return;
		}
		List<MenuEntry> choices = new ArrayList<>();
		AppContext4 app = getApp();
		String grp = STRINGS[23];
		choices.add(new MenuItem(new Messages(STRINGS[10]), true, grp,
			() -> app.performAction(n, walk, null)));
		App.Location first = new App.Location((Tuple3f) vertices.get(0));
		choices.add(new MenuItem(new Messages(STRINGS[18]), false,
			grp, () -> app.performAction(n, walk, first)));
		App.Location last = new App.Location((Tuple3f) vertices.get(vertices.size() - 1));
		choices.add(new MenuItem(new Messages(STRINGS[8]), false,
			grp, () -> app.performAction(n, walk, last)));
		menu.setChildren(choices);
	}

	/**
	 * Non-Item elements get a single info-layer locate entry with a null location.
	 */
	protected boolean locatePov() {
		String label = STRINGS[17];
		String tooltip = STRINGS[4];
		if ((Object) element instanceof Item) {
			return addElementItem((Item) (Object) element, entries, label, tooltip, excluded);
		} else {
			return addItem(label, tooltip, () -> getApp().performAction(element, null, false, LocateMode.INFO_LAYER));
		}
	}

	/**
	 * No view panel is needed here, unlike addForElement. For an open polyline the result of
	 * addNodeItems is returned, so false means nothing was appended.
	 */
	protected static boolean addElementItem(Item item, List<MenuEntry> items, String label, String tooltip, boolean excluded) {
		AppContext4 app = getApp();
		if (item instanceof PolylineShape nOdes && !nOdes.isClosed()) {
			return addNodeItems(nOdes, items, PopupMenuBuilder.newItem(new Messages(label), tooltip));
		} else {
			Runnable task = () -> app.performAction(item, null, false, LocateMode.INFO_LAYER);
			items.add(new MenuItem(new Messages(label), excluded, tooltip, task));
		}
		return true;
	}

	/**
	 * Unlike addNodeChoices, the menu is appended here, but only when there are at least two
	 * vertices; each entry passes its location as the second performAction argument in info-layer
	 * mode.
	 */
	protected static boolean addNodeItems(PolylineShape n, List<MenuEntry> items, ActionItem menu) {
		List<?> vertices = n.getVertices(false);
		if (CollectionUtil.isEmpty(vertices) || vertices.size() < 2) {
			return false;
		}
		AppContext4 app = getApp();
		List<MenuEntry> choices = new ArrayList<>();
		((MenuEntry) menu).setSelected(true);
		String group = STRINGS[11];
		choices.add(new MenuItem(new Messages(STRINGS[13]), true, group,
				() -> app.performAction(n, null, false, LocateMode.INFO_LAYER)));
		App.Location first = new App.Location((Tuple3f) vertices.get(0));
		choices.add(new MenuItem(new Messages(STRINGS[15]), false,
			group, () -> app.performAction(n, first, false, LocateMode.INFO_LAYER)));
		App.Location last = new App.Location((Tuple3f) vertices.get(vertices.size() - 1));
		choices.add(new MenuItem(new Messages(STRINGS[6]), false,
			group, () -> app.performAction(n, last, false, LocateMode.INFO_LAYER)));
		menu.setChildren(choices);
		items.add(menu);
		return true;
	}
}
