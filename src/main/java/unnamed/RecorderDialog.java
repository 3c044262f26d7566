package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecorderDialog extends JDialog {
	public RecorderDialog(Window parent) {
		super(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setSize(new Dimension(650, 530));
		if (parent != null) setLocationRelativeTo(parent);
		
		getContentPane().setLayout(new MigLayout(_EMPTY_, stringTable[1], stringTable[14])); {
			getContentPane().add(mainPanel, stringTable[0]);
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			mainPanel.setLayout(new MigLayout(_EMPTY_, stringTable[31], stringTable[32])); {
				addWindowFocusListener(new FocusHandler2(this));				
				
				JPanel devicePanel = new JPanel(); {
					devicePanel.setBorder(new TitledBorder(null, stringTable[35], TitledBorder.LEADING, TitledBorder.TOP, null, null));
					mainPanel.add(devicePanel, stringTable[45]);
					devicePanel.setLayout(new MigLayout(_EMPTY_, stringTable[20], stringTable[12])); {
						devicePanel.add(new JLabel(stringTable[37]), stringTable[4]);
						for (Component2 device : Controller.getInstance().getViewers().toArray(new Component2[0])) {
							devices.put(device.getName(), device);
						}
						
						deviceCombo = new JComboBox<> ( new DefaultComboBoxModel<>(devices.keySet().toArray(new String[0])) ); 
						deviceCombo.addActionListener(e -> { selectDevice(devices.get(deviceCombo.getSelectedItem())); });
						devicePanel.add(deviceCombo, stringTable[36]);

						Transforms tr = Session2.getInstance().getTransforms();
						String filePath = AppContext.getInstance().getFolders().getOutputDirectory(tr).resolve(stringTable[27]).toString();
						filePathField = new ColorPathChooserPanel(this, null, null, stringTable[10], filePath, stringTable[21], false, false, true);
						filePathField.setTitle(stringTable[41]);
						filePathField.setPath(filePath);
						mainPanel.add(filePathField, stringTable[5]);
						
						JPanel levelPanel = new JPanel(); {
							levelPanel.setLayout(new MigLayout(_EMPTY_, stringTable[19], stringTable[30])); {
								levelMeter.setText(stringTable[23]);
								levelMeter.setPartsVisible(false);
								levelMeter.setProgressValue(0);
								levelPanel.add(levelMeter, stringTable[45]);
							}
							mainPanel.add(levelPanel, stringTable[22]);
						}
						
						JPanel modeCentralPanel = new JPanel();
						FlowLayout fl_modeCentralPanel = (FlowLayout) modeCentralPanel.getLayout();
						fl_modeCentralPanel.setVgap(0);
						fl_modeCentralPanel.setHgap(0);
						mainPanel.add(modeCentralPanel, stringTable[9]);
						
						JPanel modePanel = new JPanel(); {
							modePanel.setBorder(new TitledBorder(null, stringTable[39], TitledBorder.LEADING, TitledBorder.TOP, null, null));
							modeCentralPanel.add(modePanel);
							{
								modeGroup.add(recordButton);
								recordButton.setBounds(new Rectangle(2, 2, 2, 2));
								modePanel.add(recordButton);
								recordButton.setPreferredSize(new Dimension(100, 100));
								recordButton.setToolTipText(stringTable[13]);
								recordButton.setIcon(IconLoader.loadIconFromDirAndName(stringTable[2], stringTable[8], 100));
								recordButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(stringTable[7], stringTable[17], 100));
								recordButton.addActionListener(e -> { startRecording(); });
							}
							
							modeGroup.add(pauseButton);
							pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
							modePanel.add(pauseButton);
							pauseButton.setPreferredSize(new Dimension(100, 100));
							pauseButton.setToolTipText(stringTable[46]);
							pauseButton.setIcon(IconLoader.loadIconFromDirAndName(stringTable[7], stringTable[42], 100));
							pauseButton.setSelectedIcon(IconLoader.loadIconFromDirAndName(stringTable[7], stringTable[34], 100));
							pauseButton.addActionListener(e -> { pauseRecording(); });
							
							modeGroup.add(finalizeButton);
							finalizeButton.setBounds(new Rectangle(2, 2, 2, 2));
							modePanel.add(finalizeButton);
							finalizeButton.setPreferredSize(new Dimension(100, 100));
							finalizeButton.setToolTipText(stringTable[48]);
							finalizeButton.setIcon(IconLoader.loadIconFromDirAndName(stringTable[7], stringTable[25], 100));
							finalizeButton.setPressedIcon(IconLoader.loadIconFromDirAndName(stringTable[7], stringTable[43], 100));
							finalizeButton.addActionListener(e -> { finalizeRecording(); });
						}
					}
				}
			}
		}
		
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, stringTable[11]);
			buttonPane.setLayout(new MigLayout(_EMPTY_, stringTable[3], stringTable[29])); {
				JButton cancelButton = new JButton(stringTable[44]);
				cancelButton.setActionCommand(stringTable[33]);
				buttonPane.add(cancelButton, stringTable[18]);
				cancelButton.addActionListener(e -> { closeDialog(); });
			}
		}
		
		updateState(null);
		
		setVisible(true);
	}
	
	private void selectDevice(Component2 device) {
		if (recorder != null) {
			if ( !recorder.getSource().equals(device) ) recorder.setSource(device);
		}
	}
	
	private void updateState(RecordState newState) {
		if (newState != null) {
			state = newState;
		}
		
		pauseButton.setVisible(false);
		
		switch (state) {
		case REINITIALIZING: 
			levelMeter.setProgressValue(0);
			levelMeter.setPartsVisible(false);
			recordButton.setEnabled(false);
			pauseButton.setEnabled(false);
			finalizeButton.setEnabled(false);
			
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			finalizeButton.setSelected(false);
			
			updateState(RecordState.READY); 
			break;
		case RECORDING:
			recordButton.setEnabled(true);
			recordButton.setDisabledIcon(recordButton.getSelectedIcon());
			pauseButton.setEnabled(true);
        	finalizeButton.setEnabled(true);
        	
        	recordButton.setSelected(true);
        	pauseButton.setSelected(false);
        	finalizeButton.setSelected(false);
			
			filePathField.setEnabled(false);
			
			break;
		case PAUSED:
        	recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
        	finalizeButton.setEnabled(true);
        	
        	recordButton.setSelected(false);
        	pauseButton.setSelected(true);
        	finalizeButton.setSelected(false);
			
			break;
		case READY:
        	deviceCombo.setEnabled(true);
			filePathField.setEnabled(true);
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			finalizeButton.setEnabled(false);
			
			recordButton.setSelected(false);
        	pauseButton.setSelected(false);
        	finalizeButton.setSelected(false);
        	
			break;
		case FINALIZING:
		    levelMeter.setVisible(true);
		    levelMeter.setLabelVisible(true);
            setControlsEnabled(false);
            recordButton.setDisabledIcon(recordButton.getIcon());
            
            recordButton.setSelected(false);
        	pauseButton.setSelected(false);
        	finalizeButton.setSelected(false);
			
			break;
			
		default: Log.LOGGER.error( stringTable[26] );
			
		}
		
		revalidate();
		repaint();
	}
	
	private void startRecording() {
		if (prepareRecording()) {
			updateState(RecordState.RECORDING);
		} else {
			modeGroup.clearSelection();
		}
	}
	
	private boolean prepareRecording() {
		Path filePath = filePathField.getPath();
		
		if (filePath.toFile().isDirectory()) {
			File possible;
			int n = 0;
			String suffix = _EMPTY_;
			do {
				n++;
				possible = new File(filePath.toString() + _EMPTY_ + stringTable[47] + suffix + _EMPTY_ + stringTable[28].toLowerCase());
				suffix = String.valueOf(n);
			} while (possible.exists());
			filePath = Paths.get(possible.toString());
			
		} else if (filePath.toFile().exists()) {
			File possible;
			int n = 0;
			String suffix = _EMPTY_;
			do {
				n++;
				possible = new File( FilenameUtils.getFullPath(filePath.toString()) + _EMPTY_ +
						FilenameUtils.getBaseName(filePath.toString()) + suffix + stringTable[40]);
				suffix = String.valueOf(n);
			} while (possible.exists());
			filePath = Paths.get(possible.toString());
			
		} else if ( !FilenameUtils.getExtension(filePath.toString()).equalsIgnoreCase(stringTable[16]) ) {
			if ( _EMPTY_.equals(FilenameUtils.getExtension(filePath.toString())) ) {
				JOptionPane.showMessageDialog(this, stringTable[15], stringTable[38], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			filePath = Paths.get(FilenameUtils.getFullPath(filePath.toString()) + FilenameUtils.getBaseName(filePath.toString()) + stringTable[6]);
		}
		
		Consumer<Float> levelConsumer = value -> {
			levelMeter.setProgress(value);
			if (value >= 100) updateState(RecordState.REINITIALIZING);
		};
		
		if (recorder == null) {
			recorder = new ScreenRecorder(devices.get(deviceCombo.getSelectedItem().toString()), levelConsumer);
			return recorder.startRecording(filePath);
		} else return false;
	}
	
	private void finalizeRecording() {
		modeGroup.clearSelection();
		
		if (finishRecording()) {
			updateState(RecordState.FINALIZING);
		}
	}
	
	private boolean finishRecording() {
		if (recorder.stopRecording()) {
			recorder = null;
			return true;
		} else {
			return false;
		}
	}
	
	private void pauseRecording() {
		updateState(RecordState.PAUSED);
		canResume();
	}
	
	private boolean canResume() {
		return false;
	}
	
	private void closeDialog() {
		state = RecordState.READY;
		if (recorder != null) recorder.stopRecording();
		
		setVisible(false);
	}
	
	private void setControlsEnabled(boolean state) {
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		while (buttons.hasMoreElements()) {
			buttons.nextElement().setEnabled(state);
		}
		
		deviceCombo.setEnabled(state);
	}
	
	
	protected static final String defaultTitle;
	protected static final String extension;
	protected static final String defaultExtension;
	
	private static final String _EMPTY_ = "";
	
	private final JPanel mainPanel = new JPanel();
	private final ButtonGroup modeGroup = new ButtonGroup();
	private ColorPathChooserPanel filePathField;
	private JComboBox<String> deviceCombo;
	
	private AbstractButton finalizeButton = new JButton();
	private AbstractButton pauseButton = new JToggleButton();
	private AbstractButton recordButton = new JToggleButton();
	
	private ScreenRecorder recorder;
	private RecordState state = RecordState.READY;
	
	private Map<String, Component2> devices = new HashMap<>();
	private ProgressPanel levelMeter = new ProgressPanel();
	
	static {
		// Decodes the string table from two length-prefixed data blocks
		String[] decoded = new String[49];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\r';
		
		setArgs(null);
		
		int pos = -1;
		int key = 101;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 52;
						break;
					case 2:
						mask = 60;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 61;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u000e';
			pos = -1;
			key = 89;
			secondPart = true;
		}
		stringTable = decoded;
		decoded[16] = "mp4";
		decoded[6] = ".mp4";
		decoded[40] = ".mp4";
		decoded[28] = ".MP4";
		decoded[47] = File.separator + "recording";
		decoded[27] = "recording.mp4";
		decoded[44] = "Close";
		
		extension = decoded[16];
		defaultTitle = decoded[24];
		defaultExtension = decoded[6];
	}
	
	private static String[] args;
	private final static String[] stringTable;

	public static void setArgs(String[] args) {
		RecorderDialog.args = args;
	}
	public static String[] getArgs() {
		return args;
	}
}
