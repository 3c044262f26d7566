/*
 * A Swing dialog that lets the user pick files, shows them in a read-only path field, collects a
 * length unit, a format and import options, and then runs one DocumentLoader per file in a
 * BatchRunner behind a modal progress dialog. Control runs from show or open through showCentered,
 * which runs the base chooser, rebuilds the UI and fills it from the selection in updateSummary.
 * The Import button then leads to startImport, which calls createImportItem for each path. The
 * last chosen file and extension filter are static, so they carry over to the next dialog.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Transform;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to select files for import.
 */
public class FileImportDialog extends ChooserDialogBase implements KeyHandler {

  private static final boolean verbose = false;
  /**
   * Built once in the static initializer from table entry 60; updateFormatBox offers it as the
   * only extra format when mixed formats are enabled.
   */
  public static final FileFilterDescriptor userDefinedFilter;
  private static final long serialVersionUID = 1L;

  /**
   * Shared by every dialog: it gates both the enabled state of metadataBox and the metadata
   * override set in addItemByType.
   */
  private static boolean metadataEnabled = true;
  /**
   * Progress dialog for file import.
   */
  @Nullable
  public ProgressDialog progressDialog = null;
  /**
   * Created by startImport; until then getProgress returns null.
   */
  @Nullable
  BatchRunner importWorker = null;
  private JButton importButton;
  private JButton cancelButton;
  private JTextField pathField;
  private JLabel infoLabel;
  private JCheckBox importAllBox;
  private JCheckBox metadataBox;
  private JCheckBox overwriteBox;
  /**
   * Created only when at least one selected file passes FileMeta.rememberChoiceFilter, so every
   * use checks for null.
   */
  @Nullable
  private JCheckBox rememberChoiceBox;
  private JComboBox<LengthUnit> unitBox;
  private JComboBox<FileFormat> formatBox;
  private JCheckBox lockedBox;
  private Session session;
  private Controller controller;
  private JPanel formatPanel = null;
  private JPanel optionsPanel = null;
  private static AppState settings = null;

  /**
   * Handles 'esc' key presses
   */
  ActionListener cancelListener = e -> dispose();
  /**
   * Recomputed by updateSummary from the current path text.
   */
  private boolean hasImportable = false;
  /**
   * Translation and rotation start at zero and are replaced only by openMetadataDialog when its
   * dialog does not end with status 2.
   */
  private Vector3 translation;
  private Vector3 rotation;

  /**
   * Static so the next dialog starts where the last one left off; written by acceptFile and
   * resolved against the session in showCentered.
   */
  @Nullable
  protected static File currentFile = null;
  /** the last selected extension filter */
  @Nullable
  protected static FileChooser.ExtensionFilter selectedFilter = null;
  /**
   * Filled during startImport, but addItemByType adds only RVM items; showImportSummary reports on
   * these.
   */
  private List<DocumentLoader> importItems;

  /**
   * 77 entries filled by the static initializer; entry 74 is then set to ";" so the joined path
   * text matches split(";").
   */
  private static final String[] stringTable;


  /**
   * Opens visibly and with reset, so the path field starts empty before the chooser runs.
   */
  public static void show(CommandFrame parent, Controller controller, Session session) {
    new FileImportDialog(parent, controller, session).open(true, true);
  }

  /**
   * The layout is set before buildUi adds panels to it, and the key handler registered last is
   * removed again in dispose.
   */
  public FileImportDialog(Window owner, Controller controller, Session appState) {
    super(owner, controller);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setResizable(true);
    String[] strings = stringTable;
    setIconImage(Toolkit.getDefaultToolkit().getImage(
          ResourceLocator.findResource(strings[59])));
    setTitle(Messages2.get(strings[33]));
    this.session = appState;
    this.controller = controller;
    translation = new Vector3(0.0, 0.0, 0.0);
    rotation = new Vector3(0.0, 0.0, 0.0);

    // Cancel works from anywhere on the dialog via 'esc' key
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    getContentPane().setLayout(new MigLayout(
          strings[57], // Layout Options
          strings[58], // colConstraints
          strings[35])); // rowConstraints

    // First build with no selection; showCentered builds again once files are chosen.
    buildUi();
    this.controller.addKeyHandler(this);
  }

  /**
   * The path, unit and button panels return early if already built, but the options panel is
   * rebuilt on every call because its remember-choice box depends on the selection; pack then
   * resizes the window to fit.
   */
  public void buildUi() {
    buildPathPanel();
    buildUnitPanel();
    buildOptionsPanel();
    buildButtonPanel();
    pack();
  }

  /**
   * Collects every ExportFormat that matches any selected file; a file matching several formats
   * adds each one, and an empty selection yields an empty set.
   */
  protected Set<ExportFormat> detectFileTypes() {
    Set<ExportFormat> types = new HashSet<>();
    for (File file : getSelectedFiles()) {
      for (ExportFormat type : ExportFormat.values()) {
        if (type.matches(file)) {
          types.add(type);
        }
      }
    }

    return types;
  }


  private void buildPathPanel() {
    // infoLabel is set only here, so it marks the panel as already built.
    if (infoLabel != null) {
      return;
    }

    JPanel pathPanel = new JPanel();
    pathPanel.setBorder(null);
    String[] strings = stringTable;
    getContentPane().add(pathPanel, strings[24]);
    pathPanel.setLayout(new MigLayout(
          "", // layout constraints
          strings[7], // column constraints
          strings[76])); // row constraints

    infoLabel = new JLabel();
    pathPanel.add(infoLabel, strings[44]);

    pathField = new JTextField();
    pathField.addKeyListener(new PathKeyListener(this));
    pathPanel.add(pathField, strings[71]);
    // The text is written only by updateSummary, as the chosen paths joined by the separator.
    pathField.setEditable(false);

    JButton browseDirButton = new JButton();
    // Reruns the chooser with this dialog as the parent, replacing the current selection.
    browseDirButton.addActionListener(e -> showCentered(FileImportDialog.this, false));
    browseDirButton.setIcon(IconLoader.loadIconFromDirAndName(strings[4],
          strings[31], 16));
    browseDirButton.setMaximumSize(new Dimension(30, 30));
    browseDirButton.setFocusPainted(false);
    pathPanel.add(browseDirButton, strings[65]);

    pathPanel.revalidate();
  }

  private void buildUnitPanel() {
    // Built once; a later buildUi keeps the existing unit and format boxes.
    if (formatPanel != null) {
      return;
    }

    formatPanel = new JPanel();
    String[] strings = stringTable;
    getContentPane().add(formatPanel, strings[30]);
    formatPanel.setLayout(new MigLayout("", strings[67], strings[54]));

    JLabel fromScaleLabel = new JLabel(Messages2.get(strings[28]));
    formatPanel.add(fromScaleLabel, strings[56]);

    unitBox = new JComboBox<>();
    unitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
    // getSelectedScale turns this choice into the scale factor for each import item.
    unitBox.setSelectedItem(LengthUnit.METRE);
    formatPanel.add(unitBox, strings[21]);

    JLabel formatLabel = new JLabel(Messages.format(strings[3], new Object[0]));
    formatPanel.add(formatLabel, strings[16]);
    formatLabel.setToolTipText(Messages.format(strings[46], new Object[0]));
    // Null means there is no mixed-format decision yet; updateSummary calls this again with a real
    // value once files are known.
    updateFormatBox((Boolean) null);
    formatPanel.add(formatBox, strings[34]);
  }

  /**
   * TRUE puts userDefinedFilter ahead of the merged default formats and selects it. FALSE or null
   * passes no extras and selects the application default format. For example, if every selected
   * file passes matchesFile in updateSummary, the user-defined filter becomes the selection.
   */
  private void updateFormatBox(Boolean enableMixedFormats) {
    String[] strings = StringTable.getStrings();
    boolean showCustomFilters = Boolean.TRUE.equals(enableMixedFormats);
    FileFormat[] filters = showCustomFilters
          ? new FileFormat[]{userDefinedFilter}
          : new FileFormat[]{};
    if (formatBox == null) {
      formatBox = (enableMixedFormats == null)
            ? new JComboBox<FileFormat>()
            : createFormatBox(filters);
      if (strings != null) {
        fillFormatBox(formatBox, filters);
      }
    } else {
      // The model is replaced, so the old selection is lost; the setSelectedItem below sets it
      // again.
      fillFormatBox(formatBox, filters);
    }

    // configure default format
    formatBox.setSelectedItem(filters.length == 0
          ? AppContext3.getInstance().getDefaultFormat()
          : filters[0]);
  }

  /**
   * True only when the detected set is exactly {other}; an OBJ file plus an RVM file gives size 2
   * and so false.
   */
  protected boolean onlyHasType(ExportFormat other) {
    Set<ExportFormat> result = detectFileTypes();
    return result.size() == 1 && result.contains(other);
  }

  /**
   * Seeds a VectorConversionDialog with the current vectors, format and unit, and shows it. It
   * copies the edited values back unless the dialog ends with status 2, in which case the dialog
   * state stays unchanged.
   */
  private void openMetadataDialog() {
    JFrame rootFrame = AppContext4.getInstance().getFrame();
    Account account = AppContext3.getAccount();
    VectorConversionDialog vectorDialog = new VectorConversionDialog(
          rootFrame, null, account, DialogMode.IMPORT);
    vectorDialog.setOrigin(translation);
    vectorDialog.setTarget(rotation);
    vectorDialog.setSourceUnit((FileFormat) formatBox.getSelectedItem());
    vectorDialog.setFromScale((LengthUnit) unitBox.getSelectedItem());
    vectorDialog.setVisible(true);

    if (vectorDialog.getStatus() == 2) {
      return;
    }
    translation = vectorDialog.getOrigin();
    rotation = vectorDialog.getTarget();
    formatBox.setSelectedItem(vectorDialog.getSourceUnit());
    unitBox.setSelectedItem(vectorDialog.getFromScale());
  }

  public Vector3 getTranslation() {
    return this.translation;
  }

  public Vector3 getRotation() {
    return rotation;
  }

  public static JComboBox<FileFormat> createEmptyFormatBox() {
    return createFormatBox(new FileFormat[]{});
  }

  public static JComboBox<FileFormat> createFormatBox(FileFormat[] filters) {
    JComboBox<FileFormat> formatBox = new JComboBox<>();
    fillFormatBox(formatBox, filters);
    return formatBox;
  }

  /**
   * Null falls back to the default list from AppContext3.getFormats(true); otherwise the given
   * formats are combined with those defaults by CollectionUtil.merge.
   */
  public static FileFormat[] filterFormats(FileFormat[] filters) {
    FileFormat[] defaultFilters = AppContext3.getFormats(true);

    // use default filters
    if (filters == null) {
      return defaultFilters;
    }
    return CollectionUtil.merge(filters, defaultFilters);
  }

  /**
   * Each call installs the renderer and a fresh model, so a caller must reselect a value
   * afterwards.
   */
  public static void fillFormatBox(JComboBox<FileFormat> formatBox, FileFormat[] filters) {
    formatBox.setRenderer(new ComboRenderer());
    filters = filterFormats(filters);

    formatBox.setModel(new DefaultComboBoxModel<>(filters));
  }

  /**
   * Unlike the other builders this has no early return: the checkboxes are recreated on every
   * call, so their states go back to these defaults each time buildUi runs.
   */
  private void buildOptionsPanel() {
    String[] strings = StringTable.getStrings();
    if (optionsPanel == null) {
      optionsPanel = new JPanel();
      if (strings != null) {
        optionsPanel.removeAll();
      }
    } else {
      optionsPanel.removeAll();
    }
    String[] texts = stringTable;
    // Adding a component that already has a parent first detaches it, so the panel moves rather
    // than appearing twice.
    getContentPane().add(optionsPanel, texts[66]);
    optionsPanel.setLayout(new MigLayout(texts[22], texts[20], ""));

    importAllBox = new JCheckBox(Messages2.get(texts[38]));
    optionsPanel.add(importAllBox);

    lockedBox = new JCheckBox(Messages2.get(texts[26]));
    // Always checked and never editable in this dialog.
    lockedBox.setSelected(true);
    lockedBox.setEnabled(false);
    optionsPanel.add(lockedBox);

    metadataBox = new JCheckBox(Messages2.get(texts[6]));
    optionsPanel.add(metadataBox);
    metadataBox.setSelected(true);
    // Starts checked; whether the user may untick it follows the static metadataEnabled flag.
    metadataBox.setEnabled(metadataEnabled);

    overwriteBox = new JCheckBox(Messages2.get(texts[1]));
    overwriteBox.setSelected(true);
    optionsPanel.add(overwriteBox);

    if (anyFileAccepted(FileMeta.rememberChoiceFilter)) {
      this.rememberChoiceBox = new JCheckBox(Messages2.get(texts[43]));
      // Each click writes the shared preference at once; updateSummary reads it back into the box.
      this.rememberChoiceBox.addActionListener(e ->
            AppPreferences.rememberChoice = rememberChoiceBox.isSelected());
      this.rememberChoiceBox.setToolTipText(Messages2.get(texts[8]));
      optionsPanel.add(this.rememberChoiceBox);
    }
  }

  private void buildButtonPanel() {
    // Built once; later buildUi calls keep the same buttons and listeners.
    if (cancelButton != null) {
      return;
    }

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(null);
    String[] strings = stringTable;
    getContentPane().add(buttonPanel, strings[11]);
    buttonPanel.setLayout(new MigLayout(
          "", // layout constraints
          strings[62], // column constraints
          strings[2])); // row constraints

    cancelButton = new JButton(Messages2.get(strings[36]));
    cancelButton.setIcon(IconLoader.loadIconFromDirAndName(strings[61],
          strings[0], 12));
    buttonPanel.add(cancelButton, strings[27]);
    cancelButton.addActionListener(e -> dispose());
    cancelButton.setActionCommand(strings[70]);

    importButton = new JButton(Messages2.get(strings[55]));
    importButton.setIcon(IconLoader.loadIconFromDirAndName(strings[40],
          strings[53], 16));
    buttonPanel.add(importButton, strings[37]);
    importButton.addActionListener(e -> startImport());
    importButton.setActionCommand(strings[63]);

    // Being the default button means Enter also runs startImport.
    getRootPane().setDefaultButton(importButton);
  }

  /**
   * Enables the button only if the first path in the field exists. For "a.obj;b.rvm" only a.obj is
   * checked; an empty field gives new File(""), which does not exist, so the button is disabled.
   */
  final void updateImportButton() {
    boolean enabled = true;

    String files = pathField.getText().trim();
    String firstFile;
    String[] chainElements = pathField.getText().trim().split(";");
    if (chainElements == null || chainElements.length <= 0) {
      firstFile = files;
    } else {
      firstFile = chainElements[0];
    }

    File file = new File(firstFile);
    if (!file.exists()) {
      enabled = false;
    }

    importButton.setEnabled(enabled);
  }

  /**
   * Reset clears the path field before the chooser runs; showCentered fills it again from the
   * selection.
   */
  public void open(boolean setVisible, boolean reset) {
    if (reset) {
      this.pathField.setText("");
    }
    if (setVisible) {
      showCentered(this.getParent(), true);
    }
  }

  private void showCentered(
        Component parent,
        boolean showAll) {
    // Resets the main frame cursor, falls back to that frame when no parent is given and resolves
    // the start file before the chooser opens.
    Account project = AppContext3.getAccount();
    JFrame parentFrame = controller.getMainView().getFrame();
    parentFrame.setCursor(Cursor.getDefaultCursor());
    parent = parent == null ? parentFrame : parent;
    currentFile = ChooserDialogBase.resolveFile(currentFile, session, project);
    // If the chooser does not complete, the dialog is disposed instead of being shown empty.
    if (!showChooser()) {
      dispose();
      return;
    }
    // Rebuilt because the options panel depends on which files are now selected.
    buildUi();
    updateSummary();
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  /**
   * Updates the text of the file list and the metadata processing.
   */
  public void updateSummary() {
    // The three option boxes are disabled first and re-enabled from the flags computed in the loop
    // below.
    String[] strings = StringTable.getStrings();
    metadataBox.setEnabled(false);
    overwriteBox.setEnabled(false);
    importAllBox.setEnabled(false);
    StringBuilder fileListBuilder = new StringBuilder();
    boolean formatPanelEnabled = true;
    boolean importAllEnabled = true;
    boolean overwriteEnabled = true;
    boolean metadataVisible = true;
    boolean enableMixedFormats = true;
    // For files whose association is a RecursiveFileRule, importAllEnabled, formatPanelEnabled and
    // metadataVisible take the values of the last such file. enableMixedFormats stays false once
    // any of these files fails matchesFile.
    for (File file : getSelectedFiles()) {
      if (FileGroup.GROUP.findAssociation(new ExtensionFileType(file))
            instanceof RecursiveFileRule recursiveApp) {
        importAllEnabled = recursiveApp.isRecursiveEnabled();
        if (enableMixedFormats) {
          enableMixedFormats = recursiveApp.matchesFile(file);
        }
        formatPanelEnabled = recursiveApp.isRecursive();
        metadataVisible = recursiveApp.isVisible();
      }
      // Every path is followed by the separator, so two files give "a.obj;b.rvm;"; split drops the
      // trailing empty part.
      fileListBuilder.append(file.getPath()).append(stringTable[74]);
    }
    importAllBox.setEnabled(importAllEnabled);
    metadataBox.setVisible(metadataVisible);
    metadataBox.setEnabled(metadataVisible);
    overwriteBox.setEnabled(overwriteEnabled);
    pathField.setText(fileListBuilder.toString());
    updateFormatBox(enableMixedFormats);
    final int filesCount = getSelectedFiles().size();
    // Picks the singular message for exactly one file and the plural one otherwise, including
    // zero; the button text receives the count through String.format.
    String infoText = Messages2.get(filesCount == 1
          ? stringTable[75]
          : stringTable[41]);
    infoLabel.setText(infoText);
    String btnText = Messages2.get(filesCount == 1
          ? stringTable[49]
          : stringTable[32]);
    importButton.setText(String.format(btnText, filesCount));
    // Must follow the setText above, because hasImportableFiles reads the path field.
    hasImportable = hasImportableFiles();
    if (hasImportable) {
      overwriteBox.setSelected(false);
      overwriteBox.setEnabled(false);
      if (strings != null) {
        overwriteBox.setSelected(true);
        overwriteBox.setEnabled(true);
      }
    } else {
      overwriteBox.setSelected(true);
      overwriteBox.setEnabled(true);
    }
    Bindings.setEnabled(formatPanel, formatPanelEnabled);
    if (rememberChoiceBox != null) {
      rememberChoiceBox.setSelected(AppPreferences.rememberChoice);
    }
    importButton.requestFocus();
    importButton.setEnabled(true);
  }

  /**
   * Counts paths that pass FileMeta.matchesType and FileParser.isAvailable. An IOException is
   * logged and only that path is skipped, so one unreadable file does not stop the check; a single
   * available file is enough for true.
   */
  private boolean hasImportableFiles() {
    String files = pathField.getText().trim();
    String[] chainElements = files.split(";");
    int availableFilesCount = 0;
    for (String element : chainElements) {
      String curFile = element.trim();
      if (FileMeta.matchesType(new ExtensionFileType(curFile))) {
        try {
          // check for available files
          if (FileParser.isAvailable(curFile)) {
            availableFilesCount++;
          }
        } catch (IOException e) {
          Log.logger.error(
                stringTable[9]
                      + curFile
                      + stringTable[25]
                      + e.getMessage());
        }
      }
    }
    return availableFilesCount > 0;
  }

  /**
   * Passed to BatchRunner as its cancel callback; progressDialog is always assigned before the
   * worker exists, so it is set when this runs.
   */
  public void onImportCancelled() {
    progressDialog.setVisible(false);
    Log.logger.info(stringTable[15]);
    showImportSummary();
  }

  /**
   * Starts the import of all listed files.
   */
  private void startImport() {
    // The registration is undone in dispose, which runs below before the batch executes.
    controller.register((Object) this);
    Thread.yield();

    // Both buttons are disabled so a second click cannot start another batch.
    importButton.setEnabled(false);
    cancelButton.setEnabled(false);
    String[] strings = StringTable.getStrings();
    // Deferred with invokeLater so the new label is set after the current event finishes.
    SwingUtilities.invokeLater(() -> importButton.setText(stringTable[39]));
    Thread.yield();
    String[] chainElements = pathField.getText().trim().split(";");

    Account project = AppContext3.getAccount();
    Model model = project.getModel();
    Group2 gImport = model.getGroup(GroupSource.ImportedFiles);
    Group2 gRoot = model.getRootGroup();
    importItems = new ArrayList<>();
    int totalFiles = chainElements.length;

    progressDialog = new ProgressDialog(
          this,
          Dialog.ModalityType.APPLICATION_MODAL,
          Messages.format(stringTable[52], totalFiles),
          true, true, stringTable[42]);
    int filesProcessed = 0;
    // Progress arrives in percent and the dialog takes a fraction, so 45 becomes 0.45; a null
    // progress updates only the message, and nothing happens once progressDialog is null.
    BiConsumer<Float, String> progressObserver = (progress, message) -> {
      if (progressDialog == null) {
        return;
      }
      if (progress != null) progressDialog.setProgress(progress.floatValue() / 100.0F);
      progressDialog.getMessageLabel().setText(message);
    };
    importWorker = new BatchRunner(
          null,
          progressDialog,
          progressObserver,
          this::onImportCancelled);

    Logger2 logger = (Logger2) ComponentFactory.createComponent(stringTable[69], stringTable[64],
          Float.valueOf(0.0f));
    importWorker.setLog(logger);

    List<DocumentLoader> allItems = importWorker.getItems();
    // The items go to the root group when the overwrite box is disabled or unchecked; otherwise
    // they go to the imported-files group, whose rendering context is passed to every item.
    boolean importToRoot = !overwriteBox.isEnabled() || !overwriteBox.isSelected();
    Group2 groupToImport = importToRoot
          ? gRoot
          : gImport;
    Context2 formatColorRenderer = groupToImport.getContext();
    for (String curFile : chainElements) {
      curFile = curFile.trim();
      ++filesProcessed;
      DocumentLoader importItem = createImportItem(
            project, importItems, importToRoot,
            formatColorRenderer, curFile);
      allItems.add(importItem);
    }

    // Closes the selection dialog before the batch starts; the worker and progress dialog stay
    // referenced by the fields.
    dispose();
    if (importItems.isEmpty() && allItems.isEmpty()) {
      Log.logger.error(stringTable[18]);
      if (strings == null) {
        return;
      }
    }

    // execute must come before setVisible, because showing an application-modal dialog blocks this
    // thread until it is hidden.
    if (!importWorker.getItems().isEmpty()) {
      logger.setSummary(Messages.format(stringTable[17],
            importWorker.getItems().size()));
      importWorker.execute();
      progressDialog.setVisible(true);
    }
  }

  /**
   * Creates an import item for the given file.
   *
   * @param entity project the item is imported into
   * @param importItems list that collects the items shown in the import summary
   * @param importAll whether the items go to the root group
   * @param formatColorRenderer rendering context of the target group
   * @param curFile path of the file to import
   * @return import item ready to be run
   */
  public DocumentLoader createImportItem(Account entity, List<DocumentLoader> importItems,
        boolean importAll, Context2 formatColorRenderer,
        String curFile) {
    // Needs importWorker already created, because getProgress below returns null without it;
    // startImport creates the worker before calling this.
    File file = new File(curFile);
    String fileName = file.getName();
    DocumentLoader item = new DocumentLoader(controller, new File(curFile));
    // Root-group imports are highlighted and not scrollable, and items for the imported-files
    // group are the reverse.
    item.setHighlighted(importAll);
    item.setReadOnly(false);
    item.setOptionFlags(false, false, false);
    item.setLoaded(false);
    item.setExpanded(true);
    item.setAnimated(true);
    item.setScrollable(!importAll);
    item.setModified(true);
    item.setRenderer(formatColorRenderer);
    item.setSealed(false);
    item.setAutoSave(false);
    // The item processes metadata only if the metadata box is ticked.
    item.setActive(metadataBox.isSelected());
    // The format is cast to RecursiveFileRule, so every loaded file must resolve to one; only
    // ExportFormat formats get the per-type handling.
    RecursiveFileRule app = (RecursiveFileRule) item.getFormat();
    getProgress().append(stringTable[72] + app.getType().getName());
    if (app instanceof ExportFormat) {
      ExportFormat expFormat = (ExportFormat) app;
      addItemByType(importItems, fileName, item, expFormat);
    }
    double factor = getSelectedScale();
    FileFormat fmt = (FileFormat) formatBox.getSelectedItem();
    Transform xform = SaveExporter.createRecord(
          app, item.getFile().toPath(), fmt, factor, entity);
    // True when the plain-type test equals the import-all box. A plain type with the box ticked
    // gives true, and so does a non-plain type with it unticked; the transform is then combined
    // with the identity transform.
    boolean ignoreHierarchy = FileMeta.isPlainType(app)
          == importAllBox.isSelected();
    if (ignoreHierarchy) {
      xform = ActiveSource.combine(new Transform[]{xform, IdentityTransform.DEFAULT});
    }
    // assign global transform
    item.setOptions(xform);
    return item;
  }

  /**
   * Null until startImport creates the worker; after that it is the worker's log.
   */
  @Nullable
  public Logger2 getProgress() {
    if (importWorker == null) {
      return null;
    }

    return importWorker.getLog();
  }

  private void addItemByType(
        List<DocumentLoader> importItems, String fileName,
        DocumentLoader item, ExportFormat expFormat) {
    String[] strings = StringTable.getStrings();
    // MSZ items get only the case check. OBJ items fall through to the metadata override, which
    // needs both the box and the static flag. RVM items are registered and added to the summary
    // list, and any other format is left unchanged.
    switch (expFormat) {
    case MSZ:
      updateCaseFlag(item);
      return;
    case OBJ:
      break;
    case RVM:
      registerGroupConsumer(fileName, item);
      importItems.add(item);
      if (strings != null) {
        break;
      }
      return;
    default:
      return;
    }
    if (!metadataBox.isSelected() || !metadataEnabled) {
      return;
    }
    item.setMetadataOverride(Boolean.TRUE);
    if (strings == null) {
      return;
    }
    updateCaseFlag(item);
  }

  /**
   * Compares the stored name, or the lowercased file name when no entry can be built from the
   * path, with the file name ignoring case. "Pump.RVM" against a stored "pump_2.rvm" differs, so
   * auto-fit is turned on.
   */
  private void updateCaseFlag(DocumentLoader item) {
    String fileName = item.getFile().getName();
    FileEntry2 newItem = ItemHelper.newItemFromPath(item.getFile().toPath());
    String refAttr = newItem != null
          ? newItem.getStoredName()
          : fileName.toLowerCase();
    boolean caseIdentical = refAttr.equalsIgnoreCase(fileName);
    item.setAutoFit(!caseIdentical);
  }

  private void registerGroupConsumer(final String fileName, final DocumentLoader item) {
    Consumer<Group2> templateSetter = group -> {
      final int[] geometryOccurrences = {0};
      group.visitElements(element -> {
        if (element instanceof GeometryMarker
              && element instanceof ClRotatedNode) {
          geometryOccurrences[0]++;
        }
      });

      Log.logger.debug(String.format(stringTable[13],
            geometryOccurrences[0], fileName, geometryOccurrences));
      String message = String.format(stringTable[23], stringTable[73],
            stringTable[45]);
      TextInfoDialog info = new TextInfoDialog(
            FileImportDialog.this, stringTable[14],
            message, item.getEngineInfo().toText());
      info.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      info.setLocation(screenSize.width / 2 - info.getSize().width / 2,
            screenSize.height / 2 - info.getSize().height / 2);
    };
  }

  /**
   * With no RVM items in importItems nothing is reported.
   */
  private void showImportSummary() {
    int importedItemCount = importItems.size();
    if (importedItemCount <= 0) {
      return;
    }

    String details = "";
    int totalY = 0;
    int totalX = 0;
    int markCount = 0;
    // Sums each item's offsets, adds a detail block per file and counts the entries each item has
    // in the second store section.
    for (DocumentLoader item : importItems) {
      totalY += item.getOffsetY();
      totalX += item.getOffsetX();

      details += "\n"
            + Messages2.get(stringTable[5])
            + item.getFile().getAbsolutePath() + stringTable[47]
            + item.getEngineInfo().toText() + stringTable[29];
      details += stringTable[68];

      List<?> marks = item.getEngineInfo().getEntries(MultiValueStore.sectionTwo);
      if (!CollectionUtil.isEmpty(marks)) {
        markCount += marks.size();
      }
    }

    Messages message;
    // With exactly one item the message names its file; otherwise a general message is used.
    if (importedItemCount == 1) {
      String fileName = importItems.get(0).getFile().getName();
      message = new Messages(stringTable[19], fileName);
    } else {
      message = new Messages(stringTable[10]);
    }

    // The report key depends on whether any marks were found.
    String messageKey = markCount > 0
          ? stringTable[50]
          : stringTable[51];
    Messages messageArgument = new Messages(messageKey,
          importedItemCount, message, totalY, totalX, markCount);
    Messages title = new Messages(stringTable[12]);

    controller.showReport(this, title, messageArgument, details);
  }

  /**
   * Size of the chosen unit, passed to SaveExporter.createRecord as the scale factor.
   */
  private double getSelectedScale() {
    LengthUnit lengthUnit = (LengthUnit) unitBox.getSelectedItem();
    return lengthUnit.size();
  }

  /**
   * Runs on Esc, Cancel, a chooser that does not complete, and at the start of the batch; it
   * undoes both the register in startImport and the addKeyHandler in the constructor before
   * closing the window.
   */
  @Override
  public void dispose() {
    controller.unregister((Object) this);
    controller.removeKeyHandler(this);

    super.dispose();
  }

  @Override
  public boolean handleKey(KeyEvent keystroke) {
    // nothing to do
    return true;
  }

  /**
   * Stops at the first accepted file; an empty selection gives false.
   */
  protected boolean anyFileAccepted(@NonNull FileFilter otherFilter) {
    for (File file : getSelectedFiles()) {
      if (otherFilter.accept(file)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<FileChooser.ExtensionFilter> getExtensionFilters() {
    return FileGroup.GROUP.getFilters(false, false);
  }

  @Override
  public DialogMode getChooserOptions() {
    return DialogMode.OPEN_MULTIPLE;
  }

  @Override
  public File getInitialFile() {
    return currentFile;
  }

  /**
   * Records the last chosen file for the next dialog and accepts every file.
   */
  @Override
  public boolean acceptFile(File file) {
    currentFile = file;
    return true;
  }

  @Override
  public FileChooser.ExtensionFilter getDefaultFilter() {
    return selectedFilter;
  }

  /**
   * Keeps the chosen filter so getDefaultFilter offers it to the next dialog.
   */
  @Override
  protected boolean acceptFilter(FileChooser.ExtensionFilter extensionFilter) {
    selectedFilter = extensionFilter;
    return true;
  }

  @Override
  protected Messages createAccessory() {
    return new Messages(stringTable[48]);
  }

  static {
    // decodes the string table
    String[] strings = new String[77];
    int count = 0;
    // The data is a series of chunks, each preceded by one char giving the length of the next
    // chunk.
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0010';
    int offset = -1;
    java.util.Arrays.fill(strings, "");
    // When there is no encoded data, the table keeps its filled values and is published at once,
    // together with the filter built from entry 60.
    if (dataLength == 0) {
      stringTable = strings;
      userDefinedFilter = new FileFilterDescriptor(null,
            null, FilterCategory.USER_DEFINED, stringTable[60], null);
    } else
    decode:
    while (true) {
      // The first pass uses key 17 and stage -1; each later pass within one chunk uses key 97 and
      // stage 0.
      int key = 17;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        boolean first = charCount <= 1;
        // Each char is XORed with the key combined with a mask that cycles through seven values by
        // position; first lets a chunk of zero or one chars pass through the loop once.
        while (first || pos < charCount) {
          first = false;
          int mask;
          switch (pos % 7) {
          case 0:
            mask = 116;
            break;
          case 1:
            mask = 33;
            break;
          case 2:
            mask = 69;
            break;
          case 3:
            mask = 126;
            break;
          case 4:
            mask = 111;
            break;
          case 5:
            mask = 5;
            break;
          default:
            mask = 117;
            break;
          }
          chars[pos] = (char) (chars[pos] ^ (key ^ mask));
          pos++;
        }
        String decoded = new String(chars).intern();
        switch (stage) {
        case 0:
          // Stage 0 stores the string and reads the next chunk length, or publishes the table and
          // the filter when this data is used up.
          strings[count++] = decoded;
          if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            break;
          }
          stringTable = strings;
          userDefinedFilter = new FileFilterDescriptor(null,
                null, FilterCategory.USER_DEFINED, stringTable[60], null);
          break decode;
        default:
          // Stage -1 stores the string and continues with the next chunk. When the data runs out,
          // it switches to a second data run read with stage 0.
          strings[count++] = decoded;
          if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            continue decode;
          }
          data = "";
          dataLength = "".length();
          chunkLength = '\u001b';
          offset = -1;
          break;
        }
        key = 97;
        offset++;
        chunk = data.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    // Set after either branch so that the separator updateSummary writes matches the ";" that the
    // split calls expect.
    stringTable[74] = ";";
  }
} // end FileImportDialog
