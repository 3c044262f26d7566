package app.opencl;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import geometry.ClMatrix;

/** OpenCL helpers shared by the kernels: buffer flags, work sizes and the guard values. */
public class ClContext {

   /** Puts the direction {@code v} into {@code data} as three floats, as the kernels read vectors. */
   public static void putVector(java.nio.ByteBuffer data, geometry.Vector32 v) {
      data.putFloat(v.x).putFloat(v.y).putFloat(v.z);
   }

   /** Puts the point {@code p} into {@code data} as three floats. */
   public static void putPoint(java.nio.ByteBuffer data, geometry.Point32 p) {
      data.putFloat(p.x).putFloat(p.y).putFloat(p.z);
   }

   public static final CLMemory.Mem memRead = CLMemory.Mem.READ_ONLY;

   public static final CLMemory.Mem memWrite = CLMemory.Mem.WRITE_ONLY;

   private static int stateFlag = 0;

   private static int flag = 1;

   public static int getStateFlag() {
      return stateFlag;
   }

   public static int getFlag() {
      return flag;
   }

   public static final ClContext instance = new ClContext();

   private boolean enabled = true;

   /** Whether OpenCL is switched on for the program (it is at first). */
   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   private long usedBytes;
   private long frameNanos;
   private int frames;

   /** The program's OpenCL context. */
   public static ClContext getInstance() {
      return instance;
   }

   /** The average time of the frames computed so far, in milliseconds (0 before the first). */
   public float getAverageFrameTime() {
      return frames == 0 ? 0 : frameNanos / 1e6f / frames;
   }

   /** The bytes of device memory taken by this context's buffers. */
   public long getUsedBytes() {
      return usedBytes;
   }

   /** The global memory of the OpenCL device left free by this context's buffers; 0 without OpenCL. */
   public long getFreeBytes() {
      try {
         return CLPlatform.getDefault().getMaxFlopsDevice().getGlobalMemSize() - usedBytes;
      } catch (Throwable e) {
         return 0;
      }
   }

   private List<CLDevice> devices;
   private CLDevice selected;

   /** Whether OpenCL can be used here: at least one usable device. */
   public boolean isAvailable() {
      return !getDevices().isEmpty();
   }

   /** The usable OpenCL devices of all platforms, listed once (empty without OpenCL). */
   public synchronized List<CLDevice> getDevices() {
      if (devices == null) {
         devices = new ArrayList<>();
         try {
            for (CLPlatform platform : CLPlatform.listCLPlatforms())
               for (CLDevice device : platform.listCLDevices())
                  if (device.isAvailable() && device.isCompilerAvailable())
                     devices.add(device);
         } catch (Throwable e) {
            devices.clear();
         }
      }
      return devices;
   }

   /** The device in use: the chosen one, else the usable device with the most compute power; null without OpenCL. */
   public synchronized CLDevice getSelected() {
      if (selected == null)
         for (CLDevice device : getDevices())
            if (selected == null || power(device) > power(selected))
               selected = device;
      return selected;
   }

   /** The device in use (see {@link #getSelected()}). */
   public CLDevice getDevice() {
      return getSelected();
   }

   /** Uses {@code device} from now on when a context can be created on it; false (device unchanged) otherwise. */
   public synchronized boolean accepts(CLDevice device) {
      try {
         CLContext.create(device).release();
      } catch (Throwable e) {
         return false;
      }
      if (device != selected)
         shutdown();
      selected = device;
      return true;
   }

   private static long power(CLDevice device) {
      return (long) device.getMaxComputeUnits() * device.getMaxClockFrequency();
   }

   private CLContext clContext;
   private CLCommandQueue queue;
   private final Map<String, CLProgram> programs = new HashMap<>();
   private final AtomicBoolean busy = new AtomicBoolean();

   /** The OpenCL context on the device in use, made when first needed; null without OpenCL. */
   public synchronized CLContext getContext() {
      if (clContext == null && getSelected() != null) {
         clContext = CLContext.create(getSelected());
         queue = clContext.getDevices()[0].createCommandQueue();
      }
      return clContext;
   }

   /** The command queue of the context; null without OpenCL. */
   public CLCommandQueue getQueue() {
      return getContext() == null ? null : queue;
   }

   /** Whether the context can take work: OpenCL is there and nothing else runs on it. */
   public boolean isReady() {
      return isAvailable() && !busy.get();
   }

   /** Whether work runs on the context. */
   public boolean isBusy() {
      return busy.get();
   }

   /** Waits until the queued work is done. */
   public void finish() {
      if (getQueue() != null)
         queue.finish();
   }

   /**
    * A device buffer of {@code count} elements of {@code vectorLength} values of {@code type} each, with a host
    * buffer of the matching kind (bytes for the types without one).
    */
   @SuppressWarnings("unchecked")
   public <T extends Buffer> ClBuffer<T> createBuffer(int count, ClConstants type, int vectorLength, CLMemory.Mem flag) {
      CLContext context = getContext();
      if (context == null)
         throw new IllegalStateException(String.valueOf(type));
      int n = Math.max(1, count * vectorLength);
      CLBuffer<?> buffer;
      Class<?> nioType;
      switch (type) {
         case CL_FLOAT -> { buffer = context.createFloatBuffer(n, flag); nioType = FloatBuffer.class; }
         case CL_INT, CL_UINT -> { buffer = context.createIntBuffer(n, flag); nioType = IntBuffer.class; }
         case CL_DOUBLE -> { buffer = context.createDoubleBuffer(n, flag); nioType = DoubleBuffer.class; }
         case CL_LONG, CL_ULONG -> { buffer = context.createLongBuffer(n, flag); nioType = LongBuffer.class; }
         case CL_SHORT, CL_USHORT -> { buffer = context.createShortBuffer(n, flag); nioType = ShortBuffer.class; }
         default -> { buffer = context.createByteBuffer(n * Math.max(1, type.getSize()), flag); nioType = ByteBuffer.class; }
      }
      usedBytes += buffer.getCLSize();
      return new ClBuffer<>((CLBuffer<T>) buffer, count, type, vectorLength, (Class<T>) nioType);
   }

   /** Writes {@code buffer} to the device: the global work size for {@code count} items then, 0 when it could not be written. */
   public int allocate(ClBuffer<?> buffer, int count) {
      return writeBuffer(buffer, true) ? count : 0;
   }

   /** Releases {@code buffer} (when there is one); returns null, for the caller to forget it. */
   public static <T extends Buffer> ClBuffer<T> release(ClBuffer<T> buffer) {
      if (buffer != null && !buffer.isReleased()) {
         instance.usedBytes -= buffer.getDeviceSize();
         buffer.release();
      }
      return null;
   }

   /** Copies the host buffer of {@code buffer} to the device; false without OpenCL or on failure. */
   public boolean writeBuffer(ClBuffer<?> buffer, boolean blocking) {
      if (buffer == null || getQueue() == null)
         return false;
      try {
         buffer.getNioBuffer().rewind();
         queue.putWriteBuffer(buffer.getClBuffer(), blocking);
         return true;
      } catch (RuntimeException e) {
         return false;
      }
   }

   /** Copies the device buffer of {@code buffer} to its host buffer; false without OpenCL or on failure. */
   public boolean readBuffer(ClBuffer<?> buffer, boolean blocking) {
      if (buffer == null || getQueue() == null)
         return false;
      try {
         queue.putReadBuffer(buffer.getClBuffer(), blocking);
         buffer.getNioBuffer().rewind();
         return true;
      } catch (RuntimeException e) {
         return false;
      }
   }

   /** The program built from the OpenCL source resource {@code name} (next to this class), built once; null when it cannot be. */
   public synchronized CLProgram getProgram(String name) {
      CLProgram program = programs.get(name);
      if (program == null && getContext() != null) {
         try (InputStream in = ClContext.class.getResourceAsStream(name)) {
            if (in == null)
               return null;
            program = clContext.createProgram(in).build();
            programs.put(name, program);
         } catch (IOException | RuntimeException e) {
            return null;
         }
      }
      return program;
   }

   /** The kernel {@code name} of the programs built so far; null when none has it. */
   public synchronized ClKernel getKernel(String name) {
      for (CLProgram program : programs.values())
         try {
            return new ClKernel(program.createCLKernel(name), queue, busy);
         } catch (RuntimeException e) {
            // not in this program
         }
      return null;
   }

   /** Forgets the programs built, to build them again. */
   public synchronized void resetProgram() {
      programs.values().forEach(CLProgram::release);
      programs.clear();
      current = null;
   }

   /** The source text collected for the next program, its include texts, the program built last and the buffers made. */
   private final StringBuilder source = new StringBuilder();
   private final StringBuilder includes = new StringBuilder();
   private CLProgram current;
   private final List<ClBuffer<?>> buffers = new ArrayList<>();

   /** Whether OpenCL can be used: a context on the device in use could be made. */
   public boolean initialize() {
      try {
         return getContext() != null;
      } catch (RuntimeException e) {
         return false;
      }
   }

   /** The program built last; null before the first (or after {@link #resetProgram()}). */
   public synchronized CLProgram getProgram() {
      return current;
   }

   /** Adds the text of the OpenCL source resource {@code name} (next to this class) to the next program's source. */
   public synchronized void addSourceFile(String name) {
      source.append(readSource(name)).append('\n');
   }

   /** Adds the source text {@code code}, called {@code name}, to the next program's source. */
   public synchronized void addSource(String name, String code) {
      source.append(code).append('\n');
   }

   /** Puts the text of the OpenCL source resource {@code name} before the next program's source. */
   public synchronized void addInclude(String name) {
      includes.append(readSource(name)).append('\n');
   }

   private static String readSource(String name) {
      try (InputStream in = ClContext.class.getResourceAsStream(name)) {
         if (in == null)
            throw new IllegalArgumentException(name);
         return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      } catch (IOException e) {
         throw new java.io.UncheckedIOException(e);
      }
   }

   /** Builds the source collected into the program {@code name}, which becomes the current one; null (logged) when it does not build. */
   public synchronized CLProgram buildProgram(String name) {
      String text = includes + source.toString();
      includes.setLength(0);
      source.setLength(0);
      if (getContext() == null)
         return null;
      CLProgram program = clContext.createProgram(text);
      try {
         program.build();
      } catch (RuntimeException e) {
         unnamed.Log.logger.error(program.getBuildLog());
         program.release();
         return null;
      }
      programs.put(name, program);
      current = program;
      return program;
   }

   /** The largest work group of the device in use. */
   public int getMaxWorkGroupSize() {
      return getDevice().getMaxWorkGroupSize();
   }

   /**
    * A device buffer of {@code count} elements of {@code vectorLength} values of {@code type}; elements of four bytes
    * (such as uchar4) are held as ints on the host.
    */
   @SuppressWarnings("unchecked")
   public <T extends Buffer> ClBuffer<T> createBuffer(int count, ClConstants type, int vectorLength, CLMemory.Mem[] flags) {
      if (type.getSize() * vectorLength != Integer.BYTES || type == ClConstants.CL_INT || type == ClConstants.CL_UINT)
         return keep(createBuffer(count, type, vectorLength, flags[0]));
      CLBuffer<IntBuffer> buffer = getContext().createIntBuffer(Math.max(1, count), flags);
      usedBytes += buffer.getCLSize();
      return keep(new ClBuffer<>((CLBuffer<T>) buffer, count, type, vectorLength, (Class<T>) IntBuffer.class));
   }

   /** Same as {@link #createBuffer(int, ClConstants, int, CLMemory.Mem)}. */
   public <T extends Buffer> ClBuffer<T> allocateBuffer(int count, ClConstants type, int vectorLength, CLMemory.Mem flag) {
      return keep(createBuffer(count, type, vectorLength, flag));
   }

   /** A device buffer of the bytes of {@code count} structs of {@code vectorLength} values of {@code type}, written as bytes. */
   public ClBuffer<ByteBuffer> createStructBuffer(int count, ClConstants type, int vectorLength, CLMemory.Mem flag) {
      return keep(createBuffer(count * vectorLength * Math.max(1, type.getSize()), ClConstants.CL_UCHAR, 1, flag));
   }

   /** A device buffer of {@code count} elements of {@code elementBytes} bytes each. */
   public ClBuffer<ByteBuffer> createSizedBuffer(int count, int elementBytes, CLMemory.Mem[] flags) {
      return keep(createBuffer(count * elementBytes, ClConstants.CL_UCHAR, 1, flags[0]));
   }

   private <T extends Buffer> ClBuffer<T> keep(ClBuffer<T> buffer) {
      synchronized (buffers) {
         buffers.add(buffer);
      }
      return buffer;
   }

   /** Releases {@code buffer} (when there is one). */
   public void releaseBuffer(ClBuffer<?> buffer) {
      release(buffer);
   }

   /** Releases the buffers made through this context that are still held. */
   public void cleanup() {
      synchronized (buffers) {
         buffers.forEach(ClContext::release);
         buffers.clear();
      }
   }

   /** Releases the buffers, the programs, the queue and the context; the next use makes a new context. */
   public synchronized void shutdown() {
      cleanup();
      resetProgram();
      if (clContext != null) {
         clContext.release();
         clContext = null;
         queue = null;
      }
   }

   /** The global work size for {@code count} items: a multiple of the kernel's work-group size. */
   public int globalWorkSize(ClKernel kernel, int count) {
      return roundUp(Math.max(1, kernel.getMaxWorkGroupSize()), Math.max(1, count));
   }

   /** A device buffer describing {@code elements}: their number, then per element whether it is enabled and its size (ints). */
   public static ClBuffer<ByteBuffer> createByteBuffer(List<unnamed.Element2> elements) {
      if (!getInstance().isAvailable())
         return null;
      ClBuffer<ByteBuffer> buffer =
            getInstance().createBuffer(4 + elements.size() * 8, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
      ByteBuffer bytes = buffer.getNioBuffer().order(java.nio.ByteOrder.nativeOrder());
      bytes.putInt(elements.size());
      for (unnamed.Element2 element : elements)
         bytes.putInt(element.isEnabled() ? 1 : 0).putInt(element.getSize());
      bytes.rewind();
      return buffer;
   }

   /** Writes a matrix (16 values, row by row) to {@code buffer}. */
   public static void writeMatrix(FloatBuffer buffer, ClMatrix m) {
      for (int row = 0; row < 4; row++)
         for (int col = 0; col < 4; col++)
            buffer.put(m.getElement(row, col));
   }

   /** Rounds {@code globalSize} up to the next multiple of {@code groupSize}. */
   public static int roundUp(int groupSize, int globalSize) {
      int r = globalSize % groupSize;
      return r == 0 ? globalSize : globalSize + groupSize - r;
   }
}
