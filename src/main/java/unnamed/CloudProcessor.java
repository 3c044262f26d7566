/*
 * Runs a conversion of point sources into a tree of cells and writes the result into an output
 * directory. execute first calls loadEntries, which builds the executors and the thread count,
 * then fills the free list `pending` with direct-memory chunks and derives a root block from the
 * bounds. A PageLoader2 pipeline takes free chunks, fills them and puts them on `queue`;
 * processQueue drains them into a per-cell cache and returns each chunk to `pending`, spilling
 * cached entries whenever their total passes 10 MiB. Once both sides count down a shared latch,
 * the remaining cache is written as a table plus data file. main collects paths from standard
 * input, builds default options and runs this flow asynchronously.
 */
package unnamed;

import annotations.NonNull;

import app.image.TransformRequest;

import app.image.EvictingCache;

import app.image.ScaleMode;

import geometry.AngularPoint;

import geometry.Point3;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class CloudProcessor {

    /**
     * Filled once in the static block with the pairs (1,3), (0,1), (3,5) and then (5,7), (7,9) …
     * (49,51), for 26 points in all.
     */
    private static final List<Point2f> samples = new ArrayList<>();

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; processQueue spills cached entries, in sorted order,
     * while their summed size is above this.
     */
    private static final int cacheLimitBytes = (10 * 1024 * 1024);

    /**
     * Caps the time between cache checks in processQueue at ten seconds; main also uses it as the
     * initial delay of its scheduled monitor.
     */
    private static final int flushIntervalMs = 10_000;

    public static final long waitTimeoutMs = 3000;

    /**
     * Points per chunk; each chunk's direct buffer holds chunkSize × point size bytes, e.g.
     * 100,000 × 16 = 1,600,000 bytes for a 16-byte point format.
     */
    static final int chunkSize = 100_000;

    /**
     * Number of chunks execute preallocates, and the starting cap on how many drained chunks
     * offerPoint keeps for reuse.
     */
    public static final int defaultDepth = 500;

    private static final float fillRatio = 0.6f;

    private ExecutorService outputExecutor;
    private ExecutorService ioExecutor;
    private ExecutorService scanExecutor;

    /**
     * Free list shared by the pipeline and processQueue; every static helper below locks on the
     * list itself, so other code that touches it should also synchronize on it.
     */
    private ArrayList<Chunk> pending = new ArrayList<>();
    /**
     * Filled chunks waiting to be drained; a concurrent deque lets pipeline threads add while
     * processQueue polls without locking.
     */
    private Queue<Chunk> queue = new ConcurrentLinkedDeque<>();

    private final Index index;
    private boolean running;
    private PathSet pathSet;
    private PageLoader2 pipeline;

    private int threadCount;
    /**
     * Static counters shared by every instance and by the static writers; they are never reset, so
     * a second run in the same JVM starts from the first run's totals.
     */
    private static long writtenBytes;
    private static long processedPoints;
    private static long totalBytes;
    private ExecutorService singleExecutor;
    private Result result = null;
    private long startTime;
    private String outputName = "";
    private long totalCount;
    private long pointTotal;
    /**
     * Both values lie in 0..1 as set by execute; the getters below scale them to percent.
     */
    private float progress = 0f;
    private float fraction = 0f;

    /**
     * True only between chunk allocation and the end of execute; the status and memory threads
     * keep looping while it stays true.
     */
    private boolean busy = false;
    private int maxDepth = defaultDepth;


    protected Context<Result> context;

    /**
     * Message table read by index throughout; slots the static block assigns by hand take
     * precedence over anything decoded into them.
     */
    private static final String[] STRINGS;

    static {
        // decodes the message table from its two encoded blocks
        String[] table = new String[98];
        // Pre-filling with empty strings means a slot nobody fills adds nothing to a message
        // instead of the text "null".
        java.util.Arrays.fill(table, "");
        // The second block starts at the slot index returned by the first, so the two blocks are
        // packed one after another.
        int count = decodeStrings("", 13, 38, table, 0);
        decodeStrings("", 22, 9, table, count);
        // These assignments run after decoding, so they replace whatever the decoders wrote at
        // these indexes.
        table[18] = "memory";
        table[24] = "finished";
        table[25] = "-minx";
        table[41] = "name";
        table[43] = "-smoothing";
        table[46] = "-radius";
        table[82] = "memory";
        table[83] = "-level";
        table[89] = ".log";
        table[90] = "queue";
        table[93] = "-enabled";
        STRINGS = table;

        samples.add(new Point2f(1.0f, 3.0f));
        samples.add(new Point2f(0.0f, 1.0f));
        samples.add(new Point2f(3.0f, 5.0f));
        float step = 2.0f;
        float limit = 50.0f;
        // Pairs (start, start+2) for start = 5, 7, …, 49: 23 more points, the last being (49, 51).
        for (float start = 5.0f; start < limit; start += step) {
            samples.add(new Point2f(start, start + step));
        }
    }

    /**
     * Splits `data` into segments: the first is `length` chars long and each later one is prefixed
     * by a single char whose value is its length. Every char of a segment is XORed with key ^
     * mask, where the mask cycles through seven constants by position, and the interned text goes
     * to table[count]. The return value is the next free slot, which lets the caller chain a
     * second call. Each segment needs at least one char, because the do-while touches chars[0]
     * before it tests the length.
     */
    private static int decodeStrings(String data, int length, int key, String[] table, int count) {

        int pos = 0;
        while (pos < data.length()) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // Position modulo 7 picks the mask, so positions 0, 7, 14 share 31 and position 8
                // uses 97.
                int mask = switch (index % 7) {
                    case 0 -> 31;
                    case 1 -> 97;
                    case 2 -> 66;
                    case 3 -> 45;
                    case 4 -> 72;
                    case 5 -> 43;
                    default -> 34;
                };
                // With key 38 the first position XORs with 38 ^ 31 = 57.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            // each following entry is prefixed by its length
            pos += length;
            // Returning here keeps the code from reading a length prefix past the end of the data.
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
        return count;
    }

    public ArrayList<Chunk> getPending() {
        return pending;
    }

    public Queue<Chunk> getQueue() {
        return queue;
    }

    /**
     * Stays null until execute has built the pipeline.
     */
    public Queue<Chunk> getOutput() {
        return pipeline == null ? null : pipeline.getOutputQueue();
    }

    private IndexType getIndexType() {
        return getConfig().status;
    }

    public PageLoader2 getPipeline() {
        return pipeline;
    }

    public long getStartTime() {
        return startTime;
    }

    public Result getResult() {
        return result;
    }

    public float getProgressPercent() {
        return 100*progress;
    }

    public float getSpeedPercent() {
        return 100*fraction;
    }

    public Context<Result> getContext() {
        return context;
    }

    /**
     * Null when the processor has no context; callers that chain a field access on it need a
     * context to be present.
     */
    public ReconstructionOptions getConfig() {
        if(context == null)
            return null;
        return context.options;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Direction 0 removes up to `amount` chunks from the free list, fewer if it runs empty; any
     * other direction allocates `amount` new ones. maxDepth still moves by the full amount, and it
     * is the cap offerPoint applies when chunks come back. For example, amount 3 in direction 1
     * adds three chunks and raises the cap from 500 to 503.
     */
    public void adjustDepth(int amount, int direction) {

        for (int i=0; i<amount; i++) {

            if (direction == 0) {
                discardOne(pending);
            }
            else {
                addBuffer(pending, getConfig().cache);
            }
        }

        if (direction == 0) {
            maxDepth -= amount;
        }
        else {
            maxDepth += amount;
        }
    }

    /**
     * Adds the name and then returns its position in the index.
     */
    int lookup(String originName) {

        index.add(originName);

        return index.indexOf(originName);
    }

    /**
     * Wraps the bare options in a new Context of Result with a null second argument; both
     * constructors build the index from the same options.
     */
    public CloudProcessor(@NonNull ReconstructionOptions ctx) {

        this.context = new Context<>(Result.class, null, ctx);

        this.index = new Index(ctx, false);
    }

    public CloudProcessor(Context<Result> ctx) {

        this.context = ctx;

        this.index = new Index(this.context.options, false);
    }

    /**
     * Returns a drained chunk to the free list, resetting it first so the next user starts empty.
     * When the list already holds maxBuffers chunks, the chunk is not kept: with 500 free and a
     * cap of 500 it is dropped.
     */
    public static void offerPoint(List<Chunk> buffer, int maxBuffers, Chunk bufferToAdd) {

        synchronized (buffer) {

            int total = buffer == null ? 0 : buffer.size();

            if (buffer == null || total >= maxBuffers) {
                return;
            }

            bufferToAdd.reset();
            buffer.add(bufferToAdd);
        }
    }

    /**
     * Takes from the front, so free chunks are reused first in, first out; returns null when none
     * are left.
     */
    public static Chunk pollPoint(List<Chunk> buffer) {

        synchronized (buffer) {

            if ((buffer == null) || buffer.isEmpty()) {
                return null;
            }
            return buffer.remove(0);
        }
    }

    /**
     * The buffer is direct, so its size counts against direct memory and not the heap.
     */
    public static void addBuffer(List<Chunk> buffer, PointFormat format) {

        synchronized (buffer) {

            if (buffer == null) {
                return;
            }
            buffer.add(new Chunk("", ByteBuffer.allocateDirect(chunkSize * format.getPointSize()), chunkSize));
        }
    }

    /**
     * Drops the oldest free chunk; its direct memory is only reclaimed once the chunk is
     * unreachable and garbage collected.
     */
    public static void discardOne(List<Chunk> buffer) {

        synchronized (buffer) {

            if (buffer == null || buffer.isEmpty()) {
                return;
            }
            Chunk release = buffer.remove(0);
            release = null;
        }
    }


    /**
     * Combines two already-completed futures so that execute runs on the default async executor;
     * the returned future carries the Exception that execute returns.
     */
    public CompletableFuture<Exception> runAsync(ProgressTracker2 tracker, Consumer<String> consumer) {

        return CompletableFuture.completedFuture(tracker)
                .thenCombineAsync(CompletableFuture.completedFuture(consumer), this::execute);
    }

    /**
     * Reports failures by returning an Exception rather than throwing one; a null tracker or
     * consumer is replaced with a fresh tracker or with printing to standard out, and the call
     * starts again.
     */
    public Exception execute(ProgressTracker2 tracker, Consumer<String> consumer) {

        if(tracker == null) {
            return execute(new ProgressTracker2(), consumer);
        }
        if(consumer == null) {
            return execute(tracker, System.out::println);
        }

        ReconstructionOptions curConfig = getConfig();

        // Stored on the options so that code holding only the config logs to the same consumer.
        curConfig.logger = consumer;

        context.setTimestamp(curConfig.lastModified.getTime());

        long start = System.currentTimeMillis();

        consumer.accept(STRINGS[9]);

        consumer.accept(STRINGS[71]);
        this.startTime = System.currentTimeMillis();

        // Must run before anything below uses ioExecutor or outputExecutor, because loadEntries
        // creates them on its first call.
        List<Source> filePaths = loadEntries();

        if(CollectionUtil.isEmpty(filePaths)) {
            return new IllegalArgumentException(STRINGS[10]);
        }

        // pointTotal starts as the source count here; the status thread later replaces it with the
        // pipeline's own figure.
        this.totalCount = pathSet.pointCount;
        this.pointTotal = this.totalCount;
        consumer.accept(STRINGS[8] + getIndexType().name());
        consumer.accept(STRINGS[73] + pointTotal);

        consumer.accept(STRINGS[78] + filePaths.size());
        // Set when the pipeline's future chain ends, whether it succeeded or not; processQueue
        // stops once this is set and the queue is empty.
        final AtomicBoolean isAllDataLoaded = new AtomicBoolean(false);

        context.open();

        long maxRam = Runtime.getRuntime().maxMemory();

        // Resets the depth to the default before allocating that many free chunks.
        maxDepth = defaultDepth;
        try {

            for (int i = 0; i < maxDepth; i++) {
                pending.add(new Chunk("", ByteBuffer.allocateDirect(chunkSize * getConfig().cache.getPointSize()), chunkSize));
            }
        }
        catch (Exception e) {
            busy = false;
            Log.logger.debug(Log.stackTrace(e));
            consumer.accept(STRINGS[65] + e.getMessage());
            return e;
        }

        Block firstBlock;

        busy = true;
        consumer.accept(STRINGS[80]);
        // Bounds given in the options win; otherwise the index type computes them from the
        // sources.
        if (Block.isValid(context.options.bounds)) {
            firstBlock = Block.from(context.options.bounds);
        } else {
            firstBlock = Block.from(getIndexType().computeBounds(filePaths, getConfig()));
        }


        Block rootBlock = buildBlock(firstBlock.getCenter(), firstBlock.getSize(),
                getConfig().searchRadius, getConfig().minX);

        consumer.accept(STRINGS[68] + rootBlock);
        context.rootBlock = rootBlock;

        // Writes the root block file on the output executor without waiting for it; an IOException
        // clears busy, which also ends the status and memory loops.
        outputExecutor.submit(() -> {

            try {

                Store mprops = new Store();
                mprops.put(STRINGS[41], getConfig().outputPath.getFileName());
                CloudWriter.write(rootBlock, new FileOutputStream(context.outputFile()),
                    getConfig().searchRadius, OutputFormat.FLAT, getConfig(), mprops);

                index.addPath(getConfig().directory);
                consumer.accept(STRINGS[11] +
                        index.getName() + STRINGS[21]);
            }
            catch (IOException e) {

                busy = false;
                Log.logger.error(STRINGS[3]);
                Log.logger.error(Log.stackTrace(e));
                consumer.accept(STRINGS[53]);
            }
        });

        consumer.accept("");
        consumer.accept(STRINGS[4]);
        try {
            result = new Result(rootBlock, getConfig());
        }
        catch (Throwable e) {

            Log.logger.debug(Log.stackTrace(e));
            consumer.accept(STRINGS[65] + e.getMessage());
            busy = false;

            return new Exception(e);
        }

        // Counts down twice: once at the end of the pipeline's future chain and once in
        // processQueue's finally block, so await returns only after both have finished.
        CountDownLatch latch = new CountDownLatch(2);

        Cell root = result.getRoot();

        try {

            // instanceof is false for null, so this branch also rejects a missing root.
            if (!(root instanceof Cell)) {

                String msg = STRINGS[72];
                Log.logger.error(msg);
                consumer.accept(STRINGS[65] + msg);

                busy = false;
                return new IllegalArgumentException(msg);
            }
            // The pipeline gets the same queue and free list that processQueue uses, which is how
            // filled chunks reach the drain loop and drained chunks return.
            pipeline = new PageLoader2(ioExecutor, chunkSize, queue, pending,
                                    getConfig(), root);
            pipeline.attach(tracker, consumer);


            // Reports progress about once a second until busy clears or an error appears; once the
            // pipeline finishes it takes the pipeline's error, and a non-null error ends the loop
            // and is reported.
            Thread statusThread = new Thread(() -> {

                Exception error = null;

                while (error == null && isBusy()) {

                    // waits until the pipeline is ready
                    if (!pipeline.isReady()) {
                        continue;
                    }
                    System.out.printf(STRINGS[15]);

                    progress = pipeline.getProgress();


                    pointTotal = pipeline.getPointTotal();
                    // Worked example: writtenBytes 2,000,000 and processedPoints 1,000,000 with
                    // pointTotal 1,000,000 and 16-byte points give 3,000,000 / 16,000,000 =
                    // 0.1875.
                    fraction = (float)(writtenBytes + processedPoints)
                            / (pointTotal * getConfig().cache.getPointSize());

                    tracker.accept(progress, fraction);

                    consumer.accept(STRINGS[64] + pending.size() + STRINGS[50] + pipeline.getOutputQueue().size() + STRINGS[95] +
                            queue.size() + STRINGS[35] + DateFormatter.elapsedClock(startTime) + "\r");

                    System.out.printf(
                            String.format(STRINGS[54], 100.0f * progress, 100.0f * fraction) +
                                    STRINGS[38]
                    );

                    try {
                        if (pipeline.isFinished()) {
                            error = pipeline.getError();
                            continue;
                        }

                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                        error = e;
                    }
                }
                if (error != null) {
                    consumer.accept(STRINGS[65] + error.getMessage());
                }
            });
            statusThread.start();

            // Watches heap headroom and toggles the pipeline's lowMemory flag, logging each change
            // to the console, the logger and a file in the output directory. Because the value for
            // keepRunning is taken at the top of the loop, one more pass runs after busy clears or
            // the pipeline finishes.
            Thread memoryThread = new Thread(() -> {

                boolean keepRunning = true;

                while (keepRunning) {

                    keepRunning = isBusy() && !pipeline.isFinished();

                    Runtime runtime = Runtime.getRuntime();

                    // Free heap plus the heap not yet reserved, i.e. how far usage can still grow
                    // before reaching the maximum.
                    long freeMemory = runtime.freeMemory() + maxRam - runtime.totalMemory();
                    String now = DateFormatter.formatElapsed(getStartTime());

                    // The flag turns on below 5% and off only above 30%, so it does not flip back
                    // and forth near one threshold; with a 4096 MiB maximum that is about 205 MiB
                    // and 1229 MiB.
                    if (freeMemory < maxRam * 0.05 && !pipeline.lowMemory) {

                        String message = String.format(STRINGS[63], freeMemory);
                        Log.logger.debug(message + now);

                        appendToFile(getConfig().directory.toString(), STRINGS[18],
                                message + now + "\n");
                        consumer.accept(STRINGS[14] + message);

                        pipeline.lowMemory = true;
                    }
                    if (pipeline.lowMemory && freeMemory > maxRam * 0.3) {

                        String message = String.format(STRINGS[42], freeMemory);
                        appendToFile(getConfig().directory.toString(), STRINGS[82],
                                message + now + "\n");
                        Log.logger.debug(message + now + "\n");

                        consumer.accept(STRINGS[34] + message);

                        pipeline.lowMemory = false;
                    }
                }
            });
            memoryThread.start();


            // Any normal completion maps to true and an exception maps to false; the last stage
            // runs in both cases, so the flag is set and the latch counted down even after a
            // failure.
            Future<Boolean> processFuture = pipeline.process(
                    new ArrayDeque<>(filePaths), pointTotal, maxDepth, threadCount)
                    .thenApplyAsync((Boolean b) -> {
                        Log.logger.info(STRINGS[47]);
                        return true;
                    }).exceptionally(ex -> {
                        Log.logger.error(STRINGS[49]);
                        Log.logger.error(Log.stackTrace(ex));
                        Log.logger.error(STRINGS[31]);
                        consumer.accept(STRINGS[17] + Log.stackTrace(ex));
                        return false;
                    }).thenApplyAsync((bool) -> {
                        isAllDataLoaded.set(true);
                        latch.countDown();
                        return bool;
                    });


            Consumer<Long> listener = bytes -> {

                float fraction = (float)(bytes) / (pointTotal * getConfig().cache.getPointSize());

            };

            // The drain loop gets the same queue, free list and loaded flag as the pipeline, and
            // its result says whether it finished without an uncaught Throwable.
            Future<Boolean> queueFuture = outputExecutor.submit(() -> processQueue(latch,
                    queue, pending,
                    this, isAllDataLoaded,
                    getConfig(), context, tracker, consumer));

            latch.await();

            // Both futures have already finished once the latch opens, so these gets only collect
            // results or raise an ExecutionException.
            boolean preProcessSuccess = processFuture.get();
            boolean queueSuccess = queueFuture.get();


            // Failures are reported but do not stop the run; the code below still writes the
            // output and saves the context.
            if (!preProcessSuccess) {
                String message = STRINGS[20];
                Log.logger.error(message);
                consumer.accept(STRINGS[65] + message);
            }
            if (!queueSuccess) {

                String message = STRINGS[91];
                Log.logger.error(message);
                consumer.accept(STRINGS[65] + message);
            }
        }
        catch (InterruptedException e) {
            Log.logger.error(STRINGS[33]);
            // Restores the interrupt flag so code further up the call chain can still see it.
            Thread.currentThread().interrupt();

            busy = false;
            return e;
        }
        catch (ExecutionException e) {
            Log.logger.error(STRINGS[37]);
            Log.logger.error(Log.stackTrace(e));

            busy = false;
            return e;
        }
        catch (Throwable e) {
            Log.logger.error(STRINGS[48]);
            Log.logger.error(Log.stackTrace(e));

            busy = false;
            return new Exception(e);
        }

        progress = pipeline.getProgress();
        fraction = (float)(writtenBytes + processedPoints) / (pointTotal * getConfig().cache.getPointSize());

        System.out.println(STRINGS[55]);
        // Elapsed milliseconds divided by 1000.0, e.g. 90,500 ms is reported as 90.5 seconds.
        Log.logger.debug(String.format(STRINGS[23], ((System.currentTimeMillis() - start) / 1000.0)));
        consumer.accept(String.format(STRINGS[69], ((System.currentTimeMillis() - start) / 1000.0)));
        Log.logger.debug(String.format(STRINGS[40], pointTotal));
        consumer.accept(String.format(STRINGS[44], pointTotal));


        dumpTree(result, context.outputFile());

        // finish runs before save, the order in which the context is closed out.
        context.finish();
        context.save();


        busy = false;

        String format = DateFormatter.formatElapsed(startTime);
        Log.logger.info(STRINGS[94] + format);

        System.out.println(STRINGS[2]);
        System.out.println(STRINGS[92]);

        // Returns whatever error the pipeline recorded, so the caller can tell a run with a
        // pipeline failure from a clean one.
        return pipeline.getError();
    }

    /**
     * Builds a cube around the given center whose side is the smallest power-of-two multiple of
     * maxDist × gridSize that reaches nf. With nf 100, maxDist 200 and gridSize 0.003: the base
     * 0.6 needs 2^8 to reach 100, so the side is 153.6 and the half size 76.8.
     */
    private Block buildBlock(Point3 point3, double nf,
                             int maxDist, double gridSize) {

        int next = computeLevels(nf, maxDist, gridSize);
        double halfSize = maxDist * gridSize * Math.pow(2, next) / 2;

        Block b = new Block();
        b.setCenter(point3);
        b.setHalfSize(halfSize);
        return b;
    }

    /**
     * Computes ceil(log2(nf / maxDist / gridSize)); 100 / 200 / 0.003 ≈ 166.7 gives log2 ≈ 7.38,
     * rounded up to 8. A span smaller than the base gives zero or a negative level, which leaves a
     * fractional power of two.
     */
    private static int computeLevels(double nf, int maxDist, double gridSize) {
        return (int) Math.ceil(Math.log(nf / maxDist / gridSize) / Math.log(2));
    }

    /**
     * Opens the output file in append mode and walks the tree level by level; any failure is
     * logged and not rethrown, so the run goes on.
     */
    private void dumpTree(Result result, File outputFile) {

        try (PrintWriter writer = new PrintWriter(
                new BufferedOutputStream(
                new FileOutputStream(outputFile, true)))) {

            result.getRoot()
                    .visit(TraversalOrder.LEVEL_BY_LEVEL, in -> {

                        DeviceQuery n = in;

                        n.getName();
                        long c = n.getPointCount();

                        return true;
             });
        }
        catch (IOException e) {
            Log.logger.error(STRINGS[27]);
            Log.logger.error(Log.stackTrace(e));
        }
        catch (Throwable e) {
            Log.logger.error(STRINGS[60]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Synchronized, so concurrent callers load the path set once and create the executors once,
     * keyed on ioExecutor still being null. The worker count is the processors left after one per
     * pool plus one, at least 1 and at most the configured threadCount. With 16 processors and 3
     * pools that gives 16 − 4 = 12, and a configured value of 8 brings it down to 8.
     */
    private synchronized List<Source> loadEntries() {

        if (pathSet == null) {
            pathSet = loadPaths();
        }

        PathSet result = pathSet;
        List<Source> paths = result.sources;

        if (ioExecutor == null) {

            Path rootPath = result.root;
            Path vd = getConfig().directory.getRoot();

            ioExecutor = ThreadPools.forPath(rootPath);
            outputExecutor = ThreadPools.forPath(vd);

            scanExecutor = ThreadPools.forPath(rootPath);
            singleExecutor = Executors.newSingleThreadExecutor();

            int mods = ThreadPools.poolCount() + 1;

            int maxThreads = Runtime.getRuntime().availableProcessors() - mods;
            if (maxThreads < 1) {
                Log.logger.warn(STRINGS[76]);
                maxThreads = 1;
            }
            if (maxThreads > getConfig().threadCount) {
                Log.logger.warn(String.format(
                        STRINGS[51], maxThreads, mods, getConfig().threadCount, mods));
                maxThreads = getConfig().threadCount;
            }
            threadCount = maxThreads;
        }
        return paths;
    }

    public static void appendToFile(String path, String file, String message) {

        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(path + File.separator + file + STRINGS[89], true));
            writer.append(message);

            writer.close();
        }
        catch (Exception e) {

            Log.logger.debug(Log.stackTrace(e));
        }
    }



    /**
     * The consumer side of the pipeline: it polls filled chunks, drains each one into a per-cell
     * cache and hands the chunk back to the free list. The AtomicBoolean it receives is execute's
     * loaded flag, set at the end of the loading chain whatever the outcome; the loop exits once
     * that flag is set and the queue is empty. An error in one chunk is logged and the loop
     * continues. The finally block always counts down the latch, so execute's await cannot hang on
     * a failure here.
     */
    private static boolean processQueue(CountDownLatch latch,
                                        Queue<Chunk> writeQueue,
                                        ArrayList<Chunk> processFree,
                                        CloudProcessor processor,
                                        AtomicBoolean preProcessSuccess,
                                        ReconstructionOptions options,
                                        Context<Result> context,
                                        ProgressTracker2 tracker,
                                        Consumer<String> consumer) {

        try {
            final Map<Cell, Entry> cache = new HashMap<>();

            String root = options.directory.toString();
            long lastFlushTime = System.currentTimeMillis();

            long elapsed = 0;
            int bufferCount = 0;

            long formatWrite = 0, lastCache = 0;
            // One reusable scratch array, sized for one full chunk, shared by every drain call.
            byte[] bytes = new byte[chunkSize * options.cache.getPointSize()];

            while (true) {
                if (preProcessSuccess.get() && writeQueue.isEmpty()) {
                    break;
                }
                try {
                    long formatTime = System.nanoTime();
                    Chunk b = writeQueue.poll();

                    // An empty poll retries at once; the loop only ends through the check above.
                    if (b == null) {
                        continue;
                    }
                    if (b.log) {
                        String message = STRINGS[19] + b.label;

                        appendToFile(root, STRINGS[90], message + "\n");
                        Log.logger.debug(message + "\n");

                        consumer.accept(message);
                        tracker.setSecondLabel(b.label);
                    }
                    formatWrite += System.nanoTime() - formatTime;

                    if (b != null) {

                        long writeStart = System.nanoTime();

                        // Moves the chunk's points into per-cell cache entries using the scratch
                        // array and returns the amount written.
                        int written = b.drain(cache, bytes);
                        if (written + b.getRetainedSize() != b.getTotalSize())
                            System.out.println();

                        lastCache += System.nanoTime() - writeStart;

                        elapsed += written;
                        bufferCount++;
                        // The retained size feeds the progress fraction that execute computes.
                        processedPoints += b.getRetainedSize();
                        totalBytes += b.getTotalSize();

                        if(b.logFinished) {

                            appendToFile(root, STRINGS[24], STRINGS[87] + b.label + "\n");
                            Log.logger.debug(STRINGS[96] + b.label + "\n");
                            consumer.accept(STRINGS[96] + b.label);
                        }


                        // Returned chunks are capped at the current maxDepth; above that cap the
                        // chunk is dropped and not reused.
                        offerPoint(processFree, processor.getMaxDepth(), b);
                    }

                    long now = System.currentTimeMillis();
                    // Checks the cache when ten seconds have passed since the last check or when
                    // the queue has just emptied, so an idle queue triggers a check on every pass.
                    if (now > lastFlushTime + flushIntervalMs || writeQueue.isEmpty()) {

                        double msecs = (now - lastFlushTime) / 1000.0;
                        int mb = (int) (elapsed / (1024 * 1024));

                        lastFlushTime = now;
                        elapsed = 0;
                        bufferCount = 0;

                        List<Entry> pending = cache.values().stream()
                                .collect(Collectors.toList());

                        // Entries are sorted by their own natural ordering, and spilling takes
                        // them from the front of that order.
                        Collections.sort(pending);

                        Deque<Entry> purge = new ArrayDeque<>(pending);
                        // This local shadows the static totalBytes, which is only updated where
                        // each chunk is drained.
                        long totalBytes = pending.stream().mapToLong(Entry::size).sum();

                        int removed = 0;
                        long flushedSize = 0;

                        // spills cached entries until the cache is under its limit
                        while (totalBytes > cacheLimitBytes) {

                            Entry bufCounts = purge.remove();
                            int size = bufCounts.size();

                            elapsed += size;
                            writtenBytes += size;
                            totalBytes -= size;

                            Chunk.flushEntry(bufCounts.getCell(), null, bufCounts);
                            // The two-argument remove deletes the mapping only if the cell still
                            // maps to this same entry.
                            cache.remove(bufCounts.getCell(), bufCounts);

                            removed++;
                            flushedSize += size;
                        }
                    }



                }
                catch (IOException e) {

                    Log.logger.error(STRINGS[22]);
                    Log.logger.error(Log.stackTrace(e));
                }
                catch (Exception e) {

                    Log.logger.error(STRINGS[26]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
            // Writes whatever is still cached after the queue has drained.
            reportStats(writeQueue, options, context, consumer, cache);

            return true;
        }
        catch (Throwable e) {
            Log.logger.error(STRINGS[67]);
            Log.logger.error(Log.stackTrace(e));

            return false;
        }
        finally {
            latch.countDown();
        }
    }

    /**
     * Writes the remaining cache entries through writeOutput, then logs and reports how long that
     * took, the writtenBytes total and how many chunks are still on the queue.
     */
    private static void reportStats(Queue<Chunk> queueBuffers,
                                    ReconstructionOptions options,
                                    Context<Result> context,
                                    Consumer<String> consumer,
                                    Map<Cell, Entry> cacheHandler)
            throws IOException, FileNotFoundException {

        long sortStart = System.currentTimeMillis();
        List<Entry> entries = cacheHandler.values().stream()
                                .collect(Collectors.toList());

        long size = entries.stream().mapToLong(Entry::size).sum();
        Log.logger.debug(String.format(STRINGS[74], size, entries.size()));

        writeOutput(options, context, entries);

        Duration duration = Duration.ofMillis(System.currentTimeMillis() - sortStart);

        Log.logger.debug(String.format(STRINGS[5], duration.toString()));
        consumer.accept(String.format(STRINGS[16], duration.toString()));
        Log.logger.debug(String.format(STRINGS[28], writtenBytes));
        consumer.accept(String.format(STRINGS[59], writtenBytes));
        Log.logger.debug(String.format(STRINGS[32], writtenBytes / 20));
        consumer.accept(String.format(STRINGS[6], writtenBytes / 20));
        Log.logger.debug(String.format(STRINGS[12], queueBuffers.size()));
        consumer.accept(String.format(STRINGS[79], queueBuffers.size()));
    }

    /**
     * Writes a text index and a binary file side by side. Each kept entry appends its bytes to the
     * binary file and one index line giving the cell name, its offset and its size, so sizes 100
     * and 250 get offsets 0 and 100. An entry whose cell file already exists or whose point count
     * exceeds iterationLimit is flushed to its own cell instead and gets no index line.
     */
    private static void writeIndexFiles(ReconstructionOptions options,
                                        List<Entry> entries) throws IOException, FileNotFoundException {


        File indexFile = options.directory.resolve(STRINGS[86]).toFile();
        File binFile = options.directory.resolve(STRINGS[0]).toFile();

        FileUtil.prepare(binFile);
        FileUtil.prepare(indexFile);

        try (PrintWriter indexWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(indexFile)));
             BufferedOutputStream binWriter = new BufferedOutputStream(new FileOutputStream(binFile))) {

            long offset = 0;
            for (Entry entry : entries) {

                int size = entry.size();
                writtenBytes += size;
                Cell searchState = entry.getCell();

                long total = searchState.getPointCount();
                if (searchState.getFile().exists() || total > options.iterationLimit) {

                    Chunk.flushEntry(searchState, null, entry);
                    continue;
                }
                indexWriter.printf(STRINGS[29],
                        searchState.getName(), offset, size);

                entry.writeTo(binWriter);
                offset += size;

            }
            binWriter.flush();
        }
    }

    /**
     * Writes the table and the data into one output file through the context in stream mode.
     * writeTable builds the table in memory, and dataWriter later streams the bodies of the same
     * entries, so both must select entries by the same test or the table offsets will not match
     * the data. Afterwards the byte count reported by writeData is compared with the file's
     * length, and any mismatch is logged.
     */
    private static void writeOutput(ReconstructionOptions options, Context<Result> context, List<Entry> entries) throws IOException, FileNotFoundException {


        String ext = options.cache.getType().getFileName();
        File outputFile = options.directory.resolve(ext).toFile();

        FileUtil.prepare(outputFile);

        Log.logger.info(STRINGS[81] + outputFile);

        long actualWritten;
        try (DataOutputStream data = new DataOutputStream(new FileOutputStream(outputFile))) {


            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            // Stream mode goes together with the tableStream and dataWriter set below, which the
            // context reads when writeData runs.
            context.writeMode = Context.STREAM_MODE;

            Summary page = writeTable(entries, options.iterationLimit, byteStream);
            long size1 = page.size;
            context.entryCount = (int) page.count;
            context.tableStream = byteStream;
            context.dataSize = size1;
            context.dataWriter = () -> {

                long expectedSize = 0;
                try {

                    for (Entry entry : entries) {

                        int size = entry.size();
                        Cell searchState = entry.getCell();

                        long total = searchState.getPointCount();
                        // The same test writeTable uses, which keeps each body at the offset its
                        // table record gives.
                        if (!searchState.getFile().exists() && total <= options.iterationLimit) {

                            entry.writeTo(data);
                            expectedSize += size;
                        }
                    }
                }
                catch (IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
                return expectedSize;
            };
            context.reset();

            actualWritten = context.writeData(data, (page1) -> {});
            Log.logger.info(STRINGS[61] + actualWritten + STRINGS[45]);
        }
        long actualSize = outputFile.length();

        if (actualWritten == actualSize) {
            return;
        }
        // The error message chosen depends on whether the file grew past the configured
        // maxCacheSize.
        if (actualSize > context.options.maxCacheSize) {
            Log.logger.error(STRINGS[52] + actualWritten + Integer.MAX_VALUE + STRINGS[70] + STRINGS[88] + actualSize + STRINGS[36]);
        }
        else {
            Log.logger.error(STRINGS[39] + actualWritten + STRINGS[13] + actualSize + STRINGS[97]);
        }
    }

    /**
     * For each kept entry writes a 16-byte record: the cell's index as a long, then its running
     * offset and its size as ints. Sizes 300 and 500 give the records (index, 0, 300) and (index,
     * 300, 500) and a Summary of 800 bytes and 2 entries. Entries that fail the test are flushed
     * to their own cell, but writtenBytes grows by every entry's size either way.
     */
    private static Summary writeTable(List<Entry> entries,
                            long iterationLimit,
                            ByteArrayOutputStream output) throws IOException {

        DataOutputStream data = new DataOutputStream(output);

        long size = 0;
        int total = 0;

        for (Entry entry : entries) {

            int entrySize = entry.size();
            writtenBytes += entrySize;
            Cell searchState = entry.getCell();

            long total1 = searchState.getPointCount();
            if (!searchState.getFile().exists() && total1 <= iterationLimit) {
                data.writeLong(searchState.getIndex());
                // The running offset is cast to an int, so offsets assume the data section stays
                // within the int range.
                data.writeInt((int) size);
                data.writeInt(entrySize);

                size += entrySize;
                total++;
            }
            else {
                Chunk.flushEntry(searchState, null, entry);
            }
        }
        return new Summary(size, total);
    }

    /**
     * Runs loadPaths on the default async executor.
     */
    public CompletableFuture<PathSet> loadPathsAsync() {

        return CompletableFuture.supplyAsync(this::loadPaths);
    }

    /**
     * Asks the index type for sources; with none it returns a PathSet of two nulls. The root used
     * for the I/O pool comes from the output path for PTS and LOCATORS, from the first item's file
     * for E57, and is null for any other type.
     */
    private PathSet loadPaths() {

        IndexType type = getIndexType();
        List<Source> files = type.findSources(this, getConfig());

        if (files.isEmpty()) {
            return new PathSet(null, null);
        }
        Path vd = switch (type) {
            case PTS, LOCATORS -> getConfig().outputPath.getRoot();
            case E57 -> getConfig().items.get(0).getFile().toPath().getRoot();
            default -> null;
        };
        return new PathSet(files, vd);
    }


    public static void main(String[] args) {

        double first = System.currentTimeMillis();

        // Initialised before any other work in this method.
        EvictingCache.Limits.initialize();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

        Path outputPath = null;
        // Asks again until the typed path exists.
        while (outputPath == null) {

            System.out.println(STRINGS[62]);

            try {
                String line = in.readLine();
                outputPath = Paths.get(line);
                if (!outputPath.toFile().exists()) {
                    System.out.println(STRINGS[57]);
                    outputPath = null;
                }
            }
            catch (InvalidPathException e) {
                System.out.println(STRINGS[85]);
                outputPath = null;
            }
            catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        Path rootPath = null;
        while (rootPath == null) {

            System.out.println(STRINGS[77]);

            try {
                String line = in.readLine();
                rootPath = Paths.get(line);
                // An existing directory that already has entries is refused; a path that does not
                // exist, or an empty directory, is accepted.
                if (rootPath.toFile().exists() && rootPath.toFile().listFiles().length > 0) {
                    System.out.println(STRINGS[58]);
                    rootPath = null;
                }
            }
            catch (InvalidPathException e) {
                System.out.println(STRINGS[7]);
                rootPath = null;
            }
            catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        ReconstructionOptions reconstructionOptions = new ReconstructionOptions();
        reconstructionOptions.items = null;
        reconstructionOptions.directory  = rootPath;
        reconstructionOptions.name = "";
        reconstructionOptions.outputPath = outputPath;
        reconstructionOptions.settings = new AngularPoint(0.0, 0.0);
        reconstructionOptions.setLevel(50);
        reconstructionOptions.ratio = 0.0;
        reconstructionOptions.pointFilter = ScaleMode.DEFAULT;
        reconstructionOptions.filterType = TransformRequest.octreeFilterPointQuality;
        reconstructionOptions.minX = 0.003f;
        reconstructionOptions.minY = 0.001f;
        reconstructionOptions.startIndex = 4;
        reconstructionOptions.endIndex = 2;
        reconstructionOptions.stepCount = 1;
        reconstructionOptions.enabled = true;
        reconstructionOptions.iterationLimit = 200;
        reconstructionOptions.searchRadius = 200;
        reconstructionOptions.smoothing = true;
        // Leaves two processors free, but never uses fewer than one thread.
        reconstructionOptions.threadCount = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
        // Keeps every point whose id is not −1.
        reconstructionOptions.filterPredicate = (point) -> {
            return point.getId() != -1;
        };
        reconstructionOptions.status = IndexType.LOCATORS;
        reconstructionOptions.lastModified = new Date();

        // Arguments are applied after the defaults above, so flags override them.
        parseArgs(reconstructionOptions, args);

        CloudProcessor cloudProcessor = new CloudProcessor(reconstructionOptions);

        ProgressTracker2 tracker = new ProgressTracker2();

        Runnable monitorTask = () -> {

        };

        // The first run comes after 10,000 ms, then one every 100 ms until it is cancelled below.
        ScheduledFuture<?> monitorFuture = Executors.newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(monitorTask, flushIntervalMs, 100, TimeUnit.MILLISECONDS);

        CountDownLatch latch = new CountDownLatch(1);

        // Counts down when execute's future completes normally; execute reports most failures
        // through its return value, so this usually runs.
        cloudProcessor.runAsync(tracker, System.out::println)
                .thenAccept(b -> latch.countDown());

        try {
            latch.await();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String time = DateFormatter.formatElapsed(Log.startTime);

        monitorFuture.cancel(false);

        System.out.println(STRINGS[75]);
        Log.logger.info(STRINGS[84] + time);
        System.out.printf(
        STRINGS[30]);

        try {
            // Waits for one byte of input before the program exits.
            in.read();
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }

        // Ends the JVM even though the scheduled executor and the pools are still alive.
        System.exit(0);
    }

    /**
     * Walks the arguments once. Value flags (-level, -radius, -minx) consume the next argument
     * through ++i, so a bad value is reported and skipped, not read as a flag. -smoothing and
     * -enabled flip the current value, so giving one twice cancels it out. Anything unrecognised
     * is ignored. For example, "-radius 150 -smoothing" sets searchRadius to 150 and turns
     * smoothing from true to false.
     */
    private static void parseArgs(ReconstructionOptions config,
                                  String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals(STRINGS[83])) {
                try {
                    config.setLevel(Integer.parseInt(args[++i]));
                }
                catch (NumberFormatException e) {
                    System.out.println(STRINGS[66] + args[i]);
                }
            }
            else if (arg.equals(STRINGS[46])) {
                try {
                    config.searchRadius = Integer.parseInt(args[++i]);
                }
                catch (NumberFormatException e) {
                    System.out.println(STRINGS[1] + args[i]);
                }
            }
            else if (arg.equals(STRINGS[25])) {
                try {
                    config.minX = Float.parseFloat(args[++i]);
                }
                catch (NumberFormatException e) {
                    System.out.println(STRINGS[56] + args[i]);
                }
            }
            else if (arg.equals(STRINGS[43])) {
                config.smoothing = !config.smoothing;
            }
            else if (arg.equals(STRINGS[93])) {
                config.enabled = !config.enabled;
            }
        }
    }
}
