package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageFormat;
import unnamed.ImageWriter;
import unnamed.Log;

public class ClBenchmark {
    private static ClContext ctx;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by this class.
    static {
        String[] decoded = new String[79];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 46;
        boolean secondBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000e';
            position = -1;
            key = 105;
            secondBlock = true;
        }
        decoded[5] = "render";
        decoded[8] = "%9.1f%%";
        decoded[9] = "ClBenchmarkTextures.cl";
        decoded[12] = "ClBenchmarkRender.cl";
        decoded[20] = "----------";
        decoded[23] = "app/opencl/ClBenchmark.png";
        decoded[26] = "ClBenchmarkShapes.cl";
        decoded[27] = "%10d";
        decoded[29] = "renderDepth";
        decoded[33] = "ClBenchmarkRays.cl";
        decoded[38] = "renderDistance";
        decoded[40] = "render";
        decoded[43] = "ClBenchmarkTypes.cl";
        decoded[47] = "-render";
        decoded[50] = "ClBenchmark";
        decoded[52] = "renderDistance";
        decoded[71] = "%10.1f";
        STRINGS = decoded;
    }

    public static void main(String[] args) {
        Log.init(STRINGS[10]);
        // A non-zero flow flag skips the first bound check of each loop.
        int flowFlag = ClContext.getStateFlag();
        ctx = ClContext.getInstance();
        if (!ctx.initialize()) {
            Log.logger.error(STRINGS[59]);
            return;
        }

        String[] headerColumns = new String[0];
        String[] aggregateColumns = new String[0];
        int testBatchSize = 1;
        String testMode = STRINGS[5];
        Function<String, Long> testFunc = ClBenchmark::unsupportedTest;
        selection: {
            reductionTest: {
                bufferSwapTest: {
                    if (testMode.equals(STRINGS[51])) {
                        testBatchSize = 10;
                        headerColumns = new String[]{STRINGS[46], STRINGS[68], STRINGS[4]};
                        aggregateColumns = new String[]{STRINGS[28], STRINGS[77], STRINGS[14]};
                        testFunc = ClBenchmark::benchmarkFill;
                        if (flowFlag == 0) {
                            break selection;
                        }
                    } else if (testMode.equals(STRINGS[16])) {
                        break bufferSwapTest;
                    } else if (testMode.equals(STRINGS[19])) {
                        break reductionTest;
                    } else if (!testMode.equals(STRINGS[40])) {
                        break selection;
                    }
                    testBatchSize = 1;
                    headerColumns = new String[]{STRINGS[41], STRINGS[2]};
                    aggregateColumns = new String[]{STRINGS[29], STRINGS[38]};
                    testFunc = ClBenchmark::renderImage;
                    if (flowFlag == 0) {
                        break selection;
                    }
                }
                testBatchSize = 5;
                headerColumns = new String[]{STRINGS[35]};
                aggregateColumns = new String[]{STRINGS[76]};
                testFunc = ClBenchmark::benchmarkBufferSwap;
                if (flowFlag == 0) {
                    break selection;
                }
            }
            testBatchSize = 1;
            headerColumns = new String[]{STRINGS[45], STRINGS[56]};
            aggregateColumns = new String[]{STRINGS[24], STRINGS[42]};
            testFunc = ClBenchmark::benchmarkReduction;
        }

        int runCount = aggregateColumns.length;
        long[][] results = new long[runCount][testBatchSize];
        float[] averages = new float[runCount];

        for (int i = runCount - 1; (flowFlag != 0 && i == runCount - 1) || i >= 0; i--) {
            for (int j = 0; (flowFlag != 0 && j == 0) || j < testBatchSize; j++) {
                results[i][j] = testFunc.apply(aggregateColumns[i]);
                if (results[i][j] <= 0L && flowFlag == 0) {
                    break;
                }
            }
        }

        System.out.println();
        for (int i = 0; (flowFlag != 0 && i == 0) || i < runCount; i++) {
            System.out.print(headerColumns[i]);
        }
        System.out.println();

        for (int j = 0; (flowFlag != 0 && j == 0) || j < testBatchSize; j++) {
            for (int i = 0; (flowFlag != 0 && i == 0) || i < runCount; i++) {
                System.out.printf(STRINGS[27], results[i][j]);
            }
            System.out.println();
        }

        for (int i = 0; (flowFlag != 0 && i == 0) || i < runCount; i++) {
            System.out.print(STRINGS[20]);
        }
        System.out.println();

        for (int i = 0; (flowFlag != 0 && i == 0) || i < runCount; i++) {
            averages[i] = average(results[i]);
            System.out.printf(STRINGS[71], averages[i]);
        }
        System.out.println();

        for (int i = 0; (flowFlag != 0 && i == 0) || i < runCount; i++) {
            System.out.printf(STRINGS[8], 100.0F * averages[i] / averages[0]);
        }
        System.out.println();

        ctx.shutdown();
        System.out.println(STRINGS[55]);
    }

    public static float average(long[] numbers) {
        float average = 0;
        // A zero flow guard skips the first bound check of each loop.
        int flowGuard = ClContext.getFlag();
        for (int i = 0; (flowGuard == 0 && i == 0) || i < numbers.length; i++) {
            average += numbers[i];
        }
        average /= numbers.length;
        return average;
    }

    public static long unsupportedTest(String menuChoice) {
        Log.logger.error(STRINGS[17]);
        return 0;
    }

    public static long benchmarkFill(String menuChoice) {
        int flowFlag = ClContext.getStateFlag();
        int width = 7000;
        int height = 2000;
        int fillCount = 1;
        CLProgram program = ctx.getProgram();
        int numIntsRequired = width * height;
        int buffer1Size = ctx.roundUp(32, numIntsRequired);
        if (program == null) {
            ctx.addSourceFile(STRINGS[78]);
            ctx.addSource(STRINGS[65], "");
            program = ctx.buildProgram(STRINGS[66]);
            if (program == null) {
                ctx.shutdown();
                return -2;
            }
        }

        ClKernel kernel = ctx.getKernel(menuChoice);
        if (kernel == null) {
            ctx.shutdown();
            return -3;
        }

        int[] pixels = new int[buffer1Size];
        for (int y = 0; (flowFlag != 0 && y == 0) || y < height; y++) {
            for (int x = 0; (flowFlag != 0 && x == 0) || x < width; x++) {
                pixels[y * width + x] = fillCount;
            }
        }

        ClBuffer image = null, outputMatrix = null;

        try {
            image = ctx.createBuffer(buffer1Size, ConstantsLwjgl3.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
            outputMatrix = ctx.createBuffer(buffer1Size, ConstantsLwjgl3.CL_INT, 1, new Mem[]{Mem.WRITE_ONLY});
            image.writeInts(pixels);
            kernel.rewind();
            kernel.putIntArg(width).putIntArg(height).putArg(image).putArg(outputMatrix);
        } catch (Exception e) {
            Log.logger.error(STRINGS[11] + e.getMessage() + "\n" + Log.getStackTrace(e));
            ctx.releaseBuffer(image);
            ctx.releaseBuffer(outputMatrix);
            return -1;
        }

        ctx.writeBuffer(image, true);
        if (buffer1Size % ctx.getMaxWorkGroupSize() != 0) {
            Log.logger.error(STRINGS[34]);
            ctx.shutdown();
            return -4;
        }

        long startTime = System.currentTimeMillis();
        try {
            for (int i = 0; (flowFlag != 0 && i == 0) || i < 20; i++) {
                kernel.enqueue(0, buffer1Size, 0);
            }
        } catch (Exception e) {
            Log.logger.error(STRINGS[67] + e.getMessage() + "\n" + Log.getStackTrace(e));
            return -1;
        }
        ctx.finish();
        long duration = System.currentTimeMillis() - startTime;
        ctx.readBuffer(outputMatrix, true);

        System.out.println(STRINGS[3] + duration + STRINGS[54]);
        int[] imgData = new int[width * height];
        ctx.cleanup();
        return duration;
    }

    public static long renderImage(String menuChoice) {
        int flowGuard = ClContext.getFlag();
        CLProgram program = ctx.getProgram();
        if (program == null) {
            ctx.addSource(STRINGS[60], "");
            ctx.addSourceFile(STRINGS[43]);
            ctx.addSourceFile(STRINGS[33]);
            ctx.addSourceFile(STRINGS[26]);
            ctx.addSourceFile(STRINGS[9]);
            ctx.addSourceFile(STRINGS[12]);
            program = ctx.buildProgram(STRINGS[40]);
            if (program == null) {
                ctx.shutdown();
                return -2;
            }
        }

        ClKernel kernel = ctx.getKernel(menuChoice);
        if (kernel == null) {
            ctx.shutdown();
            return -3;
        }

        BufferedImage img = ImageWriter.readImage(ImageWriter.openResource(STRINGS[23]));
        int width = img.getWidth();
        int height = img.getHeight();
        int sizeBytes = ctx.globalWorkSize(kernel, width * height);

        int textureCount = 2;
        int textureListSize = 1 + textureCount * 6;

        float[] matrix = new float[16];
        matrix[10] = matrix[15] = 1;
        matrix[0] = matrix[5] = matrix[10];
        int scratchBufferSize = 28;

        ClBuffer resultBuffer, imageBuffer, textureListBuffer, matrixBuffer, scratchBuffer;

        try {
            resultBuffer = ctx.allocateBuffer(sizeBytes, ConstantsLwjgl3.CL_FLOAT, 1, Mem.WRITE_ONLY);
            imageBuffer = ctx.createBuffer(sizeBytes, ConstantsLwjgl3.CL_UCHAR, 4, new Mem[]{Mem.READ_ONLY});
            textureListBuffer = ctx.createStructBuffer(textureListSize, ConstantsLwjgl3.CL_UCHAR, 4, Mem.READ_ONLY);
            matrixBuffer = ctx.allocateBuffer(matrix.length, ConstantsLwjgl3.CL_FLOAT, 1, Mem.READ_ONLY);
            scratchBuffer = ctx.createSizedBuffer(sizeBytes, scratchBufferSize, new Mem[]{Mem.READ_WRITE});
            int[] pix = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
            imageBuffer.writeInts(pix);
        } catch (Exception e) {
            Log.logger.error(STRINGS[7] + e.getMessage() + "\n" + Log.getStackTrace(e));
            ctx.cleanup();
            return -4;
        }

        try {
            ByteBuffer texData = (ByteBuffer)textureListBuffer.getNioBuffer();
            texData.rewind();

            texData.putInt(textureCount);
            texData.putInt(3408);
            texData.putInt(4);
            texData.putFloat(2);
            texData.putFloat(0);
            texData.putFloat(0);
            texData.putFloat(1.5f);

            texData.putInt(3408);
            texData.putInt(4);
            texData.putFloat(0);
            texData.putFloat(0);
            texData.putFloat(0.5f);
            texData.putFloat(0.4999f);

            texData.rewind();
        } catch (Exception e) {
            Log.logger.error(STRINGS[0] + e.getMessage() + "\n" + Log.getStackTrace(e));
            return -1;
        }

        try {
            matrixBuffer.writeFloats(matrix);
            kernel.rewind();
            kernel.putArg(resultBuffer).putArg(imageBuffer).putArg(textureListBuffer)
                    .putArg(scratchBuffer).putArg(matrixBuffer).putIntArg(width).putIntArg(height);
        } catch (Exception e) {
            Log.logger.error(STRINGS[18] + e.getMessage() + "\n" + Log.getStackTrace(e));
            return -1;
        }

        ctx.writeBuffer(imageBuffer, false);
        ctx.writeBuffer(matrixBuffer, false);
        ctx.writeBuffer(textureListBuffer, false);

        int testNumber = menuChoice.equals(STRINGS[52]) ? 2 : 1;

        long startTime = System.currentTimeMillis();

        try {
            kernel.enqueue(0, sizeBytes, 0);
        } catch (Exception e) {
            Log.logger.error(STRINGS[63] + e.getMessage() + "\n" + Log.getStackTrace(e));
            return -1;
        }
        ctx.finish();

        long duration = System.currentTimeMillis() - startTime;
        System.out.println(STRINGS[57] + duration + STRINGS[30]);
        ctx.readBuffer(resultBuffer, true);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer floatBuffer = (FloatBuffer)resultBuffer.getNioBuffer();

        for (int i = 0; (flowGuard == 0 && i == 0) || i < width * height; i++) {
            float expected = floatBuffer.get(i);
            int x = i / width;
            int y = i % width;
            pixel: {
                if (expected == 0) {
                    image.setRGB(y, x, Color.BLACK.getRGB());
                    if (flowGuard != 0) {
                        break pixel;
                    }
                }
                if (expected == Float.POSITIVE_INFINITY) {
                    image.setRGB(y, x, Color.CYAN.getRGB());
                    if (flowGuard != 0) {
                        break pixel;
                    }
                }
                if (expected == Float.NEGATIVE_INFINITY) {
                    image.setRGB(y, x, Color.RED.getRGB());
                    if (flowGuard != 0) {
                        break pixel;
                    }
                }
                if (expected > 0) {
                    image.setRGB(y, x, Color.GREEN.getRGB());
                    if (flowGuard != 0) {
                        break pixel;
                    }
                }
                if (expected < 0) {
                    image.setRGB(y, x, Color.YELLOW.getRGB());
                    if (flowGuard != 0) {
                        break pixel;
                    }
                }
                if (Float.isNaN(expected)) {
                    image.setRGB(y, x, Color.GRAY.getRGB());
                    if (flowGuard != 0) {
                        break pixel;
                    }
                }
                image.setRGB(y, x, Color.WHITE.getRGB());
            }
        }

        ctx.releaseBuffer(resultBuffer);
        ctx.releaseBuffer(imageBuffer);
        ctx.releaseBuffer(textureListBuffer);
        ctx.releaseBuffer(matrixBuffer);
        ctx.releaseBuffer(scratchBuffer);
        String logName = STRINGS[50];
        ImageWriter.write(image, logName + STRINGS[47] + testNumber + ImageFormat.PNG.getExtension(), ImageFormat.PNG);
        return duration;
    }

    public static long benchmarkBufferSwap(String menuChoice) {
        int flowFlag = ClContext.getStateFlag();
        int size = 1024 * 1024 * 16;
        int iterations = 4;
        ClKernel swap = ctx.getKernel(STRINGS[15]);
        ClKernel test = ctx.getKernel(STRINGS[6]);
        ctx.getKernel(STRINGS[49]);
        int sizeBytes = ctx.globalWorkSize(swap, size);
        CLProgram program = ctx.getProgram();
        if (program == null) {
            ctx.resetProgram();
            ctx.addInclude(STRINGS[72]);
            ctx.addSourceFile(STRINGS[39]);
            ctx.addSource(STRINGS[74], "");
            program = ctx.buildProgram(STRINGS[64]);
            if (program == null) {
                Log.logger.error(STRINGS[32]);
                return -1;
            }
        }

        long startTime = System.currentTimeMillis();

        ClBuffer buff0, buff1;

        try {
            buff0 = ctx.createBuffer(sizeBytes, ConstantsLwjgl3.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
            buff1 = ctx.createBuffer(sizeBytes, ConstantsLwjgl3.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
        } catch (Exception e) {
            Log.logger.error(STRINGS[58] + e.getMessage() + "\n" + Log.getStackTrace(e));
            ctx.cleanup();
            return -4;
        }

        for (int i = 0; (flowFlag != 0 && i == 0) || i < iterations; i++) {
            System.out.printf(STRINGS[37], i);
            IntBuffer data = (IntBuffer)buff0.getNioBuffer();
            data.rewind();
            for (int j = 0; (flowFlag != 0 && j == 0) || j < sizeBytes; j++) {
                data.put(j, 0);
            }
            try {
                swap.rewind();
                swap.setIntArg(0, 1);
                swap.setBufferArg(1, buff0);
                test.rewind();
                test.setIntArg(0, 2);
                test.setBufferArg(1, buff0);
            } catch (Exception e) {
                Log.logger.error(STRINGS[44] + e.getMessage() + "\n" + Log.getStackTrace(e));
                return -3;
            }

            ctx.writeBuffer(buff0, false);
            if (sizeBytes % ctx.getMaxWorkGroupSize() != 0) {
                Log.logger.error(STRINGS[13]);
                ctx.shutdown();
                return -4;
            }

            try {
                swap.enqueue(0, sizeBytes, 0);
                test.enqueue(0, sizeBytes, 0);
                swap.rewind();
                swap.setIntArg(0, 1);
                swap.setBufferArg(1, buff1);
                swap.enqueue(0, sizeBytes, 0);
                ctx.readBuffer(buff0, true);
            } catch (Exception e) {
                Log.logger.error(STRINGS[73] + e.getMessage() + "\n" + Log.getStackTrace(e));
                return -3;
            }
        }

        ctx.releaseBuffer(buff1);
        ctx.releaseBuffer(buff0);
        ctx.cleanup();
        return System.currentTimeMillis() - startTime;
    }

    public static long benchmarkReduction(String menuChoice) {
        int numElements = 512 * 4;
        int flowGuard = ClContext.getFlag();
        ClKernel reduceSum = ctx.getKernel(STRINGS[75]);
        ClKernel reduceNonCoalesed = ctx.getKernel(STRINGS[22]);
        int sizeBytes = ctx.globalWorkSize(reduceSum, numElements);
        int localWorkSize = ctx.getMaxWorkGroupSize() / 4;
        int numPartialSums = sizeBytes / localWorkSize;
        CLCommandQueue queue = ctx.getQueue();

        CLProgram program = ctx.getProgram();
        if (program == null) {
            ctx.resetProgram();
            ctx.addInclude(STRINGS[1]);
            ctx.addSourceFile(STRINGS[31]);
            ctx.addSource(STRINGS[48], "");
            program = ctx.buildProgram(STRINGS[53]);
            if (program == null) {
                Log.logger.error(STRINGS[69]);
                return -2;
            }
        }

        ClBuffer buff0, buff1;

        try {
            buff0 = ctx.createBuffer(sizeBytes, ConstantsLwjgl3.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
            buff1 = ctx.createBuffer(numPartialSums, ConstantsLwjgl3.CL_INT, 1, new Mem[]{Mem.WRITE_ONLY});
        } catch (Exception e) {
            Log.logger.error(STRINGS[62] + e.getMessage() + "\n" + Log.getStackTrace(e));
            ctx.cleanup();
            return -4;
        }

        try {
            reduceSum.rewind();
            reduceSum.putIntArg(1).putArg(buff0);
            reduceNonCoalesed.rewind();
            reduceNonCoalesed.putArg(buff0).putArg(buff1).putLocalArg(localWorkSize);
        } catch (Exception e) {
            Log.logger.error(STRINGS[36] + e.getMessage() + "\n" + Log.getStackTrace(e));
            return -3;
        }

        long startTime = System.currentTimeMillis();
        try {
            ctx.writeBuffer(buff0, true);
            reduceSum.enqueue(0, sizeBytes, localWorkSize);
            reduceNonCoalesed.enqueue(0, sizeBytes, localWorkSize);
        } catch (Exception e) {
            Log.logger.error(STRINGS[61] + e.getMessage() + "\n" + Log.getStackTrace(e));
            return -4;
        }

        queue.finish();
        long duration = System.currentTimeMillis() - startTime;
        ctx.readBuffer(buff1, true);

        int integralValue = 0;
        IntBuffer data = (IntBuffer)buff1.getNioBuffer();
        data.rewind();

        for (int i = 0; (flowGuard == 0 && i == 0) || i < numPartialSums; i++) {
            int number = data.get(i);
            System.out.printf(STRINGS[21], number);
            integralValue += number;
        }

        System.out.printf(STRINGS[25], integralValue);
        ctx.cleanup();
        System.out.println(STRINGS[70] + duration + STRINGS[54]);
        return duration;
    }

    public static byte[] floatToBytes(float value) {
        int intValue = Float.floatToIntBits(value);
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (intValue >> 24);
        bytes[1] = (byte) (intValue >> 16);
        bytes[2] = (byte) (intValue >> 8);
        bytes[3] = (byte) (intValue);

        return bytes;
    }
}
