/*
 * Runs as a background task that builds new segments from both ends of each marker and segment in
 * a selection. doInBackground first wraps the model in a mesh item and adds an enlarged offset
 * copy of every chosen item to it in exclude mode. Then, for each item, it finds the two end
 * points and the direction at each end and calls SegmentFactory once per end, writing into a
 * folder under the project directory. Progress is reported per item, and the panel is hidden
 * before returning.
 */
package unnamed;

import unnamed.Location;
import geometry.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background job that extends the selected markers and segments and builds new segments from their end points.
 */
class CurveRenderWorker extends BackgroundTask {
	private final Geometry3 model;
	private final Group2 selection;
	private final Account project;

	/**
	 * Strings looked up by index in doInBackground for the task title, names and folder; filled
	 * once by the static block below.
	 */
	private static final String[] stringTable;
	
	static {
		String[] string_table = new String[5];
		java.util.Arrays.fill(string_table, "");
		int i = 0;
		String _decryptionKey = "";
		int len = _decryptionKey.length();
		int chunkLength = 4;
		int pos = -1;
		int key = 84;
		boolean second = false;
		// Each pass takes chunkLength characters after pos and XORs each one with key combined
		// with a mask that cycles every seven characters. It stores the result as the next table
		// entry, and the character after a chunk gives the length of the next one.
		while (len > 0) {
			pos++;
			char[] encrypted = _decryptionKey.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0: mask = 117; break;
				case 1: mask = 10; break;
				case 2: mask = 105; break;
				case 3: mask = 75; break;
				case 4: mask = 112; break;
				case 5: mask = 38; break;
				default: mask = 80; break;
				}
				encrypted[k] = (char) (encrypted[k] ^ (key ^ mask));
			} while (++k < encrypted.length);
			string_table[i++] = new String(encrypted).intern();
			if ((pos += chunkLength) < len) {
				chunkLength = _decryptionKey.charAt(pos);
				continue;
			}
			// The second flag makes the loop handle at most two parts before ending.
			if (second) break;
			// switch over to the second table part, decoded with another key
			_decryptionKey = "";
			len = _decryptionKey.length();
			chunkLength = 27;
			pos = -1;
			key = 103;
			second = true;
		}
		stringTable = string_table;
	}
	CurveRenderWorker(ProgressPanel progress, Geometry3 model, Account project, Group2 selection) {
		super(progress);
		this.model = model;
		this.project = project;
		this.selection = selection;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		ProgressPanel progress = getPanel();
		ProgressPanel.start(progress, Messages.format(stringTable[1], new Object[0]));
		if (progress != null) {
			progress.setIndeterminate(false);
		}
		setProgress(0);
		
		// The enlarged copies of the chosen items are added to this mesh item in exclude mode
		// before any segment is built against it.
		Item3 mesh_item = new Item3(model, null, true, stringTable[3]);
		Path output_dir = Paths.get(project.getDirectory(), stringTable[0]);
		FileUtil.createDirectories(output_dir);
		
		List<Item> items = new ArrayList<>();
		// Only markers and segments are kept; any other selected item is ignored.
		selection.forEachItem((item) -> {
			if (item instanceof GeometryMarker || item instanceof Segment) items.add(item);
		});
		
		// With nothing to process, the task hides the panel and returns before creating the parent
		// context or any segment.
		if (CollectionUtil.isEmpty(items)) {
			setProgress(Math.min(0, 100));
			ProgressPanel.hide(progress);
			return null;
		}
		
		double tol = 0.002;
		double spacing = 0.02;
		int iters = 5;
		double scale = 1.2;
				
		Context2 parent = project.getContext().create(stringTable[4], selection.getBounds());
		// Each item is offset by an amount based on scale. With scale 1.2, a marker of length 10
		// is offset by 0.5 * 0.2 * 10 = 1.0, and a segment of length 10 by 0.2 * 10 = 2.0.
		for (Item item : items) {
			Item initFrom = null;
			if (item instanceof GeometryMarker)
				initFrom = ((GeometryMarker)item).offsetBy(0.5 * (scale - 1) * ((GeometryMarker)item).getLength(false));
			else if (item instanceof Segment)
				initFrom = ((Segment)item).offsetBy((scale - 1) * ((Segment)item).getLength());
			if (initFrom != null) mesh_item.add(initFrom, project, ItemMode.EXCLUDE, 0.0F);
		}
		
		int p = -1;
		int total = items.size();
		for (Item item : items) {
			p++;
			// Progress is the share of items already started, so 4 items report 0, 25, 50 and 75.
			setProgress((int)(100 * p / (float)total));
			Location begin = null, end = null;
			double length = 0.0;
			Vector3 vstart = null, vend = null;
			
			if (item instanceof GeometryMarker) {
				// For a marker, the start direction is the negated axis direction and the end
				// direction is the axis itself, so the two ends get opposite directions; half its
				// length is used.
				begin = ((GeometryMarker)item).getPoint(0, false);
				end = ((GeometryMarker)item).getPoint(1, false);
				length = 0.5 * ((GeometryMarker)item).getLength(false);
				Vector3 dir = ((GeometryMarker)item).getDirection(false);
				vstart = new Vector3(-dir.x, -dir.y, -dir.z);
				vend = dir;
			} else if (item instanceof Segment) {
				// A segment needs at least two points, because its second and second-to-last
				// points set the direction at each end.
				begin = new Location(((Segment)item).getPoint(0, false));
				end = new Location(((Segment)item).getPoint(((Segment)item).getPointCount() - 1, false));
				length = ((Segment)item).getLength();
				Location next = new Location(((Segment)item).getPoint(1, false));
				Location prev = new Location(((Segment)item).getPoint(((Segment)item).getPointCount() - 2, false));
				vstart = Geometry2.directionBetween(next, begin);
				vend = Geometry2.directionBetween(prev, end);
			}
			
			Map<Object, DeviceQuery> queries = new HashMap<>();
			boolean standalone = true;
			// Index 0 builds from the start point and index 1 from the end point; each result is
			// named with the item name, a table suffix and 1 or 2.
			for (int i = 0; i < 2; i ++) {
				Segment gg = SegmentFactory.create(i == 0 ? begin : end, 
					i == 0 ? vstart : vend, length, mesh_item, iters, 
					output_dir, new StringBuilder(String.valueOf(item.getName()))
					.append(stringTable[2]).append(i + 1).toString(), queries, standalone, parent.getGroup());
				if (gg != null && ! standalone)
					gg.attach(parent.getGroup(), "", true, true, false, true);
			}
			// Both calls for one item share this queries map, and every non-null query in it is
			// released before the next item starts.
			queries.entrySet().forEach(e -> {if (e.getValue() != null) e.getValue().release();} );
		}
		
		setProgress(Math.min(0, 100));
		ProgressPanel.hide(progress);
		return null;
	}

}
