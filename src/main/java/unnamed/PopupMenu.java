package unnamed;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class PopupMenu {

	private ContextMenuProvider provider = null;
	private ContextHolder context;

	/**
	 * Creates a new {@link PopupMenu} that will get it's content from {@code provider}.
	 * 
	 * @deprecated
	 *    The context object is ignored.
	 */
	@Deprecated
	public PopupMenu(ContextMenuProvider provider, Object context) {
		this(provider, new ContextHolder(context));
	}

	/**
	 * Creates a new {@link PopupMenu} that will get it's content from {@code provider}.<br/>
	 * The specified {@code context} is passed to the provider when the default action is invoked.
	 * 
	 * @deprecated
	 *    The context holder ignores its context object.
	 */
	@Deprecated
	public PopupMenu(ContextMenuProvider provider, ContextHolder context) {
		this.provider = provider;
		this.context = context;
	}

	public PopupMenu(ContextMenuProvider provider) {
		this(provider, new ContextHolder(null));
	}

	public PopupMenu(MenuEntry... items) {
		this(ContextMenuProvider.of(items), new ContextHolder(null));
	}	

	public PopupMenu(Collection<MenuEntry> items) {
		this(ContextMenuProvider.ofCollection(items), new ContextHolder(null));
	}	


	/**
	 * Creates a JPopupMenu for the parent component at the given mouse coordinates.<br/>
	 * All items from the provider will be added to this menu.
	 * 
	 * @param x   The mouse x coordinate
	 * @param y   The mouse y coordinate
	 * @return    The popup menu object.
	 */
	public JPopupMenu createPopupMenu(Component parent, int x, int y) {
		ItemGroup rootGroup = collectItems(parent);
		return Device.createPopup(rootGroup, parent, x, y);
	}

	/**
	 * Collect all non-null items from the provider and wrap them in a single node.
	 */
	private ItemGroup collectItems(Component parent) {
		ItemGroup result = new ItemGroup();
		result.setEnabled(false);
		Collection<MenuEntry> items = this.provider.items(parent);
		if(CollectionUtil.isEmpty(items)) { 
			return result;
		} else {
			for(MenuEntry item : items) {
				if(item != null) {
					result.addItem(item);
				}
			}
		}
		return result;
	}

	/**
	 * Executes the action of the first menu item that is enabled and visible.
	 */
	public void invokeDefault() {
		runEnabledAction(context);
	}

	/**
	 * Same as {@link #invokeDefault()} but passes a custom context object to the provider.
	 * 
	 * @param context
	 *        The context object that should be passed to the provider.
	 */
	public void runEnabledAction(Object context) {
		int flags = getFlagOffset();
		Collection<MenuEntry> items = provider.items(context);
		if(CollectionUtil.isEmpty(items)) return;

		MenuEntry actionItem = null;
		for(MenuEntry currentItem : items) {
			if(currentItem.isEnabled() && currentItem.isVisible()) {
				if(actionItem == null) {
					actionItem = currentItem;
					if(flags == 0) continue;
				}
				if(FeatureFlags.isDebugEnabled()) 
					Log.logger.warn(MessageFormat.format(PopupMenu.warnFormat, provider));
			}

		}
		Runnable action = Optional.ofNullable(actionItem).map(MenuEntry::getAction).orElse(CollectionUtil.NO_OP);
		action.run();
	}
	/**
	 * Decodes the obfuscated message format.
	 */
	private static final String warnFormat;
	static {
		if(getState() == 0) {
			setState(24);
		}
			char[] cs = "".toCharArray();
			int l = cs.length;
			int p = 0;
			// a string of length 0 or 1 is decoded once before the bounds check
			boolean b0 = true;
			while(true){
				if(b0 && l <= p){
					String r = new String(cs).intern();
					warnFormat = r;
					break;
				}
				char offset;
				int c0 = 35;
				switch(p%7){
				case 0:
					offset = 43;
					break;

				case 1:
					offset = 28;
					break;

				case 2:
					offset = 76;
					break;

				case 3:
					offset = 86;
					break;

				case 4:
					offset = 102;
					break;

				case 5:
					offset = 59;
					break;

				default:
					offset = 92;
				}
				cs[p] = (char)(cs[p] ^ c0 ^ offset);
				p++;
				b0 = true;
			}
	}

	/**
	 * Create a new {@link ActionItem} with the given label, icon and child items.
	 * 
	 * @param label
	 *        The text that should be displayed 
	 * @param icon
	 *        An icon that should be displayed in the menu (may be null)
	 * @param action
	 *        The items to add to the created item.
	 * @return The created entity
	 */
	public static ActionItem newItem(Messages label, Icon icon, MenuEntry... action) {
		return new ActionItem(label, icon).addItems(action);
	}

	/**
	 * Create a new {@link ActionItem} with the given label, icon and child items.
	 * 
	 * @param label
	 *        The text that should be displayed 
	 * @param icon
	 *        A path to the icon that should be displayed in the menu (may be null)
	 * @param action
	 *        The items to add to the created item.
	 * @return The created entity
	 */
	public static ActionItem newItem(Messages label, String icon, MenuEntry... action) {
		return new ActionItem(label, icon).addItems(action);
	}

	/**
	 * Create a new {@link Separator}.
	 * 
	 * @return The created entity
	 */
	public static Separator newSubmenu() {
		return new Separator();
	}

	public static void setState(int i) {
		state = i;		
	}

	public static int getState() {
		return state;
	}

	private static int state;

	public static int getFlagOffset(){
		if(getState()==0) return 67;
		else return 0;
	} 
}
