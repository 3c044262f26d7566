/*
 * Brings up a native CAD import stack and turns a model file into a Group2 scene node.
 * loadNativeLibraries loads one of two fixed library lists, chosen by DebugFlags, and reports
 * success. ensureLicensed activates the licence once and caches a successful result. convertModel
 * first requires the licence and then runs three stages. CadexModelImporter writes the file into a
 * byte buffer, RecordLoader reads that buffer back into a group, and ExportTask2 exports the
 * group. Log texts and library names come from the STRINGS table, which is filled during class
 * initialization.
 */
package unnamed;

import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;

public class ModelLoader extends BaseLoader {
    /**
     * Returns true only if every load in the chosen list succeeds; a failure is logged rather than
     * thrown, and libraries loaded before the failing one stay loaded. Synchronization keeps
     * concurrent callers from interleaving the loads.
     */
    public static synchronized boolean loadNativeLibraries() {
        String propertyValue = System.getProperty(STRINGS[28]);
        Log.logger.debug(String.format(STRINGS[21], propertyValue));
        AtomicBoolean loaded = new AtomicBoolean(false);
        if (DebugFlags.isEnabled()) {
            try {
                System.loadLibrary(STRINGS[32]);
                System.loadLibrary(STRINGS[18]);
                System.loadLibrary(STRINGS[12]);
                System.loadLibrary(STRINGS[25]);
                System.loadLibrary(STRINGS[33]);
                System.loadLibrary(STRINGS[31]);
                System.loadLibrary(STRINGS[22]);
                System.loadLibrary(STRINGS[2]);
                System.loadLibrary(STRINGS[3]);
                // Reached only after the last load in the list returns, so any
                // UnsatisfiedLinkError leaves the flag false.
                loaded.set(true);
            } catch (UnsatisfiedLinkError ule) {
                // report for every listed directory whether the library file is present
                for (String pathDir : propertyValue.split("")) {
                    // Each piece of the property value is treated as a directory, resolved against
                    // one fixed library file name, and logged together with whether that file
                    // exists.
                    Path nativeDirPath = Paths.get(pathDir);
                    Path libraryFile = nativeDirPath.resolve(STRINGS[4]);
                    Log.logger.error(String.format(STRINGS[23], libraryFile, libraryFile.toFile().exists()));
                }
                Log.logger.error(STRINGS[14] + ule);
                Log.logger.error(Log.stackTraceOf(ule));
                Log.logger.error("");
            }
        } else {
            try {
                System.loadLibrary(STRINGS[15]);
                System.loadLibrary(STRINGS[8]);
                System.loadLibrary(STRINGS[30]);
                System.loadLibrary(STRINGS[0]);
                System.loadLibrary(STRINGS[34]);
                loaded.set(true);
            } catch (UnsatisfiedLinkError ule) {
                Log.logger.error(STRINGS[9] + Log.stackTraceOf(ule));
            }
        }
        return loaded.get();
    }

    /**
     * Only success is cached, so after a failed activation every later call tries again; the
     * failure message goes to stderr when no logger is set up.
     */
    public static boolean ensureLicensed() {
        if (licensed) {
            return true;
        }
        if (!LicenseManager.Activate(STRINGS[27])) {
            if (Log.logger != null) {
                Log.logger.error(STRINGS[29]);
            } else {
                System.err.println(STRINGS[17]);
            }
            return false;
        } else {
            licensed = true;
            return true;
        }
    }

    @Override
    public Node2 createModel() {
        // Models are built only through the static convertModel, so this instance method always
        // throws.
        throw new NotSupportedFailure();
    }

    /**
     * Returns null when licensing fails or when any exception escapes reading or exporting;
     * otherwise returns the group built from the importer's bytes. The timing logs measure from
     * the start of the licence check.
     */
    static public Group2 convertModel(final File file, final String format, DocumentLoader loader) {
        long te2Start = System.currentTimeMillis();
        boolean licensed = true;
        if (!ModelLoader.ensureLicensed()) {
            licensed = false;
        }
        if (!licensed) {
            Log.logger.info(STRINGS[19]);
            return null;
        }
        long te2End = System.currentTimeMillis();
        Log.logger.info(STRINGS[5] + (te2End - te2Start));
        Log.logger.info(String.format(STRINGS[10], file));
        // All four import switches are fixed to true for every call.
        boolean onlySelectedData = true;
        boolean convertModel = true;
        boolean createModel = true;
        boolean convertHole = true;
        ModelData_Model modelData = new ModelData_Model();
        Context2 renderer = loader.getRenderer();
        Account account = null;
        // account stays null without a renderer, and the importer receives that null.
        if (renderer != null) {
            account = renderer.getSpace();
        }
        CadexModelImporter importer = new CadexModelImporter(file.toString(), loader, modelData, account);
        importer.loadModel(format,
                modelData,
                renderer,
                onlySelectedData,
                convertModel,
                createModel,
                convertHole);
        byte[] stream = importer.getBuffer().toByteArray();
        // Keeps the importer's original bytes, because stream may be replaced below by the output
        // of Flags.write.
        byte[] st2 = stream;
        RecordLoader recordLoader = null;
        // Binary reading is chosen exactly when the loader is not highlighted, and the same choice
        // is passed on as an option.
        boolean binary = !loader.isHighlighted();
        ByteStreamReader reader = new ByteStreamReader(new ByteArrayInputStream(stream));
        Group2 group;
        try {
            recordLoader = new RecordLoader(AppContext4.current(), renderer.getSpace());
            PropertyStore options = new PropertyStore();
            options.put(STRINGS[11], loader.isHighlighted());
            options.put(STRINGS[6], renderer);
            options.put(STRINGS[16], Boolean.valueOf(binary));
            recordLoader.setOptions(options);
            recordLoader.readDocument(reader);
            group = recordLoader.getBoundingBox().getAs(STRINGS[7], Group2.class);
            // The export context is attached only for the Flags.write call and detached right
            // after, so the group does not keep this temporary context.
            if (group != null && importer.isInitialized()) {
                ExportContext exportContext = new ExportContext();
                exportContext.fileName = STRINGS[13];
                exportContext.data = stream;
                exportContext.sessionId = importer.getSessionId();
                exportContext.title = importer.getLabel();
                group.setExportContext(exportContext);
                stream = Flags.write(group, true, true, false, importer.getSessionId(), importer.getLabel());
                group.setExportContext(null);
            }
            // The export receives stream, which is either the raw import bytes or the rewritten
            // ones, plus the file name and version that RecordLoader recorded while reading.
            ExportTask2 task = new ExportTask2(group, null, ExportFormat.MSZ, true,
                    loader.isHighlighted(), true, loader.isScrollable(), false, renderer, null,
                    loader.isLoaded(), loader.isModified(), stream, true,
                    recordLoader.getInfo().fileName, recordLoader.getInfo().version, null);
            task.execute();
            // The context read back from the group gets the original import bytes rather than the
            // possibly rewritten stream, plus the importer's initialized state.
            ExportContext exportContext = group.getExportContext();
            exportContext.data = st2;
            exportContext.initialized = importer.isInitialized();
        } catch (Exception x) {
            Log.logger.error(STRINGS[20]);
            Log.logger.error(Log.stackTraceOf(x));
            return null;
        }
        // The total therefore covers the licence check, the import, the reading and the export.
        long te3End = System.currentTimeMillis();
        String extension = FilenameUtils.getExtension(file.toString());
        Log.logger.info(String.format(STRINGS[26], extension.toUpperCase(), file));
        Log.logger.info(STRINGS[24] + extension.toUpperCase() + STRINGS[1] + (te3End - te2Start));
        return group;
    }

    /**
     * Prefilled with empty strings, so any slot the initializer does not reach holds "" rather
     * than null.
     */
    private static final String[] STRINGS = new String[35];
    static {
        // Decodes the text into consecutive STRINGS slots one part at a time; the first part has
        // length 8, and each later part's length is the character just before it.
        int stringIndex = 0;
        java.util.Arrays.fill(STRINGS, "");
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\b';
        int position = -1;
        outer:
        while (encodedLength > 0) {
            int key = 25;
            position += 1;
            String part = encoded.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    // The mask cycles through seven constants by character position. For example,
                    // at index 8, 8 % 7 is 1, so the mask is 103, and with key 25 the character is
                    // XORed with 25 ^ 103 = 126.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 103;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 10;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 113;
                            break;
                        default:
                            mask = 8;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                String value = new String(chars).intern();
                // Mode -1 (key 25) returns to the outer loop for the next part. Once the first
                // text runs out, it switches to a second source with part length 9, which the
                // inner loop decodes with key 43 in mode 0 until that text ends.
                switch (mode) {
                    case 0:
                        STRINGS[stringIndex++] = value;
                        position += partLength;
                        if (position < encodedLength) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        STRINGS[stringIndex++] = value;
                        position += partLength;
                        if (position < encodedLength) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        partLength = '\t';
                        position = -1;
                        break;
                }
                key = 43;
                position += 1;
                part = encoded.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    /**
     * Set to true only by ensureLicensed after a successful activation, and never reset.
     */
    private static boolean licensed;
}
