/*
 * Shows a titled path text field with a status icon and a browse button, and keeps value in step
 * with the field text. The constructor, setValue and the browse dialog all end in updateValue.
 * That method checks the text through validatePath and sets value to the text plus suffix when the
 * check passes, or when the state code from ColorPathChooserPanel is zero. It then tells every
 * registered ChangeListener3. validatePath colours the field and sets the label's icon and tooltip
 * as a side effect.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {

	private static final long serialVersionUID = 1;

	private JPanel contentPanel;

	private Controller owner = null;
	private Session source = null;

	private JButton browseButton;

	/**
	 * initialized turns true only near the end of the constructor, so updateValue ignores calls
	 * made while the widgets are still being built; initializing blocks a nested updateValue while
	 * listeners are being told.
	 */
	private boolean initialized = false;
	private boolean initializing = false;

	private JMenuItem browseItem;
	private JMenuItem clearItem;
	private JLabel nameLabel;
	private JMenuItem resetItem;
	private JTextField pathField;
	/**
	 * The text read by the latest updateValue pass, from which value is derived.
	 */
	private String lastText;
	private JLabel statusLabel;
	private boolean requireFile;

	/**
	 * Empty unless the last check passed or the state code was zero; otherwise the field text with
	 * suffix appended, e.g. text /tmp/out with suffix .csv gives /tmp/out.csv.
	 */
	private String value = "";
	private String suffix = "";
	private String title = "";
	private String tooltip = "";

	private final EventListenerList listeners = new EventListenerList();
	private JPopupMenu popupMenu;

	public String getValue() { return this.value; }
	/**
	 * The text goes into the field and is checked again, so value ends up recomputed from the text
	 * rather than kept as given: a failing path leaves value empty when the state code is nonzero.
	 */
	public void setValue(final String newValue){ 
		this.value = newValue;
		this.pathField.setText(this.value);
		this.updateValue();

	}
	public void addPathListener(ChangeListener3 onState) {
		this.listeners.add(ChangeListener3.class, onState);
	}
	public void removePathListener(ChangeListener3 onState) {
		this.listeners.remove(ChangeListener3.class, onState);
	}
	public ChangeListener3[] getPathListeners() {
		return this.listeners.getListeners(ChangeListener3.class);
	}

	// constructor

	public FilePathPanel(
			final JDialog owner,
			Controller master,
			Session source,
			String title,
			String suffix,
			String tooltip,
			final boolean requireFile) {

		super();

		try {

			this.contentPanel = new JPanel();
			this.source = source;
			this.owner = master;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.requireFile = requireFile;
			this.setLayout(new MigLayout(strings[10], strings[3], strings[28]));
			this.setPreferredSize(new Dimension(425, 57));
			if(!this.title.equals(""))
				this.contentPanel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));

			this.popupMenu = new JPopupMenu();
			attachPopup(this.contentPanel, this.popupMenu);
			this.browseItem = new JMenuItem(strings[17]);
			this.popupMenu.add(this.browseItem);
			this.resetItem = new JMenuItem(strings[24]);
			this.popupMenu.add(this.resetItem);

			this.clearItem = new JMenuItem(strings[13]);
			this.popupMenu.add(this.clearItem);


			this.contentPanel.setLayout(new MigLayout("", strings[19], strings[20]));
			this.add(this.contentPanel, strings[21]);

			this.nameLabel = new JLabel(strings[11]);
			this.contentPanel.add(this.nameLabel, strings[7]);

			this.statusLabel = new JLabel(strings[16]);
			this.contentPanel.add(this.statusLabel, strings[1]);
			this.pathField = new JTextField();
			this.contentPanel.add(this.pathField, strings[29]);
			this.pathField.setColumns(10);
			this.pathField.addKeyListener(new PathKeyListener2(this));
			this.pathField.setToolTipText(tooltip);

			Font font = new Font(strings[14], Font.PLAIN, 11);
			this.pathField.setFont(font);
			this.pathField.setColumns(10);

			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.loadIconFromDirAndName(strings[6], strings[2], 16));
			this.browseButton.setMaximumSize(new Dimension(30, 30));

			this.browseButton.setFocusPainted(false);
			this.contentPanel.add(this.browseButton, strings[4]);

			// The chooser starts at the current text. On approval an existing selection is used as
			// is, and a name that does not exist is replaced by its parent directory. Cancel
			// leaves the text unchanged, but updateValue runs either way.
			this.browseButton.addActionListener(event -> {

				// this.owner is the controller passed as master; the unqualified owner below is
				// the constructor's dialog, which parents the chooser and gets focus back
				// afterwards.
				this.owner.prepare();
				File old = new File(pathField.getText());
				FileChooser chooser = new FileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setCurrentDirectory(old.getAbsoluteFile());
				chooser.setSelectedFile(old.getAbsoluteFile());
				chooser.setDialogTitle(Messages.get(strings[9]));
				chooser.setApproveButtonText(Messages.get(strings[15]));
				int out = chooser.showOpenDialog(owner);
				owner.requestFocus();
				switch(out){

				case JFileChooser.APPROVE_OPTION:
					if(chooser.getSelectedFile()==null)
						break;
					File target;
					if(chooser.getSelectedFile().exists())
						target = chooser.getSelectedFile();

					else

						target = new File(chooser.getSelectedFile().getParent());

					pathField.setText(target.getAbsolutePath());

					break;
				}
				
				chooser.removeAll();
				updateValue();

			});
			// Set only here, so the updateValue two steps on is the first pass that does any work.
			this.initialized = true;

			Bindings.attach(this.contentPanel, this.popupMenu);
			this.updateValue();


		} catch (Exception e) {

			// Any failure while building is logged and not rethrown, and initialized may then
			// still be false, which keeps updateValue from doing anything.
			Log.logger.error(e);

		}

	}
	/**
	 * Returns true when the path passes and false when it fails. It returns null when the
	 * directory is not writable without requireFile, or when an exception is logged. With
	 * requireFile, only whether the field text exists decides. Otherwise the directory derived
	 * from given must be writable, and then the field text must exist.
	 */
	public static Boolean validatePath(
			final JTextField field,
			final JLabel label,
			String given,
			final String suffix,
			final boolean requireFile) {

		Boolean result = null;
		int stateCode = ColorPathChooserPanel.getStateCode();


		try{

			// An empty given falls back to the field text. Only a text ending in the separator is
			// trimmed, e.g. /data/ becomes /data, and a nonzero state code then skips the suffix
			// step. A given that does not exist but ends with the suffix is swapped for its parent
			// directory, so writability is judged where the file would go.
			checks: {
				if(given.equals("")){
					given = field.getText();
					if(!given.endsWith(File.separator))
						break checks;
					given = given.substring(0, given.lastIndexOf(File.separator));

					if(stateCode!=0)

						break checks;
				}
				File check = new File(given);
				if(!check.exists()&&given.endsWith(suffix)){
					given = check.getAbsoluteFile().getParent();
				}
			}

			String icon = "";
			String message = "";
			File pathCheck = new File(given);

			// With the text cleared, the icon and tooltip are the only status the label shows.
			label.setText("");
			if(requireFile){
				if((new File(field.getText())).exists()){
					icon = strings[0];
					message = Messages.get(strings[8]);
					field.setForeground(Color.BLACK);
					result = true;
				} else {
					icon = strings[30];
					message = Messages.get(strings[5]);
					field.setForeground(Color.RED);
					result = false;
				}
			} else {
				if(pathCheck.canWrite()){
					if((new File(field.getText())).exists()){
						icon = strings[23];
						message = Messages.get(strings[25]);
						field.setForeground(Color.BLACK);
						result = true;
					} else {
						icon = strings[12];
						message = Messages.get(strings[26]);
						field.setForeground(Colors.warningColor);
						result = false;
					}
				} else {
					// result stays null here, which updateValue treats like false.
					icon = strings[27];
					message = Messages.get(strings[18]);
					field.setForeground(Color.RED);
				}
			}

			label.setIcon(IconLoader.loadIconFromDirAndName("", icon, 16));
			label.setToolTipText(message);
		} catch(final Exception e){
			Log.logger.error(Log.format(e));
		}

		return result;

	}


	final void updateValue() {

		// Read once per pass; zero makes the text count as the value even when the check fails.
		int stateCode = ColorPathChooserPanel.getStateCode();

		update: {
			try{

				if(this.source == null)
					break update;

				// Skips passes made before construction finishes and passes re-entered from a
				// listener.
				if(!this.initialized || this.initializing)
					break update;

				this.initializing = true;
				Boolean flag = false;
				this.lastText = this.pathField.getText();

				flag = validatePath(
						this.pathField,
						this.statusLabel,
						this.lastText,
						"",
						this.requireFile);

				// A null result, from an unwritable directory or a logged exception, is handled as
				// a failure.
				if(flag != null && flag){
					this.value = this.lastText+this.suffix;
				} else {
					this.value = "";
					if(stateCode == 0)
						this.value = this.lastText+this.suffix;
				}
				this.pathField.setToolTipText(this.pathField.getText());

				// One event is created on the first listener and shared by all of them; none is
				// built when nobody listens.
				Triple event = null;
				for(ChangeListener3 listener: this.getPathListeners()){
					if(event == null)
						event = new Triple(this);
					listener.onDataChanged(event);
				}

				this.initializing = false;

			} catch(Exception e){

				Log.logger.error(strings[22]+e.getMessage());

			}
		}

		// Cleared again after the labelled block, since an exception from the check or a listener
		// skips the reset inside the try and would leave every later pass ignored.
		this.initializing = false;

	}



	private static void attachPopup(
			final Component component,
			final JPopupMenu popupMenu) {

		component.addMouseListener(new ComponentMenuListener(popupMenu));

	}


	private static final String[] strings;
	// decodes the string table: every character is xored with the block key and a mask chosen by its position
	static {
		String[] decoded = new String[31];
		java.util.Arrays.fill(decoded, "");
		int counter = 0;

		String stringData = "";
		int strLength = stringData.length();
		char chunkLength = 34;
		int position = -1;
		if(strLength == 0)
			strings = decoded;
		else
		outer:
		while(true){
			int key = 107;
			position++;
			String chunk = stringData.substring(position, position+chunkLength);
			int stage = -1;
			while(true){
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch(index%7) {
					case 0:
						mask = 63;
						break;
					case 1:
						mask = 13;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 26;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while(index < chars.length);

				String intermediateString = new String(chars).intern();
				switch(stage) {
				case 0:
					decoded[counter++] = intermediateString;
					position += chunkLength;
					if(position < strLength) {
						chunkLength = stringData.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[counter++] = intermediateString;
					position += chunkLength;
					if(position < strLength) {
						chunkLength = stringData.charAt(position);
						continue outer;
					}
					stringData = "";
					strLength = stringData.length();
					chunkLength = 13;
					position = -1;
					break;
				}
				key = 107;
				position++;
				chunk = stringData.substring(position, position+chunkLength);
				stage = 0;
			}
		}
		// These three labels are written after the table is built, replacing whatever those slots
		// held, so the popup items made in the constructor carry these words.
		strings[17] = "Browse";
		strings[24] = "Reset";
		strings[13] = "Clear";
	}
}
