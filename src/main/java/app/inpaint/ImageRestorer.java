/*
 * Loads image and mask pairs, wraps each image in Bounds and asks Pipeline.match whether the mask
 * fits a set of similar images; on a poor match it retries with a repaired or halved mask.
 * computeMask flags pixels from the local mean and deviation of the Bounds values, and
 * inpaintTiled fills those pixels in the mask image with OpenCV inpainting in padded tiles.
 * refineWithFrame halves mask and image together by keeping one chosen pixel per 2x2 block. A
 * fixed mode chooses which batch main runs, and the last mode hands off to CalibratedMatcher.
 * Paths and log text come from STRINGS, which is filled once when the class loads.
 */
package app.inpaint;

import app.image.Bounds;
import app.image.ExportOrigin;

import annotations.NonNull;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class ImageRestorer {
    /**
     * Has 25 slots, and main and refineWithFrame index them directly.
     */
    private static final String[] STRINGS;

    // strings are stored XOR-encoded in two blocks and decoded once at class load
    static {
        String[] strings = new String[25];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0019';
        int pos = -1;
        int key = 25;
        boolean secondBlock = false;
        while(length > 0) {
            // Only the first part has a fixed length; after that, the character at pos gives the
            // next length, and the pre-increment steps past that character.
            pos++;
            strings[count++] = decode(encoded.substring(pos, pos + partLength), key);
            pos += partLength;
            if(pos < length) {
                partLength = encoded.charAt(pos);
                continue;
            }

            // When the first block runs out, the second block is read with its own key and
            // starting length, and the loop ends once that block runs out too.
            if(secondBlock)
                break;

            secondBlock = true;
            encoded = "";
            length = encoded.length();
            partLength = '\u0013';
            pos = -1;
            key = 78;
        }
        STRINGS = strings;
    }

    /**
     * Each character is XORed with the block key combined with one of seven masks chosen by index
     * modulo 7, so the output depends on both position and block; the result is interned.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while(i < chars.length);

        return new String(chars).intern();
    }

    public static void main(String[] args) {
        nu.pattern.OpenCV.loadLocally();

        // Mode values 3 and 4 each walk indices 0 to 194, and mode 5 delegates to
        // CalibratedMatcher.
        int mode = 5;

        if(mode == 3) {
            for(int i = 0; i < 195; i++) {
                Path dir = Paths.get(STRINGS[1]);
                Path maskPath = dir.resolve(String.format(STRINGS[6], i, i));
                Path imagePath = dir.resolve(String.format(STRINGS[2], i, i));
                String outFile = String.format(STRINGS[5], i, i);

                BufferedImage b;
                try {
                    b = ImageIO.read(imagePath.toFile());
                } catch (IOException ignored) {
                    // A read failure returns from main, which ends every remaining index rather
                    // than skipping one.
                    return;
                }

                Bounds boundsF = Bounds.create(b, ExportOrigin.FORMAT_V1);
                Mat mask = Imgcodecs.imread(maskPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat similar = Pipeline.loadSimilar(dir, outFile, 8, "", 4, STRINGS[10]);

                // A missing mask or similar set skips only this index.
                if (mask.empty() || similar.empty()) {
                    Log.logger.error(STRINGS[22]);
                    continue;
                }

                MatchResult first = Pipeline.match(mask, similar, boundsF);
                // On a poor first match, the pixels computeMask flags are inpainted in the loaded
                // mask, and the match is repeated on the result; the mask must be the same size as
                // the Bounds image.
                if (!first.isGood(10, 0.9)) {
                    Log.logger.info(STRINGS[20] + i + STRINGS[3] + i);

                    Mat mask2 = computeMask(boundsF);
                    Mat maskOut = inpaintTiled(mask, mask2);
                    first = Pipeline.match(maskOut, similar, boundsF);
                }

                if (!first.isGood(10, 0.9))
                    Log.logger.info(STRINGS[16] + i + STRINGS[13] + i);
            }
        }

        if(mode == 4) {

            for(int i = 0; i < 195; i++) {
                Path dir = Paths.get(STRINGS[14]);
                Path maskPath = dir.resolve(String.format(STRINGS[18], i, i));
                Path imagePath = dir.resolve(String.format(STRINGS[9], i, i));
                String outFile = String.format(STRINGS[0], i, i);

                BufferedImage b;
                try {
                    b = ImageIO.read(imagePath.toFile());
                } catch (IOException e) {
                    Log.logger.error(STRINGS[4]);
                    return;
                }

                Bounds boundsF = Bounds.create(b, ExportOrigin.FORMAT_V1);
                Mat mask = Imgcodecs.imread(maskPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat similar = Pipeline.loadSimilar(dir, outFile, 8, "", 4, STRINGS[15]);

                if (mask.empty() || similar.empty()) {
                    Log.logger.error(STRINGS[12]);
                    continue;
                }

                MatchResult first = Pipeline.match(mask, similar, boundsF);
                if (!first.isGood(10, 0.9)) {
                    Log.logger.info(STRINGS[23] + i + STRINGS[19] + i + STRINGS[21]);

                    // maskOut is half the mask size because refineWithFrame writes one pixel per
                    // 2x2 block into it, and the returned Bounds is halved the same way, so mask
                    // and frame stay aligned.
                    Mat maskOut = new Mat(mask.height() / 2, mask.width() / 2, mask.type());
                    first = Pipeline.match(maskOut, similar, refineWithFrame(mask, boundsF, maskOut));
                    if(!first.isGood(10, 0.9)) {
                        Log.logger.info(STRINGS[11] + i + STRINGS[24] + i + STRINGS[7]);

                        maskOut = new Mat(mask.height() / 2, mask.width() / 2, mask.type());
                        first = Pipeline.match(maskOut, similar, refineWithFrame(mask, boundsF, maskOut));
                    }
                }
                String bruh = STRINGS[11] + i + STRINGS[24] + i;
                if (!first.isGood(10, 0.9))
                    Log.logger.info(bruh + STRINGS[17]);
                else {
                    Log.logger.info(bruh + "\n" +
                            first.summary());
                }
            }
        }

        if(mode == 5)
            CalibratedMatcher.run();
    }

    /**
     * Inpaints in 108-pixel tiles, each widened by up to 10 pixels of neighbours on every side and
     * cropped back afterwards, so edge pixels are filled from real surroundings; m2 supplies the
     * pixels to fill and must be the same size as mask.
     */
    private static Mat inpaintTiled(Mat mask, Mat m2) {
        int tileSize = 108;
        int neighborPad = 10;

        Mat cols = null;
        for(int r = 0; r < (mask.height() - 1) / tileSize + 1; r++) {
            Mat row = null;
            int rs = r * tileSize;
            // renp is the padding actually available before the tile, which is 0 on the first row
            // and 10 otherwise; reps and repe bound the padded range, clipped to the image.
            int renp = rs - Math.max(rs - neighborPad, 0);
            int reps = Math.max(rs - neighborPad, 0);
            int repe = Math.min(rs + tileSize + neighborPad, mask.height());

            Range rrit = new Range(reps, repe); // row range inpaint tile
            // For height 250, r=2 gives rs=216, padded range [206,250) and tile range [10,44),
            // which is 34 rows, so the rows add up to 108+108+34=250.
            Range rrt  = new Range(  renp, Math.min(renp + tileSize, -reps + repe)); // row range tile

            for(int c = 0; c < (mask.width() - 1) / tileSize + 1; c++) { // col
                int cs = c * tileSize;
                int cenp = cs - Math.max(cs - neighborPad, 0);
                int cens = Math.max(cs - neighborPad, 0);
                int cene = Math.min(cs + tileSize + neighborPad, mask.width());

                Range crit = new Range(cens, cene); // col range inpaint tile
                Range crt  = new Range(  cenp, Math.min(cenp + tileSize, -cens + cene)); // col range tile

                Mat tile = mask.submat(rrit, crit);
                Mat tile2 = m2.submat(rrit, crit);

                Mat dst = new Mat(tile.size(), CvType.CV_8UC3);

                // Nonzero pixels of the tile from m2 are filled using radius 5 and the Telea
                // method.
                Photo.inpaint(tile, tile2, dst, 5, Photo.INPAINT_TELEA);

                if(row == null) {
                    row = dst.submat(rrt, crt);
                    continue;
                }

                // Tiles join left to right into a row, and rows then join top to bottom, so the
                // result matches mask in size.
                Core.hconcat(Arrays.<Mat> asList(row, dst.submat(rrt, crt)), row);
            }

            if(cols == null) {
                cols = row;
                continue;
            }

            Core.vconcat(Arrays.<Mat> asList(cols, row), cols);
        }

        return cols;
    }

    /**
     * Halves inputMask and the frame image by choosing, in each 2x2 block, the pixel with the
     * smallest Bounds value, and copies that pixel's image and mask values; an odd last row or
     * column is dropped.
     */
    @NonNull
    private static Bounds refineWithFrame(@NonNull Mat inputMask, @NonNull Bounds frame, @NonNull Mat outputMask) {
        // On a size mismatch the frame is returned unchanged and outputMask is left unwritten.
        if(inputMask.height() != frame.getHeight() ||
                inputMask.width() != frame.getWidth()) {
            Log.logger.error(STRINGS[8]);
            return frame;
        }

        int width = inputMask.width()/2;
        int height = inputMask.height()/2;

        Mat image1Layer = toMat(frame);

        Mat output = Converter.toMat(frame.getImage());
        Mat newImg = new Mat(height, width, output.type());
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                int index = 0;
                // index 0 to 3 stands for the offsets (index/2, index%2). For block values 5, 0,
                // 3, 7, the zero becomes infinity in toMat, 3 beats 5, and 7 does not beat 3, so
                // index 2 picks (y*2+1, x*2).
                if(image1Layer.get(y * 2, x * 2 + 1)[0] < image1Layer.get(y * 2 + index / 2, x * 2 + index % 2)[0])
                    index = 1;

                if(image1Layer.get(y * 2 + 1, x * 2)[0] < image1Layer.get(y * 2 + index / 2, x * 2 + index % 2)[0])
                    index = 2;

                if(image1Layer.get(y * 2 + 1, x * 2 + 1)[0] < image1Layer.get(y * 2 + index / 2, x * 2 + index % 2)[0])
                    index = 3;

                newImg.put(y, x, output.get(y * 2 + index / 2, x * 2 + index % 2));
                // outputMask must already hold height by width pixels of inputMask's type, and
                // main allocates it this way.
                outputMask.put(y, x, inputMask.get(y * 2 + index / 2, x * 2 + index % 2));
            }
        }

        return Bounds.create(Converter.toBufferedImage(newImg), ExportOrigin.FORMAT_V1);
    }

    /**
     * Turns zero values into positive infinity, so refineWithFrame picks an empty pixel only when
     * all four in a block are empty.
     */
    private static Mat toMat(Bounds bounds) {
        Mat img = new Mat(bounds.getHeight(), bounds.getWidth(), CvType.CV_32F);

        for(int x = 0; x < bounds.getWidth(); x++) {
            for(int y = 0; y < bounds.getHeight(); y++) {
                double s = bounds.getValue(x, y);
                if (s == 0) s = Double.POSITIVE_INFINITY;

                img.put(y, x, s);
            }
        }

        return img;
    }

    /**
     * Returns an 8-bit mask that is 255 where a pixel should be inpainted and 0 where it is kept.
     */
    private static Mat computeMask(Bounds bounds) {
        // FIND MASK WITH STANDARD DEVIATION AND MEAN AVERAGE FILTER

        Mat img = new Mat(bounds.getHeight(), bounds.getWidth(), CvType.CV_32F);

        Mat valid = new Mat(bounds.getHeight(), bounds.getWidth(), CvType.CV_8U);
        Mat imgSquar = new Mat(bounds.getHeight(), bounds.getWidth(), CvType.CV_32F);

        Mat imgFilt = new Mat(bounds.getHeight(), bounds.getWidth(), CvType.CV_32F);
        Mat validFilt = new Mat(bounds.getHeight(), bounds.getWidth(), CvType.CV_32F);

        for(int x = 0; x < bounds.getWidth(); x++) {
            for(int y = 0; y < bounds.getHeight(); y++) {
                double s = bounds.getValue(x, y);

                img.put(y, x, s);
                valid.put(y, x, s != 0 ? 1 : 0);
            }
        }

        Size m = new Size(7, 7);

        // Dividing the blurred values by the blurred validity map gives a local mean over nonzero
        // pixels only, so empty pixels do not pull the mean toward zero.
        Imgproc.GaussianBlur(img, imgFilt, m, 0);
        valid.convertTo(validFilt, CvType.CV_32F);
        Imgproc.GaussianBlur(validFilt, validFilt, m, 0);

        for(int x = 0; x < bounds.getWidth(); x++) {
            for(int y = 0; y < bounds.getHeight(); y++) {
                // The 1e-4 floor avoids division by zero where no valid pixels are nearby.
                double validFiltPix = validFilt.get(y, x)[0] > 0.1e-3 ? validFilt.get(y, x)[0] : 0.1e-3;
                double mean = imgFilt.get(y, x)[0] / validFiltPix;
                double dif = img.get(y, x)[0] - mean;
                // Empty pixels add no deviation, so they don't inflate the local deviation.
                if(img.get(y, x)[0] == 0) dif = 0;

                imgSquar.put(y, x, dif * dif);
            }
        }

        Imgproc.GaussianBlur(imgSquar, imgSquar, m, 0);

        for(int x = 0; x < bounds.getWidth(); x++) {
            for(int y = 0; y < bounds.getHeight(); y++) {
                double validFiltPix = validFilt.get(y, x)[0] > 0.1e-3 ? validFilt.get(y, x)[0] : 0.1e-3;
                double mean = imgFilt.get(y, x)[0] / validFiltPix;
                double std = Math.sqrt(imgSquar.get(y, x)[0] / validFiltPix);

                // A pixel is flagged if it is empty, or if the local deviation exceeds 0.05 and
                // the value is above mean + std/8; with mean 1.0 and std 0.4, the value 1.1 passes
                // 1.05 and is flagged.
                boolean meanOutlier = std > 0.05;
                boolean newI = img.get(y, x)[0] != 0 &&
                        (!meanOutlier || !(img.get(y, x)[0] > mean + std / 8));

                valid.put(y, x, newI ? 0 : 255);
            }
        }

        return valid;
    }
}
