/*
 * Fits a shape to each source location in the background and collects every fitted item, named and
 * with its transforms, in results. doInBackground builds one FitRequest and reuses it, changing
 * only its source for each item. With generateOverlays, each fitted Segment or GeometryMarker gets
 * a padded copy that is added to filters as an exclusion, and any pending later location that
 * falls inside that copy is marked done and skipped. Progress is shown through a dialog token and
 * the superclass panel, which are hidden at the end or on cancel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

public class ShapeFitTask extends BackgroundTask {
	private ComponentFactory progressDialogs;
	private Component3 progressToken;
	private Account project;
	private List<Pair<Location,Account>> itemPairs;
	private boolean[] itemDone;
	private boolean[] itemFailed;
	private boolean generateOverlays;
	private boolean clusterRecalculated;
	private boolean keepSeparate;
	private boolean useSharedLayer;
	private boolean addToLayer;
	private boolean removeExistingLayer;
	private boolean keepOriginal;
	private int clusterDistance;
	
	private double minFraction = 0.05d;
	private double maxFraction = 0.8d;
	
	/**
	 * Receives one FloatElement per successful fit, holding the item and its transforms.
	 */
	private List<Element2> results;
	public List<Element2> getFilters() {
		return filters;
	}
	private List<Element2> filters;
	/**
	 * Field initializers run after super(progressPanel), so this holds whatever panel the
	 * superclass stored.
	 */
	private final ProgressPanel progressPanel = getPanel();
	
	public ShapeFitTask(Account project, List<Pair<Location,Account>> itemPairs,
			List<Element2> filters, boolean keepOriginal,
			int clusterDistance, boolean generateOverlays,
			boolean clusterRecalculated, boolean keepSeparate,
			boolean useSharedLayer, boolean addToLayer, boolean removeExistingLayer,
			double minFraction, double maxFraction, ProgressPanel progressPanel) {
		super(progressPanel);
		this.project = project;
		if(AppContext4.getInstance() != null)
			progressDialogs = AppContext4.getInstance().getFactory();
		// Copies both lists, so exclusions the task appends to filters never reach the caller's
		// list.
		this.itemPairs = new ArrayList<Pair<Location,Account>>();
		this.itemPairs.addAll(itemPairs);
		this.filters = new ArrayList<Element2>();
		this.filters.addAll(filters);
		// Sized from the parameter list, which matches the copy; done and failed flags share the
		// item indexes.
		itemDone = new boolean[itemPairs.size()];
		itemFailed = new boolean[itemPairs.size()];
		results = new ArrayList<Element2>();
		this.keepOriginal = keepOriginal;
		this.clusterDistance = clusterDistance;
		this.generateOverlays = generateOverlays;
		this.clusterRecalculated = clusterRecalculated;
		this.keepSeparate = keepSeparate;
		this.useSharedLayer = useSharedLayer;
		this.addToLayer = addToLayer;
		this.removeExistingLayer = removeExistingLayer;
		this.minFraction = minFraction;
		this.maxFraction = maxFraction;
	}
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		setProgress(0);
		// The token is kept in a field so onCancelled can close the same dialog.
		progressToken = progressDialogs.openProgress(new Object[] {decodedStrings[4], 0});
		if(progressPanel != null) {
			progressPanel.update(true, true, true, Messages.format(decodedStrings[8], new Object[0]), 0);
			ExecuteAction cancelAction = new ExecuteAction(this, "");
			progressPanel.setCancelAction(cancelAction);
		}
		Group2 group = project.getModel().getRootGroup();
		// Fits go into the tree's current context instead of a context looked up by the root
		// group's key.
		Context2 context = project.getTree().getContext();
		boolean canceled = false;
		if(canceled) {
			Log.logger.error(decodedStrings[2]);
			reportProgress(Math.min(100, 100));
			publish(new Integer[] {Math.min(100, 100)});
			if(progressPanel != null)
				progressPanel.setPartsVisible(false);
			return null;
		}
		
		int successCount = 0;
		int totalCount = itemPairs.size();
		
		boolean finished = false;
		
		// Output goes under the project's directory, and the cluster and separation choices come
		// from the constructor flags.
		FitRequest fitting = new FitRequest(true, 0.0d, 0.5d);
		fitting.applySettings(Session2.getDefaultSettings());
		fitting.outputPath = Paths.get(project.getDirectory());
		fitting.template = null;
		fitting.interactive = false;
		fitting.template = null;
		fitting.recalculateClusters = clusterRecalculated;
		fitting.keepSeparate = keepSeparate;
		
		int index = 0;
		
		while(!finished)   {
			if (isStopRequested()) {
				setIdle(true);
				return null;
			}
	        setIdle(false);
	        // Numbering follows successCount, so a failed fit uses no number and the next success
	        // takes it.
	        String name = new StringBuilder(decodedStrings[0]).append(successCount + 1).toString();
	        Pair<Location,Account> itemPair = itemPairs.get(index);
	        fitting.setSource(itemPair.getKey(), itemPair.getValue());
	        // A null result marks the item failed; any non-null result counts as a success.
	        Item item = ShapeFitter.createItem(fitting, filters, keepOriginal, clusterDistance, context, null, 0, useSharedLayer, true, true, true, false);
			if (item != null) {
				item.setName(name, true);
				results.add(new FloatElement(item, item.getTransforms()));
				if(generateOverlays) {
					Item toAdd = null;
					double padding;
					// Segments are padded by radius times (1 + MARGIN); any other item is cast to
					// GeometryMarker, so with overlays on, the fitter must return one of these two
					// types.
					if(item instanceof Segment) {
						Segment segment = (Segment)item;
						padding = segment.getRadius(false) * (1.0d + Platform2.MARGIN);
						toAdd = new Segment(null, project);
						((Segment)toAdd).setGeometry(segment.getPoints(false), padding);
					} else {
						GeometryMarker marker = (GeometryMarker)item;
						// Half the width is used, so a marker of width 4 gets padding 2 * (1 +
						// MARGIN) on each side.
						padding = marker.getWidth(false) * (1.0d + Platform2.MARGIN) / 2.0d;
						toAdd = new GeometryMarker(null, project);
						((GeometryMarker)toAdd).setGeometry(marker.getPoint(0, false), marker.getPoint(1, false), padding);
					}
					if(toAdd != null) {
						toAdd.prepare();
						// Links the overlay to the fitted item before it is added as an exclusion
						// for later fits.
						toAdd.setParam(decodedStrings[1], item, false);
						filters.add(new AmountSetting(toAdd, ItemMode.EXCLUDE));
						// items lying inside the new exclusion shape need no own pass
						for(int i = index+1; i < totalCount; i++) { 

							// Each pending location is mapped through the overlay's transforms
							// before the containment test, so both are compared in the overlay's
							// frame.
							if(!itemDone[i] ) {
								Pair<Location,Account> anotherItemPair = itemPairs.get(i);
								Location a = Session2.transformPoint(anotherItemPair.getKey(), anotherItemPair.getValue(), toAdd.getTransforms());
								if(toAdd.contains(a.getX(), a.getY(), a.getZ()))
									itemDone[i] = true;
							}
							
						}
					}
				}
				itemFailed[index] = !true;  
	  			successCount++;
			} else {
				itemFailed[index] = true;
			}
			// The current item is marked done whatever the outcome, so no location is fitted
			// twice.
			itemDone[index] = true;
			setIdle(true);
			index++;
			
			// continue with the next item that is not done yet, stop when there is none
			boolean validIndexFound = false;
			// Scans forward for the next pending location; when none remains the loop ends without
			// computing progress.
			for(int i = index; i < totalCount; i++) {
				if(!itemDone[i] ) {
					index = i;
					validIndexFound = true;
					break;
				} 
			}
			
			if(!validIndexFound)
				break;
			
			// Progress reflects position, so skipped items advance it: 10 items with next index 4
			// give 40.
			int validPercent = (int)(100.0f * index / totalCount);
			if(validPercent % 1 == 0 && validPercent != 0) {
				reportProgress(Math.min(validPercent, 100));
				publish(new Integer[] {Math.min(validPercent, 100)});
			}
			reportProgress(Math.min(validPercent, 100));
			// Logs the index of the next location to be fitted.
			Log.logger.debug((new StringBuilder(decodedStrings[3]).append(index).toString()));
			if(index >= totalCount   ) { 
				finished = true;
			}
		}
		
		// Hides the panel parts, sets the dialog to 100, closes it and shows a notice whose
		// listener does nothing.
		setProgress(Math.min(100, 100));
		if(progressPanel != null)
			progressPanel.setPartsVisible(false);
		ActionListener cancelAction = new ActionListener() {
			public void actionPerformed(ActionEvent e)	{
			}
		};
		progressDialogs.updateProgress(progressToken, 
				new Object[] {decodedStrings[7], 100});
		progressDialogs.closeProgress(progressToken);
		progressDialogs.showNotice(decodedStrings[5], cancelAction);
		return null;
	}
	@Override
	public void onCancelled() {
		super.onCancelled();
		if(progressPanel != null)
			progressPanel.setPartsVisible(false);
		progressDialogs.closeProgress(progressToken);
		progressDialogs.showMessage(decodedStrings[6]);
	}
	/**
	 * Filled once by the static initializer; the indexes used above select item names, the overlay
	 * parameter key, log texts and messages.
	 */
	private static final String[] decodedStrings;
	// each entry is preceded by its length; every character is xored with a key and a position mask
	static {
		final String[] __encoded = new String[9];
		java.util.Arrays.fill(__encoded, "");
		int __newIndex = 0;
		String __buffer = "";
		int __bufferLength = __buffer.length();
		char __length = 9;
		int __start = -1;
		int __key = 61;
		boolean __lastBuffer = false;
		// Each pass reads a chunk of __length characters that starts after its length character,
		// and the character after the chunk gives the next length; a second buffer with a new key
		// and length is read once after the first.
		while (__bufferLength > 0)  {
			__start++;
			char[] __c = __buffer.substring(__start, __start + __length).toCharArray();
			int __pos = 0;
			do {
				int __mask;
				switch (__pos % 7)  {
					case 0:
					__mask = 51;
					break;
					case 1:
					__mask = 56;
					break;
					case 2:
					__mask = 10;
					break;
					case 3:
					__mask = 93;
					break;
					case 4:
					__mask = 91;
					break;
					case 5:
					__mask = 68;
					break;
					default:
					__mask = 22;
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
			__key = 111;
			__lastBuffer = true;
		}
		decodedStrings = __encoded;
	}
}
