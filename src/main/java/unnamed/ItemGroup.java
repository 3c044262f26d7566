/*
 * Holds an ordered list of menu entries and an enabled flag. It sorts the entries into "kinds" by
 * their icons. A group counts as expanded when all its entries share one icon by reference.
 * getKinds and containsAllKinds compare a group's distinct icons with a given list using equals.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ItemGroup
{
	/**
	 * Returns this so calls can be chained.
	 */
	public ItemGroup setEnabled(boolean set)
	{
		this.enabled = set;
		return this;
	}
	public boolean isEnabled()
	{
		return enabled;
	}
	@Override
	public String toString()
	{
		// Joins the static label with the list's own toString.
		return label + items;
	}
	public List<MenuEntry> getItems()
	{
		return items;
	}
	/**
	 * Compares icons by reference. A leading null icon is skipped, but a later null counts as
	 * different. Examples: [null, A, A] gives true, [A, null] gives false, and an empty group
	 * gives true.
	 */
	public boolean hasSingleKind()
	{
		Icon kind = null;
		for (MenuEntry item : items)
		{
			if (kind == null)
			{
				kind = item.getIcon();
				continue;
			}
			if (kind != item.getIcon())
			{
				return false;
			}
		}
		return true;
	}
	public void addAction(@Nullable Accelerator accelerator, @Nullable Messages name)
	{
		addAction(accelerator, name, null);
	}
	public MenuItem addAction(@Nullable Accelerator accelerator, @Nullable Messages name, @Nullable Icon icon)
	{
		// The new entry has no icon owner, and its flag is false. The item is returned so the
		// caller can configure it further.
		MenuItem item = new MenuItem(name, false, icon, null);
		item.setAccelerator(accelerator);
		addItem(item);
		return item;
	}
	/**
	 * A null entry is ignored and reported as false. Duplicates are added again.
	 */
	public boolean addItem(@Nullable MenuEntry entry)
	{
		if (entry == null)
			return false;
		items.add(entry);
		return true;
	}
	public void addAllItems(@NonNull List<MenuEntry> additions)
	{
		items.addAll(additions);
	}
	/** Whether the group lists its entries flat: it does when they are all of one kind. */
	public boolean isExpanded()
	{
		return hasSingleKind();
	}
	public boolean hasItems()
	{
		return !items.isEmpty();
	}
	/**
	 * True only when the sizes match and every subset element equals a kind. With kinds [A, B],
	 * the subset [B, A] gives true and [A] gives false.
	 */
	public boolean containsAllKinds(@Nullable List<Item> subset)
	{
		if (subset == null)
			return false;
		final var kinds = getKinds();
		return subset.size() == kinds.size() && kinds.containsAll(subset);
	}
	@Nullable
	private Object findKind()
	{
		// Returns the first non-null icon in list order, or null if there is none.
		for (var entry : items)
		{
			if (entry.getIcon() != null)
			{
				return entry.getIcon();
			}
		}
		return null;
	}
	@NonNull
	public List<Icon> getKinds()
	{
		var kinds = new ArrayList<Icon>();
		for (var entry : items)
		{
			// Keeps distinct non-null icons in the order first seen. The icons [A, null, A, B]
			// give [A, B].
			if (entry.getIcon() == null || kinds.contains(entry.getIcon()))
			{
				continue;
			}
			kinds.add(entry.getIcon());
		}
		return kinds;
	}
	private static final String label;

	@NonNull
	private final List<MenuEntry> items = new ArrayList<>();

	private boolean enabled;

	static {
		char[] compare_lb = "".toCharArray();
		int t = compare_lb.length;
		int cur_seed = 7;
		int per_char = 0;
		if (t > 0) do {
			int cik;
			switch (per_char % 7) {
				case 0:
					cik = 82;
					break;

				case 1:
					cik = 121;
					break;

				case 2:
					cik = 57;
					break;

				case 3:
					cik = 25;
					break;

				case 4:
					cik = 24;
					break;

				case 5:
					cik = 100;
					break;

				default:
					cik = 10;
					break;
			}
			compare_lb[per_char] = ((char) (compare_lb[per_char] ^ (cur_seed ^ cik)));
			per_char += 1;
		} while (per_char < t);
		label = new String(compare_lb).intern();
	}
}
