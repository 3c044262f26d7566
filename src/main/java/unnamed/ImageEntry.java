package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Image meta-data
 */
class ImageEntry {

    final DataSetLoader owner;

    final java.lang.String name;
    private final java.lang.String label;

    private int primaryWidth, primaryHeight;
    private long primaryOffset;
    private int primarySize;

    private long secondaryOffset;

    private int secondarySize;

    ImageFormat format;

    private static final java.lang.String[] errorMessages;

    static {
        // Decodes two packed tables, each with its own mask
        java.lang.String[] decoded = new java.lang.String[21];
        java.util.Arrays.fill(decoded, "");
        int decodedCount = 0;
        int[] key = {18, 125, 113, 48, 66, 56, 121};

        java.lang.String str = "";
        int strLength = "".length();
        char chunkLength = '\u000b';
        int mask = 95;
        boolean secondTable = false;
        int position = -1;
        while (true) {
            if (strLength == 0) { errorMessages = decoded; break; }
            position++;
            char[] strChars = str.substring(position, position + chunkLength).toCharArray();
            int y = 0;
            do {
                strChars[y] = (char) (strChars[y] ^ (mask ^ key[y % 7]));
                y++;
            } while (y < strChars.length);

            decoded[decodedCount++] = new java.lang.String(strChars).intern();
            if ((position += chunkLength) < strLength) {
                chunkLength = str.charAt(position);
            } else if (!secondTable) {
                secondTable = true;
                str = "";
                strLength = "".length();
                chunkLength = '\t';
                mask = 50;
                position = -1;
            } else {
                errorMessages = decoded;
                break;
            }
        }
        errorMessages[1] = "name";
        errorMessages[2] = "fileOffset";
        errorMessages[3] = "length";
        errorMessages[4] = "imageHeight";
        errorMessages[6] = "imageMask";
        errorMessages[7] = "imageWidth";
        errorMessages[10] = "length";
        errorMessages[11] = "fileOffset";
        errorMessages[12] = "guid";
        errorMessages[19] = "jpegImage";
        errorMessages[20] = "pinholeRepresentation";
    }

    ImageEntry(DataSetLoader owner, Node root) {
        this.owner = owner;
        int i = 0;

        java.lang.String name = "";
        java.lang.String label = "";


        NodeList sNodes = root.getChildNodes();
        while (true) {
            if (i >= sNodes.getLength()) {
                this.label = label;
                this.name = name;
                return;
            }

            Node n = sNodes.item(i);
            java.lang.String nodeName = n.getNodeName();
            switch (nodeName.hashCode()) {
                case -238084094:
                    if (nodeName.equals(errorMessages[20])) {
                        parseChild(n);
                    }
                    break;
                case 3184265:
                    if (nodeName.equals(errorMessages[12])) {
                        label = n.getTextContent();
                    }
                    break;
                case 3373707:
                    if (nodeName.equals(errorMessages[1])) {
                        name = n.getTextContent();
                    }
                    break;
                case 3446929:
                case 1748911688:
                case -370926998:
                    // known elements that are ignored here
                    break;
                default:
                    break;
            }
            i++;
        }
    }

    public java.awt.image.BufferedImage readPrimaryImage() throws java.io.FileNotFoundException, IOException {
        try (SeekableStream in = new SeekableStream(owner.getFile(), owner.fileData.bufferSize)) {
            in.seek(primaryOffset + 16L);
            BufferedImage bufferedImage1 = ImageIO.read(new BoundedInputStream(in, primarySize));
            return bufferedImage1;
        }
    }

    public java.awt.image.BufferedImage readSecondaryImage() throws java.io.FileNotFoundException, IOException {
        try (SeekableStream in = new SeekableStream(owner.getFile(), owner.fileData.bufferSize)) {
            in.seek(secondaryOffset + 16L);
            BufferedImage bufferedImage = ImageIO.read(new BoundedInputStream(in, secondarySize));
            return bufferedImage;
        }
    }

    private void parseChild(Node item) {
        NodeList nl = item.getChildNodes();
        int i = 0;

        while (i < nl.getLength()) {
            Node subItem = nl.item(i);
            if (subItem instanceof Element) {
                Element e = (Element) subItem;
                java.lang.String nodeName = e.getNodeName();
                switch (nodeName.hashCode()) {
                    case 1772739027:
                        if (nodeName.equals(errorMessages[19])) {
                            primaryOffset = DataSetLoader.parseLong(e.getAttribute(errorMessages[2]),
                                    item.getNodeName() + "" + errorMessages[15], true);
                            primarySize = Integer.parseInt(e.getAttribute(errorMessages[10]));
                            format = ImageFormat.JPG;
                        }
                        break;
                    case -1450494677:
                        if (nodeName.equals(errorMessages[7])) {
                            primaryWidth = new ElementField(e).getValue().intValue();
                        }
                        break;
                    case 1846310498:
                        if (nodeName.equals(errorMessages[4])) {
                            primaryHeight = new ElementField(e).getValue().intValue();
                        }
                        break;
                    case -878379289:
                        if (nodeName.equals(errorMessages[6])) {
                            secondaryOffset = DataSetLoader.parseLong(e.getAttribute(errorMessages[11]),
                                    item.getNodeName() + "" + errorMessages[14], true);
                            secondarySize = Integer.parseInt(e.getAttribute(errorMessages[3]));
                        }
                        break;
                    case -1546202291:
                    case -900441685:
                    case -409313642:
                    case -409313641:
                    case -35909920:
                        // known elements that are ignored here
                        break;
                    default:
                        break;
                }
            }

            i++;
        }
    }

}
