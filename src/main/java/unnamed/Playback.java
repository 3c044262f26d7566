package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

/**
 * Plays a scan's points back as candidates: reads {@code polling} records at a time and tells the beat callback the
 * share of the scan read so far. A point is its cartesian (x, y, z) or spherical (range, azimuth, elevation) columns,
 * coloured by its red, green and blue columns, else by its intensity as grey.
 */
public class Playback implements Iterator<Candidate> {

	private final SpriteSequence sequence;
	private final int[] position;
	private final int red, green, blue, intensity;
	private final Consumer<Double> beatCallback;
	private final int polling;
	private final boolean cartesian, hasColor, hasIntensity;
	private ArchiveSource reader;
	private SampleTable rows;
	private int row;

	public Playback(SpriteSequence sequence, int a, int b, int c, int red, int green, int blue, int intensity,
			int rowIndex, int columnIndex, Consumer<Double> beatCallback, int polling, boolean cartesian,
			boolean hasColor, boolean hasIntensity) {
		this.sequence = sequence;
		this.position = new int[] { a, b, c };
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.intensity = intensity;
		this.beatCallback = beatCallback;
		this.polling = polling;
		this.cartesian = cartesian;
		this.hasColor = hasColor;
		this.hasIntensity = hasIntensity;
	}

	@Override
	public boolean hasNext() {
		if (rows != null && row < rows.position) {
			return true;
		}
		try {
			if (reader == null) {
				reader = new ArchiveSource(sequence.context.getFile(), sequence, sequence.context.fileData.dataLayout);
			}
			if (!reader.hasMore()) {
				return false;
			}
			rows = reader.readRows(polling);
			row = 0;
			beatCallback.accept((double) reader.totalRead / sequence.sampleCount);
			return rows.position > 0;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Candidate next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Location point = new Location();
		rows.fillVector(row, position, cartesian, point);
		int color = 0xFF000000;
		if (hasColor) {
			color |= (rows.getAt(row, red).intValue() & 0xFF) << 16 | (rows.getAt(row, green).intValue() & 0xFF) << 8
					| (rows.getAt(row, blue).intValue() & 0xFF);
		} else if (hasIntensity) {
			int grey = (int) Math.max(0, Math.min(255, rows.getAt(row, intensity).doubleValue() * 255));
			color |= grey << 16 | grey << 8 | grey;
		}
		row++;
		return new Candidate(point, color);
	}
}
