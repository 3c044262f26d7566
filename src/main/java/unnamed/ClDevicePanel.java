/*
 * Builds a Swing panel of up to three titled sections: an OpenCL device chooser, buttons that open
 * patch dialogs in different modes, and collision settings shown only when a debug flag is on. The
 * constructor fetches the shared ClContext, PatchManager and CalibrationController singletons,
 * then builds the sections in a fixed order. The device list read by the first section decides
 * whether the later sections are enabled. All labels and layout constraints come from the static
 * strings table, which is filled once when the class is initialised.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import app.opencl.ClContext;
import net.miginfocom.swing.MigLayout;

/**
 * Panel with the OpenCL device selector, the demo edit actions and the collision settings.
 * @see ClContext
 */
public class ClDevicePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	ClContext clContext;
	PatchManager patchManager;
	CalibrationController calibration;

	/**
	 * Device list captured when the selector is built. Combo box indexes map one-to-one onto it,
	 * and the later sections read it to decide whether they are enabled.
	 */
	private transient List<CLDevice> devices;
	
	/** Construct the panel and all of its sections. */
	public ClDevicePanel() {
		setLayout(new MigLayout(strings[20], 
				strings[30], 
				strings[40]));
		patchManager = PatchManager.getInstance();
		clContext = ClContext.getInstance();
		calibration = CalibrationController.getInstance();
		
		buildDeviceSelector();
		buildEditPanel();
		buildCollisionPanel();
	}

	/** Construct device selector to choose GPU among usable ones */
	private void buildDeviceSelector() {
		// When OpenCL is unavailable an empty list is used, which leaves the combo empty and
		// disables every section.
		devices = clContext.isAvailable() ? clContext.getDevices() : new ArrayList<CLDevice>();

		Vector<String> names = new Vector<>();
		// Stays -1 if the current device is not in the list, which makes the combo show no
		// selection. The match uses identity, not equals.
		int selectedIndex	 = -1;
		
		for (int i = 0; i < devices.size(); i++) {
			names.add(devices.get(i).getName());
			if (devices.get(i) == clContext.getSelected())
				selectedIndex = i;
		}
		
		JPanel deviceSelectPanel = new JPanel();
		deviceSelectPanel.setBorder(new TitledBorder(null, 
				strings[2], 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, null));
		deviceSelectPanel.setLayout(new MigLayout("",
				strings[8],
				strings[40]));
		add(deviceSelectPanel, strings[11]); 

		// Description
		String text = Messages.format(strings[18])+"";
		deviceSelectPanel.add(new JLabel(text),
				strings[31]);
		
		// Combo box of OpenCL devices
		JComboBox<String> selectCLCombo = new JComboBox<>(names);
		deviceSelectPanel.add(selectCLCombo, 
				strings[4]);
		// The selection is set before the listener is attached, so building the panel does not
		// trigger a device switch.
		selectCLCombo.setSelectedIndex(selectedIndex);
		selectCLCombo.addActionListener(e -> {
			if (!clContext.isAvailable()) 
				return;
			
			int selectedIndex1 = selectCLCombo.getSelectedIndex();
			// Guards against -1 when the combo has no selection, and against an index outside the
			// cached list.
			if (selectedIndex1 < 0 || selectedIndex1 >= devices.size())
				return;
			
			AppContext4 appContext = AppContext4.getInstance();
			// If the context takes the device, the default source items are cleared; otherwise a
			// warning dialog is shown over the application frame.
			if (clContext.accepts(devices.get(selectedIndex1))) {
				appContext.getSourceItems().getDefault().clear();
			}
			else {
				JFrame frame = appContext.getFrame();
				JOptionPane.showMessageDialog(frame, 
						strings[6], 
						strings[7], 
						JOptionPane.WARNING_MESSAGE);
			}
		});
		
		if (devices.isEmpty())
			ChangeBinder.setEnabled(deviceSelectPanel, false);

	}
	
	/** Construct the buttons that open the patch dialogs */
	private void buildEditPanel() {

		JPanel editPanel = new JPanel();
		editPanel.setBorder(new TitledBorder(null, 
				Messages.format(strings[21]), 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, null));
		add(editPanel, strings[33]);
		editPanel.setLayout(new MigLayout("",
				strings[35],
				strings[32])); 
		String text = Messages.format(strings[39])+"";
		editPanel.add(new JLabel(text), strings[42]);
		JButton demoEditButton = new JButton(Messages.format(strings[44])+strings[16]);
		editPanel.add(demoEditButton, strings[15]);
		demoEditButton.addActionListener(e -> {
			PatchDialog.openPatchDialog(
					SwingUtilities.getWindowAncestor(ClDevicePanel.this), 
					PatchMode.DEMO_PATCH, true);
		});
		JButton demoEdit2Button = new JButton(Messages.format(strings[36])+strings[26]);
		editPanel.add(demoEdit2Button, strings[9]);
		demoEdit2Button.addActionListener(e -> {
			PatchDialog.openPatchDialog(
					SwingUtilities.getWindowAncestor(ClDevicePanel.this), 
					PatchMode.DEMO_HQ_FLATTEN, true);
		});

		// The demo, flatten and virtual buttons are enabled only when the demo edit debug flag is
		// on.
		boolean enableEdit = DebugFlags.DEMOL_EDIT.isEnabled();
		demoEditButton.setEnabled(enableEdit);
		demoEdit2Button.setEnabled(enableEdit);
		
		
		text = Messages.format(strings[27])+"";
		editPanel.add(new JLabel(text), strings[17]);
		JButton fixEditButton = new JButton(Messages.format(strings[46])+strings[26]);
		fixEditButton.setEnabled(enableEdit);
		editPanel.add(fixEditButton, strings[47]);
		fixEditButton.addActionListener(e -> {
			PatchDialog.openPatchDialog(
					SwingUtilities.getWindowAncestor(ClDevicePanel.this), 
					PatchMode.VIRTUAL, false);
		});

		text = Messages.format(strings[19])+"";
		JLabel photoEditLabel = new JLabel(text);
		editPanel.add(photoEditLabel, strings[12]);
		JButton detailEditButton = new JButton(Messages.format(strings[29])+strings[26]);
		editPanel.add(detailEditButton, strings[14]);
		detailEditButton.addActionListener(e -> {
			PatchDialog.openPatchDialog(
					SwingUtilities.getWindowAncestor(ClDevicePanel.this), 
					PatchMode.AUGMENT, false);
		});
		
		// The augment label and button are always disabled here, whatever the flags or devices.
		photoEditLabel.setEnabled(false);
		detailEditButton.setEnabled(false);
		

		// Relies on devices having been set by buildDeviceSelector, so that method must run first
		// in the constructor.
		if (devices.isEmpty())
			ChangeBinder.setEnabled(editPanel, false);		
	}
	
	/**
	 * Construct the collision settings; only shown when the collision flag is enabled.
	 */
	private void buildCollisionPanel() {	
		
		// With the flag off, no collision section is added at all.
		if (!DebugFlags.COLLISION.isEnabled())
			return;

		JPanel collisionPanel = new JPanel();
		collisionPanel.setBorder(new TitledBorder(null, 
				Messages.format(strings[45]), 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, null));
		add(collisionPanel, strings[34]);
		collisionPanel.setLayout(new MigLayout("",
				strings[38],
				strings[10])); 
		

		JCheckBox ignoreCollisionChk = new JCheckBox(Messages.format(strings[28]));

		// The checkbox is fixed as ticked and cannot be changed by the user.
		ignoreCollisionChk.setSelected(true);
		ignoreCollisionChk.setEnabled(false);
		collisionPanel.add(ignoreCollisionChk, 
				strings[24]);
		// Resets the attachments of the calibration
		JButton collisionIndicator = new JButton(Messages.format(strings[3])+strings[22]);
		collisionPanel.add(collisionIndicator, 
				strings[0]);
		

		// Weight, in centimetres
		SliderField weightScale = new SliderField(Messages.format(strings[1])+strings[23], 0, 150, 30);
		collisionPanel.add(weightScale, 
				strings[31]);
		// Offset, in millimetres
		SliderField positionOffset = new SliderField(Messages.format(strings[43])+strings[13], 0, 150, 30);
		collisionPanel.add(positionOffset, 
				strings[37]);
		
		JButton applySlider = new JButton(Messages.format(strings[5]));
		collisionPanel.add(applySlider, 
				strings[25]);
		

		JButton resetSlider = new JButton(Messages.format(strings[41]));
		collisionPanel.add(resetSlider, 
				strings[25]);
		
		// The button starts disabled. Moving either slider enables it, and running its action
		// disables it again.
		resetSlider.setEnabled(false);
		
		if (devices.isEmpty())
			ChangeBinder.setEnabled(collisionPanel, false);
		
		// Without a calibration controller the controls are still shown, but no actions are wired
		// to them.
		if (calibration == null)
			return;
		
		resetSlider.addActionListener(e -> {
			//centimeter to metre
			int weightScale1 = weightScale.getValue();
			// The weight slider value is read as centimetres, so a value of 30 is passed on as 0.3
			// m.
			float weightOfVideoChange = new UnitValue<>(LengthUnit.CENTIMETER, weightScale1)
					.convertTo(LengthUnit.METRE).floatValue();
			calibration.setWeight(weightOfVideoChange, false);
			// millimetre to metre
			float posOffsetOfPan = new UnitValue<>(LengthUnit.MILLIMETER, 
					positionOffset.getValue()).convertTo(LengthUnit.METRE).floatValue();
			// The offset slider value is read as millimetres, so 30 becomes 0.03 m before it is
			// sent.
			calibration.setOffset(posOffsetOfPan, null, true);
			resetSlider.setEnabled(false);
			
		});
		
		applySlider.addActionListener(e -> {
			// This button only clears the calibration's list; it does not read the sliders.
			calibration.clearList();
		});
		
		collisionIndicator.addActionListener(e -> {
			calibration.resetAttachments(true);
		});
		
		weightScale.addActionListener(e -> resetSlider.setEnabled(true));
		positionOffset.addActionListener(e -> resetSlider.setEnabled(true));			
		
	}

	/**
	 * Text table indexed by fixed positions in the builders. It is sized 48 and filled once by the
	 * static block below.
	 */
	private static final String[] strings;
	static {
		String[] strings_ = new String[48];
		// Any entry the loop does not produce stays an empty string rather than null.
		java.util.Arrays.fill(strings_, "");
		int i = 0;
		// two encoded blocks of length-prefixed parts, each with its own first length and mask
		String[] blocks = { "", "" };
		// Each block holds parts laid out as a length char followed by that many chars. The first
		// part's length is given here instead of inside the block, and each block has its own
		// mask.
		char[] firstLengths = { '\b', '\r' };
		int[] masks = { 27, 36 };
		for (int b = 0; b < blocks.length; b++) {
			String s0 = blocks[b];
			int l0 = s0.length();
			char c0 = firstLengths[b];
			int l = masks[b];
			// Starting at -1 lets the pre-increment land on 0 for the first part and, on later
			// passes, step over each length char.
			int i0 = -1;
			while (l0 > 0) {
				i0++;
				String part = s0.substring(i0, i0 + c0);
				char[] charArray = part.toCharArray();
				int k = 0;
				do {
					final char charArray1 = charArray[k];
					final int i1;
					// The per-position key cycles every 7 chars. For example, k = 8 gives k % 7 =
					// 1 and key 64, so that char is XORed with mask ^ 64.
					switch (k % 7) {
						case 0: i1 = 104; break;
						case 1: i1 = 64; break;
						case 2: i1 = 101; break;
						case 3: i1 = 38; break;
						case 4: i1 = 97; break;
						case 5: i1 = 9; break;
						default: i1 = 14; break;
					}
					charArray[k] = (char)(charArray1 ^ (l ^ i1));
					k++;
				} while (k < charArray.length);
				// Each decoded part fills the next table slot in order, across both blocks.
				strings_[i++] = new String(charArray).intern();
				// i0 now points at the next part's length char, and the loop stops once it reaches
				// the block's end.
				if ((i0 += c0) >= l0) break;
				c0 = s0.charAt(i0);
			}
		}
		strings = strings_;
		// These entries are set after the loop and replace whatever it wrote at those indexes.
		strings[5] = "Reset";
		strings[29] = "Augment";
		strings[36] = "Flatten";
		strings[41] = "Apply";
		strings[44] = "Patch";
		strings[46] = "Virtual";
	}
}
