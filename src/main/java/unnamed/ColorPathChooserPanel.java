package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * This class provides a simple configurable user interface for choosing paths (files or directories). External components can
 * react on these changes by adding a {@link ChangeListener3}. Path objects are used. You also have the possibility to choose
 * between default paths which are meant to be the application or the project path.
 * 
 * @see PathType
 */
public class ColorPathChooserPanel extends JPanel {

	private final static String columnConstraints;
	private final static String layoutConstraints;
	private static final long serialVersionUID = 1L;
	private static String okIconName;
	private static String warningIconName;
	private static String errorIconName;
	public static final int timeout = 2000;
	private boolean subOptionsVisible = false;
	private Component parentComponent = null;
	private JPanel titlePanel;
	private boolean initialized = false;
	private boolean updating = false;
	private JPanel contentPanel;
	private JPanel optionsPanel;
	private File applicationDir = null;
	private File projectDir = null;
	private JRadioButton applicationButton;


	private JRadioButton projectButton;
	JRadioButton customButton;
	private JTextField pathField;
	private JButton browseButton;
	private final ButtonGroup typeGroup = new ButtonGroup();
	private String resolvedBase;
	private JPanel pathPanel;
	private JLabel statusIcon;
	private boolean checkExists;
	private boolean checkWritable;
	private boolean pathFromBase;
	private Path path = FileUtil.EMPTY_PATH;
	private String basePath = "";
	private String title = "";
	private String tooltip = "";
	private JLabel hintLabel;
	private String customPath = "";
	private String applicationFullPath;
	private String projectFullPath = "";
	private boolean appendProjectName = false;
	private JLabel typeLabel;
	public TitledBorder border;
	private static int stateFlag;
	private static final String[] stringTable;
	/**
	 * Returns true if the chosen path exists. If the chosen path is a file, it will be checked if this file exists. If the
	 * chosen path is a directory, it will be checked if this directory exists.
	 *
	 */
	public boolean pathExists() {
		if (CollectionUtil.isEmptyPath(getPath()))
			return false;
		return Files.exists(getPath());
	}

	/**
	 * Returns true if the chosen path is an empty directory. If the chosen path is a file, the method will return false.
	 *
	 */
	public boolean isEmptyDirectory() {

		Path checkPath = getPath();
		if (!CollectionUtil.isEmptyPath(checkPath)) {
			File dir = checkPath.toFile();

			if (dir.isDirectory()) {
				if (dir.list().length == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns <code>true</code> if the chosen path is extended with the basePath. If the user as selected "Custom" and some
	 * path then this is not true. If the application is chosen this is true.
	 *
	 */
	public boolean isPathFromBase() {
		return pathFromBase;
	}

	/**
	 * Sets the flag for appending the project name to the given path.
	 *
	 * @param flag true to append the name, false to leave the path values unchanges.
	 */
	public void setAppendProjectName(boolean flag) {

		appendProjectName = flag;
	}

	/**
	 * Set the directories for the application and project. This should be done before calling refresh() to display the correct
	 * paths.
	 *
	 * @param application Absolute path to the application or null if there is no application.
	 * @param project Absolute path to the project or null if there is non project.
	 */
	public void setDirectories(final String application, final String project) {
		if (application != null)
			this.applicationDir = new File(application);
		if (project != null)
			this.projectDir = new File(project);
	}

	/**
	 * Returns the entered file path as Path instance.
	 *
	 */
	public Path getPath() {
		return this.path;
	}

	/**
	 * Sets the default path that appeared when you open the PathChooser.
	 *
	 * @param path the path used as default
	 */
	@Deprecated
	public void setPath(final String path) {
		int flag = getStateFlag();
		this.path = Paths.get(path);
		this.pathField.setText(path);
		refresh();
		if (RuntimeFlags.value() != 0) {
			flag++;
			setStateFlag(flag);
		}
	}

	/**
	 * Sets the default path that appeared when you open the PathChooser.
	 *
	 * @param path the path used as default
	 */
	public void setPath(@NonNull final Path path) {
		this.path = path;
		this.pathField.setText(path.toString());
		refresh();
	}

	/**
	 * Returns the currently selected type of the path. If the path matches neither the application nor the project path,
	 * the type is custom.
	 *
	 */
	public PathType getType() {
		if (this.pathField.getText().equals(this.applicationFullPath))
			return PathType.APPLICATION;
		if (this.pathField.getText().equals(this.projectFullPath))
			return PathType.PROJECT;
		return PathType.CUSTOM;
	}

	private Path getTextPath() {
		return Paths.get(this.pathField.getText());
	}

	/**
	 * Sets the currently selected type for the path.
	 *
	 * @param type the Type for the current Path.
	 */
	public void setType(final PathType type) {
		int stateCode = getStateCode();
		if (type.equals(PathType.APPLICATION)) {
			this.applicationButton.setSelected(true);
			if ( stateCode != 0)
				return;
		}
		if (type.equals(PathType.PROJECT)) {
			this.projectButton.setSelected(true);
			if ( stateCode != 0)
				return;
		}
		if (type.equals(PathType.CUSTOM)) {
			this.customButton.setSelected(true);
		}
	}

	/**
	 * Adds a ChangeListener which will be notified when the path will be changed.
	 *
	 * @param listener ChangeListener which will be notified when the path is changed.
	 */
	public void addPathListener(final ChangeListener3 listener) {
		this.listenerList.add(ChangeListener3.class, listener);
	}

	/**
	 * Removes a ChangeListener which will be not more notified.
	 *
	 * @param listener Listener which will not be more notified.
	 */
	public void removePathListener(final ChangeListener3 listener) {
		this.listenerList.remove(ChangeListener3.class, listener);
	}

	/**
	 * Adds a PathFilter which will be applied on the Path instance of this.
	 *
	 * @param filter PathFilter which will be applied on the Path.
	 */
	public void addPathFilter(final PathFilter filter) {
		this.listenerList.add(PathFilter.class, filter);
	}

	/**
	 * Removes a PathFilter which was added to this.
	 *
	 * @param filter PathFilter which is to be removed.
	 */
	public void removePathFilter(final PathFilter filter) {
		this.listenerList.remove(PathFilter.class, filter);
	}

	/**
	 * Returns all addded ChangeListener of this.
	 *
	 */
	public ChangeListener3[] getPathListeners() {
		return this.listenerList.getListeners(ChangeListener3.class);
	}

	/**
	 * Allows the caller to set a new status for the chosen path, for example after additional validation of the selected
	 * path.
	 *
	 * @param validStatus if set to valid then it's presumed the validation was successful.
	 * @param borderTitle title shown in the border.
	 * @param borderTip tooltip for the status icon.
	 */
	
	public void updateStatus(boolean validStatus, String borderTitle, String borderTip) {
		EventQueue.invokeLater(() -> {
			try {
				String imageStatus = validStatus ? okIconName : errorIconName;
				
				this.statusIcon.setIcon(new ImageIcon(ResourceLocator.findResource(imageStatus)));
				this.statusIcon.setToolTipText(borderTip);

				TitledBorder tb = (TitledBorder)titlePanel.getBorder();
				if(tb != null){
					Color statusColor = Color.RED;
					if(validStatus){
						statusColor = Color.GREEN.darker();
					}
					tb.setTitle(borderTitle);
					tb.setTitleColor(statusColor);
				}

				titlePanel.validate();
				titlePanel.updateUI();

			} catch (final Exception ex) {
				Log.logger.error(ex);
			}
		});
	}

	/**
	 * When the text changes in the text field, then maybe the filter must be used again.
	 *
	 */
	private void onTextChanged(final ChangeEvent event) {
		Path currentPath = this.pathFromBase ? this.path : getTextPath();

		final Path newPath = applyFilters(currentPath);
		if (!newPath.equals(currentPath))
			setPath(newPath);
	}
	static {
		String[] table = new String[41];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setStateFlag(0);
		char chunkLength = '\u0005';
		int position = -1;
		int key = 107;
		boolean secondPart = false;
		// Decodes the string table chunk by chunk
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 101;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0017';
			position = -1;
			key = 4;
			secondPart = true;
		}
		stringTable = table;
		stringTable[3] = "Application";
		stringTable[9] = "Custom";
		stringTable[16] = "Project";
		columnConstraints = stringTable[22];
		layoutConstraints = stringTable[0];
		okIconName = stringTable[11];
		warningIconName = stringTable[6];
		errorIconName = stringTable[36];
	}

	/**
	 * Instantiates a new color pathchooser panel
	 *
	 * @param parentComponent A component that will be used as the parent of the file dialogs or null if you wish to use the
	 *        default top frame. Passing a component rather than null gives more control over the screen position of where the
	 *        dialog contained within the file dialog will appear.
	 * @param application Absolute path to the application.
	 * @param project Absolute path to the project.
	 * @param title Title of the border.
	 * @param basePath Path appended to the application or project directory.
	 * @param tooltip Tooltip for the path name text field.
	 * @param useApplication if true then an additional button to select the application will be created.
	 * @param checkExists shows a red icon, if the entered path doesn't exist and a green icon if it exists. Overrides the check
	 *        writable.
	 * @param checkWritable Shows a red icon, if the entered path is not writable and a green icon if it is writable. The enable
	 *        flags have no effect when the check exist flag is set to true.
	 */
	public ColorPathChooserPanel(final Component parentComponent, final String application, final String project, final String title, final String basePath, final String tooltip, final boolean useApplication, final boolean checkExists,
			final boolean checkWritable) {
		
		
		try {
			this.titlePanel = new JPanel();
			if (application != null)
				this.applicationDir = new File(application);
			if (project != null)
				this.projectDir = new File(project);


			this.parentComponent = parentComponent;
			this.basePath = basePath;
			this.title = title;
			this.tooltip = tooltip;
			this.checkExists = checkExists;
			this.checkWritable = checkWritable;

			// MigLayout for the main panel

			setLayout(new MigLayout(stringTable[15], //
					stringTable[25], //
					stringTable[14] //
			));
			setPreferredSize(new Dimension(425, 58));

			//ui customization
			if (!this.title.equals("")) {
				this.border = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
				this.titlePanel.setBorder(this.border);
			}

			//create titlepanel
			titlePanel.setLayout(new MigLayout(stringTable[0], //
					stringTable[22], //
					stringTable[23] //
			));
			this.add(this.titlePanel, stringTable[21]);

			//create content panel
			this.contentPanel = new JPanel();
			titlePanel.add(this.contentPanel, stringTable[32]);
			this.contentPanel.setLayout(new MigLayout(stringTable[0], //
					stringTable[22], //
					stringTable[10] //
			));

			//create optionspanel
			this.optionsPanel = new JPanel();
			this.optionsPanel.setBorder(null);
			this.contentPanel.add(this.optionsPanel, stringTable[12]);
			this.optionsPanel.setLayout(new MigLayout(stringTable[0], //
					stringTable[7], //
					stringTable[23] //
			));

			this.hintLabel = new JLabel("");
			this.optionsPanel.add(this.hintLabel, stringTable[13]);

			//add buttons
			this.customButton = new JRadioButton(Messages2.getString(stringTable[9]));
			this.customButton.setSelected(true);
			this.typeGroup.add(this.customButton);
			this.customButton.addActionListener(event -> {
				if (!this.customPath.equals(""))
					this.pathField.setText(this.customPath);
				this.refresh();
			});
			this.customButton.setEnabled(false);

			this.applicationButton = new JRadioButton(Messages2.getString(stringTable[3]));
			this.typeGroup.add(this.applicationButton);
			this.applicationButton.addActionListener(event -> {
				this.refresh();
			});
			this.applicationButton.setVisible(useApplication);

			this.projectButton = new JRadioButton(Messages2.getString(stringTable[16]));
			this.projectButton.setSelected(true);
			this.typeGroup.add(this.projectButton);
			this.projectButton.addActionListener(event -> {
				this.refresh();
			});

			this.optionsPanel.add(this.projectButton, stringTable[35]);
			this.optionsPanel.add(this.applicationButton, stringTable[26]);
			this.customButton.setAlignmentX(.5f);
			this.optionsPanel.add(this.customButton, stringTable[17]);

			this.typeLabel = new JLabel(Messages2.getString(stringTable[20]));
			this.optionsPanel.add(this.typeLabel, stringTable[28]);
			this.optionsPanel.setVisible(this.subOptionsVisible);

			//create pathpanel
			this.pathPanel = new JPanel();
			this.contentPanel.add(this.pathPanel, stringTable[8]);
			this.pathPanel.setLayout(new MigLayout(stringTable[0], //
					stringTable[24], //
					stringTable[23] //
			));

			this.statusIcon = new JLabel(stringTable[37]);
			this.pathPanel.add(this.statusIcon, stringTable[4]);

			//add elements
			this.pathField = new JTextField();
			this.pathPanel.add(this.pathField, stringTable[29]);
			this.pathField.setColumns(10);

			ChangeBinder.addChangeListener(this.pathField, this::onTextChanged);
			this.pathField.addKeyListener(new PathKeyHandler(this));

			this.pathField.setToolTipText(this.tooltip);
			this.pathField.setFont(new Font(stringTable[18], Font.PLAIN, 11));

			this.pathField.setColumns(10);
			this.browseButton = new JButton();

			this.browseButton.setIcon(IconLoader.loadIconFromDirAndName(stringTable[30], stringTable[33], 24));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);

			this.pathPanel.add(this.browseButton, stringTable[38]);

			this.browseButton.addActionListener(event -> {

				File file = new File(pathField.getText());
				FileChooser chooser = new FileChooser();
				chooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
				chooser.setCurrentDirectory(file.getAbsoluteFile());
				chooser.setSelectedFile(file.getAbsoluteFile());
				chooser.setDialogTitle(Messages2.getString(stringTable[39]));
				chooser.setApproveButtonText(Messages2.getString(stringTable[2]));

				final int option = chooser.showOpenDialog(parentComponent);

				if (parentComponent != null)
					parentComponent.requestFocus();

				switch (option) {
					case FileChooser.APPROVE_OPTION: {
						File selectedFile = null;
						if (chooser.getSelectedFile() != null) {
							if (chooser.getSelectedFile().exists())
								selectedFile = chooser.getSelectedFile();
							else
								selectedFile = new File(chooser.getSelectedFile().getParent());
							this.pathField.setText(selectedFile.getAbsolutePath());
							this.customPath = this.pathField.getText();
						}
					}
					break;
					default:
				}
				chooser.removeAll();
				chooser = null;
				if (!this.customButton.isSelected())
					this.customButton.setSelected(true);
				this.refresh();
			});

			this.initialized = true;
			this.refresh();

		} catch (final Exception ex) {
			Log.logger.error(ex);
		}
	}

	// a method for validating paths only without making a window object

	/**
	 * Validates the path of the given text field and updates the given label with a status icon and tooltip. Returns true if
	 * the path is valid, false if it is not, or null if the parent directory is not writable.
	 *
	 */
	public static Boolean validatePath(JTextField pathField, JLabel pathLabel, String str, String basepath, boolean options, boolean writable) {
		int stateFlag = getStateFlag();
		Boolean valid = null;
		try {
			check: {
				if (str.equals("")) {
					str = pathField.getText();
					if (!str.endsWith(File.separator))
						break check;
					str = str.substring(0, str.lastIndexOf(File.separator));
					if (stateFlag == 0)
						break check;
				}
				File f = new File(str);
				if (!f.exists() && basepath != null) {
					if (!basepath.equals("") || !str.endsWith(basepath)) {
						str = str.substring(0, str.lastIndexOf(File.separator));
					}

				}
			}
			File f = new File(str);

			String statusIcon = "";
			String toolTip = "";
			pathLabel.setText("");
			valid = null;
			if (options) {
				if (new File(pathField.getText()).exists()) {
					statusIcon = okIconName;
					toolTip = Messages2.getString(stringTable[34]);
					pathField.setForeground(pathLabel.getForeground());
					valid = true;
				} else {
					statusIcon = errorIconName;
					toolTip = Messages2.getString(stringTable[5]);
					pathField.setForeground(Color.RED);
					valid = false;
				}
			} else {
				if (!f.toString().equals("") && f.getParent() != null && new File(f.getParent()).canWrite()) {
					if (new File(pathField.getText()).exists()) {
						statusIcon = okIconName;
						toolTip = Messages2.getString(stringTable[27]);
						pathField.setForeground(Color.BLACK);
						valid = true;
					} else {
						statusIcon = warningIconName;
						toolTip = Messages2.getString(stringTable[1]);
						pathField.setForeground(ColorPalette2.WARNING);
						valid = false;
					}
				} else {
					statusIcon = errorIconName;
					toolTip = Messages2.getString(stringTable[31]);
					pathField.setForeground(Color.RED);
				}
			}
			pathLabel.setIcon(IconLoader.loadIconFromDirAndName(stringTable[40], statusIcon, 14));
			pathLabel.setToolTipText(toolTip);
		} catch (final Exception ex) {
			Log.logger.error(Log.describe(ex));
		}
		return valid;
	}

	/**
	 * refresh will be called and the input from the user will be validated
	 *
	 */
	final void refresh() {
		int stateFlag = getStateFlag();
		try {
			if (!this.initialized || this.updating) {
				this.updating = false;
				return;
			}
			this.updating = true;
			String basePath = this.basePath;
			this.pathFromBase = false;

			Boolean validationSuccess = false;
			this.applicationButton.setEnabled(true);
			this.projectButton.setEnabled(true);
			this.customButton.setEnabled(true);

			String basePathExtension = "";
			String initialPath = "";
			if (this.appendProjectName) {
				basePath += File.separator + this.projectDir.getName();
				if (stateFlag != 0)
					basePath = this.basePath;
			}

			if (this.applicationButton.isSelected()) {
				this.resolvedBase = this.applicationDir.getAbsolutePath();
				basePathExtension = basePath;
				this.applicationFullPath = this.resolvedBase + basePathExtension;
				this.pathField.setText(this.applicationFullPath);
			}

			if (this.projectButton.isSelected()) {
				this.resolvedBase = this.projectDir.getAbsolutePath();
				basePathExtension = this.basePath;
				this.projectFullPath = this.resolvedBase + basePathExtension;
				this.pathField.setText(this.projectFullPath);
			}

			if (this.customButton.isSelected()) {
				this.customPath = this.pathField.getText();
				this.resolvedBase = this.pathField.getText();
				if (this.applicationDir != null && this.resolvedBase.toLowerCase().startsWith(this.applicationDir.getAbsolutePath().toLowerCase())) {
					basePathExtension = this.resolvedBase.substring(this.applicationDir.getAbsolutePath().length());
					this.resolvedBase = this.applicationDir.getAbsolutePath();
					if (stateFlag != 0)
						basePathExtension = "";
				}
			}
			final Boolean validState = validatePath(this.pathField, this.statusIcon, resolvedBase, basePathExtension, checkExists, checkWritable);

			if (this.checkExists) {
				if (validState) {
					this.path = Paths.get(this.resolvedBase, basePathExtension);
					this.pathFromBase = true;
				} else {
					this.path = FileUtil.EMPTY_PATH;
					this.pathFromBase = false;
				}
			} else {
				if (validState == null) {
					this.path = FileUtil.EMPTY_PATH;
					this.pathFromBase = false;
				} else {
					this.path = Paths.get(this.resolvedBase, basePathExtension);
					this.pathFromBase = true;
				}
			}
			if (stateFlag != 0) {
				this.path = Paths.get(this.resolvedBase, basePathExtension);
				this.pathFromBase = true;
			}
			this.pathField.setToolTipText(this.pathField.getText());

			// Notifies listeners
			Triple event = null;
			for (final ChangeListener3 listener : getPathListeners()) {
				if (event == null)
					event = new Triple(this);
				listener.onDataChanged(event);
			}
			this.updating = false;
		} catch (final Exception e) {
			Log.logger.error(stringTable[19] + e.getMessage());
		}
		this.updating = false;
	}

	private Path applyFilters(final Path path) {
		int code = getStateCode();
		Path localPath = path;
		final PathFilter[] filters = this.listenerList.getListeners(PathFilter.class);
		int index = 0;
		if (code == 0)
			localPath = filters[index++].filter(localPath);
		for (; index < filters.length; index++)
			localPath = filters[index].filter(localPath);

		return localPath;
	}

	/**
	 * Gets title used at top of UI.
	 *
	 */
	public String getTitle() {
		return this.title;
	}


	/**
	 * Sets title that appears above pathChooser.
	 *
	 */
	public void setTitle(String title) {
		this.title = title;
		if (this.border == null) {
			this.border = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
			this.titlePanel.setBorder(this.border);
		}
		this.border.setTitle(title);
	}

	/**
	 * Set a new base path
	 *
	 */
	public void setBasePath(String path) {
		this.basePath = path;
	}



	/**
	 * Gets the base path
	 *
	 */
	public String getBasePath() {
		return this.basePath;
	}
	public static void setStateFlag(int value) {
		stateFlag = value;
	}
	public static int getStateFlag() {
		return stateFlag;
	}
	public static int getStateCode() {
		if (getStateFlag() == 0)
			return (27 + 00);
		return 0;
	}
}
