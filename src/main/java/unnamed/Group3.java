package unnamed;

import java.util.ArrayList;

/**
 * A group of the project library: a named path of observations (waypoints) of a session; also the store of the
 * current-token guard (non-null: the safe value).
 */
public class Group3 {
	private static String currentToken = "";
	final ArrayList<Account2> observations = new ArrayList<>();
	private final Session3 project;
	private final int index;
	private String name;

	/** An unnamed group of no session. */
	public Group3() {
		this(null, 0, "");
	}

	/** The path numbered {@code index} of {@code project}, named {@code name}. */
	public Group3(Session3 project, int index, String name) {
		this.project = project;
		this.index = index;
		this.name = name;
	}

	public static String currentToken() {
		return currentToken;
	}

	public ArrayList<Account2> getObservations() {
		return observations;
	}

	public void addPoint(Account2 point) {
		observations.add(point);
	}

	public void removeObservation(Account2 point) {
		observations.remove(point);
	}

	/** Ends the editing of the path: its waypoints are numbered in their order. */
	public void finishEdit() {
		for (int i = 0; i < observations.size(); i++)
			observations.get(i).index = i;
	}

	public Session3 getProject() {
		return project;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The file the path is exported to unless the user picks another: its name. */
	public String getPath() {
		return name;
	}

	/**
	 * Writes the path to {@code out}: {@code tag}, {@code version}, its name and number, then the count of its
	 * waypoints and each waypoint (number, offset, angle, move type, duration, comment). The other arguments
	 * ({@code options}, {@code append}, {@code listener}) change nothing.
	 */
	public void export(DataWriter out, String tag, String version, Object options, boolean append, Object listener)
			throws java.io.IOException {
		out.writeUTF(tag);
		out.writeUTF(version);
		out.writeUTF(name);
		out.writeInt(index);
		out.writeInt(observations.size());
		for (Account2 point : observations) {
			out.writeInt(point.getIndex());
			out.writeFloat(point.getOffset().x);
			out.writeFloat(point.getOffset().y);
			out.writeFloat(point.getOffset().z);
			out.writeFloat(point.getAngle());
			out.writeUTF(point.getMoveType());
			out.writeLong(point.getDuration());
			out.writeUTF(point.getComment());
		}
		out.flush();
	}
}
