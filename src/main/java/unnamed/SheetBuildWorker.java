/*
 * Runs as a background task that samples the model in three groups and turns clustered sample
 * points into markers. For each group it steps a box-shaped brush from a start point, collects the
 * model points inside it and fits them with Clusterer. The fitted point lists are then clustered
 * again, and each cluster becomes a marker attached to that group's output context. When optimize
 * is set, shared Platform2 settings are replaced by tighter values for the run and restored
 * afterwards, and each marker is refitted.
 */
package unnamed;

import unnamed.Location;
import geometry.Vector3;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

/**
 * Background job that samples regions along start points and builds markers from the clustered results.
 */
class SheetBuildWorker extends BackgroundTask {
	private final Account project;
	private final Geometry3 model;
	private final double stepX, stepY;
	private final boolean optimize;
	private final Block solver;
	private final int stageOne, stageTwo, stageThree;
	private final Group2 source;
	private final int[] counts;
	
	private final String[] names;
	private final Color[] colors;
	private final Vector3[] sizes, origins;
	private final Vector3[] startDirs, endDirs;
	private final Location[] startPoints;
	private final double spacing;
	
	private final double maxBound, minBound;
	private final double offsetX, offsetY;
	private final Path outputDir;
	
	/**
	 * Strings looked up by index for context names, labels and log messages; filled once by the
	 * static block below.
	 */
	private static final String[] messages;

	static {
		String[] table = new String[14];
		java.util.Arrays.fill(table, "");
		int i = 0;
		String payload = "";
		int len = payload.length();
		int g = 9;
		int scan = -1;
		int op = 119;
		int m = -1;
		// Each chunk of g characters is XORed with op combined with a mask that cycles every seven
		// characters. The character after a chunk gives the next chunk length, and m limits the
		// loop to two parts.
		while (len > 0) {
			scan++;
			String chunk = payload.substring(scan, scan + g);
			char[] buf = chunk.toCharArray();
			int a = 0;
			do {
				int b;
				switch (a % 7) {
				case 0: b = 121; break;
				case 1: b = 15; break;
				case 2: b = 52; break;
				case 3: b = 8; break;
				case 4: b = 32; break;
				case 5: b = 37; break;
				default: b = 117; break;
				}
				buf[a] = (char)(buf[a] ^ (op ^ b));
			} while (++a < buf.length);
			table[i++] = new String(buf).intern();
			scan += g;
			if (scan < len) {
				g = payload.charAt(scan);
				continue;
			}
			if (m == 0) break;
			// switch over to the second table part, decoded with another key
			payload = "";
			len = payload.length();
			g = 19;
			scan = -1;
			op = 124;
			m = 0;
		}
		messages = table;
	}
	SheetBuildWorker(ProgressPanel progress, Geometry3 part, double plan_step_x, double plan_step_y, 
		boolean optimize, Block solver, int outer_edges, int inner_edges, int inside_edges, 
		Account project, String[] names, Group2 source, Color[] colors,
		Vector3[] origins, int[] node_counts, Location[] begins, 
		double spacing, Vector3[] start_hints, Vector3[] end_hints, Vector3[] brush_sizes,
		Path output_dir, double off_x, double off_y, double pmin, double pmax) {
		super(progress);
		model = part;
		this.stepX = plan_step_x;
		this.stepY = plan_step_y;
		this.optimize = optimize;
		this.solver = solver;
		this.stageOne = outer_edges;
		this.stageTwo = inner_edges;
		this.stageThree = inside_edges;
		this.project = project;
		this.names = names;
		this.source = source;
		this.colors = colors;
		this.origins = origins;
		this.counts = node_counts;
		this.startPoints = begins;
		this.spacing = spacing;
		this.startDirs = start_hints;
		this.endDirs = end_hints;
		this.sizes = brush_sizes;
		this.outputDir = output_dir;
		this.offsetX = off_x;
		this.offsetY = off_y;
		this.minBound = pmin;
		this.maxBound = pmax;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		ProgressPanel progress = getPanel();
		ProgressPanel.start(progress, Messages.format(messages[12], new Object[0]));
		if (progress != null) progress.setIndeterminate(false);
		setProgress(0);
		// col counts samples across all three groups, so progress is measured against the sum of
		// the three stage counts. With a total of 10, the fourth sample reports 30.
		int total = this.stageOne + this.stageTwo + this.stageThree, col = -1;
		Item3 geom_item = new Item3(model, null, true, messages[9]);
		FitRequest fits = new FitRequest(true, stepX, stepY);
		// The current Platform2 values are saved first because the optimize branch overwrites
		// these shared static settings and they must be put back and applied at the end.
		double oldMaxDist = Platform2.maxDistance;
		int oldIters = Platform2.iterations;
		double oldSpacing = Platform2.spacing;
		double oldScale = Platform2.scale;
		
		if (optimize) {
			Platform2.maxDistance = 2 * 1e-3;
			Platform2.iterations = 5;
			Platform2.spacing = 2 * 1e-1;
			Platform2.scale = 1.2;
			Platform2.apply();
		}
						
		this.solver.prepare();
		new Location();
		Log.logger.debug(messages[2]);
		Map<Integer, List<GeometryMarker>> allResults = new HashMap<>();
		Map<GeometryMarker, GeometryMarker> reuse = new HashMap<>();
		// names, colors, origins, counts, startPoints, startDirs, endDirs and sizes are all
		// indexed by group here, so each needs at least three entries.
		for (int ideal = 0; ideal < 3; ideal++) {
			Log.logger.debug(new StringBuilder(messages[8])
				.append(ideal + 1).toString());
			
			Context2 master = project.getContext().create(new StringBuilder(messages[6])
				.append(names[ideal]).toString(), source.getBounds());
			master.getGroup().setColor(colors[ideal]);
			// Each group gets a master context with inputs and outputs children, all set to the
			// group's colour; finished markers go into outputs.
			Context2 inputs = project.getContext().create(messages[10], master);
			inputs.getGroup().setColor(colors[ideal]);
			Context2 outputs = project.getContext().create(messages[0], master);
			outputs.getGroup().setColor(colors[ideal]);
			new ArrayList<>();
			List<GeometryMarker> temp = new ArrayList<>();
			allResults.put(ideal, temp);
			Vector3 step = origins[ideal];
			List<List<SurfacePoint>> seeds = new ArrayList<>();
			Log.logger.debug(new StringBuilder(messages[3]).append(counts[ideal])
				.append(messages[11]).toString());
			for (int i = 0; i < counts[ideal]; i ++) {
				col++;
					setProgress((int)(100 * col / (float)total));
					Log.logger.debug(new StringBuilder(messages[13]).append(i+1).toString());
					// Sample i is offset from the group's start point along its origins vector by
					// i * spacing, so spacing 0.5 puts the third sample 1.0 away.
					Location base = new Location(Geometry2.offset(startPoints[ideal], 
						step, i * spacing));
					
					FaceAnalyzer sample = new FaceAnalyzer();
					sample.setOrigin((Tuple3d) base);
					sample.setAxes(startDirs[ideal], endDirs[ideal], false, false);
					// The brush covers 0.6 of the group's size in x and y and half of it in z. The
					// cluster fit later passes twice the x and y values, that is 1.2 of the size.
					double sizeX = 0.6 * sizes[ideal].x;
					double sizeY = 0.6 * sizes[ideal].y;
					double sizeZ = 0.5 * sizes[ideal].z;
					Brush range = Brush.create(sample, project, sizeX, sizeY, sizeZ);
					// The brush is added in isolate mode only long enough to collect the points
					// inside it, and it is removed again so it does not limit the next sample.
					geom_item.add(range, project, ItemMode.ISOLATE, 0.0F);
					List cloud = geom_item.collect(null, PickSource::new, null);
					geom_item.remove(range);				
					if (! CollectionUtil.isEmpty(cloud)) {
						Clusterer aligner = Clusterer.buildFromCloud(sample, 2.0 * sizeX, 2.0 * sizeY, project, cloud, 
								Platform2.fitTolerance, 0.0, 0.0, 
								outputDir, names[ideal] + (i + 1), true, null, offsetX, offsetY, 
								stepX, stepY, Config3.gridSpacing);
						// Only fits that return points become seeds; empty clouds and fits with no
						// points are skipped.
						if (aligner != null && ! CollectionUtil.isEmpty(aligner.points)) {
							seeds.add(aligner.points);
						}
					}
			}
			// The seed lists from every sample of the group are clustered again, using minBound
			// and maxBound.
			List<List<SurfacePoint>> bases = Clusterer.clusterLists(seeds, minBound, 
				maxBound, false, true);
			if (! CollectionUtil.isEmpty(bases)) {
				Log.logger.debug(new StringBuilder(messages[7]).append(names[ideal])
					.append(messages[1]).append(bases.size()).append(messages[4]).toString());
				int jj = 0;
				for (List<SurfacePoint> list : bases) {
					jj++;
					// Each marker spans the two chain ends of its list and uses the mean weight of
					// its points as the axis value; weights 1, 2 and 3 give 2.
					Location[] bounds = Clusterer.chainEnds(list);
					double len = 0.0;
					for (SurfacePoint p : list) len += p.weight;
					len /= list.size();
					GeometryMarker ideal_marker = new GeometryMarker(null, project);
					ideal_marker.setLabel(new StringBuilder(String.valueOf(names[ideal]))
							.append(jj).toString(), false);
					ideal_marker.setAxis(bounds[0], bounds[1], len);
					ideal_marker.finish();
					if (optimize)
						ShapeFitter.fitFromItem(ideal_marker, geom_item, fits.settings, false, null, 2, null);
					ideal_marker.attach(outputs.getGroup(), "", true, true, false, true);
					temp.add(ideal_marker);
					
					// A second marker on the same axis, with 1.2 times that value, is stored in
					// reuse against the attached marker and is not attached to any group.
					GeometryMarker ideal_max = new GeometryMarker(null, project);
					ideal_max.setAxis(bounds[0], bounds[1], 1.2 * len);
					ideal_max.finish();
					reuse.put(ideal_marker, ideal_max);
				}
			}
		}
		
		// The saved values are restored only when optimize was set, because the settings are
		// changed only in that case.
		if (optimize) {
			Platform2.maxDistance = oldMaxDist;
			Platform2.iterations = oldIters;
			Platform2.spacing = oldSpacing;
			Platform2.scale = oldScale;
			Platform2.apply();
		}
		
		int max = 100;
		Log.logger.debug(messages[5]);
		setProgress(Math.min(max, 100));
		ProgressPanel.hide(progress);
		return null;
	}

}
