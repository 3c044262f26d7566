/*
 * Base class for a tool that builds Java 3D BranchGroups and keeps every group it hands out, so it
 * can replay them later or detach them all at once. attach() asks the subclass hook createGroup()
 * for a group and records only non-null results in a shared list. reattachAll() passes each
 * recorded group to onAttach(), and reset() first runs initialize(), then detaches and forgets
 * every recorded group and fires TOOL_DETACHED. announce() separately fires TOOL_ATTACHED through
 * AppContext4.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.BranchGroup;

public abstract class BranchGroupTool implements Attachable
  {
  /**
   * The list is synchronized, so each single add or clear is atomic; it holds only groups that
   * attach() got back non-null.
   */
  private final List<BranchGroup> attachedGroups = Collections
      .synchronizedList(new ArrayList<BranchGroup>());

  /**
   * The static block below runs when the class is initialized, before any instance exists, so
   * every new tool starts with the built defaultName.
   */
  private String name = defaultName;

  public void setName(final String value)
    {
    name = value;
    }

  public String getName()
    {
    return name;
    }

  private static final String defaultName;

  /**
   * Builds defaultName by XORing each char with set ^ mask, where the mask is chosen by the char's
   * index modulo 7, then interns the result.
   */
  static
    {
    char[] chars = "".toCharArray();
    int len = chars.length;
    int pick = 0;
    int set = 108;
    // with one char or less the first char is decoded before the bounds check
    boolean toggle = true;
    while (!toggle || pick < len)
      {
        int mask;
        switch (pick % 7)
          {
          case 0:
            mask = 11;
            break;
          case 1:
            mask = 61;
            break;
          case 2:
            mask = 65;
            break;
          case 3:
            mask = 113;
            break;
          case 4:
            mask = 99;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 37;
            break;
          }
        chars[pick] = (char) (chars[pick] ^ (set ^ mask));
        pick++;
        toggle = true;
      }
    defaultName = new String(chars).intern();
    }

  /**
   * Final, so subclasses can change what is built but not how it is recorded; a null from
   * createGroup() is returned as is and not recorded.
   */
  public final BranchGroup attach()
    {
    BranchGroup result = createGroup();
    if (result != null)
      attachedGroups.add(result);

    return result;
    }

  /**
   * The default returns null, so attach() records nothing unless a subclass overrides this.
   */
  protected BranchGroup createGroup()
    {
    return null;
    }

  /**
   * initialize() runs while the old groups are still attached; only after it returns are they
   * detached and TOOL_DETACHED fired.
   */
  public final void reset()
    {
    initialize();
    detachAll();
    }

  /**
   * Hands each recorded group to onAttach() in the order attach() added them; the list itself is
   * left unchanged.
   */
  public void reattachAll()
    {
    String marker = Editor.getCurrentKey();
    Iterator<BranchGroup> it = attachedGroups.iterator();
    // a non-null marker skips the first hasNext check
    boolean b = marker == null;
    while (!b || it.hasNext())
      {
      onAttach(it.next());
      b = true;
      }
    }

  protected abstract void onAttach(BranchGroup tg);

  protected abstract void initialize();

  /**
   * Always returns true, whatever withInstance does with the callback.
   */
  public boolean announce()
    {
    AppContext4.withInstance((Consumer<AppContext4>) o -> o.fireEvent(
        EventType.TOOL_ATTACHED, this));
    return true;
    }

  /**
   * The list is copied and cleared before any detach() call, so the groups are already forgotten
   * while they are detached, and a group attached during the loop goes into the cleared list and
   * is kept.
   */
  private void detachAll()
    {
    String marker = Editor.getCurrentKey();
    List<BranchGroup> tempAttachedGroups = new ArrayList<BranchGroup>(
        attachedGroups);
    attachedGroups.clear();
    Iterator<BranchGroup> it = tempAttachedGroups.iterator();
    boolean b = marker == null;
    while (!b || it.hasNext())
      {
      BranchGroup tg = it.next();
      tg.detach();
      b = true;
      }
    // Fired once, after every copied group has been detached.
    AppContext4.getInstance().fireEvent(EventType.TOOL_DETACHED, this);
    }
  }
