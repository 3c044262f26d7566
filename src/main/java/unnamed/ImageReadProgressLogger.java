package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ImageReadProgressLogger implements IIOReadProgressListener {
    final ImageTiler owner;
    private final float progressScale;
    private final BackgroundTask target;
    private final boolean abortOnProgress;
    private final ImageReader reader;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int pos = -1;
        nextPart:
        while (true) {
            if (packedLength == 0) {
                strings = decoded;
                break;
            }
            int key = 27;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 6;
                            break;
                        case 1:
                            mask = 19;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 106;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 69;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break nextPart;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue nextPart;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 24;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

    ImageReadProgressLogger(ImageTiler owner, float progressScale, BackgroundTask target, boolean abortOnProgress,
        ImageReader reader) {
        this.owner = owner;
        this.progressScale = progressScale;
        this.target = target;
        this.abortOnProgress = abortOnProgress;
        this.reader = reader;
    }

    @Override
    public void imageComplete(ImageReader source) {
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        owner.updateProgress(target, true, owner.progressPercent, percentageDone * progressScale, strings[3]);
        if (abortOnProgress) {
            reader.abort();
        }
    }

    @Override
    public void imageStarted(ImageReader source, int imageIndex) {
    }

    @Override
    public void readAborted(ImageReader source) {
        Log.logger.info(new StringBuilder(strings[9]).append(source).toString());
    }

    @Override
    public void sequenceComplete(ImageReader source) {
        Log.logger.info(new StringBuilder(strings[10]).append(source).toString());
    }

    @Override
    public void sequenceStarted(ImageReader source, int minIndex) {
        Log.logger.info(new StringBuilder(strings[5]).append(source).append(strings[4]).append(minIndex).toString());
    }

    @Override
    public void thumbnailComplete(ImageReader source) {
        Log.logger.info(new StringBuilder(strings[6]).append(source).toString());
    }

    @Override
    public void thumbnailProgress(ImageReader source, float percentageDone) {
        Log.logger.info(new StringBuilder(strings[7]).append(source).append(strings[8]).append(percentageDone).append("").toString());
    }

    @Override
    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
        Log.logger.info(new StringBuilder(strings[2]).append(source).append(strings[0]).append(thumbnailIndex).append(strings[1]).append(imageIndex).toString());
    }
}
