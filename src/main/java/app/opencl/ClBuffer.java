/*
 * Wraps a JogAmp CLBuffer together with its element count, OpenCL element type and vector length.
 * It offers typed write methods that fill the host-side NIO buffer from arrays, and text dumps of
 * that buffer's contents. Each write method sets the buffer position to 0 before and after
 * copying, so the data always starts at index 0. describe picks a formatter by buffer class:
 * ByteBuffers are read as values of a requested ClConstants type through the label table from
 * ordinalTable, and int, float and double buffers are read element by element, with both
 * formatters bounded by maxDump. close and release free the device buffer.
 */
package app.opencl;

import com.jogamp.opencl.CLBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import unnamed.AppContext2;
import unnamed.Log;

public class ClBuffer<T extends Buffer> implements AutoCloseable {
  /**
   * Element count after which the dump formatters append a truncation marker; the static block
   * sets it to 200.
   */
  public static int maxDump;
  private final Class<T> type;
  private final ClConstants clType;
  private final int numElements;
  private final int vectorLength;
  private final CLBuffer<T> clBuffer;
  /**
   * Lazily built table from ClConstants ordinal to the case labels used in formatBytes; volatile
   * so a table built by one thread is visible to others, and concurrent first calls each build
   * identical contents.
   */
  private static volatile int[] switchMap;
  private static final String[] messages;

  static {
    // Nineteen slots; any slot the loop does not reach keeps the empty string from the fill.
    String[] results = new String[19];
    java.util.Arrays.fill(results, "");
    int resultCount = 0;
    String sourceData = "";
    int sourceLength = "".length();
    int segmentLength = 47;
    int sourceIndex = -1;
    int keyBase = 103;
    boolean secondPart = false;
    // the messages are packed in two strings; every segment after the first is preceded by its length
    while (sourceLength > 0) {
      sourceIndex++;
      // Worked trace: sourceIndex starts at -1 and is incremented to 0, so the first segment is
      // chars 0 to 46; afterwards sourceIndex becomes 47, the char there is read as the next
      // length, and the next pass starts at 48.
      char[] chars = sourceData.substring(sourceIndex, sourceIndex + segmentLength).toCharArray();
      // a segment of at most one character is decoded before its length is checked
      boolean first = chars.length <= 1;
      for (int index = 0; first || index < chars.length; index++) {
        first = false;
        int key;
        switch (index % 7) {
          case 0:
            key = 72;
            break;
          case 1:
            key = 92;
            break;
          case 2:
            key = 64;
            break;
          case 3:
            key = 18;
            break;
          case 4:
            key = 81;
            break;
          case 5:
            key = 83;
            break;
          default:
            key = 57;
            break;
        }
        // Each character is XORed with keyBase combined with a key chosen by its index modulo 7;
        // keyBase is 103 for the first packed string and 7 for the second.
        chars[index] = (char) (chars[index] ^ (keyBase ^ key));
      }
      results[resultCount++] = new String(chars).intern();
      sourceIndex += segmentLength;
      if (sourceIndex < sourceLength) {
        segmentLength = sourceData.charAt(sourceIndex);
        continue;
      }
      // After the first packed string runs out, the loop switches once to the second with a new
      // key base and a first segment length of 2; running out of the second ends the loop.
      if (secondPart) {
        break;
      }
      sourceData = "";
      sourceLength = "".length();
      segmentLength = 2;
      sourceIndex = -1;
      keyBase = 7;
      secondPart = true;
    }
    messages = results;
    maxDump = 200;
  }

  public int getVectorLength() {
    return vectorLength;
  }

  public String describe(ClConstants clConstants) {
    String string = null;
    if (type == ByteBuffer.class) {
      ByteBuffer byteBuffer = (ByteBuffer) getNioBuffer();
      string =
          ClBuffer.formatBytes(byteBuffer, clConstants);
    } else if (type == IntBuffer.class || type == FloatBuffer.class || type == DoubleBuffer.class) {
      string =
          formatBuffer();
    } else {
      // Other buffer classes, such as short or long buffers, get no dump; an error naming the
      // class is logged and returned instead.
      string = new StringBuilder(messages[8]).append(type).toString();
      Log.logger.error(string);
    }
    return string;
  }

  @Override
  public String toString() {
    // CL_CHAR makes a ByteBuffer dump one value per byte.
    return describe(ClConstants.CL_CHAR);
  }

  private String formatBuffer() {
    int flag = AppContext2.primaryFlag();
    Buffer buffer =
        getNioBuffer();
    StringBuilder stringBuilder = new StringBuilder();
    // The position is saved, the buffer rewound for reading, and the position restored at the end,
    // so dumping leaves the caller's position unchanged.
    int savedPosition = buffer.position();
    buffer.rewind();
    stringBuilder.append(
        new StringBuilder(messages[15]).append(type).append(messages[5])
            .append(buffer.capacity()).append(messages[1]).toString());
    // without the flag the first element is read before the capacity is checked
    boolean skipCheck = flag == 0;
    while (skipCheck || buffer.position() < buffer.capacity()) {
      skipCheck = false;
      // A newline precedes every element except the first.
      if (buffer.position() > 0) {
        stringBuilder.append("\n");
      }
      if (type == IntBuffer.class) {
        stringBuilder.append(((IntBuffer) buffer).get());
      } else if (type == FloatBuffer.class) {
        stringBuilder.append(((FloatBuffer) buffer).get());
      } else if (type == DoubleBuffer.class) {
        stringBuilder.append(((DoubleBuffer) buffer).get());
      }
      // Position counts elements here, so the marker appears once maxDump values have been read;
      // the loop stops there only when the flag is non-zero.
      if (buffer.position() >= maxDump) {
        stringBuilder.append(messages[11]);
        if (flag != 0) {
          break;
        }
      }
    }
    buffer.position(savedPosition);
    stringBuilder.append("");
    return stringBuilder.toString();
  }

  /**
   * Reads a ByteBuffer as consecutive values of the given type through relative getters, each of
   * which advances the position by that type's width.
   */
  private static String formatBytes(ByteBuffer byteBuffer, ClConstants clConstants) {
    int flag = AppContext2.secondaryFlag();
    StringBuilder stringBuilder = new StringBuilder();
    int savedPosition = byteBuffer.position();
    byteBuffer.rewind();
    stringBuilder.append(
        new StringBuilder(messages[10]).append(clConstants).append(messages[7])
            .append(byteBuffer.capacity()).append(messages[3]).toString());
    if (clConstants == ClConstants.CL_CHAR
        || clConstants == ClConstants.CL_INT
        || clConstants == ClConstants.CL_FLOAT
        || clConstants == ClConstants.CL_DOUBLE) {
      // The loop only starts a read when a whole value still fits: for a size of 4 and capacity
      // 10, values are read at 0 and 4, then 8 fails the test because 8 > 6, so the trailing two
      // bytes are not shown.
      while (byteBuffer.position() <= byteBuffer.capacity() - clConstants.getSize()) {
        if (byteBuffer.position() > 0) {
          stringBuilder.append(messages[17]);
        }
        // with the flag set, each case also reads the values of the cases after it
        switch (ClBuffer.ordinalTable()[clConstants.ordinal()]) {
          case 4:
            stringBuilder.append(byteBuffer.get());
            if (flag == 0) {
              break;
            }
          case 8:
            stringBuilder.append(byteBuffer.getInt());
            if (flag == 0) {
              break;
            }
          case 11:
            stringBuilder.append(byteBuffer.getFloat());
            if (flag == 0) {
              break;
            }
          case 12:
            stringBuilder.append(byteBuffer.getDouble());
            break;
          default:
            break;
        }
        // Dividing the byte position by the type size gives the number of values read, which is
        // compared with maxDump.
        if (byteBuffer.position() / clConstants.getSize() >= maxDump) {
          stringBuilder.append(messages[18]);
          if (flag == 0) {
            break;
          }
        }
      }
      byteBuffer.position(savedPosition);
      stringBuilder.append("");
      return stringBuilder.toString();
    }
    // Types other than the four handled above are not dumped; the error text is logged and
    // returned.
    String string = new StringBuilder(messages[2]).append(clConstants).toString();
    Log.logger.error(string);
    return string;
  }

  public int getNumElements() {
    return numElements;
  }

  protected ClBuffer(CLBuffer<T> clBuffer, int numElements, ClConstants clType, int vectorLength, Class<T> type) {
    this.type = type;
    this.clType = clType;
    this.clBuffer = clBuffer;
    this.vectorLength = vectorLength;
    this.numElements = numElements;
    // The byte size must equal vectorLength times the component count, e.g. element size 4 with 8
    // elements gives 32, which matches vectorLength 8 with a component count of 4; a mismatch is
    // only logged and the object is still built.
    if (clBuffer.getElementSize() * numElements != vectorLength * getComponentCount()) {
      Log.logger.error(
          String.format(
              messages[6],
              clBuffer.getElementSize(),
              numElements,
              clType.getTypeName(),
              clType.getSize() * vectorLength));
    }
  }

  public int getComponentCount() {
    // For CL_STRUCT the component count is numElements; for every other type it is the type's
    // size.
    return clType == ClConstants.CL_STRUCT ? numElements : clType.getSize();
  }

  public int getByteSize() {
    return numElements * clBuffer.getElementSize();
  }

  public CLBuffer<T> getClBuffer() {
    return clBuffer;
  }

  public T getNioBuffer() {
    return clBuffer.getBuffer();
  }

  public ClConstants getClType() {
    return clType;
  }

  public int getCapacity() {
    return getNioBuffer().capacity();
  }

  public long getDeviceSize() {
    return getClBuffer().getCLSize();
  }

  final void release() {
    clBuffer.release();
  }

  public boolean isReleased() {
    return clBuffer.isReleased();
  }

  @Override
  public void close() throws IOException {
    if (clBuffer != null) {
      clBuffer.release();
    }
  }

  public ClBuffer<T> writeBytes(byte[] bytes) throws Exception {
    int flag = AppContext2.primaryFlag();
    boolean invalid = bytes == null || !(getNioBuffer() instanceof ByteBuffer);
    if (invalid) {
      throw new Exception(messages[4]);
    }
    ByteBuffer byteBuffer = (ByteBuffer) getNioBuffer();
    // Writing starts at index 0, and NIO put throws BufferOverflowException when the array is
    // longer than the remaining space.
    byteBuffer.position(0);
    byteBuffer.put(bytes);
    byteBuffer.position(0);
    if (flag == 0) {
      throw new Exception(messages[4]);
    }
    return this;
  }

  public ClBuffer<T> writeChars(char[] chars) throws Exception {
    int flag = AppContext2.secondaryFlag();
    boolean invalid = chars == null || !(getNioBuffer() instanceof ByteBuffer);
    if (invalid) {
      throw new Exception(messages[0]);
    }
    ByteBuffer byteBuffer = (ByteBuffer) getNioBuffer();
    byteBuffer.position(0);
    int index = 0;
    // with the flag set the first character is written before the bounds are checked
    boolean skipCheck = flag != 0;
    while (skipCheck || index < chars.length && index < byteBuffer.capacity()) {
      // Each char is narrowed to its low 8 bits, and copying stops at the shorter of the array
      // length and the buffer capacity, so surplus characters are dropped rather than overflowing.
      byteBuffer.put((byte) chars[index]);
      skipCheck = false;
      ++index;
    }
    byteBuffer.position(0);
    if (flag != 0) {
      throw new Exception(messages[0]);
    }
    return this;
  }

  public ClBuffer<T> writeShorts(short[] shorts) throws Exception {
    int flag = AppContext2.secondaryFlag();
    boolean invalid = shorts == null || !(getNioBuffer() instanceof ShortBuffer);
    if (invalid) {
      throw new Exception(messages[14]);
    }
    ShortBuffer shortBuffer = (ShortBuffer) getNioBuffer();
    shortBuffer.position(0);
    shortBuffer.put(shorts);
    shortBuffer.position(0);
    if (flag != 0) {
      throw new Exception(messages[14]);
    }
    return this;
  }

  public ClBuffer<T> writeInts(int[] ints) throws Exception {
    int flag = AppContext2.secondaryFlag();
    boolean invalid = ints == null || !(getNioBuffer() instanceof IntBuffer);
    if (invalid) {
      throw new Exception(messages[9]);
    }
    IntBuffer intBuffer = (IntBuffer) getNioBuffer();
    intBuffer.position(0);
    intBuffer.put(ints);
    intBuffer.position(0);
    if (flag != 0) {
      throw new Exception(messages[9]);
    }
    return this;
  }

  public ClBuffer<T> writeLongs(long[] longs) throws Exception {
    int flag = AppContext2.primaryFlag();
    boolean invalid = longs == null || !(getNioBuffer() instanceof LongBuffer);
    if (invalid) {
      throw new Exception(messages[13]);
    }
    LongBuffer longBuffer = (LongBuffer) getNioBuffer();
    longBuffer.position(0);
    longBuffer.put(longs);
    longBuffer.position(0);
    if (flag == 0) {
      throw new Exception(messages[13]);
    }
    return this;
  }

  public ClBuffer<T> writeFloats(float[] floats) throws Exception {
    int flag = AppContext2.primaryFlag();
    boolean invalid = floats == null || !(getNioBuffer() instanceof FloatBuffer);
    if (invalid) {
      throw new Exception(messages[12]);
    }
    FloatBuffer floatBuffer = (FloatBuffer) getNioBuffer();
    floatBuffer.position(0);
    floatBuffer.put(floats);
    floatBuffer.position(0);
    if (flag == 0) {
      throw new Exception(messages[12]);
    }
    return this;
  }

  public ClBuffer<T> writeDoubles(double[] doubles) throws Exception {
    int flag = AppContext2.primaryFlag();
    boolean invalid = doubles == null || !(getNioBuffer() instanceof DoubleBuffer);
    if (invalid) {
      throw new Exception(messages[16]);
    }
    DoubleBuffer doubleBuffer = (DoubleBuffer) getNioBuffer();
    doubleBuffer.position(0);
    doubleBuffer.put(doubles);
    doubleBuffer.position(0);
    if (flag == 0) {
      throw new Exception(messages[16]);
    }
    return this;
  }

  /**
   * Assigns each ClConstants constant a fixed label; each NoSuchFieldError catch lets the table
   * still be built when a constant is absent at run time, leaving its slot 0 so formatBytes takes
   * the default branch.
   */
  static int[] ordinalTable() {
    if (switchMap != null) {
      return switchMap;
    }
    int[] table = new int[ClConstants.values().length];
    try {
      table[ClConstants.CL_BOOL.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_CHAR.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_DOUBLE.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_FLOAT.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_INT.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_LONG.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_SHORT.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_STRUCT.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_UCHAR.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_UINT.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_ULONG.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_USHORT.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      table[ClConstants.CL_VOID.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    switchMap = table;
    return table;
  }
}
