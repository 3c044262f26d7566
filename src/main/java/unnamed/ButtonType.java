package unnamed;

import javax.swing.WindowConstants;

/** The button sets of option-form dialogs and how their window may be closed. */
public enum ButtonType {
    NONE(WindowConstants.DO_NOTHING_ON_CLOSE),
    NONE_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
    OK(WindowConstants.DO_NOTHING_ON_CLOSE),
    OK_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
    VALIDATE_CANCEL(WindowConstants.DISPOSE_ON_CLOSE),
    YES_NO(WindowConstants.DO_NOTHING_ON_CLOSE),
    YES_NO_CANCEL(WindowConstants.DISPOSE_ON_CLOSE);

    private final int closeOperation;

    ButtonType(int closeOperation) {
        this.closeOperation = closeOperation;
    }

    public int getCloseOperation() {
        return closeOperation;
    }
}
