/*
 * Selects candidate nodes whose stored check flags are set and wraps each one in its own
 * background task. Separately, it ranks catalog objects that lie against a viewing direction and
 * inside their own spread cone, buckets them by distance and angle, and returns their keys sorted
 * by distance within each bucket. A static label array, built once when the class loads, supplies
 * the property keys and text suffixes that both parts use. Listeners are kept in a static
 * copy-on-write list.
 */
package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TargetFinder {

	/**
	 * Copy-on-write list, so notifyListeners can iterate while other threads add or remove
	 * listeners without a ConcurrentModificationException.
	 */
	private static List<Listener> listeners;
	/**
	 * Built before the static block runs, since static initializers execute in textual order;
	 * indexes 2, 3 and 8 hold the box, selected and marked keys that buildResult reads.
	 */
	private static final String[] labels = esMparse();

	static{
		listeners = new CopyOnWriteArrayList<Listener>();
	}

	public static void	addListener(Listener listener){
		// The contains check stops a listener from being registered twice, so it is notified once
		// per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void	removeListener(Listener listener){
		if (!listeners.contains(listener)) return;
		listeners.remove(listener);
	}

	/**
	 * Returns null when no candidate is selected; otherwise returns a sequence with one task per
	 * selected candidate and a passed-id entry for each. Both input lists are read by the same
	 * index, so candidateComments must be at least as long as candidateValues.
	 */
	public static TaskSequence buildResult(List<Node4> candidateValues, List<PropertyStore> candidateComments,
			String handlingObjectId, PropertyStore mainCommentStore, MultiValueStore logCommentStore) {
		List<Node4> result= new ArrayList<Node4>();
		List<PropertyStore> resultComments= new ArrayList<PropertyStore>();
		boolean added = false;
		
		// A candidate is taken only if at least one of its boxes is checked
		for (int i= 0; i < candidateValues.size(); i++) {
			Node4 target= candidateValues.get(i);
			PropertyStore store= candidateComments.get(i);
			boolean[] boxes = new boolean[2];

			for(int j = 0; j < boxes.length; ++j){
				boxes[j] = false;
			}

			boolean selected = false;
			// Tagged nodes are selected by either of the keys box0 and box1, untagged ones by the
			// single selected key; with box0 false and box1 true, boxes is {false, true} and the
			// candidate is taken.
			if(target.isTagged()) {
				for (int j= 0; j < boxes.length; j++) {
					boxes[j]= store.getBoolean(labels[2] + j, false);
				}
				
				if(boxes[0] || boxes[1]){
					selected=true;
				}

			} else {
				if(store.getBoolean(labels[3], false)) {
					selected=true;
				}
			}

	    	// A node whose name equals labels[9] can also be taken through the marked flag,
	    	// whatever the checks above decided.
	    	if (target.getName().equals(labels[9])) {
				boolean marked= store.getBoolean(labels[8], false);
				if(marked) {
					selected=true;
				}
			}
	    	
	    	if (selected) {
				result.add(target);
				resultComments.add(store);
				added= true;
			}
		}

		if (!added) return null;
		
		List<BackgroundTask> taskList= new ArrayList<BackgroundTask>();
		List<String> passedId= new ArrayList<String>();

		if(! CollectionUtil.isEmpty(result)) {
			for (int i= 0; i < result.size(); i++) {
				Node4 candidateValue= result.get(i);
				PropertyStore aComments= resultComments.get(i);
				// The id goes into passedId before the task is built, so it is recorded even when
				// no task is added.
				passedId.add(candidateValue.getId() + labels[7]);
				BackgroundTask task= createTask(candidateValue, aComments, null, handlingObjectId, mainCommentStore, logCommentStore);
				if (task != null) {
					task.setLabel(candidateValue.getId() + labels[4]);
					taskList.add(task);
				}
			}
		}

		return new TaskSequence(taskList, passedId, RenderSettings.lineWidth);
	}
	
	private static BackgroundTask createTask(Node4 candidateValue,
			PropertyStore candidateComment, String preselectedTag,
			String projectId, PropertyStore mainCommentStore,
			MultiValueStore logCommentStore) {

		List<Node4> list= new ArrayList<Node4>();
		list.add(candidateValue);
		List<PropertyStore> commentList= new ArrayList<PropertyStore>();
		commentList.add(candidateComment);
		// Wraps the single candidate and its store in one-element lists, so each selected
		// candidate gets its own task.
		BackgroundTask task= createTask(list, commentList, preselectedTag, projectId, mainCommentStore, logCommentStore);
		return task;
	}
	
	private static BackgroundTask createTask(List<Node4> candidateValues,
			List<PropertyStore> candidateComments, String preselectedTag,
			String projectId, PropertyStore mainCommentStore,
			MultiValueStore logCommentStore) {
		
		// buildResult passes its handlingObjectId here as projectId, together with a null
		// preselectedTag.
		BackgroundTask task= new TaskImpl(null, preselectedTag, candidateValues, candidateComments, projectId, mainCommentStore, logCommentStore);
		return task;
	}

		/*
		 * pickClosest():
		 * Collects the keys of the objects facing the target,
		 * grouped into near, side and far categories.
		 */
	public static ArrayList<String> pickClosest(String id,
			Point32 target,
			Matrix3 rotationMatrix,
			ArrayList<String> priorityTag,
			int bestFitSize,
			Catalog objects,
			MultiValueStore logComments) {
		// result becomes true as soon as one object lies inside its own cone, even if that object
		// then lands in no bucket.
		Set<Candidate2> objectList= objects.getEntries();
		boolean result= false;
		// 1. Calculate
		PropertyStore resultNear= new PropertyStore();  //sub-categories
		PropertyStore resultSide= new PropertyStore();
		PropertyStore resultFar= new PropertyStore();

		for (Candidate2 object : objectList) {
			boolean include = false;
			String tagValue = (String) object.getProperty(labels[6]);
			ArrayList<String> objectTags = new ArrayList<String>();
			// With tag filtering off every object passes; with it on, an object passes when it has
			// no tags, when no priority tags are given, or when any of its trimmed tags equals a
			// priority tag ignoring case.
			if (RenderSettings.filterByTags) {
				if (tagValue != null && !tagValue.equals("")) {
					if (tagValue.contains("")) {
						for (String part : tagValue.split("")) {
							if (!objectTags.contains(part.trim())) {
								objectTags.add(part.trim());
							}
						}
					} else if (!objectTags.contains(tagValue)) {
						objectTags.add(tagValue);
					}
				}
				// Objects without tags, or no wanted tags at all, are always taken
				if (objectTags == null || objectTags.size() == 0) {
					include = true;
				} else if (priorityTag != null && priorityTag.size() > 0) {
					for (String wanted : priorityTag) {
						for (String tag : objectTags) {
							if (wanted.equalsIgnoreCase(tag)) {
								include = true;
								break;
							}
						}
					}
				} else {
					include = true;
				}
			} else {
				include = true;
			}
			if (!include) continue;

			Point3 currentPoint= object.getPosition();
			// Vector from the object to the target; its length is taken before normalizing, so
			// distance stays in world units.
			Vector3 currentVector= new Vector3(target.x - currentPoint.x, 
													target.y - currentPoint.y,
													target.z - currentPoint.z);
			
			double distance= currentVector.length();
			currentVector.normalize();
			double angle= Geometry2.dot(rotationMatrix, currentVector);
			
			// Only a negative dot with the rotation matrix counts, and the object's own direction
			// must also give a dot above the sine of its spread angle.
			if (angle < 0)  {
				double coneAngle= object.getSpreadAngle();
				double scalar= Geometry2.dot(object.getDirection(), currentVector);
				if (scalar > Math.sin(coneAngle)) {
					result= true;
					// Example: if nearDistance were 10, nearAngle 0.8 and sideAngle 0.3, an object
					// at distance 4 with angle -0.9 goes to near, with -0.5 to side, and with -0.2
					// is dropped. Between nearDistance and farDistance, farAngle decides near
					// versus side; beyond farDistance the object goes to far. Each bucket stores
					// the absolute angle, with the distance as its comment.
					if (distance < RenderSettings.nearDistance) {
						if (angle < - RenderSettings.nearAngle) {
							resultNear.putWithComment(object.getKey(), Math.abs(angle), distance);
							continue;
						}
						if (angle < - RenderSettings.sideAngle) {
							resultSide.putWithComment(object.getKey(), Math.abs(angle), distance);
						}
						continue;
					}
					if (distance < RenderSettings.farDistance) {
						if (angle < - RenderSettings.farAngle) {
							resultNear.putWithComment(object.getKey(), Math.abs(angle), distance);
							continue;
						}
						if (angle < - RenderSettings.sideAngle) {
							resultSide.putWithComment(object.getKey(), Math.abs(angle), distance);
						}
						continue;
					}
					resultFar.putWithComment(object.getKey(), Math.abs(angle), distance);
				}
			}
		}
		
		if (!result) {
			// Logged under the labels[1] key only when no object passed the cone test.
			String errorMessage= (labels[0] + id + labels[5]);
			if (logComments != null) {
				logComments.add(labels[1], errorMessage);
			}
		}

		// 2. Sort by distance
		ArrayList<String> resultAll= new ArrayList<String>();
		ArrayList<Double> resultSortDistance= new ArrayList<Double>(); // distance
		// Buckets are merged in near, side, far order, so every near key comes before every side
		// key regardless of distance.
		PropertyStore[] resultX= {resultNear, resultSide, resultFar};

		for (PropertyStore aResultX : resultX) {
			// Start of the current bucket's segment; insertion compares only within it, which is
			// why the distances of resultAll entries can be read from source.
			int nResultAllOld = resultAll.size();

			PropertyStore source = aResultX;
			for (int j= 0; j < source.size(); j++) {
				String key = (String) source.keyAt(j);
				double distance = (Double) source.getComment(key);

				if (resultAll.size() == 0) {
					resultAll.add(key);
					resultSortDistance.add(distance);
				} else {
					boolean bInserted = false;
					// Inserts before the first key in the segment with a larger distance, so equal
					// distances keep their arrival order; segment distances 2 and 7 plus a new 5
					// give 2, 5, 7.
					for (int k = nResultAllOld; k < resultAll.size(); k++) {
						double distance4 = (Double) source.getComment(resultAll.get(k));
						if (distance < distance4) {
							resultAll.add (k, key);
							bInserted = true;
							break;
						}
					}
					if (!bInserted) {
						resultAll.add (key);
					}
					// The size limit is checked only on this branch, after an insertion into a
					// non-empty list; the first key is added without the check.
					if (resultAll.size() >= bestFitSize) {
						return resultAll;
					}
				}
			}
		}

		return resultAll;
	}

		/*
		 * notifyListeners():
		 * Passes the holder to all registered listeners
		 */
	private static void		notifyListeners(ValueHolder valueHolder){
		if (CollectionUtil.isEmpty(listeners)) return;
			
		// Listeners are called in registration order.
		for (Listener l: listeners) {
			l.onChange(valueHolder);
		}
	}

	/**
	 * Decodes the labels from two encoded blocks.
	 */
	private static String[] esMparse(){
		// Ten slots are pre-filled with empty strings, so any slot that no block reaches is
		// non-null.
		String [] esMap = new String[10];
		java.util.Arrays.fill(esMap, "");
		int pqIndex = 0;

		// The index returned by the first block is where the second block starts writing; the
		// three fixed keys are assigned afterwards and so override whatever the blocks wrote at 2,
		// 3 and 8.
		pqIndex = decodeBlock("", 7, 116, esMap, pqIndex);
		decodeBlock("", 10, 80, esMap, pqIndex);
		esMap[2] = "box";
		esMap[3] = "selected";
		esMap[8] = "marked";

		return esMap;
	}

	/**
	 * Decodes the segments of one block into esMap, starting at pqIndex.
	 * The first segment length is given; each later length is the char
	 * that follows the previous segment.
	 */
	private static int decodeBlock(String pqString, int pqInterval, int pqKey, String[] esMap, int pqIndex){
		int pivotPosition = -1;
		if (pqString.isEmpty()) return pqIndex;

		while (true) {
			pivotPosition++;
			char[] pqArray = pqString.substring(pivotPosition, pivotPosition + pqInterval).toCharArray();

			int pIterator = 0;
			do {
				int pivotShift;
				// Each char is XORed with the block key combined with a shift picked by its
				// position modulo 7, so the shift pattern repeats every seven chars.
				switch (pIterator % 7) {
					case 0:	pivotShift = 84;
						break;
					case 1:	pivotShift = 97;
						break;
					case 2:	pivotShift = 111;
						break;
					case 3:	pivotShift = 116;
						break;
					case 4:	pivotShift = 96;
						break;
					case 5:	pivotShift = 57;
						break;
					default:pivotShift = 55;
				}
				pqArray[pIterator] = ((char) (pqArray[pIterator] ^ (pqKey ^ pivotShift)));
				pIterator++;
			} while (pIterator < pqArray.length);

			// Interned, so equal labels share one instance.
			esMap[pqIndex++] = new String(pqArray).intern();
			pivotPosition += pqInterval;
			if (pivotPosition >= pqString.length()) {
				return pqIndex;
			}

			// The char after a segment is read as the next segment's length; the increment at the
			// top of the loop then moves pivotPosition past it.
			pqInterval = pqString.charAt(pivotPosition);
		}
	}

}
