package unnamed;

public class DetectionDescriptor extends BaseEvent {

    private double magnitude;

    public void setMagnitude(double magnitude) {
        this.magnitude = magnitude;
    }

    private Object payload;

    /** What was detected, or null. */
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public String describe() {
        int flag = BranchFlags.primaryFlag();
        String base = new Messages(DetectionDescriptor.labels[12]).toString() + DetectionDescriptor.labels[14];
        // the flag decides whether the phase cases fall through into the following ones
        switch (mode) {
            case DETECT:
                base += new Messages(DetectionDescriptor.labels[2]).toString() + " ";
                if (flag != 0) {
                    break;
                }
            case PROPAG:
                base += new Messages(DetectionDescriptor.labels[6]).toString() + " ";
                if (flag != 0) {
                    break;
                }
            case TEXTURING:
                base += new Messages(DetectionDescriptor.labels[1]).toString() + " ";
                break;
            default:
                break;
        }
        String full = null;
        switch (status) {
            case ONGOING:
                full = base + " " + new Messages(DetectionDescriptor.labels[0]).toString();
                if (mode != Phase.TEXTURING) {
                    full += DetectionDescriptor.labels[7] + String.format(DetectionDescriptor.labels[10], magnitude) + DetectionDescriptor.labels[9];
                }
                if (strength > 0.0) {
                    full += DetectionDescriptor.labels[5] + (int) strength + DetectionDescriptor.labels[8];
                }
                break;
            case DONE_SUCCESS:
                full = base + " " + new Messages(DetectionDescriptor.labels[11]).toString();
                if (mode != Phase.TEXTURING) {
                    full += DetectionDescriptor.labels[13] + String.format(DetectionDescriptor.labels[15], magnitude) + DetectionDescriptor.labels[4];
                }
                break;
            case DONE_FAIL:
                full = base + " " + new Messages(DetectionDescriptor.labels[3]).toString() + "";
                break;
            default:
                return full;
        }
        return full;
    }

    @Override
    public int getKind() {
        return 2;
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
        int chunkLength = '\u001b';
        int index = -1;
        int key = 3;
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
                        mask = 124;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 100;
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
            chunkLength = '\u0002';
            index = -1;
            key = 92;
        }
        labels = decoded;
        labels[0] = "ONGOING";
        labels[1] = "TEXTURING";
        labels[2] = "DETECT";
        labels[3] = "DONE_FAIL";
        labels[6] = "PROPAG";
        labels[10] = "%.2f";
        labels[11] = "DONE_SUCCESS";
        labels[15] = "%.2f";
    }
}
