/*
 * A modal Swing dialog that collects a file name, description and notes for a profile, then hands
 * them to ImportRunner.doImport to write into the workspace's project folder. Either public
 * constructor runs the private one, which reads the validation settings and binds Escape, and then
 * initUi, which builds the panels and ends with refreshView to fill the fields from an existing
 * FileEntry2 or from the profile's properties. open shows the dialog and, because it is
 * application modal, returns result only after save, cancel, discard or apply hides it. save finds
 * or creates the entry, stamps it, checks validation, builds a status string, runs the import and
 * records a successful response.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog window for saving a profile
 */
public class FileSaveDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	private Session workspace;

	/**
	 * Bound to Escape in the private constructor, so Escape behaves like the close button.
	 */
	ActionListener cancelAction = event -> cancel();

	/**
	 * cancel asks for confirmation only while this is true; refreshView resets it to false.
	 */
	private boolean modified = false;
	@NonNull
	private Controller source;
	private JButton confirmButton;
	private JTextField pathField;
	private JTextField nameField;
	private Group2 profile;
	private JTextField versionField;
	private JTextField infoField;
	/**
	 * Value returned by open; it is replaced by the import response on success, or by fixed
	 * markers from cancel or discard.
	 */
	private String result = "";
	private JTextArea notesArea;
	/**
	 * Filled from the profile's BASE_NAME property in refreshView; a non-empty value turns on the
	 * checks in confirmValidation.
	 */
	private String baseName = "";
	private JButton discardButton;
	private JButton applyButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private ValidationMode mode = ValidationMode.DEFAULT;
	private ValidationWatcher preferences;
	private FileValidator history;
	/**
	 * Mirrors the validate radio button; it drives the status text, the import's check flag, the
	 * discard button state and confirmValidation.
	 */
	private boolean validating;
	/**
	 * Set only through the entry-based constructor; it swaps discard for apply, forces validation,
	 * creates entries as PENDING and adds imported entries to the history.
	 */
	private boolean locked = false;
	@Nullable
	private FileEntry2 entry;

	// Decoded texts, resource names and layout constraints
	private static final String[] STRINGS;

	static {
		// Every slot is prefilled so no index is null, even where decoding writes nothing.
		String[] decoded = new String[104];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk has a fixed length; each later chunk is preceded by one char holding its
		// length. With length 20, chunk one spans 0 to 19, the length char sits at 20, and
		// position++ starts the next chunk at 21.
		char chunkLength = '\u0014';
		int position = -1;
		int key = 61;
		boolean secondPart = false;
		while (dataLength > 0) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < dataLength) {
				// each following chunk is prefixed by its length
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first data string runs out, the loop restarts on a second one with key 113
			// and first length 27; running out a second time ends the loop.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u001b';
			position = -1;
			key = 113;
			secondPart = true;
		}
		STRINGS = decoded;
		// These indexes are overwritten after decoding, so they always hold these constants: 35 is
		// the success prefix checked in handleResult, 44 is the path property read by findEntry,
		// 54 and 72 are the file suffix, and 88 and 91 are the confirm labels.
		STRINGS[35] = ImportRunner.OK;
		STRINGS[44] = Group2.PATH_KEY;
		STRINGS[54] = ".prf";
		STRINGS[72] = ".prf";
		STRINGS[88] = "Save";
		STRINGS[91] = "Save";
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles through seven values by index modulo
	 * 7; for example index 8 uses 112, since 8 mod 7 is 1. The chunk must be non-empty because the
	 * do-while touches chars[0] before checking the length.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 62;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 111;
				break;
			case 4:
				mask = 90;
				break;
			case 5:
				mask = 32;
				break;
			default:
				mask = 17;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Construct a dialog to save a 'Group' of data in the repository
	 */
	public FileSaveDialog(Frame owner, Session workspace, Controller source, Group2 profile) {
		// profile is set before findEntry and initUi because refreshView reads both.
		this(workspace, source, false);
		this.profile = profile;
		this.entry = findEntry(this.profile);
		
		initUi(owner);
	}

	/**
	 * Reads the profile's path property, turns it into a Path and asks FileManager for a matching
	 * entry; a null profile or a missing property gives null.
	 */
	protected static FileEntry2 findEntry(Group2 profile) {
		if (profile == null)
			return null;

		Object path = profile.getProperty(STRINGS[44]);

		FileEntry2 entry = null;

		if (path != null) {
			String pathString = path instanceof String ? (String) path : path.toString();
			entry = FileManager.getInstance().findByPath(Paths.get(pathString));
		}

		return entry;
	}

	/**
	 * The entry is given directly instead of being looked up; it is assigned before initUi because
	 * the notes listener and refreshView depend on it.
	 */
	public FileSaveDialog(Frame owner, Session workspace, Controller source, FileEntry2 entry, boolean locked) {
		this(workspace, source, locked);
		this.entry = entry;

		initUi(owner);
	}

	private FileSaveDialog(Session workspace, Controller source, boolean locked) {
		// The owner window comes from the controller's frame; the Frame passed to the public
		// constructors is used only to position the dialog.
		super(source.getFrame(), ModalityType.APPLICATION_MODAL);
		setIconImage(Toolkit.getDefaultToolkit().getImage(FileSaveDialog.class.getResource(STRINGS[74])));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.source = Objects.requireNonNull(source);
		this.workspace = workspace;
		// Validation settings are read once here: mode chooses the radio setup, and history is
		// used by apply, confirmValidation and handleResult.
		this.preferences = Controller.getValidationWatcher();
		this.mode = preferences.getMode();
		this.history = preferences.getValidator();
		this.locked = locked;

		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		
		rootPane.registerKeyboardAction(cancelAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle(Messages2.translate(STRINGS[7]));
		addWindowListener(new WindowCloseListener2(this));
		addComponentListener(new ComponentResizeListener(this));
	}

	/**
	 * Initialize the dialog's controls
	 */
	public final void initUi(Frame owner) {

		// Any exception while building is logged and not rethrown, so the dialog can still appear
		// partly built.
		try {
			addWindowFocusListener(new EmptyFocusListener(this));
			setBounds(100, 100, 548, 401);
			
			Container contentPane = getContentPane();
			contentPane.setLayout(new MigLayout("", STRINGS[103], STRINGS[51]));
			
			JPanel modePanel = new JPanel();
			modePanel.setFocusTraversalKeysEnabled(false);
			modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(modePanel, STRINGS[49]);
			modePanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[13]));
			
			JLabel mode = new JLabel(Messages2.translate(STRINGS[16]));
			modePanel.add(mode, STRINGS[85]);
			
			JRadioButton doValidate = new JRadioButton(Messages2.translate(STRINGS[98]));
			JRadioButton noValidate = new JRadioButton(Messages2.translate(STRINGS[81]));
			
			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
	
			// Shared by both radio buttons, so validating follows the selection; doClick calls
			// below also pass through here.
			final ActionListener all = event -> {
				if (doValidate.isSelected()) {
					validating = true;
					pathField.setEnabled(false);
				}
				if (noValidate.isSelected()) {
					validating = false;
					pathField.setEnabled(false);
				}
			};
	
			modeGroup.add(doValidate);
			modePanel.add(doValidate, STRINGS[102]);
			doValidate.addActionListener(all);
	
			noValidate.setSelected(true);
			
			modeGroup.add(noValidate);
			modePanel.add(noValidate, STRINGS[21]);
			noValidate.addActionListener(all);
	
			// DEFAULT disables validation, and MANDATORYVALIDATION forces it. VALIDATION allows
			// both, but forces validation when the profile's file name matches a marker.
			// setSelected fires no action listener, so these cases set validating themselves,
			// while doClick goes through the listener.
			switch (this.mode) {
			case DEFAULT:
				if (!noValidate.isSelected()) {
					noValidate.setSelected(true);
				}
				noValidate.setEnabled(true);
				doValidate.setEnabled(false);
				validating = false;
				break;
			case MANDATORYVALIDATION:
				if (!doValidate.isSelected()) {
					doValidate.setSelected(true);
				}
				noValidate.setEnabled(false);
				validating = true;
				break;
			case VALIDATION:
				noValidate.setEnabled(true);
				doValidate.setEnabled(true);
				validating = false;
				if (needsValidation(profile)) {
					noValidate.setEnabled(false);
					noValidate.setSelected(false);
					doValidate.doClick();
				}
				break;
			default:
				if (Log.logger != null)
					Log.logger.error(STRINGS[78]);
			}
	
			// Locked dialogs always validate: doClick selects validation, and both choices are
			// hidden.
			if (locked) {
				doValidate.doClick();
				doValidate.setVisible(false);
				noValidate.setVisible(false);
				mode.setText(STRINGS[0]);
			}					
	
			JPanel pathLabel = new JPanel();
			Container contentPane2 = getContentPane();
			contentPane2.add(pathLabel, STRINGS[75]);
			pathLabel.setLayout(new MigLayout("", STRINGS[45], STRINGS[67]));
			
			JLabel descriptionLabel = new JLabel("");
			descriptionLabel.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[97], STRINGS[71], 18));
			pathLabel.add(descriptionLabel, STRINGS[47]);
			pathLabel.add(pathField, STRINGS[29]);
	
			JPanel fileNamePanel = new JPanel();
			getContentPane().add(fileNamePanel, STRINGS[56]);
			fileNamePanel.setLayout(new MigLayout("", STRINGS[87], STRINGS[53]));
	
			JLabel fileNameLabel = new JLabel(Messages2.translate(STRINGS[5]));
			fileNamePanel.add(fileNameLabel, STRINGS[9]);
			
			nameField = new JTextField();
			nameField.setFont(new Font(STRINGS[34], Font.BOLD, 12));
			fileNamePanel.add(nameField, STRINGS[68]);
			nameField.setColumns(10);
			
			JLabel versionLabel = new JLabel(Messages2.translate(STRINGS[6]));
			fileNamePanel.add(versionLabel, STRINGS[14]);
			
			JLabel titleLabel = new JLabel(Messages2.translate(STRINGS[4]));
			fileNamePanel.add(titleLabel, STRINGS[92]);
			
			versionField = new JTextField();
			versionField.setEditable(false);
			versionField.setHorizontalAlignment(SwingConstants.CENTER);
			versionField.setFont(new Font(STRINGS[50], Font.BOLD, 11));
			fileNamePanel.add(versionField, STRINGS[12]);
			versionField.setColumns(10);
			
			infoField = new JTextField();
			infoField.setHorizontalAlignment(SwingConstants.CENTER);
			infoField.setFont(new Font(STRINGS[50], Font.BOLD, 11));
			fileNamePanel.add(infoField, STRINGS[52]);
			infoField.setColumns(10);
			
			JPanel infoPane = new JPanel();
			getContentPane().add(infoPane, STRINGS[17]);
			
			final JPanel notesPane = new JPanel();
			notesPane.setBorder(new TitledBorder(null, Messages2.translate(STRINGS[39]),
					TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(notesPane, STRINGS[64]);
			notesPane.setLayout(new MigLayout(Messages2.translate(STRINGS[27]), STRINGS[55], STRINGS[55]));
	
			notesArea = new JTextArea();
			notesArea.setFont(new Font(STRINGS[79], Font.PLAIN, 14));
			
			// Attached only when an entry exists; it keeps the apply button's enabled state in
			// step with the notes text.
			if (entry != null) {
				notesArea.setText("");
				ChangeListener listener = event -> refreshApplyButton();
				ChangeBinder.addChangeListener(notesArea, listener);
			}
			
			notesPane.add(notesArea, STRINGS[29]);
	
			JPanel commentPane = new JPanel();
			getContentPane().add(commentPane, STRINGS[90]);
			commentPane.setLayout(new MigLayout("", STRINGS[82], STRINGS[18]));
	
			JCheckBox cancelPopup = new JCheckBox(Messages2.translate(STRINGS[23]));
			cancelPopup.setEnabled(false);
			commentPane.add(cancelPopup, STRINGS[9]);
	
			JPanel pane = new JPanel();
			getContentPane().add(pane, STRINGS[20]);
			pane.setLayout(new MigLayout(STRINGS[86], STRINGS[57], STRINGS[55]));
			
			if (!locked) {
				confirmButton = new JButton(Messages2.translate(STRINGS[91]));
				confirmButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[24], STRINGS[84], 16));
			} else {
				confirmButton = new JButton(Messages2.translate(STRINGS[88]));
				confirmButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[94], STRINGS[2], 16));
			}
			
			confirmButton.setActionCommand(STRINGS[36]);
			confirmButton.setFont(new Font(STRINGS[50], Font.BOLD, 11));
			confirmButton.setEnabled(true);

			// An empty name stops the save with an error; isEmpty checks only for zero length, so
			// a name of spaces passes.
			confirmButton.addActionListener(event -> {
				if (nameField.getText().isEmpty()) {
					JOptionPane.showMessageDialog(FileSaveDialog.this, STRINGS[26],
							STRINGS[83], JOptionPane.ERROR_MESSAGE);
					return;
				}
				FileSaveDialog.this.save();
			});

			pane.add(confirmButton, STRINGS[11]);
	
			final JButton closeButton = new JButton(Messages2.translate(STRINGS[43]));
			closeButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[24], STRINGS[22], 16));
			closeButton.setActionCommand(STRINGS[63]);
			closeButton.addActionListener(event -> cancel());

			pane.add(closeButton, STRINGS[29]);
			
			// Unlocked dialogs get a discard button and locked ones an apply button, so only one
			// of the two fields is ever non-null.
			if (!locked) {
				discardButton = new JButton(Messages2.translate(STRINGS[95]));
				discardButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[24], STRINGS[28], 24));
				discardButton.setRolloverIcon(IconLoader.loadIconFromDirAndName(STRINGS[24], STRINGS[3], 24));
				discardButton.setActionCommand(STRINGS[65]);
				discardButton.addActionListener(event -> discard());

				pane.add(discardButton, STRINGS[80]);
			} else {
				applyButton = new JButton(Messages2.translate(STRINGS[66]));
				applyButton.setEnabled(!"".equals(notesArea.getText()));
				applyButton.setIcon(IconLoader.loadIconFromDirAndName(STRINGS[25], STRINGS[70], 24));
				applyButton.setRolloverIcon(IconLoader.loadIconFromDirAndName(STRINGS[25], STRINGS[59], 24));
				applyButton.setActionCommand(STRINGS[46]);
				// Apply writes only the notes into the existing entry, updates the validator
				// history, notifies listeners and hides the dialog, without running an import.
				applyButton.addActionListener(event -> {
					if (entry != null) {
						entry.setNotes(notesArea.getText());
						history.updateEntry(entry);
						FileManager.getInstance().notifyListeners(entry);
						setVisible(false);
					} else
						if (Log.logger != null) Log.logger.error(STRINGS[76]);
				});
				
				pane.add(applyButton, STRINGS[62]);
			}
			
			// A discard is not offered while validation is selected.
			if (discardButton != null && validating) {
				discardButton.setEnabled(false);
			}
			
			setLocationRelativeTo(owner);
			// Runs last because it writes into every field created above.
			refreshView();
			
		} catch (Exception e) {
			Log.logger.error(STRINGS[73] + e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Does nothing on unlocked dialogs, where applyButton stays null.
	 */
	private void refreshApplyButton() {
		if (applyButton != null)
			applyButton.setEnabled(!"".equals(notesArea.getText()));
	}

	/**
	 * Update the dialog view from stored values
	 */
	private void refreshView() {

		try {
			modified = false;

			setTitle(Messages2.translate(STRINGS[96]));
			
			if (discardButton != null)
				discardButton.setVisible(false);
			
			Path path = workspace.getProjectPath();
			String fileName = "";
			String fileDesc = "";
			String fileVersion = "";
			
			// With an entry, infoField gets its version and versionField its name, and nameField
			// gets the file name with the suffix removed, e.g. a path ending in report.prf gives
			// "report".
			if (entry != null) {
				fileDesc = entry.getVersion();
				fileName = new File(entry.getPath()).getName().replace(STRINGS[54], "");
				fileVersion = entry.getName();
				
				if (discardButton != null) {
					if (profile.isLoaded())
						discardButton.setVisible(true);
				}
			}
			else {
				// Without an entry, the default name joins the profile id, a separator, the
				// section name and, when it differs, a second separator and the user name; id 7,
				// section alpha and user bob give 7, alpha and bob in that order.
				fileVersion = String.valueOf(profile.getId());
				String projectName = workspace.getSectionName();
				fileDesc = projectName;
				String userName = workspace.getSettings().getUser().getName();
				String context = STRINGS[58] + projectName;
	
				if (!projectName.equals(userName)) context += STRINGS[1] + userName + "";
	
				context = profile.getId() + context;
	
				String baseNameValue = (String) profile.getProperty(ProfileKey.BASE_NAME);
				fileName = context;
	
				// A BASE_NAME property overrides that default. FilenameUtils.getBaseName drops the
				// folder and extension, so /x/plan.prf becomes "plan". Unless locked, the
				// description becomes the profile title, and the title and confirm label change.
				if (!CollectionUtil.isBlank(baseNameValue)) {
					baseName = FilenameUtils.getBaseName(baseNameValue);
					fileName = baseName;
	
					if (!locked) {
						fileDesc = (String) profile.getProperty(ProfileKey.TITLE);
					}
					
					if (discardButton != null)
						discardButton.setVisible(true);
	
					setTitle(Messages2.translate(STRINGS[19]));
					confirmButton.setText(Messages2.translate(STRINGS[37]));
				}
			}

			versionField.setText(fileVersion);
			infoField.setText(fileDesc);
			nameField.setText(fileName);
			notesArea.setText("");
			// The path shown is the project folder, not the file's full path.
			pathField.setText(path.toString());
			pathField.setToolTipText(path.toString());
		} catch (Exception e) {
			Log.logger.error(STRINGS[93] + Log.stackTrace(e));
		}
	}

	/**
	 * Save action
	 * 
	 */
	public void save() {
		Path path = workspace.getProjectPath();
		String name = nameField.getText();
		Date updateDate = new Date();
		
		// The lookup resolves the sanitized name with no suffix, while createEntry resolves the
		// raw name plus the suffix.
		entry = FileManager.getInstance().findByPath(path.resolve(NameSanitizer.DEFAULT.sanitize(name, true)));
		if (entry == null)
			createEntry(path, name, updateDate);
		
		// The entry is stamped before confirmValidation, so it is changed even when the save then
		// stops.
		updateEntry(updateDate);
		
		if (!confirmValidation()) {
			return;
		}
		
		String status = buildStatus();
		String description = infoField.getText();
		String reason = "";
		// A locked dialog always imports with checking on, whatever the radio state.
		boolean checkFlag = validating || locked;

		String response = ImportRunner.doImport(this, profile, workspace, source, name, path, description, reason, notesArea.getText(), entry, checkFlag, status);
		handleResult(response);

		// The dialog hides whether or not the import succeeded, after any error message from
		// handleResult.
		this.setVisible(false);
	}

	public void createEntry(Path path, String name, Date updateDate) {
		// The file path is the project folder plus name plus suffix; the created and updated dates
		// share one timestamp, and author and editor are both the current user.
		entry = new FileEntry2(path.resolve(name + STRINGS[72]));
		
		if (locked) {
			entry.setState(EntryState.PENDING);
		}
		
		entry.setName(name);
		entry.setCreatedDate(updateDate);
		entry.setOwner(profile.getOwner());

		entry.setUpdatedDate(updateDate);
		entry.setAuthor(AppContext.getInstance().getCurrentUser());
		entry.setEditor(AppContext.getInstance().getCurrentUser());
		entry.setProfile(profile.getId());
		entry.setOptions(FormatOptions.getDefault());
	}

	/**
	 * Runs for found and new entries alike, copying the notes and marking the entry UP_TO_DATE.
	 */
	private void updateEntry(Date updateDate) {
		entry.setLastOwner(profile.getOwner());
		entry.setNotes(notesArea.getText());
		entry.setModified(updateDate);
		entry.setStatus(EntryStatus.UP_TO_DATE);
	}

	/**
	 * Applies only when a base name was found. With no validator it calls confirmDiscard and goes
	 * on. Validating a ValidationProcess profile disables confirm, shows an error and stops the
	 * save.
	 */
	private boolean confirmValidation() {
		if (baseName.isEmpty()) {
			return true;
		} 
		
		if (history == null) {
			profile.confirmDiscard();
			return true;
		}

		if (validating && profile.getType() == GroupSource.ValidationProcess) {
			confirmButton.setEnabled(false);
			JOptionPane.showMessageDialog(FileSaveDialog.this, STRINGS[60], STRINGS[41],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private String buildStatus() {
		String status = "";
		
		if (validating)
			status = STRINGS[31] + ValidationState.Pending;

		// In a locked dialog this status replaces the validating one and carries the entry
		// revision; listeners are notified here, before the import runs.
		if (locked) {
			status = STRINGS[61] + ValidationState.Validated + STRINGS[99] + STRINGS[89] + entry.getRevision();
			FileManager.getInstance().notifyListeners(entry);
		}

		return status;
	}

	private void handleResult(String response) {
		// Success is detected by the ImportRunner.OK prefix; only then is the entry added to
		// FileManager, and in locked dialogs to the history as well.
		if (response.startsWith(STRINGS[35])) {
			result = response;
			FileManager.getInstance().addFile(entry);
			
			if (!locked) return;
			
			history.addEntry(entry);
			
		} else {
			JOptionPane.showMessageDialog(FileSaveDialog.this, Messages2.translate(STRINGS[42]),
					Messages2.translate(STRINGS[40]), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Cancel the window without saving values
	 */
	final void cancel() {

		// Starts at OK so an unmodified dialog closes without a prompt.
		int response = JOptionPane.OK_OPTION;

		if (modified) {
			response = JOptionPane.showConfirmDialog(this, Messages2.translate(STRINGS[77]),
					Messages2.translate(""), JOptionPane.OK_CANCEL_OPTION);
		}

		if (response == JOptionPane.OK_OPTION) { 
			result = STRINGS[8];
			setVisible(false);
		}
	}
	
	private void discard() {
		int response = JOptionPane.showConfirmDialog(this, Messages2.translate(STRINGS[100]),
				Messages2.translate(STRINGS[69]), JOptionPane.OK_CANCEL_OPTION);

		if (response != JOptionPane.OK_OPTION) return;
		
		// The dialog closes only when confirmDiscard returns Boolean.TRUE; false or null leaves it
		// open.
		if (profile.confirmDiscard() == Boolean.TRUE) {
			result = STRINGS[101];
			setVisible(false);
		}
	}

	/**
	 * A null file name means no validation is needed; otherwise the upper-cased name is tested
	 * against six marker strings and any match returns true.
	 */
	private static boolean needsValidation(Group2 profile) {
		String filename = profile.getFileName();
	
		if (filename == null) return false;
		
		String name = filename.toUpperCase();
	
		if (name.contains(STRINGS[15]) 
				|| profile.getFileName().toUpperCase().contains(STRINGS[33])
				|| profile.getFileName().toUpperCase().contains(STRINGS[32])
				|| profile.getFileName().toUpperCase().contains(STRINGS[48])
				|| profile.getFileName().toUpperCase().contains(STRINGS[10])
				|| profile.getFileName().toUpperCase().contains(STRINGS[38])) return true;
	
		return false;
	}
	
	public String open() {
		// Blocks because the dialog is modal, so result reflects whichever action hid it.
		setVisible(true);
		return result;
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Every show and hide, including those from save, cancel, discard and apply, passes
		// through here, so the dialog is registered as a key handler only while it is visible.
		if (visible) {
			AppContext4.getInstance().registerHandler(this);
		} else {
			AppContext4.getInstance().unregisterHandler(this);
		}

		super.setVisible(visible);
	}

	@Override
	public boolean isKeyHandled(KeyEvent event) {
		// Claims every key event while registered.
		return true;
	}
}
