package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

import java.util.concurrent.atomic.AtomicBoolean;

/** An OpenCL kernel: the C qualifiers of the address spaces, in {@link ClassNames} order; and a kernel of a built program, with its arguments and runs. */
public class ClKernel {

   public static final String[] names = { "__global", "__local", "__constant", "__private" };

   private final CLKernel kernel;
   private final CLCommandQueue queue;
   private final AtomicBoolean busy;

   ClKernel(CLKernel kernel, CLCommandQueue queue, AtomicBoolean busy) {
      this.kernel = kernel;
      this.queue = queue;
      this.busy = busy;
   }

   public String getName() {
      return kernel.name;
   }

   /** The largest work group the kernel runs in on the device. */
   public int getMaxWorkGroupSize() {
      return (int) kernel.getWorkGroupSize(queue.getDevice());
   }

   /** Starts the argument list again from the first argument. */
   public ClKernel rewind() {
      kernel.rewind();
      return this;
   }

   public ClKernel putArg(ClBuffer<?> buffer) {
      kernel.putArg(buffer.getClBuffer());
      return this;
   }

   public ClKernel putArg(float value) {
      kernel.putArg(value);
      return this;
   }

   public ClKernel putIntArg(int value) {
      kernel.putArg(value);
      return this;
   }

   /** Sets argument {@code index} to {@code buffer}. */
   public ClKernel setBufferArg(int index, ClBuffer<?> buffer) {
      kernel.setArg(index, buffer.getClBuffer());
      return this;
   }

   /** Sets argument {@code index} to {@code value}. */
   public ClKernel setIntArg(int index, int value) {
      kernel.setArg(index, value);
      return this;
   }

   /** Adds a local memory argument of {@code size} bytes. */
   public ClKernel putLocalArg(int size) {
      kernel.putNullArg(size);
      return this;
   }

   /** Runs the kernel over {@code globalSize} items from {@code offset}, in groups of {@code localSize} (0: the driver chooses), and waits for it. */
   public void enqueue(int offset, int globalSize, int localSize) {
      busy.set(true);
      try {
         queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
         queue.finish();
      } finally {
         busy.set(false);
      }
   }
}
