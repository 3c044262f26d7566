/*
 * Splits each spatial index of the current session into horizontal zones. groupZones histograms
 * sample heights into bins of height n at one tree level, treats histogram peaks as floors, and
 * boxes the samples near each floor into a zone labelled by whether the matching catalog owners
 * sit above or below them. It then adds one zone for the gap between each pair of neighbouring
 * floors. createZone turns a box around a FaceAnalyzer origin into a drawable item parented to a
 * group in the account's model, and toShape builds a shape around an item's bounds padded by n.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import geometry.Point3;
import org.jogamp.vecmath.Tuple3d;

public class ZoneBuilder {
	private static final String[] strings;

	// Decodes the string table: each segment is a run of length-prefixed, xor-masked chunks.
	static {
		final String[] decoded = new String[9];
		java.util.Arrays.fill(decoded, "");
		final int[] mask = { 91, 127, 67, 91, 92, 65, 71 };
		final String[] segments = { "", "" };
		final int[] firstLengths = { 4, 14 };
		final int[] keys = { 31, 39 };
		int count = 0;
		for (int segment = 0; segment < segments.length; segment++) {
			final String data = segments[segment];
			// Each segment starts with its own fixed first length; later chunk lengths come from
			// the character after the previous chunk.
			int length = firstLengths[segment];
			int pos = 0;
			while (pos < data.length()) {
				final char[] chars = data.substring(pos, pos + length).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] ^= keys[segment] ^ mask[j % 7];
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				length = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	/**
	 * The extents are relative to the FaceAnalyzer origin; the item is parented to the group of a
	 * context created in the account's model, which is first given the account's tree.
	 */
	public static DrawableItem createZone(final FaceAnalyzer t, final Account account, final double minX, final double minY, final double minZ, final double maxX, final double maxY, final double maxZ,
			final String name) {
		final Brush brush = Brush.create(t, account, minX, minY, minZ, maxX, maxY, maxZ, name, 0.5f, false, false, false, false, false);
		final Model3 model = account.getModel();
		final Group2 group = model.createContext(ZoneBuilder.strings[5], 0).getGroup();
		group.setTree(account.getTree());
		return DrawableItem.createWithParent(brush, DrawableItem.class, name, group);
	}

	/**
	 * Returns null for a null item, invalid bounds or a failed brush; otherwise the bounds grow by
	 * n on every axis before the shape is made.
	 */
	public static OctreeContext toShape(final Item item, final double n) {
		if (item == null) {
			return null;
		}
		final Block bounds = BoundingBox.toBlock(item.getBounds());
		if (!Block.isValid(bounds)) {
			return null;
		}
		bounds.expand(n, n, n);
		final Brush brush = Brush.create(bounds, item.getGl());
		if (brush == null) {
			return null;
		}
		return DrawableItem.instantiate(brush, OctreeContext.class);
	}

	/**
	 * Returns null when the session has no indexes; indexes without a legacy tree or root are
	 * skipped, and two indexes with the same root account leave only the later list in the map.
	 */
	public static Map<Account, List<DrawableItem>> groupZones(final double n) {
		final List<SpatialIndexBase> items = Session2.getInstance().getIndexes();
		if (CollectionUtil.isEmpty(items)) {
			return null;
		}
		final Map<Account, List<DrawableItem>> hashMap = new HashMap<Account, List<DrawableItem>>();
		for (final SpatialIndexBase item : items) {
			final Geometry3 legacyTree = item.getLegacyTree();
			if (legacyTree == null) {
				continue;
			}
			final Block bounds = Block.of(legacyTree.getBounds(true));
			final DeviceQuery query = legacyTree.getRoot();
			if (query == null) {
				continue;
			}
			final Account account = item.getRootNode();
			final int level = legacyTree.levelOf(0.2 * n);
			final double minY = bounds.getMin().y;
			// With minY 0, maxY 7.5 and n 3 this is 1 + 2 = 3 bins, so high is 9.
			final int binCount = 1 + (int) ((bounds.getMax().y - minY) / n);
			final double low = minY;
			final double high = low + n * binCount;
			// [0] holds the fullest bin, [1] the number of samples binned
			final int[] stats = new int[] { Integer.MIN_VALUE, 0 };
			final int[] bins = new int[binCount];
			final int upper = 1;
			final int lower = 2;
			// Histogram the heights of all samples at the chosen level
			query.visit(node -> {
				final int nodeLevel = node.getLevel();
				if (nodeLevel == level) {
					final List<Candidate> collect = node.collect((Function<Candidate, Candidate>) PickSource::new);
					if (!CollectionUtil.isEmpty(collect)) {
						for (final Candidate sample : collect) {
							// Rounds to the nearest bin: with n 3, y 4.4 goes to bin 1 and y 4.6
							// to bin 2; y 7.5 rounds to 3 and is dropped by the range check.
							final int bin = (int) Math.round((sample.getY() - minY) / n);
							if (bin >= 0 && bin < bins.length) {
								bins[bin]++;
								if (bins[bin] > stats[0]) {
									stats[0] = bins[bin];
								}
								stats[1]++;
							}
						}
					}
				}
				// Answers true up to and including the chosen level and false for higher-numbered
				// levels.
				if (nodeLevel <= level) {
					return true;
				}
				else {
					return false;
				}
			});
			// The peak window is 2 (2n/n rounded up); a positive entry in the returned bins marks
			// a floor.
			final Histogram histogram = new Histogram(bins, low, high, n, stats[1], stats[0]).findPeaks((int) Math.ceil(2.0 * n / n), true, 0.2);
			final List<DrawableItem> zones = new ArrayList<DrawableItem>();
			hashMap.put(account, zones);
			final int[] peaks = histogram.getBins();
			// One zone per floor found in the histogram
			for (int i = 0; i < peaks.length; i++) {
				if (peaks[i] > 0) {
					final double floorY = minY + i * n;
					int above = 0;
					int below = 0;
					final Block floorBounds = new Block();
					final List<Candidate> samples = query.collect((Function<Candidate, Candidate>) PickSource::new);
					if (!CollectionUtil.isEmpty(samples)) {
						for (final Candidate sample : samples) {
							// Samples within half a bin of the floor height grow the floor box and
							// vote through their catalog owner's height.
							if (Math.abs(sample.getY() - floorY) < 0.5 * n) {
								floorBounds.include(sample.getX(), sample.getY(), sample.getZ());
								final Candidate2 owner = account.getCatalog().findByName(String.valueOf(sample.getId()));
								if (owner != null) {
									final Point3 position = owner.getPosition();
									if (position.y > sample.getY()) {
										above++;
									}
									else if (position.y < sample.getY()) {
										below++;
									}
								}
							}
						}
					}
					if (Block.isValid(floorBounds)) {
						floorBounds.expand(0.1, 0.0, 0.1);
						// Ties go to the lower label.
						final int side = above > below ? upper : lower;
						final String s = new StringBuilder(String.valueOf(side == upper ? ZoneBuilder.strings[8] : side == lower ? ZoneBuilder.strings[1] : ZoneBuilder.strings[2]))
								.append(" ").append(CollectionUtil.format(Double.valueOf(floorY), 1, LengthUnit.METRE)).toString();
						Log.logger.debug(new StringBuilder(ZoneBuilder.strings[4]).append(s).append(ZoneBuilder.strings[7]).append(floorY).toString());
						final FaceAnalyzer ha = new FaceAnalyzer();
						ha.setOrigin((Tuple3d) floorBounds.getCenter());
						ha.setOrientation(Geometry2.defaultOrientation(), false);
						// Each half extent comes from the matching axis size, so the zone keeps
						// the floor box's shape around its centre.
						final double halfWidth = 0.5 * floorBounds.getSizeZ();
						final double halfHeight = 0.5 * floorBounds.getSizeX();
						final double halfDepth = 0.5 * floorBounds.getSizeY();
						final DrawableItem zone = createZone(ha, account, -halfHeight, -halfDepth, -halfWidth, halfHeight, halfDepth, halfWidth, s);
						if (zone != null) {
							zones.add(zone);
						}
					}
				}
			}
			// Add a zone spanning the gap between each pair of neighbouring floors
			final int last = zones.size() - 1;
			for (int i = 0; i < last; i++) {
				final DrawableItem lowerZone = zones.get(i);
				final DrawableItem upperZone = zones.get(i + 1);
				final Block lowerBounds = BoundingBox.toBlock(lowerZone.getBounds());
				final Block upperBounds = BoundingBox.toBlock(upperZone.getBounds());
				final Point3 lowerMin = lowerBounds.getMin();
				final Point3 lowerMax = lowerBounds.getMax();
				final Point3 upperMin = upperBounds.getMin();
				final Point3 upperMax = upperBounds.getMax();
				final Block between = new Block();
				// The gap box spans from the top of the lower zone to the bottom of the upper one
				// and covers both footprints in x and z.
				between.include(lowerMin.x, lowerMax.y, lowerMin.z);
				between.include(lowerMax.x, lowerMax.y, lowerMax.z);
				between.include(upperMin.x, upperMin.y, upperMin.z);
				between.include(upperMax.x, upperMin.y, upperMax.z);
				final String s = new StringBuilder(ZoneBuilder.strings[6]).append(CollectionUtil.format(Double.valueOf(lowerMax.y), 1, LengthUnit.METRE))
						.append(ZoneBuilder.strings[0]).append(CollectionUtil.format(Double.valueOf(upperMin.y), 1, LengthUnit.METRE)).toString();
				Log.logger.debug(new StringBuilder(ZoneBuilder.strings[3]).append(s).toString());
				final FaceAnalyzer ha = new FaceAnalyzer();
				ha.setOrigin((Tuple3d) between.getCenter());
				ha.setOrientation(Geometry2.defaultOrientation(), false);
				final double halfWidth = 0.5 * between.getSizeZ();
				final double halfHeight = 0.5 * between.getSizeX();
				final double halfDepth = 0.5 * between.getSizeY();
				final DrawableItem zone = createZone(ha, account, -halfHeight, -halfDepth, -halfWidth, halfHeight, halfDepth, halfWidth, s);
				if (zone != null) {
					zones.add(zone);
				}
			}
		}
		return hashMap;
	}
}
