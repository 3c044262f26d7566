package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector3;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The type Xml pose writer.
 */
public class XmlPoseWriter {
    /**
     * Instantiates a new Xml pose writer.
     *
     * @param path the path
     */
    public XmlPoseWriter(Path path)
    {
        this.path = path;
    }

    /**
     * Save transform boolean.
     *
     * @param transform2 the transform 2
     * @return the boolean
     */
    public boolean saveTransform(Transform transform2) {
        Matrix2 rotation   = new Matrix2();
        transform2.get(rotation);
        Vector3 translation = new Vector3();
        transform2.get(translation);
        return writeTransform(rotation, translation);
    }

    /**
     * Write transform boolean.
     *
     * @param rotation    the rotation
     * @param translation the translation
     * @return the boolean
     */
    public boolean writeTransform(Matrix2 rotation, Vector3 translation) {
        int flags = FlowFlags.current();
        try {
            File fileOut = path.toFile();
            FileMetadata ioMetadata = XmlDocumentIo.readMetadata(fileOut);
            Document document = XmlDocumentIo.parseDocument(XmlDocumentIo.openStream(fileOut, ioMetadata));
            if (document == null) {
                return false;
            }

            Element rootElement = document.getDocumentElement();
            rootElement.normalize();
            NodeList nodeList = rootElement.getElementsByTagName(strings[6]);
            List<Node> nodeElements = XmlUtils.toNodeList(nodeList);
            if (CollectionUtil.isEmpty(nodeElements))
            {
                nodeElements = new ArrayList<>(1);
                Element xformSetElement = (Element) rootElement.getElementsByTagName(strings[24]).item(0);
                if (xformSetElement == null) {
                    throw new IOException(strings[9]);
                }
                NodeList nodeList2 = xformSetElement.getElementsByTagName(strings[8]);
                Element newNodeElement = (Element) nodeList2.item(0);
                if (newNodeElement == null) {
                    throw new IOException(strings[12]);
                }
                nodeElements.add(XmlUtils.addChildWithText(newNodeElement, strings[1], ""));
            }
            Quat4f quaternion = new Quat4f();
            quaternion.set(rotation);
            Iterator<Node> nodeElementIt = nodeElements.iterator();
            // With flags set the first element is taken without checking hasNext().
            boolean skipCheck = flags != 0;
            while (skipCheck || nodeElementIt.hasNext()) {
                skipCheck = false;
                Element nodeElement = (Element) nodeElementIt.next();
                nodeElement.setAttribute(strings[7], strings[25]);
                Node n = nodeElement.getElementsByTagName(strings[23]).item(0);
                if (!(n instanceof Element)) {
                    n = XmlUtils.addChildWithText(nodeElement, strings[15], "");
                }
                Element transform3DEl = (Element) n;
                transform3DEl.setTextContent("");
                transform3DEl.setAttribute(strings[5], strings[11]);
                Element r00El = XmlUtils.addChildWithText(transform3DEl, "x", String.valueOf(quaternion.x));
                r00El.setAttribute(strings[5], strings[17]);
                Element r01El = XmlUtils.addChildWithText(transform3DEl, "y", String.valueOf(quaternion.y));
                r01El.setAttribute(strings[5], strings[18]);
                Element r02El = XmlUtils.addChildWithText(transform3DEl, "z", String.valueOf(quaternion.z));
                r02El.setAttribute(strings[5], strings[18]);
                Element scaleEl = XmlUtils.addChildWithText(transform3DEl, "w", String.valueOf(quaternion.w));
                scaleEl.setAttribute(strings[5], strings[18]);
                n = nodeElement.getElementsByTagName(strings[14]).item(0);
                if (!(n instanceof Element)) {
                    n = XmlUtils.addChildWithText(nodeElement, strings[13], "");
                }
                Element p02El = (Element) n;
                p02El.setAttribute(strings[5], strings[11]);
                p02El.setTextContent("");
                Element p03El = XmlUtils.addChildWithText(p02El, "x", String.valueOf(translation.x));
                p03El.setAttribute(strings[5], strings[18]);
                Element p04El = XmlUtils.addChildWithText(p02El, "y", String.valueOf(translation.y));
                p04El.setAttribute(strings[5], strings[18]);
                Element p05El = XmlUtils.addChildWithText(p02El, "z", String.valueOf(translation.z));
                p05El.setAttribute(strings[5], strings[18]);
            }

            rootElement.normalize();
            try (BackupFileStream bkosx = new BackupFileStream(fileOut, ioMetadata.backupDirectory, ioMetadata.backupName);
                 CountingOutputStream cos = new CountingOutputStream(bkosx)) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, strings[16]);
                transformer.setOutputProperty(OutputKeys.METHOD, strings[26]);
                transformer.setOutputProperty(OutputKeys.ENCODING, strings[19]);
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, strings[2]);
                transformer.setOutputProperty(strings[3], "2");
                DOMSource dOMSource = new DOMSource(rootElement);
                StreamResult streamResult = new StreamResult(cos);
                transformer.transform(dOMSource, streamResult);
                ioMetadata.byteCount = cos.getByteCount();
            }

            long length = fileOut.length();
            ioMetadata.fileLength = length;
            XmlDocumentIo.writeMetadata(fileOut, ioMetadata);
            return true;
        }
        catch (TransformerException ex) {
            Log.logger.error(strings[22]);
            Log.logger.error(Log.stackTraceOf(ex));
        }
        catch (IOException ex) {
            Log.logger.error(strings[10]);
            Log.logger.error(Log.stackTraceOf(ex));
        }
        return false;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[27];
        java.util.Arrays.fill(decoded, "");
        int count = decodePart(decoded, 0, "", '\u0006', 49);
        decodePart(decoded, count, "", '\t', 32);
        decoded[1] = "pose";
        decoded[2] = "no";
        decoded[3] = "{http://xml.apache.org/xslt}indent-amount";
        decoded[5] = "type";
        decoded[6] = "pose";
        decoded[7] = "type";
        decoded[8] = "vectorChild";
        decoded[11] = "Structure";
        decoded[13] = "translation";
        decoded[14] = "translation";
        decoded[15] = "rotation";
        decoded[16] = "yes";
        decoded[17] = "Float";
        decoded[18] = "Float";
        decoded[19] = "UTF-8";
        decoded[23] = "rotation";
        decoded[24] = "data3D";
        decoded[25] = "Structure";
        decoded[26] = "xml";
        strings = decoded;
    }

    // Decodes one length-prefixed, XOR-masked part of the string table into target, starting at count.
    private static int decodePart(String[] target, int count, String encoded, char firstLength, int key) {
        int length = encoded.length();
        char segmentLength = firstLength;
        int offset = -1;

        while (true) {
            if (length == 0) return count;
            ++offset;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 37;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            target[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < length) {
                segmentLength = encoded.charAt(offset);
            } else {
                return count;
            }
        }
    }

    private Path path;
}
