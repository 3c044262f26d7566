/*
 * Deletes a dock node in the background while a progress dialog is open. The dialog is shown, the
 * base setup runs, and the node's deleteNode receives this task. A true result reports 99 percent
 * and fires the after-delete event. The dialog is hidden and closed whether deletion succeeds,
 * fails or throws. The method returns 1 or -1.
 */
package unnamed;

import annotations.Nullable;

class DeleteNodeTask extends BackgroundTask {
    final AppContext4 window;
    private final ProgressDialog subDialog;
    private final DockItem task;

    DeleteNodeTask(AppContext4 window, ProgressDialog dialog, DockItem node) {
        this.window = window;
        this.subDialog = dialog;
        this.task = node;
    }

    @Override
    public Integer doInBackground() {
        boolean success = false;
        try {
            // The dialog opens before any other work, so it stays visible for the whole deletion.
            window.showDialog(subDialog);
            super.doInBackground();
            success = task.deleteNode(this);
            if (success) {
                accept(99f, message);
                window.fireEvent(EventType.AFTER_DELETE_NODE, task);
            }
        } catch (Exception exception) {
            getErrorHandler().handle(exception);
            success = false;
        }
        subDialog.setVisible(false);
        window.closeDialog(subDialog);
        return success ? 1 : -1;
    }

    @Override
    public void accept(final @Nullable Float progress, final @Nullable String message) {
        super.accept(progress, message);
        if (progress != null) {
            // Progress arrives as a percentage but the dialog takes a fraction, so 99 becomes
            // 0.99; a null progress or message leaves that part of the dialog unchanged.
            subDialog.setProgress(progress / 100);
        }
        if (message != null) {
            subDialog.setMessage(message);
        }
    }

    /**
     * Status text sent with the 99 percent update after a successful delete; set once in the
     * static block below.
     */
    private static final String message;

    static {
        // Decodes the obfuscated status text.
        char[] charArray = "".toCharArray();
        int encryptionIndex = 0;
        int encryptionKey = 23;
        if (charArray.length > 0) do {
            int mask;
            switch (encryptionIndex % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 23;
                    break;
            }
            charArray[encryptionIndex] = (char) (charArray[encryptionIndex] ^ (encryptionKey ^ mask));
            encryptionIndex++;
        } while (encryptionIndex < charArray.length);
        message = new String(charArray).intern();
    }
}
