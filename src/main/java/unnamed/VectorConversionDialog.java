/*
 * Builds a Swing dialog that collects a position, an origin (absolute or relative), target
 * coordinates, a scale factor and source and destination file formats, then applies the resulting
 * transform to a Book's properties. The DialogMode picks the modality and which controls can be
 * edited: FREE is a modeless utility window with extra apply buttons, while IMPORT and EXPORT each
 * lock one side of the conversion. The radio buttons and unit combos call refreshFields or
 * updateScalarField to keep the visible fields in step. The buttons run commitEdits, applyEdits or
 * the OK handler, which move data from the fields into a Transform and then into the model. The
 * currentState and savedState snapshots hold the properties being edited and the point to restore
 * to, and the status field records whether any action has run.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import geometry.Point3;
import geometry.TableRow;
import geometry.Transform;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

/**
 * Needed for the raw DefaultComboBoxModel built from LengthUnit.values() and for the unchecked
 * casts of selected combo items.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class VectorConversionDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = -2448291289378697311L;
	// Final, so it can only be assigned in the static initializer, and only after STRINGS has been
	// filled there.
	private static final String SCALE_LABEL_KEY;
	// Editable only in FREE mode; getPosition reads the position handed to buildMeasurement from
	// this panel.
	private BaseToolPanel vectorPanel;
	// The only origin radio kept as a field. The ButtonGroup makes the two choices exclusive, so
	// "not selected" means absolute. It can be selected only in FREE mode.
	private JRadioButton relativeRadio;
	// getOrigin parses these fields, and a coordinate whose parse returns null counts as 0.
	private JTextField originXField;
	private JTextField originYField;
	private JTextField originZField;
	private JLabel originXLabel;
	private JLabel originYLabel;
	private JLabel originZLabel;
	// getTarget parses these fields with the same rule as the origin fields, so a null parse gives
	// 0.
	private JTextField targetXField;
	private JTextField targetYField;
	private JTextField targetZField;
	// The three scale modes share one ButtonGroup: a fixed uniform factor, a separate factor per
	// axis, or a factor taken from a unit conversion.
	private JRadioButton fixedRadio;
	private JRadioButton rangeRadio;
	private JRadioButton valueRadio;
	// Holds the uniform factor, or the X factor in per-axis mode. In value mode updateScalarField
	// overwrites it.
	private JTextField scalarField;
	// Read as the Y and Z factors only while rangeRadio is selected.
	private JTextField secondRangeField;
	private JTextField thirdRangeField;
	private JLabel scalarLabel;
	private JLabel secondRangeLabel;
	private JLabel thirdRangeLabel;
	// The source format is locked in EXPORT mode and the destination format in IMPORT mode, unless
	// createFormatPanel disables both.
	private JComboBox<FileFormat> sourceUnitCombo;
	private JComboBox<FileFormat> destUnitCombo;
	// A change in either unit combo recomputes scalarField through updateScalarField.
	private JComboBox<LengthUnit> fromScaleCombo;
	private JComboBox<LengthUnit> toScaleCombo;
	// 2 until an action of the dialog has run, then 0
	private int status = 2;

	private JLabel fromScaleLabel;
	private JLabel toScaleLabel;
	// May stay null when no entity is given. Every action then skips the transform but still
	// updates buttons or status.
	private Book model;
	// Both snapshots start from model.getProperties(). applyTransform receives currentState, and
	// applyEdits restores savedState, which markSaved moves forward.
	private PropertyStore currentState;
	private PropertyStore savedState;
	// Dereferenced without a null check for the default format, point creation and vector
	// transforms, so it must be non-null.
	private Account context;

	private DialogMode mode;
	// Registered for the Escape key in the constructor.
	ActionListener escapeListener = event -> confirmAndClose();
	// Visible only in FREE mode. Here apply means revert, because it runs applyEdits.
	private JButton applyButton;
	private JButton okButton;
	// Has 92 slots filled in order by the static initializer. Any slot that the blocks do not
	// reach keeps the filler value from Arrays.fill.
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[92];
		// Pre-filling keeps every slot non-null, even for indices that no chunk writes.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// two encoded blocks, each a run of length-prefixed chunks
		String[] blocks = { "", "" };
		char[] firstChunkLengths = { '\u0013', '%' };
		int[] keys = { 78, 80 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int dataLength = data.length();
			char chunkLength = firstChunkLengths[block];
			// Starting at -1 lets the pos++ at the top of the loop skip the length character that
			// follows each chunk. For example, with a first length of 3, the chunk is 0..2 and the
			// character at 3 gives the next length, say 2. The next chunk is then 4..5, and pos
			// becomes 6, which ends a block of length 6.
			int pos = -1;
			// This test only skips empty blocks. A non-empty block ends at the break, once pos
			// passes the end.
			while (dataLength > 0) {
				pos++;
				// count is shared across blocks, so the entries of the second block follow
				// directly after those of the first.
				decoded[count++] = decodeChunk(data.substring(pos, pos + chunkLength), keys[block]);
				pos += chunkLength;
				if (pos >= dataLength) {
					break;
				}
				chunkLength = data.charAt(pos);
			}
		}
		STRINGS = decoded;
		SCALE_LABEL_KEY = STRINGS[54];
	}

	// XORs each character with key ^ mask, where the mask cycles through seven constants by index
	// mod 7. For example, index 8 gives 8 % 7 = 1, so the mask is 24, and with key 78 the
	// character is XORed with 78 ^ 24 = 86. XOR undoes itself, so applying the same key twice
	// restores the input.
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// The do-while reads index 0 before testing the length, so chunk must hold at least one
		// character.
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 7;
				break;
			case 1:
				mask = 24;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 88;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 3;
				break;
			default:
				mask = 36;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	public VectorConversionDialog(Window parent, Book entity, Account context, DialogMode mode) {
		// FREE gives a modeless dialog that leaves the main window usable. Every other mode blocks
		// the whole application until the dialog is disposed.
		super(parent, (mode == DialogMode.FREE
				? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL));
		this.mode = mode;

		if (mode == DialogMode.FREE) {
			setType(Type.UTILITY);
		}
		this.context = context;
		// With a null entity, model and both snapshots stay null.
		if (entity != null) {
			this.model = entity;
			this.currentState = this.model.getProperties();
			this.savedState = this.model.getProperties();
		}
		// Escape = confirmAndClose
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires whichever child has focus. Escape therefore reverts to
		// savedState through applyEdits before closing.
		this.rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The name and separator are prefixed only when both the model and its name are non-null.
		String entityName = (model != null && model.getName() != null
				? model.getName() + STRINGS[1] : "");
		this.setTitle(entityName + Messages.get(STRINGS[17]));
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new CloseListener(this));

		JPanel contentPanel = new JPanel();
		this.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(contentPanel, STRINGS[2]);
		contentPanel.setLayout(new MigLayout("", STRINGS[64], STRINGS[37]));

		// The panels must be built in this order. createVectorPanel needs model and context, and
		// the refreshFields call inside createScalePanel reads relativeRadio, which
		// createOriginPanel has already created.
		contentPanel.add(createVectorPanel(), STRINGS[34]);
		contentPanel.add(createOriginPanel(), STRINGS[26]);
		contentPanel.add(createTargetPanel(), STRINGS[14]);
		contentPanel.add(createScalePanel(), STRINGS[62]);
		contentPanel.add(createFormatPanel(), STRINGS[89]);
		JPanel buttonPanel = createButtonPanel();
		this.getContentPane().add(buttonPanel, STRINGS[77]);
		// Runs after every panel exists, since it touches the origin labels and all the scale
		// controls.
		refreshFields();
		this.pack();
		if (DialogMode.getLabels() != null) {
			Counter.setCount(Counter.getCount() + 1);
		}
	}

	// The source combo is locked in EXPORT mode and the destination combo in IMPORT mode. A
	// default format from context preselects both. Without a default format, or when
	// DialogMode.getLabels() is non-null, both combos end up disabled, overriding the mode rule.
	private JPanel createFormatPanel() {
		JPanel panel = new JPanel();
		JLabel formatLabel = new JLabel(STRINGS[83]);
		formatLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(formatLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", STRINGS[19], STRINGS[60]));
		panel.add(new JLabel(Messages.get(STRINGS[25])), STRINGS[55]);
		boolean outputMode = (mode == DialogMode.EXPORT);
		boolean inputMode = (mode == DialogMode.IMPORT);

		this.sourceUnitCombo = FileImportDialog.createEmptyFormatBox();
		this.sourceUnitCombo.setEnabled(outputMode == false);
		panel.add(this.sourceUnitCombo, STRINGS[51]);

		panel.add(new JLabel(Messages.get(STRINGS[59])), STRINGS[70]);
		this.destUnitCombo = FileImportDialog.createEmptyFormatBox();
		this.destUnitCombo.setEnabled(inputMode == false);
		panel.add(this.destUnitCombo, STRINGS[75]);
		
		FileFormat defFormat = this.context.getDefaultFormat();
		if(defFormat != null) {
			setSourceUnit(defFormat);
			setDestUnit(defFormat);
			if (DialogMode.getLabels() == null) {
				return panel;
			}
		}
		this.sourceUnitCombo.setEnabled(false);
		this.destUnitCombo.setEnabled(false);
		
		return panel;
	}

	// Builds the undo (always confirmAndClose), apply (applyEdits), info (applyChanges) and OK
	// buttons. The apply and info buttons show only in FREE mode, and the undo label and icon
	// depend on the mode.
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", STRINGS[78], STRINGS[5]));
		JButton undoButton = new JButton(Messages.get((mode == DialogMode.FREE ? STRINGS[6] : STRINGS[86])));
		if (this.mode != DialogMode.FREE) {
			undoButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[11], STRINGS[52], 16));
		}
		undoButton.addActionListener(event -> confirmAndClose());
		buttonPanel.add(undoButton, STRINGS[67]);
		this.applyButton = new JButton(Messages.get(STRINGS[74]));
		this.applyButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[4], STRINGS[68], 16));
		this.applyButton.addActionListener(event -> applyEdits());
		this.applyButton.setVisible(mode == DialogMode.FREE);

		buttonPanel.add(this.applyButton, STRINGS[50]);
		JButton infoButton = new JButton(Messages.get(STRINGS[15]));
		infoButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[4], STRINGS[91], 24));
		infoButton.addActionListener(event -> applyChanges());
		buttonPanel.add(infoButton, STRINGS[69]);
		infoButton.setVisible(mode == DialogMode.FREE);
		String okLabel = (mode == DialogMode.FREE ? STRINGS[32] : STRINGS[63]);
		this.okButton = new JButton(Messages.get(okLabel));
		this.okButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[4], STRINGS[23], 16));
		// Sets status to 0 before anything else, so the status changes even if the transform
		// throws. In FREE mode it applies ActiveSource's transform to currentState. Any exception
		// is printed, and the dialog is disposed either way.
		this.okButton.addActionListener(event -> {
			try {
				this.status = 0;
				if (mode == DialogMode.FREE && this.model != null) {
					this.model.applyTransform(ActiveSource.createTransform(), this.currentState, true, false, true, false);
				}
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			this.dispose();
		});
		buttonPanel.add(this.okButton, STRINGS[13]);
		// Makes Enter trigger OK.
		this.getRootPane().setDefaultButton(this.okButton);
		// Starts disabled. In FREE mode the apply and OK buttons stay off until commitEdits(true)
		// enables them, and in other modes only the apply button is affected.
		setButtonsEnabled(false);
		return buttonPanel;
	}

	private JPanel createVectorPanel() {
		JPanel panel = new JPanel();
		String pairLabel = STRINGS[40];
		JLabel pairJLabel = new JLabel(Messages.get(pairLabel));
		pairJLabel.setOpaque(true);
		panel.setToolTipText(Messages.get(pairLabel + STRINGS[33]));
		panel.setLayout(new MigLayout(STRINGS[9], STRINGS[20], STRINGS[30]));
		EditMode vecEditMode = EditMode.READ_ONLY;
		if (mode == DialogMode.FREE) {
			vecEditMode = EditMode.ENABLED;
		}
		// vectorPanel must be assigned before refreshVectorView reads it on the next line.
		this.vectorPanel = new BaseToolPanel(new Messages(pairLabel), true, ItemFactory.POSITION3, vecEditMode, null);
		refreshVectorView();
		panel.add(this.vectorPanel, STRINGS[84]);
		return panel;
	}

	// Outside FREE mode it shows a zero point and normally returns there. Otherwise it reads
	// entries m03, m13 and m23 of the model's global matrix, or zero with no model, and converts
	// them through context and the current filter before display.
	private void refreshVectorView() {
		if (mode != DialogMode.FREE) {
			this.vectorPanel.setPoint((TableRow) new Point3());
			if (DialogMode.getLabels() == null) {
				return;
			}
		}
		Point3 entityPos = (model == null ? new Point3() : new Point3(model.getGlobalMatrix().m03, model.getGlobalMatrix().m13, model.getGlobalMatrix().m23));
		Point3 pos = context.createPoint(entityPos.x, entityPos.y, entityPos.z,
				FilterManager.getInstance().getCurrentFilter());
		this.vectorPanel.setPoint((TableRow) pos);
	}

	private JPanel createOriginPanel() {
		JPanel panel = new JPanel();
		JLabel originLabel = new JLabel(Messages.get(STRINGS[90]));
		originLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(originLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", STRINGS[27], STRINGS[18]));
		// Absolute is the default choice. Both radios call refreshFields, so the origin labels
		// follow the selection.
		JRadioButton absRadio = new JRadioButton(Messages.get(STRINGS[61]));
		absRadio.addActionListener(event -> refreshFields());
		ButtonGroup originGroup = new ButtonGroup();
		originGroup.add(absRadio);
		absRadio.setSelected(true);
		panel.add(absRadio, STRINGS[3]);

		this.relativeRadio = new JRadioButton(Messages.get(STRINGS[7]));
		this.relativeRadio.addActionListener(event -> refreshFields());
		// Relative origins are offered only in FREE mode, so other modes always build an absolute
		// measurement.
		this.relativeRadio.setEnabled(mode == DialogMode.FREE);
		originGroup.add(this.relativeRadio);
		this.relativeRadio.setSelected(false);
		panel.add(this.relativeRadio, STRINGS[28]);

		this.originXLabel = new JLabel("");
		panel.add(this.originXLabel, STRINGS[44]);
		this.originXField = new JTextField("");
		panel.add(this.originXField, STRINGS[45]);

		this.originYLabel = new JLabel("");
		panel.add(this.originYLabel, STRINGS[58]);
		this.originYField = new JTextField("");
		panel.add(this.originYField, STRINGS[72]);

		this.originZLabel = new JLabel("");
		panel.add(this.originZLabel, STRINGS[46]);
		this.originZField = new JTextField("");
		panel.add(this.originZField, STRINGS[81]);
		return panel;
	}
	
	private JPanel createTargetPanel() {
		JPanel panel = new JPanel();
		JLabel targetLabel = new JLabel(Messages.get(STRINGS[12]));
		targetLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(targetLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", STRINGS[29], STRINGS[53]));
		JLabel fromLabel = new JLabel(Messages.get(STRINGS[43]));
		fromLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(fromLabel, STRINGS[35]);

		JLabel toLabel = new JLabel(STRINGS[56]);
		toLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(toLabel, STRINGS[73]);

		panel.add(new JLabel(""), STRINGS[47]);

		this.targetXField = new JTextField();
		this.targetXField.setText("");
		panel.add(this.targetXField, STRINGS[48]);

		panel.add(new JLabel(""), STRINGS[80]);
		this.targetYField = new JTextField();
		this.targetYField.setText("");
		panel.add(this.targetYField, STRINGS[85]);

		panel.add(new JLabel(""), STRINGS[16]);
		this.targetZField = new JTextField();
		this.targetZField.setText("");
		panel.add(this.targetZField, STRINGS[0]);
		// In EXPORT mode the title label and the panel's children are switched off through
		// Bindings.setEnabled, so the target cannot be edited.
		if (mode == DialogMode.EXPORT) {
			targetLabel.setEnabled(false);
			Bindings.setEnabled(panel, false);
		}
		return panel;
	}
	
	private JPanel createScalePanel() {
		JPanel panel = new JPanel();
		JLabel scaleLabel = new JLabel(Messages.get(STRINGS[87]));
		scaleLabel.setOpaque(true);
		panel.setBorder(new LabeledBorder(scaleLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", STRINGS[41], STRINGS[18]));
		ButtonGroup scaleRatioGroup = new ButtonGroup();
		this.fixedRadio = new JRadioButton(Messages.get(STRINGS[76]));
		this.fixedRadio.addActionListener(event -> refreshFields());
		this.fixedRadio.setSelected(true);
		panel.add(this.fixedRadio, STRINGS[57]);
		scaleRatioGroup.add(this.fixedRadio);

		this.rangeRadio = new JRadioButton(Messages.get(STRINGS[10]));
		this.rangeRadio.addActionListener(event -> refreshFields());
		panel.add(this.rangeRadio, STRINGS[31]);
		scaleRatioGroup.add(this.rangeRadio);

		this.valueRadio = new JRadioButton(Messages.get(STRINGS[8]));
		this.valueRadio.addActionListener(event -> refreshFields());
		panel.add(this.valueRadio, STRINGS[31]);
		scaleRatioGroup.add(this.valueRadio);

		this.scalarLabel = new JLabel(Messages.get(STRINGS[54], ""));
		panel.add(this.scalarLabel, STRINGS[44]);
		this.scalarField = new JTextField(STRINGS[39]);
		panel.add(this.scalarField, STRINGS[65]);

		this.secondRangeLabel = new JLabel(Messages.get(STRINGS[54], ""));
		panel.add(this.secondRangeLabel, STRINGS[36]);
		this.secondRangeField = new JTextField(STRINGS[42]);
		panel.add(this.secondRangeField, STRINGS[38]);

		this.thirdRangeLabel = new JLabel(Messages.get(STRINGS[54], ""));
		panel.add(this.thirdRangeLabel, STRINGS[24]);
		this.thirdRangeField = new JTextField(STRINGS[42]);
		panel.add(this.thirdRangeField, STRINGS[21]);

		this.fromScaleLabel = new JLabel(Messages.get(STRINGS[22]));
		panel.add(this.fromScaleLabel, STRINGS[66]);
		this.fromScaleCombo = new JComboBox<LengthUnit>();
		this.fromScaleCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
		// Both units start at METRE, so the first conversion factor is 1.0.
		this.fromScaleCombo.setSelectedItem(LengthUnit.METRE);
		this.fromScaleCombo.addActionListener(event -> updateScalarField());
		panel.add(this.fromScaleCombo, STRINGS[49]);

		this.toScaleLabel = new JLabel(Messages.get(STRINGS[71]));
		panel.add(this.toScaleLabel, STRINGS[79]);
		this.toScaleCombo = new JComboBox<LengthUnit>();
		this.toScaleCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
		this.toScaleCombo.setSelectedItem(LengthUnit.METRE);
		this.toScaleCombo.addActionListener(event -> updateScalarField());

		// The source unit is locked in EXPORT mode and the target unit in IMPORT mode, matching
		// the format combos.
		this.fromScaleLabel.setEnabled(mode != DialogMode.EXPORT);
		this.fromScaleCombo.setEnabled(mode != DialogMode.EXPORT);
		this.toScaleLabel.setEnabled(mode != DialogMode.IMPORT);
		this.toScaleCombo.setEnabled(mode != DialogMode.IMPORT);
		panel.add(this.toScaleCombo, STRINGS[88]);
		// Non-FREE modes force value mode and lock the other two radios. refreshFields then hides
		// the per-axis fields and shows the unit combos to match.
		if (mode!=DialogMode.FREE) {
			fixedRadio.setEnabled(false);
			rangeRadio.setEnabled(false);
			valueRadio.setSelected(true);
			refreshFields();
		}
		return panel;
	}

	// Converts one unit of the from-scale into the to-scale and writes the factor as text. For
	// example, METRE to METRE gives 1.0, shown as "1.0", which computeAbsVector later parses as
	// the uniform factor.
	private void updateScalarField() {
		LengthUnit fromScale = (LengthUnit) this.fromScaleCombo.getSelectedItem();
		LengthUnit toScale = (LengthUnit) this.toScaleCombo.getSelectedItem();
		double conv = (new UnitValue<LengthUnit>(fromScale, 1.0d)).convertTo(toScale).doubleValue();
		this.scalarField.setText(Double.toString(conv));
	}

	// Syncs the controls with the radios. The unit combos appear only in value mode, the per-axis
	// fields only in range mode, and the scalar field is read-only in value mode because
	// updateScalarField fills it.
	private void refreshFields() {
		boolean relative = this.relativeRadio.isSelected();
		String prefix = (relative ? "" : "");
		this.originXLabel.setText(prefix + "");
		this.originYLabel.setText(prefix + "");
		this.originZLabel.setText(prefix + "");
		boolean range = this.rangeRadio.isSelected();
		boolean scale = this.valueRadio.isSelected();
		this.scalarField.setEnabled(scale == false);
		this.scalarLabel.setEnabled(scale == false);
		this.secondRangeField.setVisible(range);
		this.secondRangeLabel.setVisible(range);
		this.thirdRangeField.setVisible(range);
		this.thirdRangeLabel.setVisible(range);
		this.fromScaleLabel.setVisible(scale);
		this.fromScaleCombo.setVisible(scale);
		this.toScaleLabel.setVisible(scale);
		this.toScaleCombo.setVisible(scale);
		if (scale) {
			updateScalarField();
		}
		// Outside range mode the label normally takes the key-82 text and returns early. In range
		// mode, or when DialogMode.getLabels() is non-null, it takes the key-54 text.
		if (range == false) {
			this.scalarLabel.setText(Messages.get(STRINGS[82], ""));
			if (DialogMode.getLabels() == null) {
				return;
			}
		}
		this.scalarLabel.setText(Messages.get(STRINGS[54], ""));
	}

	// Showing the dialog registers it with AppContext4 and centers it on that context's frame.
	// Hiding it unregisters it. When DialogMode.getLabels() is non-null, the registration is
	// undone right away.
	@Override
	public void setVisible(boolean entity) {
		if (entity) {
			AppContext4.getInstance().register(this);
			this.setLocationRelativeTo(AppContext4.getInstance().getFrame());
			if (DialogMode.getLabels() != null) {
				AppContext4.getInstance().unregister(this);
			}
		} else {
			AppContext4.getInstance().unregister(this);
		}
		super.setVisible(entity);
	}

	// In a modal mode a caller can read this after setVisible(true) returns, since Swing blocks
	// that call until the dialog is disposed.
	public int getStatus() {
		return this.status;
	}

	/**
	 * Commits the current edits and keeps editing enabled.
	 */
	protected void applyChanges() {
		// Passing true also enables the apply and OK buttons and leaves savedState unchanged, so
		// the edit can still be reverted.
		commitEdits(true);
	}

	/**
	 * Applies the identity transform with the saved state and disables the edit
	 * buttons.
	 */
	protected void applyEdits() {
		// Reverts the model by applying an identity transform with savedState, then points
		// currentState at savedState. It leaves status unchanged. If applyTransform throws, the
		// buttons stay as they were and the message is printed.
		try {
			Transform conversion = new Transform();
			try {
				conversion.setIdentity();
				if (this.model != null) {
					this.model.applyTransform(conversion, this.savedState, true, false, true, true);
					this.currentState = this.savedState;
				}
			} catch (Exception e) {
				throw e;
			}
			setButtonsEnabled(false);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * Runs {@link #applyEdits()} and closes the dialog.
	 */
	protected void confirmAndClose() {
		// applyEdits catches its own exceptions, so the dialog is always disposed.
		applyEdits();
		this.dispose();
	}

	/**
	 * Commits the current edits as unfinished and closes the dialog.
	 */
	protected void cancelAndClose() {
		commitEdits(false);
		dispose();
	}

	// Sets status to 0 even when there is no model, applies the built measurement to currentState
	// and re-reads the properties. A finished edit enables the buttons, while an unfinished one
	// becomes the new restore point through markSaved. In relative mode the vector view is
	// refreshed so the next step starts from the moved position. After a failure neither the state
	// nor the view changes.
	private void commitEdits(boolean isFinished) {
		try {
			this.status = 0;
			if (model == null) {
				return;
			}
			Transform measurement = buildMeasurement();
			try {
				model.applyTransform(measurement, this.currentState, true, false, true, isFinished);
				currentState = model.getProperties();
				setButtonsEnabled(isFinished);
				if (isFinished == false)
					markSaved();
			} catch (Exception e) {
				throw e;
			}
			if (relativeRadio.isSelected()) {
				refreshVectorView();
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	// After this, applyEdits and Escape revert only to this point and no longer to the state that
	// existed when the dialog opened.
	protected void markSaved() {
		this.savedState = this.currentState;
		this.status = 0;
		setButtonsEnabled(false);
	}

	// Reads the relative flag, position, origin, target and absolute scale vector, then the
	// context. The destination format is passed before the source format.
	protected Transform buildMeasurement() {
		return IdentityTransform.build(relativeRadio.isSelected(), /* @formatter:off */
				getPosition(), getOrigin(), getTarget(), computeAbsVector(),
				this.context, getDestUnit(), getSourceUnit()); /* @formatter:on */
	}

	protected Point3 getPosition() {
		return this.vectorPanel.getPoint();
	}

	// Writes values with Double.toString, in the text form that getOrigin parses back.
	public void setOrigin(Vector3 origin) {
		this.originXField.setText(Double.toString(origin.x));
		this.originYField.setText(Double.toString(origin.y));
		this.originZField.setText(Double.toString(origin.z));
	}

	// For example, if the X field parses to 2.5 and the Y and Z parses return null, the result is
	// (2.5, 0, 0).
	public Vector3 getOrigin() {
		Vector3 origin = new Vector3();

		Double originX = LengthUnit.parseOrNull(this.originXField.getText());
		origin.x = (originX == null ? 0 : originX.doubleValue());

		Double originY = LengthUnit.parseOrNull(this.originYField.getText());
		origin.y = (originY == null ? 0 : originY.doubleValue());

		Double originZ = LengthUnit.parseOrNull(this.originZField.getText());
		origin.z = (originZ == null ? 0 : originZ.doubleValue());

		return origin;
	}

	public void setTarget(Vector3 target) {
		this.targetXField.setText(Double.toString(target.x));
		this.targetYField.setText(Double.toString(target.y));
		this.targetZField.setText(Double.toString(target.z));
	}

	public Vector3 getTarget() {
		Vector3 target = new Vector3();

		Double targetX = LengthUnit.parseOrNull(this.targetXField.getText());
		target.x = (targetX == null ? 0 : targetX.doubleValue());

		Double targetY = LengthUnit.parseOrNull(this.targetYField.getText());
		target.y = (targetY == null ? 0 : targetY.doubleValue());

		Double targetZ = LengthUnit.parseOrNull(this.targetZField.getText());
		target.z = (targetZ == null ? 0 : targetZ.doubleValue());

		if (Counter.getCount() == 0) {
			DialogMode.setLabels(new String[2]);
		}
		return target;
	}

	// The result is null when the combo has no selection, for example when context had no default
	// format.
	public FileFormat getSourceUnit() {
		return (FileFormat) this.sourceUnitCombo.getSelectedItem();
	}

	public FileFormat getDestUnit() {
		return (FileFormat) this.destUnitCombo.getSelectedItem();
	}

	public void setSourceUnit(FileFormat scale) {
		this.sourceUnitCombo.setSelectedItem(scale);
	}

	public void setDestUnit(FileFormat scale) {
		this.destUnitCombo.setSelectedItem(scale);
	}

	public LengthUnit getFromScale() {
		return (LengthUnit) this.fromScaleCombo.getSelectedItem();
	}

	public LengthUnit getToScale() {
		return (LengthUnit) this.toScaleCombo.getSelectedItem();
	}

	public void setFromScale(LengthUnit scale) {
		this.fromScaleCombo.setSelectedItem(scale);
	}

	public void setToScale(LengthUnit scale) {
		this.toScaleCombo.setSelectedItem(scale);
	}

	// Y and Z copy the X factor unless range mode is on. Any factor that parses to null becomes
	// 1.0. For example, range mode with X "2", Y "3" and an unparseable Z gives (2, 3, 1) before
	// the filter transform. Absolute values are taken afterwards, so a factor that comes out as -2
	// is used as 2.
	private Vector3 computeAbsVector() {
		Double scaleX = LengthUnit.parseOrNull(this.scalarField.getText());
		Double scaleY = (this.rangeRadio.isSelected() == false ? scaleX
				: LengthUnit.parseOrNull(this.secondRangeField.getText()));
		Double scaleZ = (this.rangeRadio.isSelected() == false ? scaleX
				: LengthUnit.parseOrNull(this.thirdRangeField.getText()));
		if (scaleX == null) {
			scaleX = 1.0;
		}
		if (scaleY == null) {
			scaleY = 1.0;
		}
		if (scaleZ == null) {
			scaleZ = 1.0;
		}
		FileFilterDescriptor prototype = FilterManager.getInstance().getCurrentFilter();
		Vector3 vector = Transforms.transformVector(new Vector3(scaleX, scaleY, scaleZ), prototype, this.context);
		vector.x = Math.abs(vector.x);
		vector.y = Math.abs(vector.y);
		vector.z = Math.abs(vector.z);
		return vector;
	}

	/**
	 * Manages edit options within dialog in response to user events.
	 * 
	 * @param enabled indicates whether options are enabled (or not)
	 */
	private void setButtonsEnabled(boolean enabled) {
		// The OK button is toggled only in FREE mode, so in IMPORT and EXPORT mode it stays
		// enabled throughout.
		this.applyButton.setEnabled(enabled);
		if (mode == DialogMode.FREE) {
			this.okButton.setEnabled(enabled);
		}
	}

	@Override
	public boolean isKeyHandled(KeyEvent e) {
		// Claims key events only while this dialog is the active window.
		return isActive();
	}

}
