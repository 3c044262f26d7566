/*
 * Exports a scene item to a file. It builds a text log from the job settings and the transform
 * reports. It then produces or writes the item's data in a working directory, saves mesh data,
 * exports the item there, and parses that directory with the log into the final file. execute()
 * builds the log on the calling thread, runs saveFile asynchronously and waits for its result, and
 * saveFile hands off to the static postProcess. The public fields are read by these steps as they
 * stand when each step runs, so they should be filled in before execute().
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class ExportJob {
    /**
     * Falls back to AppContext.getInstance() when the header is built, and that instance is then
     * kept in this field.
     */
    public AppContext context;
    /**
     * Must be non-null; if its name has no extension, saveFile replaces it with a file carrying
     * the default extension, so this field can change during a run.
     */
    public @NonNull File targetFile;
    /**
     * When its absolute path is non-empty, the working directory is created here instead of beside
     * targetFile; postProcess still moves the final file into targetFile's parent.
     */
    public @Nullable File outputDir;
    public Item2 source;
    public Transforms report;
    /**
     * Null until initLog or setLog assigns it; a non-null value makes initLog skip building the
     * header and reports.
     */
    private String log;
    /** Use logger instead. */
    @Deprecated
    public BiConsumer<Float, String> progress;
    public boolean compressed;
    public @Nullable String comment;
    /**
     * Default taken at construction; both argument constructors overwrite it, with null if null is
     * passed.
     */
    public String footer = DefaultSettings.getDefaultFooter();
    public String name;
    public String title;
    public Date date;
    public String creator;
    public boolean skipExisting = false;
    private boolean cancelled;
    /**
     * Serialized item bytes; if set before execute, they are written to a header file instead of
     * being built by Flags.buildData.
     */
    private byte[] data;
    public @NonNull Logger2 logger;
    public @Nullable Transform metadata;
    public boolean active = true;
    /**
     * Filled once by the static block below; entries are looked up by fixed index throughout the
     * class.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // 34 slots, preset by fill so that no entry is null; the loop assigns them in order
        // through count.
        String[] table = new String[34];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int key = 46;
        boolean secondPart = false;
        int index = -1;
        // Each pass takes chunkLength characters from the current encoded text, decodes and stores
        // them, then reads the next chunk's length from the character right after the chunk.
        while (encodedLength > 0) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with the position inside the chunk modulo 7, and each character
                // is XORed with key ^ mask.
                switch (pos % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // intern() makes equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            // When the first encoded text is used up, the loop switches once to a second text with
            // its own first chunk length and key; after that text it stops.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '9';
            key = 50;
            secondPart = true;
            index = -1;
        }
        STRINGS = table;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public ExportJob() {
        // The factory result is cast to Logger2, so a component of another type would throw
        // ClassCastException here.
        this.logger = (Logger2) ComponentFactory.createComponent(null, STRINGS[14], -1f);
        active = true;
    }

    /**
     * @param context If null, AppContext.getInstance() is used.
     * @param outputDir the filepath of the directory that containing the output. If null or blank, the output will be
     *                  saved in the same location as the original source.
     * @param report contains transform data. Can be null.
     */
    public ExportJob(SceneObject2 source, AppContext context, File targetFile, File outputDir, Transforms report,
                     BiConsumer<Float, String> progress, boolean compressed,
                     String comment, String footer,
                     String name, String title, Date date, String creator, boolean cancelled, Transform metadata) {
        // Runs the no-argument constructor first, so logger exists before any other field is set.
        this();
        this.source = source;
        this.context = context;
        // Fails fast with NullPointerException on a null target.
        this.targetFile = Objects.requireNonNull(targetFile);
        this.outputDir = outputDir;
        this.report = report;
        this.progress = progress;
        this.compressed = compressed;
        this.comment = comment;
        this.footer = footer;
        this.name = name;
        this.title = title;
        this.date = date;
        this.creator = creator;
        setCancelled (cancelled);
        this.metadata = metadata;
    }

    /**
     * @param report contains transform data. Can be null.
     */
    public ExportJob(SceneObject2 source, byte[] data,
                     AppContext context, File targetFile, File outputDir, Transforms report,
                     BiConsumer<Float, String> progress, boolean compressed, String comment,
                     String footer, String title, Date date, String creator, Transform metadata) {
        this();
        this.source = source;
        // Pre-built bytes make saveFile write them to a file instead of building them; name and
        // cancelled are not taken here and keep their defaults.
        this.data = data;

        this.context = context;
        this.targetFile = Objects.requireNonNull(targetFile);
        this.outputDir = outputDir;
        this.report = report;
        this.progress = progress;
        this.compressed = compressed;
        this.comment = comment;
        this.footer = footer;
        this.title = title;
        this.date = date;
        this.creator = creator;
        this.metadata = metadata;
    }

    /**
     * Exports file.
     * @return true if successful, false if failed
     */
    public boolean execute() {
        boolean success = false;
        // Groups are prepared before the log is built, with a counter starting at zero.
        if (source instanceof Group2) ((Group2) source).prepare(new AtomicLong(), 1);

        // Runs on the calling thread before the async save, so getLog() already holds the header
        // and reports when saveFile passes it to postProcess.
        initLog();
        CompletableFuture<Boolean> future = runAsync();
        try {
            // Blocks until saveFile finishes; an exception thrown inside it arrives here as
            // ExecutionException.
            success = future.get();
            if (success) {
                logger.info(STRINGS[29]);
            } else {
                logger.info(STRINGS[1]);
            }
        } catch (InterruptedException e) {
            String trace = Arrays.toString(e.getStackTrace());
            logger.error(trace);
            // Restores the interrupt flag, which get() cleared when it threw.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            logger.error(Log.getStackTrace(e));
        }
        // Stays false on either exception as well as on a failed save.
        return success;
    }

    private void initLog() {
        // A log set earlier, for example through setLog, is kept as it is and no reports are
        // added.
        if (getLog() != null) return;
        setLog (buildHeader());
        writeReports();
    }

    /** Tries to append the transform data if they exist. */
    public void writeReports() {
        // Each section is a prefix string, the described transform and STRINGS[25]; the text is
        // appended to the current log, so this should run after the log is set, as initLog does.
        Transform fastLog = report != null ? report.getFastTransform(false) : null;
        if (fastLog != null)
            appendLog(STRINGS[11] + ActiveSource.describe(fastLog) + STRINGS[25]);

        Transform enhancedLog = report != null ? report.getEnhancedTransform(false) : null;
        if (enhancedLog != null)
            appendLog(STRINGS[6] + ActiveSource.describe(enhancedLog) + STRINGS[25]);

        // The combined section appears if either the fast or the enhanced transform exists. It
        // merges the enhanced and preprocessed transforms, and either array entry may be null; for
        // example, enhancedLog is null when only the fast transform exists.
        if (fastLog != null || enhancedLog != null) {
            Transform preprocessedLog = report != null ? report.getPreprocessedTransform(false) : null;
            Transform combined = ActiveSource.combine(new Transform[]{enhancedLog, preprocessedLog});
            appendLog(STRINGS[27] + ActiveSource.describe(combined) + STRINGS[25]);
        }

        if (metadata != null)
            appendLog(STRINGS[2] + ActiveSource.describe(metadata) + STRINGS[25]);
    }

    private @NonNull String buildHeader() {
        // Lazily resolves the context and stores it back in the field.
        if (context == null) context = AppContext.getInstance();
        String appName = context.getAppName();
        String appVersion = context.getAppVersion();
        String sDate = DateFormatter.format(date, STRINGS[12]);
        // Each entry is a label string, a value and STRINGS[25]; a null creator, title or footer
        // appears as the text null through string concatenation, while a null comment becomes
        // empty.
        String s = "";
        s += STRINGS[15];
        s += creator;
        s += STRINGS[30];
        s += DefaultSettings.getEnvironment();
        s += STRINGS[24];

        s += STRINGS[33];
        s += StatusListener.getInstance().getStatus();
        s += STRINGS[25];

        s += STRINGS[5];
        s += appName;
        s += STRINGS[25];

        s += STRINGS[28];
        s += title;
        s += STRINGS[25];

        s += STRINGS[23];
        s += appVersion;
        s += STRINGS[25];

        s += STRINGS[16];
        s += sDate;
        s += STRINGS[25];

        // Report title and details are written only when a report is attached.
        if (report != null) {
            s += STRINGS[19];
            s += report.getTitle();
            s += STRINGS[25];

            s += STRINGS[0];
            s += report.getDetails();
            s += STRINGS[25];
        }

        s += STRINGS[13];
        s += source.getName();
        s += STRINGS[25];

        s += STRINGS[17];
        s += source.getText();
        s += STRINGS[25];

        // Both dates fall back to the current time when the source has none, and are written as
        // milliseconds since the epoch.
        Date modificationDate = new Date();
        Date providedModificationDate = source.getDate();
        if (providedModificationDate != null)
            modificationDate = providedModificationDate;
        s += STRINGS[10];
        s += modificationDate.getTime();
        s += STRINGS[25];

        Date creationDate = new Date();
        if (source.getDate() != null)
            creationDate = source.getDate();
        s += STRINGS[26];
        s += creationDate.getTime();
        s += STRINGS[25];

        s += STRINGS[20];
        s += Feature.Sharing2All.isEnabled();
        s += STRINGS[25];

        s += STRINGS[9];
        s += comment != null ? comment : "";
        s += STRINGS[25];

        s += STRINGS[18];
        s += footer;
        s += STRINGS[25];
        return s;
    }

    private CompletableFuture<Boolean> runAsync() {
        // No executor is passed, so saveFile runs on the common ForkJoin pool.
        return CompletableFuture.supplyAsync(this::saveFile);
    }

    private boolean saveFile() {

      // A missing source ends the save with false before any directory is created.
      if (source == null) return false;
      ExportSession session = ExportSession.getInstance();

      if (progress == null)
          progress = logger;

      FileFilter2 ff = ReportWriter.FILE_FILTER;
      //remove extension from name since it will become a dir name
      String name = org.apache.commons.io.FilenameUtils.getBaseName(targetFile.getName());

        // An extensionless target gets the default extension appended; name was taken before this,
        // so it is unaffected.
        if (CollectionUtil.isBlank(org.apache.commons.io.FilenameUtils.getExtension(targetFile.getName())))
            targetFile = new File(targetFile.getPath() + ReportWriter.DEFAULT_EXTENSION);

      File parentDir = targetFile.getParentFile();
      // An outputDir whose absolute path is empty leaves parentDir as the target's parent.
      if (outputDir != null && !outputDir.getAbsolutePath().equals(""))
          parentDir = outputDir;

      File outputTarget = new File(parentDir, name); //temporarily save all the files here.
      // The working directory must exist before any data file is written into it.
      FileUtil.createDirectory(outputTarget.toPath(), false);

      if (data == null) {
          // Mesh data is initialised only for SceneObject2 sources, and having no session gives a
          // blank session name.
          boolean initMeshData = source instanceof SceneObject2;
          data = Flags.buildData(source, true, initMeshData, session != null ? session.getSessionName() : "", outputTarget.toPath(),
                  name, ff, footer, this.name, session, compressed, progress, skipExisting, getCancelled(), false);
      } else {
          // Existing bytes go into a header file in the working directory, named by the file
          // filter from the base name.
          File header = new File(outputTarget, ff.getFileName(name, false));

          try (FileOutputStream outputStream = new FileOutputStream(header)) {
              outputStream.write(data);
          } catch (FileNotFoundException e) {
              // Write failures are only logged; data stays non-null, so the save still continues
              // to postProcess.
              logger.error(STRINGS[3]);
              Log.LOGGER.error(Log.getStackTrace(e));
          } catch (IOException e) {
              logger.error(STRINGS[21]);
              Log.LOGGER.error(Log.getStackTrace(e));
          }
      }

      // Reached when buildData returned null.
      if (data == null) {
          logger.error(STRINGS[31]);
          Log.LOGGER.error(STRINGS[32]);
          return false;
      }

      // This call always passes true for saving mesh data, along with the log that execute built.
      return postProcess(source, true, data, getLog(), targetFile, outputTarget, logger);
    }

    /**
     * @return whether or not the file was successfully serialized
     */
    private static boolean postProcess(@NonNull Item2 source,
                                       boolean saveMeshData,
                                       byte[] data,
                                       String log,
                                       @NonNull File targetFile,
                                       @NonNull File processedPath,
                                       @NonNull Logger2 logger) {
        // Stays true unless the final move fails.
        boolean result = true;

        // The extension comes from targetFile, which saveFile has already given an extension if it
        // lacked one; an empty type falls back to the default.
        ExtensionFileType extensionFileType = new ExtensionFileType(org.apache.commons.io.FilenameUtils.getExtension(targetFile.getName()));
        if (CollectionUtil.isEmpty(extensionFileType))
            extensionFileType = ReportWriter.DEFAULT_EXTENSION;

        // The final file goes next to targetFile, not into outputDir.
        File parentDir = targetFile.getParentFile();

        try {
            if (saveMeshData) {
                Path dataDir = Paths.get(STRINGS[22]);
                // One map instance is passed to every saveMeshData call, including each item of a
                // group.
                HashMap instanceIdToTempFile = new HashMap<>();
                if (source instanceof SceneObject2)
                    ((SceneObject2) source).saveMeshData(instanceIdToTempFile, targetFile, processedPath.toPath(), dataDir);
                else if (source instanceof Group2)
                    ((Group2) source).forEachItem((item -> item.saveMeshData(instanceIdToTempFile, targetFile, processedPath.toPath(), dataDir)));
            }
            // Exports the source into the working directory after its mesh data has been saved.
            if (source != null)
                Flags.exportTo(source, processedPath);
        } catch (Exception e) {
            if (logger != null) {
                logger.error(STRINGS[7]);
            }
            Log.LOGGER.error(Log.getStackTrace(e));
            // Returns before the cleanup below, so on this path the working directory stays on
            // disk.
            return false;
        }

        // Parses the working directory together with the log text under the chosen extension type.
        Boolean valid = FileParser.parse(processedPath.toPath().toAbsolutePath(), log, extensionFileType);

        // The working directory is deleted whether or not parsing succeeded, before the result is
        // checked.
        if (processedPath.exists())
            FileUtil.delete(processedPath.toPath(), true);

        if (!valid) {
            if (logger != null)
                logger.error(STRINGS[4] + processedPath);
            return false;
        }

        // move from temp dir to final loc.
        File newFile = new File(processedPath.getAbsolutePath() + extensionFileType);
        if (newFile.exists()) {
            File dest = new File(parentDir, newFile.getName());
            try {
                // Replaces any file of the same name in targetFile's parent.
                Files.move(newFile.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                result = false;
                if (logger != null) {
                    logger.error(STRINGS[8] + dest.toPath());
                }
                Log.LOGGER.error(Log.getStackTrace(e));
            }
        }

        return result;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void appendLog(String log) {
        // Concatenates onto the current log, which initLog sets before it writes the reports.
        setLog (getLog() + log);
    }
}
