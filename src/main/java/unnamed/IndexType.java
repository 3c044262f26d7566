package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;

/** The kind of spatial index built over a point cloud, and of the point sources it is built from. */
public enum IndexType {
	UNDEFINED,
	SPATIALINDEX,
	/** Built from a point cloud in a folder: a header and a data file (see {@link Context}). */
	LOCATORS,
	PTS,
	E57;

	/** What is done to each sample before it is indexed; none for the kinds whose samples are taken as read. */
	public UnaryOperator<Candidate> getTransform() {
		return null;
	}

	/**
	 * The sources of the points to index: for {@link #LOCATORS}, the nodes (with points) of the cloud in the options'
	 * {@code outputPath}, whose format the points are then stored in; the cloud is registered with {@code processor}.
	 * For {@link #E57}, one source per scan of the options' {@code items}, read {@link DataSetLoader#defaultCount}
	 * points at a time and taken as read; their points are stored in the default format. None when the cloud cannot be
	 * read, and for the other kinds, which have no reader here.
	 */
	public List<Source> findSources(CloudProcessor processor, ReconstructionOptions options) {
		List<Source> sources = new ArrayList<>();
		if (this == E57) {
			options.cache = LocatorType.FORMAT_POINT_CLOUD_DEFAULT;
			for (DataSetLoader scan : options.items)
				sources.add(new CachedFileSource(scan, scan.getFile().getName(), UnaryOperator.identity(), scan.getFile(), DataSetLoader.defaultCount));
			return sources;
		}
		if (this != LOCATORS) {
			return sources;
		}
		Context<Result> cloud = new Context<>(Result.class, options.outputPath);
		try {
			cloud.load();
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return sources;
		}
		options.cache = cloud.getFormat(LocatorType.FORMAT_POINT_CLOUD_DEFAULT);
		processor.lookup(options.outputPath.toString());
		cloud.getGeometry().getRootNode().visit(TraversalOrder.LEVEL_BY_LEVEL, node -> {
			if (node.getDensity() > 0) {
				sources.add((Cell) node);
			}
			return true;
		});
		return sources;
	}

	/** The box around the samples of {@code sources}. */
	public Block computeBounds(List<Source> sources, ReconstructionOptions options) {
		Block bounds = new Block();
		for (Source source : sources) {
			for (Iterator<Candidate> samples = source.samples(0); samples.hasNext(); ) {
				bounds.include(samples.next().getPosition());
			}
		}
		return bounds;
	}
}
