/*
 * Computes per-point float values for contour sets on an OpenCL device and writes them back into
 * each set's value array. uploadBuffers packs the grids built from active elements with rotated
 * hosts into two read-only device buffers. runPipeline then leads to validateWith and
 * processItems, which call runOn for each account geometry; computeAsync, computeValues and
 * runKernel fill each set's values from there. A single lazily loaded instance, a one-thread
 * executor that runs every kernel computation, a worker pool for result consumers and a static
 * counter context are shared by all calls. The grid buffers must be uploaded, through
 * createInputBuffer or setWeight, before kernels read them.
 */
package unnamed;

import com.jogamp.opencl.CLMemory.Mem;

import app.image.CacheEntry;
import app.image.CacheValue;
import app.image.ClBufferHolder;
import app.image.EvictingCache;
import app.image.ImageFilter;

import app.opencl.ClBuffer;
import app.opencl.ClConstants;
import app.opencl.ClKernel;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class OpenClCalculator extends ClBufferOperation implements TimelineListener, ImageFilter<ClBufferHolder> {
   /**
    * Holds, for each uploaded grid in turn, an int with the grid's index-buffer length in ints
    * followed by that index data. It is rebuilt by uploadBuffers and released by resetState.
    */
   private ClBuffer<ByteBuffer> intMem = null;
   /**
    * Clamped by setWeight to between Float.MIN_VALUE and 1, and passed both to buildGrid and to
    * the kernel, so changing it forces a buffer rebuild.
    */
   private float weight;
   /**
    * Holds the cell tables of all uploaded grids back to back, in the order of the active items.
    */
   private ClBuffer<ByteBuffer> floatMem = null;
   /**
    * Passed as the tenth kernel argument; load starts it at 1.0E-5.
    */
   private float gain;
   private RenderMode mode = RenderMode.JAVA3D;
   @Deprecated
   private final Map<Node5, PointCloudNode> attachments = new HashMap<>();
   private float tolerance = 5.0F;
   /**
    * Time of the last tick-driven update; load and resetClock set it to -1.
    */
   private long lastTime;
   /**
    * Every computeAsync supplier runs on this one thread, so argument setting and enqueuing in
    * runKernel never overlap between contour sets.
    */
   static final ExecutorService singleExecutor;
   /**
    * Runs result consumers, with ceil(processors / 2) threads: 8 processors give 4 threads and 3
    * give 2.
    */
   static final ExecutorService workerPool;
   public static final float DEFAULT_WEIGHT = 0.3F;
   private Set<Candidate> pending = new HashSet<>();
   private PropertyStore dataStore;
   /**
    * When true, kernel output is merged into existing values with blend instead of overwriting
    * them; it also changes applyItems and runPipeline.
    */
   private boolean preserveOutput = true;
   private boolean playing = false;
   /**
    * Divides the point count into work groups in runKernel; kept between 1 and 32, and reset to 1
    * whenever grids are uploaded.
    */
   private int chunkSize = 1;
   /**
    * Nanoseconds between tick updates; the default of 1e8 corresponds to 10 updates per second.
    */
   private long frameInterval = 100000000L;
   private static OpenClCalculator instance;
   /**
    * Static state shared by all instances; many loops below skip their first hasNext or bounds
    * check when it is non-null.
    */
   private static Counter[] contextCounters;
   private static final String[] strings;

   public float getWeight() {
      return this.weight;
   }

   public float getGain() {
      return this.gain;
   }

   public void setGain(float gain) {
      this.gain = gain;
   }

   public RenderMode getMode() {
      return this.mode;
   }

   public void setMode(RenderMode mode) {
      this.mode = mode;
   }

   /**
    * Keeps the value in 1..32, so 0 becomes 1 and 50 becomes 32.
    */
   public void setChunkSize(int size) {
      this.chunkSize = Math.min(32, Math.max(size, 1));
   }

   public void setPlaying(boolean playing) {
      this.playing = playing;
   }

   /**
    * Does nothing when the weight is unchanged; otherwise the grids depend on the new weight, so
    * buffers are re-uploaded and all elements re-enabled before the optional update.
    */
   public void setWeight(float weight, boolean update) {
      if (this.weight != weight) {
         // Float.MIN_VALUE is the smallest positive float, so zero or negative input still yields
         // a positive weight.
         this.weight = CollectionUtil.clamp(weight, Float.MIN_VALUE, 1.0F);
         this.createInputBuffer();
         this.setAllEnabled(true);
         if (update) {
            this.runUpdate();
         }

      }
   }

   /**
    * A rate of 10 gives 1 / 10 * 1e9 = 1e8 ns, and a rate of 0 is clamped to 0.1, giving 1e10 ns.
    */
   public void setFrameRate(float rate) {
      rate = CollectionUtil.clamp(rate, 0.1F, 60.0F);
      this.frameInterval = (long)(1.0F / rate * 1.0E9F);
   }

   /**
    * Runs the base load first, then installs a fresh store and default settings; the weight is
    * assigned directly, so no buffer upload happens here. The result is whether the OpenCL context
    * is available.
    */
   @Override
   public synchronized boolean load() {
      Counter[] counters = getContext();
      super.load();
      this.dataStore = new PropertyStore();
      this.lastTime = -1L;
      this.updateAll(0.02F, Float.MAX_VALUE, false);
      this.weight = 0.3F;
      this.setGain(1.0E-5F);
      this.setFrameRate(10.0F);
      this.resetAttachments(false);
      this.updateProtected();
      boolean available = this.context.isAvailable();
      if (counters != null) {
         int count = Counter.getCount();
         count++;
         Counter.setCount(count);
      }

      return available;
   }

   /**
    * In JAVA3D mode, clears the values on each account's contour sets and filters out large sets
    * unless keepAll is set. In OCTREE and OCTREEFILE modes, detaches the attachment of every
    * source node and clears the pending set. It then re-enables all elements and runs an update.
    */
   public void resetAttachments(boolean keepAll) {
      Counter[] counters = getContext();
      List accounts = Session2.current().getAll(Account.class);
      if (!CollectionUtil.isEmpty(accounts)) {
         Iterator iterator = accounts.iterator();
         // with a context set, the first element is taken without checking hasNext()
         boolean skipCheck = counters != null;

         while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Account account = (Account)iterator.next();
            Geometry3 geometry = account.getGeometry();
            ItemState state = this.getItemState(account);
            boolean detach;
            switch (this.getMode()) {
               case JAVA3D:
                  if (geometry != null && geometry.hasData()) {
                     // The predicate clears every set's values, including sets it rejects, and
                     // returns false for sets larger than the account's limit when keepAll is
                     // false.
                     geometry.getPixels().filter((item) -> {
                        ContourSet contours = item;
                        contours.setValues((float[])null);
                        if (!keepAll && contours.getSize() > state.getSettings().getLimit()) {
                           return false;
                        }
                        return true;
                     });
                     detach = counters != null;
                  } else {
                     detach = false;
                  }
                  break;
               case OCTREEFILE:
               case OCTREE:
                  detach = true;
                  break;
               default:
                  detach = false;
                  break;
            }

            if (!detach) {
               continue;
            }

            Iterator sourceIterator = this.getSourceItems().iterator();
            boolean skipSourceCheck = counters != null;

            while (skipSourceCheck || sourceIterator.hasNext()) {
               skipSourceCheck = false;
               Node5 node = (Node5)sourceIterator.next();
               PointCloudNode attachment = this.attachments.get(node);
               if (attachment != null) {
                  attachment.detach();
               }
            }

            this.pending.clear();
         }
      }

      this.setAllEnabled(true);
      this.runUpdate();
      // A non-zero counter depth installs a new two-slot context.
      if (Counter.getDepth() != 0) {
         setContext(new Counter[2]);
      }

   }

   /**
    * The interval is divided by 1,000,000 before comparing, so now is taken in milliseconds; at
    * the default 1e8 ns, an update runs only once 100 have passed since lastTime.
    */
   @Override
   public void onTick(long start, long now) {
      if (now - this.lastTime < this.frameInterval / 1000000L) {
         return;
      } else {
         this.lastTime = now;
         this.runUpdate();
      }
   }

   @Override
   public boolean resetClock() {
      this.lastTime = -1L;
      return false;
   }

   /**
    * STOP and PAUSE clear playing, and PLAY sets it; while playing, applyChange leaves updates to
    * onTick.
    */
   @Override
   public void onModeChanged(PlaybackMode event) {
      Counter[] counters = getContext();
      if (event == PlaybackMode.STOP || event == PlaybackMode.PAUSE) {
         this.playing = false;
         if (counters == null) {
            return;
         }
      }

      if (event == PlaybackMode.PLAY) {
         this.playing = true;
      }

   }

   /**
    * Loads the static instance on first use while it is still unactivated, so callers always
    * receive a loaded calculator.
    */
   public static OpenClCalculator getInstance() {
      if (instance.getState() == LoadState.UNACTIVATED) {
         instance.load();
      }

      return instance;
   }

   /**
    * Device buffers are released before the base state is reset, and each field takes the value
    * that release returns.
    */
   @Override
   public void resetState() {
      this.floatMem = this.context.release(this.floatMem);
      this.intMem = this.context.release(this.intMem);
      super.resetState();
   }

   @Override
   public void clearList() {
      super.clearList();
   }

   @Override
   public void reset() {
      this.dataStore = null;
      super.reset();
   }

   @Override
   public void updateItemState(Account account, Float min, Float max, boolean update) {
      super.updateItemState(account, min, max, update);
   }

   /**
    * Without an available context, it loads by name and rejects the element. Otherwise it enables
    * the element, refreshes buffers through updateAndCompute and applies the list; OCTREE mode
    * first resets attachments.
    */
   @Override
   public boolean validateItem(Element2 element, List<Element2> elements) {
      if (!this.context.isAvailable()) {
         this.loadByName(strings[27]);
         return false;
      } else {
         if (this.getMode() == RenderMode.OCTREE) {
            this.resetAttachments(false);
         }

         element.setEnabled(true);
         return !this.updateAndCompute() ? false : this.applyItems(elements);
      }
   }

   /**
    * Grid buffers are uploaded before the base class creates its input, so kernels see grids
    * matching the current weight.
    */
   @Override
   public boolean createInputBuffer() {
      this.uploadBuffers();
      return super.createInputBuffer();
   }

   /**
    * Chooses a supplier. With active items, values come from the kernel through computeValues.
    * Otherwise the existing array is returned as is, zeroed first when preserveOutput is false.
    * The supplier runs on singleExecutor and the consumer on workerPool. Any exception is logged
    * and turned into false, so the future always completes normally.
    */
   private CompletableFuture<Boolean> computeAsync(ContourSet contours, Consumer<float[]> consumer) {
      Counter[] counters = getContext();
      boolean hasItems = !this.getActiveItems().isEmpty();
      float[] values = contours.getValues();
      Supplier<float[]> supplier;
      prepared: {
         if (hasItems) {
            supplier = () -> this.computeValues(contours, values);
            if (counters == null) {
               break prepared;
            }
         }

         supplier = () -> values;
         if (!this.preserveOutput) {
            boolean skipCheck = counters != null;

            for (int index = 0; skipCheck || index < values.length; index++) {
               skipCheck = false;
               values[index] = 0.0F;
            }
         }
      }

      return CompletableFuture.supplyAsync(supplier, singleExecutor).thenApplyAsync((result) -> {
         consumer.accept(result);
         return true;
      }, workerPool).exceptionally((error) -> {
         Log.logger.error(strings[5]);
         Log.logger.error(Log.stackTraceOf(error));
         return false;
      });
   }

   public boolean process(Block block, Transforms transforms) {
      return this.matchesAny(block, transforms, this.getActiveItems());
   }

   /**
    * Writes the input with a blocking call, sets eleven kernel arguments and enqueues, then reads
    * the output back with a blocking call. A length of 1000 with chunkSize 1 gives 1001 groups,
    * and the local size is capped by both the kernel's maximum work-group size and the global
    * size. A missing kernel resets the program and returns false.
    */
   private boolean runKernel(ClBuffer<FloatBuffer> input, int entryIndex, ClBuffer<FloatBuffer> output, int length) {
      ClKernel kernel = this.context.getKernel(strings[10]);
      if (kernel == null) {
         this.context.resetProgram();
         return false;
      }

      int groups = length / this.chunkSize + 1;
      int globalSize = this.context.globalWorkSize(kernel, groups);
      AtomicInteger submitted = new AtomicInteger(0);
      AtomicInteger expected = new AtomicInteger(0);
      int localSize = Math.min(kernel.getMaxWorkGroupSize(), globalSize);
      submitted.set(length);
      if (!this.context.writeBuffer(input, true)) {
         Log.logger.error(strings[22]);
         return false;
      }

      expected.set(length);
      // With no points, the input is still written but nothing is enqueued.
      if (length <= 0) {
         return true;
      }

      try {
         // Resets the argument position so the putArg chain starts at the first kernel parameter
         // on every call; the order of the chain must match the kernel's parameters.
         kernel.rewind();
         kernel.putArg(this.floatBuffer).putArg(this.floatMem).putArg(this.intMem).putArg(input).putArg(output)
               .putIntArg(entryIndex).putArg(this.byteBuffer).putIntArg(this.chunkSize).putIntArg(length)
               .putArg(this.gain).putArg(this.weight);
      } catch (Exception e) {
         Log.logger.error(kernel.getName() + strings[3] + e.getMessage() + "\n" + Log.stackTraceOf(e));
         return false;
      }

      try {
         kernel.enqueue(0, globalSize, localSize);
         // The blocking read guarantees that output's NIO buffer holds the results before
         // computeValues reads it.
         if (!this.context.readBuffer(output, true)) {
            throw new Exception(strings[24]);
         }

         return true;
      } catch (Exception e) {
         Log.logger.error(kernel.getName() + strings[6] + e.getMessage() + "\n" + Log.stackTraceOf(e));
         return false;
      }
   }

   /**
    * Reuses previous when it can hold every point and otherwise allocates a new array. The array
    * is returned unchanged when there are no active items, the program is not built, the cache has
    * no holder or the entry index is not found.
    */
   private float[] computeValues(ContourSet contours, float[] previous) {
      Counter[] counters = getContext();
      int length = contours.getLength();
      float[] result;
      if (previous != null && previous.length >= length) {
         result = previous;
      } else {
         result = new float[length];
      }

      if (this.getActiveItems().isEmpty()) {
         return result;
      } else if (this.context.getProgram(strings[7]) == null) {
         return result;
      } else {
         CacheValue cacheValue = EvictingCache.openClCache.getOrCreate(contours);
         ClBufferHolder holder = cacheValue.getHolder();
         if (holder == null) {
            Log.logger.error(strings[2]);
            return result;
         } else {
            // While the kernel runs, the cache entry carries a temporary filter. Afterwards the
            // contour set's original filter is restored and the temporary one released, even when
            // runKernel fails.
            ImageFilter filter = ImageFilter.weak(1);
            cacheValue.setFilter(filter);
            holder.ensureBuffers(contours);
            ClBuffer<FloatBuffer> input = holder.getInput();
            ClBuffer<FloatBuffer> output = holder.getOutput();
            int entryIndex = Session2.current().indexOfEntry(contours.getId());
            if (entryIndex == -1) {
               Log.logger.error(strings[8]);
               return result;
            } else {
               if (this.runKernel(input, entryIndex, output, length)) {
                  FloatBuffer buffer = output.getNioBuffer();
                  copied: {
                     // Without preserveOutput the output overwrites the first length values in
                     // bulk; otherwise each value is merged through blend.
                     if (!this.preserveOutput) {
                        buffer.get(result, 0, length);
                        if (counters == null) {
                           break copied;
                        }
                     }

                     boolean skipCheck = counters != null;

                     for (int index = 0; skipCheck || index < length; index++) {
                        skipCheck = false;
                        float value = buffer.get();
                        result[index] = this.blend(result[index], value);
                     }
                  }

                  // Both the bulk get and the relative gets advance the buffer's position, so it
                  // is rewound for the next read.
                  buffer.rewind();
               }

               cacheValue.setFilter(contours.getOriginalFilter());
               cacheValue.releaseFilter(filter);
               return result;
            }
         }
      }
   }

   /**
    * Accepts only candidates in [0, 1] and keeps the larger value: current 0.4 with candidate 0.7
    * gives 0.7, while candidates -1 or 1.5 leave 0.4.
    */
   private float blend(float current, float candidate) {
      return candidate >= 0.0F && (double)candidate <= 1.0 ? Math.max(current, candidate) : current;
   }

   /**
    * Returns null when the context is unavailable or any step fails, and an empty list when the
    * pipeline is not dirty. Otherwise it returns the elements whose grids were uploaded. Old
    * device buffers are released before anything else, so a failure leaves both fields released.
    */
   public List<Element2> uploadBuffers() {
      Counter[] counters = getContext();
      if (!this.context.isAvailable()) {
         return null;
      } else if (!this.pipelineDirty) {
         return new ArrayList();
      } else {
         this.floatMem = this.context.release(this.floatMem);
         this.intMem = this.context.release(this.intMem);
         SpatialGrid grid = null;
         List items = this.getActiveItems();
         int size = items.size();
         ByteBuffer[] cellTables = new ByteBuffer[size];
         ByteBuffer[] indexBuffers = new ByteBuffer[size];
         int floatCount = 0;
         int intCount = 0;
         int maxCellSize = 0;
         List uploaded = new ArrayList();
         int itemIndex = 0;

         for (Element2 element : (List<Element2>)items) {
            // Elements with other hosts leave null slots in both arrays.
            if ((Object) element.getHost() instanceof ClRotatedNode rotatedNode) {
               grid = rotatedNode.buildGrid(this.weight);
               if (grid == null) {
                  return null;
               }

               cellTables[itemIndex] = grid.getCellTable();
               indexBuffers[itemIndex] = grid.getIndexBuffer();
               // Sizes are counted in 4-byte units, and each index buffer adds one int for its
               // length prefix. Grids with 64- and 32-byte cell tables and 16- and 8-byte index
               // buffers give floatCount 24 and intCount (4+1)+(2+1) = 8.
               floatCount += cellTables[itemIndex].capacity() / 4;
               intCount += indexBuffers[itemIndex].capacity() / 4 + 1;
               maxCellSize = Math.max(maxCellSize, grid.getMaxCellSize());
               uploaded.add(element);
            }

            ++itemIndex;
         }

         boolean failed = false;
         // A non-null grid means at least one element had a rotated host.
         if (grid != null) {
            this.setChunkSize(1);

            try {
               this.floatMem = this.context.createBuffer(floatCount, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);
               this.intMem = this.context.createBuffer(intCount, ClConstants.CL_INT, 1, Mem.READ_ONLY);
            } catch (Exception e) {
               Log.logger.error(strings[17] + e.getMessage() + "\n" + Log.stackTraceOf(e));
               this.floatMem = this.context.release(this.floatMem);
               this.intMem = this.context.release(this.intMem);
               return null;
            }

            ByteBuffer floatData = this.floatMem.getNioBuffer();
            ByteBuffer intData = this.intMem.getNioBuffer();
            boolean skipCheck = counters != null;

            for (int index = 0; skipCheck || index < size; index++) {
               skipCheck = false;
               if (cellTables[index] == null && counters == null) {
                  continue;
               }

               int cellBytes = cellTables[index].capacity();
               floatData.put(cellTables[index].array(), 0, cellBytes);
               int indexBytes = indexBuffers[index].capacity();

               try {
                  intData.putInt(indexBytes / 4);
                  intData.put(indexBuffers[index].array(), 0, indexBytes);
               } catch (Exception e) {
                  Log.logger.error(strings[23] + e.getMessage() + "\n" + Log.stackTraceOf(e));
                  failed = true;
                  if (counters == null) {
                     break;
                  }
               }
            }

            // Both buffers must be filled exactly: the write position has to equal the capacity
            // and the counted size in bytes, or the upload fails.
            if (floatData.position() != floatData.capacity() || floatData.position() != floatCount * 4 || intData.position() != intData.capacity() || intData.position() != intCount * 4) {
               Log.logger.error(String.format(strings[14], floatData.position(), floatData.capacity(), floatCount * 4, intData.position(), intData.capacity(), intCount * 4));
               failed = true;
            }
         } else {
            try {
               // With no grids, one-element buffers are still created, so the kernel arguments
               // floatMem and intMem exist.
               this.floatMem = this.context.createBuffer(1, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);
               this.intMem = this.context.createBuffer(1, ClConstants.CL_INT, 1, Mem.READ_ONLY);
            } catch (Exception e) {
               Log.logger.error(strings[0] + e.getMessage() + "\n" + Log.stackTraceOf(e));
               failed = true;
            }
         }

         if (!failed) {
            // Uploads to the device with non-blocking writes, and only when packing succeeded.
            failed = !this.context.writeBuffer(this.floatMem, false) || !this.context.writeBuffer(this.intMem, false);
            if (failed) {
               Log.logger.error(strings[20]);
            }
         }

         if (failed) {
            this.floatMem = this.context.release(this.floatMem);
            this.intMem = this.context.release(this.intMem);
            return null;
         } else {
            return uploaded;
         }
      }
   }

   public int getCount() {
      return this.dataStore.size();
   }

   public long getEntry(int index) {
      // Keys in the store are read as Long values.
      return (Long)this.dataStore.keyAt(index);
   }

   @Override
   public boolean applyItems(List<Element2> elements) {
      // Only enabled elements are submitted, unless the mode is OCTREE and preserveOutput is
      // false.
      return this.submit(this.getMode() != RenderMode.OCTREE || this.preserveOutput, elements);
   }

   /**
    * Refuses when the context is busy, the list is empty or the mode is OCTREEFILE. With
    * onlyEnabled, each chosen element is disabled, so it is not resubmitted until something such
    * as applyChange enables it again. The result is true only on SUCCESS.
    */
   public boolean submit(boolean onlyEnabled, List<Element2> elements) {
      Counter[] counters = getContext();
      if (this.context.isBusy()) {
         Log.logger.error(strings[12]);
         return false;
      } else if (!elements.isEmpty() && this.getMode() != RenderMode.OCTREEFILE) {
         List selected;
         if (onlyEnabled) {
            selected = new ArrayList();
            Iterator iterator = elements.iterator();
            boolean skipCheck = counters != null;

            while (skipCheck || iterator.hasNext()) {
               skipCheck = false;
               Element2 element = (Element2)iterator.next();
               if (element.isEnabled()) {
                  selected.add(element);
                  element.setEnabled(false);
               }
            }

            if (selected.isEmpty()) {
               return false;
            }
         } else {
            selected = elements;
         }

         if (this.runPipeline(selected) == Helpers.SUCCESS) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Maps failures to status codes: UNPREPARED for a null list or an unloaded session, BUSY when
    * the context is not ready and CREATE_BUFFERS when updateAndCompute fails.
    */
   public Helpers runPipeline(List<Element2> elements) {
      Counter[] counters = getContext();
      if (elements == null) {
         Log.logger.error(strings[25]);
         return Helpers.UNPREPARED;
      } else {
         boolean loaded = Session2.current().ensureLoaded(false);
         // Both load checks run, and the logged message depends on whether the first one
         // succeeded.
         if (!Session2.current().ensureLoaded(true)) {
            if (!loaded) {
               Log.logger.error(strings[21]);
               if (counters != null) {
                  Log.logger.error(strings[9]);
               }
            } else {
               Log.logger.error(strings[9]);
            }

            return Helpers.UNPREPARED;
         } else if (!this.context.isReady()) {
            return Helpers.BUSY;
         } else if (!this.updateAndCompute()) {
            return Helpers.CREATE_BUFFERS;
         } else {
            // Without preserveOutput, old values are cleared before validation.
            if (!this.preserveOutput) {
               this.resetAttachments(false);
            }

            this.validateAll(elements);
            this.context.finish();
            return Helpers.SUCCESS;
         }
      }
   }

   /**
    * The task reads from the input buffer of the holder created for the geometry's source.
    */
   public TaskBatch createTask(List<Element2> elements, Geometry3 geometry) {
      return geometry.buildTask(elements, this.createBuffer(geometry.getSource()).getInput(), this.weight);
   }

   /**
    * Accepts (0, 1], so 0 is rejected here even though blend accepts it.
    */
   public boolean isInRange(float value) {
      return value > 0.0F && (double)value <= 1.0 || false;
   }

   /**
    * Starts one asynchronous computation per task and waits for all of them to finish.
    * computeAsync never completes exceptionally, so every thenAccept runs and the latch always
    * reaches zero. An interrupt restores the thread's flag and returns false.
    */
   private boolean runOn(List<Element2> elements, Geometry3 geometry) {
      Counter[] counters = getContext();
      TaskBatch batch = this.createTask(elements, geometry);
      CountDownLatch latch = new CountDownLatch(batch.getTasks().size());
      Iterator iterator = batch.getTasks().iterator();
      boolean skipCheck = counters != null;

      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         ContourSet contours = (ContourSet)iterator.next();
         this.computeAsync(contours, contours::setValues).thenAccept((done) -> {
            latch.countDown();
         });
      }

      try {
         latch.await();
      } catch (InterruptedException e) {
         Log.logger.error(strings[11] + e.getMessage() + "\n" + Log.stackTraceOf(e));
         Thread.currentThread().interrupt();
         return false;
      }

      Log.logger.debug(batch.getTasks().size() + strings[13]);
      return true;
   }

   @Override
   public boolean matches(CacheEntry<? extends ClBufferHolder> entry) {
      return false;
   }

   @Override
   protected boolean applyToView(PovPanel panel, boolean update) {
      return panel.getLocator().hasPending();
   }

   /**
    * Reports whether processItems changed any account's geometry.
    */
   @Override
   protected boolean validateWith(Iterable<Node5> nodes, List<Element2> elements) {
      Counter[] counters = getContext();
      Session2 session = Session2.current();
      boolean changed = false;
      List accounts = session.getAll(Account.class);
      if (!CollectionUtil.isEmpty(accounts)) {
         Iterator iterator = accounts.iterator();
         boolean skipCheck = counters != null;

         while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            if (this.processItems(nodes, elements, ((Account)iterator.next()).getGeometry())) {
               changed = true;
            }
         }

         return changed;
      }

      return changed;
   }

   /**
    * Only JAVA3D mode computes anything, and it reports true whatever runOn returns; other modes
    * log the mode and return false.
    */
   protected boolean processItems(Iterable<Node5> nodes, List<Element2> elements, Geometry3 geometry) {
      Counter[] counters = getContext();
      if (geometry == null) {
         return false;
      } else {
         RenderMode currentMode = this.getMode();
         switch (currentMode) {
            case JAVA3D:
               this.runOn(elements, geometry);
               if (counters != null) {
                  break;
               }

               return true;
            default:
               break;
         }

         Log.logger.debug(strings[4] + currentMode);
         return false;
      }
   }

   /**
    * RECALCULATE_SHAPE marks the pipeline dirty so the next upload rebuilds grids, then falls
    * through to re-enable the element. While playing, the update waits for onTick; otherwise it
    * runs at once.
    */
   @Override
   protected void applyChange(Element2 element, ChangeEvent2 event) {
      if (this.contains(element)) {
         switch (event.getKind()) {
            case RECALCULATE_SHAPE:
               this.markPipelineDirty();
               // falls through
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
               element.setEnabled(true);
               this.markDirty();
               if (this.playing) {
                  return;
               }

               this.runUpdate();
               break;
            default:
               break;
         }
      }
   }

   @Override
   public String getPropertyName() {
      return strings[19];
   }

   @Override
   public String getTitle() {
      return strings[15];
   }

   @Override
   public String getKey() {
      return strings[26];
   }

   @Override
   public String getDisplayName() {
      return strings[18];
   }

   @Override
   public boolean accepts(Item item) {
      // Takes only supported items not already present, wrapping each in a FloatElement with the
      // item's own transforms before activating it.
      if (this.isSupported(item) && !this.containsKey((FnWrapper)item)) {
         return this.setActive(new FloatElement(item, item.getTransforms()), true);
      }

      return false;
   }

   public boolean addItem(FnWrapper wrapper, Transforms transforms) {
      return this.addItem(new FloatElement(wrapper, transforms));
   }

   public boolean addItemWeighted(FnWrapper wrapper, Transforms transforms, float itemWeight) {
      return this.addItem(new FloatElement(wrapper, transforms, itemWeight));
   }

   public boolean hasPending() {
      // Checks the active items, not the pending set.
      return !CollectionUtil.isEmpty(this.getActiveItems());
   }

   @Override
   public GroupOwner createView() {
      return null;
   }

   public static void setContext(Counter[] counters) {
      contextCounters = counters;
   }

   public static Counter[] getContext() {
      return contextCounters;
   }

   private static Throwable passThrough(Throwable error) {
      return error;
   }

   static {
      // decodes the string table
      String[] decoded = new String[28];
      // Filling with empty strings keeps entries that get no value from being null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      setContext((Counter[])null);
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = ',';
      int position = -1;
      int key = 71;
      boolean secondBlock = false;

      while (encodedLength > 0) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 76;
                  break;
               case 1:
                  mask = 3;
                  break;
               case 2:
                  mask = 77;
                  break;
               case 3:
                  mask = 50;
                  break;
               case 4:
                  mask = 71;
                  break;
               case 5:
                  mask = 99;
                  break;
               default:
                  mask = 20;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         if (secondBlock) {
            break;
         }

         secondBlock = true;
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\n';
         position = -1;
         key = 7;
      }

      // Entry 7 names the program checked in computeValues, and entry 10 names the kernel fetched
      // in runKernel.
      decoded[7] = "OpenClCalculator.cl";
      decoded[10] = "evaluatePoints";
      strings = decoded;
      // Created after the string table is set; the executors are built next.
      instance = new OpenClCalculator();
      singleExecutor = Executors.newSingleThreadExecutor((runnable) -> {
         return new Thread(runnable, strings[16]);
      });
      AtomicInteger threadCounter = new AtomicInteger();
      // Worker threads are numbered from 1 by the shared counter.
      workerPool = Executors.newFixedThreadPool((int)Math.ceil((double)Runtime.getRuntime().availableProcessors() / 2.0), (runnable) -> {
         return new Thread(runnable, strings[1] + threadCounter.incrementAndGet());
      });
   }
}
