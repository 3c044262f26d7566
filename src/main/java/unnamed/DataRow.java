package unnamed;

import java.util.List;
import java.util.Map;

/** A line (row) of an imported data table. */
public interface DataRow {

	/** The object the row stands for (picking the object picks the row). */
	Object getLinkedObject();

	/** The context of the window the row is shown in. */
	AppContext4 getContext();

	/** The names of the candidates already held locally for the row. */
	List<String> getLocalNames();

	/** The candidates (scans) that can be opened for the row. */
	List<Candidate2> getCandidates();

	/** The name of the row's source candidate in its catalog ("" when none). */
	String getSourceName();

	/** The catalog the row's candidates are found in, or null. */
	Catalog getCatalog();

	/** The preset value chosen for the row, or null. */
	String getPresetValue();

	void setPresetValue(String value);

	/** Whether the row carries the mark {@code mark}. */
	boolean isMarked(byte mark);

	/** Sets how the row is drawn (0: editable). */
	void setDisplayMode(int mode);

	/** The routes of the row by name. */
	Map<String, GeometryRecord> getRows();

	/** The limits of the ratios the checks of the rows allow: the first (lower) and second (upper), set in the main window. */
	double[] LIMITS = {2.0, 10.0};

	static double getFirstLimit() {
		return LIMITS[0];
	}

	static void setFirstLimit(double limit) {
		LIMITS[0] = limit;
	}

	static double getSecondLimit() {
		return LIMITS[1];
	}

	static void setSecondLimit(double limit) {
		LIMITS[1] = limit;
	}
}
