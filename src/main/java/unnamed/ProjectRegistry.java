package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class ProjectRegistry implements Repository {
	private static final Comparator<ProjectEntry> ORDER_BY_NAME = Comparator.comparing(ProjectEntry::getDisplayName).reversed();
	private Map<String, ProjectEntry> items;

	public List<ProjectEntry> sortedItems() {
		List<ProjectEntry> sorted = new ArrayList<>(items.values());
		sorted.sort(ORDER_BY_NAME);
		return sorted;
	}

	private boolean modified = false;
	private UUID uuid = null;

	private String prefix = "";
	private String fileName = "";
	private String author = "";
	private String title = "";
	private String description = "";
	private String comment = "";
	private boolean visible = false;
	private EdfMode type;
	private boolean selected;
	private boolean enabled;

	public final static FileFilter2 fileFilter;

	private static ProjectRegistry[] createDefaults() {
		ProjectRegistry[] defaults = {
				new ProjectRegistry(strings[29], strings[34], strings[0], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[50], strings[49], strings[7], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[41], strings[12], strings[26], "", "", true, EdfMode.EDFAVANCEE),
				new ProjectRegistry(strings[8], strings[48], strings[44], "", "", false, EdfMode.EDFAVANCEE),
				new ProjectRegistry(strings[36], strings[23], strings[13], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[4], strings[42], strings[5], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[51], strings[45], strings[1], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[3], strings[21], strings[31], "", "", true, EdfMode.EDFAVANCEE),
				new ProjectRegistry(strings[33], strings[43], strings[10], "", "", false, EdfMode.EDFAVANCEE),
				new ProjectRegistry(strings[9], strings[17], strings[28], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[4], strings[42], strings[5], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[51], strings[45], strings[1], "", "", false, EdfMode.EDFSTANDARD),
				new ProjectRegistry(strings[3], strings[21], strings[31], "", "", true, EdfMode.EDFAVANCEE),
				new ProjectRegistry(strings[33], strings[43], strings[10], "", "", false, EdfMode.EDFAVANCEE),
				new ProjectRegistry(strings[9], strings[17], strings[28], "", "", false, EdfMode.EDFSTANDARD), };
		return defaults;
	}

	public ProjectRegistry(String prefix, String fileName) {
		this(prefix, fileName, fileName, "", "", "", false, EdfMode.UNDEFINED);
	}

	private ProjectRegistry(String prefix, String author, String label, String desc, String comment, boolean visible,
			EdfMode mode) { // the prefix doubles as the file name
		this(prefix, prefix, author, label, desc, comment, visible, mode);
	}

	private ProjectRegistry(String prefix, String fileName, String author, String label, String desc, String comment,
			boolean projectFlag, EdfMode mode) {
		this.setFileName(fileName);
		this.setPrefix(prefix);
		this.setAuthor(author);
		this.setTitle(label);
		this.setDescription(desc);
		this.setComment(comment);
		this.setVisible(projectFlag);
		this.setType(mode);
		this.uuid = UUID.randomUUID();
		items = new HashMap<>();
	}

	public void setSelected(boolean value) {
		this.selected = value;
	}

	public boolean getSelected() {
		return this.selected;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setPrefix(String value) {
		this.prefix = value;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String value) {
		this.fileName = Session.normalize(value);
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String value) {
		this.author = value;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String value) {
		comment = value;
	}

	public boolean getVisible() {
		return this.visible;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}

	public EdfMode getType() {
		return this.type;
	}

	public void setType(EdfMode value) {
		this.type = value;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID value) {
		this.uuid = value;
	}

	public String buildName(Transforms indexed) {
		return buildName(this.prefix, indexed);
	}

	public static String buildName(String key, Transforms indexed) {
		return Session.normalize(key) + "" + indexed.getSuffix(true) + ProjectRegistry.strings[27];
	}

	public static boolean exists(Path path, String key, Transforms indexed) {
		return path.resolve(buildName(key, indexed)).toFile().exists();
	}

	public ProjectEntry find(String key, ProjectSession indexed) {
		String fullKey = key.toUpperCase();
		if (indexed != null) {
			fullKey = (key + "" + indexed.getSuffix(true)).toUpperCase();
		}
		ProjectEntry entry = items.get(key.toUpperCase());
		return items.getOrDefault(fullKey, entry);
	}

	public ProjectEntry findOrCreate(Session s, ProjectSession indexed) {
		ProjectEntry w = find(s.getKey(), indexed);

		if (w == null) {
			String key = s.getKey();
			w = new ProjectEntry(key, indexed);
			w.setPath(s.getDirectory(indexed, true));
			w.setSettings(s.getSettings(indexed));
			w.setName(key);
			w.setDirectory(s.getDirectory(indexed));
			w = add(w);
		}
		return w;
	}

	/** The entry of {@code project} under key {@code key}, made and added when missing; the registry is then modified. */
	public ProjectEntry createItem(String key, ProjectSession project) {
		ProjectEntry entry = find(key, project);
		if (entry == null) {
			entry = new ProjectEntry(key, project);
			entry.setPath(project.getPath());
			add(entry);
		}
		setModified(true);
		return entry;
	}

	/** The name of {@code project}'s registry file. */
	public String resolve(ProjectSession project) {
		return buildName(project);
	}

	/** The registry's id. */
	public String getId() {
		return uuid.toString();
	}

	/** The registry's name: its title. */
	public String getName() {
		return getTitle();
	}

	public ProjectEntry add(ProjectEntry w) {
		@SuppressWarnings("unused")
		ProjectEntry p = items.put(w.getKey().toUpperCase(), w);
		return w;
	}

	public void load(Session tracker) {
		loadDirectory(tracker.getConfigPath(), false);
	}

	public void loadDirectory(Path path, boolean recurse) {
		if (CollectionUtil.isEmpty(path)) {
			return;
		}
		for (File file : FileUtil.listFiles(path.toFile(), fileFilter, recurse)) {
			loadFile(file);
		}
	}

	public void loadFile(File file) {
		loadFile(file, null);
	}

	public void loadFile(File file, ProjectSession tracker) {
		List<ProjectEntry> items = null;

		try {
			items = ProjectEntry.parse(file, null);
		} catch (SAXException | IOException | ParserConfigurationException ex) {
			Log.logger.debug(Log.formatException(ex));
		}
		if (!CollectionUtil.isEmpty(items)) {
			ProjectEntry item = items.get(0);
			setFileName(item.getFileName());
		}
		if (items != null) {
			for (ProjectEntry w : items) {
				w.setOwner(tracker);
				add(w);
			}
		}
	}

	public void save(ProjectSession tracker, boolean allSessions, String selectedKey, Path directory) {
		DocumentBuilderFactory documentFactory;
		DocumentBuilder documentBuilder;
		Document document;
		Element e;

		try {
			documentFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();
			e = document.createElement(ProjectRegistry.strings[15]);
			document.appendChild(e);

			e.setAttribute(ProjectRegistry.strings[35], BuildInfo.getSummary());
			e.setAttribute(ProjectRegistry.strings[14], BuildInfo.getVersion());

			if (allSessions) {
				for (ProjectEntry w : sortedItems()) {
					appendItem(document, e, w, "");
				}
			} else {
				ProjectEntry selection = find(selectedKey, tracker);
				if (selection != null) {
					appendItem(document, e, selection, "");
				} else {
					if (Log.logger != null) {
						Log.logger.error(ProjectRegistry.strings[19] + tracker.getSuffix(true) + ProjectRegistry.strings[24]);
					} else {
						System.err.println(ProjectRegistry.strings[30] + tracker.getSuffix(true)
								+ ProjectRegistry.strings[25]);
					}
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, ProjectRegistry.strings[6]);
			transformer.setOutputProperty(ProjectRegistry.strings[16], "2");
			DOMSource domSource = new DOMSource(document);

			// save specified or entire inventory to file

			File file = BuildFlags.resolve(directory, buildName(tracker));
			StreamResult streamResult = new StreamResult(file);
			transformer.transform(domSource, streamResult);
		} catch (ParserConfigurationException pce) {
			Log.logger.debug(Log.formatException(pce));
		} catch (TransformerException tfe) {
			Log.logger.debug(Log.formatException(tfe));
		}
	}

	private void appendTextElement(Document document, Element node, String key, String body) {
		Element e = document.createElement(key);
		e.appendChild(document.createTextNode(body));
		node.appendChild(e);
	}

	protected void appendItem(Document document, Element root, ProjectEntry w, String altConfigName) {
		Element e = document.createElement(ProjectRegistry.strings[2]);
		root.appendChild(e);

		e.setAttribute(ProjectRegistry.strings[46], w.getId());
		e.setAttribute(ProjectRegistry.strings[37], w.getOwner());

		appendTextElement(document, e, ProjectRegistry.strings[22], getFileName());
		appendTextElement(document, e, ProjectRegistry.strings[40], w.getDescription());
		appendTextElement(document, e, ProjectRegistry.strings[18], w.getType().toString());
		appendTextElement(document, e, ProjectRegistry.strings[38], String.valueOf(w.getIndex()));
		appendTextElement(document, e, ProjectRegistry.strings[32], w.getState().toString());
		appendTextElement(document, e, ProjectRegistry.strings[39], w.getComment());

		if (altConfigName == null || altConfigName.equals("")) {
			altConfigName = Session.getConfig().getName();
		}
		appendTextElement(document, e, ProjectRegistry.strings[11], altConfigName);
	}

	private static final String[] strings;

	// decodes the string table from two encoded blocks of length-prefixed chunks
	static {
		String[] value = new String[52];
		java.util.Arrays.fill(value, "");
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 15;
		boolean lastSource = false;
		while (sourceLength > 0) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 22;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			value[count++] = new String(chars).intern();
			if ((position += chunkLength) < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 81;
			lastSource = true;
		}
		strings = value;
		value[2] = ProjectEntry.ENTRY;
		value[6] = "yes";
		value[11] = "config";
		value[14] = "version";
		value[15] = "registry";
		value[16] = "{http://xml.apache.org/xslt}indent-amount";
		value[18] = ProjectEntry.TYPE;
		value[20] = "xml";
		value[22] = ProjectEntry.FILE;
		value[27] = ".xml";
		value[32] = ProjectEntry.STATE;
		value[35] = "product";
		value[37] = ProjectEntry.OWNER;
		value[38] = ProjectEntry.INDEX;
		value[39] = ProjectEntry.COMMENT;
		value[40] = ProjectEntry.DESCRIPTION;
		value[46] = ProjectEntry.ID;
		fileFilter = new ExtensionFileType(strings[20]);
	}
}
