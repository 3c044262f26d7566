/*
 * Plans a route from each start point in the background and turns each solved route into a new
 * named item in the project's root-group context. The constructor copies the input lists and
 * builds one PlanRequest, and doInBackground reuses it, changing only location and gravity for
 * each item. One route can cover several items: any pending item whose point lies within tolerance
 * of a new route's polylines is marked done and skipped. With addToLayer, the route's polylines
 * are also appended to filters as an exclusion, so later solves in the same run see them. A
 * progress dialog token and an optional panel report progress and are closed at the end or on
 * cancel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanTask extends BackgroundTask {
	private ComponentFactory progressDialogs;
	private Component3 progressToken;
	private Account project;
	/**
	 * Each triple holds a start point, a vector used as the request's gravity, and the account the
	 * point belongs to; its index matches itemDone and itemFailed.
	 */
	private List<Triple<geometry.Point3,geometry.Vector3,Account>> itemPairs;
	/**
	 * Set for each processed item and for later items an earlier route already reached; the loop
	 * only visits entries that are still false.
	 */
	private boolean[] itemDone;
	private boolean[] itemFailed;
	private boolean generateOverlays;
	private boolean keepSeparate;
	private boolean useSharedLayer;
	private boolean addToLayer;
	private boolean keepOriginal;
	private int clusterDistance;
	
	/**
	 * Shared by every solve in the run; fields set in the constructor stay fixed while location
	 * and gravity are overwritten per item.
	 */
	private PlanRequest settingsHolder;
	
	/**
	 * Returns the live list, which grows during a run when addToLayer adds exclusions built from
	 * new routes.
	 */
	public List<Element2> getFilters() {
		return filters;
	}
	private List<Element2> filters;
	
	public RoutePlanTask(Account project, List<Triple<geometry.Point3,geometry.Vector3,Account>> itemPairs,
			List<Element2> filters, boolean keepOriginal,
			int clusterDistance, boolean addToLayer, boolean removeExistingLayer,
			boolean generateOverlays, boolean keepSeparate,
			boolean useSharedLayer, boolean allowAddingBridges, ProgressPanel progressPanel) {
		super(progressPanel);
		this.project = project;
		// progressDialogs stays null without an AppContext4 instance, and doInBackground and
		// onCancelled call it without a check, so a context must exist before the task runs.
		if(AppContext4.getInstance() != null)
			progressDialogs = AppContext4.getInstance().getFactory();
		// Copies both lists, so exclusions the task appends to filters never reach the caller's
		// list.
		this.itemPairs = new ArrayList<Triple<geometry.Point3,geometry.Vector3,Account>>();
		this.itemPairs.addAll(itemPairs);
		this.filters = new ArrayList<Element2>();
		this.filters.addAll(filters);
		itemDone = new boolean[itemPairs.size()];
		itemFailed = new boolean[itemPairs.size()];
		this.addToLayer = addToLayer;
		this.generateOverlays = generateOverlays;
		this.keepSeparate = keepSeparate;
		this.useSharedLayer = useSharedLayer;
		settingsHolder = new PlanRequest(generateOverlays, false, useSharedLayer, allowAddingBridges);
		settingsHolder.removeExisting = removeExistingLayer;
		settingsHolder.applySettings(Session2.getDefaultSettings());
		// Debug output for the solver goes under the project's directory.
		settingsHolder.debugPath = Paths.get(project.getDirectory());
		settingsHolder.texture = allowAddingBridges;
		this.keepOriginal = keepOriginal;
		this.clusterDistance = clusterDistance;
		// A fresh two-slot flag array is installed only when Counter.current() is zero; otherwise
		// the existing flags are kept.
		if(Counter.current() == 0) {
			BackgroundTask.setFlags(new int[2]);
		}
	}
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		setProgress(0);
		// The token is kept in a field so onCancelled can close the same dialog.
		progressToken = progressDialogs.openProgress(new Object[] {decodedStrings[4], 0});
		if(getPanel() != null) {
			getPanel().update(true, true, true, Messages.format(decodedStrings[0], new Object[0]), 0);
			ExecuteAction executeAction = new ExecuteAction(this, "");
			getPanel().setCancelAction(executeAction);
		}
		AppContext4 appContext = AppContext4.getInstance();
		Group2 group = project.getModel().getRootGroup();
		Tree tree = project.getTree();
		// All created items go into the context found by the root group's key.
		Context2 context = tree.findContext(group.getKey());
		
		int successCount = 0;
		int failedCount = 0;
		int totalCount = itemPairs.size();
		
		boolean finished = false;
		
		int index = 0;
		
		while(!finished)   {
			if (isStopRequested()) {
				setIdle(true);
				return null;
			}
	        setIdle(false);
	        // Numbering follows successCount, so failures use no number: after two successes and
	        // one failure, the next route gets suffix 3.
	        String name = new StringBuilder(decodedStrings[1]).append(successCount + 1).toString();
	        Triple<geometry.Point3,geometry.Vector3,Account> itemPairPoint = itemPairs.get(index);
	        settingsHolder.setLocation(itemPairPoint.getFirst(), itemPairPoint.getThird());
	        settingsHolder.gravity = itemPairPoint.getSecond();
	        PlanResult result = SurfaceRouter.solve(settingsHolder, 2, filters, keepOriginal,
					clusterDistance, keepSeparate, false, context, new StringBuilder(decodedStrings[8]).append(name).toString());
			
	        // When the solve replaced an existing item, a delete event for that item is fired
	        // before the new route is added.
	        if(result != null && result.replacedItem != null) {
				List list = new ArrayList();
				list.add(result.replacedItem);	
				AppContext4.getInstance().fireEvent(EventType.DELETE_ITEMS, list);
	        }
	        
			RouteResult route = result != null ? result.routes : null;
			
			if(route != null) {
				// Built only to derive a seeder; this item is not added to the model here.
				Item routeItem = route.createItem(true, null, context.getSpace(), false, false);
				BaseSolver seedSource = null;
				
				if(routeItem instanceof PolylineShape) {
					Map resultMap = new HashMap();
					seedSource = ((PolylineShape)routeItem).createSeeder(settingsHolder.getFeatureBases(), filters, keepOriginal, clusterDistance, resultMap, 2);
					// Every query the seeder left in resultMap is released, and null values are
					// skipped.
					for(Object entry : resultMap.entrySet()) {
						DeviceQuery value = (DeviceQuery)((Map.Entry)entry).getValue();
						if(value != null)
							value.release();
					}
				}
				
				BaseShape shape = route;

				// With a shared layer the route goes through Renderer.applyTexture; a null result
				// skips item creation but still counts as a success below.
				if(useSharedLayer) {
					shape = Renderer.applyTexture(route, context.getSpace(), settingsHolder, false);
				}

				if (shape != null) {
					if(shape.store != null)
						shape.store.clear();
					Item item = shape.createItem(true, appContext, context.getSpace(), false, true);
					if(useSharedLayer && (Object) item instanceof ClRotatedNode) {
						((ClRotatedNode)(Object)item).setProjected(true);
					}
					item.setName(name, false);
					item.setCreated(new Date());
					if(seedSource != null)
						item.setAttribute(decodedStrings[6], seedSource.toString(), false);
					// The item is added to the model first and then a group-modified change is
					// fired, so tree listeners see the new item.
					project.getModel().addItem(item, context, new Options(true, true, false), true, -1, null);
					tree.fireChange(ChangeKind.GROUP_MODIFIED, context, false, null);

					List drains = route.polylines;
					// Only when analyze returns non-null are the polylines turned into an
					// exclusion filter, built with twice the tolerance and tagged with the new
					// item's key.
					if(addToLayer && FaceAnalyzer.analyze(drains, false) != null) {
						PolylineShape toAdd = PolylineShape.create(drains, 2.0d * Platform2.TOLERANCE, context.getSpace());
						toAdd.setAttribute(decodedStrings[2], item.getKey(), false);
						filters.add(new AmountSetting(toAdd, ItemMode.EXCLUDE));
					}

					// items already reached by this route need no own pass
					PointMatcher targetMatcher = new PointMatcher(drains, false);
					// Only later items still pending are tested, each point first converted into
					// the context's space so it can be compared with the route polylines.
					for(int i = index+1; i < totalCount  ; i++) { 
						if(!itemDone[i] ) {
							geometry.Point3 point = Session2.convert(itemPairs.get(i).getFirst(), itemPairs.get(i).getThird(), context.getSpace());
							if(targetMatcher.isNear(point.x, point.y, point.z, Platform2.TOLERANCE))
								itemDone[i] = true;  
						}
					}

					itemFailed[index] = false;  
				}
				successCount++;
			} else {
				itemFailed[index] = true;
				failedCount++;
			}
			// The current item is marked done whatever the outcome, so no item is solved twice.
			itemDone[index] = true;
			index++;
			setIdle(true);

			// continue with the next item that is not done yet, stop when there is none
			boolean validIndexFound = false;
			// Scans forward from the next index: with items 3 and 4 done and 5 pending after item
			// 2, index becomes 5.
			for(int i = index; i < totalCount; i++) {
				if(!itemDone[i] ) {
					index = i;
					validIndexFound = true;
					break;
				} 
			}
			
			if(!validIndexFound)
				break;
			
			// Progress reflects position, not count solved, so skipped items advance it: 8 items
			// with next index 3 give 300/8 = 37.5, truncated to 37.
			int validPercent = (int)(100.0f * index / totalCount);
			if(validPercent % 1 == 0 && validPercent != 0) {
				reportProgress(Math.min(validPercent, 100));
				publish(new Integer[] {Math.min(validPercent, 100)});
			}
			reportProgress(Math.min(validPercent, 100));
			if(index >= totalCount   ) { 
				finished = true;
			}
		}
		
		// The panel is closed, the dialog is set to 100 and closed, and a notice is shown with a
		// listener that does nothing.
		setProgress(Math.min(100, 100));
		if(getPanel() != null)
			getPanel().close();
		ActionListener cancelAction = new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
			}
		};
		progressDialogs.updateProgress(progressToken, 
				new Object[] {decodedStrings[5], 100});
		progressDialogs.closeProgress(progressToken);
		progressDialogs.showNotice(decodedStrings[7], cancelAction);
		return null;
	}
	@Override
	public void onCancelled() {
		super.onCancelled();
		if(getPanel() != null)
			getPanel().close();
		progressDialogs.closeProgress(progressToken);
		progressDialogs.showMessage(decodedStrings[3]);
	}
	/**
	 * Filled once by the static initializer; the indexes used above select texts for progress,
	 * item names, the attribute keys and messages.
	 */
	private static final String[] decodedStrings;
	// each entry is preceded by its length; every character is xored with a key and a position mask
	static {
		final String[] __encoded = new String[9];
		int __newIndex = 0;
		String __buffer = "";
		int __bufferLength = __buffer.length();
		char __length = 30;
		int __start = -1;
		int __key = 72;
		boolean __lastBuffer = false;
		java.util.Arrays.fill(__encoded, "");
		// Each pass reads a chunk of __length characters that starts after its length character,
		// and the character after the chunk gives the next length; when the first buffer ends, a
		// second buffer is read with a new key and length, and the loop stops after it.
		while (__bufferLength > 0)  {
			__start++;
			char[] __c = __buffer.substring(__start, __start + __length).toCharArray();
			int __pos = 0;
			do {
				int __mask;
				switch (__pos % 7)  {
					case 0:
					__mask = 57;
					break;
					case 1:
					__mask = 54;
					break;
					case 2:
					__mask = 106;
					break;
					case 3:
					__mask = 93;
					break;
					case 4:
					__mask = 29;
					break;
					case 5:
					__mask = 66;
					break;
					default:
					__mask = 66;
					break;
				}
				__c[__pos] = (char)(__c[__pos] ^ (__key ^ __mask));
				__pos++;
			} while (__pos < __c.length);
			__encoded[__newIndex++] = new String(__c).intern();
			if ((__start += __length) < __bufferLength)  {
				__length = __buffer.charAt(__start);
				continue;
			}
			if (__lastBuffer)
				break;
			__buffer = "";
			__bufferLength = __buffer.length();
			__length = 20;
			__start = -1;
			__key = 123;
			__lastBuffer = true;
		}
		decodedStrings = __encoded;
	}
}
