package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.nio.file.Paths;

/** The application's project context (singleton): its file, folders, text conventions and theme. */
public class AppContext {

	/** The quote characters wrapped around quoted parameters. */
	public static String quotes = "\"";

	private static AppContext instance;
	private static String themeName;

	private Path filePath = Paths.get(System.getProperty("user.dir")).resolve(AppContext.class.getSimpleName());

	/** The folders of a project. */
	public class Folders {
		/** The output directory for {@code transforms}: a directory of that name beside the project file. */
		public Path getOutputDirectory(Transforms transforms) {
			Path dir = getFilePath().toAbsolutePath().getParent();
			return transforms == null ? dir : dir.resolve(transforms.getName());
		}
	}

	private final ArrayList<FrameTransform> sequences = new ArrayList<>();
	private final PropertyStore settings = new PropertyStore();
	private final Account currentUser = new Account(System.getProperty("user.name"));
	private final java.util.Map<Object, Object> services = new java.util.HashMap<>(
			java.util.Map.of(ProjectSecurity.class.getSimpleName(), new ProjectSecurity(settings)));

	/** The defaults of the key navigation settings: step, step limit, forward and alternate limits, speed and factor. */
	public static int getDefaultStep() {
		return 5;
	}

	public static int getDefaultStepLimit() {
		return 5;
	}

	public static int getDefaultForwardLimit() {
		return 5;
	}

	public static int getDefaultAltLimit() {
		return 5;
	}

	public static double getDefaultSpeed() {
		return 1.0;
	}

	public static double getDefaultFactor() {
		return 1.0;
	}

	public static synchronized AppContext getInstance() {
		if (instance == null)
			instance = new AppContext();
		return instance;
	}

	/** The project (or settings) file; its directory holds the project's output. */
	public Path getFilePath() {
		return filePath;
	}

	public void setFilePath(Path filePath) {
		this.filePath = filePath;
	}

	/** The camera sequences of the project. */
	/** Draws the open views anew. */
	public void refresh() {
		for (Component2 view : Component2.getOpenViewers())
			view.refresh(false);
	}

	public ArrayList<FrameTransform> getSequences() {
		return sequences;
	}

	public void addSequence(FrameTransform sequence) {
		sequences.add(sequence);
	}

	/** Replaces the stored sequence equal to {@code sequence} by it. */
	public void updateSequence(FrameTransform sequence) {
		int i = sequences.indexOf(sequence);
		if (i >= 0)
			sequences.set(i, sequence);
	}

	/** The directory of the program's configuration files: the working directory. */
	public Path getConfigDir() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/** The directory of the user's data and settings files: the directory of the settings file. */
	public Path getDataDir() {
		return getFilePath().toAbsolutePath().getParent();
	}

	/** The project's settings. */
	public PropertyStore getSettings() {
		return settings;
	}

	/** The name of the user running the program. */
	public static String getUserName() {
		return System.getProperty("user.name");
	}

	/** The context of the running program. */
	public static AppContext getCurrent() {
		return getInstance();
	}

	/** The user's first name: the first word of the user's account name. */
	public String getFirstName() {
		return currentUser.getName().split("[ ._]", 2)[0];
	}

	/** The user's last name: what follows the first word of the account name ("" for none). */
	public String getLastName() {
		String[] parts = currentUser.getName().split("[ ._]", 2);
		return parts.length > 1 ? parts[1] : "";
	}

	/** The program's name. */
	public String getAppName() {
		return BuildInfo.appName;
	}

	public String getAppVersion() {
		return BuildInfo.getVersion();
	}

	/** The user's documents folder. */
	public Path getDocumentsDir() {
		return Paths.get(System.getProperty("user.home"), "Documents");
	}

	/** The account of the user running the program. */
	public Account getCurrentUser() {
		return currentUser;
	}

	/** The service registered under {@code name} (the simple name of its class), or null. */
	public Object getService(Object name) {
		return services.get(name);
	}

	public Folders getFolders() {
		return new Folders();
	}

	/** The folder the program runs in. */
	public Path getBaseDir() {
		return Paths.get(System.getProperty("user.dir"));
	}

	/** The language of the user interface ("" when never chosen; see {@link Session#getLanguage()}). */
	public static String getLanguage() {
		return Session.getLanguage();
	}

	/** Sets the language of the user interface (see {@link Session#setLanguage(String)}). */
	public static void setLanguage(String language) {
		Session.setLanguage(language);
	}

	/** The user's e-mail address (the "email" setting), or null. */
	public String getUserEmail() {
		Object email = settings.get("email");
		return email == null ? null : email.toString();
	}

	/** Sets the level of detail of the program's log messages (the "logLevel" setting). */
	public static void saveLevel(int level) {
		getInstance().settings.put("logLevel", level);
	}

	/** The name of the look-and-feel theme in use, or null. */
	public static String getThemeName() {
		return themeName;
	}

	public static void setThemeName(String name) {
		themeName = name;
	}

	private static int iconSize;

	/** The size of the tool bars' icons (0 or less: their default size). */
	public static int getIconSize() {
		return iconSize;
	}

	/** The paint settings of {@code mode}: those stored with the patch manager, or the mode's defaults. */
	public PaintStyle createSettings(RenderMode mode) {
		return PatchManager.getInstance().getStyle(mode);
	}

	/** Stores a value of the window layout or the view moves in the settings ("state", "position", "size", "extent"). */
	public static void saveState(int state) {
		getInstance().settings.put("state", state);
	}

	public static void savePosition(int position) {
		getInstance().settings.put("position", position);
	}

	public static void saveSize(int size) {
		getInstance().settings.put("size", size);
	}

	public static void saveExtent(int extent) {
		getInstance().settings.put("extent", extent);
	}

	// ---- what the main window registers with its context: its groups, views and listeners; its clock and messages ----

	private final java.util.List<Object> registered = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final java.util.List<EventSink> eventSinks = new java.util.concurrent.CopyOnWriteArrayList<>();
	private Timeline clock;

	/** Registers {@code part} (an item group, a view, a camera frame, a listener) with the context. */
	public void register(Object part) {
		registered.add(part);
	}

	/** Shows {@code message} in the message panel, at {@code level}, in {@code group}. */
	public void register(Messages message, int level, String group) {
		getMessagePanel().addMessage(message, level, group);
	}

	/** The panel listing the program's messages. */
	public NotificationCenter getMessagePanel() {
		return NotificationCenter.getInstance();
	}

	/** The clock the item tables show their items at. */
	public synchronized Timeline getClock() {
		if (clock == null)
			clock = new Timeline(0);
		return clock;
	}

	/** The main window's frame, or null. */
	public javax.swing.JFrame getMainFrame() {
		return AppContext4.getInstance().getFrame();
	}

	/** Adds a receiver of the context's events. */
	public void addListener(EventSink sink) {
		eventSinks.add(sink);
	}

	public void removeListener(EventSink sink) {
		eventSinks.remove(sink);
	}

	/** Hands {@code event} to the receivers of the context's events. */
	public void fireEvent(Event2 event) {
		for (EventSink sink : eventSinks)
			sink.onEvent(event);
	}
}
