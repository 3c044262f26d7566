/*
 * Times a point-in-sphere test over ten million random points, first in a plain Java loop and then
 * as an OpenCL kernel through the JOCL API. main creates a context, prints its devices, and builds
 * the program and kernel on the highest-flops device. It fills a float buffer with four values per
 * point and allocates an int result buffer. It then runs the CPU pass, sets the kernel arguments,
 * uploads the points, runs the kernel and reads the results back, printing millisecond timings and
 * the first thousand results of each pass.
 */
package app.opencl;

import geometry.Matrix3;
import geometry.Point32;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLProgram;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

public class SphereBenchmark {

   /**
    * Together with radius, defines the sphere under test; only main reads these fields.
    */
   private Point32 center;

   private float radius;

   /**
    * Twelve entries; after decoding, entries 2 and 10 are overwritten with the program resource
    * name and the kernel name.
    */
   private static final String[] strings;

   // decodes the string table from two encoded parts
   static {
      String[] table = new String[12];
      java.util.Arrays.fill(table, "");
      int index = 0;
      String encoded = "";
      int encLen = encoded.length();
      char chunk = 6;
      int pos = -1;
      // Mixed into every key; it changes when the second encoded part begins.
      int salt = 14;
      boolean secondPart = false;
      while (encLen > 0) {
         pos++;
         char[] cs = encoded.substring(pos, pos + chunk).toCharArray();

         int i = 0;
         do {
            int key;
            switch (i % 7) {
            case 0:
               key = 57;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 28;
               break;
            case 3:
               key = 58;
               break;
            case 4:
               key = 16;
               break;
            case 5:
               key = 54;
               break;
            default:
               key = 26;
               break;
            }
            cs[i] = (char) (cs[i] ^ (salt ^ key));
            i++;
         } while (i < cs.length);
         table[index++] = (new String(cs)).intern();
         pos += chunk;
         if (pos < encLen) {
            chunk = encoded.charAt(pos);
            continue;
         }
         // When the first part runs out, the loop restarts on the second part with a new salt and
         // a first segment length of '\n' (10); when the second part runs out, the loop stops.
         if (secondPart)
            break;
         secondPart = true;
         encoded = "";
         encLen = encoded.length();
         chunk = '\n';
         pos = -1;
         salt = 20;
      }
      strings = table;
      // Assigned after decoding, so these two names hold whatever the table received.
      strings[2] = "SphereBenchmark.cl";
      strings[10] = "insideSphere";
   }

   public SphereBenchmark(Point32 p, float radius) {
      this.center = p;
      this.radius = radius;
   }

   public static void main(String[] args) throws IOException {

      CLContext context = CLContext.create();
      int flag = ClContext.getStateFlag();
      System.out.println(strings[6] + context);
      SphereBenchmark sphere = new SphereBenchmark(new Point32(0.0f, 0.0f, 0.0f), 25.0f);
      try {
         CLDevice device = context.getMaxFlopsDevice();
         CLDevice[] devices = context.getDevices();
         // with the flag set, the first device is printed before the bounds check
         boolean checkFirst = flag == 0;
         for (int d = 0; !checkFirst || d < devices.length; d++) {
            System.out.println(strings[9] + devices[d]);
            checkFirst = true;
         }
         System.out.println("");
         System.out.println(strings[0] + device);

         CLCommandQueue queue = device.createCommandQueue();

         int numberOfSpheres = 10000000;
         // Four floats per point, giving 40,000,000 floats; the CPU pass reads the first three of
         // each group of four.
         int sphereValues = numberOfSpheres * 4;
         int localWorkSize = 64;

         // Both counts are already multiples of 64 (10,000,000 = 64 × 156,250), and OpenCL
         // requires the global size to be divisible by the local size.
         int sphereBufferSize = ClContext.roundUp(localWorkSize, sphereValues);
         int globalWorkSize = ClContext.roundUp(localWorkSize, numberOfSpheres);

         CLProgram program =
               context.createProgram(SphereBenchmark.class.getResourceAsStream(strings[2])).build();

         CLBuffer<FloatBuffer> spheres = context.createFloatBuffer(sphereBufferSize,
               ClContext.memRead);
         CLBuffer<IntBuffer> output =
               context.createIntBuffer(globalWorkSize, ClContext.memWrite);

         long time = System.nanoTime();
         // A fixed seed gives the same points on every run, so the timings compare like with like.
         fillRandom(spheres.getBuffer(), 12345);
         time = System.nanoTime() - time;
         System.out.println(strings[7] + time / 1000000 + strings[11]);

         CLKernel kernel = program.createCLKernel(strings[10]);

         FloatBuffer sphereBuffer = spheres.getBuffer();
         IntBuffer isInside = output.getBuffer();

         Point32 p = sphere.center;
         // Comparing squared lengths avoids a square root; a radius of 25 gives 625.
         float r2 = sphere.radius * sphere.radius;
         Matrix3 v = new Matrix3();
         int j = 0;

         long totalTime = System.nanoTime();
         int i = 0;
         // i walks the float buffer four at a time while j counts points, so result j belongs to
         // the floats starting at 4 × j.
         for (;;) {
            if (i >= sphereBuffer.capacity())
               break;

            // Absolute gets leave the buffer position at 0, where fillRandom's rewind left it, so
            // the later upload sends the whole buffer.
            v.set(sphereBuffer.get(i + 0), sphereBuffer.get(i + 1), sphereBuffer.get(i + 2));

            v.sub(p);

            boolean inside = false;
            for ( int k = 0; k < 1; ++k) {
               inside = v.lengthSquared() <= r2;
            }

            // Absolute put into the output's host buffer; the blocking read after the kernel
            // overwrites these CPU results.
            isInside.put(j, inside ? 1 : 0);
            j++;
            i += 4;
         }

         totalTime = System.nanoTime() - totalTime;
         System.out.println(strings[3] + totalTime / 1000000 + strings[1]);

         for (i = 0;;) {
            if (i < 1000) {
               System.out.print(isInside.get(i) + " ");
               i++;
            } else {
               break;
            }
         }
         System.out.println();

         totalTime = System.nanoTime();

         // Arguments bind in order to the kernel's parameters: points, results, centre x, y and z,
         // the plain (unsquared) radius, and the point count.
         kernel.putArgs(spheres, output).putArg(sphere.center.x).putArg(sphere.center.y)
               .putArg(sphere.center.z).putArg(sphere.radius).putArg(numberOfSpheres);

         time = System.nanoTime() - totalTime;
         System.out.println(strings[8] + time / 1000000 + strings[1]);
         // Restarted so that the last timing covers the upload, the kernel run and the readback
         // together.
         totalTime = System.nanoTime();

         time = System.nanoTime();
         // Blocking write, so the measured time includes the whole transfer to the device.
         queue.putWriteBuffer(spheres, true);
         time = System.nanoTime() - time;
         System.out.println(strings[4] + time / 1000000 + strings[1]);

         // The blocking read means the host buffer holds the kernel's results when this call
         // returns.
         queue.put1DRangeKernel(kernel, 0, globalWorkSize, localWorkSize).putReadBuffer(output,
               true);

         time = System.nanoTime() - totalTime;
         System.out.println(strings[5] + time / 1000000 + strings[1]);
         isInside = output.getBuffer();
         isInside.rewind();
         for (i = 0;;) {
            if (i < 1000) {
               System.out.print(isInside.get(i) + " ");
               i++;
            } else {
               break;
            }
         }
         System.out.println();
      } catch (Throwable t) {
         // Any failure, including an error thrown by the OpenCL layer, is printed, and the finally
         // block still releases the context.
         System.err.println(t);
      } finally {
         context.release();
      }
   }

   /**
    * Writes 1.0f into every remaining slot, then rewinds so that reads and transfers start at
    * position 0.
    */
   private static void fillOnes(FloatBuffer buffer, Point32 p) {
      // without the flag, one value is written before the first bounds check
      boolean checkFirst = ClContext.getFlag() != 0;
      while (!checkFirst || buffer.remaining() != 0) {
         buffer.put(1.0f);
         checkFirst = true;
      }

      buffer.rewind();
   }

   /**
    * Each value is nextFloat() × 50, so it lies in [0, 50); for example, 0.5 becomes 25.0, which
    * is on the sphere's surface when the other two coordinates are 0.
    */
   private static void fillRandom(FloatBuffer buffer, int seed) {
      // without the flag, one value is written before the first bounds check
      boolean checkFirst = ClContext.getFlag() != 0;
      Random rnd = new Random(seed);
      while (!checkFirst || buffer.remaining() != 0) {
         buffer.put(rnd.nextFloat() * 50.0f);
         checkFirst = true;
      }

      // Rewinding is required because the upload and the absolute reads expect the data to start
      // at position 0.
      buffer.rewind();
   }
}
