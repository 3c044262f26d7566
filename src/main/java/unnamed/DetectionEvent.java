package unnamed;

public class DetectionEvent extends BaseEvent {

    private double magnitude;

    public void setMagnitude(double magnitude) {
        this.magnitude = magnitude;
    }

    @Override
    public String describe() {
        int flag = BranchFlags.secondaryFlag();
        String out = new Messages(DetectionEvent.labels[11]).toString() + "";
        // the flag decides whether DETECT falls through into TEXTURING
        switch (mode) {
            case DETECT:
                out += new Messages(DetectionEvent.labels[14]).toString();
                if (flag == 0) {
                    break;
                }
            case TEXTURING:
                out += new Messages(DetectionEvent.labels[1]).toString();
                break;
            case PROPAG:
            default:
                break;
        }
        String res = null;
        switch (status) {
            case ONGOING:
                res = out + new Messages(DetectionEvent.labels[4]).toString();
                if (magnitude != 0) {
                    res += DetectionEvent.labels[12];
                    res += DetectionEvent.labels[2] + String.format(DetectionEvent.labels[15], magnitude) + DetectionEvent.labels[0];
                }
                if (strength > 0) {
                    res += DetectionEvent.labels[10] + (int)strength + DetectionEvent.labels[9];
                }
                break;
            case DONE_SUCCESS:
                res = out + new Messages(DetectionEvent.labels[8]).toString() + DetectionEvent.labels[7];
                res += DetectionEvent.labels[3] + String.format(DetectionEvent.labels[5], magnitude) + DetectionEvent.labels[13];
                break;
            case DONE_FAIL:
                res = out + new Messages(DetectionEvent.labels[6]).toString() + "";
                break;
            default:
                break;
        }
        return res;
    }

    public static void reportFailure() {
        DetectionEvent event = new DetectionEvent();
        event.setMode(Phase.DETECT);
        event.setStatus(ScanStatus.DONE_FAIL);
        EventDispatcher2.dispatch(new EventMessage(event));
    }

    public static void reportSuccess(double magnitude) {
        DetectionEvent event = new DetectionEvent();
        event.setMode(Phase.DETECT);
        event.setStatus(ScanStatus.DONE_SUCCESS);
        event.setMagnitude(magnitude);
        EventDispatcher2.dispatch(new EventMessage(event));
    }

    @Override
    public int getKind() {
        return 3;
    }

    private static final String[] labels;

    // decodes the label table from two xor-encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '\u0003';
        int index = -1;
        int key = 79;
        boolean secondBlock = false;
        while (dataLength > 0) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u001a';
            index = -1;
            key = 102;
        }
        labels = decoded;
        labels[1] = "TEXTURING";
        labels[4] = "ONGOING";
        labels[5] = "%.2f";
        labels[6] = "DONE_FAIL";
        labels[8] = "DONE_SUCCESS";
        labels[14] = "DETECT";
        labels[15] = "%.2f";
    }

}
