package unnamed;

import java.util.HashMap;

/** The saved values of a scene object by name, with the object's id, the edit mode and the probe it was taken with. */
public class Snapshot extends HashMap<String, Object> {

	private int id;
	private Defaults2 mode;
	private Probe probe;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setMode(Defaults2 mode) {
		this.mode = mode;
	}

	public Defaults2 getMode() {
		return mode;
	}

	public void setProbe(Probe probe) {
		this.probe = probe;
	}

	public Probe getProbe() {
		return probe;
	}
}
