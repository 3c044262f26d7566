/*
 * Coordinates grouping and clustering actions for a host controller. It installs a global key
 * dispatcher whose keys step a component's history back or forward, and lazily registers two
 * settings pages shared by all instances. It toggles state on every view panel that shows a given
 * PovPanel model, and replaces the current group's geometry markers with a new group of lens-shape
 * items. It also bins markers by direction against earlier results for debug logging, and gathers
 * index points or typed model items to start a merge job or a recalculation job. Each action reads
 * its data fresh from the current account in AppContext3 rather than keeping it between calls.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.util.Pair;

public class GroupingController {
	/**
	 * Set once by the constructor; supplies the selected component, panel registry, settings
	 * window, view, settings and event firing used below.
	 */
	Controller host = null;
	private Delegate delegate = null;

	//panel references.
	static IconStatsPanel primaryPanel;
	/**
	 * Static, so both pages are shared by every instance and created at most once by initPanels.
	 */
	static HistogramSettings secondaryPanel;

	//keys.
	public static final int KEY_W = 87;
	/**
	 * These values equal the AWT virtual key codes KeyEvent.VK_W and KeyEvent.VK_Q.
	 */
	public static final int KEY_Q = 81;

	public GroupingController(Controller host) {
		this.host = host;

		// Registration happens during construction, so key handling is live as soon as the object
		// exists, and each instance adds its own dispatcher.
		installKeyDispatcher();
	}

	private void installKeyDispatcher() {
		try {
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			kfm.addKeyEventDispatcher(new KeyEventDispatcherAdapter(this));
		} catch (Exception ex) {
			// A failure only logs, so construction still succeeds, just without key handling.
			Log.logger.error(messages[6] + Log.describe(ex));
		}
	}

	/**
	 * Prefers the host's selected component and falls back to the active PovPanel; with neither,
	 * the key does nothing. It steps history back by one, the mirror of onSecondaryKey.
	 */
	final void onPrimaryKey() {
		Component2 kc = host.getSelectedComponent();
		if (kc == null)
			kc = PovPanel.findActive();

		if (kc != null)
			kc.moveHistory(-1);
	}

	final synchronized void initPanels() {
		if (primaryPanel == null) {
			primaryPanel = new IconStatsPanel();
			registerPanel(primaryPanel, messages[7]);
		}

		if (secondaryPanel == null) {
			secondaryPanel = new HistogramSettings();
			registerPanel(secondaryPanel, messages[2]);
		}

		// These flags are set on every call, not only when the pages are first created.
		primaryPanel.setHistogramEnabled(true);
		secondaryPanel.setHistoBalance(true);

		DisplayState window = host.getSettingsWindow();
		// Each call attaches another listener, so calling initPanels twice registers two close
		// listeners.
		window.addWindowListener(new WindowCloseListener3(this));
	}

	private void registerPanel(Accelerator accelerator, String s) {
		host.getSettingsWindow().addPage(s, accelerator.getPanel());
	}

	final void onSecondaryKey() {
		Component2 kc = host.getSelectedComponent();
		if (kc == null)
			kc = PovPanel.findActive();

		if (kc != null)
			kc.moveHistory(1);
	}

	public void logObject(Object refObj) {

		if (refObj == null)
			return;

		// Any non-null argument that is not a Component2 throws ClassCastException here.
		String info =( (Component2)refObj).getDescription();

		Log.logger.info(info);

	}

	public void disposeIfGroup(Component2 kc) {

		// Components of any other type are ignored.
		if (!(kc instanceof WalkViewPanel))
			return;

		WalkViewPanel component = (WalkViewPanel)kc;

		component.toggleWalk();
	}

	/**
	 * Only PovPanel references are acted on. Every view panel whose model is that very object has
	 * its selection toggled, so two calls restore the earlier state.
	 */
	public void selectMatching(Object refObject) {

		if (refObject == null)
			return;

		if (refObject instanceof PovPanel) {

			PanelRegistry registry = host.getPanelRegistry();
			ViewPanel[] viewPanels = registry.getViewPanels();

			if (viewPanels == null)
				return;

			Object model = null;
			for (int i=0;i<viewPanels.length;i++) {
				model = viewPanels[i].getModel();

				// Identity comparison: a different but equal model object does not match.
				if (model == refObject) {
					viewPanels[i].toggleSelected();
				}
			}

		}


	}


	/**
	 * Same matching as selectMatching, but each matching panel toggles its color mode.
	 */
	public void deselectMatching(Object refObject) {

		if (refObject == null)
			return;

		if (refObject instanceof PovPanel) {

			PanelRegistry registry = host.getPanelRegistry();
			ViewPanel[] viewPanels = registry.getViewPanels();

			if (viewPanels == null)
				return;

			Object model = null;
			for (int i=0;i<viewPanels.length;i++) {
				model = viewPanels[i].getModel();
				if (model == refObject) {
					ViewPanel viewPanel = viewPanels[i];
					viewPanel.toggleColorMode();
				}
			}

		}


	}

	/**
	 * Same matching as selectMatching; each matching panel toggles its sticky state.
	 */
	public void pinMatching(Object refObject) {
		if (refObject == null)
			return;

		if (refObject instanceof PovPanel) {

			PanelRegistry registry = host.getPanelRegistry();
			ViewPanel[] viewPanels = registry.getViewPanels();

			if (viewPanels == null)
				return;

			Object model = null;
			for (int i=0;i<viewPanels.length;i++) {
				model = viewPanels[i].getModel();
				if (model == refObject) {
					ViewPanel viewPanel = viewPanels[i];
					viewPanel.toggleSticky();
				}
			}

		}
	}


	/**
	 * Same matching as selectMatching; each matching panel toggles its titled state.
	 */
	public void unpinMatching(Object refObject) {
		if (refObject == null)
			return;

		if (refObject instanceof PovPanel) {

			PanelRegistry registry = host.getPanelRegistry();
			ViewPanel[] viewPanels = registry.getViewPanels();

			if (viewPanels == null)
				return;

			Object model = null;
			for (int i=0;i<viewPanels.length;i++) {
				model = viewPanels[i].getModel();
				if (model == refObject) {
					ViewPanel viewPanel = viewPanels[i];
					viewPanel.toggleTitled();
				}
			}

		}
	}

	/**
	 * Deletes near-duplicate geometry markers from the current context's group, builds lens shapes
	 * from the remaining markers, and adds one item per shape to a new group placed relative to
	 * the account context. Every throwable is rethrown unchecked through sneakyThrow.
	 */
	public void groupSelectedItems() {
		try {
			Account account = AppContext3.getAccount();
			Counter[] counters = AppHost.getCounters();
			Model model = account.getModel();
			Tree tree = account.getTree();

			Group2 group = tree.getContext().getGroup();
			List items = new ArrayList();
			group.forEachItem(item -> {
				if (item instanceof GeometryMarker) {
					items.add((GeometryMarker)item);
				}
			});

			// Nothing happens when the group holds no geometry markers.
			if (CollectionUtil.isEmpty(items)) {
				return;
			}

			double labelDistance = 0.5;
			double orthoCutoff = 0.05;
			double rhoMax = Platform2.RHO_LIMIT;
			double partitionFactor = 0.1;

			// The duplicates are removed through a DELETE_ITEMS event, so the group must be walked
			// again afterwards to get the surviving markers.
			List dupes = GeometryMarker.findDuplicates(items,
					0.8);

			//remove items
			host.fireEvent(EventType.DELETE_ITEMS, dupes);


			//rebuild items
			items.clear();

			group.forEachItem(item -> {
				if (item instanceof GeometryMarker) {
					items.add((GeometryMarker)item);
				}
			});

			// When no shapes result, no group is created and the selection is left unchanged.
			List results = LensShape.createLensShapes(
					items, rhoMax,
					Platform2.LENS_SPACING, labelDistance,
					true, 1.0);

			if (!CollectionUtil.isEmpty(results)) {
				Context2 ref = AppContext3.getAccount().getContext();
				AppContext3.getInstance().clearSelection();

				// One timestamp is shared by the group and all its items, so they all record the
				// same creation time.
				Date created = new Date();
				Group2 g = new Group2();
				g.setName(messages[8], false);
				g.setCreated(created);
				g.setModified(created,false);

				Context2 ctxGroup = model.addGroup(g, ref, true);

				int ctr = 0;
				LensShape lensShape;
				Exception ex;
				Item item;
				for (Object obj : results) {
					lensShape = (LensShape)obj;

					item = null;
					try {
						item = lensShape.createShape(true, host.getView(), account, false, false);
					} catch (Exception exception) {
						// A shape that fails to build is logged and skipped, and the loop goes on
						// with the next shape.
						Log.logger.error(messages[12] + lensShape.getName() + messages[1] +
								lensShape.name + "");
					}

					// An exception from an item's action aborts the whole loop and propagates,
					// unlike a failure while building the shape.
					if ((item != null) && (item.getAction() != null)) {
						try {
							item.getAction().execute();
						} catch (Exception exception) {
							ex = exception;
							throw unwrapException(ex);
						}
					}

					if (item != null) {
						item.setName(lensShape.getName(), false);
						item.setCreated(created);
						item.setModified(created);

						model.addItem(item, ctxGroup,
								new Options(true, true, false), true, -1, null);
						ctr++;
					}
				}

				try {
					// GROUP_ADDED fires only if at least one item was added, even though the group
					// was added to the model earlier.
					if (ctr != 0)
						tree.fireChange(ChangeKind.GROUP_ADDED, ctxGroup, false, null);
				} catch (Exception ex2) {
					throw unwrapException(ex2);
				}
			}
		} catch (Throwable throwable) {
			// sneakyThrow passes checked exceptions through without this method declaring them.
			throw sneakyThrow(throwable);
		}
	}

	public void clusterItems(Context2 ref,
			Map<Integer,List<GeometryMarker>> previous,
			String[] arrLabels, geometry.Vector3[] arrCentroids,
			double sinHalfSpan) {

		// Puts each geometry marker of the context's group into the first centroid direction it is
		// aligned with, then matches each bin against the same-index bin of previous and logs
		// counts. It changes nothing in the model.
		Counter[] counters = AppHost.getCounters();
		Group2 group = ref.getGroup();
		List items = new ArrayList();

		group.forEachItem(item -> {
			if (item instanceof GeometryMarker) {
				items.add(item);
			}
		});

		//put each item under the first direction it is aligned with; the last direction takes the rest.
		Map<Integer,List<GeometryMarker>> dataMap = new HashMap<>();
		// cos(0.349 rad) ≈ 0.940 is the alignment tolerance passed to Geometry2.isAligned.
		double tolerance = Math.cos(0.3490658503988659);

		GeometryMarker marker;
		boolean isActive;
		List entries;
		for (Object obj : items) {
			marker =(GeometryMarker)obj;

			isActive = false;

			for (int n=0;n<arrCentroids.length;n++) {
				// The last centroid is never tested and takes every marker left over. With three
				// centroids, a marker aligned with neither index 0 nor 1 lands in bin 2, and one
				// aligned with both lands in bin 0.
				if (n == arrCentroids.length - 1) {
					isActive = true;
				}else if (Geometry2.isAligned(
						marker.getDirection(false),
						arrCentroids[n], tolerance, true)) {
					isActive = true;
				}

				if (isActive) {
					entries = (List)dataMap.get(n);

					if (entries == null) {
						entries =new ArrayList();
						dataMap.put(n,entries);
					}

					entries.add(marker);

					break;
				}
			}
		}

		// Only bins 0 to 2 are examined, so previous needs lists at keys 0, 1 and 2, and arrLabels
		// needs at least three entries.
		for (int i=0;i<3;i++) {
			entries = (List)dataMap.get(i);

			GeometryMarker pt;
			List<GeometryMarker> marked;

			// mark[j] records whether previous marker j was near any current marker in this bin.
			boolean[] mark = new boolean[((List)previous.get(i)).size()];

			Iterator it;
			List residuals;
			Map<GeometryMarker,List<GeometryMarker>> matches = new HashMap<>();
			for (it=entries.iterator();it.hasNext();) {
				pt = (GeometryMarker)it.next();

				marked = new ArrayList();
				matches.put(pt, marked);

				for (int j=0;j<previous.get(i).size();j++) {

					// An already matched previous marker is skipped only when counters is
					// non-null; otherwise it can be added to several current markers' lists.
					if (mark[j]&&counters!=null) {
						continue;
					}

					marker = previous.get(i).get(j);

					if(pt.getLocator().withTolerance(sinHalfSpan).isNear(marker)) {
						marked.add(marker);
						mark[j] = true;
					}
				}
			}

			// Residuals are the previous markers that no current marker came near.
			residuals = new ArrayList();
			for (int j=0;j<(previous.get(i)).size();j++) {
				if (!(mark[j]))
					residuals.add(previous.get(i).get(j));
			}

			Log.logger.debug(arrLabels[i] + messages[4]);

			for (Iterator it2 = matches.entrySet().iterator(); it2.hasNext();) {
				Map.Entry pair = (Map.Entry)it2.next();

				GeometryMarker key = (GeometryMarker)pair.getKey();
				List child = (List)pair.getValue();

				Log.logger.debug(messages[3] + key.getLabel() + messages[5] +
						((child != null) ? child.size() : 0) + messages[0]);
			}

			Log.logger.debug(messages[9] + ((residuals != null) ? residuals
					.size() : 0));
		}
	}

	/**
	 * Collects measure entries and runs a ClusterFilterJob on them with fixed option flags.
	 * Entries come from the spatial index root's points or, on the other branch, from model items
	 * of type 3201. Each entry holds a position and, when a matching catalog entry exists, the
	 * offset from that position to the catalog position.
	 */
	public void runMergeJob(boolean retainSeparate) {
		Account account = AppContext3.getAccount();
		Counter[] counters = AppHost.getCounters();
		Model model = account.getModel();
		Tree tree = account.getTree();
		Catalog catalog = account.getCatalog();

		/*
		 * DEBUG configuration.
		 */

		boolean populateFromCandidates = true;
		boolean searchChildTrees = false;

		List hints = new ArrayList();

		boolean SEPARATE_DUPLICATES = true;
		float TRIM_FRACTION = 0.03f;
		boolean THRESHOLD_ANGLE = true;
		boolean IS_ABSOLUTE = false;
		boolean filterByDuplicate = false;

		boolean ENABLE_GHOSTING = true;
		boolean USE_MERGE_MODE = true;

		List ref = new ArrayList();

		Candidate candidate;
		Candidate2 candidate2;
		if (populateFromCandidates) {

			SpatialIndexBase index = account.getIndex("");
			boolean valid = true;
			// The chain of valid checks stops at the first failure: a non-Index index, a null tree
			// or a null point list leads to the messages[11] log and an early return.
			if (valid && index instanceof Index == false)
				valid = false;

			Index geomIndex = valid ? (Index)index : null;
			Geometry3 geograph = valid ? geomIndex.getTree() : null;

			if (valid && geograph == null)
				valid = false;

			DeviceQuery query = valid ? geograph.getRoot() : null;

			List candidates = valid ? query.points(1).map(SampleCopy::new).collect(Collectors.toList()) : null;

			if (valid && candidates == null)
				valid = false;

			// With retainSeparate, only candidates matching MERGE_KIND are kept, and this filter
			// runs before the validity return.
			if (valid && retainSeparate) {
				List filtered = new ArrayList();

				for (Iterator it = candidates.iterator();it.hasNext();) {
					candidate = (Candidate)it.next();

					if (candidate.matches(AlphaLookup.MERGE_KIND))
						filtered.add(candidate);
				}

				candidates = filtered;
			}

			if (!valid) {
				Log.logger.error(messages[11]);
				return;
			}

			// When enabled, the child-query points replace the root list, including any
			// retainSeparate filtering, instead of being added to it.
			if (searchChildTrees) {
				List items = new ArrayList();

				query.forEachQuery(q -> {
					if (q instanceof DeviceQuery) {
						DeviceQuery child = q;
						List children = child.points(1).map(SampleCopy::new).collect(Collectors.toList());

						if (!CollectionUtil.isEmpty(children)) {
							items.addAll(children);
						}
					}
				});

				candidates = items;
			}

			for (Iterator it = candidates.iterator(); it.hasNext();) {

				candidate = (Candidate)it.next();

				// The catalog is searched by the candidate's id as a string. With no match, vec
				// stays null and the entry records only the position.
				candidate2 = catalog.findByName(String.valueOf(candidate.getId()));

				geometry.Point3 pt = Session2.convert(candidate.getPosition(), account, account);

				geometry.Vector3 vec = null;

				if (candidate2 != null) {
					vec = Geometry2.difference(
							Session2.convert(candidate2.getPosition(),candidate2.getTransforms(),account), pt);
				}

				ref.add(new MeasureEntry(pt, vec, account));
			}
		}else {
			List items = account.getModel().getItemsOfType(3201);

			if (items != null) {

				for (Iterator it=items.iterator();it.hasNext();) {
					Item item = (Item)it.next();
					candidate2 = Session2.getInstance().findCandidate(item.getName());
					geometry.Point3 pt = new geometry.Point3(((AbstractVisualObject)item).getPosition());

					geometry.Vector3 vec = null;
					if (candidate2 != null) {
						vec = Geometry2.difference(
								Session2.convert(candidate2.getPosition(),candidate2.getTransforms(),item.getTransforms()), pt);
					}

					ref.add(new MeasureEntry(pt, vec, account));
				}

			}
		}


		// Reached with an empty list on either branch, for example when there are no items of type
		// 3201.
		if (CollectionUtil.isEmpty(ref)) {
			Log.logger.error(messages[11]);
			return;
		}



		ClusterFilterJob t = new ClusterFilterJob(
				account, ref, hints, retainSeparate,
				AlphaLookup.MERGE_KIND, SEPARATE_DUPLICATES,
				THRESHOLD_ANGLE,
				IS_ABSOLUTE, filterByDuplicate,
				ENABLE_GHOSTING, USE_MERGE_MODE,
				host.getSettings());

		t.execute();
	}

	/**
	 * Gathers search points, each paired with the account, from the spatial index root and its
	 * child queries, or from model items of type 3201. It then runs a ClusterRecalcJob with fixed
	 * thresholds, where debug is passed through to the job.
	 */
	public void runAlternateJob(boolean debug) {

		Account account = AppContext3.getAccount();
		Model model = account.getModel();
		Tree tree = account.getTree();

		boolean populateFromCandidates = true;
		boolean searchChildTrees = true;

		/*
		 *
		 * DEBUG configuration.
		 */
		boolean SEPARATE_DUPLICATES = true;
		boolean USE_ANGLE_THRESHOLD = true;
		boolean USE_PROPIANT_FILTER = true;
		boolean IS_ABSOLUTE = true;

		boolean removeDuplicatePolygonEntries = false;
		boolean get = false;


		double compareEpsilon = 0.05;
		double minClusterThresholdFraction = 0.8;

		List hints = new ArrayList();

		Counter[] counters = AppHost.getCounters();
		List searchPoints = new ArrayList();

		if (populateFromCandidates) {
			SpatialIndexBase index = account.getIndex("");
			boolean valid = true;
			if (valid && index instanceof Index == false)
				valid = false;

			Index geomIndex = valid ? (Index)index : null;
			Geometry3 geograph = valid ? geomIndex.getTree() : null;

			if (valid && geograph == null)
				valid = false;

			DeviceQuery geograph_query = valid ? geograph.getRoot() : null;

			List candidates = valid ? geograph_query.points(1).map(SampleCopy::new).collect(Collectors.toList()) : null;

			if (valid && candidates == null)
				valid = false;

			// An invalid index chain logs messages[10] here, while an empty result later logs
			// messages[11].
			if (!valid) {
				Log.logger.error(messages[10]);
				return;
			}

			if (searchChildTrees) {

				// Unlike runMergeJob, child-query points are appended to the root candidates, so
				// both sets are searched.
				geograph_query.forEachQuery(q -> {
					if (q instanceof DeviceQuery) {
						DeviceQuery child = q;
						List children = child.points(1).map(SampleCopy::new).collect(Collectors.toList());

						if (!CollectionUtil.isEmpty(children)) {
							candidates.addAll(children);
						}
					}
				});

			}

			for (Iterator it = candidates.iterator(); it.hasNext();) {
				Candidate candidate = (Candidate)it.next();

				searchPoints.add(new Pair(candidate.getPosition(), account));
			}
		}else {
			List items = account.getModel().getItemsOfType(3201);
			if (items != null) {
				for (Iterator it=items.iterator();it.hasNext();) {
					Item item = (Item)it.next();

					geometry.Point3 pt = new geometry.Point3(((AbstractVisualObject)item).getPosition());
					searchPoints.add(new Pair(pt, account));
				}

			}
		}

		if (CollectionUtil.isEmpty(searchPoints)) {
			Log.logger.error(messages[11]);
			return;
		}

		ClusterRecalcJob job = new ClusterRecalcJob(
				account, searchPoints, hints, debug,
				AlphaLookup.RECALC_KIND,
				SEPARATE_DUPLICATES,
				USE_ANGLE_THRESHOLD,
				USE_PROPIANT_FILTER,
				IS_ABSOLUTE,
				removeDuplicatePolygonEntries,
				get, compareEpsilon,
				minClusterThresholdFraction,
				host.getSettings());

		job.execute();

	}

	/**
	 * Returns its argument as is, so callers rethrow the original exception.
	 */
	private static Exception unwrapException(Exception e) {
		return e;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable propagates unchanged. The method
		// never returns normally, and its RuntimeException return type only lets callers write
		// throw.
		throw (T) thrown;
	}

	/**
	 * Message fragments used by position as log prefixes and settings page titles, built once in
	 * the static initializer below.
	 */
	private static final String[] messages;
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u001c';
		int offset = -1;
		// Every slot starts non-null, so indexing any of the thirteen entries never yields null,
		// even if fewer are produced.
		java.util.Arrays.fill(decoded, "");
		if (dataLength == 0)
			messages = decoded;
		else
		nextChunk: while (true) {
			int key = 112;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int segment = -1;
			while (true) {
				int currentSegment = segment;
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int pos = 0;
				int currentKey = key;
				boolean checkEnd;
				if (length <= 1) {
					checkEnd = false;
				} else {
					checkEnd = true;
				}
				while (true) {
					if (checkEnd) {
						if (length <= pos) {
							String value = new String(chars).intern();
							switch (currentSegment) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									messages = decoded;
									// When the chunk loop finishes, the static panel references
									// are reset as well.
									primaryPanel = null;
									secondaryPanel = null;
									break nextChunk;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue nextChunk;
									}
									data = "";
									dataLength = ""
											.length();
									chunkLength = '\u0015';
									offset = -1;
									break;
							}
							key = 96;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int index = pos;
					while (true) {
						char c = chars[index];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 48;
								break;
							case 1:
								mask = 27;
								break;
							case 2:
								mask = 90;
								break;
							case 3:
								mask = 45;
								break;
							case 4:
								mask = 122;
								break;
							case 5:
								mask = 22;
								break;
							default:
								mask = 35;
								break;
						}
						chars[index] = (char) (c ^ (currentKey ^ mask));
						pos++;
						if (currentKey != 0) {
							checkEnd = true;
							break;
						}
						index = currentKey;
					}
				}
			}
		}
	}
}
