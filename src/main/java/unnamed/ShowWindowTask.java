/*
 * Builds MESSAGE once in the static block by XOR-transforming each character of an array, then,
 * when run, shows the owner's progress dialog with that text and an indeterminate bar.
 */
package unnamed;

class ShowWindowTask implements Runnable {
    final MainWindow owner;
    private static final String MESSAGE;

    // Decodes the dialog message.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 106;
        int checkEnd;
        // An empty array starts with the end check so chars[0] is never read; a single character
        // is transformed before the end is checked.
        if (length <= 1) {
            checkEnd = length == 0 ? 1 : 0;
        } else {
            checkEnd = 1;
        }
        // checkEnd alternates the loop between transforming one character and testing whether
        // index has reached length.
        while (true) {
            if (checkEnd == 0) {
                int roundKey = key;
                int position = index;
                while (true) {
                    char ch = chars[position];
                    int mask;
                    // The mask cycles with period 7, so index 7 reuses the mask of index 0.
                    switch (index % 7) {
                        case 0:
                            mask = 24;
                            break;
                        case 1:
                            mask = 106;
                            break;
                        case 2:
                            mask = 123;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 108;
                            break;
                        default:
                            mask = 70;
                            break;
                    }
                    chars[position] = (char) (ch ^ (roundKey ^ mask));
                    index++;
                    // key is nonzero, so each pass of the inner loop transforms exactly one
                    // character.
                    if (key != 0) {
                        break;
                    }
                    roundKey = key;
                    position = key;
                }
                checkEnd = 1;
                continue;
            }
            if (length <= index) {
                MESSAGE = new String(chars).intern();
                break;
            }
            checkEnd = 0;
        }
    }

    ShowWindowTask(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skips an already visible dialog so repeated runs don't reset its text or mode.
        if (!owner.progressDialog.isVisible()) {
            owner.progressDialog.setVisible(true);
            owner.progressDialog.setText(MESSAGE);
            owner.progressDialog.setIndeterminate(true);
        }
    }
}
