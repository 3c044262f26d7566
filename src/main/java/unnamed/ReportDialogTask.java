package unnamed;

class ReportDialogTask implements Runnable {
    final MainWindow owner;
    private static final String[] TEXTS;

    // Decodes the text table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        decoded[1] = "report";
        if (dataLength == 0)
            TEXTS = decoded;
        else
        outer:
        while (true) {
            int key = 111;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int xorKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    TEXTS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = ')';
                                    offset = -1;
                                    break;
                            }
                            key = 3;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int roundKey = xorKey;
                    int position = index;
                    while (true) {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 46;
                                break;
                            case 1:
                                mask = 20;
                                break;
                            case 2:
                                mask = 4;
                                break;
                            case 3:
                                mask = 54;
                                break;
                            case 4:
                                mask = 14;
                                break;
                            case 5:
                                mask = 118;
                                break;
                            default:
                                mask = 94;
                                break;
                        }
                        chars[position] = (char) (ch ^ (roundKey ^ mask));
                        index++;
                        if (xorKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        roundKey = xorKey;
                        position = xorKey;
                    }
                }
            }
        }
    }

    ReportDialogTask(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.setVisible(false);
        Messages messages = new Messages(TEXTS[4]);
        owner.context.getMessagePanel().addMessage(messages, 3, null);
        String info = DateFormatter.format(DateFormatter.toDate(owner.lastUpdateTime));
        owner.report.add(TEXTS[2], TEXTS[3]
                + info);
        Log.LOGGER.info(TEXTS[5] + info);
        owner.report.add(TEXTS[0], TEXTS[6]);
        String strInfo = owner.report.toText();
        TextDialog td = new TextDialog(Messages.format(TEXTS[7], new Object[0]), messages.toString(), strInfo, owner);
        td.saveToFile(TEXTS[1]);
        td.setVisible(true);
        if (owner.sliceView != null) {
            owner.sliceView.refreshView();
        }
    }
}
