package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** An entry of a project registry: a project known by its key, with its folders, owner and state; read from the registry's XML file. */
public class ProjectEntry {

	/** The element and attribute names of a registry file (as {@link ProjectRegistry} writes it). */
	static final String ENTRY = "entry", ID = "id", OWNER = "owner", FILE = "file", DESCRIPTION = "description",
			TYPE = "type", INDEX = "index", STATE = "state", COMMENT = "comment";

	private final String key;
	private String name;
	private String owner = "";
	private Path path = FileUtil.EMPTY_PATH;
	private PropertyStore settings;
	private String directory = "";
	private String fileName = "";
	private String description = "";
	private String comment = "";
	private EdfMode type = EdfMode.UNDEFINED;
	private SyncState state = SyncState.UNKNOWN;
	private int index;
	private Path source;
	private Date date;

	/** The entry of {@code key} for project {@code owner} (may be null). */
	public ProjectEntry(String key, ProjectSession owner) {
		this.key = key;
		setOwner(owner);
	}

	/** The entries of registry file {@code file}, owned by {@code owner} (may be null). */
	public static List<ProjectEntry> parse(File file, ProjectSession owner) throws SAXException, IOException, ParserConfigurationException {
		List<ProjectEntry> entries = new ArrayList<>();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName(ENTRY);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			ProjectEntry entry = new ProjectEntry(e.getAttribute(ID), owner);
			entry.owner = e.getAttribute(OWNER);
			entry.fileName = text(e, FILE);
			entry.description = text(e, DESCRIPTION);
			entry.type = CollectionUtil.parseEnum(EdfMode.class, text(e, TYPE), EdfMode.UNDEFINED);
			entry.index = Integer.parseInt(text(e, INDEX));
			entry.state = CollectionUtil.parseEnum(SyncState.class, text(e, STATE), SyncState.UNKNOWN);
			entry.comment = text(e, COMMENT);
			entries.add(entry);
		}
		return entries;
	}

	private static String text(Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	public String getKey() {
		return key;
	}

	/** The entry's id: its key. */
	public String getId() {
		return key;
	}

	/** The name shown for the entry: its name, else its key. */
	public String getDisplayName() {
		return name != null ? name : key;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the project owning the entry ("" for none). */
	public String getOwner() {
		return owner;
	}

	public void setOwner(ProjectSession owner) {
		this.owner = owner == null || owner.getName() == null ? "" : owner.getName();
	}

	/** The project folder of the entry. */
	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public PropertyStore getSettings() {
		return settings;
	}

	public void setSettings(PropertyStore settings) {
		this.settings = settings;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/** The name of the registry file the entry was read from. */
	public String getFileName() {
		return fileName;
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	public EdfMode getType() {
		return type;
	}

	public SyncState getState() {
		return state;
	}

	public int getIndex() {
		return index;
	}

	/** The project source the entry stands for. */
	public void setSource(Path source) {
		this.source = source;
	}

	public Path getSource() {
		return source;
	}

	/** Stamps the entry with the time now: it is up to date with its source. */
	public void commit() {
		date = new Date();
		state = SyncState.UP_TO_DATE;
	}

	/** When the entry was last committed, or null. */
	public Date getDate() {
		return date;
	}
}
