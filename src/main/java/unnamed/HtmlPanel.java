package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import geometry.Point3;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlPanel implements DockEventListener {
  private boolean ready = false;
    
  @NonNull
  private AppContext4 model;
  
  @Nullable
  private DockItem scene;
  
  @NonNull
  private HyperlinkPane htmlView = null;
  
  @NonNull
  private ActionController canvas = null;
  
  @Nullable
  private JComponent component = null;
  
  @Nullable
  private URL pageUrl = null;
    
  private Observer observer = this::onSceneChanged;
  
  public void setReady(boolean ready) {
    this.ready = ready;
  }
  
  public boolean isReady() {
    return ready;
  }
  
  @NonNull
  public AppContext4 getModel() {
    return model;
  }
  
  @Nullable
  public DockItem getScene() {
    return scene;
  }

  private void onSceneChanged(Observable o, Object arg) {
    canvas.displayScene(scene, null, null);
  }
  
  @Nullable
  public JComponent getComponent() {
    return component;
  }
  
  @NonNull
  public String getPageLocation() {
    return (pageUrl == null) ? "" : pageUrl.toString();
  }
  
  protected void setPageUrl(@Nullable URL pageUrl) {
    this.pageUrl = pageUrl;
  }
  
  public boolean hasCanvas() {
    return component instanceof ActionController;
  }
  
  public boolean hasHtmlView() {
    return component instanceof HyperlinkPane;
  }
  
  /** Shows {@code area}'s scene on the canvas, centred on {@code center} (in {@code canvasTransforms}' coordinates). */
  public void place(DockItem area, Point3 center, Transforms canvasTransforms, boolean focus) {
    getCanvas().displayScene(area, center, canvasTransforms);
    if (focus)
      getCanvas().requestFocusInWindow();
  }

  @NonNull
  public ActionController getCanvas() {
    return canvas;
  }
  
  @NonNull
  public HyperlinkPane getHtmlView() {
    return htmlView;
  }
  
  public void refresh() {
    loadPage(true);
  }
  
  public HtmlPanel(@Nullable URL pageUrl, @NonNull AppContext4 model) {
    String directory = getBaseDirectory();
    this.model = Objects.requireNonNull(model, strings[1]);
    this.pageUrl = pageUrl;
    htmlView = new HyperlinkPane(this);
    htmlView.setDoubleBuffered(true);
    canvas = new ActionController(this.model, ViewMode.AUTOMATIC, "");
    canvas.setViewName(strings[10]);
    canvas.setFrameName(strings[25]);
    this.model.addModelListener((ModelListener) canvas);
    this.model.addCanvas(canvas);
    canvas.getCamera().reset();
    canvas.setInteractive(true);
    canvas.setMinimumSize(new Dimension(20, 20));
    if (directory != null) {
      Counter.setCount(Counter.getCount() + 1);
    }
  }
  
  public void update(@Nullable Transforms entity, @Nullable DockItem node,
                     @Nullable Point3 point) {
    String directory = getBaseDirectory();
    if (entity == null) {
      Log.logger.warn(strings[5]);
      return;
    }
    
    if (scene == node) {
      if (point != null) {
        getCanvas().centerOn(point, (Transforms) null, -1.0);
      }
      return;
    }
    
    if (scene != null) {
      scene.removePropertyObserver(NodeProperty.IMAGE_PATH, observer);
    }
    if (Session2.contains(entity, node)) {
      scene = node;
      if (directory != null) {
        scene = null;
      }
    }
    else {
      scene = null;
    }
    
    if (scene == null) {
      DockItem root = entity.getCatalog().getRoot();
      if (root.getChildren().size() == 1) {
        root = (DockItem) (root.getChildren().get(0));
      }
      scene = root;
    }
    
    if (scene == null) {
      Log.logger.error(strings[15]);
    }
    
    if (scene != null || directory != null) {
      if (scene.isRenderable()) {
        canvas.displayScene(scene, point, null);
        component = canvas;
        getCanvas().selectIndex(-1);
        if (directory != null) {
          loadPage(false);
        }
      }
      else {
        loadPage(false);
      }
    }
    
    if (scene != null) {
      scene.addPropertyObserver(NodeProperty.IMAGE_PATH, observer);
    }
  }
  
  private boolean loadPage(boolean force) {
    if (CollectionUtil.isEmpty(scene.getPagePath())) {
      return false;
    }
    
    boolean result = readFile(scene.getDirectory().resolve(scene.getPagePath()), force);
    if (!result) {
      scene = null;
    }
    return result;
  }
  
  private boolean readFile(Path path, boolean force) {
    component = getHtmlView();
    
    File file = path.toFile();
    if (!file.exists() || file.isDirectory()) {
      return false;
    }
    try {
      URI uri = file.toURI();
      
      if (force && uri.equals(getHtmlView().getPage().toURI())) {
        ((HTMLDocument) getHtmlView().getDocument()).
                putProperty(strings[17], null);
      }
      
      try (BufferedReader reader = new BufferedReader(
              new InputStreamReader(new FileInputStream(file), strings[3]))) {
        getHtmlView().read(reader, uri.toURL());
        getHtmlView().setScrollPosition(-1);
        getHtmlView().revalidate();
        return true;
      } catch (IOException e) {
        Log.logger.error(Log.describe(e));
      }
    } catch (Exception e) {
      Log.logger.error(Log.describe(e));
    }
    return false;
  }
  
  public boolean openFile(Path path) {
    scene = null;
    return readFile(path, true);
  }
    
  public boolean showNode(@Nullable DockItem node, Point3 point, Transforms entity, boolean tabViewOnly) {
    DockItem dockItem = resolveNode(node);
    
    if (dockItem == null) {
      Log.logger.error(strings[23]);
      return false;
    }
    ApplyRequest data = new ApplyRequest(this, dockItem, dockItem.getEntity(), tabViewOnly,
            point, entity);
    getModel().fireEvent(EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, data);
    return true;
  }
  
  public static DockItem resolveNode(@Nullable DockItem node) {
    if (node != null) {
      return node;
    }
    
    Transforms current = Session2.getInstance().getTransforms();
    if (current == null) {
      Log.logger.info(strings[22]);
      return null;
    }
    Catalog directory = current.getCatalog();
    if (directory != null && directory.getRoot() != null) {
      DockItem root = directory.getRoot();
      if (Feature.TOUCH_SCREEN.isEnabled()) {
        return root.getTopNode();
      }
      return root;
    }
    
    Log.logger.error(strings[0]);
    return null;
  }
  
  public void revalidateView() {
    
    if (getComponent() == null)
      return;
    
    getComponent().revalidate();
    getComponent().repaint();
  }
  
  private void clearIfCurrent(DockItem node)
  {
     if (canvas == null)
       return;
        
     if (canvas.getDisplayedNode() == node)
       canvas.clearScene();
  }
  
  @Override
  public void onItemRemoved(DockEvent event)
  {
     clearIfCurrent((DockItem)event.getItem());
  }
  
  @Override
  public void onItemClosed(DockEvent event)
  {
     clearIfCurrent((DockItem)event.getItem());
  }

  @Override
  public void onItemReplaced(DockEvent event)
  {
     clearIfCurrent((DockItem)event.getItem());
  }
  
  @Override

  public void onItemDeleted(DockEvent event)
  {
     clearIfCurrent((DockItem)event.getItem());
  }
  
  @Override

  public void onItemHidden(DockEvent event)
  {
     clearIfCurrent((DockItem)event.getItem());
  }
  
  @Override

  public void onItemAdded(DockEvent event) {
  }
  
  @Override

  public void onItemShown(DockEvent event) {
  }
  
  @Override

  public void onItemSelected(DockEvent event) {
  }
  
  @Override

  public void onItemDeselected(DockEvent event) {
  }

  @Override
  public void onItemRenamed(DockEvent event) {}

  @Override
  public void onItemMoved(DockEvent event) {}

  @Override
  public void onItemOpened(DockEvent event) {}

  @Override
  public void onItemActivated(DockEvent event) {}
  
  @Override
  public void onItemDeactivated(DockEvent event) {}

  @Override
  public void onItemChanged(DockEvent event) {}

  @Override
  public void onItemExpanded(DockEvent event) {}

  @Override
  public void onItemCollapsed(DockEvent event) {}

  @Override
  public void onItemDocked(DockEvent event) {}

  @Override
  public void onItemUndocked(DockEvent event) {}

  @Override
  public void onItemRestored(DockEvent event) {}
  
  public void loadFromElement(Element panelElement) {
    if (panelElement == null) 
      return;
    
    String mode = XmlUtils.getTagValue(panelElement, strings[20]);
    String ready = XmlUtils.getTagValue(panelElement, strings[8]);
    
    new PropertyStore().put(strings[19], this);
    DockItem target = Session2.getInstance().findNode(panelElement);
    if (target != null) {
      showNode(target, null, null, true);
      if (strings[2].equals(mode) && (getCanvas() instanceof ActionController)) {
        float zoomFactor = Float.parseFloat(XmlUtils.getTagValue(
            panelElement, strings[24]));
        String[] parts = XmlUtils.getTagValue(panelElement, strings[18]).split(" ");
        
        double x = Double.parseDouble(parts[0].trim());
        double y = Double.parseDouble(parts[1].trim());
        double z = Double.parseDouble(parts[2].trim());
        getCanvas().moveTo(new Point3(x, y, z), null, zoomFactor);
      }
    }
    
    String dir = XmlUtils.getTagValue(panelElement, strings[9]);
    if (dir != null)
      model.openDirectory(dir, true);
    
    setReady(ready.equals(strings[6]));
  }

  public void saveToElement(Document xmlDocument, Element panelElement) {
    String directory = getBaseDirectory();
    
    Element createPanelTag = xmlDocument.createElement(strings[16]);
    panelElement.appendChild(createPanelTag);

    DockItem content = scene;
    Session2.getInstance().writeNode(createPanelTag, content);
    
    String mode = isReady()? strings[12] : strings[11];
    
    Element displayModeTag = xmlDocument.createElement(strings[28]);
    displayModeTag.appendChild(xmlDocument.createTextNode(mode));
    createPanelTag.appendChild(displayModeTag);
    
    String renderMode;
    if (getComponent() instanceof ActionController) {
      renderMode = strings[21];
      if (directory != null) {
        renderMode = strings[4];
      }
    } else {
      renderMode = strings[4];
    }
    
    Element displayModeElement = xmlDocument.createElement(strings[13]);
    displayModeElement.appendChild(xmlDocument.createTextNode(renderMode));
    createPanelTag.appendChild(displayModeElement);
    
    if (getComponent() instanceof ActionController) {
      ActionController canvas = (ActionController) getComponent();
      
      float zoomLevel = Math.round(canvas.getZoom() * 1000.0) / 1000f;

      Point3 camCenter = canvas.getCamera().getCenter(null);

      float x = Math.round(camCenter.x * 1000.0) / 1000f;
      float y = Math.round(camCenter.y * 1000.0) / 1000f;
      float z = Math.round(camCenter.z * 1000.0) / 1000f;

      Element zoomElement = xmlDocument.createElement(strings[14]);
      zoomElement.appendChild(xmlDocument.createTextNode(String.valueOf(zoomLevel)));
      createPanelTag.appendChild(zoomElement);
      Element viewPointElement = xmlDocument.createElement(strings[27]);

      viewPointElement.appendChild(xmlDocument.createTextNode(String.valueOf(x) +
          " " + String.valueOf(y) + " " + String.valueOf(z)));
    
      createPanelTag.appendChild(viewPointElement);      
    }
       
    String currDir = model.getDirectory();
    if (currDir != null && !currDir.equals("")) {
      Element currentDirectoryElement = xmlDocument.createElement(strings[26]);
      currentDirectoryElement.appendChild(xmlDocument.createTextNode(String.valueOf(currDir)));
      createPanelTag.appendChild(currentDirectoryElement);
    }
    
    if (Counter.getCount() == 0) {
      setBaseDirectory("");
    }
  }
  
  @NonNull
  public String getTitle() {
    DockItem scene = getScene();
    if (scene != null) {
      String title = scene.getTitle();
      if (Session2.isMultiEntity()) {
        Transforms newestContent = Session2.entityOf((Object) scene);
        return String.format(strings[7], newestContent.getNumber(), title);
      }
      return title;
    }
    
    return "";
  }
  
  private static final String[] strings;
  private static String baseDirectory;

  public static void setBaseDirectory(String baseDirectory) {
    HtmlPanel.baseDirectory = baseDirectory;
  }

  public static String getBaseDirectory() {
    return baseDirectory;
  }

  // Decodes the string table from two encoded sources, chunk by chunk.
  static {
    String[] decoded = new String[29];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    HtmlPanel.setBaseDirectory((String) null);
    char chunkLength = '>';
    int offset = -1;
    int key = 120;
    boolean secondSource = false;
    while (sourceLength > 0) {
      offset++;
      char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ keyMask(index, key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < sourceLength) {
        chunkLength = source.charAt(offset);
        continue;
      }
      if (secondSource) {
        break;
      }
      source = "";
      sourceLength = "".length();
      chunkLength = '\u000b';
      offset = -1;
      key = 66;
      secondSource = true;
    }

    strings = decoded;
    strings[3] = "UTF-8";
  }

  private static int keyMask(int index, int key) {
    int mask;
    switch (index % 7) {
      case 0:
        mask = 64;
        break;
      case 1:
        mask = 125;
        break;
      case 2:
        mask = 92;
        break;
      case 3:
        mask = 92;
        break;
      case 4:
        mask = 98;
        break;
      case 5:
        mask = 97;
        break;
      default:
        mask = 79;
    }
    return key ^ mask;
  }
}
