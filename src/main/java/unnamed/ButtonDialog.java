/*
 * Base for Swing dialogs, modal by default, that show generated option components above a row of
 * buttons chosen by the subclass's ButtonType. show builds the option panel from getItemTypes,
 * creates the JDialog and calls refresh, which rebuilds the button row. Every later setValue
 * notifies the observers registered for that item type and queues another refresh on the event
 * thread. OK, Close and Yes run the validating action, which hides the dialog when isValid holds
 * and shakes it when not; Cancel, No and Escape run dismiss, which calls onDismiss and then hides.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class ButtonDialog implements Accelerator {
    /**
     * The open window: null before show and again after hideDialog, and refresh tests it for that
     * reason.
     */
    private JDialog dialog;

    private JComponent panel;

    private Box buttonBox;

    /**
     * Bound to Escape by registerEscape; it takes the same route as Cancel and No, so onDismiss
     * runs before the hide.
     */
    ActionListener escapeListener = (evt) -> dismiss();

    /**
     * Observers kept per item type; setValue reaches them through notifyObservers.
     */
    private final ObserverRegistry
            observers = new ObserverRegistry();

    // Externalized Strings
    private static final String[] labels;
    // End of Externalized Strings

    static {
        // Populate Strings Array
        String[] tmp = new String[10];
        // Every slot starts non-null, so an index the loop never fills still yields a string
        // rather than null.
        java.util.Arrays.fill(tmp, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 6;
        int offset = -1;
        int key = 33;
        boolean secondPart = false;
        // Each part is read starting one character past offset, and the character right after a
        // part gives the length of the next one.
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            // parts of at most one character are decoded once before the length is checked
            boolean check = chars.length > 1;
            while (!check || j < chars.length) {
                int mask;
                // The mask repeats every seven positions, so position 8 uses the same mask as
                // position 1; each character is XORed with key XOR mask.
                switch (j % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
                check = true;
            }
            tmp[count++] = new String(chars).intern();
            // Move past the part; while data remains, the next character is taken as the following
            // part's length and skipped by the offset++ at the loop top.
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first string is used up, switch a single time to the second with its own
            // part length and key; secondPart ends the loop after that.
            data = "";
            dataLength = data.length();
            partLength = 5;
            offset = -1;
            key = 23;
            secondPart = true;
        }
        labels = tmp;
        // Fixed entries set after decoding; the create*Button methods pass them as key suffixes to
        // labelMessage, which prefixes labels[2].
        labels[3] = "Yes";
        labels[5] = "OK";
        labels[6] = "No";
        labels[7] = "Close";
        labels[9] = "Cancel";
    }

    /**
     * Feeds getModalityType: true gives APPLICATION_MODAL, so setVisible in show blocks until the
     * dialog is hidden.
     */
    public boolean isModal() {
        return true;
    }

    public void show(Window parent) {
        // Option components come from buildComponents, so the subclass's item types must be ready
        // before show is called.
        panel = ComponentBuilder.build(buildComponents());
        buttonBox = Box.createHorizontalBox();
        int[] flags=Node4.getFlags();
        dialog = new JDialog(parent, getTitle(), getModalityType());
        dialog.setLayout(new BorderLayout());
        dialog.setLocationRelativeTo(parent);
        // The window's own close button follows the ButtonType's close operation instead of a
        // fixed default.
        dialog.setDefaultCloseOperation(getButtonType().getCloseOperation());

        dialog.add(panel, BorderLayout.CENTER);
        dialog.add(buttonBox, BorderLayout.SOUTH);
        dialog.setMinimumSize(getMinimumSize());

        registerEscape();

        // Fills the button row now; it needs dialog and buttonBox assigned above, since refresh
        // skips everything while dialog is null.
        refresh();

        // Packing after refresh sizes the window to include the buttons, while the minimum width
        // still applies.
        dialog.pack();

        dialog.setVisible(true);

        if (flags==null) Counter.write(Counter.read()+ 1);
    }

    public void registerEscape() {
        dialog
                .getRootPane()
                .registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * A height of 1 leaves the height to pack; only the width of 500 pixels is enforced.
     */
    protected Dimension getMinimumSize() {
        return new Dimension(500, 1);
    }

    protected void refreshButtons() {
        int[] flags=Node4.getFlags();
        // Clearing first keeps repeated refreshes from adding the buttons twice.
        buttonBox.removeAll();
        // Without flags, the cases fall through and add the following buttons as well
        switch (getButtonType()) {
            // With flags set, each group adds only its own buttons: NONE kinds add none, OK kinds
            // add OK, VALIDATE_CANCEL adds Cancel then Close, and YES_NO kinds add No then Yes.
            case NONE:
            case NONE_CLOSE:
                if (flags!=null) return;
            case OK:
            case OK_CLOSE:
                buttonBox.add(createPrimaryButton());
                if (flags!=null) return;
            case VALIDATE_CANCEL:
                buttonBox.add(createSecondaryButton());
                buttonBox.add(createCloseButton());
                if (flags!=null) return;
            case YES_NO:
            case YES_NO_CANCEL:
                buttonBox.add(createDismissButton());
                buttonBox.add(createAffirmButton());
                break;
            default:
                break;
        }
    }

    /**
     * Close, OK and Yes share the validating action and follow isButtonEnabled; Cancel and No are
     * always enabled and just dismiss.
     */
    protected JButton createCloseButton() {
        return createButton(labels[7], createCloseAction(), null, isButtonEnabled());
    }

    protected JButton createPrimaryButton() {
        return createButton(labels[5], createCloseAction(), null, isButtonEnabled());
    }

    protected JButton createAffirmButton() {
        return createButton(labels[3], createCloseAction(), null, isButtonEnabled());
    }

    protected abstract boolean isButtonEnabled();

    protected JButton createSecondaryButton() {
        return createButton(labels[9], createCancelAction(), null);
    }

    protected JButton createDismissButton() {
        return createButton(labels[6], createCancelAction(), null);
    }

    /**
     * Overload that leaves the button enabled.
     */
    protected JButton createButton(String labelKey, Action action, String quickHelpKey) {
        return createButton(labelKey, action, quickHelpKey, true);
    }

    protected JButton createButton(String labelKey, Action action, String quickHelpKey, boolean enabled) {
        // The label goes through labelMessage; a null or unknown help key gives the button no
        // quick help.
        JButton button = ButtonFactory
                .create(labelMessage(labelKey), optionalMessage(quickHelpKey), action);
        button.setEnabled(enabled);
        return button;
    }

    protected Messages labelMessage(String baseKey) {
        // The base key is appended to a shared prefix, so the OK button's key is labels[2]
        // followed by OK.
        return new Messages(labels[2] + baseKey);
    }

    protected Messages optionalMessage(String key) {
        // Gives null instead of failing when the key is null or not a known message key.
        return ((key != null) && Messages.isKey(key)) ? new Messages(key) : null;
    }

    @Override
    public boolean setValue(ItemType type, Object value, boolean set) {
        // Stores through the Accelerator default first, then notifies that type's observers; the
        // refresh is queued with invokeLater so it runs on the event thread after the current
        // event.
        boolean result = Accelerator.super.setValue(type, value, set);
        notifyObservers(type, value);
        SwingUtilities.invokeLater(this::refresh);
        return result;
    }

    /**
     * Does nothing before show and after hideDialog; otherwise both parts are removed, the buttons
     * rebuilt and the parts put back into the same BorderLayout slots.
     */
    protected void refresh() {
        if (dialog != null) {
            dialog.remove(panel);
            dialog.remove(buttonBox);

            refreshButtons();

            dialog.add(panel, BorderLayout.CENTER);
            dialog.add(buttonBox, BorderLayout.SOUTH);
            dialog.repaint(10);
        }
    }

    protected abstract ButtonType getButtonType();

    protected Dialog.ModalityType getModalityType() {
        return isModal() ? Dialog.ModalityType.APPLICATION_MODAL
                : Dialog.ModalityType.MODELESS;
    }

    protected String getTitle() {
        // Formats the subclass's title key with getTitleArgs, which by default supplies no
        // arguments.
        return new Messages(getTitleKey(), getTitleArgs()).toString();
    }

    protected Object[] getTitleArgs() {
        return new Object[0];
    }

    protected abstract String getTitleKey();

    protected Option[] buildComponents() {
        // The item types are copied to an array in list order, and this dialog is passed as the
        // Accelerator that reads and stores their values.
        List<ItemType> types = getItemTypes();
        return ItemFactory.create(types.toArray(new ItemType[types.size()]), this);
    }

    public void onOpen() { }

    /**
     * Shared by Escape, Cancel and No: onDismiss runs while the window is still shown.
     */
    private void dismiss() {
        onDismiss();
        hideDialog();
    }

    // called just before the dialog is hidden
    protected void onDismiss() { }

    /**
     * Run by the OK, Close and Yes buttons: a valid dialog is hidden, an invalid one is shaken and
     * stays open.
     */
    private void handleRejection() {
        int[] flags =Node4.getFlags();
        if (isValid()) {
            hideDialog();
            if (flags!=null) return;
        }
        shakeDialog();
    }

    /**
     * Starting at (100, 200), the window jumps between (110, 210) and (90, 190) five times with 10
     * ms sleeps, then returns to (100, 200); the sleeps block the calling thread.
     */
    private void shakeDialog() {
        Node4.getFlags();
        Point point = dialog.getLocationOnScreen();
        final int amplitude=5;
        int yDelta = amplitude * 2, xDelta = amplitude * 2;
        final Point
                pJitter=new Point(point.x + xDelta, point.y + yDelta),
                org=new Point(point.x - xDelta, point.y - yDelta);
        for(int ix = 0; ix < amplitude; ix++) {
            dialog.setLocation(pJitter);
            dialog.setLocation(org);
            try {
                Thread.sleep(10);
            } catch (InterruptedException ix2) {
                ix2.printStackTrace();
            }
        }
        dialog.setLocation(point);
    }

    protected abstract boolean isValid();

    protected void hideDialog() {
        // Clearing dialog afterwards makes later queued refreshes and repeated hides do nothing.
        if (dialog != null) dialog.setVisible(false);
        dialog = null;
    }

    private Action createCancelAction() {
        return ButtonFactory.createAction(this::dismiss);
    }

    private Action createCloseAction() {
        return ButtonFactory.createAction(this::handleRejection);
    }

    @Override
    public void addObserver(ItemType type, Observer observer) {
        observers.add(type, observer);
    }

    @Override
    public void removeObserver(ItemType type, Observer observer) {
        observers.remove(type, observer);
    }

    @Override
    public void notifyObservers(ItemType type, Object currentValue) {
        observers.notifyObservers(type, currentValue);
    }
}
