package app.opencl;

import com.jogamp.opencl.CLMemory;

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

   /** Rounds {@code globalSize} up to the next multiple of {@code groupSize}. */
   public static int roundUp(int groupSize, int globalSize) {
      int r = globalSize % groupSize;
      return r == 0 ? globalSize : globalSize + groupSize - r;
   }
}
