/*
 * Listens for state changes and keeps a SceneNode2 tree that mirrors a list of Activity objects,
 * with a root holding a null entity and one child per activity. The constructor sets up the
 * listener list and then builds the tree. Some handlers change the tree first (F adds an entity, H
 * removes one, B rebuilds it from a new list). Each active handler then packs fields of the Change
 * into a ToolEventData and passes it to every registered ToolListener. The keys used to read and
 * write those fields come from lookupNames, which is filled once at class initialization. The
 * handlers that do nothing notify no one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class ToolHost implements StateListener
  {
  /**
   * A fresh Store for each host; the code here only creates it and returns it.
   */
  private Store model = new Store();

  public Store getModel()
    {
    return model;
    }

  /**
   * Holds only ToolListener entries, added through addToolListener().
   */
  private final EventListenerList listenerList;

  /**
   * Stays null until the constructor calls rebuildTree(); each rebuild then replaces it with a new
   * root instead of changing it in place.
   */
  protected SceneNode2 tree = null;

  protected AppContext4 host = null;

  public SceneNode2 getTree()
    {
    return tree;
    }

  public AppContext4 getHost()
    {
    return host;
    }

  protected Session3 session = null;

  /**
   * Eleven keys, all indexed 0 to 10 by the handlers; which key sits at which index is fixed by
   * the static block below.
   */
  private static final String[] lookupNames;

  /**
   * Reads two encoded sources in turn. Each entry is sliced out, decoded and stored at the next
   * index. The first entry of each source has a fixed length (pane starts as '\n', 10, then '\t',
   * 9), and every later entry is preceded by a char that gives its length. For example, with begin
   * -1 and pane 10, begin++ gives 0, chars 0 to 9 are taken, begin becomes 10, and the char at
   * index 10 is the length of the entry that starts at 11.
   */
  static
    {
      String[] strings = new String[11];
      java.util.Arrays.fill(strings, "");
      int n = 0;

      String source = "";
      int count = source.length();
      char pane = '\n';
      int begin = -1;
      int set = 7;
      int state = -1;
      // every entry is preceded by its length; the second part uses another key
      while (count > 0)
        {
          begin++;
          String inputLabel = source.substring(begin, begin + pane);
          char[] chars = inputLabel.toCharArray();

          int len = chars.length;
          int pick = 0;
          // with one char or less the first char is decoded before the bounds check
          boolean toggle = len > 1;
          while (!toggle || pick < len)
            {
              int mask;
              switch (pick % 7)
                {
                case 0:
                  mask = 52;
                  break;
                case 1:
                  mask = 46;
                  break;
                case 2:
                  mask = 22;
                  break;
                case 3:
                  mask = 123;
                  break;
                case 4:
                  mask = 78;
                  break;
                case 5:
                  mask = 122;
                  break;
                default:
                  mask = 6;
                  break;
                }

              // Each char is XORed with set ^ mask, where the mask is picked by index modulo 7;
              // set is 7 for the first source and 101 for the second.
              chars[pick] = (char) (chars[pick] ^ (set ^ mask));
              pick++;
              toggle = true;
            }
          String value = new String(chars).intern();
          strings[n++] = value;
          begin += pane;
          // If more data follows, the char at begin is the length of the next entry, and the
          // loop's begin++ steps past it.
          if (begin < count)
            {
              pane = source.charAt(begin);
              continue;
            }
          // state is 0 only after the switch to the second source, so running out of the second
          // source ends the block.
          if (state == 0)
            break;

          // Switches to the second source and resets the cursor and key, so entries keep filling
          // strings at the next index.
          source = "";
          count = source.length();
          pane = '\t';
          begin = -1;
          set = 101;
          state = 0;
        }
      lookupNames = strings;
    }

  public Session3 getSession()
    {
    return session;
    }

  /**
   * The listener list must exist before rebuildTree() runs. A null entities list gives a tree with
   * only the root.
   */
  public ToolHost(final Session3 session, AppContext4 host,
      final ArrayList<Activity> entities)
    {
    this.listenerList = new EventListenerList();
    this.session = session;
    this.host = host;
    rebuildTree(entities);
    }

  /**
   * Registers a listener only if the very same instance (compared with ==) is not already present,
   * so adding a listener twice leaves one entry.
   */
  public void addToolListener(ToolListener l)
    {
    String current = Activity.getCurrentKey();
    ToolListener[] listenerListData = listenerList.getListeners(
        ToolListener.class);
    int i = 0;
    // a non-null key skips the first bounds check
    boolean b = current == null;
    while (true)
      {
      if (b && (i >= listenerListData.length))
        {
        listenerList.add(ToolListener.class, l);
        return;
        }
      if (listenerListData[i] == l)
        return;
      i++;
      b = true;
      }
    }

  public void removeToolListener(ToolListener l)
    {
    listenerList.remove(ToolListener.class, l);
    }

  public ToolListener[] getToolListeners()
    {
    return listenerList.getListeners(ToolListener.class);
    }

  /**
   * Delegates to the tree; it is non-null after construction because the constructor always builds
   * one.
   */
  public Bundle getViewport()
    {
    return tree.export(true);
    }

  /**
   * Builds a new root holding a null entity, then adds one child per activity in list order. For
   * example, three activities give a root with three children. The old tree is dropped, not
   * merged.
   */
  public void rebuildTree(final ArrayList<Activity> list)
    {
    String current = Activity.getCurrentKey();
    tree = new SceneNode2(this);
    tree.setEntity((Activity) null);
    if (list != null)
      {
      Iterator<Activity> it = list.iterator();
      boolean b = current == null;
      while (!b || it.hasNext())
        {
        Activity obj = it.next();
        SceneNode2 nd = new SceneNode2(this);
        nd.setEntity(obj);
        tree.addChild(nd);
        b = true;
        }
      }
    }

  /**
   * Reads the session under key 7. Listeners are called only when at least one is registered, each
   * getting the same data: this host under key 3 and the session under key 7.
   */
  @Override
  public void onEventA(Change w)
    {
    String key = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = key == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onChanged(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Like onEventA, but it also copies the change's value at key 4 into the data under key 6.
   */
  @Override
  public void onEventC(Change w)
    {
    String k = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      data.put(lookupNames[6], w.get(lookupNames[4]));
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onChanged(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Like onEventA, but it also copies the change's value at key 0 into the data under key 2.
   */
  @Override
  public void onEventD(Change w)
    {
    String k = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      data.put(lookupNames[2], w.get(lookupNames[0]));
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onChanged(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * This and the other empty handlers ignore the change: no tree update and no listener call.
   */
  @Override
  public void onEventI(Change w)
    {
    }

  @Override
  public void onEventJ(Change w)
    {
    }

  @Override
  public void onEventK(Change w)
    {
    }

  @Override
  public void onEventE(Change w)
    {
    }

  @Override
  public void onEventM(Change w)
    {
    }

  @Override
  public void onEventN(Change w)
    {
    }

  @Override
  public void onEventO(Change w)
    {
    }

  @Override
  public void onEventP(Change w)
    {
    }

  @Override
  public void onEventQ(Change w)
    {
    }

  @Override
  public void onEventR(Change w)
    {
    }

  @Override
  public void onEventS(Change w)
    {
    }

  @Override
  public void onEventT(Change w)
    {
    }

  @Override
  public void onEventU(Change w)
    {
    }

  /**
   * Returns before touching the tree or any listener when the change carries no entity under key
   * 10.
   */
  @Override
  public void onEventF(Change w)
    {
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    String k = Activity.getCurrentKey();
    Activity entity = ((Activity) (w.get(lookupNames[10])));
    if (entity == null)
      return;
    // The tree is updated before the listeners run, so they already see it with the new entity.
    tree.addEntityChild(entity);
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      data.put(lookupNames[10], w.get(lookupNames[10]));
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onRemoved(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Leaves the tree unchanged; the change's value at key 10 is passed under key 8 to each
   * listener's onChildUpdated().
   */
  @Override
  public void onEventG(Change w)
    {
    String k = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      data.put(lookupNames[8], w.get(lookupNames[10]));
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onChildUpdated(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * A missing entity under key 10 ends the call early; otherwise its node is removed before any
   * listener is called.
   */
  @Override
  public void onEventH(Change w)
    {
    String key = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    Activity entity = ((Activity) (w.get(lookupNames[10])));
    if (entity == null)
      return;
    tree.removeNode(entity);
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      data.put(lookupNames[10], w.get(lookupNames[10]));
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = key == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onAdded(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Sends the same data as onEventA: this host and the session.
   */
  @Override
  public void onEventV(Change w)
    {
    String k = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[7])));
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onChanged(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Unlike the other handlers, it reads the session under key 5 and stores this host under key 9;
   * the session still goes out under key 7, through onSwapped().
   */
  @Override
  public void onEventW(Change w)
    {
    String k = Activity.getCurrentKey();
    Session3 ses = ((Session3) (w.get(lookupNames[5])));
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[9], this);
      data.put(lookupNames[7], ses);
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onSwapped(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Rebuilds the tree from the list under key 1 before notifying; a null list leaves just the
   * root, and a value that is not an ArrayList fails the cast with ClassCastException.
   */
  @Override
  public void onEventB(Change wr)
    {
    Session3 ses = ((Session3) (wr.get(lookupNames[7])));
    String k = Activity.getCurrentKey();
    ArrayList<Activity> list;
    list = (ArrayList<Activity>) wr.get(lookupNames[1]);
    rebuildTree(list);
    if ((getToolListeners() != null) && (getToolListeners().length > 0))
      {
      ToolEventData data = new ToolEventData();
      data.put(lookupNames[3], this);
      data.put(lookupNames[7], ses);
      ToolListener[] listeners = getToolListeners();
      int i = 0;
      boolean b = k == null;
      while (!b || (i < listeners.length))
        {
        listeners[i].onChanged(data);
        i++;
        b = true;
        }
      }
    }

  /**
   * Ignores the change and notifies no one.
   */
  @Override
  public void onEventL(Change w)
    {
    }
  }
