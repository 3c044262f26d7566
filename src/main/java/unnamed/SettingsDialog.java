/*
 * Builds a modal settings dialog with tabs for general, sharing, bindings, interface and system
 * options. It copies values from the host's Session into Swing fields, re-checks paths as the user
 * edits them, and writes the values back when OK is pressed. The constructor creates the button
 * bar first, then the tabs, then runs loadSettings, refreshFields and updateLanguage, and sets
 * initialized last; refreshValidity does nothing until that flag is set. The changed flag and the
 * path checks together decide whether OK is enabled, while the updating flag stops programmatic
 * field writes from counting as edits. Closing goes through requestClose or close, which save
 * through the validators and saveSettings, persist layout values and then dispose the dialog.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * This Class produces a Program Settings Dialog
 */

public class SettingsDialog extends JDialog implements ChangeListener3, KeyHandler {

    private static final long serialVersionUID = 1L;
    /**
     * Handler shared by the Escape key binding and the window-close path; it sends every cancel
     * request through requestClose, so unsaved edits trigger the save prompt.
     */
    ActionListener cancelListener;
    @NonNull
    private AppHost host;
    /**
     * Settings object taken from host.getSettings(). Every field is filled from it by loadSettings
     * and refreshFields and written back into it by saveSettings.
     */
    private Session session;
    /**
     * Stays false until the constructor has filled every field. refreshValidity and the language
     * combo listener return early while it is false, so building the dialog neither validates
     * paths nor pops up the locale message.
     */
    private boolean initialized;
    @Deprecated
    boolean updating;
    /**
     * Set once the user picks a cache directory with the chooser. From then on refreshValidity
     * counts a failed cache path check as invalid. loadSettings clears it.
     */
    boolean requireCacheDir;
    /**
     * Set once the user picks a data directory with the chooser, which makes a failed data path
     * check block OK. Unlike the cache and download flags, loadSettings does not reset it.
     */
    boolean requireDataDir;
    /**
     * Set once the user picks a download directory with the chooser, which makes a failed download
     * path check block OK. loadSettings clears it.
     */
    boolean requireDownloadDir;
    private JButton okButton;
    /**
     * True after any user edit. OK is enabled only when this is true and every required path
     * passes, and requestClose asks about saving only when it is true.
     */
    boolean changed;
    /**
     * Static list of ThemeManager.themeTitles. Each new dialog's createInterfaceTab replaces it,
     * so selectMatchingItem always acts on the list of the most recently built dialog, and it is
     * null before any dialog exists.
     */
    protected static JList<?> langsList;
    /**
     * Index of the theme that was last applied. The theme listener compares new selections with it
     * and restores it when the selection is cleared, and refreshLookAndFeel installs the theme at
     * this index.
     */
    protected int lastUpdatedListIndex;
    protected ListSelectionListener themeSelectionListener;
    @NonNull
    private final JTabbedPane tabs;
    private JTextField profileNameField;
    private JTextField infoField;
    private JTextField baseDirField;
    private JTextField id;
    private JCheckBox autoSave;
    private JButton removeButton;
    private JButton chooseDirButton;
    private JTextField dir;
    private JLabel statusLabel;
    private JPanel cp;
    private LabeledComboBox lang;
    /**
     * Language as last loaded or saved. close compares index with it to decide whether
     * Session.setLanguage has to be called.
     */
    private String savedLanguage;
    /**
     * Language code currently chosen in the language combo box. It is reset to savedLanguage by
     * loadSettings and set by the combo listener.
     */
    public String index;
    private JCheckBox autoRemove;
    private JLabel gcLabel;
    private JTextField gc;
    private JCheckBox updatesNotificationEnabled;
    private JCheckBox listUpdatesAuto;
    /**
     * Static, so the last selected tab carries over to the next dialog instance. The constructor
     * reopens that tab through selectTab.
     */
    private static int selectedTab;
    private JCheckBox askClearProfile;
    private JLabel position;
    private JTextField cacheDirField;
    private JLabel cacheDirStatusLabel;
    private JLabel cacheTextLabel;
    private JTextField dataDirField;
    private JLabel dataDirMsgLabel;
    private JLabel dataDirectoryLabel;
    @NonNull
    private final JPanel contentArea;
    private JPanel interfacePanel;
    private ColorPathChooserPanel colorPathChooser;
    /**
     * Theme name to persist on save. It starts as ThemeManager.activeTheme and is replaced by
     * refreshLookAndFeel after the user picks a theme.
     */
    private String selectedTheme;
    private ValidationWatcher validationWatcher;
    private JTextField uuidField;
    private JLabel themeLabel;
    private JRadioButton modeCompactMode;
    private JRadioButton modeNormalRadio;
    private JRadioButton modeExpert;
    @NonNull
    private final List<Callable<Boolean>> validators;

    /**
     * Lookup table filled by the static initializer. Message keys, MigLayout constraints, icon
     * directories and icon names are all read from it by index.
     */
    private static final String[] strings;

    static {
        // decodes the packed string table: each chunk is prefixed by its length
        String[] decoded = new String[180];
        java.util.Arrays.fill(decoded, "");
        int outIdx = 0;

        // Data format: the first chunk's length is the initial chunkLength, and after each chunk
        // one char gives the length of the next. offset starts at -1 because the loop's first step
        // increments it, which skips the length char.
        String packed = "";
        int packedLen = "".length();
        int chunkLength = '\r';
        int offset = -1;
        int key = 78;
        boolean lastBlock = false;

        // Each pass decodes one chunk into the next output slot. outIdx rises by one per chunk, so
        // the count of chunks across both blocks must not exceed 180.
        while (packedLen > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position within the chunk.
                // Position 7 uses the same mask as position 0, and so on.
                switch (pos % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                // Each char is XORed with the current block's key combined with the position mask.
                // The same operation applied twice restores the input, so encoding and decoding
                // use the same step.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Decoded strings are interned, so identical table entries share one instance.
            decoded[outIdx++] = new String(chars).intern();

            // Moves offset just past the chunk, onto the char that holds the next chunk's length.
            // That is why the loop's leading increment is needed.
            offset += chunkLength;
            if (offset < packedLen) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The second block is the last one. Once its data runs out, the loop ends instead of
            // switching blocks again.
            if (lastBlock) {
                break;
            }
            // switch over to the second packed block
            packed = "";
            packedLen = "".length();
            chunkLength = '\t';
            offset = -1;
            key = 65;
            lastBlock = true;
        }

        strings = decoded;
        // Explicit static reset of the shared theme list and the remembered tab at class
        // initialization.
        langsList = null;
        selectedTab = 0;
    }

    public void setHost(AppHost appHost) {
        this.host = appHost;
    }

    public AppHost getHost() {
        return host;
    }

    /**
     * Selects the first theme title matching the given prefix. JList.getNextMatch matches from
     * index 0 forward and ignores case. Any exception, for example when no dialog has built
     * langsList yet, is logged instead of thrown.
     */
    public static void selectMatchingItem(String itemName) {
        int appMode = AppSession.getMode();
        try {
            // getNextMatch returns -1 when no title starts with itemName. That case falls through
            // to clearSelection.
            int index = langsList.getNextMatch(itemName, 0, Position.Bias.Forward);

            if (index != -1) {
                langsList.setSelectedIndex(index);
                if (appMode == 0) {
                    return;
                }
            }
            langsList.clearSelection();
        } catch (Exception e) {
            Log.logger.error(e);
        }
    }

    /**
     * Recomputes the enabled state of the auto-save controls, the path status labels and the OK
     * button. It shows the wait cursor on both the dialog and the host frame while it runs and
     * does nothing at all before the constructor sets initialized.
     */
    public void refreshValidity() {
        int iterationMode = AppSession.getModeValue();
        boolean valid = true;
        boolean hasPathProfile = false;

        if (initialized) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            host.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Log.print(strings[76]);

            // The updating guard keeps the path checks from running while code is filling the
            // fields. When the guard is already set, only the OK-button state and the cursors are
            // updated.
            if (!updating) {
                updating = true;

                if (infoField.getText().trim() != "") {
                    // Looks up the current project session. When one exists, the status label
                    // shows its name and version, and hasPathProfile is set, which allows the
                    // auto-save and download checks below to run.
                    ProjectSession proj = Session2.getInstance().find(ProjectSession.class);
                    JLabel projIcon = new JLabel();
                    JLabel errorLabel = new JLabel();
                    if (proj != null) {
                        projIcon.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
                        projIcon.setToolTipText(Messages2.get(strings[148]));
                        statusLabel.setText(new StringBuilder(String.valueOf(proj.getName())).append(strings[63])
                                .append(proj.getVersion()).toString());
                        statusLabel.setToolTipText(null);
                        infoField.setToolTipText(null);
                        errorLabel.setVisible(true);
                        errorLabel.setToolTipText(YellowToolTip.buildReport(proj));
                        hasPathProfile = true;
                    }
                    // Without a project, the status label and the info field turn red and get an
                    // error tooltip.
                    if (proj == null || iterationMode == 0) {
                        projIcon.setIcon(
                                IconLoader.loadIconFromDirAndName(strings[166], strings[128], 14));
                        projIcon.setToolTipText(Messages2.get(strings[77]));
                        statusLabel.setForeground(Color.RED);
                        statusLabel.setToolTipText(Messages2.get(strings[54]));
                        infoField.setForeground(Color.RED);
                        infoField.setToolTipText(Messages2.get(strings[54]));
                        errorLabel.setVisible(false);
                    }
                }

                // The profile name must be non-blank, and a project must have been found, before
                // the work-directory and download-directory checks apply.
                boolean projectAvailable = !profileNameField.getText().trim().equals("");
                JLabel autoSaveMsgLabel = new JLabel();
                JLabel downloadMsgLabel = new JLabel();

                if (projectAvailable && hasPathProfile) {

                    // With auto-save on, the work-directory controls are enabled and its path is
                    // checked. A passing check (non-null result) leaves the block with the
                    // controls enabled. A failing check sets valid to false and, when the mode
                    // value is 0, falls through to disable the controls. With auto-save off, the
                    // controls are always disabled.
                    autoSaveCheck:
                    {
                        if (autoSave.isSelected()) {
                            removeButton.setEnabled(true);
                            id.setEnabled(true);
                            chooseDirButton.setEnabled(true);
                            autoSaveMsgLabel.setVisible(true);
                            if (ColorPathChooserPanel.validatePath(
                                    id, autoSaveMsgLabel, "", "",
                                    false, false) != null) {
                                break autoSaveCheck;
                            }
                            valid = false;
                            if (iterationMode != 0) {
                                break autoSaveCheck;
                            }
                        }
                        autoSaveMsgLabel.setVisible(false);
                        removeButton.setEnabled(false);
                        id.setEnabled(false);
                        chooseDirButton.setEnabled(false);
                    }

                    downloadMsgLabel.setVisible(true);
                    // The download path label is always updated, but a failed check only blocks OK
                    // after the user has picked a download directory through its chooser.
                    Boolean downloadDirResult = ColorPathChooserPanel.validatePath(
                            dir, downloadMsgLabel, "", "",
                            false, false);
                    if (requireDownloadDir && downloadDirResult == null) {
                        valid = false;
                    }

                }

                // The cache and data paths are checked on every refresh so their status labels
                // stay current. Their results only count against validity when the matching
                // require flag is set.
                Boolean cacheDirResult = ColorPathChooserPanel.validatePath(
                        cacheDirField, cacheDirStatusLabel, "", "",
                        false, false);
                if (requireCacheDir && cacheDirResult == null) {
                    valid = false;
                }

                Boolean dataDirResult = ColorPathChooserPanel.validatePath(
                        dataDirField, dataDirMsgLabel, "", "", true, false);
                if (requireDataDir && dataDirResult == null) {
                    valid = false;
                }

                updating = false;
            }
            // OK is first disabled and then re-enabled only when both changed and valid hold. For
            // example, an edited dialog whose chosen cache directory fails its check keeps OK
            // disabled.
            okButton.setEnabled(false);
            if (changed && valid) {
                okButton.setEnabled(true);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            host.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Stores the current tab in the static selectedTab and reloads each tab's 24-pixel icon. The
     * selected tab takes its icon from the strings[153] directory variant, other tabs from
     * strings[139], and when the mode value is 0 every tab uses strings[153].
     */
    public void updateTabIcons() {
        int appMode = AppSession.getModeValue();
        selectedTab = tabs.getSelectedIndex();

        int tabIndex = 0;
        boolean checkBound = appMode != 0;
        while (!checkBound || tabIndex < tabs.getTabCount()) {
            String iconSuffix;

            if (tabIndex != selectedTab) {
                iconSuffix = strings[139];
                if (appMode == 0) {
                    iconSuffix = strings[153];
                }
            } else {
                iconSuffix = strings[153];
            }

            // Tabs that SettingsTab.fromIndex does not map keep their existing icon.
            SettingsTab tabEnum = SettingsTab.fromIndex(tabIndex);
            if (tabEnum != null) {
                String iconName = new StringBuilder(strings[166]).append(iconSuffix).toString();
                ImageIcon icon = IconLoader.loadIconFromDirAndName(iconName, tabEnum.getIconName(), 24);
                tabs.setIconAt(tabIndex, icon);
            }
            tabIndex++;
            checkBound = true;
        }

        tabs.repaint();
    }

    @NonNull
    public SettingsDialog selectTab(int i) {
        if (i > -1 && i < tabs.getTabCount()) {
            selectedTab = i;
            tabs.setSelectedIndex(selectedTab);
        }
        return this;
    }

    /**
     * Application-modal, so it blocks input to all other windows of the application while shown.
     */
    public SettingsDialog(Window owner, @NonNull AppHost host) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.cancelListener = e -> requestClose();
        this.initialized = false;
        this.updating = false;
        this.requireCacheDir = false;
        this.requireDataDir = false;
        this.requireDownloadDir = false;
        this.changed = false;
        this.lastUpdatedListIndex = 0;
        this.themeSelectionListener = null;
        this.savedLanguage = "";
        this.index = "";
        this.selectedTheme = ThemeManager.activeTheme;
        this.validators = new ArrayList<>();

        addWindowListener(new WindowCloser2(this));
        // Registers with LocaleManager so this dialog is notified when the locale changes.
        LocaleManager.addListener(new ModelObserver(this));

        Container cPane = getContentPane();
        cPane.setLayout(new MigLayout("", strings[131], strings[147]));

        contentArea = createContentArea();
        // 1 is SwingConstants.TOP, placing the tabs above their content.
        tabs = new JTabbedPane(1);

        // Any exception while building is logged and the dialog is left with initialized false.
        // refreshValidity then stays inert and OK keeps whatever state it had.
        try {
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape cancels no matter which
            // child has focus.
            getRootPane().registerKeyboardAction(this.cancelListener, stroke, 2);

            this.host = Objects.requireNonNull(host, strings[41]);
            this.session = host.getSettings();

            setSize(650, 720);
            setResizable(true);
            Log.logger.debug(strings[88]);
            contentArea.add(tabs);
            tabs.setFocusable(false);
            tabs.addChangeListener(new VisibilityListener(this));

            String fontName = strings[18];

            // Buttons
            this.okButton = createButtonBar(fontName);
            // The general tab must be added before the sharing tab, since createSharingTab copies
            // the download field's border. The insertion order also fixes the indices that
            // updateTabIcons passes to SettingsTab.fromIndex.
            tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(),
                    this.createGeneralTab(fontName), null);
            tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(),
                    this.createSharingTab(fontName), null);
            tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(),
                    this.createBindingsTab(), null);
            tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(),
                    this.createInterfaceTab(fontName), null);
            tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(),
                    this.createSystemTab(), null);

            // Fields are filled while initialized is still false, so the validation and the
            // language listener stay quiet during this phase.
            this.loadSettings();
            this.refreshFields();

            // Selecting the current locale in the combo box at this point does not trigger the
            // locale-change message, because the combo listener returns while initialized is
            // false.
            this.updateLanguage();

            this.initialized = true;
            // changed is cleared again after everything is filled, so the dialog opens with OK
            // disabled and closes without asking to save.
            this.changed = false;

            this.selectTab(selectedTab);
            setLocationRelativeTo(owner);

        } catch (Exception e) {
            Log.logger.error(new StringBuilder(String.valueOf(Messages2.get(strings[123])))
                    .append(e.getMessage()).toString());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Adds a BorderLayout panel to the content pane, which holds the tabbed pane. It must exist
     * before the constructor adds the tabs.
     */
    private JPanel createContentArea() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        getContentPane().add(panel, strings[164]);
        return panel;
    }

    /**
     * The panel receives markChanged as its edit callback. Its trySave is registered as a
     * validator, so it runs inside validateAll before saveSettings writes anything to the session.
     */
    private ControlPanel3 createBindingsTab() {
        final ControlPanel3 cp = new ControlPanel3(this.getHost(), this::markChanged);
        this.validators.add(cp::trySave);
        return cp;
    }

    /**
     * Runs the validators in the order they were registered. It stops at the first one that
     * returns false or null, since Boolean.TRUE.equals rejects both, or that throws; a thrown
     * exception is logged and reported as false.
     */
    public boolean validateAll() {
        int appMode = AppSession.getMode();
        Iterator<Callable<Boolean>> iterator = validators.iterator();

        boolean checkNext = appMode == 0;
        while (!checkNext || iterator.hasNext()) {
            Callable<Boolean> validator = iterator.next();
            try {
                if (!Boolean.TRUE.equals(validator.call())) {
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
            checkNext = true;
        }
        return true;
    }

    /**
     * Builds the general tab: a bordered group with the base, work and download directories plus
     * auto-save, a status area with project information and a color-path chooser, an info row with
     * the profile name, and a titled group with two update checkboxes.
     */
    private JPanel createGeneralTab(String fontName) {
        JPanel panel = new JPanel();

        cp = new JPanel();
        cp.setPreferredSize(new Dimension(503, 90));

        JLabel panelLabel = new JLabel(Messages2.get(strings[12]));

        panelLabel.setOpaque(true);
        panelLabel.setFont(panelLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        panel.setLayout(new MigLayout("", strings[7], strings[73]));

        LabeledBorder labeledBorder = new LabeledBorder(panelLabel, cp, BorderFactory.createEtchedBorder());
        cp.setBorder(labeledBorder);
        panel.add(cp, strings[0]);

        cp.setLayout(new MigLayout("", strings[86], strings[55]));

        JLabel baseDirLabel = new JLabel(Messages2.get(strings[97]));
        baseDirLabel.setToolTipText(Messages2.get(strings[53]));
        cp.add(baseDirLabel, strings[158]);
        baseDirLabel.setFont(new Font(fontName, 2, 11));

        baseDirField = new JTextField();
        cp.add(baseDirField, strings[155]);
        // The base directory is shown only. refreshFields fills it and saveSettings never reads
        // it.
        baseDirField.setEnabled(false);
        baseDirField.setEditable(false);
        String baseDirHint = Messages2.get(strings[98]);
        baseDirField.setToolTipText(baseDirHint);
        baseDirField.setFont(new Font(fontName, 0, 11));
        baseDirField.setColumns(10);

        Border textFieldBorder = baseDirField.getBorder();
        Border paddingBorder = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        baseDirField.setBorder(BorderFactory.createCompoundBorder(textFieldBorder, paddingBorder));

        autoSave = new JCheckBox(Messages2.get(strings[70]));
        autoSave.setEnabled(false);
        cp.add(autoSave, strings[174]);

        // Toggles made by code while updating is set are ignored. A user toggle marks the dialog
        // changed and re-runs validation, which enables or disables the work-directory controls.
        autoSave.addActionListener(e -> {
            if (!updating) {
                changed = true;
                refreshValidity();
            }
        });

        String autoSaveHint = Messages2.get(strings[92]);
        autoSave.setToolTipText(new StringBuilder(strings[87])
                .append(autoSaveHint).append(strings[34]).toString());
        autoSave.setFont(new Font(fontName, 0, 11));

        id = new JTextField();
        id.setToolTipText(Messages2.get(strings[47]));
        id.addKeyListener(new GameDirKeyListener(this));

        cp.add(id, strings[146]);
        id.setEnabled(false);
        id.setFont(new Font(fontName, Font.PLAIN, 11));
        id.setColumns(10);

        id.setBorder(BorderFactory.createCompoundBorder(id.getBorder(),
                BorderFactory.createEmptyBorder(0, 5, 0, 0)));

        chooseDirButton = new JButton("");
        chooseDirButton.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[107], 24));
        cp.add(chooseDirButton, strings[56]);
        // Opens a file chooser at the current work directory. Result 0 is
        // JFileChooser.APPROVE_OPTION. A selection that does not exist is replaced by its parent,
        // so choosing "/data/new" when it does not exist stores "/data". This chooser marks the
        // dialog changed but does not re-run validation.
        chooseDirButton.addActionListener(e -> {
            File defaultPath = new File(id.getText());
            FileChooser dialog = new FileChooser();
            dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dialog.setCurrentDirectory(defaultPath.getAbsoluteFile());
            dialog.setSelectedFile(defaultPath.getAbsoluteFile());
            dialog.setDialogTitle(Messages2.get(strings[40]));
            dialog.setApproveButtonText(Messages2.get(strings[101]));
            int choice = dialog.showOpenDialog(SettingsDialog.this);
            // Returns focus to the settings dialog after the chooser closes.
            requestFocus();
            switch (choice) {
                case 0:
                    if (dialog.getSelectedFile() != null) {
                        File selected;
                        if (dialog.getSelectedFile().exists()) {
                            selected = dialog.getSelectedFile();
                        } else {
                            selected = new File(dialog.getSelectedFile().getParent());
                        }
                        changed = true;
                        id.setText(selected.getAbsolutePath());
                        id.setToolTipText(id.getText());
                    }
                    break;
                default:
                    break;
            }
            dialog.removeAll();
        });
        chooseDirButton.setEnabled(false);

        dir = new JTextField();
        dir.addKeyListener(new DownloadDirKeyListener(this));

        String downloadLabelText = Messages2.get(strings[11]);
        JLabel downloadLabel = new JLabel(downloadLabelText);
        cp.add(downloadLabel, strings[24]);

        downloadLabel.setToolTipText(null);
        downloadLabel.setFont(new Font(fontName, 2, 11));

        cp.add(dir, strings[64]);
        String downloadToolTip = Messages2.get(strings[82]);
        dir.setToolTipText(downloadToolTip);
        dir.setFont(new Font(fontName, 0, 11));
        dir.setColumns(10);

        Border downloadBorder = dir.getBorder();
        Border downloadPadding = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        dir.setBorder(BorderFactory.createCompoundBorder(downloadBorder, downloadPadding));

        JLabel iconEst = new JLabel("");
        iconEst.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
        iconEst.setHorizontalAlignment(SwingConstants.CENTER);
        iconEst.setFont(new Font(fontName, 0, 11));
        cp.add(iconEst, strings[13]);

        JLabel iconDownload = new JLabel("");
        iconDownload.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
        iconDownload.setHorizontalAlignment(SwingConstants.CENTER);
        iconDownload.setFont(new Font(fontName, 0, 11));
        cp.add(iconDownload, strings[177]);

        JLabel iconCfg = new JLabel("");
        iconCfg.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
        iconCfg.setHorizontalAlignment(SwingConstants.CENTER);
        iconCfg.setFont(new Font(fontName, 0, 11));
        cp.add(iconCfg, strings[2]);

        JButton chooseDownloadDirButton = new JButton();
        chooseDownloadDirButton.setIcon(
                IconLoader.loadIconFromDirAndName(strings[166], strings[107], 24));
        chooseDownloadDirButton.setMaximumSize(new Dimension(30, 30));
        // The chooser button is disabled when the session reports the download directory as fixed.
        chooseDownloadDirButton.setEnabled(!session.isDownloadDirFixed());
        cp.add(chooseDownloadDirButton, strings[79]);
        removeButton = new JButton(Messages2.get(strings[57]));
        cp.add(removeButton, strings[30]);
        removeButton.setEnabled(false);

        // Same chooser flow as the work directory. It also sets requireDownloadDir, so from then
        // on an invalid download path blocks OK.
        chooseDownloadDirButton.addActionListener(e -> {
            File defaultPath2 = new File(dir.getText());
            FileChooser dialog2 = new FileChooser();
            dialog2.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dialog2.setCurrentDirectory(defaultPath2.getAbsoluteFile());
            dialog2.setSelectedFile(defaultPath2.getAbsoluteFile());
            dialog2.setDialogTitle(Messages2.get(strings[145]));
            dialog2.setApproveButtonText(Messages2.get(strings[58]));

            int choice2 = dialog2.showOpenDialog(SettingsDialog.this);
            requestFocus();

            switch (choice2) {
                case 0:
                    if (dialog2.getSelectedFile() != null) {
                        File chosen;
                        if (dialog2.getSelectedFile().exists()) {
                            chosen = dialog2.getSelectedFile();
                        } else {
                            chosen = new File(dialog2.getSelectedFile().getParent());
                        }
                        changed = true;
                        requireDownloadDir = true;
                        dir.setText(chosen.getAbsolutePath());
                        dir.setToolTipText(dir.getText());
                    }
                    break;
                default:
                    break;
            }
            dialog2.removeAll();
        });

        JPanel statusAreaPanel = new JPanel();
        statusAreaPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(statusAreaPanel, strings[2]);

        String statusColsSpec = strings[109];
        String statusRowsSpec = strings[94];
        statusAreaPanel.setLayout(new MigLayout("", statusColsSpec, statusRowsSpec));

        JLabel statusGifLabel = new JLabel("");
        statusAreaPanel.add(statusGifLabel, strings[116]);

        statusGifLabel.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[178], 24));
        statusGifLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusGifLabel.setFont(new Font(fontName, 0, 11));

        statusLabel = new JLabel(strings[124]);
        statusAreaPanel.add(statusLabel, strings[8]);

        statusLabel.setFont(new Font(fontName, 1, 11));

        JLabel iconProfile = new JLabel("");
        statusAreaPanel.add(iconProfile, strings[137]);
        iconProfile.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
        iconProfile.setHorizontalAlignment(SwingConstants.CENTER);
        iconProfile.setFont(new Font(fontName, 0, 11));

        infoField = new JTextField("");
        statusAreaPanel.add(infoField, strings[28]);

        infoField.setEnabled(false);
        infoField.setEditable(false);
        infoField.setFont(new Font(fontName, 0, 11));
        infoField.setColumns(10);

        Border infoBorder = infoField.getBorder();
        Border paddingBorder2 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        infoField.setBorder(BorderFactory.createCompoundBorder(infoBorder, paddingBorder2));

        Transforms transforms = Session2.getInstance().getTransforms();
        String label = Messages.format(strings[163], new Object[0]);
        // The color-path chooser starts from the session's color path with the transforms' default
        // path, and Bindings.setEnabled then disables it. loadSettings later overwrites its path
        // with the account's path.
        colorPathChooser = new ColorPathChooserPanel(this, this.session.getColorPath(), transforms.getDefaultPath(),
                label, "", strings[31], true, true, false);

        ColorPathChooserPanel editorField = colorPathChooser;
        statusAreaPanel.add(editorField, strings[143]);
        Bindings.setEnabled(editorField, false);

        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(infoPanel, strings[164]);

        String infoColsSpec = strings[3];
        String infoRowsSpec = strings[117];
        infoPanel.setLayout(new MigLayout("", infoColsSpec, infoRowsSpec));

        position = new JLabel("");
        infoPanel.add(position, strings[22]);

        position.setFont(new Font(fontName, 0, 11));

        JLabel profileNameLabel = new JLabel(Messages2.get(strings[25]));
        infoPanel.add(profileNameLabel, strings[85]);

        profileNameLabel.setFont(new Font(fontName, 0, 11));

        profileNameField = new JTextField();
        infoPanel.add(profileNameField, strings[144]);

        profileNameField.setEditable(false);
        profileNameField.setToolTipText(Messages2.get(strings[83]));
        profileNameField.setFont(new Font(fontName, Font.BOLD, 14));
        profileNameField.setColumns(10);

        JTextField cp2 = new JTextField();
        infoPanel.add(cp2, strings[6]);
        cp2.setEditable(false);
        cp2.setEnabled(false);
        cp2.setColumns(10);

        JPanel gitPanel = new JPanel();
        gitPanel.setBorder(new TitledBorder(
                UIManager.getBorder(strings[29]),
                Messages2.get(strings[23]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null));

        String gitColsSpec = strings[5];
        String gitRowsSpec = strings[156];
        gitPanel.setLayout(new MigLayout(strings[102], gitColsSpec, gitRowsSpec));

        // Both update checkboxes start disabled. loadSettings always unchecks them, and
        // saveSettings passes their state to the host context.
        updatesNotificationEnabled = new JCheckBox(Messages2.get(strings[36]));
        updatesNotificationEnabled.setEnabled(false);

        updatesNotificationEnabled.addActionListener(e -> markChanged());

        gitPanel.add(updatesNotificationEnabled, strings[108]);

        listUpdatesAuto = new JCheckBox(Messages2.get(strings[132]));
        listUpdatesAuto.setEnabled(false);

        listUpdatesAuto.addActionListener(e -> markChanged());

        listUpdatesAuto.setSelected(false);
        gitPanel.add(listUpdatesAuto, strings[71]);

        panel.add(gitPanel, strings[170]);

        return panel;
    }

    /**
     * Builds the sharing tab, with a cache-directory group containing the auto-remove option and
     * the display name, and a data-directory group that can also show a link UUID.
     */
    private Component createSharingTab(String fontName) {
        JPanel tab = new JPanel();

        String layoutCols = strings[33];
        String layoutRows = strings[4];

        tab.setLayout(new MigLayout("", layoutCols, layoutRows));

        JPanel cachePanel = new JPanel();
        cachePanel.setPreferredSize(new Dimension(503, 90));
        cachePanel.setBounds(3, 339, 581, 119);

        JLabel cacheBorderLabel = new JLabel(Messages2.get(strings[93]));
        cacheBorderLabel.setOpaque(true);
        cacheBorderLabel.setFont(cacheBorderLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        cachePanel.setBorder(new LabeledBorder(cacheBorderLabel, cachePanel, BorderFactory.createEtchedBorder()));

        tab.add(cachePanel, strings[164]);

        cachePanel.setLayout(new MigLayout(strings[60], strings[133], strings[89]));

        cacheTextLabel = new JLabel(Messages2.get(strings[118]));
        cacheTextLabel.setToolTipText(null);
        cacheTextLabel.setFont(new Font(fontName, 2, 11));
        cachePanel.add(cacheTextLabel, strings[114]);

        cacheDirStatusLabel = new JLabel("");
        cacheDirStatusLabel.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
        cacheDirStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cacheDirStatusLabel.setFont(new Font(fontName, 0, 11));
        cachePanel.add(cacheDirStatusLabel, strings[179]);

        cacheDirField = new JTextField();
        cacheDirField.addKeyListener(new CacheDirKeyListener(this));
        cacheDirField.setFont(new Font(fontName, 0, 11));
        cacheDirField.setColumns(10);

        // Copies the download field's border, so createGeneralTab must already have created dir or
        // this line throws.
        Border sourceBorder = dir.getBorder();
        Border editorBorder = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        cacheDirField.setBorder(BorderFactory.createCompoundBorder(sourceBorder, editorBorder));
        cachePanel.add(cacheDirField, strings[129]);

        JButton cacheButton = new JButton("");
        cachePanel.add(cacheButton, strings[16]);

        cacheButton.setMaximumSize(new Dimension(30, 30));
        cacheButton.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[43], 24));
        // The cache chooser button is disabled when the session reports the cache directory as
        // fixed.
        cacheButton.setEnabled(!session.isCacheDirFixed());
        // Closes the host's popups first. On approval it stores the chosen path, or its parent
        // when the path does not exist, sets requireCacheDir and re-validates right away, so an
        // unusable choice disables OK at once.
        cacheButton.addActionListener(e -> {
            host.getContext().closePopups();

            File cacheFile = new File(cacheDirField.getText());

            FileChooser dialog = new FileChooser();
            dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dialog.setCurrentDirectory(cacheFile.getAbsoluteFile());
            dialog.setSelectedFile(cacheFile.getAbsoluteFile());
            dialog.setDialogTitle(Messages2.get(strings[17]));
            dialog.setApproveButtonText(Messages2.get(strings[138]));

            int choice = dialog.showOpenDialog(SettingsDialog.this);
            requestFocus();

            switch (choice) {
                case 0:
                    if (dialog.getSelectedFile() != null) {
                        File result;
                        if (dialog.getSelectedFile().exists()) {
                            result = dialog.getSelectedFile();
                        } else {
                            result = new File(dialog.getSelectedFile().getParent());
                        }
                        cacheDirField.setText(result.getAbsolutePath());
                        changed = true;
                        requireCacheDir = true;
                        refreshValidity();
                    }
                    break;
                default:
                    break;
            }
            dialog.removeAll();
        });

        JPanel namePanel = new JPanel();
        cachePanel.add(namePanel, strings[35]);

        namePanel.setLayout(new MigLayout(strings[102], strings[127], strings[1]));

        // Always disabled, but loadSettings and refreshFields set its state from the session and
        // saveSettings writes that state back.
        this.autoRemove = new JCheckBox(Messages2.get(strings[162]));
        autoRemove.setEnabled(false);
        namePanel.add(autoRemove, strings[67]);

        gcLabel = new JLabel(Messages2.get(strings[72]));
        namePanel.add(gcLabel, strings[142]);

        // Display-name field. refreshFields disables it when the session marks the display name
        // fixed, and saveSettings writes it back only when it is not fixed.
        gc = new JTextField();
        gc.addKeyListener(new KeyDirKeyListener(this));
        namePanel.add(gc, strings[172]);
        gc.setColumns(10);

        JPanel dataPanel = new JPanel();
        dataPanel.setPreferredSize(new Dimension(503, 90));
        dataPanel.setBounds(3, 339, 581, 119);
        JLabel dataBorderLabel = new JLabel(Messages2.get(strings[91]));
        dataBorderLabel.setOpaque(true);
        dataBorderLabel.setFont(dataBorderLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        dataPanel.setBorder(new LabeledBorder(dataBorderLabel, dataPanel, BorderFactory.createEtchedBorder()));
        tab.add(dataPanel, strings[2]);
        dataPanel.setLayout(new MigLayout(strings[102], strings[140], strings[48]));

        dataDirectoryLabel = new JLabel(Messages2.get(strings[168]));
        dataDirectoryLabel.setToolTipText(null);
        dataDirectoryLabel.setFont(new Font(fontName, 2, 11));
        dataPanel.add(dataDirectoryLabel, strings[104]);

        dataDirMsgLabel = new JLabel("");
        dataDirMsgLabel.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[152], 14));
        dataDirMsgLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dataDirMsgLabel.setFont(new Font(fontName, 0, 11));
        dataPanel.add(dataDirMsgLabel, strings[46]);

        dataDirField = new JTextField();
        dataDirField.addKeyListener(new DataDirKeyListener(this));
        dataDirField.setFont(new Font(fontName, 0, 11));
        dataDirField.setColumns(10);
        dataDirField.setBorder(BorderFactory.createCompoundBorder(dir.getBorder(),
                BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        dataPanel.add(dataDirField, strings[6]);

        JButton dataDirButton = new JButton("");
        dataPanel.add(dataDirButton, strings[105]);
        dataDirButton.setMaximumSize(new Dimension(30, 30));
        dataDirButton.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[107], 24));
        dataDirButton.setEnabled(!session.isDataDirFixed());

        Controller.getInstance();
        // The UUID row is added only when the validation watcher has a link, so uuidField stays
        // null otherwise.
        if (Controller.getValidationWatcher().getLink() != null) {
            dataPanel.add(new JLabel(Messages2.get(strings[10])), strings[45]);
            uuidField = new JTextField();
            uuidField.setEditable(false);
            uuidField.setText(Controller.getValidationWatcher().getLink().getUuid().toString());
            dataPanel.add(uuidField, strings[74]);
            uuidField.setColumns(10);
        }

        // Same flow as the cache chooser, except that this FileChooser is created with the current
        // folder and the action sets requireDataDir.
        dataDirButton.addActionListener(e -> {
            host.getContext().closePopups();

            File currentFolder = new File(dataDirField.getText());
            FileChooser dialog2 = new FileChooser(currentFolder.getAbsoluteFile());
            dialog2.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            dialog2.setCurrentDirectory(currentFolder.getAbsoluteFile());
            dialog2.setSelectedFile(currentFolder.getAbsoluteFile());
            dialog2.setDialogTitle(Messages2.get(strings[141]));
            dialog2.setApproveButtonText(Messages2.get(strings[37]));
            int choice = dialog2.showOpenDialog(SettingsDialog.this);
            requestFocus();
            switch (choice) {
                case 0:
                    if (dialog2.getSelectedFile() != null) {
                        File selectedFile;
                        if (dialog2.getSelectedFile().exists()) {
                            selectedFile = dialog2.getSelectedFile();
                        } else {
                            selectedFile = new File(dialog2.getSelectedFile().getParent());
                        }
                        dataDirField.setText(selectedFile.getAbsolutePath());
                        changed = true;
                        requireDataDir = true;
                        refreshValidity();
                    }
                    break;
                default:
                    break;
            }
            dialog2.removeAll();
        });

        return tab;
    }

    /**
     * Builds the Cancel and OK buttons and adds the bar to the content pane. OK calls close(true),
     * and Cancel goes through requestClose. OK becomes the root pane's default button, so Enter
     * saves.
     */
    private JButton createButtonBar(String fontName) {

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setBounds(0, 513, 589, 37);

        JButton okButton = new JButton(Messages2.get(strings[149]));
        okButton.setIcon(IconLoader.loadIconFromDirAndName(strings[112], strings[21], 24));
        okButton.setFont(new Font(fontName, Font.BOLD, 11));
        okButton.addActionListener(e -> close(true));
        JButton cancelButton = new JButton(Messages2.get(strings[26]));
        cancelButton.addActionListener(e -> requestClose());
        buttonPanel.setLayout(new MigLayout("", strings[65], strings[134]));

        cancelButton.setIcon(IconLoader.loadIconFromDirAndName(strings[166], strings[51], 24));
        cancelButton.setActionCommand(strings[126]);
        buttonPanel.add(cancelButton, strings[164]);

        okButton.setActionCommand(strings[9]);
        buttonPanel.add(okButton, strings[151]);
        getRootPane().setDefaultButton(okButton);

        getContentPane().add(buttonPanel, strings[62]);
        return okButton;
    }

    /**
     * Builds the system tab. Every component here is a local variable, so loadSettings,
     * saveSettings and refreshFields can neither read nor fill them. The text fields start empty
     * and disabled, and a SystemStatusPanel is added last.
     */
    private JPanel createSystemTab() {

        JPanel systemPanel = new JPanel();
        systemPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[161]),
                Messages2.get(strings[111]), TitledBorder.LEADING, TitledBorder.TOP,
                null));
        systemPanel.setLayout(new LayoutBuilder().withColumns(strings[157]).withRows(strings[19]).build());

        String buttonText = Messages2.get(strings[42]);
        JRadioButton extProgOpt3Button = new JRadioButton(buttonText);
        extProgOpt3Button.setSelected(true);
        systemPanel.add(extProgOpt3Button, strings[20]);
        String radioButtonText = Messages2.get(strings[103]);
        JRadioButton extProgOpt2Button = new JRadioButton(radioButtonText);
        extProgOpt2Button.setEnabled(false);
        systemPanel.add(extProgOpt2Button, strings[176]);
        String labelText = Messages2.get(strings[119]);
        JLabel extProgLabel = new JLabel(labelText);
        systemPanel.add(extProgLabel, strings[69]);

        systemPanel.add(new JLabel(strings[95]), strings[173]);
        JTextField releaseTextfield = new JTextField();
        releaseTextfield.setEnabled(false);
        releaseTextfield.setText("");
        releaseTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
        releaseTextfield.setColumns(10);
        systemPanel.add(releaseTextfield, strings[125]);

        systemPanel.add(new JLabel(strings[49]), strings[121]);
        JTextField downloadTextfield = new JTextField();
        downloadTextfield.setEnabled(false);
        downloadTextfield.setText("");
        downloadTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
        downloadTextfield.setColumns(10);
        systemPanel.add(downloadTextfield, strings[52]);

        systemPanel.add(new JLabel(strings[159]), strings[14]);
        JTextField processTextfield = new JTextField();
        processTextfield.setEnabled(false);
        processTextfield.setText("");
        processTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
        processTextfield.setColumns(10);
        systemPanel.add(processTextfield, strings[80]);

        JCheckBox extSaveEnabledCheck = new JCheckBox(Messages2.get(strings[175]));
        extSaveEnabledCheck.setEnabled(false);
        systemPanel.add(extSaveEnabledCheck, strings[154]);

        systemPanel.add(new SystemStatusPanel(), strings[165]);

        return systemPanel;
    }

    /**
     * Builds the interface tab: language combo box, theme list, tooltip and profile-clearing
     * options, and the three view-mode radio buttons. It also creates the shared theme selection
     * listener.
     */
    private Component createInterfaceTab(String fontName) {

        JPanel panel = new JPanel();

        this.themeSelectionListener = e -> {
            int appMode = AppSession.getModeValue();
            // Events fired while the selection is still adjusting, such as during a mouse drag,
            // are ignored. Only the final selection is handled.
            if (e.getValueIsAdjusting()) {
                return;
            }

            if (!updating) {
                changed = true;
            }

            // A new theme index is recorded and applied later through invokeLater, after the
            // selection event has finished. For example, going from index 2 to 5 sets
            // lastUpdatedListIndex to 5 and schedules refreshLookAndFeel, while selecting 5 again
            // returns at once.
            if (langsList.getSelectedIndex() != -1) {
                if (lastUpdatedListIndex == langsList.getSelectedIndex()) {
                    return;
                }
                markChanged();
                lastUpdatedListIndex = langsList.getSelectedIndex();
                SwingUtilities.invokeLater(SettingsDialog.this::refreshLookAndFeel);
                if (appMode != 0) {
                    return;
                }
            }
            // A cleared selection, as selectMatchingItem can cause, is put back to the last
            // applied theme.
            langsList.setSelectedIndex(lastUpdatedListIndex);
        };
        panel.setLayout(new MigLayout("", strings[113], strings[169]));

        interfacePanel = new JPanel();
        panel.add(interfacePanel, strings[135]);
        interfacePanel.setLayout(new MigLayout("", strings[96], strings[99]));

        int appMode = AppSession.getModeValue();

        JLabel languageLabel = new JLabel(Messages2.get(strings[61]));
        interfacePanel.add(languageLabel, strings[27]);

        lang = new LabeledComboBox();
        interfacePanel.add(lang, strings[106]);

        // Ignored until the dialog is fully built. After that, the new locale is applied to
        // Messages2 and LocaleManager at once, before OK. The language itself is persisted only by
        // close, which compares index with savedLanguage.
        lang.addActionListener(e -> {
            if (!initialized) {
                return;
            }

            String code = lang.getSelectedCode();
            index = code;

            Locale locale2 = new Locale(code);
            Messages2.setLocale(locale2);
            LocaleManager.applyLocale(locale2);

            // Tell user
            String msg = Messages2.get(strings[160]);
            String title = Messages2.get(strings[50]);
            JOptionPane.showMessageDialog(SettingsDialog.this, msg, title, JOptionPane.INFORMATION_MESSAGE);

            // Apply changes
            markChanged();
            updateLanguage();
        });
        JLabel themeListLabel = new JLabel(Messages2.get(strings[44]));
        interfacePanel.add(themeListLabel, strings[81]);

        langsList = new JList<>(ThemeManager.themeTitles);
        interfacePanel.add(langsList, strings[171]);

        langsList.setFont(new Font(fontName, Font.PLAIN, 12));
        langsList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        // The first entry is selected before the listener is attached, so this initial selection
        // does not mark the dialog changed or apply a theme.
        langsList.setSelectedIndex(0);
        langsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        langsList.addListSelectionListener(themeSelectionListener);

        askClearProfile = new JCheckBox(Messages2.get(strings[32]));
        askClearProfile.setEnabled(false);
        interfacePanel.add(askClearProfile, strings[120]);

        askClearProfile.setSelected(true);

        JCheckBox showTooltipsCheck = new JCheckBox(Messages2.get(strings[39]));
        interfacePanel.add(showTooltipsCheck, strings[167]);

        // Tooltips are switched on or off immediately, for the whole application, through the
        // shared ToolTipManager.
        showTooltipsCheck.addActionListener(e -> {
            markChanged();
            ToolTipManager.sharedInstance().setEnabled(showTooltipsCheck.isSelected());
        });
        showTooltipsCheck.setSelected(true);

        themeLabel = new JLabel(Messages2.get(strings[66]));
        interfacePanel.add(themeLabel, strings[130]);

        // The button group keeps exactly one view-mode radio selected.
        ButtonGroup themeBtnGroup = new ButtonGroup();

        modeCompactMode = new JRadioButton(Messages2.get(strings[115]));
        interfacePanel.add(modeCompactMode, strings[90]);

        modeNormalRadio = new JRadioButton(Messages2.get(strings[59]));
        interfacePanel.add(modeNormalRadio, strings[78]);

        modeExpert = new JRadioButton(Messages2.get(strings[75]));
        interfacePanel.add(modeExpert, strings[122]);

        themeBtnGroup.add(this.modeCompactMode);
        themeBtnGroup.add(this.modeNormalRadio);
        themeBtnGroup.add(this.modeExpert);
        this.modeCompactMode.addActionListener(this::onModeChanged);
        this.modeNormalRadio.addActionListener(this::onModeChanged);
        this.modeExpert.addActionListener(this::onModeChanged);

        // View mode 16 selects the compact radio, 48 the expert radio, and any other value the
        // normal radio. setSelected fires no action event, so none of these calls reaches
        // onModeChanged.
        if (host.getViewMode() == 16) {
            this.modeCompactMode.setSelected(true);
            if (appMode != 0) {
                return panel;
            }
        }

        if (host.getViewMode() == 48) {
            this.modeExpert.setSelected(true);
            if (appMode != 0) {
                return panel;
            }
        }

        this.modeNormalRadio.setSelected(true);
        return panel;
    }

    /**
     * Applies the view mode chosen with the mode radio buttons.
     *
     * @param eva the radio button event
     */
    public void onModeChanged(ActionEvent eva) {
        int appMode = AppSession.getMode();
        modeSwitch:
        {
            if (this.modeExpert.isSelected()) {
                if (host.getViewMode() == 48) {
                    return;
                }
                host.setViewMode(48);
                if (appMode == 0) {
                    break modeSwitch;
                }
            }
            if (this.modeCompactMode.isSelected()) {
                if (host.getViewMode() == 16) {
                    return;
                }
                host.setViewMode(16);
                if (appMode == 0) {
                    break modeSwitch;
                }
            }
            if (host.getViewMode() == 32) {
                return;
            }
            host.setViewMode(32);
        }
        Session.setViewMode(host.getViewMode());
        host.rebuildLayout();
        host.refreshView();
        String currentTheme = ThemeManager.resolveTheme();
        // The theme at themeNames[8] is checked before the resolved current theme is checked
        // again. refreshLookAndFeel uses the same order before it installs a new theme.
        ThemeManager.checkTheme(ThemeManager.themeNames[8]);
        ThemeManager.checkTheme(currentTheme);
        host.applyLookAndFeel();
        SwingUtilities.updateComponentTreeUI(host.getFrame());
        markChanged();
    }

    @Override
    public void dispose() {
        host.getContext().onDialogHidden(this);
        super.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        int appMode = AppSession.getMode();
        if (visible) {
            host.getContext().onDialogShown(this);
            if (appMode != 0) {
                host.getContext().onDialogHidden(this);
            }
        } else {
            host.getContext().onDialogHidden(this);
        }
        super.setVisible(visible);
    }

    /**
     * Marks the dialog edited and enables OK directly, without checking the paths. The next
     * refreshValidity can disable OK again. Calls made while updating is set are ignored.
     */
    public void markChanged() {
        if (updating) {
            return;
        }
        changed = true;
        if (okButton != null) {
            okButton.setEnabled(true);
        }
    }

    /**
     * Loads the current settings into the dialog fields.
     */
    public void loadSettings() {

        this.updating = true;
        try {
            Transforms v_transforms = Session2.getInstance().getTransforms();

            this.changed = false;

            this.requireCacheDir = false;
            this.requireDownloadDir = false;
            this.okButton.setEnabled(false);

            // savedLanguage is read from Session only once, so later reloads keep the language
            // recorded by the last save.
            if (this.savedLanguage.isEmpty())
                this.savedLanguage = Session.getLanguage();

            this.index = this.savedLanguage;
            this.id.setText(this.session.getWorkDir(v_transforms));
            this.id.setToolTipText(this.id.getText());

            this.autoSave.setSelected(this.session.isAutoSave());
            this.dir.setText(this.session.getDownloadDir(v_transforms).toString());
            this.dir.setToolTipText(this.dir.getText());

            Account account = AppContext3.getAccount();
            this.colorPathChooser.setPath(account.getPath().toString());

            // An empty display name falls back to the profile name.
            String gcToDisplay = this.session.getDisplayName();
            if (gcToDisplay.equals(""))
                gcToDisplay = this.session.getProfileName();
            this.gc.setText(gcToDisplay);
            this.updatesNotificationEnabled.setSelected(false);
            this.listUpdatesAuto.setSelected(false);

        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }

        this.refreshFields();

    }

    /**
     * Writes the field values into the session and returns whether everything succeeded. Nothing
     * is written if any validator fails. Problems found while creating directories or with a
     * missing data directory are collected in finalMessage.
     */
    private boolean saveSettings() {
        int appMode = AppSession.getModeValue();
        if (!validateAll()) {
            return false;
        }

        String errMsgPrefix = Messages.format(strings[110], new Object[0]);
        String finalMessage = "";

        File locSettingsPath = new File(this.id.getText());
        if (!locSettingsPath.exists()) {
            try {
                locSettingsPath.mkdirs();
            } catch (Exception e) {
                finalMessage += "\n" + errMsgPrefix + locSettingsPath.getAbsolutePath();
                Log.logger.error(finalMessage);
            }
        }

        File docLibDirPath = new File(this.dir.getText());
        if (!docLibDirPath.exists()) {
            try {
                docLibDirPath.mkdirs();
            } catch (Exception e) {
                finalMessage += "\n" + errMsgPrefix + docLibDirPath.getAbsolutePath();
                Log.logger.error(finalMessage);
            }
        }

        if (!docLibDirPath.exists()) {
            try {
                docLibDirPath.mkdirs();
            } catch (Exception e) {
                finalMessage += "\n" + errMsgPrefix + docLibDirPath.getAbsolutePath();
                Log.logger.error(finalMessage);
            }
        }

        this.session.setWorkDir(this.id.getText());
        this.session.setAutoSave(String.valueOf(this.autoSave.isSelected()));

        // The download directory is written only when the session does not mark it fixed.
        if (!this.session.isDownloadDirFixed()) {
            this.session.setDownloadDir(this.dir.getText());
        }

        // The cache path is compared with the current one ignoring case, so "C:\Cache" against
        // "c:\cache" counts as unchanged and nothing is written. A different path that does not
        // exist is created first and then stored.
        cacheUpdate:
        if (!this.cacheDirField.getText().equalsIgnoreCase(this.session.getCacheDir().toString())) {
            File cacheDirectory = new File(this.cacheDirField.getText());
            if (!cacheDirectory.exists()) {
                try {
                    cacheDirectory.mkdirs();
                    this.session.setCacheDir(this.cacheDirField.getText());
                    break cacheUpdate;
                } catch (Exception e) {
                    finalMessage += "\n" + errMsgPrefix + "\n" + cacheDirectory.getAbsolutePath();
                    Log.logger.error(finalMessage);
                    if (appMode != 0) {
                        break cacheUpdate;
                    }
                }
            }
            this.session.setCacheDir(this.cacheDirField.getText());
        }

        this.session.setAutoRemove(String.valueOf(this.autoRemove.isSelected()));
        if (!session.isDisplayNameFixed()) {
            this.session.setDisplayName(this.gc.getText());
        }

        // A changed data directory is not created when it is missing. Instead an error line is
        // added to finalMessage. When the mode value is 0, the path is stored anyway.
        dataUpdate:
        if (!this.dataDirField.getText().equalsIgnoreCase(this.session.getDataDir().toString())) {
            File activesDir = new File(this.dataDirField.getText());
            if (!activesDir.exists()) {
                finalMessage += "\n" + Messages.format(strings[68], new Object[0]) + "\n"
                        + activesDir.getAbsolutePath();
                Log.logger.error(finalMessage);
                if (appMode != 0) {
                    break dataUpdate;
                }
            }
            this.session.setDataDir(this.dataDirField.getText());
        }

        AppContext4 appContext = this.getHost().getContext();
        appContext.setUpdateNotifications(this.updatesNotificationEnabled.isSelected());
        appContext.setAutoListUpdates(this.listUpdatesAuto.isSelected());

        // Refreshes savedLanguage from Session before close compares it with the chosen index.
        this.savedLanguage = Session.getLanguage();
        // A false result still leaves the written values in the session object, but close then
        // returns before session.save() is called.
        if (finalMessage.isEmpty())
            return true;

        JOptionPane.showMessageDialog(this, finalMessage, strings[84], JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /**
     * Closes the dialog.
     *
     * @param save whether the changes are saved first
     */
    private void close(boolean save) {
        int appMode = AppSession.getMode();
        if (save) {
            if (!this.saveSettings()) {
                this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                return;
            }

            // The language is written only when the choice differs from the one recorded during
            // saveSettings.
            if (!this.index.equals(this.savedLanguage))
                Session.setLanguage(this.index);

            if (selectedTheme != null)
                this.session.setTheme(selectedTheme);

            AppContext.saveState(SpeedSettings.current());
            AppContext.saveLevel((int) SpeedSettings.level());
            AppContext.savePosition(RotationSettings.getForwardLimit());
            AppContext.saveSize(host.layoutWidth);
            AppContext.saveExtent(host.layoutHeight);
            AppContext.saveState(host.layoutState);
            AppContext.savePosition(host.layoutX);
            AppContext.saveSize(host.layoutY);

            Transforms vTransforms = Session2.getInstance().getTransforms();

            File osProfPath = this.session.getDataDir().toFile();
            Controller controller = Controller.getInstance();
            // The watcher field is reset each time, so a missing Controller instance means no
            // watcher update.
            validationWatcher = null;

            if (controller != null) {
                validationWatcher = Controller.getValidationWatcher();
            }
            if (validationWatcher != null)
                validationWatcher.updateWatch(ValidationWatcher.pathPrefix, osProfPath);

            this.session.save();
            this.session.apply(vTransforms);
            if (appMode != 0) {
                this.host.reloadConfiguration();
                this.loadSettings();
            }
        } else {
            this.host.reloadConfiguration();
            this.loadSettings();
        }

        this.changed = false;
        this.dispose();
    }

    /**
     * Request closure
     */
    final void requestClose() {

        int appMode = AppSession.getMode();
        int operation = JOptionPane.NO_OPTION;
        if (this.changed)
            operation = JOptionPane.showConfirmDialog(this, Messages2.get(strings[150]),
                    Messages2.get(strings[136]), JOptionPane.YES_NO_CANCEL_OPTION);
        switch (operation) {
            case JOptionPane.YES_OPTION:
                break;
            case JOptionPane.NO_OPTION:
                // Close without saving
                this.close(false);
                return;
            case JOptionPane.CANCEL_OPTION:
                this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                if (appMode != 0) {
                    break;
                }
                return;
            default:
                return;
        }
        // Close and save modifications
        this.close(true);
        if (appMode == 0) {
            return;
        }
        this.close(false);
    }

    /**
     * Effective theme setting method
     */
    public void refreshLookAndFeel() {
        int appMode = AppSession.getMode();
        try {
            ThemeManager.checkTheme(ThemeManager.themeNames[8]);
            ThemeManager.installThemeByIndex(lastUpdatedListIndex);
            this.selectedTheme = ThemeManager.resolveTheme();

            this.host.rebuildLayout();
            this.host.refreshView();

            this.host.applyLookAndFeel();
            SwingUtilities.updateComponentTreeUI(this.host.getFrame());
            Window[] windows = Window.getWindows();
            int length = windows.length;
            int windowIndex = 0;
            boolean checkBound = appMode == 0;
            while (!checkBound || windowIndex < length) {
                Window w = windows[windowIndex];
                if (w.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(w);
                }
                windowIndex++;
                checkBound = true;
            }
            this.pack();
            this.markChanged();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Scrolls the list so that its lead selection is visible.
     *
     * @param menu the list to scroll
     */
    public void scrollListToLead(JList<?> menu) {
        int selected = menu.getLeadSelectionIndex();
        Rectangle bounds = menu.getCellBounds(selected, selected);
        if (bounds != null) {
            menu.scrollRectToVisible(bounds);
        }
    }

    @Override
    public void onDataChanged(Triple obj) {
        changed = true;
        refreshValidity();
    }

    /**
     * Copies the session values into the fields and disables fields the session marks fixed. It
     * ends a loadSettings batch by clearing updating and re-validating. During construction that
     * validation is still inert because initialized is false.
     */
    private void refreshFields() {

        this.setTitle(Messages2.get(strings[15]));
        this.position.setText(Messages2.get(strings[100]));

        Transforms transforms = Session2.getInstance().getTransforms();
        this.profileNameField.setText(this.session.getProfileName());
        this.baseDirField.setText(this.session.getBaseDir(transforms, false).toString());

        this.id.setText(this.session.getWorkDir(transforms));
        this.autoSave.setSelected(this.session.isAutoSave());

        this.dir.setText(this.session.getDownloadDir(transforms).toString());
        this.dir.setEnabled(!this.session.isDownloadDirFixed());

        this.cacheDirField.setText(this.session.getCacheDir().toString());
        this.cacheDirField.setEnabled(!this.session.isCacheDirFixed());
        this.cacheDirField.setToolTipText(this.cacheDirField.getText());

        this.autoRemove.setSelected(this.session.isAutoRemove());
        this.gc.setText(this.session.getDisplayName());
        this.gc.setEnabled(!this.session.isDisplayNameFixed());

        this.dataDirField.setText(this.session.getDataDir().toString());
        this.dataDirField.setEnabled(!this.session.isDataDirFixed());
        this.dataDirField.setToolTipText(this.dataDirField.getText());

        this.updating = false;
        this.refreshValidity();

    }

    /**
     * Selects the current locale's language in the combo box. An empty language code falls back to
     * strings[38]. While updating is set, refreshValidity skips the path checks and markChanged
     * ignores the selection.
     */
    private void updateLanguage() {
        this.updating = true;

        Locale locale = Messages2.getLocale();
        String code = locale.getLanguage();
        if (code.equals(""))
            code = strings[38];
        this.lang.selectItem(code);

        this.refreshValidity();

        this.updating = false;
    }

    /**
     * Display the settings Dialog
     */

    public void showDialog() {
        setVisible(true);
        toFront();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent arg0) {
        return true;
    }
}
