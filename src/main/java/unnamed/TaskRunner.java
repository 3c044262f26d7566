package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javafx.util.Pair;

/**
 * Runs scene graph update passes on a single background thread.
 *
 */
public class TaskRunner implements QueryFilter {
	/* STATIC FIELDS */

	/**
	 * The load passed to the render configuration of each pass.
	 */
	private static double defaultLoad = 1.00d;

    /**
     * The load factor, kept between 0 and 1.
     */
    protected static double loadFactor = 0.50;

    /**
     * The flag toggling the usage of task runners.
     */
    protected static boolean enabled = true;

    /**
     * The maximum number of items added in one pass before another pass is scheduled.
     */
    public static int maxSetSize = 200;

    public static int batchSize = 50;

    /**
     * The node the passes run against.
     */
    @NonNull
    private final Node5 host;

	/** Counts the created runners. */
	private static final AtomicInteger instanceCounter = new AtomicInteger(0);
	
	/** Emit job trace signals. */
	private static final boolean traceEnabled = false;
	
	/** The number of this runner, used in its thread name. */
	private int instanceId;

    /**
     * The single-thread executor running the passes.
     */
    final ExecutorService executor;

    /**
     * The observer reporting the current progress.
     */
    private ProgressListener listener;

	private static boolean ready = true;

    /**
     * The most recently submitted task.
     */
    Future pendingTask;

    /**
     * The current task generation value.
     */
    AtomicLong generation;
	
    /** Flag set while a pass is running. */
    private boolean rendering;
	
	/* METHODS */
	
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean val) {
		enabled = val;
	}

	public TaskRunner(final @NonNull Node5 host, final ProgressListener listener) {
        this.instanceId = instanceCounter.incrementAndGet();

		this.executor = Executors.newFixedThreadPool(1
		, (final Runnable r) -> new Thread(r, new StringBuilder(TaskRunner.lookupStrings[1]).append(instanceId)
				.append(TaskRunner.lookupStrings[0]).toString()));

		/* init */
		this.pendingTask = null;
		this.generation = new AtomicLong(0);
		this.rendering = false;

		/* node reference */
		this.host = host;

        this.listener = listener;
		this.host.addFilter(this);

		if (ControlFlags.current() != 0) {
			TaskRunner.setStrings(new String[2]);
		}
	}

    public ProgressListener getListener() {
        return listener;
    }
	
	public synchronized void scheduleTask() {
		final boolean active = this.host.isActive();

		/* generation increment */
		final long gen = this.generation.incrementAndGet();

		/* the previous task is cancelled once the new one is submitted */
		final Future priorTask = this.pendingTask;

		final Runnable run = active ? () -> runTask(gen, listener) : () -> clearPending(gen);

        /* exec the new task */
        this.pendingTask = this.executor.submit(run);

        if (priorTask != null) {
            priorTask.cancel(false);
        }
	}

	/**
	 * Runs a full pass for the given generation.
	 * 
	 * @param gen
	 *            The issued generation.
	 */
	private void runTask(final long gen, final ProgressListener listener) {
		final long start = System.nanoTime();

		try {
			this.processBatch(gen, listener, start, RenderConfig.create(null, this.host,
					null, TaskRunner.defaultLoad, RenderMode2.DEFAULT));
		} catch (final CancellationException e) {
			/* a newer generation was scheduled */

		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();

		} catch (final Exception e) {
			/* log */
			Log.logger.error(Log.describe(e));
		}
	}

    /**
     * Checks the state of the given job.
     *
     * @param gen
     *            the job generation
     * @throws InterruptedException
     * @throws CancellationException
     */
	public void checkJob(Long gen) throws InterruptedException {
		JobState state = this.getJobState(gen);

		/* we're interrupted */
		if (state == JobState.JOB_INTERRUPTED) {
			throw new InterruptedException();
		}

		/* we've been cancelled */
		if (state == JobState.JOB_CANCELLED) {
			throw new CancellationException();
		}
	}

	/**
	 * Clears the host instead of running a pass.
	 * 
	 * @param gen
	 *            The 'owning' generation.
	 * @return Always 0.
	 */
	private int clearPending(long gen) {
		this.host.clear();

		return 0;
	}

    /**
     * Evaluates the state of the given job.
     *
     * @param gen The generation this call must exist within in order to remain active.
     * @return Interrupted if the thread was interrupted, cancelled if the generation changed, alive otherwise.
     */
    public JobState getJobState(Long gen) {
        if (Thread.interrupted()) return JobState.JOB_INTERRUPTED;

        if (this.generation.get() != gen) return JobState.JOB_CANCELLED;

        return JobState.JOB_ALIVE;
    }

    /**
     * Exec the render pass.
     *
     * @param gen The generation this call must exist within in order to remain active.
     * @param listener The observer.
     * @param start       The render frame start nanos.
     * @return The running item count of the pass.
     * @throws InterruptedException The exception thrown if the job state has changed.
     */
    public int processBatch(
            long gen,
            final ProgressListener listener,
            final long start,
            final RenderConfig config
    ) throws InterruptedException {
        /* init */
        this.rendering = true;
        int visited = 0;
        boolean rerun = false;

        final Session2 sessionData = Session2.getInstance();

        final Node6 renderer = this.host.getRenderer();

        try {
            renderer.begin();

            /* observer update */
            if (listener != null) listener.onProgress(0L);
        } catch (final Exception e) {
            throw e;
        }

		/* items returned by the visibility query */
		Set<Item> finalFilters = null;
		Set<Item>[] processFilters = null;

		List<Pair<Item, RenderNode>> destroy = null;
		Set<Item> keep = null;
		
		for (final Transforms s : sessionData.surfaces()) {
			final Updater u = renderer.getUpdater(s);

			if (u == null) continue;

			final Tree avTreeNode = s.getTree();

			if (avTreeNode == null) continue;

			final SceneGraphBuilder g = avTreeNode.getSceneGraph();

			if (g == null) continue;

			u.beginPass();

			Pair<Set<Item>, Set<Item>[]> result = null;

			try {
				result = g.collectVisible(this.host.getComponent());
			} catch (final Exception e) {
				/* log */
				Log.logger.error(TaskRunner.lookupStrings[2]);
				Log.logger.error(Log.describe(e));
			}

			finalFilters = result == null ? null : result.getKey();
			processFilters = result == null ? null : result.getValue();

			/* nodes currently held by the updater */
			final Map<Item, RenderNode> cases = u.getNodes();

			destroy = new ArrayList<>(cases == null ? 0 : cases.size());
			keep = new HashSet<>();

			if (!CollectionUtil.isEmpty(cases)) {
				for (final Map.Entry<Item, RenderNode> c : cases.entrySet()) {
					/* get the linked node */
					final RenderNode n = c.getValue();

					/* get linked item */
					final Item neuron = (Item) n.getUserData();

					/* items no longer visible are removed */
					if (finalFilters == null || !finalFilters.contains(neuron)) {
						destroy.add(new Pair<>(neuron, n));
					}

					visited += neuron.getCount();

					/* observer update */
					if (listener != null) listener.onProgress(visited);
				}
			}

			/* visible items not yet held are kept for adding */
			if (finalFilters != null) {
				for (final Item sh : finalFilters) {
					if (cases != null && cases.get(sh) != null) continue;

					/* keep */
					keep.add(sh);

					if (keep.size() > TaskRunner.maxSetSize) {
						/* schedule again */
						rerun = true;

						break;
					}
				}
			}

			int coVisited = u.remove(destroy, false);

			visited -= coVisited;

			/* observer update */
			if (listener != null) listener.onProgress(visited);

			final long timestamp = System.currentTimeMillis();

			if (processFilters != null) {
				for (final Set<Item> st : processFilters) {
					if (!CollectionUtil.isEmpty(st)) {
						for (final Item sh : st) {
							if (!keep.contains(sh)) continue;

							this.checkJob(gen);

							visited = u.add(sh, visited, false);

                            /* observer update */
                            if (listener != null) listener.onProgress(visited);
                        }
                    }
				}
			}

			/* clean up */
			u.finish();
		}

		try {
			/* rerun scheduled */
			if (rerun) {
				this.scheduleTask();
			}
		} catch (final Exception e) {
			throw e;
		}

		/* end of transaction */
		this.rendering = false;
		
		return visited;
	}

	@Override
	public boolean accepts(RenderStage feature) {
		/* init */
		boolean pass = false;

		/* feature check */
		if (feature != RenderStage.PRE_RENDER) {
			pass = this.rendering;
		}

		return pass;
	}

	/**
	 * Gets the load factor.
	 * @return The current load factor.
	 */
	public static double getLoadFactor() {
		return TaskRunner.loadFactor;
	}

    /**
     * Sets the load factor, clamped between 0 and 1.
     *
     * @param value The new value.
     * @return The current load factor.
     */
    public static double setLoadFactor(double value) {
        TaskRunner.loadFactor = CollectionUtil.clamp(value, 0.0, 1.0);
        return TaskRunner.loadFactor;
    }

    public static boolean isReady() {
		return ready;
	}
	
	public static void setReady(boolean val) {
		ready = val;
	}

    /**
     * @return True if task runners are disabled or ready.
     */
	static boolean canSkip() {
		if (!TaskRunner.enabled) return true;
		if (!TaskRunner.isReady()) return false;

		return true;
	}
	
	private static String[] stringTable;
	public static void setStrings(String[] strings) {
		stringTable = strings;
	}
	
	public static String[] getStrings() {
		return stringTable;
	}
	private static final String[] lookupStrings;
	static 
	{
		/* decodes the lookup strings */
		String[] strings = new String[3];
		java.util.Arrays.fill(strings, "");
		int key=107, stringIndex = 0;
		setStrings(new String[2]);
		String string = "";
		final int length = string.length(); 
		char ch = 15;
		int off = -1;
		for(;length > 0;) 
		{
			char[] data = string.substring(++off, off + ch).toCharArray();
			int charIndex = 0;
			do
			{
				data[charIndex] = (char)(data[charIndex] ^(key ^ 
					(
						(charIndex % 7) == 0 ? 31 : (charIndex % 7) == 2 ? 5 : 
						(charIndex % 7) == 3 ? 68 : ((charIndex % 7) == 4) ? 91 
						: ((charIndex % 7) == 5) ? 10 : ((charIndex % 7) == 1) ? 13 : 12)));
				charIndex++;
			}
			while(data.length > charIndex);
			String s = (new String(data)).intern();
			strings[stringIndex++] = s;
			if((off += ch) >= length) break;
			ch = string.charAt(off);
		}
		lookupStrings = strings;
		
		defaultLoad = 1;
		loadFactor = 0.5;
		enabled = true;
		maxSetSize = 200;
		batchSize = 50;
		ready = true;
	}

	/** The renderer of a host: begins the passes and gives the updater of each surface (null: none). */
	public interface Node6 {
		void begin();

		Updater getUpdater(Transforms surface);
	}
}
