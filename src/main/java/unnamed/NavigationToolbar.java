/*
 * Builds an icon toolbar whose buttons drive a viewer component: rotating, moving, zooming,
 * resetting, switching projection and flipping display states. A static block fills a string table
 * whose entries serve as icon file names, resolved under resourceRoot, and as message texts.
 * create makes a toolbar with scale 1, and addItems passes each requested item kind to an add
 * helper. Each helper loads icons through IconLoader, builds a NavigationButton with a click
 * action and appends it. Stateful buttons go through bindVisibility so their icons follow a
 * BooleanSupplier, and move modes nest a copied sub-toolbar that a ToggleButton shows or hides by
 * flipping its checked state.
 */
package unnamed;

import annotations.NonNull;

import e.BackgroundPaint;
import e.IconLoader;
import e.Toolbar;
import e.NavigationButton;
import e.ToggleButton;
import e.ToolbarItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Icon-based navigation toolbar and factory methods to create it.
 */
public class NavigationToolbar extends Toolbar {

  /**
   * Pixel size handed to the size-only NavigationButton constructor in addProjectionButton; the
   * other icon loads pass 30 directly.
   */
  private static final int ICON_SIZE = 30;
  /**
   * Fill, border and hover share a grey base; the border uses alpha 150 against 250, so it draws
   * more translucent than the fill, and the hover is a lighter grey.
   */
  private static final Paint backgroundPaint = new Color(160, 160, 160, 250);
  private static final Paint borderPaint = new Color(160, 160, 160, 150);
  private static final Paint hoverPaint = new Color(180, 180, 180, 250);
  /**
   * Table of 63 entries filled by the static block; methods index into it for icon file names and
   * for Messages texts, so an index change here changes which icon or text a button gets.
   */
  private static final String[] strings;
  /**
   * Base directory that every icon name from the table is resolved against; it is built from
   * entries 47 and 24.
   */
  private static final Path resourceRoot;

  static {
    // Decodes the string table: each block holds masked entries, and the length of
    // every entry after the first is stored in the char just before it.
    String[] decoded = new String[63];
    // Slots the decoder never reaches hold an empty string rather than null, so later indexing and
    // concatenation cannot hit null.
    java.util.Arrays.fill(decoded, "");
    // Next free slot; it is not reset per block, so a later block's entries continue after the
    // earlier block's.
    int count = 0;
    String[] blocks = {"", ""};
    char[] firstLengths = {'\r', '\u0011'};
    // One key per block, used in parallel with blocks and firstLengths by the same index.
    int[] keys = {29, 75};
    // Cycled by position within an entry, so the character at j = 8 uses mask[1] because 8 % 7 =
    // 1.
    int[] mask = {32, 124, 20, 28, 118, 117, 52};
    for (int block = 0; block < blocks.length; block++) {
      String data = blocks[block];
      int length = data.length();
      char partLength = firstLengths[block];
      // Starts at -1 because the loop increments first: the first entry begins at 0, and each
      // later increment steps past the length character that pos points at after an entry.
      int pos = -1;
      // A zero-length block is skipped; otherwise substring(0, partLength) would throw
      // StringIndexOutOfBoundsException.
      if (length == 0) continue;
      do {
        pos++;
        // Trace with a first length of 13: pos becomes 0 and chars spans 0 to 13. pos then moves
        // to 13, where charAt gives the next length L, and the following pass reads 14 to 14 + L.
        char[] chars = data.substring(pos, pos + partLength).toCharArray();
        int j = 0;
        do {
          // XOR with the same value reverses itself, so this one step turns a masked character
          // back into its plain form.
          chars[j] = (char) (chars[j] ^ (keys[block] ^ mask[j % 7]));
          j++;
        } while (j < chars.length);
        // intern makes equal decoded strings share one pooled instance.
        decoded[count++] = new String(chars).intern();
        pos += partLength;
        // When pos reaches length there is no further length character, so none is read and the
        // do-while exits.
        if (pos < length) {
          partLength = data.charAt(pos);
        }
      } while (pos < length);
    }
    strings = decoded;
    // Must come after strings is assigned, because it reads two of its entries.
    resourceRoot = Paths.get(strings[47], strings[24]);
  }

  /**
   * Vertical placement factor for getShape. It stays 0 for sub-toolbars made by the copy
   * constructor, giving y = 0, while create sets it to 1 to center the shape.
   */
  private float scale = 0;

  /**
   * Stores the class-wide paints in the inherited fill, active and stroke fields.
   */
  NavigationToolbar(Component2 component) {
    super(component);
    this.fillPaint = backgroundPaint;
    this.activePaint = hoverPaint;
    this.strokePaint = borderPaint;
  }

  /**
   * Takes only the component, the three paints and index from the original; it adds no items and
   * leaves scale at 0, so withItems supplies the buttons.
   */
  NavigationToolbar(NavigationToolbar original) {
    super(original.component);
    this.fillPaint = original.fillPaint;
    this.activePaint = original.activePaint;
    this.strokePaint = original.strokePaint;
    this.index = original.index;
  }

  @Override
  protected boolean isSelectable() {
    return false;
  }

  /**
   * Combines pressed and released, the same pair every button here is built with.
   */
  @Override
  protected int getEventType() {
    return EventType2.EVT_TYPE_MOUSE_PRESSED.combineWith(EventType2.EVT_TYPE_MOUSE_RELEASED);
  }

  @Override
  public int getHeight() {
    return super.getHeight();
  }

  /**
   * Folds the items' widths into one Integer through CollectionUtil.reduceOr with 0 as the third
   * argument; getShape adds one to it for the x position.
   */
  private Integer getIndex() {
    return CollectionUtil.reduceOr(this.items, ToolbarItem::getWidth, 0);
  }

  /**
   * Rounded rectangle with 10-pixel corner arcs. With a 100-pixel dimension height, h = 40 and
   * scale 1, y is (100 - 40) * 1 / 2 = 30; with 101 the int cast truncates 30.5 to 30.
   */
  @Override
  public RoundRectangle2D getShape(Dimension dimension) {
    int h = this.getHeight();
    int w = this.getWidth();
    int x = this.getIndex() + 1;
    int y = (int) ((dimension.height - h) * scale / 2);

    return new RoundRectangle2D.Double(x, y, w, h, 10.0, 10.0);
  }

  /**
   * ToolbarItem unqualified means the imported e.ToolbarItem, so the item-kind enum is always
   * written unnamed.ToolbarItem.
   */
  private static NavigationToolbar withItems(NavigationToolbar parent, unnamed.ToolbarItem subItems) {
    NavigationToolbar toolbar = new NavigationToolbar(parent);
    // Sub-toolbars start unchecked, so the first press of the matching ToggleButton sets them
    // checked.
    toolbar.setChecked(false);
    List<NavigationButton> items = buildItems(parent.getComponent(), subItems);
    for (NavigationButton item : items) {
      toolbar.addItem(item);
    }
    return toolbar;
  }

  /**
   * MOVE_LEGACY yields six buttons (four plus the two from falling into ZOOM), ZOOM two and
   * MOVE_AROUND eight; any other kind gives an empty list, and a null kind throws
   * NullPointerException at the switch.
   */
  private static List<NavigationButton> buildItems(Component2 viewer, unnamed.ToolbarItem subItems) {
    List<NavigationButton> items = new ArrayList<>();
    switch (subItems) {
      case MOVE_LEGACY:
        items.add(createMoveButton(viewer, MoveDirection.MOVE_RIGHT, strings[23]));
        items.add(createMoveButton(viewer, MoveDirection.MOVE_LEFT, strings[51]));
        items.add(createMoveButton(viewer, MoveDirection.MOVE_UP, strings[21]));
        items.add(createMoveButton(viewer, MoveDirection.MOVE_DOWN, strings[19]));
        // falls through: the legacy mode also gets the forward and backward buttons
      case ZOOM:
        items.add(createMoveButton(viewer, MoveDirection.MOVE_FORWARD, strings[55]));
        items.add(createMoveButton(viewer, MoveDirection.MOVE_BACKWARD, strings[15]));
        break;
      case MOVE_AROUND:
        items.add(createDirectionButton(viewer, ViewDirection.FRONT, strings[14]));
        items.add(createDirectionButton(viewer, ViewDirection.RIGHT, strings[17]));
        items.add(createDirectionButton(viewer, ViewDirection.BACK, strings[20]));
        items.add(createDirectionButton(viewer, ViewDirection.LEFT, strings[32]));
        items.add(createDirectionButton(viewer, ViewDirection.UP, strings[60]));
        items.add(createDirectionButton(viewer, ViewDirection.DOWN, strings[27]));
        items.add(createDirectionButton(viewer, ViewDirection.LEFT_45, strings[0]));
        items.add(createDirectionButton(viewer, ViewDirection.RIGHT_45, strings[22]));
        break;
    }
    return items;
  }

  /**
   * Uses one icon for normal and hover, and a tooltip made of strings[4] followed by the enum
   * constant's name.
   */
  private static NavigationButton createDirectionButton(Component2 viewer, ViewDirection direction, String icon) {
    var strokePaint = IconLoader.load(resourceRoot.resolve(icon), 30, viewer);
    var toolbarButton = new NavigationButton(strokePaint, strokePaint, java.awt.Color.DARK_GRAY.brighter(),
        new Messages(strings[4] + direction.name()), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    // Captures the viewer passed in, not toolbar.getComponent() at click time.
    toolbarButton.setAction(p -> viewer.rotateTo(direction));
    return toolbarButton;
  }

  /**
   * Same shape as createDirectionButton, with tooltip prefix strings[40] and a click action that
   * applies the move to the captured viewer.
   */
  private static NavigationButton createMoveButton(Component2 viewer, MoveDirection move, String icon) {
    var strokePaint = IconLoader.load(resourceRoot.resolve(icon), 30, viewer);
    var toolbarButton = new NavigationButton(strokePaint, strokePaint, java.awt.Color.DARK_GRAY.brighter(),
        new Messages(strings[40] + move.name()), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolbarButton.setAction(p -> move.apply(viewer));
    return toolbarButton;
  }

  /**
   * A null subItems list returns a toolbar without items, because addItems returns early.
   */
  public static NavigationToolbar create(@NonNull Component2 viewer, List<unnamed.ToolbarItem> subItems) {
    NavigationToolbar toolbar = new NavigationToolbar(viewer);
    toolbar.scale = 1.0f;
    addItems(toolbar, subItems);
    return toolbar;
  }

  /**
   * Buttons are appended in list order, and a repeated kind adds its buttons again; a null toolbar
   * or list adds nothing.
   */
  private static void addItems(NavigationToolbar toolbar, List<unnamed.ToolbarItem> subItems) {
    if (toolbar == null || subItems == null)
      return;
    for (var subItem : subItems) {
      switch (subItem) {
        case RESET_VIEW:
          addCameraButton(toolbar);
          break;
        case ZOOM:
          addZoomButtons(toolbar);
          break;
        case MOVE_LEGACY:
          addMoveLegacyMode(toolbar);
          break;
        case MOVE_AROUND:
          addMoveAroundMode(toolbar);
          break;
        // SCREENSHOT goes to addHomeButton, whose action makes this toolbar's component the active
        // one in AppContext4.
        case SCREENSHOT:
          addHomeButton(toolbar);
          break;
        case FLY_WALK:
          addPointCloudButtons(toolbar);
          break;
        case PROJECTION_CAMERA:
          addProjectionButton(toolbar);
          break;
        case LOCALIZE_ON_2D:
          addRenderButton(toolbar);
          break;
        case SWITCH_STATIONS:
          addStepButtons(toolbar);
          break;
        case DISPLAY_POINT_CLOUD:
          addViewModeButton(toolbar);
          break;
        case HUMAN_HEIGHT:
          addPointCloudToggle(toolbar);
          break;
        case DISPLAY_AUTOLOAD:
          addAutoloadButton(toolbar);
          break;
        case DISPLAY_STATIONS:
          addDisplayToggleButton(toolbar);
          break;
        case SEPARATOR:
          addBackground(toolbar);
          break;
        case FOREIGN_STATIONS:
          // Checked once while the toolbar is built; a later change of Session2.isMultiEntity()
          // does not add or remove the button.
          if (Session2.isMultiEntity()) {
            addToggleButton(toolbar);
          }
          break;

      }

    }
  }

  /**
   * Adds the forward and backward buttons straight onto this toolbar, without a sub-toolbar.
   */
  private static void addZoomButtons(NavigationToolbar toolbar) {
    List<NavigationButton> items = buildItems(toolbar.getComponent(), unnamed.ToolbarItem.ZOOM);

    for (NavigationButton item : items) {
      toolbar.addItem(item);
    }
  }

  /**
   * The component is fetched at click time and null-checked, so a toolbar whose component is gone
   * ignores the presses.
   */
  private static void addStepButtons(@NonNull NavigationToolbar toolbar) {
    addIconButton(toolbar, strings[30], strings[53], strings[36],
        p -> {
          var component = toolbar.getComponent();
          if (component != null) {
            component.zoomIn();
          }
        });

    addIconButton(toolbar, strings[37], strings[54], strings[43],
        p -> {
          var component = toolbar.getComponent();
          if (component != null) {
            component.zoomOut();
          }
        });
  }

  private static void addHomeButton(NavigationToolbar toolbar) {
    addIconButton(toolbar, strings[6], strings[1], strings[29],
        p -> AppContext4.current().setActiveComponent(toolbar.getComponent()));
  }

  /**
   * Selects the component's body through AppContext4 with both flags true; a missing component or
   * body makes the click do nothing.
   */
  private static void addRenderButton(NavigationToolbar toolbar) {
    addIconButton(toolbar, strings[18], strings[25], strings[45],
        p -> {
          var kc = toolbar.getComponent();
          Entity base = kc != null ? kc.getBody() : null;
          if (base != null) {
            var context = AppContext4.current();
            context.select(base, true, true);
          }
        });
  }

  /**
   * With a null toolbar it first calls create(viewer, null), returning a new toolbar with scale 1
   * and only this button; otherwise it appends to the given toolbar and returns it.
   */
  public static NavigationToolbar addButton(NavigationToolbar toolbar, Component2 viewer, String messageTemplate, String img1, String img2, Consumer<Probe> function) {
    var toolbarFinal = toolbar == null ? create(viewer, null) : toolbar;
    addIconButton(toolbarFinal, messageTemplate, img1, img2, function);
    return toolbarFinal;
  }

  private static void addCameraButton(NavigationToolbar toolbar) {
    var strokePaint = IconLoader.load(resourceRoot.resolve(strings[62]), 30, toolbar);
    var hoverPaint = IconLoader.load(resourceRoot.resolve(strings[16]), 30, toolbar);
    var toolbarButton = new NavigationButton(strokePaint, hoverPaint, java.awt.Color.DARK_GRAY,
        new Messages(strings[56]), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    // The component is read at each click, not when the button is built.
    toolbarButton.setAction(p -> toolbar.getComponent().resetView());
    toolbar.addItem(toolbarButton);
  }

  /**
   * img1 is the normal icon and img2 the hover icon, and function runs on click; both icons are
   * loaded relative to resourceRoot.
   */
  public static void addIconButton(NavigationToolbar toolbar, String messageTemplate, String img1, String img2, Consumer<Probe> function) {
    var strokePaint = IconLoader.load(resourceRoot.resolve(img1), 30, toolbar);
    var hoverPaint = IconLoader.load(resourceRoot.resolve(img2), 30, toolbar);
    var toolbarButton = new NavigationButton(strokePaint, hoverPaint, java.awt.Color.DARK_GRAY,
        new Messages(messageTemplate), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolbarButton.setAction(function);
    toolbar.addItem(toolbarButton);
  }

  /**
   * SEPARATOR adds no item: it replaces the background of the whole toolbar with a BackgroundPaint
   * filled black.
   */
  private static void addBackground(Toolbar parent) {
    var background = new BackgroundPaint();
    IconLoader.fill(background, Color.BLACK);
    parent.setBackground(background);
  }

  private static void addProjectionButton(NavigationToolbar toolbar) {
    var button = new NavigationButton(ICON_SIZE, new Messages(strings[48]));
    var onIcon = IconLoader.load(resourceRoot.resolve(strings[61]), 30, toolbar);
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[52]), 30, toolbar);
    // The supplier reads the component each time it is evaluated, so the icon follows projection
    // changes made elsewhere.
    bindVisibility(button, onIcon, offIcon, () -> toolbar.getComponent().getProjection() == Orientation.PERSPECTIVE);
    button.setAction(p -> {
      var viewer = toolbar.getComponent();
      // Any projection other than PERSPECTIVE switches to PERSPECTIVE.
      if (viewer.getProjection() == Orientation.PERSPECTIVE) {
        viewer.setProjection(Orientation.ORTHOGRAPHIC);
      } else {
        viewer.setProjection(Orientation.PERSPECTIVE);
      }
    });
    toolbar.addItem(button);
  }

  /**
   * Returns without adding anything when the ImportAutoload feature is off. Otherwise it adds the
   * button, which gets a tooltip, an on icon, a binding and an action only if transforms exist and
   * the AutoloadFiles group has files.
   */
  private static void addAutoloadButton(NavigationToolbar toolbar) {
    if (!Feature.ImportAutoload.isEnabled())
      return;

    var offIcon = IconLoader.load(resourceRoot.resolve(strings[33]), 30, toolbar);
    var toolbarButton = new NavigationButton(offIcon, offIcon, java.awt.Color.DARK_GRAY,
        new Messages(strings[9]), EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);

    var active = Session2.getInstance().getTransforms();
    if (active != null) {
      var autoList = active.getGroups().get(GroupSource.AutoloadFiles);
      var component = toolbar.getComponent();
      var aMode = autoList != null && autoList.hasFiles();
      if (aMode) {
        toolbarButton.setTooltip(new Messages(strings[39]));
        var onIcon2 = IconLoader.load(resourceRoot.resolve(strings[5]), 30, toolbar);
        // WalkViewPanel binds to the 3D drawn flag and ActionController to the map flag; any other
        // component type gets the button with no action set.
        if (component instanceof WalkViewPanel) {
          bindVisibility(toolbarButton, onIcon2, offIcon, autoList::isDrawnIn3D);
          // Sets the flag to the opposite of whether the list is currently shown in this
          // component, so each press flips it.
          toolbarButton.setAction(p -> autoList.setFlag(DrawState.DRAWN_IN_3D, !autoList.isShownIn(component), true));
        } else if (component instanceof ActionController) {
          bindVisibility(toolbarButton, onIcon2, offIcon, autoList::isDrawnInMap);
          toolbarButton.setAction(p -> autoList.setFlag(DrawState.DRAWN_IN_MAP, !autoList.isShownIn(component), true));
        }
      }
    }

    toolbar.addItem(toolbarButton);
  }

  private static void addToggleButton(NavigationToolbar toolbar) {
    var onIcon = IconLoader.load(resourceRoot.resolve(strings[26]), 30, toolbar);
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[13]), 30, toolbar);
    var toolbarButton = new NavigationButton(onIcon, offIcon, java.awt.Color.DARK_GRAY,
        new Messages(strings[42]), EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolbarButton.setAction(event -> {
      // Reads AppContext4.current() afresh on each click, so the button follows whichever context
      // is current then.
      var value = !AppContext4.current().isShowing();
      AppContext4.current().show(value, true);
    });
    bindVisibility(toolbarButton, onIcon, offIcon, () -> AppContext4.current().isShowing());
    toolbar.addItem(toolbarButton);

  }

  private static void addDisplayToggleButton(NavigationToolbar toolbar) {
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[7]), 30, toolbar);
    var toolbarButton = new NavigationButton(offIcon, offIcon, java.awt.Color.DARK_GRAY.brighter(),
        new Messages(strings[59]), EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolbarButton.setAction(p -> {
      var component = toolbar.getComponent();
      component.setDisplayStations(!component.isDisplayStations(), true);
    });
    var onIcon = IconLoader.load(resourceRoot.resolve(strings[41]), 30, toolbar);
    // Passes offIcon then onIcon, the reverse of addProjectionButton. The method reference
    // evaluates toolbar.getComponent() here, so a null component throws NullPointerException at
    // build time.
    bindVisibility(toolbarButton, offIcon, onIcon, toolbar.getComponent()::isDisplayStations);
    toolbar.addItem(toolbarButton);
  }

  private static void addViewModeButton(NavigationToolbar parent) {
    var manager = AppContext4.current();
    // Without a current context it logs strings[58] and adds no button; the manager found here is
    // captured by the action.
    if (manager == null) {
      Log.logger.error(strings[58]);
      return;
    }
    var projectionButton = new NavigationButton(30, new Messages(strings[38]));
    // Passes the negation of the component's isView3D together with LayerType.VIEW3D, so each
    // press flips the 3D view.
    projectionButton.setAction(p -> manager.setView(!parent.getComponent().isView3D(), LayerType.VIEW3D));
    var onIcon = IconLoader.load(resourceRoot.resolve(strings[57]), 30, parent);
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[50]), 30, parent);
    bindVisibility(projectionButton, offIcon, onIcon, parent.getComponent()::isView3D);
    parent.addItem(projectionButton);
  }

  private static void addPointCloudButtons(NavigationToolbar toolbar) {
    // FLY_WALK needs a WalkViewPanel; for any other component it logs strings[49] and adds
    // nothing.
    if (!(toolbar.getComponent() instanceof WalkViewPanel)) {
      Log.logger.error(strings[49]);
      return;
    }
    var game = (WalkViewPanel) toolbar.getComponent();
    var projectionButton = new NavigationButton(30, new Messages(strings[10]));

    var onIcon = IconLoader.load(resourceRoot.resolve(strings[34]), 30, toolbar);
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[35]), 30, toolbar);
    bindVisibility(projectionButton, offIcon, onIcon, game::isWalking);
    projectionButton.setAction(p -> game.toggleWalk());
    toolbar.addItem(projectionButton);
  }

  /**
   * HUMAN_HEIGHT needs a WalkViewPanel as well; for any other component it logs strings[12] and
   * adds nothing. The button uses one icon for both states.
   */
  private static void addPointCloudToggle(NavigationToolbar toolbar) {
    if (!(toolbar.getComponent() instanceof WalkViewPanel)) {
      Log.logger.error(strings[12]);
      return;
    }
    var panel = (WalkViewPanel) toolbar.getComponent();
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[3]), 30, toolbar);
    var toolbarButton = new NavigationButton(offIcon, offIcon, Color.DARK_GRAY.brighter(),
        new Messages(strings[11]), EventType2.EVT_TYPE_MOUSE_PRESSED,
        EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolbarButton.setAction(p -> panel.snapToFloor());
    toolbar.addItem(toolbarButton);

  }

  /**
   * Installs two toggle icons built from the same supplier with the paints in opposite orders, one
   * as the button's on icon and one as its off icon.
   */
  private static void bindVisibility(@NonNull NavigationButton button, @NonNull Paint onPaint, @NonNull Paint offPaint, @NonNull BooleanSupplier supplier) {
    IconLoader.setOnIcon(button, IconLoader.createToggleIcon(onPaint, offPaint, supplier));
    IconLoader.setOffIcon(button, IconLoader.createToggleIcon(offPaint, onPaint, supplier));
  }

  /**
   * Adds a sub-toolbar with the eight direction buttons as one item, followed by a ToggleButton
   * whose action flips that sub-toolbar's checked state.
   */
  private static void addMoveAroundMode(NavigationToolbar toolbar) {
    NavigationToolbar itemButtons = NavigationToolbar.withItems(toolbar, unnamed.ToolbarItem.MOVE_AROUND);
    toolbar.addItem((ToolbarItem) itemButtons);
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[28]), 30, toolbar);
    var onIcon = IconLoader.load(resourceRoot.resolve(strings[31]), 30, toolbar);
    var toolItemButton = new ToggleButton(offIcon, offIcon, onIcon, java.awt.Color.DARK_GRAY.brighter(),
        new Messages(strings[8]), EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolItemButton.setAction(p -> itemButtons.setChecked(!itemButtons.isChecked()));
    toolbar.addItem((ToolbarItem) toolItemButton);
  }

  /**
   * Same layout as addMoveAroundMode, but the sub-toolbar holds the six legacy move buttons and
   * uses its own icons and tooltip.
   */
  private static void addMoveLegacyMode(NavigationToolbar toolbar) {
    NavigationToolbar itemButtons = NavigationToolbar.withItems(toolbar, unnamed.ToolbarItem.MOVE_LEGACY);
    toolbar.addItem((ToolbarItem) itemButtons);
    var offIcon = IconLoader.load(resourceRoot.resolve(strings[2]), 30, toolbar);
    var onIcon = IconLoader.load(resourceRoot.resolve(strings[46]), 30, toolbar);
    var toolItemButton = new ToggleButton(offIcon, offIcon, onIcon, java.awt.Color.DARK_GRAY.brighter(),
        new Messages(strings[44]), EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
    toolItemButton.setAction(p -> itemButtons.setChecked(!itemButtons.isChecked()));
    toolbar.addItem((ToolbarItem) toolItemButton);
  }

}
