package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Point32;
import net.miginfocom.swing.MigLayout;

public class CameraKeyframeDialog extends AbstractDialog {

	JTable table;
	TrackEditor trackEditor = null;
	DefaultTableModel tableModel;
	FrameTransform sequence;
	private java.util.ArrayList<ItemState> newTracks = new java.util.ArrayList<ItemState>();
	private JTextField yDisplay = new JTextField(), xDisplay = new JTextField(), zDisplay = new JTextField(),
			zField = new JTextField(), yField = new JTextField(), xField = new JTextField(), nameField = new JTextField();
	private Point3 position = new Point3();

	private final EventListenerList listenerList = new EventListenerList();

	private ButtonGroup cameraTypeGroup = null;
	private JPanel innerPanel;
	JPanel cameraPanel;
	private static int[] flags;

	private static final String[] STRINGS;

	// Decodes the string table: chunk lengths are stored between the chunks, and every
	// character is XOR-ed with the part key and a 7-entry mask.
	static {
		String[] decoded = new String[71];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '8';
		int key = 111;
		boolean lastPart = false;
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 38;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 8;
			lastPart = true;
		}
		STRINGS = decoded;
		STRINGS[28] = "Add";
		STRINGS[30] = "Camera";
		STRINGS[31] = "Fixe Position";
		STRINGS[38] = "Sequenceur_Camera";
		STRINGS[63] = "Suivie_Position";
		STRINGS[66] = "Suivie Position";
		STRINGS[68] = "Suivie Position";
	}

	public void addEditListener(EditListener l) {
		EditListener[] array = listenerList.getListeners(EditListener.class);
		for (int j = 0; j < array.length; j++) {
			if (array[j] == l)
				return;
		}
		listenerList.add(EditListener.class, l);
	}

	public void removeEditListener(EditListener l) {
		listenerList.remove(EditListener.class, l);
	}

	public EditListener[] getEditListeners() {
		return listenerList.getListeners(EditListener.class);
	}

	/** The dialog of the key frames that {@code entry} holds (a new sequence when it holds none), over {@code parent}. */
	public CameraKeyframeDialog(String title, AppContext2 parent, EntryHolder entry) {
		this(title, AppContext.getInstance(), entry.getContent() instanceof FrameTransform f ? f : null);
		setLocationRelativeTo(parent);
	}

	public CameraKeyframeDialog(String title, AppContext settings, FrameTransform frameTransform) {
		super(title, settings, (byte) 6);
		this.sequence = frameTransform;

		if (sequence == null) {
			ClMatrix matIni = new ClMatrix();
			matIni.setIdentity();
			int nb = 0;
			if (getSequences() != null)
				nb = getSequences().size();
			sequence = new FrameTransform(this.settings, "" + nb + 1, "", 0, matIni);

			matIni = new ClMatrix();
			matIni.setIdentity();
			sequence.setTransform(matIni);
		}
		initUi();
	}

	@Override
	protected void buildMiddlePanel() {
		middlePanel = new ActionPanel(this, (byte) 7);
		contentPanel.add(middlePanel, STRINGS[56]);
		onMiddlePanelBuilt();
	}

	@Override
	protected void onOkPressed() {
		okButton.setName(STRINGS[54]);

		if (sequence.getItems().size() == 0 && newTracks.size() == 0) {
			int aciton = JOptionPane.showConfirmDialog(this, STRINGS[36], STRINGS[41],
					JOptionPane.YES_NO_OPTION);

			if (aciton == JOptionPane.NO_OPTION)
				return;
		}

		applyFields();
		sequence.addItems(newTracks);
		if (!settings.getSequences().contains(sequence)) {
			if (getSequences() != null)
				settings.addSequence(sequence);
		} else
			settings.updateSequence(sequence);

		this.setVisible(false);
	}

	@Override
	protected void onCancelPressed() {
		int choix = JOptionPane.showConfirmDialog(this, STRINGS[0], STRINGS[23], JOptionPane.YES_NO_OPTION);
		if (choix == JOptionPane.YES_OPTION)
			setVisible(false);
	}

	private void applyFields() {
		sequence.setName(nameField.getText());
		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());

		Point3 pt = Session2.getInstance().getEntity().toWorld(x, y, z, true);
		Point32 pos = new Point32(pt);

		ClMatrix mat = new ClMatrix();
		mat.setIdentity();
		mat.m03 = pos.x;
		mat.m13 = pos.y;
		mat.m23 = pos.z;
		sequence.setTransform(mat);

		for (Iterator iterator = sequence.getItems().iterator(); iterator.hasNext();) {
			ItemState item2 = (ItemState) iterator.next();
			item2.getTransform();
			item2.refresh();
		}

		if (getSelectedRadio().getText() == STRINGS[68])
			sequence.setPlayMode(PlayMode.valueOf(STRINGS[63]));
		else
			sequence.setPlayMode(PlayMode.valueOf(STRINGS[38]));
	}

	public void addTrackTable(JPanel topPanel, JPanel tracksPanel) {
		topPanel.add(tracksPanel, STRINGS[50]);
		tracksPanel.setLayout(new MigLayout("", STRINGS[69], STRINGS[21]));
		tracksPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[70], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JScrollPane scrollPane = new JScrollPane();
		tracksPanel.add(scrollPane, STRINGS[22]);

		Object[] titres = { STRINGS[47], STRINGS[26], STRINGS[18], STRINGS[7], STRINGS[46],
				STRINGS[33], STRINGS[43], STRINGS[19] };
		tableModel =new ReadOnlyTableModelW(this, null, titres);
		
		if (sequence.getItems().size() > 0) {
			for (Iterator itKF = sequence.getItems().iterator(); itKF.hasNext();) {
				SequenceItem itemSeq = (SequenceItem) itKF.next();

				try {
					addRow((ItemState)itemSeq);
				} catch (Throwable e) {
					System.out.println(e.toString());
				}

			}
		}
		table = new TrackTable(this,tableModel );
		scrollPane.setViewportView(table);
		table.addMouseListener(new ItemTableMouseListener(this));
	}

	public void buildCameraSection(JPanel cameraParam) {
		cameraParam.setLayout(new MigLayout("", STRINGS[58], STRINGS[44]));
		cameraParam.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[55], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		innerPanel = new JPanel();
		innerPanel.setLayout(new MigLayout("", STRINGS[58], STRINGS[44]));
		cameraParam.add(innerPanel, STRINGS[65]);

		JCheckBox checkBox = new JCheckBox(STRINGS[30]);
		cameraParam.add(checkBox, STRINGS[59]);
		checkBox.addActionListener(new ToggleVisibilityListener(this, cameraParam));

		cameraPanel = new CameraPreview(this);

		cameraPanel.setLayout(new MigLayout("", STRINGS[58], STRINGS[44]));

		this.buildNameField(innerPanel);
		this.buildPositionFields(cameraPanel, true);
	}

	private void buildNameField(JPanel parent) {
		JLabel nomLabel = new JLabel(STRINGS[2]);
		parent.add(nomLabel, STRINGS[62]);

		nameField = new JTextField();
		nameField.setText(sequence.getName());
		parent.add(nameField, STRINGS[5]);
		nameField.setColumns(10);
	}

	private void buildPositionFields(JPanel parent, boolean editable) {
		JLabel label = new JLabel(STRINGS[51]);
		label.setEnabled(editable);
		parent.add(label, STRINGS[60]);
		ClMatrix pos = sequence.getTransform();
		Point3 pt = new Point3();
		Entity g = Session2.getInstance().getEntity();
		if (pos != null)
			pt = g.toView(pos.getM03(), pos.getM13(), pos.getM23(), true);
		
		position = new Point3(pt.x, pt.y , pt.z);
		xField.setEnabled(editable);
		parent.add(xField, STRINGS[12]);
		xField.setColumns(10);

		xField.setText(new Float(position.x).toString());
		ChangeListener xListener = event -> {
			position.x = Float.parseFloat(xField.getText());
			xDisplay.setText(DurationFormatter.format(position.x) + "");
			notifyPositionChanged();
		};
		ChangeBinder.addChangeListener(xField, xListener);

		yField.setEnabled(editable);
		parent.add(yField, STRINGS[64]);
		yField.setColumns(10);

		yField.setText(new Float(position.y).toString());
		ChangeListener yListener = event -> {
			position.y = Float.parseFloat(yField.getText());

			yDisplay.setText(DurationFormatter.format(position.y) + "");
			notifyPositionChanged();
		};
		ChangeBinder.addChangeListener(yField, yListener);

		zField.setEnabled(editable);
		parent.add(zField, STRINGS[42]);
		zField.setColumns(10);

		zField.setText(new Float(position.z).toString());
		ChangeListener zListener = event -> {
			position.z = Float.parseFloat(zField.getText());
			zDisplay.setText(DurationFormatter.format(position.z) + "");
			notifyPositionChanged();
		};
		ChangeBinder.addChangeListener(zField, zListener);

		JLabel lblTypeDeCamera = new JLabel(STRINGS[32]);
		lblTypeDeCamera.setEnabled(editable);
		parent.add(lblTypeDeCamera, STRINGS[17]);

		JRadioButton rdbtnSuiviePosition = new JRadioButton(STRINGS[66]);
		JRadioButton rdbtnFixePosition = new JRadioButton(STRINGS[31]);
		if (sequence.getPlayMode() == PlayMode.Sequenceur_Camera) {
			rdbtnFixePosition.setSelected(true);
		} else
			rdbtnSuiviePosition.setSelected(true);

		cameraTypeGroup = new ButtonGroup();
		cameraTypeGroup.add(rdbtnSuiviePosition);
		cameraTypeGroup.add(rdbtnFixePosition);

		rdbtnSuiviePosition.setEnabled(editable);
		rdbtnFixePosition.setEnabled(editable);

		parent.add(rdbtnSuiviePosition,STRINGS[6] );
		parent.add(rdbtnFixePosition, STRINGS[20]);
	}
	
	public JRadioButton getSelectedRadio() {
		for (Enumeration<AbstractButton> buttons = cameraTypeGroup.getElements(); buttons.hasMoreElements();) {
		    AbstractButton button = buttons.nextElement();

		    if (button.isSelected()) {
				return (JRadioButton) button;
		    }
		}

	return null;
    }


	public void addTrackEditor(JPanel editPanel, JPanel topPanel) {
		JPanel playTrackPanel = new JPanel();
		playTrackPanel.setLayout(new MigLayout("", STRINGS[58], STRINGS[44]));
		editPanel.add(playTrackPanel, STRINGS[17]);

		trackEditor = new TrackEditor(this, new ItemState(sequence, settings));
		addEditListener((EditListener) trackEditor);
		this.addListener((CameraListener) trackEditor);
		this.controller.register(trackEditor);
		playTrackPanel.add(trackEditor, STRINGS[62]);
		this.addAddButton(playTrackPanel);

	}

	private void addAddButton(JPanel parent) {
		JButton addTrackCell = new JButton(STRINGS[28]);
		addTrackCell.addActionListener(event -> {
				ItemState item = new ItemState(sequence, settings);
				trackEditor.setItem(item);
				int nb = tableModel.getRowCount()+1;
				item.setLabel(""+nb);
				addRow(item);
				newTracks.add(item);
		});
		
		parent.add(addTrackCell, STRINGS[4]);
	}

	void addRow(ItemState item) {
		String trackType = item.getType();
		String keyNumber = item.getName();
		String cameraName = item.getCamera().getName();
		String cameraGroup = item.getShot() != null ? item.getShot().getGroup() : "";
		String cameraDuration = item.getShot() != null ? DurationFormatter.format(item.getShot().getDuration()) : "";
		String cameraRendering = item.getRendering();
		String cameraEffect = item.getEffect();
		String cameraFilter = item.getFilter() != null ? item.getFilter() : "";
		Object[] rowData = { trackType, keyNumber, cameraName, cameraGroup, cameraDuration, cameraRendering, cameraEffect, cameraFilter };
		tableModel.addRow(rowData);
	}

	/** Adds the item of {@code node} to the new tracks. */
	void addTask(TaskNode node, byte track) {
		newTracks.add(node.value);
	}

	/** Removes the item of {@code node}: its row, and the track from the new tracks and the sequence. */
	void removeTask(TaskNode node, byte kind) {
		for (int row = tableModel.getRowCount() - 1; row >= 0; row--)
			if (node.value.getName().equals(tableModel.getValueAt(row, 1)))
				tableModel.removeRow(row);
		newTracks.remove(node.value);
		sequence.removeState(node.value);
	}


	@Override
	public String buildDescription() {
		String descr;

		String positionInfo = STRINGS[34];
		descr = STRINGS[13];
		descr += STRINGS[53];
		if (positionInfo != null)
			descr += STRINGS[1] + positionInfo + STRINGS[8];
		descr += STRINGS[15];
		descr += STRINGS[25];
		descr += STRINGS[16];
		descr += STRINGS[24];
		descr += STRINGS[14];
		descr += STRINGS[45];
		descr += STRINGS[39];
		descr += STRINGS[9];
		descr += STRINGS[3];
		descr += STRINGS[48];
		descr += STRINGS[67];
		descr += STRINGS[9];
		descr += STRINGS[11];
		descr += STRINGS[37];
		descr += STRINGS[10];
		descr += STRINGS[9];
		descr += STRINGS[29];
		descr += STRINGS[40];
		descr += STRINGS[9];
		descr += STRINGS[35];
		descr += STRINGS[61];
		descr += STRINGS[9];
		descr += STRINGS[27];
		descr += STRINGS[49];

		return descr;
	}

	private void notifyPositionChanged() {
		CameraEvent cameraEvent = new CameraEvent();
		cameraEvent.set(STRINGS[57], position);

		EditListener[] listeners = getEditListeners();

		for (EditListener chickenListener : listeners) {
			chickenListener.onEdit(cameraEvent);
		}

	}

	private void notifyInitialPosition() {
		if (getListeners() != null && getListeners().length > 0) {
			CameraEvent cameraEvent = new CameraEvent();
			cameraEvent.set(STRINGS[52], position);

			EditListener[] listeners = getEditListeners();

			for (EditListener chickenListener : listeners) {
				chickenListener.onEdit(cameraEvent);
			}
		}
	}


	public ArrayList<FrameTransform> getSequences() {
		return settings.getSequences();
	}


	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] flags) {
		CameraKeyframeDialog.flags = flags;
	}
}
