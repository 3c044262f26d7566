package unnamed;

/** The values every pipe part shows: its diameter and its length along the axis. */
public enum PipeProperty implements ItemType {
	DIAMETER, LENGTH
}
