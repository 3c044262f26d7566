package unnamed;

import java.util.function.Consumer;

import org.w3c.dom.Element;

/** A series whose records are points of a scan: it can be played back as candidates. */
public abstract class Sequence extends SeriesHeader {

	protected Sequence(DataSetLoader loader, Element entry) {
		super(loader, entry);
	}

	public abstract Playback open(Consumer<Double> beatCallback);

	/** Plays the points back {@code polling} records at a time. */
	public abstract Playback open(Consumer<Double> beatCallback, int polling);
}
