package unnamed;

import annotations.NonNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

public class PointCloudConverter {

    private static final String[] stringTable;

    static {
        String[] table = new String[21];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 84;
        boolean secondPart = false;

        // the table is packed as two strings of length-prefixed, xor-masked chunks
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '"';
            pos = -1;
            key = 100;
            secondPart = true;
        }
        stringTable = table;
        stringTable[0] = "pointclouds";
        stringTable[5] = "HOME";
        stringTable[7] = "input";
        stringTable[16] = "pointclouds";
        stringTable[20] = "output";

        defaultInputPath = Paths.get(System.getenv().getOrDefault(stringTable[5], ""), stringTable[16], stringTable[7]);
        defaultOutputPath = Paths.get(stringTable[0], stringTable[20], stringTable[8]);
    }

    protected static final Path defaultInputPath;
    protected static final Path defaultOutputPath;

    protected static final long reservedSpace = 419430400L;

    protected Geometry3 project;
    protected Context<Result> sourceCloud;
    protected Context<Result> outputCloud;
    protected PendingTask pendingTask;

    protected DataOutputStream outputStream;
    @Deprecated protected PrintWriter logWriter;

    long expectedBytes = 0;

    Consumer<Float> progressCallback = (pct) -> {
    };
    Consumer<String> messageLogger = Log.logger::debug;

    private long startTime;
    public float getProgress() {
        return outputCloud.getProgress();
    }

    public long getStartTime() {
        return startTime;
    }

    private boolean running = false;
    public boolean isRunning() {
        return running;
    }

    public PointCloudConverter(
            Context<? extends Geometry3> inputContext, Path output
    ) throws IOException {
        if (inputContext.type == Result.class || inputContext.getGeometry() instanceof Result) {
            sourceCloud = (Context<Result>) inputContext;
        }

        prepareOutput(inputContext.getGeometry(), output);

        outputCloud = createOutputCloud(output, sourceCloud);
    }

    public PointCloudConverter(
            Context<Result> outputContext,
            Geometry3 source
    ) throws IOException {
        prepareOutput(source, outputContext.getDirectory());

        outputCloud = outputContext;
        outputCloud.reset();
    }

    private void prepareOutput(@NonNull Geometry3 source, Path output) throws IOException {

        project = source;

        DeviceQuery deviceQuery = project.getRootNode();

        // get free space on output drive
        long freeSpace = output.toAbsolutePath().getRoot().toFile().getFreeSpace();

        File outputPathFile = output.toFile();
        if (!outputPathFile.exists()) {
            if (!outputPathFile.mkdirs()) throw new IOException(
                    stringTable[19] + outputPathFile);
        }
        if (!outputPathFile.isDirectory()) {
            throw new IllegalArgumentException(
                    stringTable[15]
            );
        }

        // leave enough room for temp files, plus a fixed reserve
        long tempSpace = deviceQuery.getTotalPointCount() * deviceQuery.getRecordSize();
        if (freeSpace < tempSpace * 1.01f + reservedSpace) {
            throw new IllegalArgumentException(
                    stringTable[4]
            );
        }

        return;
    }

    private Context<Result> createOutputCloud(Path outputPath, Context<Result> contextOrNull
    ) {
        Context<Result> out = new Context<>(
                Result.class, null,
                LocatorType.FORMAT_POINT_CLOUD_DEFAULT,
                outputPath, contextOrNull
        );

        out.setExtent(contextOrNull.getExtent());
        out.setColour(contextOrNull.getColour());
        out.rootBlock = Block.of(project.getBounds(false));
        out.reset();

        out.setColour(out.getColour(), project.isColoured(), Colors.defaultPointColor);

        return out;
    }

    public static void main(String[] args) {

        Path inputPath = null;
        if (args.length >= 1) {
            inputPath = Paths.get(args[0]);
        }
        if ((inputPath == null) || (!inputPath.toFile().exists())) {
            inputPath = defaultInputPath;
        }

        LocatorType desiredType = LocatorType.FORMAT_POINT_CLOUD_DEFAULT;
        Path desiredPath = inputPath.resolve(desiredType.getHeaderName());
        File[] files = new File[]{desiredPath.toFile()};
        if (files.length == 0) return;

        Log.logger.info(inputPath + stringTable[10]);

        Path outputPath = null;
        if (args.length >= 2) {
            outputPath = Paths.get(args[1]);
        }
        if ((outputPath == null) || (!outputPath.toFile().exists())) {
            outputPath = defaultOutputPath;
        }

        try {
            Log.logger.info(stringTable[3] + outputPath);
            if (!FileUtil.isWritableFolder(outputPath, true)) return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        ProgressBar progress = new ProgressBar();

        try {

            Context<Result> inputCloud = new Context<>(Result.class, inputPath);
            inputCloud.load();

            new PointCloudConverter(inputCloud, outputPath).run(progress,
                    System.out::println
            );

        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public boolean convert() {
        return run(null, null);
    }

    public boolean run(Consumer<Float> progressCallback, Consumer<String> messageLogger) {
        start2(progressCallback,messageLogger);

        convertDepthFirst();

        project.release();
        return true;
    }

    private void start2(Consumer<Float> progressCallback, Consumer<String> messageLogger
    ) {
        DeviceQuery deviceQuery = project.getRootNode();

        expectedBytes = deviceQuery.getTotalPointCount() *
                outputCloud.getFormat(deviceQuery.getFormat()).getRecordBytes();

        if (progressCallback == null) progressCallback = (pct) -> {
        };
        this.progressCallback = progressCallback;

        if (messageLogger == null) messageLogger = System.out::println;
        this.messageLogger = messageLogger;

        startTime = System.currentTimeMillis();

        running = true;
    }

    private boolean convertLevelByLevel() {
        File outputFile = outputCloud.getDirectory()
                .resolve(stringTable[13])
                .toFile();
        try {
            outputCloud.startWriting(new FileOutputStream(outputFile), progressCallback);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }

        try (ProgressWorker writer = new ProgressWorker(this)) {

            // report progress once a second while running
            new Thread(() -> {
                boolean run = true;
                while (run) {
                    run = isRunning();

                    outputCloud.setPointsDone(writer.getPointsWritten());

                    System.out.println(String.format(
                            stringTable[11]
                            + DateFormatter.formatElapsed(startTime),
                            outputCloud.getProgress()
                    ));

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.logger.debug(Log.stackTrace(e));
                    }
                }
            }).start();

            // traverse the tree
            project.getRootNode().visit(
                    TraversalOrder.LEVEL_BY_LEVEL, writer
            );

            running = false;

            // stats
            outputCloud.setPointsDone(writer.getPointsWritten());

            String duration = (DateFormatter.formatElapsed(startTime));
            System.out.println(stringTable[9]);
            Log.logger.info(stringTable[17]
                    + duration);

            System.out.println(stringTable[6]);

            System.out.println(stringTable[12]);
            project.getRootNode().visit(
                    TraversalOrder.LEVEL_BY_LEVEL, writer
            );

        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }

        return true;
    }

    private boolean convertDepthFirst() {

        try (WriteWorker writer = new WriteWorker(this)) {

            Geometry3 outputGeometry;
            outputCloud.openDataFile();
            if (outputCloud.hasSource()) {
                outputGeometry = project;
            } else {
                outputGeometry = outputCloud.getGeometry();
            }
            outputGeometry.getRootNode().visit(
                    TraversalOrder.DEPTH_FIRST,
                    writer
            );

            if (outputCloud.hasPages()) {
                outputCloud.pageCount = outputCloud.page;

                messageLogger.accept(
                        stringTable[18]
                        + outputCloud.pageCount + stringTable[1]);

                for (short p = 0; p < outputCloud.pageCount; p++) {
                    messageLogger.accept(
                            stringTable[2]
                            + (p + 1) + "" + outputCloud.pageCount
                    );

                    outputCloud.page = p;
                    writer.writePage(p);

                    outputCloud.setProgress((p + 1f) / outputCloud.pageCount * 100f);
                }

                outputCloud.closeDataFile();
                outputCloud.saveHeader();

                messageLogger.accept(stringTable[14]);

                return true;
            }

        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return true;
        } finally {
            running = false;
        }

        return false;
    }

}
