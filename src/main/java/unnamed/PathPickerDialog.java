/*
 * A modal Swing dialog that lets the user browse the shared table owned by a Controller, pick a
 * table row height and, when a PluginInfo is supplied, confirm the current selection. The
 * constructor builds the layout and then calls showDialog, which restores the stored path and
 * row-height choice from the Session and shows the dialog. Because the dialog is
 * application-modal, setVisible blocks until it closes. Releasing the mouse on the table refreshes
 * the selected-entry panel. The OK, Cancel and Close buttons and Escape write the row-height mode
 * back to the Session before disposing. Callers then read isConfirmed and getEntryInfo.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Listens to the controller's table for mouse releases so the info panel follows the selection,
 * and registers itself as a KeyHandler for as long as it is shown.
 */
public class PathPickerDialog extends JDialog implements MouseListener, KeyHandler
{
    /**
     * Bound to Escape in initDialog, so Escape closes the dialog the same way as the Cancel or
     * Close button, including saving the mode.
     */
    ActionListener escapeAction = (ActionEvent e) -> {
        cancel();
    };
    private static final long serialVersionUID = 1L;

    private final Controller context;
    private final ResourceLocator config;
    /**
     * Session that supplies the initial path and row-height mode and receives the chosen mode in
     * accept and cancel.
     */
    private final Session settings;
    private JLabel iconLabel;
    private JLabel titleLabel;
    private JLabel pathLabel;
    private JRadioButton compactRadio;
    private JRadioButton mediumRadio;
    private JRadioButton largeRadio;
    /**
     * Root path recorded by refreshEntry, which sets it once while CollectionUtil.isEmptyPath
     * reports it empty; updatePathFromField skips reloading when the typed path equals it.
     */
    private @NonNull Path currentPath = FileUtil.EMPTY_PATH;

    protected AppContext projectInfo = null;
    /**
     * Entry selected in the table at the last refreshEntry call, or null when nothing was
     * selected.
     */
    private IconProvider entryInfo = null;
    /**
     * Reset to false in showDialog and cancel. Set true by accept and also by refreshEntry
     * whenever a selected entry is found, so a table click alone can make it true.
     */
    private boolean confirmed = false;
    private FilterPanel3 statusPanel = null;
    private JPanel tablePanel = null;
    private final ButtonGroup rowHeightGroup = new ButtonGroup();
    private JTextField pathField;
    private static final String iconBase;
    /**
     * When non-null, the action panel offers Cancel plus OK instead of a single Close button; see
     * hasExtra.
     */
    private @Nullable PluginInfo extra;
    /**
     * Indexed table of layout constraints, resource names and keys used throughout the class;
     * slots not set by the static block hold empty strings.
     */
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[67];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        char step = 10;
        int pos = -1;
        // Prefilling every slot means no lookup ever returns null. When the source has length
        // zero, the loop is skipped and the table and iconBase are assigned at once.
        java.util.Arrays.fill(decoded, "");
        if (sourceLength == 0) {
            strings = decoded;
            iconBase = strings[32];
        } else
        label: while (true) {
            int key = 102;
            pos++;
            // Each entry is read as a chunk of step characters. After it is stored, the next
            // character of the source gives the length of the following chunk.
            String chunk = source.substring(pos, pos + step);
            int state = -1;
            while (true) {
                int switchState = state;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int idx = 0;
                int keyCopy = key;
                int looping;
                if (limit <= 1) {
                    looping = 0;
                } else {
                    looping = 1;
                }
                while (true) {
                    if (looping != 0) {
                        if (limit <= idx) {
                            String value = new String(chars).intern();
                            switch (switchState) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        break;
                                    }
                                    strings = decoded;
                                    iconBase = strings[32];
                                    break label;
                                default:
                                    decoded[index++] = value;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        continue label;
                                    }
                                    source = "";
                                    sourceLength = source.length();
                                    step = 12;
                                    pos = -1;
                                    break;
                            }
                            key = 67;
                            pos++;
                            chunk = source.substring(pos, pos + step);
                            state = 0;
                            break;
                        }
                        looping = 0;
                        continue;
                    }
                    int charKey = keyCopy;
                    int charPos = idx;
                    while (true) {
                        char ch = chars[charPos];
                        int mask;
                        // The mask depends on the character's position modulo 7 and is combined
                        // with the current key before being applied to the character.
                        switch (idx % 7) {
                            case 0:
                                mask = 82;
                                break;
                            case 1:
                                mask = 87;
                                break;
                            case 2:
                                mask = 123;
                                break;
                            case 3:
                                mask = 36;
                                break;
                            case 4:
                                mask = 56;
                                break;
                            case 5:
                                mask = 29;
                                break;
                            default:
                                mask = 53;
                                break;
                        }
                        chars[charPos] = (char) (ch ^ (charKey ^ mask));
                        idx++;
                        if (keyCopy != 0) {
                            looping = 1;
                            break;
                        }
                        charKey = keyCopy;
                        charPos = keyCopy;
                    }
                }
            }
        }
        // These fixed names overwrite slots after the table is built. The pairs 54/63 and 40/58
        // hold equal values, so the names getSelectedMode writes match the names restoreRadio
        // compares against.
        strings[54] = "compact";
        strings[63] = "compact";
        strings[40] = "large";
        strings[58] = "large";
        strings[9] = "medium";
        strings[8] = "Compact";
        strings[47] = "Medium";
        strings[18] = "Large";
        strings[14] = "OK";
        strings[16] = "Cancel";
        strings[3] = "Close";
    }

    /**
     * Create the dialog.
     */
    public PathPickerDialog(final @Nullable Window window, final @NonNull Controller comp,
          final @NonNull Session s, final @NonNull ResourceLocator props,
           @Nullable PluginInfo item)
    {
        // APPLICATION_MODAL makes setVisible in showDialog block, so this constructor returns only
        // after the dialog has been closed.
        super(window, ModalityType.APPLICATION_MODAL);
        config = Objects.requireNonNull(props);
        context = Objects.requireNonNull(comp);
        settings = Objects.requireNonNull(s);
        extra = item;
        // All components are built and the dialog is shown from inside initDialog, so fields read
        // later by the accessors are set by the time the constructor returns.
        initDialog(comp);
    }

    private void initDialog(@NonNull Controller comp) {
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setIconImage(Toolkit.getDefaultToolkit()
                        .getImage(PathPickerDialog.class.getResource(strings[43])));
                this.setTitle(Messages2.getString(strings[46]));
                DialogWindowListener eventListener2 = new DialogWindowListener(this);
                this.addWindowListener(eventListener2);
                KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape fires no matter
                // which child component has focus.
                this.rootPane.registerKeyboardAction(escapeAction,
                        keyStroke, 2);

            projectInfo = comp.getProject();

            try
            {
                // Any exception while building or showing the layout is caught below and logged
                // with its message only, leaving a partly built dialog.
                setBounds(100, 100, 700, 600);
                getContentPane().setLayout(new MigLayout(strings[10], strings[62], strings[57]));
                getContentPane().add(createPathPanel(), strings[41]);
                getContentPane().add(createContentPanel(), strings[44]);

                if (context.getTable() != null)
                {
                    // This listener is only attached when the table exists. initTable further down
                    // dereferences the table without such a check.
                    context.getTable().addMouseListener(this);
                }

                showDialog();
            }
            catch (Exception ex)
            {
                Log.logger.error(strings[52], ex.getMessage());
            }
    }

    private JPanel createPathPanel()
    {
        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new MigLayout(strings[10], strings[66], strings[38]));
        pathField = new JTextField();
        // The field is read-only and is filled from the Session in restoreRadio, so getTypedPath
        // always reflects the stored path rather than user typing.
        pathField.setEditable(false);
        pathPanel.add(pathField, strings[4]);
        JButton btnScript = new JButton();
        btnScript.setIcon(IconLoader.loadIconFromDirAndName(iconBase, strings[0], 24));
                btnScript.setMaximumSize(new Dimension(30, 30));
                btnScript.addActionListener((ActionEvent e) -> {
                    // Opens whatever path the field currently holds, parsed with Paths.get, which
                    // can throw for text that is not a valid path.
                    Scripts.openPath(getTypedPath());
                });
        btnScript.setToolTipText(Messages.format(strings[39], new Object[0]));
        pathPanel.add(btnScript, strings[64]);
        return pathPanel;
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        contentPanel.setLayout(new MigLayout("", strings[29], strings[50]));
        contentPanel.add(createStatusPanel(), strings[41]);
        // initTable must run before tablePanel is added; it creates the panel here rather than
        // returning it.
        initTable();
        contentPanel.add(tablePanel, strings[42]);
        contentPanel.add(createInfoPanel(), strings[22]);
        contentPanel.add(createRowHeightPanel(), strings[7]);
        return contentPanel;
    }

    private JPanel createStatusPanel() {
        JPanel statusViewPanel = new JPanel();
        statusViewPanel.setLayout(new MigLayout(strings[10], strings[65], strings[30]));
        // The filter panel shares the controller's filter model and table. accept and cancel call
        // refresh on it so filtering changes made in the dialog reach the table.
        statusPanel = new FilterPanel3(this.context, context.getFilterModel());
        statusPanel.setTable(context.getTable());
        statusViewPanel.add(statusPanel, strings[59]);
        return statusViewPanel;
    }

    private void initTable() {
        tablePanel = new JPanel();
        tablePanel.setLayout(new MigLayout(strings[1], strings[11], strings[17]));
        JScrollPane tableScrollPane = new JScrollPane(context.getTable());
        context.getTable().setHorizontalScrollEnabled(true);
        tablePanel.add(tableScrollPane, strings[27]);
        // A second listener is added besides the dialog itself; every new dialog adds both to the
        // same shared table.
        context.getTable().addMouseListener(new TableMouseListener(this));
    }

    private JPanel createInfoPanel() {
        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        infoPanel.setLayout(new MigLayout(strings[10], strings[62], strings[48]));
        titleLabel = new JLabel(strings[25]);
        titleLabel.setFont(new Font(strings[13], Font.BOLD, 11));
        infoPanel.add(titleLabel, strings[24]);
        pathLabel = new JLabel(strings[26]);
        pathLabel.setFont(new Font(strings[23], Font.ITALIC, 10));
        infoPanel.add(pathLabel, strings[56]);
        iconLabel = new JLabel(Messages.format(strings[53], new Object[0]));
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoPanel.add(iconLabel, strings[51]);
        infoPanel.add(createActionPanel(), strings[34]);
        return infoPanel;
    }

    private JPanel createActionPanel() {
        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new MigLayout(strings[45], strings[60], strings[35]));
        // With extra present the button reads Cancel and gets an icon; otherwise it reads Close.
        // Both paths call cancel.
        JButton btnCancel = new JButton(Messages.format(hasExtra() ? strings[16] : PathPickerDialog.strings[3], new Object[0]));

        if (hasExtra()) {
            btnCancel.setIcon(IconLoader.loadIconFromDirAndName(strings[6], strings[15], 16));
        }

        actionPanel.add(btnCancel, strings[2]);
        btnCancel.addActionListener(e -> {
            cancel();
        });
        btnCancel.setActionCommand(strings[20]);

        if (hasExtra()) {
            JButton b = new JButton(Messages.format(strings[14], new Object[0]));
            b.setIcon(IconLoader.loadIconFromDirAndName(iconBase, strings[55], 16));
            actionPanel.add(b, strings[61]);
            b.addActionListener((ActionEvent e) -> {
                accept();
            });
            b.setActionCommand(strings[31]);
            // As the default button, OK is triggered by Enter anywhere in the dialog.
            getRootPane().setDefaultButton(b);
        }

        return actionPanel;
    }

    private JPanel createRowHeightPanel() {
        JPanel rowHeightPanel = new JPanel();
        rowHeightPanel.setLayout(new MigLayout(strings[37], strings[49], strings[21]));
        rowHeightPanel.add(new JLabel(Messages2.getString(strings[12])), strings[5]);
        compactRadio = new JRadioButton(Messages2.getString(strings[8]));
        // Each radio reapplies the row height immediately, so the table updates while the dialog
        // is open and not only on OK.
        compactRadio.addActionListener((ActionEvent e) -> {
            applyRowHeight();
        });
        compactRadio.setSelected(true);
        // The ButtonGroup keeps exactly one of the three radios selected; compact starts selected
        // until restoreRadio applies the stored mode.
        rowHeightGroup.add(compactRadio);
        rowHeightPanel.add(compactRadio, strings[33]);
        mediumRadio = new JRadioButton(Messages2.getString(strings[47]));
        mediumRadio.addActionListener((ActionEvent e) -> {
            applyRowHeight();
        });
        rowHeightGroup.add(mediumRadio);
        rowHeightPanel.add(mediumRadio, strings[28]);
        largeRadio = new JRadioButton(Messages2.getString(strings[18]));
        largeRadio.addActionListener((ActionEvent e) -> {
            applyRowHeight();
        });
        rowHeightGroup.add(largeRadio);
        rowHeightPanel.add(largeRadio, strings[19]);
        return rowHeightPanel;
    }

    /**
     * True only when a PluginInfo was passed to the constructor; this decides the button set in
     * createActionPanel.
     */
    final boolean hasExtra() {
        if (extra == null) {
            return false;
        }
        return true;
    }

    /**
     * Order matters: the radios and path field are restored before the path is loaded, the key
     * handler is registered before showing, and dispose removes it. Statements after setVisible
     * run only once the modal dialog has closed.
     */
    protected final void showDialog() {
        try {
            confirmed = false;
            refreshView();
            updatePathFromField();
            this.setLocationRelativeTo(getParent());
            AppContext4.getInstance().registerHandler(this);
            this.setVisible(true);
            tablePanel.requestFocus();
        } catch (Exception ex) {
            Log.logger.error(strings[52], ex.getMessage());
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public IconProvider getEntryInfo() {
        return entryInfo;
    }

    protected @NonNull Path getTypedPath() {
        return Paths.get(pathField.getText());
    }

    /**
     * Returns false and leaves the field unchanged when the session has no path string.
     */
    private boolean setPathText(final @Nullable String s) {
        if (s == null) {
            return false;
        }
        pathField.setText(s);
        return true;
    }

    /**
     * Reloads only when the typed path differs from currentPath and exists on disk. Returns true
     * when nothing needs loading, false for a missing file, and otherwise whatever loadPath
     * returns.
     */
    public boolean updatePathFromField() {
        Path tuple = getTypedPath();

        if (tuple.equals(currentPath)) {
            return true;
        }
        File cddPath = tuple.toFile();

        if (cddPath.exists()) {
            return loadPath(cddPath.toPath());
        } else {
            return false;
        }
    }

    /**
     * Shows a wait cursor while the controller loads the path on the calling thread, then restores
     * the default cursor; it reports success unconditionally.
     */
    public boolean loadPath(Path cddPath) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        context.showPath(cddPath);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    /**
     * Restores the saved choices and applies them. Failures are logged so that showing the dialog
     * can continue.
     */
    private void refreshView() {
        try {
            restoreRadio();
            applyRowHeight();
        } catch (Exception ex) {
            Log.logger.error(strings[36], ex.getMessage());
        }
    }

    /**
     * Maps the selected radio to the stored mode name, using the same values restoreRadio compares
     * against; AppSession.getModeValue decides whether the early returns are taken.
     */
    private String getSelectedMode() {
        int mode = AppSession.getModeValue();
        String selected = "";

        if (compactRadio.isSelected()) {
            selected = strings[54];
            if (mode != 0)
                return selected;
        }

        if (largeRadio.isSelected()) {
            selected = strings[40];
            if (mode != 0)
                return selected;
        }
        selected = strings[9];
        return selected;
    }

    private void saveMode() {
        String selected = getSelectedMode();
        settings.setRowHeightMode(selected);
    }

    /**
     * Height is the base plus half of it, with integer division: medium 20 gives 30, large 26
     * gives 39, compact 16 gives 24. Compact ends at 24 whether or not the early return is taken,
     * because large is not selected when compact is.
     */
    private void applyRowHeight() {
        int mode = AppSession.getModeValue();
        int rowHeight = 20;

        if (compactRadio.isSelected()) {
            rowHeight = 16;
            if (mode != 0) {
                context.getTable().setRowHeight(rowHeight + rowHeight / 2);
                return;
            }
        }

        if (largeRadio.isSelected()) {
            rowHeight = 26;
        }

        context.getTable().setRowHeight(rowHeight + rowHeight / 2);
    }

    /**
     * Fills the path field and selects the radio named by the stored mode. This uses
     * AppSession.getMode, unlike the getModeValue calls in the other mode methods.
     */
    private void restoreRadio() {
        Transforms transforms = Session2.getInstance().getTransforms();
        int mode = AppSession.getMode();
        setPathText(settings.getPathString(transforms));

        String modeName = settings.getRowHeightMode();
        if (modeName.equals(strings[63])) {
            compactRadio.setSelected(true);
            if (mode == 0)
                return;
        }

        if (modeName.equals(strings[58])) {
            largeRadio.setSelected(true);
            if (mode == 0)
                return;
        }

        mediumRadio.setSelected(true);
    }

    @Override
    public void dispose() {
        AppContext4.getInstance().unregisterHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(final KeyEvent e) {
        return true;
    }

    /**
     * The mode is saved and the dialog disposed first; the filter panel and entry panel are then
     * refreshed. refreshEntry can reset confirmed to false if reading the entry fails.
     */
    final void accept() {
        confirmed = true;
        String modeName = getSelectedMode();
        settings.setRowHeightMode(modeName);
        Transforms transforms = Session2.getInstance().getTransforms();
        settings.save(transforms);
        dispose();
        statusPanel.refresh();
        refreshEntry();
    }

    /**
     * The row-height mode is saved even on cancel, so a changed choice persists; only confirmed
     * differs from accept.
     */
    final void cancel() {
        confirmed = false;
        saveMode();
        Transforms transforms = Session2.getInstance().getTransforms();
        settings.save(transforms);
        statusPanel.refresh();
        dispose();
    }

    /**
     * Resolves the selected entry's relative path against the session root to show its full
     * location. For example, root /data with entry path img/a.png gives /data/img/a.png as the
     * tooltip. With no selection, the labels are hidden and confirmed is left as it was.
     */
    private void refreshEntry() {
        try {
            Transforms transforms = Session2.getInstance().getTransforms();
            Path path = settings.getRootPath(transforms);
            try {
                if (CollectionUtil.isEmptyPath(currentPath)) {
                    currentPath = path;
                }
            } catch (Exception fisErr) {
                // Rethrows the same exception so the outer handler logs it at debug level and
                // clears confirmed.
                throw toThrowable(fisErr);
            }
            entryInfo = context.getSelectedEntry();
            boolean isVisible = entryInfo != null;
            titleLabel.setVisible(isVisible);
            pathLabel.setVisible(isVisible);
            iconLabel.setVisible(isVisible);

            if (isVisible) {
                final Path part = entryInfo.getPath();
                String realPath = path.resolve(part).toString();
                titleLabel.setText(entryInfo.getName());
                pathLabel.setText(part.toString());
                pathLabel.setToolTipText(realPath);
                iconLabel.setText("");
                iconLabel.setIcon(entryInfo.getIcon());
                iconLabel.setToolTipText(realPath);
                confirmed = true;
            }
        }
        catch (Exception fisErr) {
            Log.logger.debug(Log.getStackTrace(fisErr));
            confirmed = false;
        }
    }

    @Override
    public void mouseClicked(final MouseEvent arg0) {
    }

    @Override
    public void mouseEntered(final MouseEvent arg0) {
    }

    @Override
    public void mouseExited(final MouseEvent arg0) {
    }

    @Override
    public void mousePressed(final MouseEvent arg0) {
    }

    @Override
    public void mouseReleased(final MouseEvent arg0) {
        // Each mouse release on the table updates the info panel to the newly selected row.
        refreshEntry();
    }
    /**
     * Returns its argument unchanged.
     */
    private static Exception toThrowable(Exception e) {

        return e;
    }

}
