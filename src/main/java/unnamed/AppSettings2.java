package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ListSelectionModel;

/**
 * The settings of the schedule window's tables: for each table its columns (the property paths its rows show),
 * whether it scrolls horizontally, its selection mode, highlight colours, highlighted and text positions; each read
 * from {@link #settings} under the table's name and the setting's, else its default. Also loads the Gantt glyphs.
 */
public class AppSettings2 {
	/** The settings store of the schedule window. */
	public static final PropertyStore settings = new PropertyStore();

	private static final String[] PERIOD_COLUMNS = { "period.label", "period.firstItemName", "period.firstTagName",
			"period.secondItemName", "period.secondTagName" };
	private static final String[] ENTRY_COLUMNS = { "second.name", "second.label" };
	private static final String[] RESULT_COLUMNS = { "name", "data.target.name" };
	private static final String[] PROJECT_COLUMNS = { "entity.label", "entity.itemLabels" };
	private static final String[] PROJECT_TABLE_COLUMNS = { "name" };
	private static final String[] EVENT_COLUMNS = { "name", "kind", "statusLabel" };
	private static final String[] LIBRARY_COLUMNS = { "name", "kind" };
	private static final String[] SELECTION_COLUMNS = { "name", "kind" };
	private static final String[] OBJECT_COLUMNS = { "label", "durationText" };

	private AppSettings2() {
	}

	private static String[] columns(String table, String[] defaults) {
		Object value = settings.get(table + ".columns");
		return value instanceof String[] ? (String[]) value : defaults;
	}

	private static boolean horizontalScroll(String table) {
		return settings.getBoolean(table + ".horizontalScroll", false);
	}

	private static int selectionMode(String table) {
		return settings.getInt(table + ".selectionMode", ListSelectionModel.SINGLE_SELECTION);
	}

	private static PropertyStore store(String table, String name) {
		Object value = settings.get(table + "." + name);
		return value instanceof PropertyStore ? (PropertyStore) value : new PropertyStore();
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<PropertyStore> list(String table, String name) {
		Object value = settings.get(table + "." + name);
		return value instanceof ArrayList ? (ArrayList<PropertyStore>) value : new ArrayList<>();
	}

	public static String[] getPeriodColumns() {
		return columns("period", PERIOD_COLUMNS);
	}

	public static boolean isPeriodHorizontalScroll() {
		return horizontalScroll("period");
	}

	public static int getPeriodSelectionMode() {
		return selectionMode("period");
	}

	public static PropertyStore getPeriodHighlightColors() {
		return store("period", "highlightColors");
	}

	public static ArrayList<PropertyStore> getPeriodHighlightedPositions() {
		return list("period", "highlightedPositions");
	}

	/** The alignments of the columns, by column name. */
	public static PropertyStore getTextPositions() {
		return store("table", "textPositions");
	}

	public static String[] getEntryColumns() {
		return columns("entry", ENTRY_COLUMNS);
	}

	public static boolean isEntryHorizontalScroll() {
		return horizontalScroll("entry");
	}

	public static int getEntrySelectionMode() {
		return selectionMode("entry");
	}

	public static PropertyStore getEntryHighlightColors() {
		return store("entry", "highlightColors");
	}

	public static ArrayList<PropertyStore> getEntryHighlightedPositions() {
		return list("entry", "highlightedPositions");
	}

	public static String[] getResultColumns() {
		return columns("result", RESULT_COLUMNS);
	}

	public static boolean isResultHorizontalScroll() {
		return horizontalScroll("result");
	}

	public static int getResultSelectionMode() {
		return selectionMode("result");
	}

	public static PropertyStore getResultHighlightColors() {
		return store("result", "highlightColors");
	}

	public static String[] getProjectColumns() {
		return columns("project", PROJECT_COLUMNS);
	}

	public static boolean isProjectHorizontalScroll() {
		return horizontalScroll("project");
	}

	public static int getProjectSelectionMode() {
		return selectionMode("project");
	}

	public static PropertyStore getProjectHighlightColors() {
		return store("project", "highlightColors");
	}

	public static ArrayList<PropertyStore> getProjectHighlightedPositions() {
		return list("project", "highlightedPositions");
	}

	public static String[] getProjectTableColumns() {
		return columns("projectTable", PROJECT_TABLE_COLUMNS);
	}

	public static boolean isProjectTableHorizontalScroll() {
		return horizontalScroll("projectTable");
	}

	public static int getProjectTableSelectionMode() {
		return selectionMode("projectTable");
	}

	public static PropertyStore getProjectTableHighlightColors() {
		return store("projectTable", "highlightColors");
	}

	public static ArrayList<PropertyStore> getProjectTableHighlightedPositions() {
		return list("projectTable", "highlightedPositions");
	}

	public static PropertyStore getProjectTableTextPositions() {
		return store("projectTable", "textPositions");
	}

	public static String[] getEventColumns() {
		return columns("event", EVENT_COLUMNS);
	}

	public static boolean isEventHorizontalScroll() {
		return horizontalScroll("event");
	}

	public static int getEventSelectionMode() {
		return selectionMode("event");
	}

	public static PropertyStore getEventHighlightColors() {
		return store("event", "highlightColors");
	}

	public static ArrayList<PropertyStore> getEventHighlightedPositions() {
		return list("event", "highlightedPositions");
	}

	public static String[] getLibraryColumns() {
		return columns("library", LIBRARY_COLUMNS);
	}

	public static boolean isLibraryHorizontalScroll() {
		return horizontalScroll("library");
	}

	public static int getLibrarySelectionMode() {
		return selectionMode("library");
	}

	public static PropertyStore getLibraryHighlightColors() {
		return store("library", "highlightColors");
	}

	public static ArrayList<PropertyStore> getLibraryHighlightedPositions() {
		return list("library", "highlightedPositions");
	}

	public static String[] getSelectionColumns() {
		return columns("selection", SELECTION_COLUMNS);
	}

	public static boolean isSelectionHorizontalScroll() {
		return horizontalScroll("selection");
	}

	public static int getSelectionTableMode() {
		return selectionMode("selection");
	}

	public static PropertyStore getSelectionHighlightColors() {
		return store("selection", "highlightColors");
	}

	public static ArrayList<PropertyStore> getSelectionHighlightedPositions() {
		return list("selection", "highlightedPositions");
	}

	public static PropertyStore getSelectionTextPositions() {
		return store("selection", "textPositions");
	}

	public static String[] getObjectColumns() {
		return columns("object", OBJECT_COLUMNS);
	}

	public static boolean isObjectHorizontalScroll() {
		return horizontalScroll("object");
	}

	public static int getObjectSelectionMode() {
		return selectionMode("object");
	}

	public static PropertyStore getObjectHighlightColors() {
		return store("object", "highlightColors");
	}

	public static PropertyStore getObjectTextPositions() {
		return store("object", "textPositions");
	}

	/** The Gantt glyph image {@code name} (a classpath resource), or null when there is none. */
	public static BufferedImage loadImage(String name) {
		URL url = name == null || name.isEmpty() ? null : ResourceLocator.findResource(name);
		if (url == null)
			return null;
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}
}
