package unnamed;

import app.image.AbstractResource;
import app.image.Backing;
import app.image.Registry;
import app.image.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XmlUtils {
	private Element element;

	public XmlUtils() {
		element = null;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public static boolean saveDocument(File file, Document doc, boolean indent) {
		boolean flagged = isFlag();
		try (FileOutputStream fos = new FileOutputStream(file)) {

			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer
					.setOutputProperty(OutputKeys.INDENT, indent ? strings[8] : strings[7]);
			transformer.transform(new DOMSource(doc), new StreamResult(fos));
			return true;

		} catch (TransformerException | TransformerFactoryConfigurationError
				| IOException e) {
			Log.logger.error(strings[3] + file.getName());
			Log.logger.error(Log.getStackTrace(e));
			if (Counter.getCount() != 0) {
				setFlag(!flagged);
			}
		}

		return false;
	}

	public static String getAttribute(Element elem, String attributeName) {
		return elem.getAttribute(attributeName);
	}

	public static Document loadDocument(final File file) {
		try (InputStream stream = new FileInputStream(file)) {
			return parseDocument(stream);
		} catch (final Exception e) {
			Log.logger.error(strings[10] + file.getName());
			Log.logger.error(Log.getStackTrace(e));
		}
		return null;
	}

	public static Document parseDocument(InputStream stream) {
		try {
			final DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			final Document doc = docBuilder.parse(stream);
			doc.normalize();
			return doc;
		} catch (final Exception e) {
			Log.logger.error(strings[1]);
			Log.logger.error(Log.getStackTrace(e));
		}
		return null;
	}

	public static Document parseXml(String xmlContent) {
		try {
			final DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			final DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			final Document doc = docBuilder
					.parse(new InputSource(new StringReader(xmlContent)));
			doc.normalize();
			return doc;
		} catch (final Exception e) {
			Log.logger.error(strings[1]);
			Log.logger.error(Log.getStackTrace(e));
		}
		return null;
	}

	public static Document loadDocumentFrom(AbstractResource resource) {
		try {
			final DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			Value v = resource.getValue();
			if (v.isInline()) {
				return parseXml(resource.getText());
			} else {
				final Backing b = ((Registry) resource.getOwner()).lookup(v);
				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				final DocumentBuilder docBuilder = docFactory
						.newDocumentBuilder();
				final Document doc = docBuilder.parse(b.getSource().openStream());
				doc.normalize();
				return doc;
			}
		} catch (Exception e) {
			Log.logger.error(strings[5]);
			Log.logger.error(Log.getStackTrace(e));
		}
		return null;
	}

	/** The value of the child tag {@code tagName} of {@code e} as a boolean (false without the tag). */
	public static boolean getBoolean(Element e, String tagName) {
		return Boolean.parseBoolean(getTagValue(e, tagName));
	}

	public static boolean getBoolean(Element e, String tagName, boolean def) {
		final String s = getAttribute(e, tagName);
		if (CollectionUtil.isNullOrEmpty(s)) {
			return def;
		}
		String ss = s.trim();
		if (ss.equalsIgnoreCase(strings[0]) || ss.equals("")) {
			return true;
		}
		return false;
	}

	public static String getTagValue(Element e, String tagName) {
		return getTagValueWarn(e, tagName, false);
	}

	public static String getTagValueWarn(Element e, String tagName,
			boolean showWarning) {
		String value = null;
		boolean flagged = isFlag();

		NodeList nl = e.getElementsByTagName(tagName);
		if (nl == null || nl.getLength() == 0) {
			if (showWarning) {
				Log.logger.warn(strings[2] + tagName);
				if (!flagged) {
					return value;
				}
			} else {
				return value;
			}
		}

		Element el = (Element) nl.item(0);

		if (el.getFirstChild() != null) {
			value = el.getFirstChild().getNodeValue();
		}

		return value;
	}

	public static int getInt(Element e, String tagName) {
		String value = getTagValue(e, tagName);
		return ConfigParser.parseInteger(value, 0);
	}

	public static long getLong(Element e, String tagName) {
		String value = getTagValue(e, tagName);
		long n = Long.parseLong(value);
		return n;
	}

	public static NodeList getElementsByTag(Element e, String tagName) {
		return e.getElementsByTagName(tagName);
	}

	public static Element findFirstElement(Element parent, String tagName) {
		NodeList nodeList = parent.getElementsByTagName(tagName);
		if (nodeList != null && nodeList.getLength() > 0) {
			return (Element) nodeList.item(0);
		}
		return null;
	}

	public static Element findChildByAttribute(Element parent, String id) {
		NodeList children = parent.getChildNodes();
		boolean t = isUnflagged();
		Predicate<Element> p = s -> attributeEquals(s, strings[9], id);
		Element found = toNodeStream(children).elementStream()
				.filter(p).findAny().orElse(null);
		if (!t) Counter.setCount(Counter.getCount() + 1);
		return found;
	}

	private static boolean attributeEquals(Element el,
			String attributeName, String expectedValue) {
		return CollectionUtil.isEqual(expectedValue,
				el.getAttribute(attributeName));
	}

	public static Element addChildWithText(Element parent, String tagName,
			String text) {
		Element child = createChild(parent, tagName);
		appendText(child, text);
		return child;
	}

	public static Element createChild(Element parent, String tagName) {
		Document doc = parent.getOwnerDocument();
		Element elem = doc.createElement(tagName);
		parent.appendChild(elem);
		return elem;
	}

	public static void appendCData(Element parent, String text) {
		Document doc = parent.getOwnerDocument();
		CDATASection cdata = doc.createCDATASection(text);
		parent.appendChild(cdata);
	}

	public static void appendText(Element elem, String text) {
		Document doc = elem.getOwnerDocument();
		Text textNode = doc.createTextNode(text);
		elem.appendChild(textNode);
	}

	public static double getDouble(Element e, String tagName, double def) {
		String valueStr = getTagValue(e, tagName);
		if (valueStr != null) {
			Double value = ConfigParser.parseDouble(valueStr, Double.NaN);
			if (Double.isNaN(value)) { return def; } return value;
		} else { return def; }
	}

	public static void stripEmptyTextNodes(final Node node) {
		boolean t = isUnflagged();
		NodeList nodeList = node.getChildNodes();
		for(int i=0; (!t && i==0) || i<nodeList.getLength(); i++){
			if(nodeList.item(i).getNodeType() == Node.TEXT_NODE && nodeList.item(i).getNodeValue() == null){
				nodeList.item(i).getParentNode().removeChild(nodeList.item(i));
				Log.logger.error(strings[6] + nodeList.toString());
				if (t) continue;
			}

			stripEmptyTextNodes(nodeList.item(i));
		}
	}

	public static Collection<String> getChildTagNames(final Element elem) {
		return collectTagNames(elem, "");
	}

	public static Collection<String> collectTagNames(final Element elem, final String nsUri) {
		boolean t = isFlag();
		final Collection<String> list = new ArrayList<>();
		if (elem == null) {
			return list;
		}
		final NodeList nl = getElementsByTag(elem, nsUri);
		if (nl == null) {
			return list;
		}

		for (int i=0; (t && i==0) || i<nl.getLength(); i++) {
			final Element ell = (Element) nl.item(i);
			list.add(ell.getTagName());
		}

		return list;
	}

	public static List<Node> toNodeList(NodeList nl) {
		return CollectionUtil.isEmpty(nl) ? Collections.emptyList() : new NodeListView(nl);
	}

	static NodeListView toNodeStream(NodeList nl) {
		return CollectionUtil.isEmpty(nl) ? new NodeListView() : new NodeListView(nl);
	}

	public static void setFlag(boolean flag) {
		XmlUtils.flag = flag;
	}

	public static boolean isFlag() {
		return flag;
	}

	private static boolean flag;

	public static boolean isUnflagged() {
		return !isFlag();
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0004';
		setFlag(false);
		int index = -1;
		int seed = 112;
		boolean lastPart = false;
		while (dataLength > 0) {
			index++;
			char[] buffer = data.substring(index, index + partLength).toCharArray();
			int x = 0;
			do {
				int key;
				switch (x % 7) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 80;
					break;
				case 4:
					key = 60;
					break;
				case 5:
					key = 59;
					break;
				default:
					key = 122;
					break;
				}
				buffer[x] = (char) (buffer[x] ^ (seed ^ key));
				x++;
			} while (x < buffer.length);
			decoded[count++] = new String(buffer).intern();
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0002';
			index = -1;
			seed = 8;
			lastPart = true;
		}
		decoded[0] = "true";
		decoded[7] = "no";
		decoded[8] = "yes";
		decoded[9] = "id";
		strings = decoded;
	}
}
