package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class PageLoader2 {

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[29];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = '$';
        int position = -1;
        int key = 104;
        boolean lastPart = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            // Each character is XORed with the part key and a rotating mask.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0018';
            position = -1;
            key = 92;
            lastPart = true;
        }
        decoded[1] = "errors";
        decoded[10] = "errors";
        decoded[15] = "sources";
        decoded[18] = "sources";
        STRINGS = decoded;
    }

    private double rate = 120000.0;
    private boolean stopped = false;

    public void setRate(boolean stopped, double rate) {
        this.rate = rate;
        this.stopped = stopped;
    }


    public double getRate() {
        return rate;
    }

    final int threads;
    int windowSize;
    public boolean lowMemory = false;
    List<Chunk> chunks;
    private boolean started = false;
    final Queue<Chunk> pending;
    final Queue<Chunk> ready;
    private float progress = 0;
    private long loaded = 0;

    public boolean isReady() {
        return started;
    }

    public Queue<Chunk> getOutputQueue() {
        return ready;
    }

    public float getProgress() {
        return progress;
    }

    public long getLoaded() {
        return loaded;
    }

    public long getPointTotal() {
        return bytes;
    }

    final ReconstructionOptions config;
    final AtomicLong completedCount = new AtomicLong(0);
    final AtomicLong totalCount = new AtomicLong(0);

    private CompletableFuture<Boolean> result;
    final Cell source;
    private final ExecutorService executor;
    private CountDownLatch doneLatch;
    final UnaryOperator<Candidate> transform;
    final Predicate<Candidate> filter;
    private ProgressTracker2 tracker = new ProgressTracker2();
    private Consumer<String> output = Log.logger::debug;
    private int total;
    private String name;
    private long bytes = 0;

    int queueLimit = 500;
    public PageLoader2(ExecutorService executor, final int maxWindow, final Queue<Chunk> queue, List<Chunk> chunks, ReconstructionOptions options, Cell source) {
        this.ready = new ArrayBlockingQueue<>(1000000);
        this.pending = queue;
        this.chunks = chunks;

        this.executor = executor;
        this.config = options;
        this.name = this.config.directory.toString();
        this.transform = Optional.ofNullable(options.status.getTransform())
                .orElse(UnaryOperator.identity());
        this.filter = Optional.ofNullable(this.config.filterPredicate)
                .orElse(labeledCandidate -> true);
        this.source = source;

        this.threads = config.cache.getCount();
        int window;

        if ((long) maxWindow * threads >= Integer.MAX_VALUE) {
            window = Integer.MAX_VALUE / threads;
        } else {
            window = maxWindow;
        }

        this.windowSize = window * threads;

    }

    public int loadBatch(Cell batch, double current, double rate) throws IOException, InterruptedException {

        try (ContextGuard g = batch.acquire()) {
            if (batch.size() > 0 && current - batch.timestamp() > rate) {
                return batch.take();
            }
        } catch (GuardException ignored) {
        }
        return 0;

    }

    private List<Worker> workers;

    public CompletableFuture<Boolean> process(Deque<Source> sources, long bytes, int queueLimit, int threshold) throws InterruptedException {
        Log.logger.debug(STRINGS[20]);
        this.started = true;
        this.bytes = bytes;
        this.queueLimit = queueLimit;


        AtomicInteger counter = new AtomicInteger(0);

        ExecutorService pool = Executors.newFixedThreadPool(threshold, r -> new Thread(r, STRINGS[13] + counter.incrementAndGet()));
        this.workers = new ArrayList<>(threshold);
        int total = sources.size();
        totalCount.set(total);

        CountDownLatch latch = new CountDownLatch(threshold);


        for (int i = 0; i < threshold; i++) {

            Worker worker = new Worker(this, latch);
            workers.add(worker);
            pool.submit(worker);
        }

        Log.logger.debug(new StringBuilder().append(STRINGS[9]).append(threshold).append(STRINGS[2]).toString());


        doneLatch = new CountDownLatch(total);

        this.total = total;
        result = new CompletableFuture<>();

        // Adjusts the load rate to the fill level of the ready queue and loads due cells.
        new Thread(() -> {

            while (true){


                if (hasError()) break;

                if (!stopped) {

                    if(lowMemory) rate = 0.0;

                    else if(ready.size() > 0.75 * this.queueLimit){
                        rate = 300000.0;
                    }

                    else if(ready.size() < 0.4 * this.queueLimit){
                        rate = 60000.0;
                    }

                    else {
                        rate = 120000;
                    }
                }

                try {

                    long current = System.currentTimeMillis();
                    double currentRate = rate;

                    source.visit(TraversalOrder.LEVEL_BY_LEVEL, (cell) -> {
                        try {
                            this.loaded += loadBatch((Cell) cell, current, currentRate);

                        } catch (IOException ec) {
                            throw new UncheckedIOException(ec);
                        } catch (InterruptedException ex) {
                            throw new RuntimeException(ex);
                        }

                        return true;

                    });

                    Thread.sleep(1_000);


                } catch (UncheckedIOException ec) {
                    Log.logger.error(STRINGS[7]);
                    Log.logger.error(Log.stackTraceOf(ec));
                } catch (RuntimeException ex) {
                    if (ex.getCause() instanceof InterruptedException) {

                        Thread.currentThread().interrupt();
                        break;
                    }
                    throw ex;

                } catch (Exception ex) {

                    Log.logger.error(STRINGS[11]);
                    Log.logger.error(Log.stackTraceOf(ex));
                }
            }

        }).start();


        executor.submit(() -> startNext(sources));

        Log.logger.debug(STRINGS[8]);

        return result.thenApplyAsync(success -> {

            Log.logger.debug(STRINGS[16]);

            try {
                doneLatch.await();
                latch.await();

            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (Boolean.TRUE.equals(success)) {
                long processed = 0;
                long points = 0;
                long totalBytes = 0;
                int skipped = 0;
                int errors = 0;

                for(Worker worker: workers){
                    processed += worker.processed;
                    points += worker.pointCount;
                    totalBytes += worker.byteCount;
                    skipped += worker.skipped;
                    errors += worker.errors;

                }

                Log.logger.debug(String.format(STRINGS[21]));
                Log.logger.debug(String.format(STRINGS[25]));
                Log.logger.debug(String.format(STRINGS[19],(points + processed)));
                Log.logger.debug(String.format(STRINGS[22],points, points*20));
                Log.logger.debug(String.format(STRINGS[0],processed, processed*20));
                Log.logger.debug(String.format(STRINGS[26],totalBytes, totalBytes*20));
                Log.logger.debug(String.format(STRINGS[4],skipped, errors));
                Log.logger.debug(String.format(STRINGS[23]));



            } else {
                Log.logger.error(STRINGS[17]);
            }

            pool.shutdown();

            return success;
        });
    }

    public long sumWorkerBytes(){

        long bytes = 0;

        for(Worker w: workers) bytes += w.processed;

        return bytes;
    }

    private void startNext(Deque<Source> sources) {
        if (sources.isEmpty()) {
            Log.logger.debug(STRINGS[28]);
            return;
        }

        Source current = sources.pop();

        current.prepare();

        CloudProcessor.appendToFile(this.name, STRINGS[15], STRINGS[6] + current.getName() + "\n");

        output.accept(STRINGS[12] + current.getName());
        tracker.setFirstLabel(current.getName());

        current.whenDone().thenAccept(success -> {
            if (success) process(current, sources);
            else {
                result.complete(false);
                while (doneLatch.getCount() > 0) doneLatch.countDown();
            }
        });

    }

    private void process(Source current, Deque<Source> sources) {
        try {
            current.prepare();
            Step task = new Step(this, current);
            step(current.batches(1), task, sources);

        } catch (RuntimeException ex) {
            result.cancel(false);
            if (ex.getCause() instanceof InterruptedException) {

                Thread.currentThread().interrupt();
            } else {
                throw ex;

            }

        }
    }

    private void step(Iterator<Candidate> iterator, Step task, Deque<Source> sources) {
        try {

            float index = total - sources.size() - 1;

            if (task.advance(iterator)) {
                // See if there's a next source.
                CloudProcessor.appendToFile(this.name, STRINGS[18], STRINGS[27] + task.label + "\n");

                output.accept(STRINGS[24] + task.label);

                long processed = task.endBytes - task.startBytes;

                bytes -= processed;

                executor.submit(() -> startNext(sources));

                doneLatch.countDown();

                checkDone();
                progress = (index + 1) / total;
                return;
            }

            executor.submit(() -> step(iterator, task, sources));

            progress = index / total + task.fraction() / total;

        } catch (PlainRuntimeFailure pr) {


            // Retry the step after a delay.
            Log.logger.debug(STRINGS[14]);
            Scheduler.schedule(()->executor.submit(() -> step(iterator, task, sources)), (long)10e8, 1000);

        } catch(Exception ex){

            Log.logger.error(ex.getMessage());

            CloudProcessor.appendToFile(this.name, STRINGS[1], STRINGS[3]);
            CloudProcessor.appendToFile(this.name, STRINGS[10], Log.stackTraceOf(ex));

            this.error = ex;
            this.result.complete(false);

            while (true)
                if (doneLatch.getCount() > 0) doneLatch.countDown();
                else break;

        }


    }

    private Exception error;

    /** Whether every source is read, or reading failed. */
    public boolean isFinished() {
        return result != null && result.isDone();
    }

    public boolean hasError(){
        return getError() != null;
    }

    public Exception getError() {
        return error;
    }

    private void enqueue(Chunk chunk) {
        totalCount.incrementAndGet();

        if (chunk.buffer.remaining() == 0) {
            Log.logger.error(STRINGS[5]);
            return;
        }

        ready.offer(chunk);
    }

    final void checkDone() {

        long processed = completedCount.incrementAndGet();
        long total = totalCount.get();


        if (processed == total) {
            result.complete(true);
        }
    }

    public void attach(ProgressTracker2 tracker, Consumer<String> printer) {
        this.tracker = tracker;
        this.output = printer;

    }
}
