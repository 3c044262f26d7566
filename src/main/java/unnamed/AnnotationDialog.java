package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.Vector2;
import net.miginfocom.swing.MigLayout;

public class AnnotationDialog extends JDialog implements KeyHandler {

  private static final long serialVersionUID = 1L;
  public static final Path workDir;
  private static final Color overlayColor = new Color(1, 1, 1, 0.5f);

  public BufferedImage getImage() {
    return image;
  }

  Stack<Tool> toolStack = new Stack<>();

  private JSpinner thicknessSpinner;
  private JSpinner fontSizeSpinner;
  private JLabel sizeLabel;
  private ColorPickerPanel strokeColorChooser;
  private JLabel strokeLabel;
  private ColorPickerPanel fillColorChooser;
  private JLabel fillLabel;
  private JMenuBar textMenuBar;

  private static ToolSettings settings;

  private JPanel toolbar;
  private JProgressBar progressBar;
  private JPanel root;
  private Controller host;
  private final ButtonGroup toolGroup = new ButtonGroup();
  boolean reselect = false;

  transient Tool currentTool = null;

  AffineTransform transform;

  private Path outputPath;
  private double progress;
  private boolean busy;
  private JButton saveButton;
  private Future<?> task;
  transient BaseCanvas canvas;
  private boolean editable = true;
  private BufferedImage image;
  private Component2 source;
  private static String tag;
  private static Path lastDirectory;

  public AnnotationDialog(Window parent, Component2 source, Controller controller) {
    this(parent, source, controller, 1);
  }

  public AnnotationDialog(
      Window parent, Component2 source2, Controller controller, int resolution) {
    this(parent, source2.getView().getImage(), controller, resolution);
    source = source2;
  }

  public AnnotationDialog(
      Window parent, BufferedImage image, final Controller controller, int resolution) {
    super(parent, ModalityType.APPLICATION_MODAL);
    host = controller;

    if (resolution > 1) {
      image = ImageWriter.scale(image, resolution * image.getWidth(), resolution * image.getHeight(), 4);
    }
    this.buildLayout(image);
  }

  private void buildLayout(BufferedImage image) {

    this.image = image;
    if (this.image == null) {
      Log.LOGGER.error(strings[21]);
      return;
    }

    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    canvas = new EditorCanvas(this, this.image, strings[4], "");
    root = new JPanel();
    root.setBorder(null);
    canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(root);
    root.setLayout(new MigLayout("", strings[5], strings[6]));

    JPanel panel = new JPanel();
    panel.setBorder(new LineBorder(Color.GRAY));
    root.add(panel, strings[27]);
    panel.setLayout(new MigLayout("", strings[1], strings[26]));

    /* Draw Arrows: */
    ToolButton drawArrows = new ToolButton(strings[31], this, toolGroup, ToolType.ARROWS);
    toolGroup.add(drawArrows);
    panel.add(drawArrows, strings[13]);

    /* Draw Rectangles: */
    ToolButton drawRectangles = new ToolButton(strings[10], this, toolGroup, ToolType.RECTANGLES);
    toolGroup.add(drawRectangles);
    panel.add(drawRectangles, strings[30]);

    /* Draw Circles: */
    ToolButton drawCircles = new ToolButton(strings[22], this, toolGroup, ToolType.CIRCLES);
    toolGroup.add(drawCircles);
    panel.add(drawCircles, strings[20]);

    /* Write Text: */
    ToolButton writeText = new ToolButton(strings[28], this, toolGroup, ToolType.TEXTS);
    toolGroup.add(writeText);
    panel.add(writeText, strings[19]);

    /* Save Result: */
    saveButton = new JButton(strings[17]);
    saveButton.setIcon(
        new ImageIcon(AnnotationDialog.class.getResource(strings[3])));
    saveButton.addActionListener((event) -> this.saveImage());

    toolbar = new JPanel();
    toolbar.setBorder(new LineBorder(new Color(0, 0, 0)));
    panel.add(toolbar, strings[9]);
    toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

    {
      thicknessSpinner = new JSpinner();
      SpinnerListModel thicknessModel =
          new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
      thicknessSpinner.setModel(thicknessModel);
      thicknessSpinner.setValue(settings.thickness);
      thicknessSpinner.setFocusable(false);
      toolbar.add(thicknessSpinner);
      thicknessSpinner.addChangeListener((event) -> settings.thickness = (Integer) thicknessModel.getValue());

      fontSizeSpinner = new JSpinner();
      SpinnerListModel fontSizeModel =
          new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
      fontSizeSpinner.setModel(fontSizeModel);
      fontSizeSpinner.setValue(settings.fontSize);
      fontSizeSpinner.setFocusable(false);
      toolbar.add(fontSizeSpinner);
      fontSizeSpinner.addChangeListener((event) -> settings.fontSize = (Integer) fontSizeModel.getValue());

      sizeLabel = new JLabel(strings[29]);
      toolbar.add(sizeLabel);

      strokeColorChooser = new ColorPickerPanel();
      toolbar.add(strokeColorChooser);
      strokeColorChooser.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
      strokeColorChooser.setSwingColor(settings.strokeColor);
      strokeColorChooser.addActionListener((event) -> settings.strokeColor = strokeColorChooser.getSwingColor());

      strokeLabel = new JLabel(strings[23]);
      toolbar.add(strokeLabel);

      fillColorChooser = new ColorPickerPanel();
      toolbar.add(fillColorChooser);
      fillColorChooser.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
      fillColorChooser.setSwingColor(settings.fillColor);
      fillColorChooser.addActionListener((event) -> settings.fillColor = fillColorChooser.getSwingColor());

      fillLabel = new JLabel(strings[14]);
      toolbar.add(fillLabel);

      textMenuBar = new JMenuBar();
      toolbar.add(textMenuBar);

      panel.add(saveButton, strings[11]);
    }

    root.add(canvas, strings[0]);

    setBounds(100, 100, 1073, 767);

    progressBar = new JProgressBar(0, 100);
    root.add(progressBar, strings[32]);

    this.refreshControls();
  }

  private boolean saveImage() {
    Path filePath = outputPath;
    if (filePath == null) {
      filePath = this.promptForFile();
    }
    if (filePath == null) {
      return false;
    }
    FileUtil.createDirectories(filePath.getParent());

    ImageWriter.write(renderToImage(), filePath, ImageFormat.fromFile(filePath.toFile()));
    return true;
  }

  private Path promptForFile() {
    Path outputPath = null;
    try {
      Path directory = this.getDefaultPath();
      String name = this.buildFileName();
      String title = Messages.format(strings[16], new Object[0]);

      editable = false;
      outputPath = FileChooser.choosePath(title, directory, name, this,
          0,
          Arrays.asList(ImageFormat.JPG.getFileType(), ImageFormat.PNG.getFileType()),
          true);
    } catch (Exception exception) {
      Log.LOGGER.error(Log.describe(exception));
    }
    editable = true;
    return outputPath;
  }

  private BufferedImage renderToImage() {
    BufferedImage rendered =
        new BufferedImage(this.image.getWidth(), this.image.getHeight(), this.image.getType());
    final String tag = getTag();

    Graphics g = rendered.createGraphics();
    g.drawImage(this.image, 0, 0, null);

    AffineTransform transform = new AffineTransform();
    Iterator<Tool> iterator = this.toolStack.iterator();
    if (tag == null) {
      // Without a tag the first tool is drawn before checking for more.
      iterator.next().draw(g, transform, false);
    }
    while (iterator.hasNext()) {
      iterator.next().draw(g, transform, false);
    }
    g.dispose();
    return rendered;
  }

  protected Path getDefaultPath() {
    Path path;
    try {
      Session2 session = Session2.getInstance();
      Transforms transforms = session.getTransforms();
      path = host.getProject().getFolders().getOutputDirectory(transforms).resolve(workDir);
    } catch (Exception exception) {
      Log.LOGGER.error(Log.describe(exception));
      path = FileUtil.DEFAULT_DIRECTORY;
    }
    return path;
  }

  private String buildFileName() {
    String prefix = strings[2];
    if (source instanceof ActionController) {
      try {
        Session2 session = Session2.getInstance();
        Transforms transforms = session.getTransforms();
        transforms.validate();
        ActionController actionController = (ActionController) source;
        prefix = actionController.getAction().getName() + " ";
      } catch (Exception exception) {
        Log.LOGGER.error(Log.describe(exception));
      }
    }
    return prefix + DateFormatter.format(strings[7]);
  }

  public void setProgress(boolean busy, double progress) {
    this.busy = busy;
    this.progress = progress;
    refreshControls();
  }

  public Path getLastDirectory() {
    return AnnotationDialog.lastDirectory;
  }

  public void setLastDirectory(Path path) {
    AnnotationDialog.lastDirectory = path;
  }

  public void beginTask(
      final String title, final Path outputPath, final Future<?> task) {
    setTitle(CollectionUtil.format(strings[12], new Object[] {title}));
    this.outputPath = outputPath;

    /* Show the title as a text annotation near the top-left corner: */
    TextTool textTool = new TextTool(this);
    final Point2D.Double from = new Point2D.Double(5, 5);
    textTool.setText(title, from, Color.BLACK, overlayColor);
    textTool.setMaxWidth(100);
    toolStack.push(textTool);
    selectTool(ToolType.CIRCLES);

    refreshControls();
    if (this.task != null && !this.task.isDone()) {
      this.task.cancel(true);
    }
    this.task = task;
    if (Counter.getCount() == 0) {
      setTag("");
    }
  }

  public Tool selectTool(ToolType type) {
    final String tag = getTag();
    final boolean append = toolStack.isEmpty() || toolStack.peek().isFinished() || toolStack.peek().getToolType() != type;

    // Without a tag, each case continues into the next one.
    switch (type) {
    case NOTHING:
      if (tag != null) {
        break;
      }
    case ARROWS:
      if (append) {
        toolStack.push(new ArrowTool(this));
      }
      currentTool = (ArrowTool) toolStack.peek();
      if (tag != null) {
        break;
      }
    case CIRCLES:
      if (append) {
        toolStack.push(new CircleTool(this));
      }
      currentTool = (CircleTool) toolStack.peek();
      if (tag != null) {
        break;
      }
    case RECTANGLES:
      if (append) {
        toolStack.push(new RectangleTool(this));
      }
      currentTool = (RectangleTool) toolStack.peek();
      if (tag != null) {
        break;
      }
    case TEXTS:
      if (append) {
        toolStack.push(new TextTool(this));
      }
      currentTool = (TextTool) toolStack.peek();
      break;
    default:
      break;
    }
    reselect = false;
    refreshControls();
    int cursorType = 0;
    if (currentTool != null) {
      cursorType = currentTool.getCursorType();
    }
    setCursor(new Cursor(cursorType));
    return currentTool;
  }

  public void pruneTools() {
    if (toolStack.isEmpty()) {
      return;
    }
    Iterator<Tool> it = toolStack.iterator();
    while (it.hasNext()) {
      if (it.next().isFinished()) {
        continue;
      }
      it.remove();
    }
    this.revalidate();
    this.repaint();
    this.reselect = false;
    this.currentTool = null;
    this.refreshControls();
  }

  public void dismiss() {
    this.setVisible(false);
    if (host != null) {
      host.onDialogHidden(this);
    }
  }

  void refreshControls() {
    final String tag = getTag();
    if (this.progressBar == null) {
      return;
    }
    final ToolType toolType = getMode();
    thicknessSpinner.setVisible(toolType.usesThickness());
    fontSizeSpinner.setVisible(toolType.usesFontSize());
    sizeLabel.setVisible(toolType.usesThickness() || toolType.usesFontSize());
    strokeColorChooser.setVisible(toolType.usesStrokeColor());
    strokeLabel.setVisible(toolType.usesStrokeColor());
    fillColorChooser.setVisible(toolType.usesFillColor());
    fillLabel.setVisible(toolType.usesFillColor());
    this.textMenuBar.setVisible(toolType.usesTextMenu());
    if (outputPath != null) {
      if (busy && progress < 0.05) {
        saveButton.setText(strings[25]);
        saveButton.setEnabled(false);
        if (tag == null) {
          saveButton.setText(strings[18] + outputPath.getFileName());
          saveButton.setEnabled(true);
          saveButton.setText(strings[24]);
        }
      } else {
        saveButton.setText(strings[18] + outputPath.getFileName());
        saveButton.setEnabled(true);
        if (tag == null) {
          saveButton.setText(strings[24]);
        }
      }
    } else {
      saveButton.setText(strings[24]);
    }
    toolbar.revalidate();
    toolbar.repaint();
    progressBar.setVisible(busy);
    progressBar.setValue((int) (progress * 100));
    canvas.repaint();
  }

  public static Vector2 convertPoint(Point2D point2d) {
    return new Vector2(point2d.getX(), point2d.getY());
  }

  public void setStrokeColor(Color color) {
    strokeColorChooser.setSwingColor(color);
    settings.strokeColor = color;
  }

  public Color getStrokeColor() {
    return settings.strokeColor;
  }

  public void setFillColor(Color color) {
    fillColorChooser.setSwingColor(color);
    settings.fillColor = color;
  }

  public Color getFillColor() {
    return settings.fillColor;
  }

  public void setThickness(int thickness) {
    thicknessSpinner.setValue(thickness);
    settings.thickness = thickness;
  }

  public int getThickness() {
    return settings.thickness;
  }

  public void setFontSize(int fontSize) {
    fontSizeSpinner.setValue(fontSize);
    settings.fontSize = fontSize;
  }

  public int getFontSize() {
    return settings.fontSize;
  }

  public int readFontSizeSpinner() {
    return (Integer) fontSizeSpinner.getValue();
  }

  @Override
  public boolean handleKeyEvent(KeyEvent event) {
    final String tag = getTag();
    boolean consumed = isActive();
    if (event.getID() == KeyEvent.KEY_PRESSED && editable) {
      if (this.currentTool instanceof TextTool) {
        consumed = ((TextTool) currentTool).handleKey(event);
      }
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if (currentTool == null) {
          toolGroup.clearSelection();
        }
        if (currentTool != null || tag == null) {
          final ToolType tool = currentTool.getToolType();
          this.pruneTools();
          if (this.reselect) {
            selectTool(tool);
          }
        }
        this.refreshControls();
        consumed = true;
      }
      if (event.getKeyCode() == KeyEvent.VK_Z && event.isControlDown()) {
        Log.LOGGER.debug(strings[8]);
        consumed = true;
      }
      if (event.getKeyCode() == KeyEvent.VK_DELETE) {
        if (this.currentTool != null && reselect) {
          this.removeTool(currentTool);
        }
        consumed = true;
      }
      this.revalidate();
      this.repaint();
    }
    if (consumed) {
      event.consume();
    }
    return consumed;
  }

  public Rectangle2D getCursorBox() {
    float width = 20;
    float height = 20;
    Point2D position = this.canvas.getMousePosition();
    if (position != null) {
      return new Rectangle2D.Double(position.getX() - width / 2, position.getY() - height / 2,
          width / 2, height / 2);
    }
    return null;
  }

  private void removeTool(Tool tool) {
    toolStack.remove(tool);
  }

  @Override
  public void setVisible(boolean visible) {
    final String tag = getTag();
    if (visible) {
      host.onDialogShown(this);
      if (tag != null) {
        super.setVisible(visible);
        return;
      }
    }
    host.onDialogHidden(this);
    if (this.task != null && !this.task.isDone()) {
      this.task.cancel(true);
    }
    super.setVisible(visible);
  }

  public ToolType getMode() {
    if (currentTool == null) {
      return ToolType.NOTHING;
    }
    ToolType mode = currentTool.getToolType();
    return mode;
  }

  public static void setTag(String tag) {
    AnnotationDialog.tag = tag;
  }

  public static String getTag() {
    return tag;
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[33];
    java.util.Arrays.fill(decoded, "");
    int k = 0;
    String string = "";
    int n = "".length();
    char c = '\r';
    setTag("");
    int key = 125;
    boolean lastPart = false;
    int i = -1;
    while (n > 0) {
      ++i;
      String sub = string.substring(i, i + c);
      char[] items = sub.toCharArray();
      int length = 0;
      do {
        int o;
        switch (length % 7) {
        case 0:
          o = 24;
          break;
        case 1:
          o = 98;
          break;
        case 2:
          o = 64;
          break;
        case 3:
          o = 113;
          break;
        case 4:
          o = 84;
          break;
        case 5:
          o = 51;
          break;
        default:
          o = 25;
        }
        items[length] = (char) (items[length] ^ (key ^ o));
        ++length;
      } while (length < items.length);
      decoded[k++] = new String(items).intern();
      if ((i += c) < n) {
        c = string.charAt(i);
        continue;
      }
      if (lastPart) {
        break;
      }
      string = "";
      n = "".length();
      c = '\u0007';
      i = -1;
      key = 113;
      lastPart = true;
    }
    strings = decoded;
    strings[2] = "annotation ";
    strings[7] = "yyyyMMdd_HHmmss";
    strings[10] = "Rectangles";
    strings[15] = "annotations";
    strings[17] = "Save";
    strings[18] = "Save ";
    strings[22] = "Circles";
    strings[24] = "Save";
    strings[28] = "Text";
    strings[31] = "Arrows";
    workDir = Paths.get(AnnotationDialog.strings[15]);

    settings = new ToolSettings();
  }
}
