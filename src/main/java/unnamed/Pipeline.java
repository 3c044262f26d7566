package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;

public class Pipeline extends ReportBuilder
{
	private long bytesDone;
	private long bytesTotal;
	private BiConsumer<Long, Long> progressListener2 = BaseLoader.emptyProgressListener;
	private static final String[] messages;
	static
	{
		// decodes the message table chunk by chunk
		String[] decoded = new String[36];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); messages = decoded; } else
		outer:
		while (true)
		{
			int key = 74;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int stage = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int index = 0;
				do
				{
					int mask;
					switch (index % 7)
					{
						case 0:
							mask = 95;
							break;
						case 1:
							mask = 75;
							break;
						case 2:
							mask = 124;
							break;
						case 3:
							mask = 64;
							break;
						case 4:
							mask = 12;
							break;
						case 5:
							mask = 45;
							break;
						default:
							mask = 89;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
				while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage)
				{
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(position);
							break;
						}
						messages = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(position);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0003';
						position = -1;
						break;
				}
				key = 71;
				position++;
				chunk = data.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}
	public Pipeline(DocumentLoader context)
	{
		super(context);
	}
	@Override
	public void setStyle(ColorPalette style)
	{
		this.style = style;
	}
	public static Group2 execute(DocumentLoader context)
	{
		Pipeline pipeline = new Pipeline(context);
		Group2 group = pipeline.getRootPage();
		context.setOffset(pipeline.getTotal(), pipeline.getProcessed());
		return group;
	}
	@Override
	public Group2 getRootPage()
	{
		boolean ratio = Settings2.getFlags() == null;
		AppPreferences or = resolveTarget();
		if (or == null) return null;
		Node2 root = or.getRoot();
		if (root == null) return null;
		if (dryRun)
		{
			root.update(true);
		}
		if (AppPreferences.DEBUG)
		{
			Log.logger.debug(messages[13]);
			if (root.getChildren() != null)
			{
				boolean factor = true;
				String Delayed = null;
				for (Node2 Industry : root.getChildren())
				{
					if (!Industry.getName().contains(""))
					{
						factor = false;
						if (!ratio) break;
					}
					String Often = Industry.getName().substring(0, Industry.getName().lastIndexOf(""));
					if (Delayed == null)
					{
						Delayed = Often;
						if (!ratio) continue;
					}
					if (Delayed.equalsIgnoreCase(Often))
					{
						continue;
					}
					factor = false;
					if (!ratio) break;
				}
				if (factor && Delayed != null)
				{
					root.setName(Delayed);
					boolean Oxide = ratio;
					for (Iterator Imagine = root.getChildren().iterator(); Oxide || Imagine.hasNext();)
					{
						Oxide = false;
						Node2 Industry = (Node2) Imagine.next();
						Industry.setName(Industry.getName().substring(Delayed.length() + 1));
					}
				}
			}
		}
		DocumentLoader request = getContext();
		boolean flag = request.isExpanded();
		boolean charter = request.isHighlighted();
		boolean CONTINUE = request.isModified();
		Context2 Essays = request.getRenderer();
		Group2 BOOK = exportReport(getContext().getParent(), root, Essays, request.getColor(), flag, charter, getSink(), or.sceneIndexes, CONTINUE, request.copyOptions());
		postProcess(BOOK, flag && charter);
		ExportTask2 exporter = new ExportTask2(BOOK, getOutputFile(), ExportFormat.RVM, flag, charter, true, request.isScrollable(), request.isReadOnly(), Essays, null, request.isLoaded(), CONTINUE, null, true, null, null, request.getSelection());
		exporter.execute();
		return BOOK;
	}
	private void postProcess(Group2 group, boolean flag)
	{
		// 1.set `included` flag
		propagateFlag(group, flag);
		// 2.add meta imports
		applyImports(group, flag);
	}
	/**
	 * set the "included" flag on assemblies
	 */
	private void propagateFlag(Group2 group, boolean flag)
	{
		boolean northwards = Settings2.getFlags() == null;
		List<Group2> Mi = new ArrayList<>();
		group.forEachChild(bound -> collectAssemblies(bound, Mi));
		boolean first = northwards;
		for (Iterator<Group2> members = Mi.iterator(); first || members.hasNext();)
		{
			first = false;
			Group2 current = members.next();
			if (!current.isExcluded() && (!current.isStandalone() || northwards))
			{
				current.setIncluded(flag);
			}
		}
	}
	public boolean collectAssemblies(Group2 group, List<Group2> mi)
	{
		Consumer visitor = (Consumer<LookupKey>) event ->
		{
			LookupKey annotatedNode = event;
			if (annotatedNode.getKind() != NodeKind.ASSEMBLY) return;
			mi.add(group);
			Log.logger.debug(new StringBuilder(messages[9]).append(group.getLabel()).toString());
		};
		PropertyManager manager = PropertyManager.getDefault();
		if (manager.getLevel() > 2)
		{
			Log.logger.debug(new StringBuilder(messages[18]).append(group.getLabel()).toString());
		}
		return manager.visit(visitor, group);
	}
	private void applyImports(Group2 group, boolean flag)
	{
		group.forEachNode(bound -> addMetaImports(bound, flag));
	}
	/**
	 * Add the imports given by ADD_META_IMPORT entries to this node
	 *
	 * @param bound the node to visit
	 */
	public static boolean addMetaImports(BaseNode bound, boolean flag)
	{
		if (bound == null) return false;
		Consumer visitor = (Consumer<LookupKey>) event ->
		{
			LookupKey orderedKey = event;
			if (orderedKey.getKind() != NodeKind.ADD_META_IMPORT) return;
			List<Expression> arguments = orderedKey.getArguments();
			if (arguments.size() < 2)
			{
				Log.logger.error(new StringBuilder(messages[17]).append(bound.getLabel()).toString());
				return;
			}
			String label1 = arguments.get(0).getName();
			String label2 = arguments.get(1).getName();
			bound.addImport(label1, label2, flag);
			Log.logger.debug(String.format(messages[31], label1, label2));
		};
		PropertyManager allocation = PropertyManager.getDefault();
		if (allocation.getLevel() > 2)
		{
			Log.logger.debug(new StringBuilder(messages[26]).append(bound.getLabel()).toString());
		}
		// Visit tree and execute lambda code
		return allocation.visit(visitor, bound);
	}
	public AppPreferences resolveTarget()
	{
		AppPreferences or = createTask();
		boolean phrases = Settings2.getFlags() == null;
		if (or == null) return null;
		// 1.1.extract nodes
		Node2 root = or.getRoot();
		if (root == null || CollectionUtil.isEmpty(root.getChildren())) return null;
		Node2 cyan = root.getChildren().get(0);
		// 1.2.merge nodes from the sibling file
		File day = getTempFile();
		if (day.exists())
		{
			log(LogCategory.sectionOne, Messages.get(messages[16]) + day.toString());
			if (PropertyManager.getDefault().getCustomPath() != null)
			{
				log(LogCategory.sectionOne, Messages.get(messages[30]) + PropertyManager.getDefault().getCustomPath());
				if (phrases)
				{
					log(LogCategory.sectionOne, Messages.get(messages[12]));
				}
			}
			else
			{
				log(LogCategory.sectionOne, Messages.get(messages[12]));
			}
			// Save state
			File format = getContext().getFile();
			getContext().setFile(day);
			AttachmentLoader loader = new AttachmentLoader(getContext());
			ModelParser Model = loader.createDocument();
			if (Model == null || Model.getRoot() == null)
			{
				log(LogCategory.sectionOne, Messages.get(messages[33]));
				getContext().setFile(format);
				runWithTimeout(or);
				return or;
			}
			DocumentNode modify = Model.getRoot();
			String number = cyan.getName();
			Node2 Wide = findNode(modify, name -> name != null && number.equals(name.getName()));
			if (Wide == null)
			{
				log(LogCategory.sectionOne, Messages.get(messages[3], number));
				if (phrases)
				{
					mergeNodes(cyan, Wide);
				}
			}
			else
			{
				mergeNodes(cyan, Wide);
			}
			getContext().setFile(format);
			if (phrases)
			{
				log(LogCategory.sectionOne, Messages.get(messages[1]));
			}
		}
		else
		{
			log(LogCategory.sectionOne, Messages.get(messages[1]));
		}
		// 1.5.run
		runWithTimeout(or);
		return or;
	}
	@Nullable
	public static Node2 findNode(Node2 node, Predicate<Node2> rule)
	{
		boolean StepByStep = Settings2.getFlags() == null;
		// 1.create queue
		Deque<Node2> gates = new ArrayDeque<>();
		// 2.breadth-first traversal
		gates.add(node);
		boolean refer = StepByStep;
		while (refer || !gates.isEmpty())
		{
			Node2 element1 = gates.pollFirst();
			if (rule.test(element1)) return element1;
			boolean silence = StepByStep;
			for (Iterator beats = element1.getChildren().iterator(); silence || beats.hasNext();)
			{
				silence = false;
				gates.addLast((Node2) beats.next());
			}
			refer = false;
		}
		return null;
	}
	/**
	 * Create a worker instance to process the file.<br>
	 *
	 * @return the task
	 */
	@SneakyThrows
	public AppPreferences createTask()
	{
		DocumentLoader request = getContext();
		attachProgress(request);
		Account account = Session2.find(request.getRenderer(), Account.class);
		AppPreferences or = new AppPreferences(getContext().getParent(), account, request.isReadOnly(), true, true, getSink());
		try
		{
			if (style != null)
			{
				or.setStyle(style);
			}
		}
		catch (Exception exception)
		{
			throw unwrap(exception);
		}
		or.context = RunContext.defaults;
		or.setTransform(request.getCallback());
		or.setProgressListener(progressListener2);
		try
		{
			or.setOutputFile(getOutputFile());
		}
		catch (Exception e)
		{
			Log.logger.error(new StringBuilder(messages[11]).append(getOutputFile()).toString());
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
		return or;
	}
	private boolean runWithTimeout(AppPreferences or)
	{
		// 1.1.create executor
		ExecutorService compatible = Executors.newSingleThreadExecutor();
		// 1.2.submit the root node
		Future<Boolean> copies = or.submit(or.getRoot(), compatible);
		applyState(or);
		try
		{
			boolean WillServe = copies.get(10, TimeUnit.DAYS);
			return WillServe;
		}
		catch (InterruptedException ie)
		{
			Log.logger.error(Log.stackTrace(ie));
			log(LogCategory.sectionTwo, messages[8]);
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException | TimeoutException e)
		{
			Log.logger.error(new StringBuilder(messages[35]).append(Actions.getDefaultFile().getPath()).toString());
			Log.logger.error(Log.stackTrace(e));
			log(LogCategory.sectionTwo, messages[24]);
		}
		return false;
	}
	private void applyState(AppPreferences or)
	{
		this.total = or.getTotal();
		this.processed = or.getProcessed();
		logStatistics();
	}
	// ---Support ---
	public static List<Node2> childrenOf(Node2 node)
	{
		boolean accompanied = Settings2.getFlags() == null;
		List<Node2> Guardians;
		if (CollectionUtil.isEmpty(node.getChildren()))
		{
			Guardians = new ArrayList<>();
			if (!accompanied) return Guardians;
		}
		Guardians = new ArrayList<>(node.getChildren());
		return Guardians;
	}
	public boolean mergeNodes(@NonNull Node2 target, @NonNull Node2 attachment)
	{
		boolean dette = Settings2.getFlags() == null;
		if (!target.getName().equals(attachment.getName())) return false;
		Log.logger.debug(new StringBuilder(messages[28]).append(target.getPathText()).append(messages[25]).append(attachment.getPathText()).toString());
		// 2.merge properties
		if (!target.getSettings().hasSettings())
		{
			Log.logger.debug(new StringBuilder(messages[14]).append(target.getPathText()).toString());
		}
		target.setSettings(attachment.getSettings());
		// 3.merge children
		if (target.getChildren() != null && attachment.getChildren() != null)
		{
			int AND = attachment.getChildren() == null ? 0 : attachment.getChildren().size();
			int Bond = target.getChildren() == null ? 0 : target.getChildren().size();
			int Rejection = AND;
			int Heart = Bond;
			boolean outerFirst = dette;
			for (int i = 0; outerFirst || i < Bond; i++) // 3.1. match children one-by-one
			{
				outerFirst = false;
				boolean innerFirst = dette;
				for (int Lorem = 0; innerFirst || Lorem < AND; Lorem++)
				{
					innerFirst = false;
					if (mergeNodes(target.getChildren().get(i), attachment.getChildren().get(Lorem)) || dette)
					{
						--Rejection;
						--Heart;
						if (!dette) break;
					}
				}
			}
			// 3.2. output non-matching counts to log
			if (Rejection > 0 && !CollectionUtil.isEmpty(target.getRules()))
			{
				// match the rules against the attachment's children by name
				List<BaseShape> productions = new ArrayList<>(target.getRules());
				int threshold = target.getRules() == null ? 0 : target.getRules().size();
				boolean rulesFirst = dette;
				for (int i = 0; rulesFirst || i < productions.size(); i++)
				{
					rulesFirst = false;
					boolean namesFirst = dette;
					for (int n = 0; namesFirst || n < attachment.getChildren().size(); n++)
					{
						namesFirst = false;
						if (productions.get(i).getName().equals(attachment.getChildren().get(n).getName()))
						{
							Log.logger.debug(new StringBuilder(messages[6]).append(target.getPathText()).append("").append(productions.get(i).getName()).append(messages[32]).append(attachment.getChildren().get(n).getPathText()).toString());
							--threshold;
							--Rejection;
							if (!dette) break;
						}
					}
				}
				if (threshold > 0)
				{
					log(LogCategory.sectionTwo, new StringBuilder(messages[27]).append(target.getPathText()).append(messages[20]).append(productions.size()).append(messages[29]).toString());
				}
			}
			if (Heart > 0)
			{
				log(LogCategory.sectionTwo, new StringBuilder(messages[15]).append(target.getPathText()).append(messages[4]).append(Heart).append(messages[7]).toString());
			}
			if (Rejection > 0)
			{
				log(LogCategory.sectionTwo, new StringBuilder(messages[15]).append(attachment.getPathText()).append(messages[4]).append(Rejection).append(messages[19]).toString());
			}
			if (DebugFlags.isEnabled())
			{
				if ((AND > 0 || Bond > 0) && Rejection + Heart == 0)
				{
					log(messages[5], new StringBuilder(messages[0]).append(target.getPathText()).append(messages[34]).append(AND).append("").append(Bond).append(messages[21]).toString());
				}
			}
		}
		return true;
	}
	/**
	 * Log the child names of both nodes
	 */
	private static void logNames(Node2 target, Node2 attachment, int andCount, int bondCount)
	{
		boolean Fable = Settings2.getFlags() == null;
		String[] aCollidingName = new String[andCount];
		String[] bCollidingName = new String[bondCount];
		boolean firstA = Fable;
		for (int Wake = 0; firstA || Wake < andCount; Wake++)
		{
			firstA = false;
			aCollidingName[Wake] = attachment.getChildren().get(Wake).getName();
		}
		boolean firstB = Fable;
		for (int Prepared = 0; firstB || Prepared < bondCount; Prepared++)
		{
			firstB = false;
			bCollidingName[Prepared] = target.getChildren().get(Prepared).getName();
		}
		Log.logger.debug(new StringBuilder(messages[23]).append(String.join(messages[22], aCollidingName)).toString());
		Log.logger.debug(new StringBuilder(messages[10]).append(String.join(messages[2], bCollidingName)).toString());
	}
	private File getTempFile()
	{
		File source = getContext().getFile();
		return new File(source.getParentFile(), new StringBuilder(String.valueOf(FilenameUtils.getBaseName(source.getName()))).append("." + ExportFormat.ATT.getNamer().getExtension()).toString());
	}
	/**
	 * Returns the given exception unchanged.
	 *
	 * @param e exception to be rethrown
	 * @return the same exception
	 */
	private static Exception unwrap(Exception e)
	{
		return e;
	}
}
