/*
 * Holds the settings for rotating one data file into another: input and output paths, start and
 * end cameras with their grid sizes, and a reversed flag. The rotation angle comes from how far
 * each camera sits across its width, scaled to radians. process checks the input, its candidate
 * data file, the output and all positions and sizes, then reads the output text, rewrites its four
 * position lines from the Candidate built on the input, sets or inserts an angle line and writes
 * the text back. write instead hands the angle to the Candidate directly. Messages and line keys
 * come from a static string table built once at class load.
 */
package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import geometry.GridCell;
import geometry.Point2;

public class RotationFileEditor
{
    public String name = null;
    public String title = null;
    public String author = null;
    public String inputPath = null;
    public String version = null;
    public String comment = null;
    public String outputPath = null;
    public String note = null;
    public String value = null;

    /**
     * Both cameras must be set before write or process, since both methods call getPosition on
     * them without a null check.
     */
    public Camera start = null;
    public Camera end = null;

    /**
     * Grid sizes that write and process use in place of the cameras' own sizes; process stops with
     * an error if either is null, while write reads their x and y fields directly.
     */
    public GridCell startSize = null;
    public GridCell endSize = null;

    /**
     * Only selects the status message; write takes its own reverse argument and ignores this flag.
     */
    public boolean reversed = false;

    public String getName() {
        return name;
    }

    /**
     * A null name gives an empty result; otherwise the name is passed through replace, and the
     * text after the last occurrence of the searched marker is returned, or the whole replaced
     * name when the marker is absent.
     */
    public String getBaseName() {
        if(name == null) return "";
        String temp = name.replace("", "");
        return !temp.contains("") ? temp : temp.substring(temp.lastIndexOf("")+1);
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getVersion() {
        return version;
    }

    public String getComment() {
        return comment;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getNote() {
        return note;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Picks one of two table entries, both filled only by the static initializer.
     */
    public String getStatusMessage() {
        if(reversed) return STRINGS[22];
        return STRINGS[1];
    }

    public void setStart(Camera start) {
        this.start = start;
    }

    public void setEnd(Camera end) {
        this.end = end;
    }

    /**
     * Builds a Candidate on the input path and passes it the angle between the two cameras,
     * measured against the stored grid sizes rather than the camera sizes.
     */
    public void write(boolean reverse) {
        Candidate c = new Candidate(Paths.get(inputPath), null, true);

        double diff = computeAngleWithSizes(start, end, new Dimension(startSize.x, startSize.y), new Dimension(endSize.x, endSize.y));

        c.applyRotation(diff, reverse);
    }

    /**
     * Same angle as computeAngleWithSizes, using each camera's own getSize as its width.
     */
    public static double computeAngle(Camera start, Camera end) {
        return computeAngleWithSizes(start, end, start.getSize(), end.getSize());
    }

    /**
     * Each position's x is divided by its width and the difference is scaled by 2π; for example,
     * end x 400 over width 200 gives 2 and start x 200 over width 200 gives 1, so the result is (2
     * - 1)*2π = 2π.
     */
    public static double computeAngleWithSizes(Camera start, Camera end, Dimension startSize, Dimension endSize) {
        Point2 stp = start.getPosition();
        Point2 enp = end.getPosition();
        return (enp.x/endSize.width - stp.x/startSize.width)*2*Math.PI;
    }

    /**
     * Each check logs an error and returns before the output file is opened, so a failed
     * precondition leaves the file untouched.
     */
    public void process() {
        Log.logger.info(STRINGS[19] + outputPath);

        File input = new File(inputPath);
        if(!input.exists()) { Log.logger.error(STRINGS[24] + inputPath); return; }
        Candidate c = new Candidate(Paths.get(inputPath), null, true);
        Path test = c.getDataPath();
        if(!test.toFile().exists()) { Log.logger.error(STRINGS[17] + inputPath); return; }
        File output = new File(outputPath);
        if(!output.exists()) { Log.logger.error(STRINGS[4] + outputPath); return; }

        Point2 stp = start.getPosition();
        if(stp == null) { Log.logger.error(STRINGS[12] + inputPath); return; }
        Point2 enp = end.getPosition();
        if(enp == null) { Log.logger.error(STRINGS[2] + outputPath); return; }
        if(startSize == null) { Log.logger.error(STRINGS[15] + inputPath); return; }
        if(endSize == null) { Log.logger.error(STRINGS[21] + outputPath); return; }

        // Same formula as computeAngleWithSizes, but with the GridCell x fields as widths.
        double diffAngle = (enp.x/endSize.x - stp.x/startSize.x)*2*Math.PI;
        // A zero angle means no rotation, so the file is left as it is and only a warning is
        // logged.
        if(diffAngle == 0.0) { Log.logger.warn(STRINGS[20] + outputPath); return; }

        ArrayList<String> output_file = new ArrayList<>();
        try (FileReader fileReader = new FileReader(outputPath)) {
            String line;
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                output_file.add(line);
            }
            // number tracks the index of the current line so set can replace it in place; set does
            // not change the list size, so the for-each loop goes on without a concurrent
            // modification error.
            int number = 0;
            // Indexes of the angle and end key lines, with -1 meaning none was seen; a later match
            // overwrites an earlier one.
            int first = -1;
            int last = -1;
            for (String line_s : output_file) {
                // Splits on runs of whitespace, so a key only matches when at least one more token
                // follows it on the line.
                String[] lineSplit = line_s.split(STRINGS[5]);
                if (lineSplit.length > 1) {
                    String key = lineSplit[0];
                    // Points are written with x negated and y/z swapped
                    if (key.equals(STRINGS[13])) {
                        output_file.set(number, new StringBuilder()
                                .append(STRINGS[8]).append(-c.getThirdPosition().x).append(" ").append(c.getThirdPosition().z).append(" ").append(c.getThirdPosition().y)
                                .toString());
                    } else if (key.equals(STRINGS[3])) {
                        output_file.set(number, new StringBuilder().append(STRINGS[11]).append(-c.getSecondPosition().x).append(" ").append(c.getSecondPosition().z).append(" ").append(c.getSecondPosition().y).toString());
                    } else if (key.equals(STRINGS[18])) {
                        output_file.set(number, new StringBuilder().append(STRINGS[25]).append(-c.getFirstPosition().x).append(" ").append(c.getFirstPosition().z).append(" ").append(c.getFirstPosition().y).toString());
                    } else if (key.equals(STRINGS[10])) {
                        first = number;
                    } else if (key.equals(STRINGS[7])) {
                        last = number;
                    } else if (key.equals(STRINGS[6])) {
                        output_file.set(number, new StringBuilder().append(STRINGS[23]).append(-c.getFourthPosition().x).append(" ").append(c.getFourthPosition().z).append(" ").append(c.getFourthPosition().y).toString());
                    }
                }
                number++;
            }
            // An existing angle line is overwritten; otherwise a new one is inserted at the end
            // line's index, just before it; with neither present, it is appended at the end.
            if (first == -1 && last != -1) {
                output_file.add(last, STRINGS[9] + diffAngle);
            } else if (first != -1) {
                output_file.set(first, STRINGS[9] + diffAngle);
            } else if (first == -1 && last == -1) {
                output_file.add(STRINGS[14] + diffAngle);
            }
            bufferedReader.close();
        } catch (Exception e) {
            Log.logger.error(STRINGS[0] + Log.describe(e));
        }

        // Opening the FileWriter truncates the output, so the file ends up holding exactly the
        // collected lines.
        try (FileWriter fileWriter = new FileWriter(outputPath)) {
            PrintWriter printWriter = new PrintWriter(fileWriter);
            if (printWriter != null) {
                for (String line : output_file) {
                    printWriter.println(line);
                }
                printWriter.close();
            }
        } catch (IOException e) {
            Log.logger.error(STRINGS[16] + Log.describe(e));
        }
    }

    private static final String[] STRINGS;

    // Decodes the string table from two packed, xor-masked data blocks
    static {
        // Slots not produced by decoding stay as empty strings rather than null.
        String[] strings = new String[26];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk length is a char constant; each later length is read from the char just
        // after the previous chunk.
        int chunkLength = '4';
        int offset = -1;
        int key = 95;
        boolean secondPart = false;
        while (dataLength > 0) {
            // Steps past the length char, so the next substring starts on the chunk's first data
            // char.
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the chunk and is combined
                // with the current block's key.
                switch (pos % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Entries are filled in decoding order, one per chunk.
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first block, the second block is decoded with its own key and starting
            // chunk length; the flag ends the loop once that block is used up.
            data = "";
            dataLength = data.length();
            chunkLength = '\u001e';
            offset = -1;
            key = 65;
            secondPart = true;
        }
        // These fixed entries overwrite whatever decoding placed in the same slots.
        strings[3] = "position2";
        strings[5] = "\\s+";
        strings[6] = "position4";
        strings[7] = "end";
        strings[8] = "position3 ";
        strings[9] = "angle ";
        strings[10] = "angle";
        strings[11] = "position2 ";
        strings[13] = "position3";
        strings[14] = "angle ";
        strings[18] = "position1";
        strings[23] = "position4 ";
        strings[25] = "position1 ";
        STRINGS = strings;
    }

}
