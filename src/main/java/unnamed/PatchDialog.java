/*
 * A modal dialog that edits one PaintStyle for a given RenderMode and hands it to PatchManager.
 * The constructor builds each row into a MigLayout content pane, loads settings seeded from
 * AppContext, then refreshes the info text and the enabled state of the controls. The OK button
 * runs applyChanges, which copies widget values into the shared settings object and asks the user
 * to confirm. It then stores the settings, sets passRow to 0 and hides the dialog.
 * showAndGetResult blocks on the modal setVisible and returns passRow, and the static
 * openPatchDialog commits and stores the settings only when that result is 0.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog is application-modal, so setVisible(true) blocks the caller until the dialog is
 * hidden; every widget reads from and writes back to the single settings object.
 */
public class PatchDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Replaced by each loadSettings call. The colour chooser's OK action writes straight into this
     * object, so a picked colour lands in it before applyChanges runs.
     */
    private PaintStyle settings = null;
    /**
     * One chooser is shared by both colour buttons, so it opens with the last colour picked for
     * either target.
     */
    private JColorChooser alphaRow;
    private JButton modeRadioRow;
    private JButton colorButtonRow;
    /**
     * 0 means the fill colour and 1 means the stroke colour; each button sets it before opening
     * the chooser, and okAction reads it to pick the setter and the button to tint.
     */
    private int colorTarget;
    /**
     * Makes the four kind radios mutually exclusive; loadSettings clears it before selecting one.
     */
    private final ButtonGroup contrastRow = new ButtonGroup();
    /**
     * Result of showAndGetResult: it starts at 2, and only the OK path sets it to 0, which is the
     * one value openPatchDialog accepts.
     */
    private int passRow = 2;

    private RenderMode mode = RenderMode.VIRTUAL;
    private JSlider buildInfoArea;
    private JRadioButton buildActionButtons;
    private JRadioButton updateInfo;
    private JRadioButton demoRadio;
    private JRadioButton hqRadio;
    private JTextField alphaField;
    private JLabel alphaLabel;
    private JTextField thresholdField;
    private JLabel thresholdLabel;
    private ValueSlider offsetSlider;
    private ValueSlider scaleSlider;
    private ValueSlider contrastSlider;
    private JSlider passSlider;
    private JTextArea infoArea;
    private JLabel countLabel;

    /**
     * Read by updateEnabledState and the cancel button: 0 enables editing and reset, 1 disables OK
     * and turns cancel into cancelProcess in DEMO_HQ_FLATTEN, and 2 disables the cancel button.
     */
    private int state = 0;

    private JButton okButton;
    private JButton doneButton;
    private JButton resetButton;
    private String okText;
    private String cancelText;
    private PatchManager patcher;
    /**
     * Table of strings indexed by fixed positions throughout the class: layout constraints,
     * message keys, format patterns and icon names.
     */
    private static final String[] _S;

    // Decodes the string table: each chunk is XOR-ed with a key and a 7-entry mask cycle.
    static {
        // Every one of the 84 slots is prefilled, so a slot the loop never reaches holds a string
        // rather than null.
        final String[] strings = new String[84];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the chunk about to be read; after each chunk, the next length is taken from
        // the character that follows it.
        char chunkLength = '&';
        int pos = -1;
        java.util.Arrays.fill(strings, "");
        if (dataLength == 0)
            _S = strings;
        else
        outer: while (true) {
            // The first group of chunks uses key 47; after the first data is used up, the loop
            // switches to key 98 at the bottom of the inner loop.
            int key = 47;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles with index % 7, so index 7 reuses the mask of index 0.
                    switch (index % 7) {
                        case 0: {
                            mask = 98;
                            break;
                        }
                        case 1: {
                            mask = 63;
                            break;
                        }
                        case 2: {
                            mask = 21;
                            break;
                        }
                        case 3: {
                            mask = 100;
                            break;
                        }
                        case 4: {
                            mask = 12;
                            break;
                        }
                        case 5: {
                            mask = 54;
                            break;
                        }
                        default: {
                            mask = 7;
                            break;
                        }
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning lets equal decoded strings share one instance.
                final String decoded = new String(chars).intern();
                // Stage -1 stores the string and jumps back to outer for the next chunk with key
                // 47. When the data ends, it resets the data, length and position and carries on
                // with key 98 in stage 0, which publishes the table once its data ends.
                switch (stage) {
                    case 0: {
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        _S = strings;
                        break outer;
                    }
                    default: {
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '*';
                        pos = -1;
                        break;
                    }
                }
                key = 98;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        // These four slots are set after decoding, so the two size-field patterns and the OK and
        // Cancel message keys are fixed whatever the table holds.
        _S[5] = "%s";
        _S[60] = "%s";
        _S[54] = "OK";
        _S[12] = "Cancel";
    }

	public PatchDialog(Window parent, RenderMode mode2) {
		// The window title is the mode's title followed by a localized suffix.
		super(parent, mode2.getTitle() + Messages.get(_S[28]), Dialog.ModalityType.APPLICATION_MODAL);

		this.mode = mode2;
		// A singleton used for the image size, item counts, the auto-apply flag and the cancel
		// request.
		patcher = PatchManager.getInstance();
		okText = Messages.get(_S[54]);
		cancelText = Messages.get(_S[12]);

		alphaRow = new JColorChooser();
		// An empty preview panel stops the chooser from showing its preview area.
		alphaRow.setPreviewPanel(new JPanel());

		getContentPane().setLayout(new MigLayout("", _S[2], _S[51]));

		// MigLayout places components in the order they are added, so this call order is the
		// on-screen order. It must finish before loadSettings, which touches every widget.
		buildInfoArea();
		buildCountRow();
		buildAlphaRow();
		buildModeRadios();
		buildColorButtons();
		buildScaleRow();
		buildContrastRow();
		buildPassRow();
		buildOffsetRow();
		buildActionButtons();

		// pack runs before setLocationRelativeTo so the final size is known when the dialog is
		// centred on the parent.
		pack();
		setLocationRelativeTo(parent);
		loadSettings(new PaintStyle(AppContext.getInstance().createSettings(this.mode)));
		// Runs after loadSettings, so when describeSize returns text it replaces the count text
		// that updateCount just wrote into the info area.
		updateInfo();
		// Runs last so its enable rules override anything loadSettings changed.
		updateEnabledState();
	}

    private void buildCountRow() {
        String ttText = Messages.get(_S[9]);

        countLabel = new JLabel(Messages.get(_S[27]) + "");
        getContentPane().add(countLabel, _S[49]);
        countLabel.setToolTipText(ttText);

        // The range 1–128 feeds the blend byte. 128 survives the round trip: applyChanges casts it
        // to byte -128, and loadSettings masks that with 0xFF back to 128.
        buildInfoArea = new JSlider(1, 128);
        buildInfoArea.setToolTipText(ttText);
        buildInfoArea.setValue(0);
        getContentPane().add(buildInfoArea, _S[26]);
        // Tick labels show the integer value followed by a fixed suffix from the table.
        SliderFormatter.installSliderUiWithLabels(buildInfoArea,
                (v) -> new StringBuilder().append(v).append(_S[53]).toString());
        buildInfoArea.addChangeListener(new ValueChangeListener(this));
    }

    private void buildAlphaRow() {
        String ttText = Messages.get(_S[11]);

        // alphaField holds the minimum size, which applyChanges accepts only in 0..100;
        // thresholdField below holds the maximum size, accepted only in 0..1.
        alphaLabel = new JLabel(Messages.get(_S[72]) + _S[70]);
        getContentPane().add(alphaLabel, _S[18]);
        alphaLabel.setToolTipText(ttText);

        alphaField = new JTextField();
        alphaField.setToolTipText(ttText);
        alphaField.setColumns(10);
        getContentPane().add(alphaField, _S[37]);

        ttText = Messages.get(_S[50]);

        thresholdLabel = new JLabel(Messages.get(_S[19]) + _S[64]);
        thresholdLabel.setToolTipText(ttText);
        getContentPane().add(thresholdLabel, _S[62]);

        thresholdField = new JTextField();
        thresholdField.setToolTipText(ttText);
        thresholdField.setColumns(10);
        getContentPane().add(thresholdField, _S[4]);
    }

    private void buildModeRadios() {
        JLabel versionMaxLabel = new JLabel(Messages.get(_S[35]) + "");
        getContentPane().add(versionMaxLabel, _S[14]);

        // Kinds map to radios in the order they are built: buildActionButtons is 0, updateInfo is
        // 1, demoRadio is 2 and hqRadio is 3. Each radio reruns updateFieldStates when chosen.
        buildActionButtons = new JRadioButton(Messages.get(_S[46]));
        buildActionButtons.setToolTipText(Messages.get(_S[83]));
        contrastRow.add(buildActionButtons);
        buildActionButtons.addActionListener((e) -> updateFieldStates());
        getContentPane().add(buildActionButtons, _S[24]);

        updateInfo = new JRadioButton(Messages.get(_S[10]));
        updateInfo.setToolTipText(Messages.get(_S[17]));
        contrastRow.add(updateInfo);
        updateInfo.addActionListener((e) -> updateFieldStates());
        getContentPane().add(updateInfo, _S[44]);

        demoRadio = new JRadioButton(Messages.get(_S[3]));
        demoRadio.setToolTipText(Messages.get(_S[61]));
        contrastRow.add(demoRadio);
        demoRadio.addActionListener((e) -> updateFieldStates());
        getContentPane().add(demoRadio, _S[32]);

        hqRadio = new JRadioButton(Messages.get(_S[59]));
        hqRadio.setToolTipText(Messages.get(_S[76]));
        contrastRow.add(hqRadio);
        hqRadio.addActionListener((e) -> updateFieldStates());
        getContentPane().add(hqRadio, _S[32]);
    }

    private void buildColorButtons() {
        JLabel fillColorLabel = new JLabel(Messages.get(_S[13]) + "");
        getContentPane().add(fillColorLabel, _S[38]);

        // Keeps the picked RGB but replaces its alpha with ImageWriter.computeAlpha, raised to at
        // least 1; a computed alpha of 0 becomes 1, so the stored colour is never fully
        // transparent.
        final ActionListener okAction = (e) -> {
            Color newColor = alphaRow.getColor();
            // Nothing changes unless the chooser returns a colour.
            if (newColor != null) {
                newColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(),
                        Math.max(1, ImageWriter.computeAlpha(newColor)));
                if (colorTarget == 0) {
                    settings.setFillColor(newColor);
                    modeRadioRow.setBackground(newColor);
                } else {
                    settings.setStrokeColor(newColor);
                    colorButtonRow.setBackground(newColor);
                }
            }
        };

        final ActionListener cancelAction = null;

        modeRadioRow = new JButton(Messages.get(_S[8]));
        modeRadioRow.setToolTipText(Messages.get(_S[81]));
        modeRadioRow.addActionListener((e) -> {
            colorTarget = 0;
            // The chooser dialog is modal, so colorTarget cannot change while it is open.
            JColorChooser.createDialog(this, _S[80], true, alphaRow, okAction, cancelAction).setVisible(true);
        });
        getContentPane().add(modeRadioRow, _S[79]);

        colorButtonRow = new JButton(Messages.get(_S[31]));
        colorButtonRow.setToolTipText(Messages.get(_S[45]));
        colorButtonRow.addActionListener((e) -> {
            colorTarget = 1;
            JColorChooser.createDialog(this, _S[52], true, alphaRow, okAction, cancelAction).setVisible(true);
        });
        getContentPane().add(colorButtonRow, _S[55]);

        Bindings.refresh();
    }

    private void buildScaleRow() {
        String ttText = Messages.get(_S[82]);

        JLabel detailLabel = new JLabel(Messages.get(_S[1]) + "");
        detailLabel.setToolTipText(ttText);
        getContentPane().add(detailLabel, _S[40]);

        scaleSlider = new ValueSlider(0.1f, 4.1f, 0.1f);
        scaleSlider.setToolTipText(ttText);
        getContentPane().add(scaleSlider, _S[16]);
        // Labels pass the slider's own formatter output through a format pattern from the table;
        // the contrast and offset rows below work the same way.
        SliderFormatter.installSliderUiWithLabels(scaleSlider,
                scaleSlider.getFormatter().andThen(v -> String.format(_S[30], v)));
    }

    private void buildContrastRow() {
        String ttText = Messages.get(_S[47]);

        JLabel contrastLabel = new JLabel(Messages.get(_S[7]) + "");
        contrastLabel.setToolTipText(ttText);
        getContentPane().add(contrastLabel, _S[74]);

        contrastSlider = new ValueSlider(0.1f, 6.1f, 0.1f);
        contrastSlider.setToolTipText(ttText);
        getContentPane().add(contrastSlider, _S[48]);
        SliderFormatter.installSliderUiWithLabels(contrastSlider,
                contrastSlider.getFormatter().andThen(v -> String.format(_S[25], v)));
    }

    private void buildPassRow() {
        String ttText = Messages.get(_S[66]);

        JLabel passCountLabel = new JLabel(Messages.get(_S[68]) + "");
        passCountLabel.setToolTipText(ttText);
        getContentPane().add(passCountLabel, _S[21]);

        // Only 1 or 2 can be chosen; the value is stored as the shape byte.
        passSlider = new JSlider(1, 2);
        passSlider.setToolTipText(ttText);
        passSlider.setValue(1);
        getContentPane().add(passSlider, _S[20]);
        SliderFormatter.installSliderUiWithLabels(passSlider, (v) -> "" + v);
    }

    private void buildOffsetRow() {
        String ttText = Messages.get(_S[57]);

        JLabel offsetLabel = new JLabel(Messages.get(_S[36]) + "");
        offsetLabel.setToolTipText(ttText);
        getContentPane().add(offsetLabel, _S[43]);

        offsetSlider = new ValueSlider(-1.0, 1.0, 0.1);
        offsetSlider.setToolTipText(ttText);

        // JSlider label tables are keyed by the slider's integer positions, so 0 and 20 are raw
        // positions, not values in the -1.0..1.0 range.
        Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
        labelTable.put(0, new JLabel(Messages.get(_S[63])));
        labelTable.put(20, new JLabel(Messages.get(_S[77])));
        offsetSlider.setLabelTable(labelTable);
        offsetSlider.setPaintLabels(true);

        getContentPane().add(offsetSlider, _S[75]);
        SliderFormatter.installSliderUiWithLabels(offsetSlider,
                offsetSlider.getFormatter().andThen(v -> String.format(_S[73], v)));
    }

    private void buildInfoArea() {
        infoArea = new JTextArea();
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setEditable(false);
        getContentPane().add(infoArea, _S[71]);
    }

    private void buildActionButtons() {
        resetButton = new JButton(Messages.get(_S[78]));
        // Reset reloads the defaults for this mode through loadSettings(null); nothing is stored
        // until OK.
        resetButton.addActionListener((e) -> resetSettings());
        getContentPane().add(resetButton, _S[33]);

        okButton = new JButton(okText);
        okButton.setIcon(IconLoader.loadIconFromDirAndName(_S[34], _S[15], 12));
        okButton.addActionListener((e) -> {
            // A false result comes from bad size text or a No answer; it keeps the dialog open
            // with the user's input intact.
            if (!applyChanges()) {
                return;
            }
            boolean closeAfter = true;
            // Stores with PatchManager's auto-apply flag and refreshes the controller before the
            // dialog closes.
            saveSettings(settings, patcher.isAutoApply());
            updateEnabledState();
            if (closeAfter) {
                // Must be set before setVisible(false), because hiding the dialog releases the
                // blocked showAndGetResult, which then reads this field.
                passRow = 0;
                setVisible(false);
            }
        });
        getContentPane().add(okButton, _S[22]);

        doneButton = new JButton(cancelText);
        doneButton.setIcon(IconLoader.loadIconFromDirAndName(_S[23], _S[39], 12));
        doneButton.addActionListener((e) -> {
            // The button is relabelled and disabled at once, so a second click cannot send another
            // cancel.
            doneButton.setText(Messages.get(_S[67]));
            doneButton.setEnabled(false);

            // Only a running DEMO_HQ_FLATTEN job (state 1) is cancelled in place, and the dialog
            // stays open. Any other case hides the dialog and leaves passRow at 2.
            if (mode == RenderMode.DEMO_HQ_FLATTEN && state == 1) {
                PatchManager.getInstance().cancelProcess();
            } else {
                setVisible(false);
            }
        });
        getContentPane().add(doneButton, _S[41]);
    }

    private void updateInfo() {
        ImageSize imageSize = patcher.getImageSize();
        if (imageSize == null) {
            // The warning does not stop the method; describeSize is still called with the same
            // value.
            JOptionPane.showMessageDialog(null, Messages.get(_S[56]), "", JOptionPane.WARNING_MESSAGE);
        }
        String infoText = PatchManager.describeSize(imageSize);
        if (infoText != null) {
            // In DEMO_PATCH with the original image size, three extra messages are appended to the
            // size description.
            if (imageSize == ImageSize.ORIG && mode == RenderMode.DEMO_PATCH) {
                infoText += (Messages.get(_S[65]) + Messages.get(_S[0]) + Messages.get(_S[58]));
            }
            infoArea.setText(infoText);
            Bindings.apply(infoArea, 2);
        }

    }

    private void updateEnabledState() {
        // Fields, bindings and reset are editable only in state 0; OK stays usable in state 2, but
        // the cancel button does not.
        boolean enabled = state == 0;
        Bindings.setEnabled(this, enabled);

        okButton.setEnabled(state != 1);
        resetButton.setEnabled(enabled);
        // The cancel button also stays disabled once PatchManager reports the process finished.
        doneButton.setEnabled(!PatchManager.getInstance().isFinished() && state != 2);

        if (enabled) {
            updateFieldStates();
        }

        // The count label and blend slider take part only in modes other than VIRTUAL.
        boolean rc = mode != RenderMode.VIRTUAL;
        countLabel.setEnabled(rc);
        buildInfoArea.setEnabled(rc);

        // The offset slider follows the global read-only flag, independent of state.
        offsetSlider.setEnabled(!PatchManager.readOnly);
    }

    private void resetSettings() {
        loadSettings(null);
    }

    private void loadSettings(PaintStyle pathSettings) {
        int ee = AppSession.getModeValue();
        // A null argument means defaults built from the mode alone, which is how reset works.
        settings = pathSettings == null ? new PaintStyle(mode) : pathSettings;

        // Clearing first means no earlier radio stays selected when the stored kind matches none
        // of the cases.
        contrastRow.clearSelection();
        switch (settings.getKind()) {
        case 0:
            buildActionButtons.setSelected(true);
            if (ee != 0)
                break;
        case 1:
            updateInfo.setSelected(true);
            if (ee != 0)
                break;
        case 2:
            demoRadio.setSelected(true);
            if (ee != 0)
                break;
        case 3:
            hqRadio.setSelected(true);
        }
        // Must follow the radio selection, because field enabling depends on which radio is
        // selected.
        updateFieldStates();

        modeRadioRow.setBackground(settings.getFillColor());
        colorButtonRow.setBackground(settings.getStrokeColor());
        // Both patterns were fixed by the static block, so the fields show the numbers in plain %s
        // form, which applyChanges parses back.
        alphaField.setText(String.format(_S[5], settings.getMinSize()));
        thresholdField.setText(String.format(_S[60], settings.getMaxSize()));
        offsetSlider.setDoubleValue(settings.getSpeed());
        scaleSlider.setDoubleValue(settings.getSpread());
        contrastSlider.setDoubleValue(settings.getScale());
        passSlider.setValue(settings.getShape());
        buildInfoArea.setValue(settings.getBlend() & 0xFF);
        // Runs after the blend slider is set, so the count reflects the loaded value.
        updateCount();
    }

    final void updateCount() {
        boolean ee = AppSession.getMode() != 0;
        // Counting happens only in the two demo modes; in VIRTUAL the info area keeps its size
        // text.
        if (mode == RenderMode.DEMO_PATCH || mode == RenderMode.DEMO_HQ_FLATTEN) {
            float test = buildInfoArea.getValue();
            // The blend slider value, passed as a float, is the threshold for the item search;
            // only the number of matches is used.
            int count = patcher.findItems(null, test).size();
            int vis = 0;

            if (count <= 0) {
                // With no matches, the label and info area get code 2 in DEMO_PATCH or 3 in
                // DEMO_HQ_FLATTEN; a non-zero session mode forces 0 instead.
                vis = mode == RenderMode.DEMO_PATCH ? 2 : 3;
                if (ee)
                    vis = 0;
            }

            Bindings.apply(countLabel, vis);
            Bindings.apply(infoArea, vis);
            // This overwrites the info area with the match count and a localized suffix.
            infoArea.setText(count + Messages.get(_S[42]));
        }
    }

    private void updateFieldStates() {
        // The kind-0 radio disables the fill button and the minimum-size field; the maximum-size
        // field is enabled only with the kind-1 radio.
        modeRadioRow.setEnabled(!buildActionButtons.isSelected());
        alphaField.setEnabled(!buildActionButtons.isSelected());
        alphaLabel.setEnabled(!buildActionButtons.isSelected());
        thresholdField.setEnabled(updateInfo.isSelected());
        thresholdLabel.setEnabled(updateInfo.isSelected());
    }

    public boolean applyChanges() {
    	final int ee = AppSession.getModeValue();
        selection: {
            if (buildActionButtons.isSelected()) {
                settings.setKind((byte) 0);
                if (ee != 0) break selection;
            }
            if (updateInfo.isSelected()) {
                settings.setKind((byte) 1);
                if (ee != 0) break selection;
            }
            if (demoRadio.isSelected()) {
                settings.setKind((byte) 2);
                if (ee != 0) break selection;
            }
            if (hqRadio.isSelected()) {
                settings.setKind((byte) 3);
            }
        }
        
        // Any parse failure or out-of-range value beeps, logs and returns false. The kind is
        // already written by then, and the minimum size is too if only the maximum fails.
        try {
            settings.setMinSize(ConfigParser.parseBounded(alphaField.getText(), 0.0, 100.0).floatValue());
            settings.setMaxSize(ConfigParser.parseBounded(thresholdField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            Log.logger.error(Log.format(e));
            return false;
        }

        // Slider values are copied only after both text fields parse.
        settings.setSpeed((float) offsetSlider.getDoubleValue());
        settings.setSpread((float) scaleSlider.getDoubleValue());
        settings.setScale((float) contrastSlider.getDoubleValue());
        settings.setShape((byte) passSlider.getValue());
        // A slider value of 128 is stored as byte -128; loadSettings undoes this with & 0xFF.
        settings.setBlend((byte) buildInfoArea.getValue());

        PatchManager.getInstance();
		Window parent = SwingUtilities.getWindowAncestor(this);
		int resp = JOptionPane.showConfirmDialog(parent,
                Messages.get(_S[29]), Messages.get(_S[6]),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        // Anything except an explicit No counts as acceptance, so closing the confirmation window
        // (CLOSED_OPTION) also proceeds.
        return resp != JOptionPane.NO_OPTION;
    }

    public PaintStyle getSettings() {
        return settings;
    }

    public int showAndGetResult() {
        // This blocks until the dialog is hidden. The result is 0 after a confirmed OK and 2 after
        // Cancel or closing the window.
        this.setVisible(true);
        return passRow;
    }

    public static boolean openPatchDialog(Window parent, RenderMode renderMode, boolean isAutoApprice) {
    	final int ee = AppSession.getMode();
        // Only the three listed modes proceed, and only when AppSession.getMode() is 0; every
        // other case logs the mode and returns false.
        switch (renderMode) {
        case DEMO_HQ_FLATTEN:
        case DEMO_PATCH:
        case VIRTUAL:
            if (ee == 0)
                break;
        default:
            Log.logger.error(_S[69] + renderMode);
            return false;
        }

        PatchDialog dialog = new PatchDialog(parent, renderMode);
        // On acceptance the manager commits first, and then the settings are stored with
        // auto-apply off.
        if (dialog.showAndGetResult() == 0) {
            PaintStyle st = dialog.getSettings();
            PatchManager.getInstance().commit();
            saveSettings(st, false);
            return true;
        }

        return false;
    }

    /** Same as {@link #openPatchDialog(Window, RenderMode, boolean)} for the render mode of {@code patchMode} (of the same name). */
    public static boolean openPatchDialog(Window parent, PatchMode patchMode, boolean isAutoApprice) {
        // RenderMode.valueOf throws IllegalArgumentException when no constant has the same name,
        // so such a PatchMode fails here instead of reaching the logged rejection.
        return openPatchDialog(parent, RenderMode.valueOf(patchMode.name()), isAutoApprice);
    }

    private static void saveSettings(PaintStyle pathSettings2, boolean b) {
        // The settings are stored before the controller refreshes, so the refresh sees the new
        // settings.
        PatchManager.getInstance().store(pathSettings2, b);
        Controller.getInstance().refresh();
    }
}
