/*
 * Runs a non-modal Swing dialog that sets up a scan import from a ScanProject: it lays out input,
 * output, coordinate, option and button panels, loads an image or a 4x4 matrix text file, and
 * submits the result. The constructor builds every panel in a fixed order and then calls
 * refreshFields(true), which copies the project's name, document transform, image and position
 * into the controls. The position array, baseTransform, stage and selectedIndex are shared by the
 * handlers: the coordinate fields write into position, matrix files and documents set
 * baseTransform, and fileCombo sets selectedIndex. On a read-only project the run button first
 * calls startProcessing, which raises stage, and only at stage 2 does it call
 * submitOrCancel(true), which hands image, file and selected item to scanProject.start. When start
 * succeeds, onFinished disposes the dialog and hands any ScanData to the viewer settings.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.image.EvictingCache;
import app.image.OutputFormat;
import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Registers itself with AppContext4 for as long as it is visible, so key events reach
 * handleKeyEvent only while it is shown.
 */
public class ScanImportDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 2980663771578329442L;

    /**
     * Offered by chooseFile only for the image action; built once in the static block from the
     * fixed extension entries.
     */
    private static final FileNameExtensionFilter imageFilter;

    // strings are kept encoded and decoded once when the class loads
    private static final String[] STRINGS;

    static {
        // Filling all 116 slots with "" first keeps every index that the loop does not write
        // non-null.
        String[] strings = new String[116];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each chunk is read from pos+1, so pos starts at -1; after a chunk the char at the new
        // pos gives the length of the next one: pos goes -1 to 0, substring(0,15) is read, pos
        // becomes 15, and charAt(15) sets the length of the chunk starting at 16.
        int chunkLength = 15;
        int key = 106;
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Key 111 marks the second data segment, so when that segment runs out the loop stops;
            // otherwise the loop switches to the second segment with chunk length 10.
            if (key == 111)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 10;
            key = 111;
            pos = -1;
        }
        STRINGS = strings;
        // These fixed entries overwrite whatever the loop put in those slots; slots 30 and 72 hold
        // equal text, as do 31 and 27, and chooseFile compares actions with equals, so either
        // index of a pair selects the same branch.
        STRINGS[45] = "Images";
        STRINGS[39] = "jpg";
        STRINGS[24] = "jpeg";
        STRINGS[97] = "png";
        STRINGS[71] = "tif";
        STRINGS[56] = "bmp";
        STRINGS[30] = "image";
        STRINGS[72] = "image";
        STRINGS[31] = "output";
        STRINGS[27] = "output";
        STRINGS[93] = "Matrix";
        STRINGS[77] = "*.txt";
        imageFilter = new FileNameExtensionFilter(STRINGS[45], STRINGS[39], STRINGS[24], STRINGS[97], STRINGS[71],
              STRINGS[56]);
    }

    /**
     * Position-dependent XOR: each char is XORed with key^mask, where the mask repeats with period
     * 7 and indexes 0 and 1 share one mask; for example index 9 gives 9 % 7 = 2 and mask 29. XOR
     * undoes itself, so decoding twice with the same key returns the input, and intern makes equal
     * results share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Root panel that holds every sub-panel; each one is added with a MigLayout constraint taken
     * from STRINGS.
     */
    private final JPanel contentPanel = new ContentPanel(this);
    private ScanProject scanProject;
    /**
     * The base layout is 400x450; once an image is shown the canvas adds viewWidth, so setImage
     * raises the minimum size to 1200x450.
     */
    private int panelHeight = 450;
    private int panelWidth = 400;
    private int viewWidth = 800;
    
    // x, y and z values of the coordinate fields
    private double[] position = new double[] {0.0, 0.0, 0.0};
    /**
     * Feeds both the options label, through Geometry2.toDegrees, and the Z rotation in
     * updateTransformFromFields, through Geometry2.toRadians; nothing in this class assigns it
     * after initialization.
     */
    double piValue = Math.PI;
    private JButton browseInputButton;
    private JButton browseOutputButton;
    private JButton runButton;
    private JButton cancelButton;
    private JComboBox<Path> fileCombo;
    private JPanel inputPanel;
    private JPanel outputPanel;
    JPanel optionsPanel;
    private JLabel descriptionLabel;
    private JLabel outputPathLabel;
    private JLabel valueLabel;
    JTextField inputPathField;
    private JTextField infoField;
    private JTextField nameField;
    /**
     * One field per axis; index i matches position[i].
     */
    private JTextField[] coordFields = new JTextField[3];
    private JTextField outputPathField;
    private JTextArea descriptionArea;
    private BaseCanvas canvas;
    // loaded input image 
    private BufferedImage image = null;
    private File imageFile = null;
    protected JButton addFilesButton;
    private JButton defaultButton;
    private JCheckBox updateCheck;
    /**
     * Starts at 0; startProcessing sets it to 1 or 2 once the document is ready, and
     * onOptionChanged lowers 2 to 1, so a read-only project is prepared again before it can be
     * submitted.
     */
    private int stage = 0;
    private JComboBox<String> formatCombo;
    private MouseAdapter mouseHandler;
    private boolean imageLoaded = false;
    /**
     * Start folder for chooseFile; after each approved choice it holds the chosen file, not that
     * file's folder.
     */
    private File lastDirectory = Paths.get(STRINGS[1]).toFile();
    private JButton openButton;
    private DockItem initialSelection;
    private Transform baseTransform;
    Camera imageLayer;
    /**
     * Index into scanProject.getItems(); written by the fileCombo listener and by selectResult.
     * getSelectedResult maps -1 or an out-of-range value to null.
     */
    private int selectedIndex;
    /**
     * One drop target and one verifier are shared by the input, name, coordinate and combo fields.
     */
    private final DropTarget dropTarget = new FileDropListener(this);
    private final InputVerifier verifier = new PathVerifier(this);
    private JCheckBox poiCheck;
    /**
     * Set only by the ScanData constructor, after the delegated constructor has already built and
     * shown the dialog; onFinished passes it to handleResult.
     */
    private ScanData scanData;

    /**
     * Returns false when the dialog is not active; while it is active it claims every key and runs
     * the cancel path for Escape.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (!isActive())
            return false;

        if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
            submitOrCancel(false);
        return true;
    }

    /**
     * Built from the position array, which updateRunEnabled and refreshFields keep in step with
     * the coordinate fields.
     */
    public Point3 getPosition() {
        return new Point3(position);
    }

    /**
     * Order matters here: scanProject must exist before the panels, because they read its type,
     * read-only flag and file name. buildCoordinateFields creates addFilesButton, which
     * buildOptionsPanel enables. refreshFields needs runButton, fileCombo and the fields, so it
     * runs last, just before setVisible.
     */
    public ScanImportDialog(Frame parentFrame, Transform baseTransform, ScanType mode,
          @Nullable DockItem initialSelection, String name) {
        // Non-modal with an empty title; updateTitle sets the real title from the mode.
        super(parentFrame, "", false);
        this.scanProject =
              ScanProject.create(initialSelection != null ? initialSelection.getContext() : AppContext3.getInstance().getSession(),
                  baseTransform, mode, name, false);
        this.contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        this.contentPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
        this.initialSelection = initialSelection;
        setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
        updateTitle(mode);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new MigLayout("", STRINGS[23], 
              STRINGS[38]));
        buildInputPanel();
        buildOutputPanel();
        buildCoordinateFields();
        canvas = new BaseCanvas(null, "", STRINGS[107], new Color(128, 128, 128));
        canvas.setPreferredSize(new Dimension(viewWidth, panelHeight));
        buildOptionsPanel();
        buildButtonPanel();
        refreshFields(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // Shows the dialog and registers it with AppContext4 before the constructor returns.
        setVisible(true);
    }
    
    public ScanImportDialog(Frame frame, Transform transform, ScanType mode, String name) {
        this(frame, transform, mode, null, name);
    }

    /**
     * Always POI mode, named after the data label.
     */
    public ScanImportDialog(Frame frame, Transform transform, ScanData data) {
        this(frame, transform, ScanType.POI, null, data.getLabel());
        this.scanData = data;
    }
    
    @NonNull
    private AppContext4 getViewerSettings() {
        return AppContext4.current();
    }

    private void updateTitle(ScanType mode) {
        // VIRTUAL and POI have their own titles; every other mode shares STRINGS[37].
        String baseTitle = switch (mode) {
            case VIRTUAL -> STRINGS[78];
            case POI -> STRINGS[89];
            default -> STRINGS[37];
        };
        setTitle(Messages2.get(baseTitle));
    }

    /**
     * In POI mode the input-path row is skipped, so inputPathField and browseInputButton stay null
     * and later code checks them for null. POI gets a checkbox that starts selected; the other
     * modes get formatCombo instead, so formatCombo is null in POI mode.
     */
    private void buildInputPanel() {
        inputPanel = new JPanel();
        inputPanel.setBorder(
                new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[105]),
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(inputPanel, STRINGS[42]);
        inputPanel.setLayout(new MigLayout("", STRINGS[0], 
              STRINGS[88]));
        
        String inputLabel = (scanProject.isReadOnly()) ? STRINGS[6] : Messages2.get(STRINGS[4]);
        ScanType mode = getMode();
        if (mode != ScanType.POI) {
            JLabel inputLabela = new JLabel(inputLabel);
            inputPanel.add(inputLabela, STRINGS[110]);
            inputPathField = new JTextField();
            inputPathField.setToolTipText(
                    Messages2.get(STRINGS[67]));
            inputPathField.setDropTarget(dropTarget);
            inputPathField.setInputVerifier(verifier);
            inputPathField.setFont(new Font(STRINGS[99], Font.PLAIN, 11));
            inputPathField.setColumns(10);
            // Not typed into by the user: the text arrives from the chooser, the drop target or
            // setImage, and PathFieldListener reacts to each change of the document.
            inputPathField.setEditable(false);
            inputPanel.add(inputPathField, STRINGS[21]);
            inputPathField.getDocument().addDocumentListener(new PathFieldListener(this));
            browseInputButton = createBrowseInputButton();
            inputPanel.add(browseInputButton, STRINGS[102]);
        }

        JLabel infoLabel = new JLabel(Messages2.get(STRINGS[61]));
        inputPanel.add(infoLabel, STRINGS[41]);
        // Shows the project file name; it cannot be edited.
        infoField = new JTextField(scanProject.getFileName().toString());
        infoField.setToolTipText(Messages2.get(STRINGS[75]));
        infoField.setEditable(false);
        infoField.setFont(new Font(STRINGS[106], Font.PLAIN, 11));
        infoField.setColumns(10);
        inputPanel.add(infoField, STRINGS[44]);
        
        JLabel nameLbl = new JLabel(Messages2.get(STRINGS[92]));
        inputPanel.add(nameLbl, STRINGS[82]);
        
        nameField = new JTextField("");
        inputPanel.add(nameField, STRINGS[100]);

        nameField.setInputVerifier(verifier);
        nameField.setFont(new Font(STRINGS[106], Font.PLAIN, 11));
        nameField.setColumns(10);
        
        if (mode == ScanType.POI) {
            poiCheck = new JCheckBox(Messages.get(STRINGS[3]));
            inputPanel.add(poiCheck, STRINGS[76]);
            poiCheck.setSelected(true);
        } else {
            // The output-format row exists only outside POI mode; refreshFields and setImage
            // choose its index.
            JLabel sizeLabel = new JLabel(STRINGS[52]);
            inputPanel.add(sizeLabel, STRINGS[76]);
            formatCombo = new JComboBox<>(OutputFormat.labels());
            formatCombo.setToolTipText(Messages2.get(STRINGS[98]));
            inputPanel.add(formatCombo, STRINGS[12]);
        }
    }

    /**
     * The description text and the output path are passed to scanProject by
     * updateTransformFromFields just before submission; the browse button writes an absolute path
     * into outputPathField.
     */
    private void buildOutputPanel() {
        outputPanel = new JPanel();
        outputPanel.setBorder(
                new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[48]),
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(outputPanel, STRINGS[86]);
        outputPanel.setLayout(new MigLayout("", STRINGS[114], 
              STRINGS[51]));
        descriptionLabel = new JLabel(Messages2.get(STRINGS[35]));
        outputPanel.add(descriptionLabel, STRINGS[34]);
        descriptionArea = new JTextArea();
        outputPanel.add(descriptionArea, STRINGS[65]);
        outputPathLabel =
                new JLabel(Messages2.get(STRINGS[17]));
        outputPanel.add(outputPathLabel, STRINGS[19]);
        outputPathField = new JTextField();
        outputPanel.add(outputPathField, STRINGS[40]);
        outputPathField.setColumns(10);
        browseOutputButton = createBrowseOutputButton();
        outputPanel.add(browseOutputButton, STRINGS[25]);
    }

    private void buildCoordinateFields() {
        // The number format keeps the default locale but forces '.' as the decimal separator, so
        // it accepts the Double.toString text that refreshFields writes, such as "1.5", even in a
        // locale that uses a comma.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        for (int i = 0; i < 3; ++i) {
            coordFields[i] = new JFormattedTextField(format);
        }
        JPanel coordinatesPanel = new JPanel();
        coordinatesPanel.setLayout(new MigLayout("", STRINGS[103], 
              STRINGS[43]));
        coordinatesPanel.add(new JLabel(Messages2.get(STRINGS[62])), STRINGS[96]);
        coordinatesPanel.add(coordFields[0], STRINGS[26]);
        coordinatesPanel.add(new JLabel(Messages2.get(STRINGS[18])), STRINGS[115]);
        coordinatesPanel.add(coordFields[1], STRINGS[9]);
        coordinatesPanel.add(new JLabel(Messages2.get(STRINGS[104])), STRINGS[58]);
        coordinatesPanel.add(coordFields[2], STRINGS[90]);
        coordinatesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
              Messages2.get(STRINGS[15]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

        // Created here but enabled only in buildOptionsPanel, which therefore must run after this
        // method.
        addFilesButton = new JButton(Messages2.get(STRINGS[84]));
        coordinatesPanel.add(addFilesButton, STRINGS[79]);
        addFilesButton.addActionListener(event -> chooseFiles());
        // This border replaces the one set just above, so the panel shows the STRINGS[20] title.
        coordinatesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
              Messages2.get(STRINGS[20]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(coordinatesPanel, STRINGS[14]);
    }

    /**
     * Takes a single file from the dialog, reads it as a matrix, and combines it with the session
     * base transform and that base's inverse into baseTransform. refreshFields(false) then keeps
     * that baseTransform, and onOptionChanged lowers stage so the project is prepared again.
     */
    private void chooseFiles() {
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(STRINGS[93], STRINGS[77]));
        DialogResult dialogResult = FileDialogs.open(DialogMode.OPEN_MULTIPLE, null, filters);
        if ((dialogResult != null) && (dialogResult.isApproved())) {
            Path filepath = dialogResult.getFile().toPath();
            if (CollectionUtil.isEmpty(filepath))
                return;
            Transform matrix = readMatrixFile(filepath);
            Transform base = Transforms.apply((Transform) null, AppContext3.currentSession(), true);
            Transform invbase = ActiveSource.inverse(base);
            baseTransform = ActiveSource.combine(base, matrix, invbase);
            refreshFields(false);
            onOptionChanged();
        }
    }

    /**
     * Reads up to four lines, splits each on whitespace and stores its first four tokens in row i,
     * columns 0 to 3; the line "1 0 0 5" sets row i to 1, 0, 0, 5. Extra tokens are ignored, and a
     * file with fewer lines leaves the later rows as new Transform() made them. A line with fewer
     * than four tokens logs its count and returns null, as does any exception.
     */
    public static Transform readMatrixFile(Path filepath) {
        Transform transformation = new Transform();
        try (BufferedReader reader = new BufferedReader(new FileReader(filepath.toFile()))) {
            // read each of 4 lines
            for (int i = 0; i < 4; i++) {
                String line = reader.readLine();
                if (line == null)
                    break;
                // Split the line into tokens
                String[] tokens = line.split("\\s+");
                if (tokens.length < 4) {
                    Log.logger.error(STRINGS[87] + tokens.length);
                    return null;
                }
                // Convert and set each element of the matrix
                for (int j = 0; j < 4; j++) {
                    // A token that ConfigParser cannot read falls back to the Double.NaN passed
                    // here.
                    transformation.setElement(i, j, ConfigParser.parse(tokens[j], Double.NaN).doubleValue());
                }
            }
            return transformation;
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Here closed means the project is read-only; the update checkbox, the open button and
     * addFilesButton are enabled only in that case, and the result label is left empty.
     */
    private void buildOptionsPanel() {
        boolean closed = scanProject.isReadOnly();
        optionsPanel = new JPanel();
        optionsPanel.setBorder(
                new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[10]),
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(optionsPanel, STRINGS[80]);
        optionsPanel.setLayout(new MigLayout("", STRINGS[59], 
              STRINGS[113]));
        JLabel resultLabel =
                new JLabel(closed ? "" : Messages2.get(STRINGS[57]));
        resultLabel.setEnabled(!closed);
        optionsPanel.add(resultLabel, STRINGS[16]);
        valueLabel = new JLabel("");
        valueLabel.setEnabled(!closed);
        optionsPanel.add(valueLabel, STRINGS[5]);
        showValue(Geometry2.toDegrees(piValue));
        JLabel plugLabel = new JLabel(Messages2.get(STRINGS[109]));
        optionsPanel.add(plugLabel, STRINGS[2]);
        updateCheck = new JCheckBox(Messages2.get(STRINGS[101]), true);
        updateCheck.setToolTipText(Messages2.get(STRINGS[53]));
        updateCheck.setEnabled(closed);
        updateCheck.addActionListener(event -> onOptionChanged());
        updateCheck.setSelected(true);
        optionsPanel.add(updateCheck, STRINGS[70]);
        openButton = new JButton(Messages2.get(STRINGS[95]));
        // Resets stage only when the patch dialog reports true.
        openButton.addActionListener(event -> {
            if (PatchDialog.openPatchDialog(SwingUtilities.getWindowAncestor(this), RenderMode.VIRTUAL, false))
                onOptionChanged();
        });
        addFilesButton.setEnabled(closed);
        openButton.setEnabled(closed);
        optionsPanel.add(openButton, STRINGS[74]);
        updateCheck.addActionListener(event -> onOptionChanged());
        // setFileModel creates fileCombo, so its listener can only be attached after this call.
        setFileModel(new ResultListModel(this, scanProject.getItemPaths()));
        fileCombo.addActionListener(event -> {
            @SuppressWarnings("unchecked")
            JComboBox<Path> combo = (JComboBox<Path>) event.getSource();
            selectedIndex = combo.getSelectedIndex();
        });
        optionsPanel.add(fileCombo, STRINGS[91]);
    }

    /**
     * Replaces fileCombo with a new combo on the given model; an empty model leaves no selection.
     * Otherwise selectResult sets the selection and records selectedIndex.
     */
    protected void setFileModel(ResultListModel listModel) {
        fileCombo = new JComboBox<>();
        fileCombo.setModel(listModel);
        fileCombo.setInputVerifier(verifier);
        if (listModel.getSize() == 0)
            return;
        if (initialSelection == null) // set to 0
            fileCombo.setSelectedIndex(0);
        selectResult(initialSelection);
    }

    /**
     * The run button calls startProcessing with stage target 2 while the project is read-only and
     * stage is below 2, and submits otherwise; the default button always prepares in
     * OutputFormat._2K with target 1. closed is read once, when the panel is built.
     */
    private void buildButtonPanel() {
        boolean closed = scanProject.isReadOnly();
        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, STRINGS[112]);
        runButton = new JButton();
        runButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[108], STRINGS[7], 12));
        updateRunButton();
        runButton.addActionListener(event -> {
            if ((closed) && (stage < 2)) {
                startProcessing(getSelectedFormat(), 2);
            }
            else
                this.submitOrCancel(true);
        });
        buttonPanel.add(runButton, STRINGS[41]);
        cancelButton = new JButton(Messages.get(STRINGS[49]));
        cancelButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[29], STRINGS[8], 12));
        cancelButton.addActionListener(event -> this.submitOrCancel(false));
        buttonPanel.add(cancelButton, STRINGS[82]);
        defaultButton = new JButton(Messages.get(STRINGS[11]));
        defaultButton.setToolTipText(Messages.get(STRINGS[63]));
        defaultButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[29], STRINGS[69], 16));
        defaultButton.setEnabled(closed);
        defaultButton.addActionListener(event ->  startProcessing(OutputFormat._2K, 1));

        buttonPanel.add(defaultButton);
    }

    /**
     * Only lowers 2 to 1, so the next run on a read-only project prepares again instead of
     * submitting.
     */
    private void onOptionChanged() {
        if (stage >= 2)
            stage = 1;
        updateRunButton();
    }

    /**
     * Text is STRINGS[60] for a writable project or at stage 2, and STRINGS[33] otherwise; both
     * paths push the update checkbox state into scanProject.setFlag. updateCheck must already
     * exist, which the constructor's order ensures.
     */
    private void updateRunButton() {
        if (!scanProject.isReadOnly() || (stage == 2)) {
            runButton.setText(Messages2.get(STRINGS[60]));
            scanProject.setFlag(updateCheck.isSelected());
            return;
        }
        if (stage < 2)
            runButton.setText(STRINGS[33]);
        scanProject.setFlag(updateCheck.isSelected());
    }

    private void setControlsEnabled(int state) { // 0 enables the controls, any other state disables them
        // Both 1 (preparing) and 2 (submitting) disable the controls, block window closing and
        // switch the cancel button's label.
        setDefaultCloseOperation((state == 0) ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
        runButton.setEnabled(state == 0);
        if (openButton != null)
            openButton.setEnabled(state == 0);
        if (formatCombo != null)
            formatCombo.setEnabled(state == 0);
        updateCheck.setEnabled(state == 0);
        defaultButton.setEnabled(state == 0);
        cancelButton.setText(Messages.get((state == 0) ? STRINGS[55] : STRINGS[66]));
    }

    /**
     * Maps the combo index to an OutputFormat by ordinal, so the combo's labels must be in the
     * same order as OutputFormat.values().
     */
    private OutputFormat getSelectedFormat() {
        return OutputFormat.values()[formatCombo.getSelectedIndex()];
    }

    /**
     * Pushes the format and baseTransform into the project, then waits for prepareProcessing; the
     * stage parameter shadows the field, hence this.stage. The field is raised only when a
     * document exists and reports ready. Both continuations use thenRunAsync, so they run in the
     * common ForkJoin pool.
     */
    private void startProcessing(OutputFormat format, int stage) {
        scanProject.setOutputFormat(format);
        scanProject.setTransform(baseTransform);
        prepareProcessing().thenRunAsync(() -> {
            if (scanProject.getDocument() == null)
                return;
            if (scanProject.getDocument().isReady())
                this.stage = stage;
            updateRunButton();
        });
    }

    private CompletableFuture<Void> prepareProcessing() {
        // Disables the controls before waiting on the image layer, so a second run cannot start
        // meanwhile.
        setControlsEnabled(1);
        return this.scanProject.getImageLayer().thenRunAsync(this::finishProcessing);
    }

    private void finishProcessing() {
        setControlsEnabled(0);
        refreshFields(false);
    }

    /**
     * Starts from a default Point3, applies baseTransform through ActiveSource.apply, and when
     * isLocal is true passes the result through Transforms.apply.
     */
    public Point3 computePose(boolean isLocal) {
        Point3 w = new Point3();
        ActiveSource.apply(w, baseTransform);
        if (isLocal) {
            w = Transforms.apply(w, (Transforms) null, (FileFormat) null);
        }
        return w;
    }

    /**
     * true is passed only by the constructor: it checks the name, fills the name, format and
     * input-path fields, and takes baseTransform from the document. false keeps the current
     * baseTransform and refreshes only the position, the image and the controls.
     */
    private void refreshFields(boolean newTransfom) {
        boolean closed = scanProject.isReadOnly();
        boolean isPoi = getMode() == ScanType.POI;
        String name = scanProject.getName();
        if (newTransfom) {
            checkName(false, name);
            Path inputFile = scanProject.getDirectory().resolve(name + ScanDocument.format.getExtension());
            nameField.setText(name);
            if (formatCombo != null) {
                if (closed) {
                    formatCombo.setSelectedItem(scanProject.getOutputFormat().getLabel());
                    // Attached only here, so format changes reset stage only on a read-only
                    // project.
                    formatCombo.addActionListener(event -> onOptionChanged());
                } else {
                    // A writable project starts at index 0 with the combo disabled; setImage later
                    // picks the index from the image height.
                    formatCombo.setSelectedIndex(0);
                    formatCombo.setEnabled(false);
                }
            }
            if (inputPathField != null)
                inputPathField.setText(closed ? inputFile.toString() : "");
        }
        if (browseInputButton != null)
            browseInputButton.setEnabled(!closed);
        ScanDocument doc = scanProject.getDocument();
        if (doc != null) {
            if (newTransfom)
                baseTransform = doc.getTransform();
            Point3 point = new Point3();
            doc.getTransform().transform(point);
            Point3 w = Transforms.apply(point, (Transforms) null, (FileFormat) null);
            // The values pass through float, so the fields show float precision, not full double
            // precision.
            position[0] = (float) w.x;
            position[1] = (float) w.y;
            position[2] = (float) w.z;
            if (doc.getSource() != null)
                setImage(doc.getSource().getImage(), null, false);
            selectFromPosition(point);
        }
        // The verifier is set again on each refresh; the fields can be edited only on a writable
        // project outside POI mode.
        for (int i = 0; i < 3; i++) {
            coordFields[i].setText(Double.toString(position[i]));
            coordFields[i].setInputVerifier(verifier);
            coordFields[i].setEnabled(!closed && !isPoi);
        }
        updateRunEnabled();
        pack();
    }

    /**
     * Resolves the item at the point and selects it by display name only when no initialSelection
     * was given; returns whether it did so.
     */
    public boolean selectFromPosition(Point3 point) {
        DockItem item = EditState.resolveTarget(point);
        if ((initialSelection == null) && (item != null)) {
            fileCombo.setSelectedItem(item.getDisplayName(false));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the current width, uses the layout's minimum height plus 35, and applies the size
     * later on the event thread.
     */
    final void resizeToContent() {
        Dimension dim = contentPanel.getLayout().minimumLayoutSize(contentPanel);
        dim.width = getSize().width;
        dim.height += 35;
        SwingUtilities.invokeLater(() -> setSize(dim));
    }

    /**
     * This has side effects as well: parsed coordinates go into position, and the name goes into
     * scanProject even when run stays disabled. An empty field stops parsing, so an empty y leaves
     * y and z at their old values. VIRTUAL and POI skip the valueLabel check because showValue
     * never fills it in those modes.
     */
    final void updateRunEnabled() {
        boolean enabled = true;
        for (int i = 0; i < 3; ++i) {
            String text = coordFields[i].getText();
            if (text.isEmpty()) {
                enabled = false;
                break;
            }
            Number value = ConfigParser.parseNumber(text);
            position[i] = value.doubleValue();
        }
        String name = nameField.getText();
        // POI mode has no input field, so STRINGS[73] stands in for the path.
        Path outpath = Paths.get(inputPathField == null ? STRINGS[73] : inputPathField.getText());
        scanProject.setName(name);
        boolean isExtra = getMode() == ScanType.VIRTUAL || getMode() == ScanType.POI;
        if (name.isEmpty() || (!isExtra && valueLabel.getText().isEmpty()) || outpath.toString().isEmpty() ||
                CollectionUtil.isEmpty((Path) fileCombo.getSelectedItem()))
            enabled = false;
        runButton.setEnabled(enabled);
    }

    private JButton createBrowseInputButton() {
        JButton button =
                new JButton(STRINGS[85]);
        button.setToolTipText(Messages2.get(STRINGS[28]));
        // STRINGS[72] equals STRINGS[30] in content, so chooseFile takes its image branch.
        button.addActionListener(event -> chooseFile(event, 
              Messages2.get(STRINGS[94]), lastDirectory, 
              STRINGS[72]));
        return button;
    }

    private JButton createBrowseOutputButton() {
        JButton button =
                new JButton(STRINGS[46]);
        button.setToolTipText(
                Messages2.get(STRINGS[32]));
        // STRINGS[27] equals STRINGS[31] in content, so chooseFile writes the chosen path into
        // outputPathField.
        button.addActionListener(event ->
                chooseFile(event, Messages2.get(STRINGS[50]),
                        lastDirectory, STRINGS[27]));
        return button;
    }

    /**
     * Only getSelectedFile is used although multiple selection is enabled. Returns false only when
     * the image fails to load; a cancelled chooser still returns true.
     */
    private boolean chooseFile(ActionEvent event, String title, File directory, String action) {
        FileChooser chooser = new FileChooser(directory);
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        if (action.equals(STRINGS[30])) {
            chooser.addChoosableFileFilter(imageFilter);
        }
        chooser.setAcceptAllFileFilterUsed(true);
        if (chooser.showDialog(this, Messages2.get(STRINGS[111])) == FileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (action.equals(STRINGS[30])) {
                if (!loadImageFile(file.toPath()))
                    return false;
            } else if (action.equals(STRINGS[31])) {
                String path = file.getAbsolutePath();
                outputPathField.setText(path);
            }
            lastDirectory = file;
        }
        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        // Registration with AppContext4 mirrors visibility, and it happens before the dialog is
        // shown or hidden.
        AppContext4 context = getViewerSettings();
        if (visible) {
            context.register(this);
        } else
            context.unregister(this);
        super.setVisible(visible);
    }

    /**
     * Images at least as wide as ImageSettings.getLimit() become UHD, so a width exactly at the
     * limit counts as UHD; UHD is refused with a message when the viewer settings do not allow it,
     * and narrower images become PANO.
     */
    final boolean loadImageFile(Path filepath) {
        if (CollectionUtil.isEmpty(filepath))
            return false;
        BufferedImage full = EvictingCache.ImageLoader.load(filepath).toImage();
        if (full.getWidth() >= ImageSettings.getLimit()) {         // UHD
            if (!getViewerSettings().isUhdAllowed()) {
                JOptionPane.showMessageDialog(this,
                        STRINGS[68],
                        STRINGS[54], JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            scanProject.setType(ScanType.UHD);
        } else // PANO
            scanProject.setType(ScanType.PANO);
        return setImage(full, filepath, true);
    }

    ScanType getMode() {
        return scanProject.getType();
    }

    /**
     * Stores the file and the image before the validity check. The first valid image adds the
     * canvas on the east side and widens the minimum size, once only, as imageLoaded records. With
     * tryImageFile true a new Camera layer is centred by integer division, so 4001x2000 gives
     * (2000,1000), and a new mouse handler is made; with false the layer and the handler are
     * cleared.
     */
    private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean tryImageFile) {
        if (image == null)
            return false;
        if (path != null)
            imageFile = path.toFile();
        this.image = image;
        if (!ScanProject.isValidImage(image)) {
            JOptionPane.showMessageDialog(this, STRINGS[81],
                    STRINGS[13], JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if (!imageLoaded) {
            canvas.setSize(viewWidth, getHeight());
            setMinimumSize(new Dimension(viewWidth + panelWidth, panelHeight));
            getContentPane().add(canvas, BorderLayout.EAST);
            imageLoaded = true;
        }
        canvas.setImage(ImageWriter.convert(image));
        if (tryImageFile) {
            if (imageLayer != null)
                canvas.clear();
            imageLayer = new Camera(image);
            imageLayer.setOrigin(new Point2(image.getWidth() / 2, image.getHeight() / 2));
            canvas.setContent(0, imageLayer, true);
            if (mouseHandler != null)
                canvas.removeMouseListener(mouseHandler);
            mouseHandler = new ImageMouseHandler(this, image);
        } else {
            imageLayer = null;
            canvas.clear();
            mouseHandler = null;
        }
        canvas.addMouseListener(mouseHandler);
        // A writable project takes its name from the file's base name and its format index from
        // the ImageSize ordinal minus one.
        if (!scanProject.isReadOnly()) {
            String name = FilenameUtils.getBaseName(path.getFileName().toString());
            nameField.setText(name);
            formatCombo.setSelectedIndex(ImageSize.of(this.image.getHeight()).ordinal() - 1);
            inputPathField.setText(path.toString());
        }
        updateRunEnabled();
        setLocationRelativeTo(getParent());
        revalidate();
        pack();
        return true;
    }

    /**
     * Does nothing in VIRTUAL and POI modes, so valueLabel stays empty there; otherwise it always
     * shows two decimals, so 180 shows as "180.00" before STRINGS[36].
     */
    private void showValue(double value) {
        if (getMode() == ScanType.VIRTUAL || getMode() == ScanType.POI)
            return;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setDecimalSeparatorAlwaysShown(true);
        String formattedValue = df.format(value);
        if (valueLabel != null)
            valueLabel.setText(formattedValue + STRINGS[36]);
    }

    /**
     * Cancel with pending work only re-enables the controls and keeps the dialog open; cancel
     * without pending work removes the mouse handler and disposes the dialog. Start disables the
     * controls, pushes the field values into the project, and runs onFinished at once when start
     * returns null, otherwise after the future completes; the returned future may be null.
     */
    private CompletableFuture<Void> submitOrCancel(boolean start) {
        boolean canStop = scanProject.getPendingCount() != 0;
        if (!start) {
            if (canStop) {
                setControlsEnabled(0);
                return CompletableFuture.completedFuture(null);
            }
            if ((canvas != null) && (mouseHandler != null))
                canvas.removeMouseListener(mouseHandler);
            dispose();
            return CompletableFuture.completedFuture(null);
        }
        Logger2 progressDialog = LoggerFactory.createLogger(STRINGS[64]);
        DockItem result = getSelectedResult();
        CompletableFuture<Void> future =
                scanProject.start(this.image, imageFile, result, start, progressDialog);
        setControlsEnabled(2);
        updateTransformFromFields();
        if (future == null)
            onFinished(progressDialog);
        else {
            future.thenRunAsync(() -> onFinished(progressDialog));
        }
        return future;
    }

    /**
     * Description and output path are always pushed. For a writable project the transform becomes
     * a Z rotation by piValue, wrapped by IdentityTransform.of, with its translation taken from
     * the converted position.
     */
    private void updateTransformFromFields() {
        scanProject.getDescription(this.descriptionArea.getText()).setOutput(outputPathField.getText());
        if (scanProject.isReadOnly())
            return;
        Transform baseTransform = ActiveSource.createTransform();
        double angleRadians = Geometry2.toRadians(piValue);
        baseTransform.rotZ(angleRadians);
        Transform transform = IdentityTransform.of(baseTransform);
        Point3 pos = Transforms.apply(getPosition(), (FileFormat) null, (Transforms) null);
        transform.setTranslation(new Vector3(pos));
        scanProject.setTransform(transform);
    }

    /**
     * Assumes getItems() is in the same order as the paths in the combo model, because the same
     * index is used for both.
     */
    protected void selectResult(DockItem result) {
        this.selectedIndex = scanProject.getItems().indexOf(result);
        this.fileCombo.setSelectedIndex(selectedIndex);
    }

    /**
     * Returns null when selectedIndex is -1 or beyond the list's end.
     */
    protected DockItem getSelectedResult() {
        List<DockItem> items = scanProject.getItems();
        if (selectedIndex >= items.size())
            return null;
        return (selectedIndex != -1) ? items.get(selectedIndex) : null;
    }

    /**
     * Only a SUCCESS status disposes the dialog and hands the data on; any other status re-enables
     * the controls so the user can try again.
     */
    private void onFinished(@NonNull Logger2 progressDialog) {
        boolean isDisposed = scanProject.getStatus() == Helpers.SUCCESS;
        setControlsEnabled(0);
        progressDialog.setDone(false);
        if (!isDisposed)
            return;
        if ((canvas != null) && (mouseHandler != null))
            canvas.removeMouseListener(mouseHandler);
        dispose();
        handleResult(scanData, poiCheck != null && poiCheck.isSelected());
    }

    /**
     * Always returns true; without ScanData there is nothing to do. The data is added to the
     * viewer settings only when the POI checkbox is selected and settings exist, and otherwise it
     * is updated with (false, true).
     */
    private static boolean handleResult(ScanData scanData, boolean trackData) {
        if (scanData == null)
            return true; // no POI data
        AppContext4 viewerSettings = AppContext4.current();
        if (trackData && viewerSettings != null)
            viewerSettings.add(scanData);
        else
            scanData.update(false, true);
        return true;
    }

    /**
     * Shows the error without a parent window and reports whether scanProject accepted the name.
     */
    private boolean checkName(boolean emptyName, String oldValue) {
        if (!this.scanProject.validateName(emptyName, oldValue)) {
            JOptionPane.showMessageDialog(null, STRINGS[22]);
            return false;
        }
        return true;
    }
}
