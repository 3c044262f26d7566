/*
 * Reads a binary model stream into a tree of groups and loads its records into them. readDocument
 * checks the context and access rights, then reads a header whose flag lines pick a mode. In one
 * mode it builds a Node2 tree from the group table, turns that tree into Group2 and Context2
 * objects through the recursive createNode, and passes each record through loadItem into its
 * group. In the other mode it hands the rest of the stream to Group2.read as one block. createNode
 * fills a PropertyStore that maps each node to its group and render context, and loadItem reads
 * that map back, so createNode must run first. The loaded and skipped counts are atomic counters
 * shared with loadItem and reset on each read.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;
import lombok.SneakyThrows;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordLoader extends BaseLoader
{
	/**
	 * Number of records that reached the counting step in loadItem; it is reset at the start of
	 * every readDocument call.
	 */
	private AtomicInteger loadedCount2;

	/**
	 * Incremented by loadItem when a record cannot be read as an object or fails isValid; records
	 * of a kind that is not allowed are not counted here.
	 */
	private AtomicInteger skippedCount2;
	public int[] counters;
	public int status;
	private AppContext4 context3;
	protected Node2 rootNode;
	private String targetName;
	private Account listener;
	private List<PropertyStore> entries;
	/**
	 * Set only by the five-argument constructor: it is true when there is no listener or the
	 * listener has no validator; the two-argument constructor leaves it false.
	 */
	private boolean noListener;
	
	/**
	 * Returns the same tree as getRoot; the tree is empty until readDocument has built it.
	 */
	@Override
	public Node2 createModel()
	{
		return rootNode;
	}

	public List<PropertyStore> getEntries()
	{
		return entries;
	}
	
	public Node2 getRoot()
	{
		return rootNode;
	}
	public int getLoadedCount2()
	{
		return loadedCount2.get();
	}
	public int getSkippedCount2()
	{
		return skippedCount2.get();
	}

	/**
	 * Does not pass a message hook to the superclass, unlike the other constructor.
	 */
	public RecordLoader(AppContext4 context, Account listener) 
	{
		boolean flag = Flags.value();
		this.loadedCount2 = new AtomicInteger(0);
		this.skippedCount2 = new AtomicInteger(0);
		this.counters = new int[12]; 
		this.status = 0;
		this.rootNode = new Node2();
		
		this.targetName = "";
		this.entries = new ArrayList<PropertyStore>();

		// The first condition is always true, so the loop is bounded only by the break on
		// counters.length and zeroes all 12 slots.
		for (int i=0; (0 == 0 | flag); i++)
		{			
			if ( !( i < counters.length))
				break;
			this.counters[i] = 0;
		}
		
		this.context3 = context;
		this.listener = listener;
		// Changes the shared Flags value for later readers when Counter reports state 0, so
		// constructing one loader can alter how the next one behaves.
		if (Counter.getState() == 0)
		{
			Flags.setValue(!flag);
		}
	}
	
	public RecordLoader(AppContext4 context, Account listener, boolean ok, String targetName, @NonNull Logger2 messageHook)
	{
		super(messageHook);
		this.loadedCount2 = new AtomicInteger(0);
		this.skippedCount2 = new AtomicInteger(0);
		this.counters = new int[12];
		this.status = 0;
		boolean flag = Flags.value();
		this.rootNode = new Node2();
		this.targetName = "";
		this.entries = new ArrayList<PropertyStore>();
		this.targetName = targetName;
		messageHook.setState(0);
		Arrays.fill(counters, 0);
		this.context3 = context;
		this.listener = listener;
		// Computed once here; later changes to the listener's validator do not update it.
		noListener = this.listener == null || this.listener.getValidator() == null;
		// Counter is static, so this counts constructions across all loaders that see the flag
		// set.
		if (flag)
			Counter.setCount(Counter.getCount() + 1);
	}

	@Override
	public Group2 readDocument(ByteStreamReader input) throws Exception 
	{
		boolean flag = Flags.readValue();
		// Both failures below log an error and return null before anything is read from the input.
		Context2 context2 = (Context2) appearance.get(STRINGS[33]);
		if (context2 == null)
		{
			getContext().error(STRINGS[54]);
			return null;
		}
		else if (!Session2.isAllowed(context2, listener))
		{
			getContext().error(STRINGS[44]);
			return null;
		}
		
		Group2 f = null; 
		
		long startTime = System.currentTimeMillis();
		
		// Captured before any reading and used later as the denominator for progress percentages.
		int available = input.available();

		// A new list, so callers that held the old result of getEntries keep the old contents.
		this.entries = new ArrayList<PropertyStore>();
		
		loadedCount2.set(0);
		skippedCount2.set(0);
		PropertyStore typeCounts = new PropertyStore();
		
		long[] startTimes = new long[10];
		// A null header ends the read with a null result; title and the per-read counters are
		// already reset at that point.
		PropertyStore header = Flags.readHeader(input, getContext());
		if (header == null)
			return null;

		this.title = header.getString((Object) STRINGS[52], (String)null);
		boolean target = false;
		int useTargetName = 0;
		boolean bool2 = false;
		// Each header line's first token, lowercased, picks a stage: 1 marks the target, 2 names
		// every group after targetName, and 3 switches to single-block reading. The first branch
		// also stores the second token as the comment when a line has exactly two tokens.
		String string = (String) header.get(STRINGS[0]);
		if (string != null)
		{
			String[] originalLines = string.split("");
			for (int l = 0; l < originalLines.length; l++)
			{
				String[] arrayOfString = originalLines[l].trim().split("");
				String string2 = arrayOfString[0].trim().toLowerCase();
				int stage = 0;
				if (string2.equals(STRINGS[25]))
				{
					if (arrayOfString.length == 2)
					{
						comment = (arrayOfString[1].trim());
						if (!flag)
							stage = 1;
					}
				}
				else if (string2.equals(STRINGS[15]))
					stage = 1;
				else if (string2.equals(STRINGS[1]))
					stage = 2;
				else if (string2.equals(STRINGS[11]))
					stage = 3;
				// without the flag a stage also runs the stages after it
				switch (stage)
				{
				case 1: 
					target = true;
					if (flag)
						break;
				case 2: 
					useTargetName = 1;
					if (flag)
						break;
				case 3: 
					bool2 = true;
					getContext().info(STRINGS[19]);
				}
			}
		}
		boolean targetTest;
		if (target && flag)
			targetTest = true;
		else
		{
			// The header must hold a name entry here; names match without regard to case or
			// surrounding spaces, but the result counts only when the flag is set.
			boolean sameName = ((String) header.get(STRINGS[36])).toLowerCase().trim().equals(targetName.toLowerCase().trim());
			targetTest = flag && sameName;
		}
		
		Group2 parentGroup = (Group2) this.appearance.get(STRINGS[47]);
		
		boolean showVoid = this.appearance.getBoolean(STRINGS[43], false);
		Color color = (Color) this.appearance.get(STRINGS[61]);
		Options areaOptions = (Options) this.appearance.get(STRINGS[9]);
		File modelPath = (File) this.appearance.get(STRINGS[7]);
		// With no count given, the default lets loading run until the stream or the record total
		// runs out.
		int count = this.appearance.getInt(STRINGS[28], Integer.MAX_VALUE - 1);
		boolean validate = this.appearance.getBoolean(STRINGS[31], true);
		boolean filter = this.appearance.getBoolean(STRINGS[40], true);

		
		// Tree mode: the root node carries the header, the group properties and the target flag,
		// and loadItem later uses that target entry to pick the first child as its fallback node.
		if (!bool2)
		{
			this.rootNode.setAttributes(new PropertyStore());
			rootNode.setName(targetName);
			PropertyStore treeNodeProperties = this.rootNode.getAttributes();
			treeNodeProperties.put(STRINGS[32], header);
			PropertyStore headerInfo = new PropertyStore();
			headerInfo.put(STRINGS[55], header.get(STRINGS[22]));
			treeNodeProperties.put(STRINGS[38], headerInfo);
			treeNodeProperties.put(STRINGS[45], Boolean.valueOf(targetTest));
			ArrayList<Node2> list1 = new ArrayList<Node2>();
			ArrayList<Node2> list2 = new ArrayList<Node2>();
			HashMap<Integer, Node2> map = new HashMap<Integer, Node2>();
			// Number of group property blocks that follow; a null block is read but does not
			// create a node.
			int i1 = input.readInt();
			// without the flag the first pass runs before the bound is checked
			for (int i3 = 0; (i3 == 0 && !flag) || i3 < i1; i3++)
			{				
				PropertyStore groupProperties = Group2.readProperties(input, title, comment);
				
				if (groupProperties != null)
				{
					int index = (Integer)groupProperties.get(STRINGS[23]);
					String extStart1 = (String)groupProperties.get(STRINGS[49]);

					// The key that is checked and the key that is read are both Group2.PARENT_KEY,
					// so a group without a parent gets Integer.MIN_VALUE.
					int parentID = groupProperties.containsKey(STRINGS[20]) ? (Integer)groupProperties.get(STRINGS[62]) : Integer.MIN_VALUE;
					Node2 node = new Node2();
					list1.add(node); 
					node.setAttributes(new PropertyStore());
					node.getAttributes().put(STRINGS[38], groupProperties);
					node.setName(useTargetName != 0 ? targetName : extStart1);
					map.put(index, node);
					if (parentID == Integer.MIN_VALUE)
					{
						String str1 = STRINGS[14] + node.getName() + STRINGS[53] + index;
						getContext().info(str1);
						list2.add(node);
					}
				}
			}

			// Second pass, once every index is in the map: a group whose parent index is known
			// becomes that parent's child. Any other group goes under the root. For example,
			// groups 1 (no parent) and 2 (parent 1) end up as root→1→2, while a group whose parent
			// is 9 with no group 9 is attached to the root.
			Iterator<Node2> nodes = list1.iterator();
			boolean checkNodes = flag;
			// With the flag clear, the first next() is called without a hasNext() check.
			while (!checkNodes || nodes.hasNext())
			{
				checkNodes = true;
				Node2 localNode = nodes.next();
				PropertyStore treeNodeProperties2 = localNode.getAttributes();
				PropertyStore properties = (PropertyStore)treeNodeProperties2.get(STRINGS[38]);
				((Integer)properties.get(STRINGS[57])).intValue();
				Node2 parentNode = null;
				int parentID = properties.containsKey(STRINGS[62]) ? (Integer)properties.get(STRINGS[62]) : Integer.MIN_VALUE;
				if (parentID != Integer.MIN_VALUE)
					parentNode = map.get(parentID);
				if (parentNode != null) 
				{
					parentNode.addChild(localNode);
					if (flag)
						continue;
				}
				this.rootNode.addChild(localNode); 
			}

			getContext().info(STRINGS[48]);
			PropertyStore nodeMap = new PropertyStore();
			// Builds the Group2 and Context2 hierarchy for the whole tree and records each node's
			// pair in nodeMap, which every loadItem call below depends on.
			f = createNode(parentGroup, rootNode, context3, context2, color, validate, showVoid, getContext(), nodeMap);
			if (f != null) f.setLoader(this);
			boundingBox.put(STRINGS[60], f);
			rootNode.setLoaded(true);
			getContext().info(STRINGS[37]);

			boolean readBoolean = input.readBoolean();
			// When the stream states a record total, exactly that many records are read; for a
			// total of 3, the test remaining-- > 0 passes three times. Without a total, reading
			// continues while bytes remain.
			int remaining = readBoolean ? input.readInt() : 0;
			if (readBoolean)
				getContext().log(LogChannel.STATS, new Messages(STRINGS[2], Integer.valueOf(remaining)));
			int lastPercent = 0;
			boolean checkRead = flag;
			while (true)
			{
				if (checkRead && !(readBoolean ? remaining-- > 0 : input.available() > 0))
					break;
				checkRead = true;
				if (loadedCount2.get() > count && flag)
					break;
				try
				{
					input.available();
				} catch (Exception exception)
				{
					getContext().error(STRINGS[27]);
					if (flag)
						break;
				}
				long position = input.getPosition();
				// Progress is reported only when the whole percent changes. For example, position
				// 512 of 2048 gives 25.0 and is reported once, and later positions are not
				// reported again until 26 is reached.
				float percent = 100.0F * position / available;
				if (Math.floor(percent) != lastPercent)
				{
					lastPercent = (int) Math.floor(percent);
					getContext().progress(Float.valueOf(percent));
					notifyProgress(Long.valueOf(position), Long.valueOf(available));
				}
				// The filter setting, the callback transform and the showVoid flag are passed in
				// loadItem's singleRecord, transform and filter parameter slots, in that order.
				Item item = loadItem(input, title, comment, filter, this.callback, areaOptions, modelPath, validate, showVoid, null, listener, map, rootNode, nodeMap, 
						getContext(), startTimes, typeCounts, loadedCount2, skippedCount2);
				// loadItem returns null both when reading throws and when the record cannot be
				// built, so with the flag set either case ends the loop.
				if (item == null && flag)
					break;
			}

			getContext().log(LogChannel.STATS, new Messages(STRINGS[12], loadedCount2));
			Iterator countEntries = typeCounts.entries().iterator();
			boolean checkCounts = flag;
			while (!checkCounts || countEntries.hasNext())
			{
				checkCounts = true;
				Map.Entry entry = (Map.Entry) countEntries.next();
				int type = (Integer) entry.getKey();
				int total = (Integer) entry.getValue();
				getContext().log(LogChannel.STATS, new Messages(STRINGS[35], Item.kindName(type), Integer.valueOf(total)));
			}
			getContext().log(LogChannel.STATS, new Messages(STRINGS[41], Integer.valueOf(getSkippedCount2())));
			// Elapsed time is split into whole minutes and leftover seconds; 135 s gives 2 and 15.
			// The six timing buckets are nanosecond sums cut down to whole seconds.
			long seconds = (System.currentTimeMillis() - startTime) / 1000L;
			long minutes = seconds / 60L;
			long rest = seconds - 60L * minutes;
			String timings = STRINGS[30] + (int) (startTimes[0] / 1E09) + STRINGS[26] + (int) (startTimes[1] / 1E09) + STRINGS[5]
					+ (int) (startTimes[2] / 1E09) + STRINGS[64] + (int) (startTimes[3] / 1E09) + STRINGS[50]
					+ (int) (startTimes[4] / 1E09) + STRINGS[8] + (int) (startTimes[5] / 1E09);
			getContext().log(LogLevel.INFO, Messages.format(STRINGS[29], Long.valueOf(minutes), Long.valueOf(rest), timings));
		}
		else 
		{
			// Single-block mode: two leading UTF tags must match, ignoring case, or the read ends
			// with null before Group2.read is called.
			if (!STRINGS[17].equalsIgnoreCase(input.readUTF()))
				return null;
			if (!STRINGS[21].equalsIgnoreCase(input.readUTF()))
				return null;
			f = Group2.read(input, title, comment, parentGroup, useTargetName != 0 ? targetName : null, this.rootNode.getSettings(), color, context2, validate, showVoid, target, filter, this.callback, areaOptions, modelPath, 
					getContext(), startTimes, typeCounts, loadedCount2, skippedCount2);
			if (f != null) f.setLoader(this);			
			boundingBox.put(STRINGS[60], f);
		}
		
				
		// Set only when the read reaches this point; every early return leaves the previous export
		// info in place.
		this.info = new ExportContext();
		info.format = ExportFormat.MSZ.toString();
		info.title = this.title;
		info.comment = this.comment;
		info.singleBlock = bool2;

		return f;
	}

	
	/**
	 * Returns null only when reading fails. Records that are invalid, or whose kind
	 * AppContext4.allowedTypes excludes, are returned but are not added to any group. The six
	 * startTimes slots accumulate, in order, the time spent on reading, framing, node lookup, map
	 * lookup, name tagging, and validation with adding.
	 */
	@Nullable
	@SneakyThrows
	public static Item loadItem(ByteStreamReader input, String title, 
			String comment, boolean singleRecord, 
			Transform transform, Options areaOptions, File modelPath, 
				boolean validate, boolean filter, Context2 parentRender, Account listener, 
				Map<Integer, Node2> lookUpMap, 
					Node2 leaf, 
					PropertyStore properties, @NonNull Logger2 annotationHook, 
					long[] startTimes, PropertyStore typeCounts, 
					@NonNull AtomicInteger ok, @NonNull AtomicInteger edge) 
	{
		boolean flag = Flags.value();
		long l1in = System.nanoTime();

		Item record2 = null;
		// Together with the factor of 10 below, this writes a debug line every 10000 counted
		// records.
		int step = 1000;
		try 
		{
			record2 = ResourceFactory.read(input, listener, title, comment, singleRecord);
		} catch (Exception exception) 
		{
			annotationHook.error(exception);
			return null;
		}
		// A missing record counts as skipped, and a null return value is passed up to the caller.
		if (record2 == null)
		{
			annotationHook.log(LogLevel.ERROR, STRINGS[24]);
			edge.incrementAndGet();
			return record2;
		}
		
		if (!record2.isValid())
		{	
			annotationHook.log(new Messages(STRINGS[18], record2.toString()));
			edge.incrementAndGet();
			return record2;
		}
		else if ( !(AppContext4.allowedTypes == null) && !(AppContext4.allowedTypes.contains(record2.getKind())))
		{
			 annotationHook.log(new Messages(STRINGS[3], Integer.valueOf(record2.getKind()), record2));
			 return record2;
		}
		if (startTimes != null)
		{
			startTimes[0] += System.nanoTime() - l1in;
		}
		l1in = System.nanoTime();
		if (transform != null)
			record2.setFrame(transform);
		if (startTimes != null)
		{
			startTimes[1] += System.nanoTime() - l1in;
		}
		l1in = System.nanoTime();
		Context2 render = parentRender;
		Group2 group = null;
		// Without a parent render context, the record's group and context come from the node map
		// that createNode filled.
		boolean lookUp = true;
		if (render != null)
		{
			group = render.getGroup();
			lookUp = flag;
		}
		if (lookUp)
		{
			// Falls back to the root when the group index is unknown, or to the root's first child
			// when the root carries the target entry and has children.
			Node2 treeNode = lookUpMap.get(record2.getGroupIndex());
			if (treeNode == null)
			{
				treeNode = leaf;
				PropertyStore leafAttributes = leaf.getAttributes();
				if (leafAttributes != null)
				{
					boolean flag2 = leafAttributes.containsKey(STRINGS[45]);
					if ((flag2) && (leaf.hasChildren()))
					{
						treeNode = leaf.getChild(0);
					}
				}
			}
			
			if (startTimes != null)
				startTimes[2] += System.nanoTime() - l1in;
			
			l1in = System.nanoTime();
			// Requires that createNode has stored this node; otherwise group and render are null.
			group = (Group2) properties.get(treeNode);
			render = (Context2) properties.getComment(treeNode);
				
			if (startTimes != null)
				startTimes[3] += System.nanoTime() - l1in;
			l1in = System.nanoTime();

			PropertyStore nodeProperties2 = treeNode.getAttributes();
			String string = nodeProperties2.getString((Object) STRINGS[6], "");
			String string2 = treeNode.getAttributes().getString((Object) STRINGS[4], "");

			// The name prefix and the second attribute are applied only when they are non-empty,
			// and the existing record properties are passed false.
			if (!CollectionUtil.isEmpty(string))
				record2.setProperty(STRINGS[10], string + "" + record2.getName(), false);
			if (!CollectionUtil.isEmpty(string2))
				record2.setProperty(STRINGS[65], string2, false);
		}

		if (startTimes != null)
			startTimes[4] += System.nanoTime() - l1in;
		l1in = System.nanoTime();

		int id = record2.getId();
		// Counted before validation, so records that the validator handles still count as loaded.
		ok.incrementAndGet();
		boolean add = true;
		if (validate && listener != null && listener.getValidator() != null)
		{
			listener.getValidator().validate(record2, render, areaOptions, filter, id, modelPath);
			// When a validator runs, the record is added to the group only if the flag is set.
			add = flag;
		}
		if (add)
			group.addItem(record2);
		
		record2.finish();
		if (startTimes != null)
			startTimes[5] += System.nanoTime() - l1in;
		if (typeCounts != null)
			typeCounts.put(Integer.valueOf(record2.getKind()), Integer.valueOf(typeCounts.getInt(Integer.valueOf(record2.getKind()), 0) + 1));
		if (ok.get() % (10 * step) == 0)
			Log.logger.debug(STRINGS[16] + ok.get());
		return record2;
	}

	@Override
	public void parseStream(InputStreamReader input) throws Exception 
	{

	}
	
	/**
	 * Returns null, and adds nothing to result, when the node or parent render context is null. A
	 * node marked with the wrapper flag is skipped in favour of its first child alone, so its
	 * other children are not built.
	 */
	public static Group2 createNode(Group2 wrapper, Node2 node, AppContext4 view, Context2 parentRender, Color voidColor, boolean validate, boolean filter, @NonNull Logger2 annotation, PropertyStore result)
	{
		boolean flag = Flags.value();
		if ((node == null) || (parentRender == null))
			return null;
	
		Group2 hierarchyWrapper = null;
		boolean nullWrapper = node.getAttributes().getBoolean(STRINGS[51], false);
		boolean hasChildren = node.hasChildren();
		if (nullWrapper && hasChildren)
		{
			return createNode(wrapper, node.getChildren().get(0), view, parentRender, voidColor, validate, filter, annotation, result);
		}
		// For a root with children, an id made from the first child's id plus a fixed suffix is
		// stored in that child's properties, but only when those properties exist.
		if (hasChildren && node.getParent() == null)
		{
			PropertyStore childAttributes = node.getChildren().get(0).getAttributes();	
			PropertyStore childProperties = (PropertyStore)childAttributes.get(STRINGS[56]);
			String hasId = null;
			if (childProperties != null)
				hasId = (String)childProperties.get(STRINGS[13]);
			StringBuilder idBuilder = new StringBuilder();
			if (hasId != null)
				idBuilder.append(hasId);
			idBuilder.append(STRINGS[58]);
			if (childProperties != null)
				childProperties.put((Object) STRINGS[39], (Object) idBuilder.toString());
		}
		// Each node gets its own render context under its parent's context. Only the top call
		// receives the wrapper group; child calls below pass null.
		Context2 renderParam = Context2.create(wrapper, (PropertyStore) node.getAttributes().get(STRINGS[38]), view, node.getName(), node.getSettings(), voidColor, parentRender, validate, filter, annotation);
		hierarchyWrapper = renderParam.getGroup();
		// Stores the group as the value and the render context as the comment for this node;
		// loadItem reads both back by node.
		result.putWithComment(node, hierarchyWrapper, renderParam);
		if (node.getChildren() != null)
		{
			Iterator children = node.getChildren().iterator();
			boolean check = true;
			while (!check || children.hasNext())
			{
				check = true;
				createNode(null, (Node2) children.next(), view, renderParam, voidColor, validate, filter, annotation, result);
			}
		}
		return hierarchyWrapper;
	}

	// decodes the string table
	static
	{
		String[] decoded = new String[66];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		
		String source = "";
		int sourceLength = "".length();
		int partLength = 15;
		int position = -1;
		int key = 91;
		boolean second = false;
		while (sourceLength > 0)
		{
			position++;
			String part = source.substring(position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 89;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			
			if ((position += partLength) < sourceLength) 
			{
				partLength = source.charAt(position);
				continue;
			}
			if (second)
				break;
			source = "";
			sourceLength = "".length();
			partLength = 21;
			position = -1;
			key = 121;
			second = true;
		}
		STRINGS = decoded;
		// These entries are set directly after decoding and override any decoded value at the same
		// index.
		decoded[0] = "flags";
		decoded[7] = "modelPath";
		decoded[9] = "areaOptions";
		decoded[20] = Group2.PARENT_KEY;
		decoded[23] = Group2.INDEX_KEY;
		decoded[28] = "count";
		decoded[31] = "validate";
		decoded[33] = "context";
		decoded[36] = "name";
		decoded[38] = "properties";
		decoded[40] = "filter";
		decoded[43] = "showVoid";
		decoded[45] = "target";
		decoded[47] = "parentGroup";
		decoded[49] = Group2.NAME_KEY;
		decoded[52] = "title";
		decoded[56] = "properties";
		decoded[57] = Group2.INDEX_KEY;
		decoded[60] = "group";
		decoded[61] = "color";
		decoded[62] = Group2.PARENT_KEY;
		// The public key constants take their values from table entries that the assignments above
		// do not set.
		KEY_LINES = decoded[34];
		KEY_VIEWER = decoded[59];
		KEY_INDEX = decoded[46];
		KEY_FILENAME = decoded[63];
		KEY_PARENT_ID = decoded[42];
	}
	
	public static final String KEY_INDEX;
	public static final String KEY_PARENT_ID;
	public static final String KEY_VIEWER;
	public static final String KEY_FILENAME;
	public static final String KEY_LINES;
	private static final String[] STRINGS;
	
	private static Exception wrapException3(Exception e)
	{
		return e;
	}
}
