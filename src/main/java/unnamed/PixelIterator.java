/*
 * Walks a rectangular area of a map surface one pixel per next() call and fills a single reused
 * sample buffer with that pixel's normal, color, height-image channel and material id. The
 * constructor resolves the surface bounds and color/alpha images from the map dimensions, loads
 * optional height and material PNGs stored beside the map file, derives a scale factor per image,
 * and fixes the area and option flags. next() captures the current coordinates, advances the
 * cursor, tests the height cutoff and the surface fit, then writes the buffer. Each non-null
 * result is the same buffer instance, so callers must read it before calling next() again.
 */
package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import annotations.Nullable;

import app.image.Bounds;
import app.image.ImageFilter;
import app.image.ImageRequest;
import app.image.TransformRequest;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.Iterator;

/** Ugly code to iterate pixels from the underlying map image(s) */
public final class PixelIterator implements Iterator<Candidate> {
   /**
    * Shared result object: every non-null return from next() is this instance, overwritten pixel
    * by pixel.
    */
   private final SampleBuffer output;
   /**
    * Filled by surface.fits for the current pixel and zeroed for a kept miss before being written
    * out as the normal.
    */
   private final Point3 normal;
   private final FilterType pixelSource;
   private final Transform filter;
   private final Rectangle area;
   /**
    * Intersection id written for accepted pixels; kept misses get -1 instead.
    */
   private final int hitId;

   @Nullable private Bounds surface;
   private BufferedImage colorImage, alphaImage, heightImage, materialImage;
   private final double heightScale;
   private final double materialScale;
   private final Vector3 sample;
   private final Matrix3 stash;
   private final double colorScale;
   private final double alphaScale;
   /**
    * Height test: a pixel whose map height it rejects counts as a miss.
    */
   private Coordinate cutoff;
   private boolean continueOnMiss;
   private static final boolean flagA = true;
   private static final String[] strings;
   private static final boolean flagB = true;
   private static final boolean flagC = false;

   /**
    * The cursor is relative to area's origin; rowFirst picks column-by-column order instead of
    * row-by-row.
    */
   private int column = 0;
   private int row = 0;
   private boolean rowFirst = true;

   public PixelIterator(final Candidate2 surface, final Rectangle region,
         final FilterType colorFilter, final int intersectionId, Coordinate ignoreBelow,
         final boolean flag, final int options) {
      final Counter[] counters = Probe.snapshot();
      output = new DefaultSampleBuffer();
      normal = new Point3();
      sample = new Vector3();
      stash = new Matrix3();
      final ImageFilter imageFilter = ImageFilter.weak(this);
      final MapDimensions dims = surface.getMapDimensions();

      // Every later lookup needs the map dimensions, so construction fails at once, naming the
      // surface.
      if (dims == null) {
         throw new IllegalArgumentException(PixelIterator.strings[4] + surface.getName());
      }

      ImageRequest colorRequest;
      ImageRequest alphaRequest;

      // flag switches to the alternate surface, color and alpha categories, which are resolved
      // through request/resolve instead of lookup.
      if (flag) {
         this.surface = dims.fetch(Category2.ALT_SURFACE, imageFilter, true);
         colorRequest = dims.resolve(dims.request(Category2.ALT_COLOR));
         alphaRequest = dims.resolve(dims.request(Category2.ALT_ALPHA));

         if (counters == null) {
            this.surface = dims.fetch(Category2.SURFACE, imageFilter, true);
            colorRequest = dims.lookup(Category2.COLOR);
            alphaRequest = dims.lookup(Category2.ALPHA);
         }
      } else {
         this.surface = dims.fetch(Category2.SURFACE, imageFilter, true);
         colorRequest = dims.lookup(Category2.COLOR);
         alphaRequest = dims.lookup(Category2.ALPHA);
      }

      colorImage = colorRequest.toImage();
      alphaImage = alphaRequest.toImage();
      // The height image sits beside the map file: a suffix is trimmed from the file path, then
      // another suffix and the PNG extension are appended.
      String path = surface.getRoot().resolve(dims.getDirName()).resolve(dims.getFileName()).toString();

      if (path.endsWith(PixelIterator.strings[1])) {
         path = path.substring(0, path.length() - PixelIterator.strings[3].length());
      }

      File file = Paths.get(path + PixelIterator.strings[2] + ImageFormat.PNG.getExtension()).toFile();

      if (file.exists()) {
         heightImage = ImageWriter.read(file);
      }

      if (heightImage != null || counters == null) {
         // Maps surface pixels onto image pixels end to end, e.g. surface width 513 and image
         // width 1025 give 1024/512 = 2.0, so px 10 samples image x 20.
         heightScale = (heightImage.getWidth() - 1) / (double) (this.surface.width() - 1);
      } else {
         heightScale = 0.0D;
      }

      // The path is rebuilt from the root so the material lookup doesn't inherit the height path's
      // edits.
      path = surface.getRoot().resolve(dims.getDirName()).resolve(dims.getFileName()).toString();
      final String sib = PixelIterator.strings[3];

      if (path.endsWith(sib)) {
         path = path.substring(0, path.length() - PixelIterator.strings[3].length());
      }

      file = Paths.get(path + PixelIterator.strings[6] + ImageFormat.PNG.getExtension()).toFile();

      if (file.exists()) {
         materialImage = ImageWriter.read(file);
      }

      if (materialImage != null || counters == null) {
         materialScale = (materialImage.getWidth() - 1) / (double) (this.surface.width() - 1);
      } else {
         materialScale = 0.0D;
      }

      output.reset(new long[0]);
      if (colorImage != null || counters == null) {
         colorScale = (colorImage.getWidth() - 1) / (double) (this.surface.width() - 1);
      } else {
         colorScale = 0.0D;
      }

      if (alphaImage != null || counters == null) {
         alphaScale = (alphaImage.getWidth() - 1) / (double) (this.surface.width() - 1);
      } else {
         alphaScale = 0.0D;
      }

      // Without a region the whole surface is walked, with its height clamped by the map
      // dimensions; a warning is logged when the clamp exceeds the surface height.
      if (region == null) {
         final int height = this.surface.height();
         final int limit = dims.clampHeight(height);

         if (limit > height) {
            Log.LOGGER.warn(PixelIterator.strings[0] + surface.getName() + PixelIterator.strings[5]);
            area = new Rectangle(0, 0, this.surface.width(), counters != null ? height : limit);
         } else {
            area = new Rectangle(0, 0, this.surface.width(), limit);
         }
      } else {
         area = region;
      }

      // The surface's transform feeds fits and height lookups only when APPLY_FILTER is set;
      // otherwise filter is null.
      if ((options & FlagBits.APPLY_FILTER) == FlagBits.APPLY_FILTER) {
         final Transform selected = surface.getFilter();
         filter = counters != null ? selected : null;
      } else {
         filter = null;
      }

      // Behaviour bits come from the options mask, e.g. ROW_FIRST walks down each column before
      // moving right.
      rowFirst = (options & FlagBits.ROW_FIRST) == FlagBits.ROW_FIRST;
      continueOnMiss = (options & FlagBits.KEEP_MISSES) == FlagBits.KEEP_MISSES;
      pixelSource = colorFilter;
      hitId = intersectionId;
      cutoff = ignoreBelow;
      if (Counter.total() != 0) {
         Probe.record(new Counter[4]);
      }
   }

   @Override
   public Candidate next() {
      final Counter[] counters = Probe.snapshot();
      // Coordinates are read before advance(), so the cursor already names the next pixel while
      // this one is sampled and hasNext() at the end looks ahead.
      final int px = area.x + column;
      final int py = area.y + row;
      int intersection = hitId;

      advance();

      final double mapHeight = surface.getValue(px, py);
      TransformRequest rawColor = surface.colorAt(px, py);

      // A pixel below the cutoff or not fitting the filter returns null, unless KEEP_MISSES is
      // set; then it is emitted with a zero normal, id -1 and NOPOINT color.
      if (!cutoff.accepts(mapHeight) || !surface.fits(filter, px, py, pixelSource, normal)) {
         if (continueOnMiss) {
            normal.set(0.0F, 0.0F, 0.0F);
            intersection = -1;
            rawColor = TransformRequest.NOPOINT;

            if (counters == null) {
               return null;
            }
         } else {
            return null;
         }
      }

      try {
         int alpha = 0;

         if (alphaImage != null) {
            // Alpha is the low (blue) byte of the alpha image's ARGB at the scaled position.
            alpha = alphaImage.getRGB((int) Math.round(px * alphaScale), (int) Math.round(py * alphaScale))
                  & 0xFF;

            if (counters == null) {
               alpha = 0;
            }
         }

         int argb;
         color:
         {
            if (colorImage == null) {
               // With no color image alpha fills all four bytes, e.g. alpha 0x80 gives 0x80808080.
               argb = alpha << 24 | alpha << 16 | alpha << 8 | alpha;

               if (counters != null) {
                  break color;
               }
            }
            // The color image pixel is combined with the sampled alpha on the ALPHA channel.
            argb = ImageWriter.combine(
                  colorImage.getRGB((int) Math.round(px * colorScale), (int) Math.round(py * colorScale)),
                  ColorChannel.ALPHA, alpha);
         }
         // Slot cleared first, so a missing height image or a lookup returning channel -1 leaves
         // it at 0.
         output.select(0);
         int activeChannel = -1;

         if (heightImage != null) {
            final int channel = SampleLookup.lookup(heightImage, filter, (int) Math.round(px * heightScale),
                  (int) Math.round(py * heightScale), sample, DataType.INT);
            if (channel != -1) {
               output.select(SampleLookup.pack(sample.x, sample.y, sample.z, channel));
            }
         }

         // Material slot likewise cleared before the optional material id.
         output.select(0L, 0);

         if (materialImage != null) {
            final int materialId = AlphaLookup.lookup(materialImage, (int) Math.round(px * materialScale),
                  (int) Math.round(py * materialScale));

            output.select(materialId, 0);
         }

         output.write((float) normal.x, (float) normal.y, (float) normal.z, argb, intersection, rawColor);
      } catch (final Exception e) {
         Log.LOGGER.error(Log.describe(e));
      }

      // After the final pixel the color and alpha images and the surface are dropped; height and
      // material images stay referenced.
      if (!hasNext()) {
         alphaImage = null;
         colorImage = null;
         surface = null;
      }

      return output;
   }

   /**
    * Example for a 2x2 area in row-first mode: (column,row) goes (0,0), (0,1), (1,0), (1,1), then
    * column 2 ends the walk; otherwise column advances first and row reaching height ends it.
    */
   private void advance() {
      final Counter[] counters = Probe.snapshot();

      if (rowFirst) {
         if (++row < area.height) {
            return;
         }

         row = 0;
         column++;

         if (counters != null) {
            return;
         }
      }

      if (++column < area.width) {
         return;
      }

      column = 0;
      row++;
   }

   public long pixelCount() {
      // Widened to long before multiplying so large areas can't overflow int.
      return area.width * (long) area.height;
   }

   @Override
   public boolean hasNext() {
      // Row passing height ends a row-by-row walk; column passing width ends a column-by-column
      // one.
      if (row >= area.height) {
         return false;
      }
      if (column >= area.width) {
         return false;
      }
      return true;
   }

   /** Unscrambles one packed fragment by XOR with the key and a rotating mask. */
   private static String buildString(final char[] chars, final int key) {
      // The mask cycles through a fixed table of seven values; chars is changed in place, and the
      // do-while reads chars[0] before any length check, so at least one char is required.
      int i = 0;
      do {
         final int mask;
         switch (i % 7) {
            case 0:
               mask = 95;
               break;
            case 1:
               mask = 50;
               break;
            case 2:
               mask = 52;
               break;
            case 3:
               mask = 77;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 110;
               break;
            default:
               mask = 20;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);
      return new String(chars).intern();
   }

   static {
      // Seven slots, indexed by the strings[n] reads above; a slot the loop never reaches keeps
      // its fill value.
      String[] decoded = new String[7];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String plain = "";
      int length = plain.length();
      char bias = 8;
      int idx = -1;
      int key = 50;
      boolean secondPart = false;

      // Each fragment is preceded by its length; the second packed string uses another key.
      while (length > 0) {
         // idx sits on a length char; the fragment is the next bias chars, after which idx lands
         // on the following length char, e.g. bias 8 takes substring(0, 8) and then reads
         // charAt(8).
         idx++;
         String fragment = plain.substring(idx, idx + bias);
         decoded[index++] = buildString(fragment.toCharArray(), key);
         idx += bias;

         if (idx < length) {
            bias = plain.charAt(idx);
            continue;
         }

         if (secondPart) {
            break;
         }

         // Switches to the second packed string with key 54 and a first fragment length of '9',
         // which is 57 as a char.
         plain = "";
         length = plain.length();
         bias = '9';
         idx = -1;
         key = 54;
         secondPart = true;
      }

      // Published only after every fragment is decoded.
      strings = decoded;
   }
}
