package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class StatisticsProvider
   implements Listener1, ContextMenuProvider, Evaluator, Listener2,
   Exportable {

   private static final String        EMPTY     = "";
   private Handler						getTarget;
   private Item					target;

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
      // decodes the packed labels, first from one source and then from a second one
      while (true) {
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
      return (o == null) ? new String(EMPTY) : o.toString();
   }

   /**
    * Raw attribute value of the target
    */
   public Object lookupRaw(String field) {
      if (this.target == null)
         return null;
      if (this.target.getAttributes() == null)
         return null;
      return this.target.getAttributes().getRaw(field);
   }
   public String lookupString(String field) {
      if (this.target == null)
         return EMPTY;
      if (this.target.getAttributes() == null)
         return EMPTY;
      return this.target.getAttributes().getText(field);
   }

   public StatisticsProvider(Handler t, Item i) {
      this.getTarget = t;
      this.target = i;
   }

   @Override
   public List<MenuEntry> items(Object src) {
      List<MenuEntry> items = new ArrayList<MenuEntry>();

      if (this.target == null)
         return items;

      AppContext4 ew = this.target.getContext();

      WalkViewPanel mp = ew.getWalkViewPanel();

      String title = labels[13];
      String name = labels[4];
      PropertyStore m = new PropertyStore();
      m.put(labels[5], this.target);

      Runnable r = () -> ew.openItem(this.target, null, false, IconId.DEFAULT);

      items.add(new MenuItem(new Messages(title), name, r));
      SurfaceRenderer.addMenuEntries(this.target, false, items);

      if (ew.isWalkEnabled() && mp != null) {
      	  title = labels[11];
          name = labels[16];
          Runnable r2 = () -> ew.openInView(this.target, mp, null);
          items.add(new MenuItem(new Messages(title), name, r2));
          items.add(new Separator());
      }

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
   public void onOpen(TaskEvent e) {
      BackgroundTask sp = (BackgroundTask) e.getPanel().find(labels[3]);
      if (sp == null)
         return;
      PropertyStore pd = sp.getProperties();
      if (pd == null)
         return;
      if ((Item) pd.get(labels[17]) != this.target)
         return;
      this.getTarget.update(this.target);
   }

   @Override
   public void onClose(TaskEvent e) {
      BackgroundTask p = (BackgroundTask) e.getPanel().find(labels[3]);
      if (p == null)
         return;
      PropertyStore pd = p.getProperties();
      if (pd == null)
         return;
      if ((Item) pd.get(labels[17]) != this.target)
         return;
      this.getTarget.update(this.target);
   }

	@Override
	public void onShow(TaskEvent e) {
		BackgroundTask p = (BackgroundTask) e.getPanel().find(labels[6]);
		if (p == null)
			return;
		PropertyStore pd = p.getProperties();
		if (pd == null)
			return;
		if ((Item) pd.get(labels[10]) != this.target)
			return;
		this.getTarget.update(this.target);		
   }

	@Override
	public void onHide(TaskEvent e) {}

	@Override
	public void onResize(TaskEvent e) {}

   @Override
   public void onFocus(TaskEvent e) {}

   @Override
   public void onBlur(TaskEvent e) {}

	@Override
	public Object getStat(String n, String... s) {
		if (target == null)
			return EMPTY;
		double d;
		String x;
		switch (n.hashCode()) {
			case -1715963411:
				if (!n.equals(labels[7])) break;
				d = this.target.getSecondRatio();
				if (d == -1D || d == 0D)	return EMPTY;
				x = EMPTY + String.format(labels[1], d * 100);
				return x;
			case 3373707:
				if (!n.equals(labels[2])) break;
				return this.target.getName();
			case 3433509:
				if (!n.equals(labels[8])) break;
				return this.target.getDescription(false);
			case 1074746414:
				if (!n.equals(labels[12])) break;
				return (this.target.canCreateZone() ? 1 : 0);
			case 1319700408:
				if (!n.equals(labels[0])) break;
				d = this.target.getFirstRatio();
				if (d == -1D || d == 0D)	return EMPTY;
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

		return this.target.getStat(n, s);
	}

   @Override
   public boolean equals(Object x) {
      if (x instanceof Item) {
         return this.target == (Item)x;
      }
      return super.equals(x);
   }

}
