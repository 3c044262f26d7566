/*
 * Wraps one Item and its Handler for several UI hooks: context-menu entries, panel events and
 * named value lookups. items builds menu actions that act on the item through its AppContext4. The
 * panel callbacks ask the handler to update the item only when a named DetailFrame's data holds
 * this very item. evaluate answers a few names itself and passes the rest to the item's getStat.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class StatisticsProvider
   implements PanelEventListener, ContextMenuProvider, Evaluator, Listener2,
   Exportable {

   private static final String        EMPTY     = "";
   /**
    * Handler that onOpen, onClose and onShow ask to update the target.
    */
   private Handler						getTarget;
   private Item					target;

   /**
    * Read by index throughout; slots 2, 8, 11, 13 and 14 are overwritten with literal text after
    * the loop.
    */
   private static final String[] labels;
   static {
      final String[] table = new String[18];
      int index = 0;
      String raw = "";
      int limit = raw.length();
      int size = 42;
      int x = -1;
      int seed = 12;
      boolean last = false;
      java.util.Arrays.fill(table, "");
      // decodes the packed labels, first from one source and then from a second one
      while (limit > 0) {
         char[] chars = raw.substring(++x, x + size).toCharArray();
         int indx = 0;
         do {
            int key;
            switch (indx % 7) {
               case 0:
                  key = 1;
                  break;
               case 1:
                  key = 116;
                  break;
               case 2:
                  key = 78;
                  break;
               case 3:
                  key = 68;
                  break;
               case 4:
                  key = 93;
                  break;
               case 5:
                  key = 84;
                  break;
               default:
                  key = 99;
                  break;
            }
            chars[indx] ^= (char) (seed ^ key);
         } while (++indx < chars.length);
         table[index++] = new String(chars).intern();
         if ((x += size) < limit) {
            size = raw.charAt(x);
            continue;
         }
         if (last)
            break;
         raw = "";
         limit = raw.length();
         size = 31;
         x = -1;
         seed = 6;
         last = true;
      }
      labels = table;
      labels[2] = "name";
      labels[8] = "path";
      labels[13] = "Show";
      labels[11] = "Walk";
      labels[14] = "Create zone";
   }

   /** Gets the handler */
   public Handler getHandler() {
      return this.getTarget;
   }

   /** Gets the value of the target field */
   public Item getItem() {
      return this.target;
   }

   /** Decide if this provider is active */
   public boolean isAvailable() {
      return true;
   }

   @Exported
   public Object lookupValue(String field) {
      if (target == null)
         return null;
      return Resolver.resolve(field, target);
   }

   public Object lookupText(String field) {
      Object o = lookupValue(field);
      // Null from lookupValue becomes an empty string; anything else goes through toString.
      return (o == null) ? new String(EMPTY) : o.toString();
   }

   /**
    * Raw attribute value of the target
    */
   public Object getProperty(String field) {
      // Returns null, unlike lookupString, when the target or its attribute map is missing.
      if (this.target == null)
         return null;
      if (this.target.getAttributes() == null)
         return null;
      return this.target.getAttributes().get(field);
   }
   public String lookupString(String field) {
      if (this.target == null)
         return EMPTY;
      if (this.target.getAttributes() == null)
         return EMPTY;
      return this.target.getAttributes().getString(field, EMPTY);
   }

   public StatisticsProvider(Handler t, Item i) {
      this.getTarget = t;
      this.target = i;
   }

   @Override
   public List<MenuEntry> items(Object src) {
      List<MenuEntry> items = new ArrayList<MenuEntry>();

      // Without a target the menu is empty, never null.
      if (this.target == null)
         return items;

      AppContext4 ew = this.target.getContext();

      WalkViewPanel mp = ew.getViewPanel();

      // The show entry comes first, then whatever SurfaceRenderer.addItems appends.
      String title = labels[13];
      String name = labels[4];
      PropertyStore m = new PropertyStore();
      m.put(labels[5], this.target);

      // The lambdas read this.target when run, not when the menu is built.
      Runnable r = () -> ew.select(this.target, null, true, true);

      items.add(new MenuItem(new Messages(title), name, r));
      SurfaceRenderer.addItems(this.target, false, items);

      // The walk entry and its trailing separator need both walking enabled and a view panel in
      // the context.
      if (WalkViewPanel.isWalkEnabled() && mp != null) {
      	  title = labels[11];
          name = labels[16];
          Runnable r2 = () -> ew.showIn(this.target, mp, null);
          items.add(new MenuItem(new Messages(title), name, r2));
          items.add(new Separator());
      }

      // The zone entry comes last with a null name and shows a context only if ZoneBuilder returns
      // one.
      if (this.target.canCreateZone()) {
      title = labels[14];
      name = null;
      Runnable r3 = () -> {
         OctreeContext zone = ZoneBuilder.toShape(this.target, 0.5);
         if (zone != null)
            zone.show();
      };
      items.add(new MenuItem(new Messages(title), name, r3));

      }
      return items;
   }

   @Override
   public void onOpen(PanelEvent e) {
      // Acts only if a DetailFrame named by labels[3] has data whose labels[17] entry is this
      // exact target instance, compared by reference.
      DetailFrame sp = (DetailFrame) e.getPanel().findComponent(labels[3]);
      if (sp == null)
         return;
      PropertyStore pd = sp.getData();
      if (pd == null)
         return;
      if ((Item) pd.get(labels[17]) != this.target)
         return;
      this.getTarget.update(this.target);
   }

   @Override
   public void onClose(PanelEvent e) {
      // Same checks as onOpen, with the same update.
      DetailFrame p = (DetailFrame) e.getPanel().findComponent(labels[3]);
      if (p == null)
         return;
      PropertyStore pd = p.getData();
      if (pd == null)
         return;
      if ((Item) pd.get(labels[17]) != this.target)
         return;
      this.getTarget.update(this.target);
   }

	@Override
	public void onShow(PanelEvent e) {
		// Uses labels[6] and labels[10] instead but otherwise matches onOpen.
		DetailFrame p = (DetailFrame) e.getPanel().findComponent(labels[6]);
		if (p == null)
			return;
		PropertyStore pd = p.getData();
		if (pd == null)
			return;
		if ((Item) pd.get(labels[10]) != this.target)
			return;
		this.getTarget.update(this.target);		
   }

	/**
	 * Hide, resize, focus and blur events are ignored.
	 */
	@Override
	public void onHide(PanelEvent e) {}

	@Override
	public void onResize(PanelEvent e) {}

   @Override
   public void onFocus(PanelEvent e) {}

   @Override
   public void onBlur(PanelEvent e) {}

	@Override
	public Object evaluate(String n, String... s) {
		if (target == null)
			return EMPTY;
		double d;
		String x;
		// Each case matches a hash and then confirms with equals against one label; a different
		// string with that hash breaks out to getStat.
		switch (n.hashCode()) {
			case -1715963411:
				if (!n.equals(labels[7])) break;
				d = this.target.getSecondRatio();
				// A ratio of -1 or 0 gives an empty string; otherwise it is scaled by 100, so 0.25
				// passes 25.0 to the format in labels[1].
				if (d == -1D || d == 0D)	return EMPTY;
				x = EMPTY + String.format(labels[1], d * 100);
				return x;
			case 3373707:
				if (!n.equals(labels[2])) break;
				return this.target.getName();
			case 3433509:
				if (!n.equals(labels[8])) break;
				return this.target.getDescription();
			case 1074746414:
				if (!n.equals(labels[12])) break;
				// Gives the Integer 1 or 0, not a Boolean.
				return (this.target.canCreateZone() ? 1 : 0);
			case 1319700408:
				if (!n.equals(labels[0])) break;
				d = this.target.getFirstRatio();
				if (d == -1D || d == 0D)	return EMPTY;
				// This ratio is formatted with labels[9], while the second and third use
				// labels[1].
				x = EMPTY + String.format(labels[9], d * 100);
				return x;
			case 1600490637:
				if (!n.equals(labels[15])) break;
				d = this.target.getThirdRatio();
				if (d == -1D || d == 0D)	return EMPTY;
				x = EMPTY + String.format(labels[1], d * 100);
				return x;
			default: break;
		}

		// Unmatched names go to the item's own getStat with the extra arguments.
		return this.target.getStat(n, s);
	}

   @Override
   public boolean equals(Object x) {
      // An Item equals this provider only if it is the very target; other arguments fall back to
      // Object identity.
      if (x instanceof Item) {
         return this.target == (Item)x;
      }
      return super.equals(x);
   }

}
