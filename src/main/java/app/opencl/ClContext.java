package app.opencl;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;

import java.util.ArrayList;
import java.util.List;

/** OpenCL helpers shared by the kernels: buffer flags, work sizes and the guard values. */
public class ClContext {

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

   private static final ClContext instance = new ClContext();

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
      selected = device;
      return true;
   }

   private static long power(CLDevice device) {
      return (long) device.getMaxComputeUnits() * device.getMaxClockFrequency();
   }

   /** Rounds {@code globalSize} up to the next multiple of {@code groupSize}. */
   public static int roundUp(int groupSize, int globalSize) {
      int r = globalSize % groupSize;
      return r == 0 ? globalSize : globalSize + groupSize - r;
   }
}
