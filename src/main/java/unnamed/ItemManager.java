/*
 * Keeps an ordered list of items, each looked up by the identity of its model, and reports every
 * add, modify and remove to registered EntryListener instances. Most list changes go through
 * changeItem, which picks between addInternal and removeInternal, fires the matching event and
 * then validates against session sources and point-of-view panels. load must run first: it binds
 * to the current AppContext4, and loadByName, getSourceItems and validateViews stay inert until it
 * has. Per-account ItemState positions are kept in a separate map that reset does not clear.
 * Subclasses supply the view, the property name and how items are applied to a panel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

public abstract class ItemManager
{
	/**
	 * Null until load finds a current context, and set back to null by reset.
	 */
	protected AppContext4 appState;
	protected List<Element2> items;
	/**
	 * Per-account placement state filled by updateItemState; reset and clearList leave it
	 * untouched.
	 */
	protected Map<Account, ItemState> itemStates;
	protected GroupOwner view;
	protected LoadState state;
	private final javax.swing.event.EventListenerList listenerList;
	public static final String LABEL;
	/**
	 * When set, applyToViews sends work only to this panel and ignores the panels it was given.
	 */
	protected PovPanel forcedSource;
	private static Counter[] hooks;
	private static final String[] TEXTS;

	static {
		// Seven slots, each pre-filled so a slot left undecoded is never null.
		final String[] texts = new String[7];
		java.util.Arrays.fill(texts, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		setHooks((Counter[]) null);
		int chunkLength = 9;
		int offset = -1;
		int key = 85;
		boolean lastBlock = false;
		// the texts are stored as length-prefixed chunks in two encoded blocks
		while (encodedLength > 0) {
			offset++;
			final String chunk = encoded.substring(offset, offset + chunkLength);
			texts[count++] = decode(chunk, key);
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 4;
			offset = -1;
			key = 18;
			lastBlock = true;
		}
		TEXTS = texts;
		LABEL = TEXTS[3];
	}

	// each character is XORed with the block key and a mask that repeats every seven positions
	private static String decode(final String chunk, final int key) {
		final char[] chars = chunk.toCharArray();
		int position = 0;
		do {
			final int mask;
			switch (position % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 53;
					break;
			}
			// Each character is XORed with key ^ mask. Because XOR undoes itself, running the same
			// chunk through twice with the same key gives back the input.
			chars[position] = (char) (chars[position] ^ (key ^ mask));
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}
	
	public List<Element2> getItems() {
		return this.items;
	}
	
	/**
	 * The map is keyed by Account, so a lookup with this key finds an entry only if it equals a
	 * stored account.
	 */
	public ItemState getItemState(final Transforms key) {
		return this.itemStates.get(key);
	}
	
	protected GroupOwner getView() {
		// A view made here is not stored, so each call builds a new one while the field is null.
		return (this.view == null) ? this.createView() : this.view;
	}
	
	public abstract GroupOwner createView();
	
	public LoadState getState() {
		return this.state;
	}
	
	protected ItemManager() {
		this.items = new ArrayList<Element2>();
		this.itemStates = new HashMap<Account, ItemState>();
		this.state = LoadState.UNACTIVATED;
		this.listenerList = new javax.swing.event.EventListenerList();
		this.resetState();
	}
	
	/**
	 * Synchronized, so only one thread at a time runs the state change below.
	 */
	public synchronized boolean load() {
		if (this.state == LoadState.IN_PROGRESS) {
			// another load is running; wait briefly instead of loading again
			try {
				// Returns success after the pause without checking whether the other load
				// finished.
				Thread.sleep(100L);
				return true;
			}
			catch (InterruptedException e) {
				Log.logger.error(Log.describe(e));
				return false;
			}
		}
		this.state = LoadState.IN_PROGRESS;
		this.resetState();
		this.appState = AppContext4.current();
		// Without a current context the manager records NOAPPSTATE and registers no listeners, but
		// the call still reports success.
		if (this.appState == null) {
			this.state = LoadState.NOAPPSTATE;
			return true;
		}
		this.registerListeners();
		this.state = LoadState.READY;
		return true;
	}
	
	/**
	 * Each call adds another binding and session subscriber pointing at this manager.
	 */
	public void registerListeners() {
		if (this.appState == null) {
			return;
		}
		this.appState.addBinding(new Binding3(this));
		Session2.getInstance().subscribe(new Subscriber(this));
	}
	
	public <T extends EventListener> void addListener(final Class<T> type, final T listener) {
		this.listenerList.add(type, listener);
	}
	
	public <T extends EventListener> void removeListener(final Class<T> type, final T listener) {
		this.listenerList.remove(type, listener);
	}
	
	public <T extends EventListener> EventListener[] getListeners(final Class<T> type) {
		return this.listenerList.getListeners(type);
	}
	
	/**
	 * Builds a fresh list each call, keeping only items whose isReady is true, in list order.
	 */
	public List<Element2> getActiveItems() {
		final List<Element2> activeItems = new ArrayList<Element2>();
		final Iterator<Element2> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			final Element2 item = iterator.next();
			if (item.isReady()) {
				activeItems.add(item);
			}
		}
		return activeItems;
	}
	
	public boolean addItem(final Element2 item) {
		// Matching is by model identity (see findByKey), so an equal but distinct model counts as
		// a new item.
		final Element2 existing = this.findByKey(item.getModel());
		if (existing != null) {
			// A failed state copy is only logged, and the existing item is still reported as
			// modified.
			if (!existing.copyStateFrom(item)) {
				Log.logger.error(new StringBuilder(ItemManager.TEXTS[1]).append(item.getModel()).toString());
			}
			return this.changeItem(existing, ChangeKind2.MODIFY);
		}
		return this.changeItem(item, ChangeKind2.ADD);
	}
	
	public boolean removeByKey(final FnWrapper key) {
		final Element2 item = this.findByKey(key);
		if (item == null) {
			return false;
		}
		this.notifyChange(item, ChangeKind2.DELETE);
		return this.changeItem(item, ChangeKind2.DELETE);
	}
	
	public boolean removeItem(final Element2 item) {
		if (item == null) {
			return false;
		}
		return this.changeItem(item, ChangeKind2.DELETE);
	}
	
	/**
	 * Items for keys that are found are deleted one by one, and each deletion fires its own event.
	 * Afterwards one batch DELETE event carries all of them. The result is false if any key had no
	 * item, but the other keys are still removed.
	 */
	public boolean removeByKeys(final List<? extends FnWrapper> keys) {
		boolean allFound = true;
		final List<Element2> removed = new ArrayList<Element2>();
		final Iterator<? extends FnWrapper> iterator = keys.iterator();
		while (iterator.hasNext()) {
			final FnWrapper key = iterator.next();
			final Element2 item = this.findByKey(key);
			if (item != null) {
				removed.add(item);
				this.changeItem(item, ChangeKind2.DELETE);
			}
			else {
				allFound = false;
			}
		}
		this.fireChange(removed, ChangeKind2.DELETE);
		return allFound;
	}
	
	public boolean removeItems(final List<Element2> items) {
		// Removes by equals and then reports the whole given list as deleted, including entries
		// that were not present. No item is refreshed.
		this.items.removeAll(items);
		this.fireChange(items, ChangeKind2.DELETE);
		return true;
	}
	
	public void clearItems() {
		// Passes a copy so that removeAll does not run against the list it is clearing, and so the
		// event still holds the removed items.
		this.removeItems(new ArrayList<Element2>(this.items));
	}
	
	public boolean setActive(final Element2 item, final boolean weak) {
		Element2 target = this.findByKey(item.getModel());
		if (target == null) {
			target = item;
		}
		// Example: a ready item already in the list, toggled with weak false, is removed and
		// listeners get onClosed. If the same item is not ready, changeItem turns the toggle into
		// MODIFY and it stays. With weak true an absent item is added silently.
		final ChangeKind2 kind = weak ? ChangeKind2.WEAK_ADD : ChangeKind2.TOGGLE;
		return this.changeItem(target, kind);
	}
	
	public abstract boolean accepts(final Item p0);
	
	public List<Item> getActiveGroups() {
		return toGroups(this.getActiveItems());
	}
	
	/**
	 * Collects the hosts of the given items once each, in first-seen order. Duplicates are found
	 * with indexOf (equals), which makes the cost quadratic in the list size.
	 */
	public static List<Item> toGroups(final List<Element2> items) {
		final List<Item> groups = new ArrayList<Item>(items.size());
		int index = 0;
		while (index < items.size()) {
			final Item group = items.get(index).getHost();
			if (groups.indexOf(group) == -1) {
				groups.add(group);
			}
			++index;
		}
		return groups;
	}
	
	public static Iterator<Element2> iteratorOf(final List<Element2> items) {
		return new FnIterator(items);
	}
	
	public static ListIterator<FnWrapper> listIteratorOf(final List<Element2> items) {
		return new ConvertingListIterator(items);
	}
	
	public void setAllEnabled(final boolean enabled) {
		this.setEnabled(this.getActiveItems(), enabled);
	}
	
	public void setEnabled(final List<Element2> items, final boolean enabled) {
		final Iterator<Element2> iterator = items.iterator();
		while (iterator.hasNext()) {
			iterator.next().setEnabled(enabled);
		}
	}
	
	protected abstract void applyChange(final Element2 p0, final ChangeEvent2 p1);
	
	/**
	 * Needs load to have set the context; otherwise the name is logged and nothing is activated.
	 */
	protected void loadByName(final String name) {
		if (this.appState == null) {
			Log.logger.error(new StringBuilder(ItemManager.TEXTS[6]).append(name).toString());
			return;
		}
		final Component3 component = this.appState.getComponentStore().find(name);
		this.appState.getComponentStore().activate(component);
	}
	
	public void resetState() {
		this.state = LoadState.UNACTIVATED;
	}
	
	public void clearList() {
		this.items.clear();
	}
	
	/**
	 * The listener list and the itemStates map survive this.
	 */
	public void reset() {
		this.resetState();
		this.appState = null;
		this.clearList();
	}
	
	public void updateItemState(final Account account, final Float x, final Float y, final boolean apply) {
		// A null account is allowed; it gets the default state, stored under a null key.
		final Geometry3 geometry = (account != null) ? account.getGeometry() : null;
		ItemState itemState = this.itemStates.get(account);
		// Missing or undefined geometry replaces any earlier state with a default one.
		if (geometry == null || !geometry.isDefined()) {
			Log.logger.debug(ItemManager.TEXTS[4]);
			itemState = new ItemState();
		}
		else if (itemState == null) {
			final float length = (float)geometry.getExtent().length();
			// x and y are unboxed only here, so null coordinates fail only when creating a first
			// state.
			itemState = new ItemState(new Coordinate(x.floatValue(), y.floatValue()), length);
		}
		else {
			itemState.update(x, y);
		}
		this.itemStates.put(account, itemState);
		Log.logger.debug(String.format(ItemManager.TEXTS[2], Double.valueOf(itemState.getLocation().getX()), Double.valueOf(itemState.getLocation().getY()), Integer.valueOf(itemState.getCell().getColumn()), Integer.valueOf(itemState.getCell().getRow())));
		// The enable-and-apply step runs only when asked, so bulk callers can do it once at the
		// end.
		if (apply) {
			this.setAllEnabled(true);
			this.applyActive();
		}
	}
	
	public void updateAll(final Float x, final Float y, final boolean apply) {
		final Session2 session = Session2.getInstance();
		final List<?> accounts = session.getAll(Account.class);
		if (!CollectionUtil.isEmpty(accounts)) {
			final Iterator<?> iterator = accounts.iterator();
			while (iterator.hasNext()) {
				// Passes apply as false so that enabling and applying happen once after the loop
				// rather than once per account.
				this.updateItemState((Account)iterator.next(), x, y, false);
			}
		}
		if (apply) {
			this.setAllEnabled(true);
			this.applyActive();
		}
	}
	
	public boolean contains(final Element2 item) {
		// Only active (ready) items count, and matching uses equals. containsKey, by contrast,
		// searches all items by model identity.
		if (this.getActiveItems().indexOf(item) != -1) {
			return true;
		}
		return false;
	}
	
	public boolean containsKey(final FnWrapper key) {
		if (this.findByKey(key) != null) {
			return true;
		}
		return false;
	}
	
	public boolean isActive(final FnWrapper key) {
		final Element2 item = this.findByKey(key);
		if (item != null && item.isReady()) {
			return true;
		}
		return false;
	}
	
	public Element2 findByKey(final FnWrapper key) {
		if (key == null) {
			return null;
		}
		final Iterator<Element2> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			final Element2 item = iterator.next();
			// Compares references, not equals, and skips null entries in the list.
			if (key == ((item != null) ? item.getModel() : null)) {
				return item;
			}
		}
		return null;
	}
	
	public boolean applyActive() {
		return this.applyItems(this.getActiveItems());
	}
	
	public abstract boolean applyItems(final List<Element2> p0);
	
	/**
	 * Returns false for a null item. An item not in the list goes to addInternal. For an item
	 * already in the list, MODIFY or ADD only fires the event, while other kinds go to
	 * removeInternal. The snapshot is a copy of the list taken before any change.
	 */
	protected boolean changeItem(final Element2 item, ChangeKind2 kind) {
		if (item != null && this.items != null) {
			final int index = this.items.indexOf(item);
			final List<Element2> snapshot = new ArrayList<Element2>(this.items);
			if (index == -1) {
				return this.addInternal(item, kind, snapshot);
			}
			// A toggle on an item that is not ready is turned into a modify, so the item stays in
			// the list instead of being removed.
			if (!item.isReady() && kind == ChangeKind2.TOGGLE) {
				kind = ChangeKind2.MODIFY;
			}
			boolean result;
			if (kind == ChangeKind2.MODIFY || kind == ChangeKind2.ADD) {
				this.notifyChange(item, kind);
				result = true;
			}
			else {
				result = this.removeInternal(item, kind, index, snapshot);
			}
			this.validateItem(item, snapshot);
			return result;
		}
		return false;
	}
	
	private boolean addInternal(final Element2 item, final ChangeKind2 kind, final List<Element2> snapshot) {
		// Only WEAK_ADD, TOGGLE and ADD can insert. Any other kind on an absent item changes
		// nothing and returns false.
		if (kind != ChangeKind2.WEAK_ADD && kind != ChangeKind2.TOGGLE && kind != ChangeKind2.ADD) {
			return false;
		}
		this.items.add(item);
		// A weak add puts the item in the list without refreshing it, notifying listeners or
		// validating, and reports false.
		if (kind == ChangeKind2.WEAK_ADD) {
			return false;
		}
		// The snapshot gets the new item so that validation sees the list as it is after the add.
		snapshot.add(item);
		item.refresh(true, true);
		this.notifyChange(item, ChangeKind2.ADD);
		return this.validateItem(item, snapshot);
	}
	
	public void setItems(final List<Element2> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		// Listeners receive the live list, not a copy, so later changes to it show through the
		// event.
		this.fireChange(this.items, ChangeKind2.MODIFY);
	}
	
	private boolean removeInternal(final Element2 item, ChangeKind2 kind, final int index, final List<Element2> snapshot) {
		// A WEAK_ADD, or any other non-removing kind, on an item already present changes nothing
		// here and returns false.
		if (kind != ChangeKind2.REMOVE && kind != ChangeKind2.DELETE && kind != ChangeKind2.TOGGLE) {
			return false;
		}
		this.items.remove(index);
		item.refresh(false, true);
		if (kind == ChangeKind2.TOGGLE) {
			// Listeners see a toggle-off as REMOVE, which fireChange maps to onClosed.
			kind = ChangeKind2.REMOVE;
		}
		this.notifyChange(item, kind);
		this.validateItem(item, snapshot);
		return true;
	}
	
	protected void notifyChange(final Element2 item, final ChangeKind2 kind) {
		this.fireChange(CollectionUtil.listOf(new Element2[] { item }), kind);
	}
	
	public void fireChange(final List<? extends Element2> changed, final ChangeKind2 kind) {
		// The cast works because EventListenerList builds the returned array with the requested
		// component type.
		final EntryListener[] listeners = (EntryListener[])this.getListeners(EntryListener.class);
		if (CollectionUtil.isEmpty(listeners)) {
			return;
		}
		// One event object is shared by every listener, with the changed list stored under a fixed
		// key.
		final DataHolder event = new DataHolder();
		event.getData().put(ItemManager.TEXTS[5], changed);
		int index = 0;
		while (index < listeners.length) {
			final EntryListener listener = listeners[index];
			// WEAK_ADD and TOGGLE reach no callback. Callers turn them into ADD or REMOVE before
			// firing.
			switch (kind) {
				case MODIFY:
					listener.onChanged(event);
					break;
				case ADD:
					listener.onOpened(event);
					break;
				case REMOVE:
				case DELETE:
					listener.onClosed(event);
					break;
				default:
					break;
			}
			++index;
		}
	}
	
	public boolean containsGroup(final Item group) {
		// A group counts as containing this manager's items when it has any value for the
		// subclass's property name.
		if (group.getAttribute(this.getPropertyName()) != null) {
			return true;
		}
		return false;
	}
	
	public List<Node5> getSourceItems() {
		final List<Node5> sources = new LinkedList<Node5>();
		if (this.appState == null) {
			return sources;
		}
		final Iterator<? extends Component2> iterator = this.appState.getComponents().iterator();
		while (iterator.hasNext()) {
			final Component2 component = iterator.next();
			// Only WalkViewPanel components add their scene; other components are skipped.
			if (component instanceof WalkViewPanel) {
				sources.add(component.getScene());
			}
		}
		return sources;
	}
	
	protected boolean validateSources(final List<Element2> items) {
		return this.validateWith(this.getSourceItems(), items);
	}
	
	protected boolean validateWith(final Iterable<Node5> sources, final List<Element2> items) {
		return Session2.getInstance().validate();
	}
	
	public boolean validateViews(final List<Element2> items) {
		if (this.appState == null) {
			return false;
		}
		final List<? extends Component2> components = this.appState.getComponentsOfType(LayerType.POV);
		final List<PovPanel> views = new ArrayList<PovPanel>();
		final Iterator<? extends Component2> iterator = components.iterator();
		while (iterator.hasNext()) {
			final Component2 component = iterator.next();
			// Keeps only components that are PovPanel instances and report themselves valid.
			if (component instanceof PovPanel && component.isValid()) {
				views.add((PovPanel)component);
			}
		}
		return this.applyToViews(views, items);
	}
	
	protected boolean applyToViews(final Iterable<PovPanel> views, final List<Element2> items) {
		boolean result = true;
		Iterable<PovPanel> targets = views;
		if (this.forcedSource != null) {
			final List<PovPanel> forced = new ArrayList<PovPanel>();
			forced.add(this.forcedSource);
			targets = forced;
		}
		final Iterator<PovPanel> iterator = targets.iterator();
		while (iterator.hasNext()) {
			final PovPanel view = iterator.next();
			// Uses &= rather than stopping early, so every target panel is applied even after one
			// fails.
			result &= this.applyToView(view, false);
		}
		return result;
	}
	
	protected abstract boolean applyToView(final PovPanel p0, final boolean p1);
	
	public boolean validateAll(final List<Element2> items) {
		// The sources are checked first, outside the &&, so they are always validated even when
		// the view check fails.
		final boolean sourcesValid = this.validateSources(items);
		return this.validateViews(items) && sourcesValid;
	}
	
	public boolean validateActive() {
		return this.validateAll(this.getActiveItems());
	}
	
	public boolean validateItem(final Element2 item, final List<Element2> items) {
		return this.validateAll(items);
	}
	
	public boolean matchesAny(final Block block, final Transforms transforms, final List<Element2> items) {
		if (items != null && items.stream().anyMatch(item -> item.canDrop(block, transforms))) {
			return true;
		}
		return false;
	}
	
	public String getTitle() {
		return ItemManager.TEXTS[3];
	}
	
	public String getKey() {
		return ItemManager.TEXTS[0];
	}
	
	public String getDisplayName() {
		return ItemManager.TEXTS[3];
	}
	
	public static PropertyStore resolveValue(final Item group, final String name) {
		String value = group.getAttribute(name);
		// A missing attribute is replaced so Conversions.parse never receives null.
		if (value == null) {
			value = "";
		}
		return Conversions.parse(value);
	}
	
	public abstract String getPropertyName();
	
	public float getThreshold() {
		return 250.0f;
	}
	
	public Set<Candidate2> findNearby(final List<Element2> items) {
		return this.collectNearby(items, this.getThreshold());
	}
	
	public Set<Candidate2> collectNearby(List<Element2> items, final float distance) {
		// Each candidate is credited to the first host in item order that lies within the
		// distance. Removing it from the working set keeps later hosts from testing it again.
		final Set<Candidate2> candidates = Session2.getInstance().getCandidates(false);
		final Set<Candidate2> nearby = new HashSet<Candidate2>();
		if (items == null) {
			// Null means use the active items; findAllNearby relies on this.
			items = this.getActiveItems();
		}
		final Iterator<Element2> iterator = items.iterator();
		while (iterator.hasNext()) {
			final Item host = iterator.next().getHost();
			final Set<Candidate2> matches = this.filterNearby(host, candidates, distance);
			nearby.addAll(matches);
			candidates.removeAll(matches);
		}
		return nearby;
	}
	
	public void setForcedSource(final PovPanel forcedSource) {
		this.forcedSource = forcedSource;
	}
	
	public PovPanel getForcedSource() {
		return this.forcedSource;
	}
	
	public Set<Candidate2> findAllNearby() {
		// Example: with the default threshold, every candidate within 250 of any active item's
		// host is returned once.
		return this.collectNearby(null, this.getThreshold());
	}
	
	private Set<Candidate2> filterNearby(final Item host, final Set<Candidate2> candidates, final float distance) {
		final Set<Candidate2> matches = new HashSet<Candidate2>();
		final Iterator<Candidate2> iterator = candidates.iterator();
		while (iterator.hasNext()) {
			final Candidate2 candidate = iterator.next();
			if (candidate.isWithin(host, distance)) {
				matches.add(candidate);
			}
		}
		return matches;
	}
	
	public List<FnWrapper> getItemKeys() {
		// Keys follow the order of the active items. A model whose item is not ready is left out.
		final List<FnWrapper> keys = new ArrayList<FnWrapper>(this.getActiveItems().size());
		final Iterator<Element2> iterator = this.getActiveItems().iterator();
		while (iterator.hasNext()) {
			keys.add(iterator.next().getModel());
		}
		return keys;
	}
	
	public static void setHooks(final Counter[] hooks) {
		// The static initializer sets this to null before decoding, and nothing else in this class
		// reads it.
		ItemManager.hooks = hooks;
	}
	
	public static Counter[] getHooks() {
		return ItemManager.hooks;
	}
}
