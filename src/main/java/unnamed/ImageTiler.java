/*
 * Turns one large source image into a grid of square JPG tiles plus a padded preview, then records
 * the resulting layout in a Project or passes it to Exporter. render drives the whole flow: it
 * reads the dimensions, loads the pixels whole or as two halves through readRegion, resizes to a
 * 2:1 grid of 1024-pixel cells, calls writeTile once per cell, and finally writes the preview.
 * Progress is pushed through updateProgress into the BackgroundTask and, when present, into
 * pageSource. The messages table, the static sizes and stateCache are shared by every instance,
 * and whether stateCache is null changes the tile loop, the progress arithmetic and whether export
 * runs. resolveOutputPath and readRegion need entryName, outputRoot and sourceFile set, which the
 * public constructors do.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ExportOrigin;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler {
   /**
    * Text table read by fixed slot number; slots 17 and 35 hold RIGHT, 23 and 37 hold LEFT, and 32
    * holds the tile directory name, and writeTile's edge matching depends on exactly these values.
    */
   private static final String[] messages;

   static {
      // Fifty slots, pre-filled with empty strings so that any slot the loop does not reach is
      // never null.
      String[] decoded = new String[50];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Class initialisation resets the shared cache to null, so it only becomes non-null once a
      // constructor or setStateCache installs an array.
      setStateCache(null);
      char chunkLength = '\u0019';
      int position = -1;
      int key = 15;
      boolean secondPart = false;

      // The message table is kept in two packed strings; every chunk after the first is preceded by its length
      while (packedLength > 0) {
         // Position starts at -1, so the first chunk begins at index 0; on later passes this
         // increment steps over the length character read at the end of the previous pass.
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         // each character is XOR-ed with the key and a mask that depends on its position
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 52;
                  break;
               case 1:
                  mask = 83;
                  break;
               case 2:
                  mask = 94;
                  break;
               case 3:
                  mask = 124;
                  break;
               case 4:
                  mask = 59;
                  break;
               case 5:
                  mask = 3;
                  break;
               default:
                  mask = 19;
                  break;
            }

            // Each character is combined with key ^ mask; the mask cycles through seven values by
            // index, so character 7 reuses the mask of character 0.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // More data remains, so the character at position gives the length of the next chunk.
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         // The second packed string is processed only once; after it runs out the loop ends.
         if (secondPart) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u0012';
         position = -1;
         key = 47;
         secondPart = true;
      }

      // These fixed assignments run after decoding and overwrite those slots whatever the loop
      // produced.
      decoded[17] = "RIGHT";
      decoded[23] = "LEFT";
      decoded[32] = "tiles";
      decoded[35] = "RIGHT";
      decoded[37] = "LEFT";
      messages = decoded;
      // borderWidth 0 makes render cut plain tiles with no wrap-around strips, tileBudget is the
      // tile edge length in render, and tileScale is the preview width per tile column.
      borderWidth = 0;
      padding = 0;
      tileBudget = 1024;
      tileScale = 128;
   }

   /**
    * Target edge for the optional intermediate image; the constructors set it to 4096.
    */
   public int maxDimension;
   /**
    * Source images at least this wide are read as two halves instead of in one call.
    */
   public int splitWidth;
   private static int borderWidth;
   private static int padding;
   /**
    * Lower bound for the preview width in render: 5000 by default and 4096 when built from a
    * Project.
    */
   public int minTileWidth;
   private String fileSuffix;
   public int rotation;
   public String label;
   public ScanType config;
   private Point3 origin;
   /**
    * Stays -1 until render runs; render stores twice the row count here and passes it to writeTile
    * as the column count.
    */
   public int tileRows = -1;
   public String title;
   public boolean tiled;
   @NonNull
   private String entryName;
   public Date createdAt;
   /**
    * Baseline for absolute progress updates, captured when a read starts and again before the tile
    * loop.
    */
   float progressPercent;
   private int invocations;
   private Vector3 axisX;
   private Vector3 axisY;
   private Vector3 axisZ;
   private int pageIndex;
   private int opacity;
   @Nullable
   private ImageBase pageSource;
   private int scale;
   Project project;
   private double angle;
   private int threshold;
   private String subDir;
   @NonNull
   private StatusReporter reporter;
   @NonNull
   private Path outputRoot;
   public String author;
   private static int tileBudget;
   private static int tileScale;
   /**
    * Shared by all instances; only whether it is null matters to the shown code.
    */
   private static Counter[] stateCache;
   public boolean keepIntermediate;
   @NonNull
   private File sourceFile;

   public Point3 getOrigin() {
      return this.origin;
   }

   public void setOrigin(Point3 origin) {
      this.origin = origin;
   }

   private double getAngle() {
      return this.angle;
   }

   public Path resolveOutputPath() {
      // Output directory is outputRoot/entryName; render creates it and the tiles folder inside
      // it.
      return this.outputRoot.resolve(this.getEntryName());
   }

   public Path resolveTargetPath() {
      // Resolves the entry's file inside the output directory using the true variant of withName;
      // render's export call uses false.
      return this.resolveOutputPath().resolve(Project.FILE_NAMES.withName(this.getEntryName(), true));
   }

   /**
    * Leaves entryName, sourceFile and outputRoot null, so this instance has no source or output
    * location of its own.
    */
   protected ImageTiler() {
      this.tiled = true;
      this.keepIntermediate = false;
      this.maxDimension = '\u1000';
      this.fileSuffix = messages[25];
      this.invocations = 0;
      this.title = "";
      this.author = "";
      this.rotation = 0;
      this.label = "";
      this.createdAt = new Date();
      this.threshold = 0;
      this.scale = 1;
      this.opacity = 255;
      this.splitWidth = 35000;
      this.angle = -1.25D;
      this.origin = new Point3(0.0D, 0.0D, 0.0D);
      this.axisX = new Vector3(1.0D, 0.0D, 0.0D);
      this.axisY = new Vector3(0.0D, 1.0D, 0.0D);
      this.axisZ = new Vector3(0.0D, 0.0D, 1.0D);
      this.minTileWidth = 5000;
      this.reporter = NoOpReporter.INSTANCE;
   }

   /**
    * Every reference argument is null-checked at construction time so that render fails early
    * rather than midway through.
    */
   public ImageTiler(int pageIndex, @NonNull String entryName, @NonNull ScanType config, @NonNull File sourceFile, @NonNull Path outputRoot) {
      this.tiled = true;
      this.keepIntermediate = false;
      this.maxDimension = '\u1000';
      this.fileSuffix = messages[47];
      this.invocations = 0;
      this.title = "";
      this.author = "";
      this.rotation = 0;
      this.label = "";
      this.createdAt = new Date();
      this.threshold = 0;
      this.scale = 1;
      this.opacity = 255;
      this.splitWidth = 35000;
      this.angle = -1.25D;
      this.origin = new Point3(0.0D, 0.0D, 0.0D);
      this.axisX = new Vector3(1.0D, 0.0D, 0.0D);
      this.axisY = new Vector3(0.0D, 1.0D, 0.0D);
      this.axisZ = new Vector3(0.0D, 0.0D, 1.0D);
      this.minTileWidth = 5000;
      this.reporter = NoOpReporter.INSTANCE;
      this.pageIndex = pageIndex;
      this.entryName = Objects.requireNonNull(entryName);
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.outputRoot = Objects.requireNonNull(outputRoot);
      this.config = Objects.requireNonNull(config);
      // When Counter reports zero, a one-slot array is installed in the static cache; this
      // switches behaviour for every instance, not just this one.
      if (Counter.getCount() == 0) {
         setStateCache(new Counter[1]);
      }
   }

   /**
    * Delegates to the four-argument constructor, then copies the label and origin from the
    * project; a null reporter keeps NoOpReporter.
    */
   public ImageTiler(@NonNull Project project, @Nullable StatusReporter reporter) {
      this(project.getPageIndex(), project.getEntryName(), project.getScanType(), project.getSourcePath().toFile(), project.getProjectPath().getParent());
      this.project = project;
      this.label = Project.labelOf(project);
      this.tiled = true;
      this.keepIntermediate = false;
      this.maxDimension = '\u1000';
      this.minTileWidth = '\u1000';
      if (reporter != null) {
         this.reporter = reporter;
      }

      this.setOrigin(project.getOrigin());
   }

   public ImageTiler(@NonNull ImageBase pageSource, @NonNull Path outputRoot) {
      // The cache is read before any field is set; when it is non-null the shared Counter is
      // incremented by one.
      Counter[] state = getStateCache();
      this.tiled = true;
      this.keepIntermediate = false;
      this.maxDimension = '\u1000';
      this.fileSuffix = messages[25];
      this.invocations = 0;
      this.title = "";
      this.author = "";
      this.rotation = 0;
      this.label = "";
      this.createdAt = new Date();
      this.threshold = 0;
      this.scale = 1;
      this.opacity = 255;
      this.splitWidth = 35000;
      this.angle = -1.25D;
      this.origin = new Point3(0.0D, 0.0D, 0.0D);
      this.axisX = new Vector3(1.0D, 0.0D, 0.0D);
      this.axisY = new Vector3(0.0D, 1.0D, 0.0D);
      this.axisZ = new Vector3(0.0D, 0.0D, 1.0D);
      this.minTileWidth = 5000;
      this.reporter = NoOpReporter.INSTANCE;
      this.pageSource = Objects.requireNonNull(pageSource);
      this.pageIndex = pageSource.getPageIndex();
      this.entryName = pageSource.getEntryName();
      this.outputRoot = Objects.requireNonNull(outputRoot);
      this.config = pageSource.getScanType();
      // Only this constructor sets subDir; the other constructors leave it null, and it is passed
      // as is to MapDimensions.tilePath.
      this.subDir = "";
      this.sourceFile = this.pageSource.getFile();
      if (state != null) {
         int count = Counter.getCount();
         Counter.setCount(count + 1);
      }

   }

   public String getBaseName() {
      return FilenameUtils.getBaseName(this.sourceFile.getName());
   }

   public String getEntryName() {
      return this.entryName;
   }

   /**
    * @return {@link java.awt.Dimension} image dimensions
    */
   @Nullable
   protected Dimension readDimension() {
      return ImageUtils.readSize(this.sourceFile);
   }

   /**
    * Relative mode adds delta to the task's current integer percent, while absolute mode starts
    * from base + delta; the task and pageSource are only updated when the truncated value changes.
    * For example, with current 40, a relative delta of 0.6 gives 40.6, truncated to 40, so nothing
    * is sent. A negative delta moves progress back.
    */
   final void updateProgress(BackgroundTask task, boolean absolute, float base, float delta, String status) {
      Counter[] state = getStateCache();
      if (task != null) {
         int current = task.getProgress();
         float next = (float)current;
         if (absolute) {
            next = base + delta;
            if (state != null) {
               next += delta;
            }
         } else {
            next += delta;
         }

         if (current != (int)next) {
            current = (int)next;
            task.setPercent(current);
            if (this.pageSource != null) {
               this.pageSource.setProgress(current);
               if (status != null) {
                  this.pageSource.setStatus(status);
               }
            }
         }

      }
   }

   /**
    * Reads whole image or a rectangular region of it.
    */
   public BufferedImage readRegion(BackgroundTask task, float weight, Rectangle region, boolean absolute) {
      // Returns null on any failure; a region read failure is only logged at debug level.
      BufferedImage image = null;
      int progress = 0;
      if (task != null) {
         progress = task.getProgress();
      }

      // Starting progress is recorded before the progress listener is attached.
      this.progressPercent = (float)progress;

      try (FileInputStream stream = new FileInputStream(this.sourceFile)) {
         String extension = FilenameUtils.getExtension(this.sourceFile.toString());
         // Picks the first reader registered for the upper-cased extension; when none exists,
         // next() throws and the outer catch logs the error and returns null.
         ImageReader reader = ImageIO.getImageReadersBySuffix(extension.toUpperCase()).next();
         reader.setInput(ImageIO.createImageInputStream(stream), false);
         reader.addIIOReadProgressListener(new ImageReadProgressLogger(this, weight, task, absolute, reader));
         if (region == null) {
            image = reader.read(0);
         } else {
            ImageReadParam param = reader.getDefaultReadParam();
            param.setSourceRegion(region);

            try {
               image = reader.read(0, param);
            } catch (Exception e) {
               Log.logger.debug(Log.describe(e));
            }
         }

         // The listener is removed and the input stream closed before dispose, and this cleanup
         // also runs when a region read failed.
         reader.removeAllIIOReadProgressListeners();
         if (reader.getInput() != null && reader.getInput() instanceof ImageInputStream) {
            ((ImageInputStream)reader.getInput()).close();
         }

         reader.dispose();
         return image;
      } catch (Exception e) {
         Log.logger.error(Log.describe(e));
         return null;
      }
   }

   /**
    * Seven contiguous ranges covering 0 to 100; the 30–70 range takes an extra argument of 50.
    */
   public static ProgressRange[] defaultRanges() {
      ProgressRange[] ranges = new ProgressRange[]{new ProgressRange(0.0F, 1.0F), new ProgressRange(1.0F, 14.0F), new ProgressRange(14.0F, 20.0F), new ProgressRange(20.0F, 30.0F), new ProgressRange(30.0F, 70.0F, 50), new ProgressRange(70.0F, 85.0F), new ProgressRange(85.0F, 100.0F)};
      return ranges;
   }

   /**
    * Returns false when project dimensions are missing, the source size cannot be read or the
    * pixels cannot be loaded; otherwise it writes the tiles and preview and returns true.
    */
   public boolean render(@NonNull BackgroundTask task) {
      Counter[] state = getStateCache();
      ProgressBar progressBar = task.getProgressBar();
      ProgressBar subProgress = null;
      if (progressBar != null) {
         ProgressRange range = progressBar.getCurrentRange();
         if (range != null) {
            // Prefers the current range's sub-tracker and falls back to the range itself, then
            // lays the seven default ranges over it.
            ProgressRange subRange = range.getLayout().getSubTracker();
            if (subRange == null) {
               subRange = range;
            }

            subProgress = new ProgressBar(subRange, defaultRanges());
         }
      }

      final float prepareShare = 0.01F;
      final float readShare = 0.14F;
      final float resizeShare = 0.05F;
      final float stepShare = 0.1F;
      final float tileShare = 0.69F;
      int startProgress = 0;
      if (task != null) {
         startProgress = task.getProgress();
      }

      // Each phase share is applied to what is left of 100; with a start of 0, preparation adds 1
      // point, resizing 5 and each step 10.
      float remaining = 100.0F - startProgress;
      this.updateProgress(task, false, 0.0F, remaining * prepareShare, messages[13]);
      if (subProgress != null) {
         subProgress.setStatus(new StatusText(messages[1]));
      }

      Dimension size = this.readDimension();
      MapDimensions mapDimensions = null;
      if (this.project != null) {
         mapDimensions = this.project.getMapDimensions();
         if (mapDimensions == null) {
            // A project without MapDimensions stops rendering before any file is read.
            this.reporter.error(messages[10]);
            return false;
         }

         mapDimensions.setScaledSize(size);
      }

      if (size == null) {
         String message = (new StringBuilder(messages[2])).append(this.sourceFile).toString();
         this.reporter.error(message);
         // A delta of -1 moves the task's progress back by one point while reporting the error
         // message.
         this.updateProgress(task, false, 0.0F, -1.0F, message);
         return false;
      }

      BufferedImage target = null;
      BufferedImage image;
      // For example, a 36000-pixel-wide source is read in halves, while 34999 pixels is read
      // whole.
      if (size.width >= this.splitWidth) {
         image = this.readInHalves(task, readShare, size, target);
      } else {
         image = this.readWhole(task, readShare, target);
      }

      if (image == null) {
         return false;
      }

      if (subProgress != null) {
         subProgress.setStatus(new StatusText(messages[4]));
      }

      Path outputPath = this.resolveOutputPath();
      FileUtil.createDirectories(outputPath);
      // Tiles and the preview go into a folder named by slot 32 ("tiles") inside the output
      // directory.
      Path tileDir = outputPath.resolve(messages[32]);
      FileUtil.createDirectories(tileDir);
      int width = size.width;
      int height = size.height;
      Dimension scaledSize = new Dimension(size);
      if (this.keepIntermediate) {
         Path intermediatePath = tileDir.resolve(this.entryName);
         Log.logger.debug(messages[20]);
         // The intermediate copy is resized to maxDimension by half of it, so a 2:1 frame, and
         // then saved as JPG.
         BufferedImage intermediate = ImageUtils.resize(image, this.maxDimension, this.maxDimension / 2);
         Log.logger.debug(messages[41]);
         boolean saved = ImageUtils.saveAs(intermediate, intermediatePath.toString() + this.fileSuffix + this.pageSource.getFormat().getExtension(), ImageFormat.JPG);
         Log.logger.debug((new StringBuilder(messages[15])).append(saved).toString());
      }

      this.updateProgress(task, false, 0.0F, remaining * resizeShare, messages[21]);
      if (subProgress != null) {
         subProgress.setStatus(new StatusText(messages[38]));
      }

      // With borderWidth 0 each tile is 1024 pixels. For example, a 10000×5000 source gives rows =
      // 5000/1024 = 4, tileRows = 8, and a target of 8192×4096.
      int tileSize = tileBudget - 2 * borderWidth;
      int rows = Math.max(1, height / tileSize);
      this.tileRows = rows * 2;
      int targetWidth = tileSize * this.tileRows;
      int targetHeight = targetWidth / 2;
      // The image is resized only when its width differs from the grid width; its height follows
      // from the width, because the target is always 2:1.
      if (targetWidth != width) {
         this.reporter.info(messages[44]);
         BufferedImage resized = ImageUtils.resize(image, targetWidth, targetHeight);
         Log.logger.debug(messages[0]);
         image = resized;
         MemoryGuard.check(true);
         Runtime runtime = Runtime.getRuntime();
         // The free-memory reading is discarded; gc is requested after dropping the full-size
         // reference, with memory checks on both sides.
         runtime.freeMemory();
         runtime.gc();
         Log.logger.debug(messages[48]);
         MemoryGuard.check(true);
         width = targetWidth;
         height = targetHeight;
         scaledSize.setSize(width, height);
      }

      this.updateProgress(task, false, 0.0F, remaining * stepShare, messages[46]);
      if (subProgress != null) {
         subProgress.setStatus(new StatusText(messages[11]));
      }

      if (this.tiled) {
         // strips from both outer edges, used to wrap the border around the first and last column
         BufferedImage leftStrip = borderWidth != 0 ? ImageUtils.crop(image, 0, 0, borderWidth, height) : null;
         BufferedImage rightStrip = borderWidth != 0 ? ImageUtils.crop(image, width - 1 - borderWidth, 0, borderWidth, height) : null;
         BufferedImage leftBorder = leftStrip != null ? ImageUtils.copy(leftStrip) : null;
         BufferedImage rightBorder = rightStrip != null ? ImageUtils.copy(rightStrip) : null;
         Log.logger.debug(messages[22]);
         int current = 0;
         if (task != null) {
            current = task.getProgress();
         }

         this.progressPercent = current;
         // Tile progress is measured from the progress reached after the earlier phases.
         remaining = 100 - current;
         // For the 8×4 example this gives 32 tiles, and the sub-progress tracker's maximum is set
         // to the same count.
         int tileCount = this.tileRows * rows;
         ProgressTracker tracker = null;
         if (subProgress != null) {
            ProgressRange range = subProgress.getCurrentRange();
            tracker = range.getLayout();
            range.getLayout().setMax(tileCount);
         }

         int tile = 0;
         // When the static cache is set, the bound is skipped on the first pass only; from then on
         // each pass checks tile against tileCount.
         boolean checkBound = state == null;
         while (!checkBound || tile < tileCount) {
            this.writeTile(image, borderWidth, this.tileRows, rows, tile, tileDir, this.subDir, messages[3], this.getEntryName(), leftBorder, rightBorder);
            // The division is done in integers before tileShare is applied; for tile 16 of 32,
            // 1600/32 = 50, and 50 × 0.69 gives 34.5.
            float tileProgress = tile * 100 / tileCount * tileShare;
            this.updateProgress(task, true, this.progressPercent, tileProgress, messages[7] + tile + "");
            if (tracker != null) {
               tracker.advance(new StatusText(String.format(messages[31], tile + 1, tileCount)));
            }

            tile++;
            checkBound = true;
         }
      }

      this.updateProgress(task, false, 0.0F, remaining * stepShare, messages[45]);
      if (subProgress != null) {
         subProgress.setStatus(new StatusText(messages[28]));
      }

      // For example, 8 columns × 128 gives 1024; sources no wider than minTileWidth use their own
      // width instead; the floor then raises anything smaller to minTileWidth, so the preview is
      // never narrower than it.
      int previewWidth = tileScale * this.tileRows;
      if (size.width <= this.minTileWidth) {
         previewWidth = size.width;
      }

      if (previewWidth < this.minTileWidth) {
         previewWidth = this.minTileWidth;
      }

      int previewHeight = previewWidth / 2;
      MemoryGuard.check(true);
      this.reporter.info(messages[42]);
      BufferedImage preview = ImageUtils.resize(image, previewWidth, previewHeight);
      this.reporter.info(messages[19]);
      MemoryGuard.check(true);
      Runtime runtime = Runtime.getRuntime();
      runtime.freeMemory();
      runtime.gc();
      Log.logger.debug(messages[8]);
      MemoryGuard.check(true);
      // The padded preview keeps the same 2:1 frame; padding is 0 here.
      BufferedImage paddedPreview = ImageUtils.resizePadded(preview, previewWidth, previewHeight, padding);
      File previewFile = tileDir.resolve(FileNames.forFile(this.sourceFile).withName(MapDimensions.fileName(FileKind.PREVIEW, this.entryName, true), true)).toFile();
      boolean saved = ImageUtils.save(paddedPreview, previewFile, ImageFormat.fromFile(previewFile));
      this.reporter.info((new StringBuilder(messages[6])).append(saved).toString());
      int level = 0;
      String note = "";
      // The transform is built from the three unit axes and the origin, which may come from the
      // project.
      Transform transform = ActiveSource.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
      // mapDimensions is non-null here, because a project without it returned earlier.
      if (this.project != null) {
         this.project.setRenderMode(RenderMode.UHD);
         this.project.setTransform(transform);
         mapDimensions.setOriginalSize(size);
         mapDimensions.setScaledSize(scaledSize);
         mapDimensions.setTileRows(this.tileRows);
         mapDimensions.setBorderWidth(borderWidth);
         mapDimensions.setAngle(this.angle);
         mapDimensions.setLevel(level);
         this.project.setTiled(true);
         mapDimensions.setKind(messages[9]);
         this.project.setThreshold(this.threshold);
         this.project.setScale(this.scale);
         this.project.setOpacity(this.opacity);
         this.project.setAuthor(this.author);
         this.project.setTitle(new Scripts(this.title, Path.class));
         this.project.setCreatedAt(this.createdAt);
         this.project.setBaseName(this.getBaseName());
         this.project.getStore().put(messages[27], (Object)messages[30]);
         this.project.setModified(false);
      }

      // Export runs for instances without a project, and also for project-backed ones once the
      // static cache is set.
      if (this.project == null || state != null) {
         Transform converted = IdentityTransform.convert(transform);
         Exporter.export(this.pageIndex, RenderMode.UHD, outputPath.resolve(Project.FILE_NAMES.withName(this.getEntryName(), false)), this.getEntryName(), converted, size, scaledSize, this.tileRows, borderWidth, this.angle, level, true, note, messages[24], this.threshold, this.scale, this.opacity, this.author, this.title, this.rotation, this.label, this.createdAt, null, this.config, this.getBaseName(), ExportOrigin.UNDEFINED, null);
      }

      // The absolute update with delta 100 lifts progress to at least 100.
      this.updateProgress(task, true, this.progressPercent, 100.0F, messages[16]);
      if (subProgress != null) {
         subProgress.setStatus(new StatusText(messages[18]));
      }

      return true;
   }

   public BufferedImage readWhole(BackgroundTask task, float weight, BufferedImage image) {
      BufferedImage result;
      try {
         // Reads the full image with no region and relative progress.
         result = this.readRegion(task, weight, null, false);
         if (result != null) {
            this.reporter.info((new StringBuilder(messages[14])).append(this.getBaseName()).toString());
            return result;
         }
      } catch (Exception e) {
         Log.logger.error(Log.describe(e));
      }

      // Reached both when the read returned null and when it threw.
      this.reporter.error((new StringBuilder(messages[40])).append(this.getBaseName()).toString());
      return null;
   }

   /**
    * Reads the image as a left and a right half and draws both into one image.
    *
    * @return BufferedImage object or <b>null</b> on error
    */
   @Deprecated
   public BufferedImage readInHalves(BackgroundTask task, float weight, Dimension size, BufferedImage image) {
      // Reads the halves one after the other to reduce peak memory, then draws them side by side
      // into one image.
      try {
         int width = size.width;
         int height = size.height;
         // The left half is rounded down and the right half takes the rest; for example, a width
         // of 36001 gives a 18000-pixel left half and a 18001-pixel right half.
         int half = (int)(0.5D * (double)width);
         Rectangle leftRegion = new Rectangle(0, 0, half, height);
         Log.logger.info(messages[26]);
         BufferedImage left = this.readRegion(task, weight, leftRegion, false);
         if (left == null) {
            this.reporter.error(messages[39]);
            return null;
         }

         MemoryGuard.check(true);
         Rectangle rightRegion = new Rectangle(half, 0, width - half, height);
         Log.logger.debug(messages[12]);
         BufferedImage right = this.readRegion(task, weight, rightRegion, false);
         if (right == null) {
            this.reporter.error(messages[33]);
            return null;
         }

         MemoryGuard.check(true);
         Log.logger.debug(messages[43]);
         // Image type 1 is TYPE_INT_RGB, so any alpha in the source is dropped.
         BufferedImage joined = new BufferedImage(width, height, 1);
         MemoryGuard.check(true);
         Graphics2D graphics = joined.createGraphics();
         // Rule 2 is SRC at full alpha, so drawn pixels replace the destination pixels rather than
         // blending with them.
         graphics.setComposite(AlphaComposite.getInstance(2, 1.0F));
         graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         Log.logger.debug(messages[34]);
         graphics.drawImage(left, 0, 0, half, height, null);
         MemoryGuard.check(true);
         Log.logger.debug(messages[29]);
         graphics.drawImage(right, half, 0, width - half, height, null);
         MemoryGuard.check(true);
         graphics.dispose();
         Log.logger.debug(messages[36]);
         MemoryGuard.check(true);
         // The halves are released before gc is requested, so only the joined image stays
         // reachable.
         right = null;
         left = null;
         Runtime runtime = Runtime.getRuntime();
         runtime.freeMemory();
         runtime.gc();
         Log.logger.debug(messages[8]);
         MemoryGuard.check(true);
         return joined;
      } catch (Exception e) {
         this.reporter.error((new StringBuilder(messages[49])).append(this.getBaseName()).toString());
         return null;
      }
   }

   /**
    * Cuts the tile at the given index from an image whose width is a whole number of tiles. Row is
    * index / columns and column is index % columns. Columns are mirrored, so the highest column
    * starts at x = 0, and row 0 is the lowest band of the image. For example, with 8 columns, 4
    * rows and 1024-pixel tiles, index 9 gives row 1, column 1, x = 6144 and y = 2048.
    */
   public void writeTile(BufferedImage image, int border, int columns, int rows, int index, Path directory, String subDir, String tag, String name, BufferedImage leftBorder, BufferedImage rightBorder) {
      int type = image.getType();
      int tileSize = image.getWidth() / columns;
      int row = index / columns;
      int column = index - columns * row;
      int x = (columns - 1 - column) * tileSize;
      int y = (rows - 1 - row) * tileSize;
      // With a border, every tile is tileSize + 2·border square; a neighbour's border is included
      // wherever one exists.
      int size = tileSize + 2 * border;
      boolean topRow = false;
      String edge = "";
      boolean edgeColumn;
      Rectangle region;
      if (border != 0) {
         // The highest column lies at x = 0 and has no pixels to its left, so its crop is border
         // narrower and it is labelled LEFT.
         if (column == columns - 1) {
            edgeColumn = true;
            edge = messages[37];
            // Row rows-1 lies at y = 0, so its crop starts at y with no top border.
            if (row == rows - 1) {
               region = new Rectangle(x, y, size - border, size);
            } else if (row != 0) {
               region = new Rectangle(x, y - border, size - border, size);
            } else {
               // Row 0 is the lowest band, so its crop is border shorter at the bottom; topRow
               // marks this case for the canvas step.
               region = new Rectangle(x, y - border, size - border, size - border);
               topRow = true;
            }
         } else if (column == 0) {
            edgeColumn = true;
            edge = messages[35];
            if (row == rows - 1) {
               region = new Rectangle(x - border, y, size - border, size);
            } else if (row != 0) {
               region = new Rectangle(x - border, y - border, size - border, size);
            } else {
               region = new Rectangle(x - border, y - border, size - border, size - border);
               topRow = true;
            }
         } else {
            edgeColumn = false;
            if (row == rows - 1) {
               region = new Rectangle(x - border, y, size, size);
            } else if (row != 0) {
               region = new Rectangle(x - border, y - border, size, size);
            } else {
               region = new Rectangle(x - border, y - border, size, size - border);
               topRow = true;
            }
         }
      } else {
         // Without a border the crop is exactly one tile and is used as is.
         region = new Rectangle(x, y, size, size);
         edgeColumn = false;
         topRow = false;
      }

      // The crop is copied, so the tile does not share pixel storage with the full image.
      BufferedImage tile = ImageUtils.copy(ImageUtils.crop(image, region.x, region.y, region.width, region.height));
      BufferedImage output;
      if (!edgeColumn && !topRow) {
         output = tile;
      } else {
         // the cropped part is smaller than a full tile; place it on a tile-sized canvas
         Object pixels = ImageUtils.getPixelData(tile);
         output = new BufferedImage(size, size, type);
         int offsetX = 0;
         // A LEFT tile is shifted right by border, which leaves a gap at x = 0 for the wrapped
         // strip.
         if (edge.equals(messages[23])) {
            offsetX = border;
         }

         output.getRaster().setDataElements(offsetX, 0, tile.getWidth(), tile.getHeight(), pixels);
         // The strip uses the same vertical span as the crop, so its pixels line up with the
         // tile's rows.
         int stripY = y - border;
         if (row == rows - 1) {
            stripY = y;
         }

         int stripHeight = size;
         if (row == 0) {
            stripHeight = size - border;
         }

         int stripX = 0;
         BufferedImage strip = null;
         // compiled form of a switch on the edge name; the border wraps around from the opposite side
         switch (edge.hashCode()) {
            // Each case is also guarded by an equals check on the edge label, so a hash match
            // alone never selects a strip.
            case 2332679:
               if (!edge.equals(messages[23])) {
                  break;
               }

               // The LEFT tile receives pixels from the image's right edge at x = 0.
               strip = ImageUtils.crop(rightBorder, 0, stripY, border, stripHeight);
               stripX = 0;
               break;
            case 77974012:
               if (!edge.equals(messages[17])) {
                  break;
               }

               // The RIGHT tile receives pixels from the image's left edge in its last border
               // columns.
               strip = ImageUtils.crop(leftBorder, 0, stripY, border, stripHeight);
               stripX = size - border;
               break;
            default:
               break;
         }

         if (strip != null) {
            Object stripPixels = ImageUtils.getPixelData(strip);
            output.getRaster().setDataElements(stripX, 0, border, stripHeight, stripPixels);
         }
      }

      // The file name is built from row, column, folder, sub-folder, tag and entry name, so the
      // same index always writes the same file.
      File tileFile = MapDimensions.tilePath(row, column, directory, subDir, tag, name, FileKind.TILE).toFile();
      ImageUtils.save(output, tileFile, ImageFormat.JPG);
   }

   /**
    * The counter is per instance and is only logged, never read elsewhere in the shown code.
    */
   public void recordInvocation() {
      ++this.invocations;
      Log.logger.info((new StringBuilder(messages[5])).append(this.invocations).toString());
   }

   /**
    * Replaces the cache shared by every instance, which changes the behaviour of all of them.
    */
   public static void setStateCache(Counter[] cache) {
      stateCache = cache;
   }

   public static Counter[] getStateCache() {
      return stateCache;
   }
}
