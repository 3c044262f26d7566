package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

  public class MapPanel
    extends JPanel implements ActionListener
  {
    @NonNull
    public ActionController getMapView() {
      return this.mapView;
    }

    public void setMapEnabled(final boolean enabled) { this.mapView.setMapEnabled(enabled); }

    public void setMapScrollable(final boolean enabled) { this.mapView.setScrollable(enabled); }

    public void paintScaled(final org.jogamp.vecmath.Point3d location, final Transforms transforms, final float x, final float y) {
      if (this.mapView == null) {
        return;
      }
      final float scale = this.mapView.getCamera().getScale();
      this.mapView.centerOn(location, transforms, x * scale, y * scale);
    }

    public void setContext(final Component2 context) {
      this.mapView.setContext(context);
    }

    public Component2 getContext() {
      return this.mapView.getContext();
    }

    public DockItem getSelectedItem() {
      return this.mapView.getDisplayedNode();
    }

    public double getScale() {
      return this.mapView.getZoom();
    }

    public void setSelectedItem(final DockItem item) {
      this.mapView.displayScene(item, null, null);
    }

    public void applyNodeInSite(final DockItem item) {
      final int[] currentFlags = MapPanel.getFlags();
      if (this.mapView != null) {
        final Object event = this.context.getApp().dispatch(
            EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, item);
        final PropertyStore store = new PropertyStore();
        store.put(
            MapPanel.stringTable[38],
            this.mapView);
        store.put(
            MapPanel.stringTable[18],
            item);
        if (event == Boolean.valueOf(false)) {
          Executors.newSingleThreadExecutor().submit(() -> context.getApp().fireEvent(
              EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, store));
          if (currentFlags == null) {
            return;
          }
        }
        this.context.getApp().fireEvent(
            EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, store);
      }
    }

    public MapPanel(final AppContext4 appContext,
        final DockItem typeLicense, final Component2 context) {
      this.buttonSize = 32;

      this.minZoom = 200;

      this.maxZoom = 400;

      this.zoomLevel = 200;

      this.zoomStep = 100;

      this.zoomDelta = this.zoomStep;

      this.mapView = new ActionController(appContext, ViewMode.AUTOMATIC, "");
      try {
        appContext.addModelListener((ModelListener) new ActionController(appContext, ViewMode.AUTOMATIC, ""));
        this.mapView.getCamera().reset();
        this.mapView.displayScene(typeLicense, null, null);

        final String productName = context != null ? context.getName()
            : MapPanel.stringTable[16];
        final String productDescription = context != null ? context.getCaption()
            : MapPanel.stringTable[28];
        this.mapView.setViewName(MapPanel.stringTable[10] + productName);
        this.mapView.setFrameName(MapPanel.stringTable[19] + productDescription);
        this.mapView.setInteractive(true);
        appContext.addCanvas(this.mapView);
        this.context = context;
        this.selfPanel = this;
        new Font(MapPanel.stringTable[37], 0, 3);
        setLayout(new BorderLayout());

        final JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BorderLayout(0, 0));
        final JPanel buttonPanel1 = new JPanel();
        buttonPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        controlPanel.add(buttonPanel1, BorderLayout.WEST);
        final JPanel buttonPanel2 = new JPanel();
        buttonPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        controlPanel.add(buttonPanel2, BorderLayout.EAST);
        JButton actionButton = ButtonFactory.createButton(
            Messages.EMPTY,
            CollectionUtil.listOf(
                appContext.getSettings().getString((Object) MapPanel.stringTable[5],
                    MapPanel.stringTable[8]), appContext.getSettings()
                    .getString((Object) MapPanel.stringTable[39], MapPanel.stringTable[11])),
            "", MapPanel.stringTable[29],
            null, new Messages(MapPanel.stringTable[30]), this.buttonSize);
        actionButton.addMouseListener(new ButtonHandler1(this));
        actionButton.addActionListener(this);
        buttonPanel1.add(actionButton);
        actionButton = ButtonFactory.createButton(
            Messages.EMPTY,
            CollectionUtil.listOf(
                appContext.getSettings().getString((Object) MapPanel.stringTable[33],
                    MapPanel.stringTable[12]), appContext.getSettings()
                    .getString((Object) MapPanel.stringTable[25], MapPanel.stringTable[27])),
            "", MapPanel.stringTable[20],
            null, new Messages(MapPanel.stringTable[21]), this.buttonSize);
        actionButton.addMouseListener(new ButtonHandler1(this));
        actionButton.addActionListener(this);
        buttonPanel1.add(actionButton);
        actionButton = ButtonFactory.createButton(
            Messages.EMPTY,
            CollectionUtil.listOf(
                appContext.getSettings().getString((Object) MapPanel.stringTable[23],
                    MapPanel.stringTable[13]), appContext.getSettings()
                    .getString((Object) MapPanel.stringTable[9], MapPanel.stringTable[36])),
            "", MapPanel.stringTable[31],
            null, new Messages(MapPanel.stringTable[15]), this.buttonSize);
        actionButton.addMouseListener(new ButtonHandler1(this));
        actionButton.addActionListener(this);
        buttonPanel2.add(actionButton);
        actionButton = ButtonFactory.createButton(
            Messages.EMPTY,
            CollectionUtil.listOf(
                appContext.getSettings().getString((Object) MapPanel.stringTable[14],
                    MapPanel.stringTable[2]), appContext.getSettings()
                    .getString((Object) MapPanel.stringTable[34], MapPanel.stringTable[6])),
            "", MapPanel.stringTable[4],
            null, new Messages(MapPanel.stringTable[3]), this.buttonSize);
        actionButton.addMouseListener(new ButtonHandler1(this));
        actionButton.addActionListener(this);
        buttonPanel2.add(actionButton);

        add(controlPanel, BorderLayout.NORTH);
        add(this.mapView, BorderLayout.CENTER);
      } catch (final Exception ex) {
        Log.logger.error(MapPanel.stringTable[22]);
        Log.logger.debug(Log.stackTrace(ex));
      }
      if (Counter.bS() != 0) {
        MapPanel.setFlags(new int[2]);
      }
    }

    final void showWaitCursor() {
      this.context.getScene().setCursor(new Cursor(12));
    }

    final void resetState() {
      this.context.setInteractionMode(InteractionMode.NAVIGATION);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      final int[] currentFlags = MapPanel.getFlags();
      final Component2 ctx = this.mapView.getContext();
      final String command = e.getActionCommand();
      final int step;
      if (command.equals(MapPanel.stringTable[35])) {
        step = 0;
      } else if (command.equals(MapPanel.stringTable[17])) {
        step = 1;
      } else if (command.equals(MapPanel.stringTable[7])) {
        step = 2;
      } else if (command.equals(MapPanel.stringTable[1])) {
        step = 3;
      } else {
        return;
      }
      switch (step) {
      case 0:
        this.mapView.resetView();
        if (currentFlags == null) {
          return;
        }
        Counter.f(Counter.bS() + 1);
        // fall through
      case 1:
        if (ctx == null) {
          return;
        }
        final Probe hitTest = ctx.getScene().getProbe();
        if (hitTest == null || hitTest.getLocator() == null
            || !this.mapView.centerOn(
                hitTest.getLocator().getPosition(),
                hitTest.getLocator().getAccount(), this.mapView.getZoom())) {
          return;
        }
        this.revalidate();
        this.mapView.updateView();
        if (currentFlags == null) {
          return;
        }
        // fall through
      case 2:
        if (ctx == null) {
          return;
        }
        zoomBounds: {
          if (this.zoomLevel >= this.maxZoom) {
            this.zoomDelta = -this.zoomStep;
            if (currentFlags == null) {
              break zoomBounds;
            }
          }
          if (this.zoomLevel <= this.minZoom) {
            this.zoomDelta = this.zoomStep;
          }
        }
        this.zoomLevel += this.zoomDelta;
        ctx.setMapSize(this.zoomLevel, this.zoomLevel);
        this.revalidate();
        if (currentFlags == null) {
          return;
        }
        // fall through
      case 3:
        Log.logger.debug(command);
        if (ctx != null) {
          ctx.refresh(true);
        }
        this.revalidate();
        break;
      }
    }

    public static void setFlags(final int[] flags) {
      MapPanel.flags = flags;
    }

    public static int[] getFlags() {
      return flags;
    }

    protected final ActionController mapView;
    private JPanel selfPanel;
    private Component2 context;
    private int buttonSize;
    private int minZoom;
    private int maxZoom;
    private int zoomLevel;
    private int zoomStep;
    private int zoomDelta;
    private static final long serialVersionUID = 1L;
    private static int[] flags;
    private static final String[] stringTable;
    static {
      // Decodes the string table from two encoded blocks of length-prefixed segments.
      final String[] strings = new String[40];
      java.util.Arrays.fill(strings, "");
      int pos = 0;
      String in =
              "";
      int inLength = "".length();
      MapPanel.setFlags((int[]) null);
      char size = '\u0006';
      int off = -1;
      int key = 121;
      boolean lastBlock = false;
      while (inLength > 0) {
        ++off;
        final char[] chars = in.substring(off, off + size).toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
          case 0: {
            mask = 30;
            break;
          }
          case 1: {
            mask = 55;
            break;
          }
          case 2: {
            mask = 72;
            break;
          }
          case 3: {
            mask = 5;
            break;
          }
          case 4: {
            mask = 75;
            break;
          }
          case 5: {
            mask = 79;
            break;
          }
          default: {
            mask = 40;
            break;
          }
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          ++index;
        } while (index < chars.length);
        strings[pos++] = new String(chars).intern();
        if ((off += size) < inLength) {
          size = in.charAt(off);
          continue;
        }
        if (lastBlock) {
          break;
        }
        in = "";
        inLength = "".length();
        size = '\u0005';
        off = -1;
        key = 91;
        lastBlock = true;
      }
      stringTable = strings;
      stringTable[1] = "refresh";
      stringTable[2] = "/images/map_refresh.png";
      stringTable[4] = "refresh";
      stringTable[6] = "/images/map_refresh.png";
      stringTable[7] = "zoom";
      stringTable[8] = "/images/map_reset.png";
      stringTable[11] = "/images/map_reset.png";
      stringTable[12] = "/images/map_center.png";
      stringTable[13] = "/images/map_zoom.png";
      stringTable[17] = "center";
      stringTable[20] = "center";
      stringTable[27] = "/images/map_center.png";
      stringTable[29] = "reset";
      stringTable[31] = "zoom";
      stringTable[35] = "reset";
      stringTable[36] = "/images/map_zoom.png";
    }
  }
