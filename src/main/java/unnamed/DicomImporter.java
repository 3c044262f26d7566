/*
 * Builds a tree of nodes and shape templates from an XML file and turns it into group and item
 * entries in a context. importDocument drives the flow: parseNodes reads node elements into Node4
 * objects and item elements into BaseShape templates, and attachTemplate stores each template as a
 * rule on its node. Next, collectNodes and hasRules find branches that hold no rules, and
 * createItems walks the remaining tree to add groups and items. Items already in the context under
 * a generated key are reported through appContext.post. The keys and tag names all come from the
 * static strings table.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import geometry.Transform;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances hold an application context and a value store. The guard counter and the strings table
 * are static and shared by every instance.
 */
public class DicomImporter {

	/**
	 * Used to construct groups, passed to each rule's createItem, and used to post the overwrite
	 * message.
	 */
	private AppContext4 appContext = null;
	/**
	 * Handed to each CylinderShape and set as the store of every shape that parseNodes creates.
	 */
	private MultiValueStore store = null;

	public DicomImporter(AppContext4 appContext, MultiValueStore mvStore) {
		this.appContext = appContext;
		setStore(mvStore);
	}

	/** An importer in the program's context (that of {@code context}). */
	public DicomImporter(AppContext context, MultiValueStore mvStore) {
		// Delegates with the shared AppContext4 from getInstance.
		this(AppContext4.getInstance(), mvStore);
	}

	public void setStore(MultiValueStore mvStore) {
		store = mvStore;
	}

	/**
	 * Returns true for the root, which is any node whose parent is null, and for a node with at
	 * least one rule. It also returns true if any descendant qualifies, searching depth-first and
	 * stopping at the first match.
	 */
	private static boolean hasRules(Node4 node) {
		if(node != null) {

			// The root node has no parent.
			if(node.getParent() == null) {
				return true;
			}

			List<BaseShape> rules = node.getRules();
			if(rules != null && rules.size() > 0) {
				return true;
			}

			if(node.getChildren() != null && node.getChildren().size() != 0) {
				for(Node4 n : node.getChildren()) {
					if(hasRules(n)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Walks the whole subtree depth-first. It records every node whose branch has no rules, so a
	 * rule-free parent and each of its children are all recorded. The root is never recorded,
	 * because hasRules is true for it.
	 */
	private void collectNodes(Node4 node, List<PropertyStore> nodes) {
		if(node != null) {

			if(!hasRules(node)) {

				// No rules in this branch, remember the node with its parent.
				PropertyStore template = new PropertyStore();
				// Indexes 10 and 41 hold the same text, as do 5 and 25, so importDocument reads
				// back exactly these two entries.
				template.put(strings[10], node.getParent());
				template.put(strings[5], node);
				nodes.add(template);
			}

			if(node.getChildren() != null) {
				for(Node4 n : node.getChildren()) {
					collectNodes(n, nodes);
				}
			}
		}
	}

	/**
	 * Returns false only when parseNodes yields no root, for example when the file cannot be
	 * parsed. Otherwise it builds the items and returns true, even if no items were created.
	 */
	public boolean importDocument(String localPath, Context2 context, String shapeType) {
		Node4 rootNode = parseNodes(localPath, shapeType);
		if(rootNode != null) {

			// Collect the nodes without rules below the root node.
			List<PropertyStore> nodes = new ArrayList<PropertyStore>();
			// Collect first and insert afterwards, so the tree is not reshaped while collectNodes
			// is still walking it.
			collectNodes(rootNode, nodes);
			for(PropertyStore node : nodes) {

				// Insert it in parent hierarchy.
				Node4 parent = (Node4)node.get(strings[41]);
				Node4 child = (Node4)node.get(strings[25]);
				if(parent != null && child != null) {
					// A pair is skipped if either the parent or the child is missing.
					parent.insertChild(child);
				}
			}

			if(rootNode.getChildren() != null) {

				// Shared across the whole recursion. It maps each generated item's key to its
				// item, and a later item with the same key replaces the earlier one.
				HashMap<String,Item> generatedItems = new HashMap<String,Item>();
				for(Node4 node : rootNode.getChildren()) {
					createItems(node, context, generatedItems);
				}

				// Scan data structure to find possible overwrites for items.
				ArrayList<Item> overwriteItems = new ArrayList<Item>();

				context.forEachItem((Item item) -> {
					Item testItem = generatedItems.get(item.getKey());
					// Reports an existing item only if its key matches a generated one and it is a
					// different object, so the newly added items are not reported against
					// themselves.
					if(testItem != null && item != testItem) {
						overwriteItems.add(item);
					}
				});

				// A message is posted only when at least one such item exists. It carries the list
				// and a true flag.
				if(!CollectionUtil.isEmpty((Collection<Item>)overwriteItems)) {

					// Post message.
					PropertyStore property = new PropertyStore();
					property.put(strings[44], overwriteItems);
					property.put(strings[39], true);
					appContext.post(property);
				}
			}

			// Runs even when the root has no children, so the change event fires on every
			// successful parse.
			RenderSettings.markDirty();
			context.getEvents().fireChange(ChangeKind.STRUCTURE_MODIFIED, context, false, null);
			return true;
		}

		return false;
	}

	/**
	 * Adds one group per node, then the items made by that node's rules, then recurses into the
	 * children under the new group. The nesting of groups therefore follows the node tree.
	 */
	public void createItems(Node4 node, Context2 context, Map<String,Item> generatedItems) {
		if(node != null) {

			Account acc = Session2.find(context, Account.class);
			Date created = new Date();

			// Represent by a group item.
			String title = (String)node.getAttributes().get(strings[18]);

			// Get rules that generate the item.
			List<BaseShape> rules = node.getRules();

			// Reuses a child context with the node's title only if it has a payload. Otherwise a
			// new group is created, even if a context with that title exists.
			Context2 ctx = context.findChildContext(title, null);
			if((ctx != null ? ctx.getPayload() : null) == null) {

				// Create a group item.
				Group4 group = new Group4(appContext);
				group.setTitle(title, false);
				group.setCreated(created);
				group.setModified(created, false);
				// The returned context becomes the parent for this node's items and for the groups
				// of its children.
				ctx = acc.getItemStore().addGroup(group, context, true);
			}

			if(rules != null) {
				for(int i = 0; i < rules.size(); i++) {

					// Every rule of the node shares the single created timestamp taken above. A
					// rule that returns null adds nothing.
					Item item = rules.get(i).createItem(true, appContext, acc, false, false);
					if(item != null) {

						item.setCreated(created);
						item.setModified(created);
						acc.getItemStore().addItem(item, ctx, new Options(false, false, false), true, -1, null);
						generatedItems.put(item.getKey(), item);
					}
				}
			}

			// Create the child node items.
			if(node.getChildren() != null) {
				for(Node4 n : node.getChildren()) {
					createItems(n, ctx, generatedItems);
				}
			}
		}
	}

	/**
	 * Returns null if the file cannot be read or parsed. If parsing fails later, for example on a
	 * malformed number, the outer catch logs it and the partly built root is returned, keeping the
	 * items attached up to that point.
	 */
	public Node4 parseNodes(String localPath, String shapeType) {

		Node4 rootNode = null;

		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

			// Keep external entities and DTDs out of the parsed file.
			try {
				// These three features are disabled. If the factory rejects one, the exception is
				// ignored and parsing uses the factory's defaults.
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch(ParserConfigurationException ex) {
				// The parser does not support these features.
			}

			Document doc = null;
			File xmlFile = new File(localPath);
			try {

				DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
				doc = docBuilder.parse(xmlFile);
			}
			catch(Exception ex) {
				// The parse error is logged with the path only, and doc stays null.
				Log.logger.error(strings[22] + localPath);
			}

			if(doc == null) {
				return null;
			}

			doc.getDocumentElement().normalize();

			// Root element of the data.
			NodeList nList = null;
			Element rootElement = doc.getDocumentElement();

			// Nodes by their id.
			PropertyStore nodeMap = new PropertyStore();

			// Begin with the node elements.
			nList = rootElement.getElementsByTagName(strings[27]);
			// Each node element contributes its id, title and parent id. The node is stored in
			// nodeMap under its id and is not linked to a parent yet, because the parent may
			// appear later in the file.
			if(nList != null && nList.getLength() > 0) {
				for(int i = 0; i < nList.getLength(); i++) {

					Element element = (Element)nList.item(i);
					String nodeId = XmlUtils.getAttribute(element, strings[19]);
					String nodeTitle = XmlUtils.getAttribute(element, strings[28]);
					String parentId = XmlUtils.getAttribute(element, strings[24]);

					// Create the node.
					Node4 newNode = new Node4();
					PropertyStore settings = new PropertyStore();
					newNode.setName(nodeId);
					settings.put((Object)strings[35], (Object)nodeTitle);
					settings.put((Object)strings[1], (Object)parentId);
					newNode.setSettings(settings);
					nodeMap.put(nodeId, newNode);
				}
			}

			PropertyStore settings = new PropertyStore();
			// The root's name and title depend on shapeType. A null shapeType and any unlisted
			// value each get their own fixed pair.
			if(shapeType == null) {

				// Create root node.
				rootNode = new Node4();
				rootNode.setName(strings[49]);
				settings.put((Object)strings[35], (Object)strings[42]);
				rootNode.setSettings(settings);
			}
			else if(shapeType.equals(strings[30])) {
				rootNode = new Node4();
				rootNode.setName(strings[34]);
				settings.put((Object)strings[35], (Object)strings[17]);
				rootNode.setSettings(settings);
			}
			else if(shapeType.equals(strings[16])) {
				rootNode = new Node4();
				rootNode.setName(strings[9]);
				settings.put((Object)strings[35], (Object)strings[14]);
				rootNode.setSettings(settings);
			}
			else if(shapeType.equals(strings[32])) {
				rootNode = new Node4();
				rootNode.setName(strings[13]);
				settings.put((Object)strings[35], (Object)strings[8]);
				rootNode.setSettings(settings);
			}
			else if(shapeType.equals(strings[45])) {
				rootNode = new Node4();
				rootNode.setName(strings[12]);
				settings.put((Object)strings[35], (Object)strings[36]);
				rootNode.setSettings(settings);
			}
			else if(shapeType.equals(strings[0])) {
				rootNode = new Node4();
				rootNode.setName(strings[38]);
				settings.put((Object)strings[35], (Object)strings[33]);
				rootNode.setSettings(settings);
			}
			else {
				rootNode = new Node4();
				rootNode.setName(strings[42]);
				settings.put((Object)strings[35], (Object)strings[42]);
				rootNode.setSettings(settings);
			}

			// Parents are linked only after every node exists. The parent id is read under the key
			// "parent" from the node's attributes, and a node whose parent id matches no node
			// becomes a child of the root.
			for(int i = 0; i < nodeMap.size(); i++) {

				String key = (String)nodeMap.keyAt(i);
				Node4 node = (Node4)nodeMap.get(key);
				Node4 parent = (Node4)nodeMap.get((String)node.getAttributes().get(strings[4]));

				if(parent == null) {
					rootNode.addChild(node);
				}
				else {
					parent.addChild(node);
				}
			}

			// Items.
			nList = rootElement.getElementsByTagName(strings[43]);
			// Each item element must have the four axis tags, each holding at least three numbers
			// separated by single spaces. A missing value or an extra space throws, which ends
			// parsing in the outer catch.
			if(nList != null && nList.getLength() > 0) {
				for(int i = 0; i < nList.getLength(); i++) {

					Element element = (Element)nList.item(i);

					String nodeId = XmlUtils.getAttribute(element, strings[47]);
					String parentId = XmlUtils.getAttribute(element, strings[20]);
					String elementType = XmlUtils.getAttribute(element, strings[51]);

					BaseShape instance = null;
					double xMin = 0.0;
					double yMin = 0.0;
					double zMin = 0.0;
					double zIndex = 0.0;

					// Extract item properties.
					Transform transform = new Transform();

					// Transform.
					String[] array = XmlUtils.getTagValue(element, strings[3]).trim().split(" ");
					// Each tag fills one column. The x, y and z axes fill columns 0 to 2, and the
					// origin fills column 3. For example, an origin of "10 20 30" sets m03=10,
					// m13=20 and m23=30.
					transform.m00 = Double.parseDouble(array[0].trim());
					transform.m10 = Double.parseDouble(array[1].trim());
					transform.m20 = Double.parseDouble(array[2].trim());

					array = XmlUtils.getTagValue(element, strings[7]).trim().split(" ");
					transform.m01 = Double.parseDouble(array[0].trim());
					transform.m11 = Double.parseDouble(array[1].trim());
					transform.m21 = Double.parseDouble(array[2].trim());

					array = XmlUtils.getTagValue(element, strings[48]).trim().split(" ");
					transform.m02 = Double.parseDouble(array[0].trim());
					transform.m12 = Double.parseDouble(array[1].trim());
					transform.m22 = Double.parseDouble(array[2].trim());

					array = XmlUtils.getTagValue(element, strings[37]).trim().split(" ");
					transform.m03 = Double.parseDouble(array[0].trim());
					transform.m13 = Double.parseDouble(array[1].trim());
					transform.m23 = Double.parseDouble(array[2].trim());
					// The bottom row keeps only m33 set to 1. m30 to m32 are left as constructed.
					transform.m33 = 1;

					// Determine shape-specific properties.
					String shapeTags = XmlUtils.getTagValue(element, strings[2]);
					// Each of the four range tags is optional and defaults to 0.0. A tag that is
					// present must parse as a double.
					if(shapeTags != null) {
						xMin = Double.parseDouble(shapeTags);
					}

					shapeTags = XmlUtils.getTagValue(element, strings[23]);
					if(shapeTags != null) {
						yMin = Double.parseDouble(shapeTags);
					}

					shapeTags = XmlUtils.getTagValue(element, strings[29]);
					if(shapeTags != null) {
						zMin = Double.parseDouble(shapeTags);
					}

					shapeTags = XmlUtils.getTagValue(element, strings[11]);
					if(shapeTags != null) {
						zIndex = Double.parseDouble(shapeTags);
					}

					Store template = new Store();
					// All of the element's data is copied into the shape's properties below.
					template.loadFrom(element);

					// Pick the shape from the element type, if the requested type allows it.
					if(elementType.equals(strings[6])) {
						// A rectangle is kept only if no shape type was requested or the request
						// is for rectangles.
						if(shapeType == null || shapeType.equals(strings[6])) {
							instance = new RectTemplate();
							((RectTemplate)instance).lineMin = xMin;
							((RectTemplate)instance).lineMax = yMin;
							((RectTemplate)instance).sliceMin = zMin;
							((RectTemplate)instance).sliceMax = zIndex;
						}
					}
					else if(elementType.equals(strings[40]) || elementType.equals(strings[21]) || elementType.equals(strings[26])) {
						// Circle, ellipse and disk each match only a request for their own type,
						// or no request.
						if(shapeType == null || shapeType.equals(elementType)) {
							instance = new CircleTemplate();
							((CircleTemplate)instance).lineMin = xMin;
							((CircleTemplate)instance).lineMax = yMin;
							((CircleTemplate)instance).sliceMin = zMin;
							((CircleTemplate)instance).sliceMax = zIndex;
						}
					}
					else if(elementType.equals(strings[50]) || elementType.equals(strings[46])) {
						// Both polyline and polygon are accepted under a request for polygon. The
						// element type is kept as the template's name.
						if(shapeType == null || shapeType.equals(strings[46])) {
							instance = new PolygonTemplate();
							((PolygonTemplate)instance).lineMin = xMin;
							((PolygonTemplate)instance).lineMax = yMin;
							((PolygonTemplate)instance).sliceMin = zMin;
							((PolygonTemplate)instance).sliceMax = zIndex;
							((PolygonTemplate)instance).name = elementType;
						}
					}
					else if(elementType.equals("cylinder")) {
						if(shapeType == null || shapeType.equals(elementType)) {
							// The cylinder's size is derived from the ranges. For example, lineMin
							// 2 and lineMax 10 give a radius of 4, and sliceMin 1 and sliceMax 5
							// give a thickness of 4.
							instance = new CylinderShape(store);
							((CylinderShape)instance).radius = (yMin - xMin) / 2;
							((CylinderShape)instance).thickness = zIndex - zMin;
						}
					}

					if(instance != null) {
						// Spaces are removed from the identifier, so "node 1" becomes "node1".
						instance.setIdentifier(nodeId.replace(" ", ""));
						instance.setTransform(transform);
						instance.properties.putAll(template);
						instance.properties.put(strings[15], (Object)elementType);
						// The type is written after putAll, so it overrides any "type" entry
						// copied from the element.
						instance.store = store;

						// Attach to its node, or to the root node.
						attachTemplate(instance, parentId, nodeMap, rootNode);
					}
				}
			}
		}
		catch(Exception ex) {
			// Only the exception message is logged. rootNode is still returned below.
			Log.logger.error(strings[31] + ex.getMessage());
		}

		return rootNode;
	}

	/**
	 * An unknown or null parent id falls back to the root. The rule list is created on first use,
	 * so later templates append to the same list.
	 */
	private void attachTemplate(BaseShape template, String parentId, PropertyStore map, Node4 rootNode) {

		Node4 parent = (Node4)map.get(parentId);
		if(parent == null) {
			parent = rootNode;
		}

		List<BaseShape> rules = parent.getRules();
		if(rules == null) {
			rules = new ArrayList<BaseShape>();
			parent.setRules(rules);
		}

		rules.add(template);
	}

	/**
	 * Static and shared by all instances. The static initializer resets it to 0.
	 */
	private static int guard = 0;

	public static void setGuard(int guard) {
		DicomImporter.guard = guard;
	}

	public static int getGuard() {
		return guard;
	}

	/**
	 * Returns a nonzero constant only while the guard is 0, and 0 for any other value.
	 */
	public static int computeGuard() {

		if(getGuard() == 0) {
			return 0x5d;
		}
		return 0x0;
	}

	private static final String[] strings;
	static {
		// The table has 52 slots. Every slot starts empty and is filled by the loop or by the
		// assignments after it.
		String[] pieces = new String[52];
		java.util.Arrays.fill(pieces, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Gives the length of the first piece. After that, each piece's length is read from the
		// char that follows it.
		char pieceLength = 15;
		setGuard(0);
		int pos = -1;
		int key = 88;
		boolean lastPart = false;
		// Each piece is masked; the char after a piece gives the length of the next one.
		while(packedLength > 0) {
			// pos is advanced past the length char before each piece. It starts at -1, so the
			// first piece begins at index 0.
			pos++;
			char[] chars = packed.substring(pos, pos + pieceLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 88;
						break;
					case 4:
						mask = 120;
						break;
					case 5:
						mask = 65;
						break;
					default:
						mask = 122;
						break;
				}
				// Each char is XORed with key ^ mask. The mask cycles with period 7 over the
				// char's position within its piece.
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			pieces[count++] = new String(chars).intern();
			pos += pieceLength;
			// Moves on to the next piece while chars remain in the current packed string.
			if(pos < packedLength) {
				pieceLength = packed.charAt(pos);
				continue;
			}
			// After the second packed string, the loop ends.
			if(lastPart) {
				break;
			}
			// Switches to the second packed string, with its own first length and key. lastPart
			// makes the next exhaustion final.
			packed = "";
			packedLength = "".length();
			pieceLength = 8;
			pos = -1;
			key = 114;
			lastPart = true;
		}
		strings = pieces;
		// These fixed entries replace any value the loop stored at the same index. Several indexes
		// hold the same text, such as "parent" at 1, 4, 10, 20, 24 and 41, so different call sites
		// use the same key.
		strings[1] = "parent";
		strings[2] = "lineMin";
		strings[3] = "xAxis";
		strings[4] = "parent";
		strings[5] = "node";
		strings[6] = "rectangle";
		strings[7] = "yAxis";
		strings[10] = "parent";
		strings[11] = "sliceMax";
		strings[15] = "type";
		strings[18] = "title";
		strings[19] = "id";
		strings[20] = "parent";
		strings[21] = "ellipse";
		strings[23] = "lineMax";
		strings[24] = "parent";
		strings[25] = "node";
		strings[26] = "disk";
		strings[27] = "node";
		strings[28] = "title";
		strings[29] = "sliceMin";
		strings[35] = "title";
		strings[37] = "origin";
		strings[40] = "circle";
		strings[41] = "parent";
		strings[43] = "item";
		strings[46] = "polygon";
		strings[47] = "id";
		strings[48] = "zAxis";
		strings[50] = "polyline";
		strings[51] = "type";
	}
}
