/*
 * Shows the licence state that the session's ItemProvider reports in a modal Swing dialog, and
 * lets the user activate, deactivate, submit offline or load a licence file. The constructor
 * builds the panels through buildLayout. updateView then reads status, expiry, version, key and
 * user details from licenseManager, and updateStatusForState and updateButtons decide which action
 * buttons appear and which LicenseAction name each carries as its action command. Those command
 * strings are the shared state that the click handlers read back: they choose between activation
 * and deactivation, and between loading a file and modifying the licence with it. Labels, layout
 * constraints and resource names all come from the static strings table, which is filled once
 * before any dialog exists.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the three accepted licence file extensions, built in the static initializer from
     * strings[39], [93] and [114]; the chooser filter and the drop check both use it.
     */
    private static List<ExtensionFileType> licenseFileTypes;
    private Icon dialogIcon;
    /**
     * Source of licenseManager and of the session id that submitLicense passes on.
     */
    Session session;
    /**
     * Every value the dialog shows is read from this manager, and every activation outcome is
     * written back to it.
     */
    ItemProvider licenseManager;
    /**
     * The same listener serves the Escape key binding, so pressing Escape behaves exactly like
     * closeDialog.
     */
    ActionListener closeListener;

    private JButton activateButton;
    JButton nextButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel statusPanel;
    private JPanel userInfoPanel;
    private JTextField expiryField;
    private JTextField statusField;
    private JTextField nameField;
    /**
     * Starts as a single space and receives the progress texts set by startActivation and
     * startDeactivation.
     */
    JLabel messageLabel;
    private JPanel actionPanel;
    private JLabel productLabel;
    private JPanel licenseInfoPanel;
    private JButton registerButton;
    private JTextField licenseKeyField;
    private JTextField versionField;
    /**
     * Runs submitLicense; its action command, set by updateButtons, tells that method whether to
     * activate or deactivate.
     */
    JButton secondaryButton;
    private JTextField idField;
    private JButton loadFileButton;

    /**
     * Static, so it is shared by every dialog in the process; only onProceed sets it, after an
     * accepted dialog, and confirmExit and isActivated read it.
     */
    static boolean activated;
    /**
     * Every text key, MigLayout constraint and icon name in the class is looked up here by fixed
     * index; the table has 118 slots.
     */
    private static final String[] strings;

    // Decodes the packed string table in chunks
    static {
        // 118 slots, one for each index from 0 to 117 used by the class.
        String[] decoded = new String[118];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        // When packedLength is zero, every slot is first set to an empty string so that no lookup
        // yields null, and only the extension and button-caption slots get real values. The chunk
        // loop below is then skipped.
        if (packedLength == 0) { java.util.Arrays.fill(decoded, ""); decoded[39] = "lic"; decoded[93] = "l4j"; decoded[114] = "key";
            decoded[44] = "Activate";
            decoded[7] = "Deactivate";
            decoded[117] = "Activate offline";
            decoded[94] = "Deactivate offline";
            decoded[41] = "Load file";
            decoded[34] = "Load file";
            decoded[52] = "Next";
            decoded[70] = "Close";
            decoded[22] = "Close";
            decoded[72] = "Close";
            // strings must be assigned before licenseFileTypes is built, because the three
            // ExtensionFileType instances read their extensions from it.
            strings = decoded; licenseFileTypes = List.of(new ExtensionFileType(strings[39]), new ExtensionFileType(strings[93]), new ExtensionFileType(strings[114])); activated = false; } else
        outer:
        while (true) {
            // In the chunk loop, position points at a length character, and the chunkLength
            // characters that follow form one entry, which is transformed and stored at
            // decoded[count].
            int key = 53;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int done;
                // done alternates between checking whether every character has been handled and
                // transforming the next one; both starting values end with each character
                // transformed exactly once.
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            // The first pass runs with stage -1 and takes the default branch,
                            // moving on to the next chunk while packed data remains. Stage 0
                            // stores its last value and then publishes the table and leaves the
                            // loop.
                            switch (currentStage) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((position += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(position);
                                            break;
                                        }
                                        strings = decoded;
                                        licenseFileTypes = List.of(new ExtensionFileType(strings[39]),
                                                new ExtensionFileType(strings[93]), new ExtensionFileType(strings[114]));
                                        activated = false;
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            key = 4;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    int targetIndex = index;
                    while (true) {
                        char original = chars[targetIndex];
                        int mask;
                        // The mask repeats every seven characters. For example, index 8 gives 8 %
                        // 7 = 1, so mask 20, and with key 53 the character is XORed with 53 ^ 20 =
                        // 33.
                        switch (index % 7) {
                            case 0:
                                mask = 98;
                                break;
                            case 1:
                                mask = 20;
                                break;
                            case 2:
                                mask = 55;
                                break;
                            case 3:
                                mask = 100;
                                break;
                            case 4:
                                mask = 81;
                                break;
                            case 5:
                                mask = 120;
                                break;
                            default:
                                mask = 85;
                                break;
                        }
                        chars[targetIndex] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        // With a non-zero key the inner loop runs once per character and hands
                        // control back to the completion check.
                        if (currentKey != 0) {
                            done = 1;
                            break;
                        }
                        xorKey = currentKey;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Reports whether any dialog's onProceed accepted a key during this run of the process.
     */
    public static boolean isActivated() {
        return activated;
    }

    /**
     * session must be set before licenseManager is read from it, and buildLayout must finish
     * before pack can size the window. When shouldShowDialog is false, or
     * ItemProvider.primaryFlag() is non-zero, the constructor ends in closeDialog, which hides the
     * dialog at once.
     */
    public LicenseDialog(Window parent, Session session) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        int flag = ItemProvider.primaryFlag();
        this.dialogIcon = IconLoader.loadIconFromDirAndName(strings[99], strings[42], 24);
        this.closeListener = (e) -> {
            this.closeDialog();
        };
        this.session = session;
        this.licenseManager = this.session.getLicenseManager();
        BufferedImage image = IconLoader.loadImage(strings[29]);
        if (image != null) {
            this.setIconImage(image);
        }

        this.setResizable(false);
        this.addComponentListener(new ShownAdapter(this));
        this.addWindowListener(new DialogWindowListener(this));
        this.buildLayout();
        // Key code 27 is VK_ESCAPE with no modifiers.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(27, 0);
        // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog whichever
        // child has focus.
        this.rootPane.registerKeyboardAction(this.closeListener, keyStroke, 2);
        if (this.licenseManager.shouldShowDialog()) {
            this.pack();
            this.setLocationRelativeTo(parent);
            if (flag == 0) {
                return;
            }
        }

        this.closeDialog();
    }

    private LicenceProduct getProduct() {
        LicenseManager2 details = this.licenseManager.getLicenseDetails();
        // Falls back to MYSURVEYAPPLICATION when there are no licence details or they carry no
        // product type.
        return details != null && details.getProductType() != null ? details.getProductType() : LicenceProduct.MYSURVEYAPPLICATION;
    }

    public void showCentered(JFrame owner) {
        this.setLocationRelativeTo(owner);
        this.setVisible(true);
    }

    /**
     * Disposing with an invalid licence terminates the whole JVM with status -1, and super.dispose
     * is never reached. Because buildLayout sets DISPOSE_ON_CLOSE, the window's close box leads
     * here too.
     */
    @Override
    public void dispose() {
        if (!this.licenseManager.isValid()) {
            System.exit(-1);
        }

        super.dispose();
    }

    /**
     * Without a licence, this clears the user fields, disables the action buttons, shows a red
     * status and gives the register button its failure look. When ItemProvider.secondaryFlag() is
     * non-zero it then refreshes, resizes and returns. When that flag is zero it falls through to
     * the licensed path, which re-enables the buttons and fills in the product and key.
     */
    final void updateView() {
        int flag = ItemProvider.secondaryFlag();
        this.licenseInfoPanel.setVisible(true);
        this.userInfoPanel.setVisible(true);

        this.idField.setText(this.licenseManager.getIdentifier());
        if (!this.licenseManager.hasLicense()) {
            this.productLabel.setText(strings[62]);
            this.setButtonsEnabled(false);
            this.statusField.setText(Messages2.translate(strings[89]));
            this.statusField.setForeground(Color.red);
            this.nameField.setText("");
            this.mailField.setText("");
            this.companyField.setText("");
            this.updateRegisterButton(false);
            if (flag != 0) {
                this.updateStatus();
                // calculateHeight reads the panel bounds from the last layout pass, and pack then
                // recomputes the window from preferred sizes.
                this.setSize(this.getWidth(), this.calculateHeight());
                this.pack();
                return;
            }
        }

        this.setButtonsEnabled(true);
        this.updateRegisterButton(true);
        this.productLabel.setText(this.licenseManager.getProductName());
        this.idField.setText(this.licenseManager.getIdentifier());
        this.licenseKeyField.setText(this.licenseManager.getLicenseKey());
        this.licenseKeyField.setToolTipText(this.licenseManager.getLicenseKey());
        this.updateStatus();
        this.setSize(this.getWidth(), this.calculateHeight());
        this.pack();
    }

    /**
     * Measures from the bottom of the user-info panel when it is visible, otherwise from the
     * status panel, then adds a 50-pixel margin and the action panel's height. For example, if the
     * status panel's maxY is 300, the user-info panel is hidden and the action panel is 40 high,
     * the result is 50 + 300 + 40 = 390.
     */
    private int calculateHeight() {
        int margin = 50;
        int height = margin + (int) this.statusPanel.getBounds().getMaxY();
        if (this.userInfoPanel.isVisible()) {
            height = margin + (int) this.userInfoPanel.getBounds().getMaxY();
        }

        return height + this.actionPanel.getHeight();
    }

    /**
     * Starts from the manager's status text. For a valid licence, updateStatusForState may
     * overwrite that text, and when ItemProvider.primaryFlag() is zero the error block is skipped.
     * Otherwise the error message replaces the status, is logged, and hides all action buttons.
     * Expiry, version and the three user fields are refreshed in every case.
     */
    private void updateStatus() {
        int flag = ItemProvider.primaryFlag();
        this.statusField.setText(this.licenseManager.getStatusText());
        status: {
            if (this.licenseManager.isValid()) {
                this.updateStatusForState();
                if (flag == 0) {
                    break status;
                }
            }

            String error = this.licenseManager.getErrorMessage();
            this.statusField.setText(error);
            Log.logger.error(strings[83] + error);
            this.statusField.setForeground(Color.red);
            this.updateButtons(LicenseAction.NONE);
            this.updateRegisterButton(false);
        }

        // The notice is appended after a space to whichever status text the steps above left.
        if (this.licenseManager.hasAdditionalNotice()) {
            this.statusField.setText(this.statusField.getText() + " " + Messages2.translate(strings[48]));
        }

        this.updateExpiry();
        this.versionField.setText(this.licenseManager.getVersionText());
        this.nameField.setText(this.licenseManager.getUserInfo(UserInfoField.USER_NAME));
        this.mailField.setText(this.licenseManager.getUserInfo(UserInfoField.USER_MAIL));
        this.companyField.setText(this.licenseManager.getUserInfo(UserInfoField.USER_COMPANY));
    }

    /**
     * An expired licence turns the field red and gives the register button its failure look. The
     * method returns only when ItemProvider.secondaryFlag() is non-zero; otherwise the blue below
     * replaces the red.
     */
    private void updateExpiry() {
        int flag = ItemProvider.secondaryFlag();
        this.expiryField.setText(this.licenseManager.getExpiryText());

        if (this.licenseManager.isExpired()) {
            this.expiryField.setForeground(Color.RED);
            this.updateRegisterButton(false);
            if (flag != 0) {
                return;
            }
        }

        this.expiryField.setForeground(Color.BLUE);
    }

    /**
     * Checks three cases in order: activated, activation not required, and needs activation. An
     * earlier case returns only when ItemProvider.secondaryFlag() is non-zero; otherwise later
     * cases also run and their settings win. For CRYPTLEX licences the status text from
     * updateStatus is kept, and only the colours and buttons change.
     */
    private void updateStatusForState() {
        int flag = ItemProvider.secondaryFlag();
        if (this.licenseManager.isLicenseActivated()) {
            if (this.licenseManager.getLicenceType() != LicenceType.CRYPTLEX) {
                this.statusField.setText(Messages2.translate(strings[47]));
            }

            // RGB (0, 130, 0) is a dark green for an activated licence.
            this.statusField.setForeground(new Color(0, 130, 0));
            this.updateRegisterButton(true);
            this.updateButtons(LicenseAction.DEACTIVATE_LICENSE);
            this.registerButton.setEnabled(true);
            if (flag != 0) {
                return;
            }
        }

        if (this.licenseManager.isActivationNotRequired()) {
            if (this.licenseManager.getLicenceType() != LicenceType.CRYPTLEX) {
                this.statusField.setText(Messages2.translate(strings[71]));
            }

            this.statusField.setForeground(new Color(0, 130, 0));
            this.expiryField.setText(Messages2.translate(strings[105]));
            // This overrides the green set two lines above, so this case always ends with a blue
            // status.
            this.statusField.setForeground(Color.blue);
            this.expiryField.setForeground(Color.blue);
            this.updateButtons(LicenseAction.NONE);
            this.updateRegisterButton(true);
            this.registerButton.setEnabled(true);
            if (flag != 0) {
                return;
            }
        }

        if (this.licenseManager.getLicenceType() != LicenceType.CRYPTLEX) {
            this.statusField.setText(Messages2.translate(strings[68]));
        }

        // formatExpiry is given null here, and its result is appended to the translated prefix.
        this.expiryField.setText(Messages2.translate(strings[17]) + this.licenseManager.formatExpiry((Date) null));
        this.statusField.setForeground(Color.blue);
        this.expiryField.setForeground(Color.blue);
        this.updateButtons(LicenseAction.ACTIVATE_LICENSE);
        this.updateRegisterButton(false);
    }

    /**
     * Sets the caption, action command, visibility and enabled state of all three action buttons.
     * When ItemProvider.primaryFlag() is non-zero the cases fall through, so every action ends in
     * the default case with all three buttons hidden. The action commands set here are what
     * onActionClick, submitLicense and chooseLicenseFile read later.
     */
    private void updateButtons(LicenseAction action) {
        int flag = ItemProvider.primaryFlag();
        switch (action) {
            case ACTIVATE_LICENSE:
                // With custom button text the raw table entry is shown; otherwise the translated
                // caption is used.
                this.activateButton.setText(this.licenseManager.hasCustomButtonText() ? strings[64] : Messages2.translate(strings[44]));
                this.activateButton.setActionCommand(action.name());
                this.activateButton.setVisible(true);
                this.activateButton.setEnabled(true);
                this.secondaryButton.setEnabled(this.licenseManager.isOfflineActivationAllowed());
                this.secondaryButton.setVisible(true);
                this.secondaryButton.setActionCommand(action.name());
                this.secondaryButton.setText(Messages2.translate(strings[117]));
                this.loadFileButton.setText(Messages2.translate(strings[41]));
                this.loadFileButton.setEnabled(this.licenseManager.isOfflineActivationAllowed());
                this.loadFileButton.setVisible(true);
                if (flag == 0) {
                    return;
                }
            // For deactivation, the secondary button depends on offline deactivation being
            // allowed, and the file button on file import. The file button's DEACTIVATE command
            // makes chooseLicenseFile send a chosen file to startModification.
            case DEACTIVATE_LICENSE:
                this.activateButton.setActionCommand(action.name());
                this.activateButton.setText(Messages2.translate(strings[88]));
                this.activateButton.setText(this.licenseManager.hasCustomButtonText() ? strings[85] : Messages2.translate(strings[7]));
                this.activateButton.setEnabled(true);
                this.activateButton.setVisible(true);
                this.secondaryButton.setActionCommand(action.name());
                this.secondaryButton.setText(Messages2.translate(strings[94]));
                this.secondaryButton.setEnabled(this.licenseManager.isOfflineDeactivationAllowed());
                this.secondaryButton.setVisible(true);
                this.loadFileButton.setActionCommand(action.name());
                this.loadFileButton.setText(Messages2.translate(strings[34]));
                this.loadFileButton.setEnabled(this.licenseManager.isFileImportAllowed());
                this.loadFileButton.setVisible(true);
                if (flag == 0) {
                    return;
                }

            // The NONE commands make onActionClick ignore clicks even if a button were shown
            // again.
            default:
                this.activateButton.setActionCommand(LicenseAction.NONE.name());
                this.activateButton.setVisible(false);
                this.activateButton.setEnabled(false);
                this.secondaryButton.setActionCommand(LicenseAction.NONE.name());
                this.secondaryButton.setVisible(false);
                this.secondaryButton.setEnabled(false);
                this.loadFileButton.setActionCommand(LicenseAction.NONE.name());
                this.loadFileButton.setVisible(false);
                this.loadFileButton.setEnabled(false);
        }
    }

    /**
     * When the manager requires a mode selection, the mode dialog runs first. If
     * ItemProvider.secondaryFlag() is zero, the activation dialog also runs and its result
     * replaces the first. An accepted result sets the static activated flag and refreshes the
     * view.
     */
    private void onProceed(ActionEvent e) {
        int flag = ItemProvider.secondaryFlag();
        boolean accepted;
        if (this.licenseManager.requiresModeSelection()) {
            accepted = this.showKeyDialog();
            if (flag == 0) {
                accepted = this.showActivationDialog();
            }
        } else {
            accepted = this.showActivationDialog();
        }

        if (accepted) {
            activated = true;
            this.updateView();
        }
    }

    /**
     * A result of 0 means the dialog was confirmed, and only then is the chosen EDF mode stored.
     * Any other result leaves the mode unchanged and reports false.
     */
    private boolean showKeyDialog() {
        EdfMode mode = this.licenseManager.getEdfMode();
        EdfSelectionDialog dialog = new EdfSelectionDialog(this, mode);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) {
            return false;
        } else {
            this.licenseManager.setEdfMode(dialog.getMode());
            return true;
        }
    }

    /**
     * A confirmed dialog returns true even when the entered key is null or rejected. A rejected
     * key only shows an error box (type 0 is ERROR_MESSAGE), so onProceed still marks the dialog
     * as activated.
     */
    private boolean showActivationDialog() {
        ConnectionDialog dialog = new ConnectionDialog(this);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) {
            return false;
        } else {
            String key = dialog.getEnteredKey();
            if (key != null && !this.licenseManager.applyLicenseKey(key)) {
                JOptionPane.showMessageDialog(this, strings[107] + this.licenseManager.getErrorMessage(), strings[9], 0);
            }

            return true;
        }
    }

    /**
     * Resets the register button to its failure look first, then dispatches on the activate
     * button's command. ACTIVATE returns after startActivation when ItemProvider.primaryFlag() is
     * zero, and breaks into startDeactivation as well when it is non-zero. Any other command does
     * nothing.
     */
    private void onActionClick(ActionEvent e) {
        int flag = ItemProvider.primaryFlag();
        this.updateRegisterButton(false);
        LicenseAction action = LicenseAction.fromName(this.activateButton.getActionCommand());
        switch (action) {
            case ACTIVATE_LICENSE:
                this.startActivation(e);
                if (flag != 0) {
                    break;
                }

                return;
            case DEACTIVATE_LICENSE:
                break;
            default:
                return;
        }

        this.startDeactivation(e);
    }

    /**
     * Disables the action buttons and Next before the worker starts, so a second click cannot
     * start another activation. Nothing in this method re-enables them.
     */
    private void startActivation(ActionEvent e) {
        this.setButtonsEnabled(false);
        this.nextButton.setEnabled(false);
        (new ActivationWorker(this)).execute();
        this.messageLabel.setText(Messages2.translate(strings[91]));
        this.setButtonsEnabled(false);
        this.nextButton.setEnabled(false);
    }

    /**
     * Even with enabled true, the secondary button stays off unless offline activation is allowed,
     * and the file button stays off unless file import is allowed.
     */
    private void setButtonsEnabled(boolean enabled) {
        this.activateButton.setEnabled(enabled);
        this.secondaryButton.setEnabled(enabled && this.licenseManager.isOfflineActivationAllowed());
        this.loadFileButton.setEnabled(enabled && this.licenseManager.isFileImportAllowed());
    }

    /**
     * Starts the deactivate worker with the manager's current settings and then shows the progress
     * dialog. The settings object is written back to the manager, Next is re-enabled and the view
     * is refreshed, all after setVisible returns.
     */
    private void startDeactivation(ActionEvent e) {
        LicenseSettings settings = this.licenseManager.getSettings();
        ProgressDialog2 progress = new ProgressDialog2(null, true);
        (new LicenseDeactivateWorker(settings, progress)).execute();
        this.messageLabel.setText(Messages2.translate(strings[97]));
        this.setButtonsEnabled(false);
        this.nextButton.setEnabled(false);
        progress.setVisible(true);
        this.licenseManager.update(settings);
        this.nextButton.setEnabled(true);
        this.updateView();
    }

    /** Modifies the active licence with the licence data of {@code file}, showing the progress while license4j works. */
    private void startModification(File file) {
        LicenseSettings settings = this.licenseManager.getSettings();
        ProgressDialog2 progress = new ProgressDialog2(null, true);
        // The whole file is read as UTF-8 text before the worker starts. A read failure is logged
        // and ends the method before any progress dialog or view refresh.
        try {
            (new LicenseModifyWorker(settings, progress, FileUtils.readFileToString(file, "UTF-8"))).execute();
        } catch (java.io.IOException e) {
            Log.logger.error(Log.describe(e));
            return;
        }
        // The settings object handed to the worker is pushed back into the manager only after the
        // progress dialog's setVisible call returns.
        progress.setVisible(true);
        this.licenseManager.update(settings);
        this.updateView();
    }

    /**
     * true gives the strings[22] caption and strings[31] icon, but it returns only when
     * ItemProvider.secondaryFlag() is non-zero. Otherwise the failure caption strings[72] and icon
     * strings[67] overwrite it.
     */
    private void updateRegisterButton(boolean success) {
        int flag = ItemProvider.secondaryFlag();
        String iconDir = strings[33];
        if (success) {
            this.registerButton.setText(Messages2.translate(strings[22]));
            this.registerButton.setIcon(IconLoader.loadIconFromDirAndName(iconDir, strings[31], 24));
            if (flag != 0) {
                return;
            }
        }

        this.registerButton.setText(Messages2.translate(strings[72]));
        this.registerButton.setIcon(IconLoader.loadIconFromDirAndName(iconDir, strings[67], 24));
    }

    /**
     * Refreshes the current application context when there is one, and runs LicenceCleaner when no
     * EDF mode has been chosen. It only hides the dialog without disposing it, so the exit check
     * in dispose is not triggered here.
     */
    final void closeDialog() {
        if (AppContext4.current() != null) {
            AppContext4.current().refresh();
        }

        if (this.licenseManager.getEdfMode() == EdfMode.UNDEFINED) {
            LicenceCleaner.cleanUp(this);
        }

        this.setVisible(false);
    }

    /**
     * Does nothing until a dialog has been accepted. It then shows an information message (type
     * 1). When ItemProvider.primaryFlag() is zero it goes straight to reloading; otherwise it asks
     * a yes/no question (option type 0) and continues only on return value 1, which is NO_OPTION.
     */
    private void confirmExit() {
        int flag = ItemProvider.primaryFlag();
        if (!isActivated()) {
            return;
        }

        confirm: {
            if (true) {
                JOptionPane.showMessageDialog(this, Messages2.translate(strings[61]), Messages2.translate(strings[24]), 1);
                if (flag == 0) {
                    break confirm;
                }
            }

            if (JOptionPane.showOptionDialog(this, Messages2.translate(strings[46]), Messages2.translate(strings[36]), 0, 1, (Icon) null, (Object[]) null, (Object) null) != 1) {
                return;
            }
        }

        // Reloads the host only when both the controller instance and its host exist.
        Controller controller = Controller.getInstance();
        AppHost host = controller == null ? null : controller.getHost();
        if (host != null) {
            host.reload();
        }
    }

    /**
     * Close operation 2 is DISPOSE_ON_CLOSE, which routes the window's close box through the
     * overridden dispose. Panels are added in order: logo, a hidden checkbox, the status panel,
     * user info and the action bar. Each builder sets fields that later builders and updateView
     * rely on.
     */
    private void buildLayout() {
        this.setDefaultCloseOperation(2);
        this.setTitle(Messages2.translate(strings[28]));
        this.getContentPane().setLayout(new MigLayout("", strings[116], strings[98]));

        JPanel logoPanel = new JPanel();
        // Bevel type 0 is RAISED; the null colours leave the border colours to Swing's defaults.
        logoPanel.setBorder(new BevelBorder(0, (Color) null, (Color) null, (Color) null, (Color) null));
        logoPanel.setLayout(new MigLayout(strings[14], strings[80], strings[112]));
        JLabel logoLabel = new JLabel("");
        BufferedImage image = IconLoader.loadImage(strings[57]);
        if (image != null) {
            logoLabel.setIcon(new ImageIcon(image));
        }

        logoPanel.add(logoLabel, strings[113]);
        this.getContentPane().add(logoPanel, strings[3]);
        JCheckBox checkBox = new JCheckBox(Messages2.translate(strings[60]));
        this.getContentPane().add(checkBox, strings[100]);
        // The checkbox is added to the layout but hidden straight away, and nothing else in the
        // class refers to it.
        checkBox.setVisible(false);
        this.buildStatusPanel();
        this.buildUserInfoPanel();
        this.buildActionPanel();
    }

    private void buildStatusPanel() {
        JLabel label;
        this.statusPanel = new JPanel();
        // Justification 4 is LEADING and position 2 is TOP; the null font keeps the default title
        // font.
        this.statusPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[77]), Messages2.translate(strings[63]), 4, 2, (Font) null));
        this.statusPanel.setLayout(new MigLayout("", strings[108], strings[12]));
        this.statusPanel.add(label = new JLabel(Messages2.translate(strings[90])), strings[78]);
        this.productLabel = new JLabel();
        // Style 1 is bold, at 14 points, for the product name.
        this.productLabel.setFont(new Font(strings[76], 1, 14));
        this.statusPanel.add(this.productLabel, strings[50]);
        this.statusPanel.add(label = new JLabel(Messages2.translate(strings[56])), strings[21]);
        this.idField = new JTextField();
        // The identifier field is both disabled and non-editable, so it is display-only.
        this.idField.setEnabled(false);
        this.idField.setEditable(false);
        this.idField.setColumns(10);
        this.statusPanel.add(this.idField, strings[11]);
        // statusPanel must already exist here, because buildLicensePanel nests licenseInfoPanel
        // inside it.
        this.buildLicensePanel();
        this.getContentPane().add(this.statusPanel, strings[23]);
    }

    /**
     * Adds four read-only rows (status, expiry, version, key), then the action buttons and a
     * message row. buildButtons needs licenseInfoPanel, so it can only run after that panel is
     * created.
     */
    private void buildLicensePanel() {
        JPanel messagePanel;
        (this.licenseInfoPanel = new JPanel()).setLayout(new MigLayout(strings[95], strings[13], strings[86]));
        JLabel label;
        (label = new JLabel()).setText(Messages2.translate(strings[30]));
        this.licenseInfoPanel.add(label, strings[111]);
        (this.statusField = new JTextField()).setEditable(false);
        this.licenseInfoPanel.add(this.statusField, strings[106]);
        (label = new JLabel()).setText(Messages2.translate(strings[1]));
        this.licenseInfoPanel.add(label, strings[5]);
        (this.expiryField = new JTextField()).setEditable(false);
        this.licenseInfoPanel.add(this.expiryField, strings[16]);
        (label = new JLabel()).setText(Messages2.translate(strings[59]));
        this.licenseInfoPanel.add(label, strings[55]);
        (this.versionField = new JTextField()).setFont(new Font(strings[76], 0, 11));
        this.versionField.setEditable(false);
        this.licenseInfoPanel.add(this.versionField, strings[15]);
        (label = new JLabel()).setText(Messages2.translate(strings[102]));
        this.licenseInfoPanel.add(label, strings[35]);
        (this.licenseKeyField = new JTextField()).setFont(new Font(strings[76], 2, 10));
        this.licenseKeyField.setEditable(false);
        this.licenseInfoPanel.add(this.licenseKeyField, strings[0]);
        this.buildButtons();
        (messagePanel = new JPanel()).setLayout(new MigLayout(strings[14], strings[110], strings[53]));
        (this.messageLabel = new JLabel()).setForeground(Color.red);
        // The single space keeps the label at full text height before any message is set.
        this.messageLabel.setText(" ");
        messagePanel.add(this.messageLabel, strings[104]);
        this.licenseInfoPanel.add(messagePanel, strings[45]);
        this.statusPanel.add(this.licenseInfoPanel, strings[4]);
    }

    /**
     * All three buttons start with the ACTIVATE_LICENSE command until updateButtons changes it.
     * Activate runs onActionClick, secondary runs submitLicense, and load runs chooseLicenseFile.
     */
    private void buildButtons() {
        this.activateButton = new JButton(Messages2.translate(strings[10]));
        this.activateButton.setFont(new Font(strings[66], 1, 11));
        this.licenseInfoPanel.add(this.activateButton, strings[18]);
        this.activateButton.addActionListener((e) -> {
            this.onActionClick(e);
        });
        this.activateButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
        this.secondaryButton = new JButton(Messages2.translate(strings[81]));
        this.secondaryButton.addActionListener((e) -> {
            this.submitLicense();
        });
        this.secondaryButton.setFont(new Font(strings[76], 1, 11));
        this.secondaryButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
        this.licenseInfoPanel.add(this.secondaryButton, strings[69]);
        this.loadFileButton = new JButton(Messages2.translate(strings[79]));
        this.loadFileButton.addActionListener((e) -> {
            this.chooseLicenseFile();
        });
        this.loadFileButton.setFont(new Font(strings[76], 1, 11));
        this.loadFileButton.setActionCommand(LicenseAction.ACTIVATE_LICENSE.name());
        // Handing onFilesDropped to ActionBinder with the load button is the only route into
        // onFilesDropped.
        new ActionBinder(this.loadFileButton, this::onFilesDropped);
        this.licenseInfoPanel.add(this.loadFileButton, strings[92]);
    }

    /**
     * The secondary button's command decides between activation and deactivation. Deactivation
     * first deletes the licence file quietly, so a missing file or a failed delete raises no
     * error. The hardware id comes from license4j's host-name based HardwareID.
     */
    private void submitLicense() {
        boolean activate = this.secondaryButton.getActionCommand().equals(LicenseAction.ACTIVATE_LICENSE.name());
        String sessionId = this.session.getSessionId();
        String hardwareId = HardwareID.getHardwareIDFromHostName();
        if (!activate) {
            FileUtils.deleteQuietly(this.licenseManager.getLicenseFile(false));
        }

        ShareDialog dialog;
        // CRYPTLEX licences use CryptlexSubmitDialog, a ShareDialog subtype; the view is refreshed
        // only after whichever dialog it is returns from setVisible.
        if (this.licenseManager.getLicenceType() == LicenceType.CRYPTLEX) {
            dialog = new CryptlexSubmitDialog(this, activate, sessionId, hardwareId, this.licenseManager);
        } else {
            dialog = new ShareDialog(this, activate, sessionId, hardwareId, this.licenseManager);
        }

        dialog.setVisible(true);
        this.updateView();
    }

    private void chooseLicenseFile() {
        FileChooser chooser = new FileChooser();
        chooser.setMultiSelectionEnabled(false);
        int flag = ItemProvider.primaryFlag();
        chooser.setDialogTitle(Messages2.translate(strings[40]));
        // Mode 0 is FILES_ONLY and dialog type 0 is OPEN_DIALOG; with the accept-all filter off,
        // only the licence extensions are offered.
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogType(0);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.translate(strings[74]), ExtensionFileType.extensionsOf(licenseFileTypes)));
        File file = null;
        boolean cancelled = false;
        // Return value 0 is APPROVE_OPTION. When ItemProvider.primaryFlag() is zero, an approved
        // choice skips the cancel line, so the loop ends with a file, or shows the chooser again
        // if none was selected. Otherwise any result, including an approval, ends the loop as
        // cancelled and nothing is loaded.
        while (!cancelled && file == null) {
            if (chooser.showOpenDialog(this) == 0) {
                file = chooser.getSelectedFile();
                if (flag == 0) {
                    continue;
                }
            }

            cancelled = true;
        }

        if (!cancelled) {
            File selectedFile = chooser.getSelectedFile();
            // A DEACTIVATE command on the file button means a licence is active, so the file
            // modifies that licence instead of being loaded.
            if (LicenseAction.fromName(this.loadFileButton.getActionCommand()) == LicenseAction.DEACTIVATE_LICENSE) {
                this.startModification(selectedFile);
                return;
            }
            this.licenseManager.loadLicenseFile(selectedFile);
            this.updateView();
            // The manager is asked again after loading; if it still reports no activated licence,
            // an error box (type 0) shows the translated prefix, the load error and the
            // strings[26] suffix.
            if (!this.licenseManager.isLicenseActivated()) {
                JOptionPane.showMessageDialog(this,
                        Messages2.translate(strings[43]) + this.licenseManager.getLoadErrorMessage() + strings[26],
                        Messages2.translate(strings[19]), 0);
            }
        }
    }

    /**
     * Next runs onProceed, while registerButton, despite its name, only calls closeDialog. All
     * three icons are loaded from the strings[33] directory at 24 pixels.
     */
    private void buildActionPanel() {
        (this.actionPanel = new JPanel()).setLayout(new MigLayout(strings[14], strings[20], strings[109]));
        (this.nextButton = new JButton()).setIcon(IconLoader.loadIconFromDirAndName(strings[33], strings[82], 24));
        this.nextButton.setText(Messages2.translate(strings[52]));
        this.nextButton.addActionListener((e) -> {
            this.onProceed(e);
        });
        this.actionPanel.add(this.nextButton, strings[58]);
        (this.registerButton = new JButton(Messages2.translate(strings[70]))).addActionListener((e) -> {
            this.closeDialog();
        });
        this.registerButton.setIcon(IconLoader.loadIconFromDirAndName(strings[33], strings[2], 24));
        this.actionPanel.add(this.registerButton, strings[103]);
        this.getContentPane().add(this.actionPanel, strings[87]);
    }

    /**
     * Three read-only rows for name, mail and company, whose text updateStatus fills from the
     * manager's user info.
     */
    private void buildUserInfoPanel() {
        (this.userInfoPanel = new JPanel()).setBorder(new TitledBorder(UIManager.getBorder(strings[51]), Messages2.translate(strings[73]), 4, 2, (Font) null));
        this.userInfoPanel.setLayout(new MigLayout("", strings[115], strings[84]));
        JLabel label;
        (label = new JLabel()).setText(Messages2.translate(strings[49]));
        (this.nameField = new JTextField()).setEditable(false);
        this.userInfoPanel.add(label, strings[27]);
        this.userInfoPanel.add(this.nameField, strings[65]);
        (label = new JLabel()).setText(Messages2.translate(strings[54]));
        (this.mailField = new JTextField()).setEditable(false);
        this.userInfoPanel.add(label, strings[6]);
        this.userInfoPanel.add(this.mailField, strings[37]);
        (label = new JLabel()).setText(Messages2.translate(strings[25]));
        (this.companyField = new JTextField()).setEditable(false);
        this.userInfoPanel.add(label, strings[38]);
        this.userInfoPanel.add(this.companyField, strings[96]);
        this.getContentPane().add(this.userInfoPanel, strings[32]);
    }

    /**
     * Only the first dropped file is used, and it must have one of the licenseFileTypes
     * extensions. Unlike chooseLicenseFile, a drop always loads the file and never takes the
     * modification path, whatever the file button's command.
     */
    private void onFilesDropped(File[] files) {
        if (CollectionUtil.isEmpty(files)) {
            return;
        }

        File file = files[0];
        if (!licenseFileTypes.contains(ExtensionFileType.of(file))) {
            return;
        }

        this.licenseManager.loadLicenseFile(file);
        this.updateView();
        if (!this.licenseManager.isLicenseActivated()) {
            JOptionPane.showMessageDialog(this,
                    Messages2.translate(strings[75]) + this.licenseManager.getLoadErrorMessage() + strings[8],
                    Messages2.translate(strings[101]), 0);
        }
    }
}
