package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Transform;

public class ReportWriter {

    /** A check of a file path. */
    public interface PathCheck {
        boolean check(java.nio.file.Path path);

    }

    /** Checks that a file of a report dialog exists. */
    public static final PathCheck HELPER = java.nio.file.Files::exists;

    /** Checks the file a report dialog works on: a readable regular file. */
    public static final PathCheck VALIDATOR = path -> java.nio.file.Files.isRegularFile(path) && java.nio.file.Files.isReadable(path);

    private static final Locale LOCALE;
    private static final int DECIMAL_DIGITS = 5;
    public static final Messages msgC;
    public static final Messages msgD;
    public static final Messages msgE;
    public static final Messages msgF;
    public static final Messages msgG;
    public static final Messages msgH;
    public static final Messages msgI;
    public static final Messages msgJ;
    public static final Messages msgK;
    public static final Messages msgL;
    public static final Messages msgM;
    public static final Messages msgN;
    public static final Messages msgO;
    public static final Messages msgP;
    public static final Messages msgQ;
    public static final Messages msgR;
    public static final Messages msgS;
    public static final String strC;
    public static final String strD;
    public static final String strF;
    public static final ExtensionFileType fileTypeG;
    public static final ExtensionFileType fileTypeH;
    public static final ExtensionFileType fileTypeI;
    public static final ExtensionFileType fileTypeJ;
    public static final ExtensionFileType fileTypeK;
    public static final ExtensionFileType fileTypeL;
    public static final ExtensionFileType fileTypeM;
    public static final ExtensionFileType fileTypeN;
    public static final ExtensionFileType fileTypeO;
    public static final ExtensionFileType fileTypeP;
    public static final ExtensionFileType fileTypeQ;
    public static final ExtensionFileType fileTypeR;
    public static final ExtensionFileType fileTypeS;
    public static final ExtensionFileType fileTypeT;
    public static final ExtensionFileType fileTypeU;
    public static final ExtensionFileType fileTypeV;
    public static final ExtensionFileType fileTypeW;
    public static final ExtensionFileType fileTypeX;
    public static final ExtensionFileType fileTypeY;
    public static final ExtensionFileType fileTypeZ;
    public static final ExtensionFileType fileTypeAa;
    public static final ExtensionFileType fileTypeAb;
    public static final ExtensionFileType fileTypeAc;
    public static final ExtensionFileType fileTypeAd;
    public static final ExtensionFileType fileTypeAe;
    public static final ExtensionFileType fileTypeAf;
    public static final ExtensionFileType fileTypeAg;
    public static final ExtensionFileType fileTypeAh;
    public static final ExtensionFileType fileTypeAi;
    public static final ExtensionFileType fileTypeAj;
    public static final AppState[] unitTypes;
    public static final String strT;
    public static final String strU;
    public static final String strV;
    public static final String strW;
    public static final String strX;
    public static final String EMPTY_Y = "";
    public static final String EMPTY_Z = "";
    public static final String EMPTY_A = "";
    public static final String NEWLINE = "\n";
    /** The type of the scan files whose frames are named after their source and folder too. */
    public static final String TYPE_LABEL = "label";
    /** The type of the header file of a native archive, and the extension of the archives. */
    public static final ExtensionFileType FILE_FILTER = new ExtensionFileType("header");
    public static final ExtensionFileType DEFAULT_EXTENSION = new ExtensionFileType("msz");
    /** The CAD file types read through the CAD Exchanger plug-in. */
    public static final ExtensionFileType stepType = new ExtensionFileType("step");
    public static final ExtensionFileType stepAltType = new ExtensionFileType("stp");
    public static final ExtensionFileType ifcType = new ExtensionFileType("ifc");
    public static final ExtensionFileType fbxType = new ExtensionFileType("fbx");
    public static final ExtensionFileType dxfType = new ExtensionFileType("dxf");
    public static final String TAB = "\t";

    private static final String[] strings;

    static {
        // the string table is stored in two packed parts, each piece xor-encoded with its part's key
        String[] decoded = new String[124];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char pieceLength = '\u001b';
        int position = -1;
        int key = 47;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < packedLength) {
                pieceLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            pieceLength = '\u0004';
            position = -1;
            key = 105;
            secondPart = true;
        }
        strings = decoded;
        strings[32] = "meta";
        strings[37] = javax.xml.transform.OutputKeys.INDENT;
        strings[39] = "yes";
        strings[54] = javax.xml.transform.OutputKeys.METHOD;
        strings[89] = "items";
        strings[104] = "txt";
        strings[106] = NEWLINE;
        strings[107] = "data";
        strings[117] = "UTF-8";

        strF = strings[80];
        strU = strings[82];
        strV = strings[46];
        strW = strings[83];
        strT = strings[20];
        strC = strings[101];
        strX = strings[18];
        LOCALE = Locale.FRENCH;
        msgC = new Messages(strings[44]);
        msgD = new Messages(strings[30]);
        msgE = new Messages(strings[3]);
        msgF = new Messages(strings[47]);
        msgG = new Messages(strings[36]);
        msgH = new Messages(strings[96]);
        msgI = new Messages(strings[75]);
        msgJ = new Messages(strings[27]);
        msgK = new Messages(strings[73]);
        msgL = new Messages(strings[0]);
        msgM = new Messages(strings[97]);
        msgN = new Messages(strings[63]);
        msgO = new Messages(strings[76]);
        msgP = new Messages(strings[123]);
        msgQ = new Messages(strings[9]);
        msgR = new Messages(strings[42]);
        msgS = new Messages(strings[77]);
        strD = System.lineSeparator();
        fileTypeG = new ExtensionFileType(strings[32]);
        fileTypeH = new ExtensionFileType(strings[104]);
        fileTypeI = new ExtensionFileType(strings[107]);
        fileTypeJ = new ExtensionFileType(strings[86]);
        fileTypeK = new ExtensionFileType(strings[103]);
        fileTypeL = new ExtensionFileType(strings[70]);
        fileTypeM = new ExtensionFileType(strings[78]);
        fileTypeN = new ExtensionFileType(strings[43]);
        fileTypeO = new ExtensionFileType(strings[35]);
        fileTypeP = new ExtensionFileType(strings[61]);
        fileTypeQ = new ExtensionFileType(strings[71]);
        fileTypeR = new ExtensionFileType(strings[110]);
        fileTypeS = new ExtensionFileType(strings[51]);
        fileTypeT = new ExtensionFileType(strings[7]);
        fileTypeU = new ExtensionFileType(strings[79]);
        fileTypeV = new ExtensionFileType(strings[52]);
        fileTypeW = new ExtensionFileType(strings[69]);
        fileTypeX = new ExtensionFileType(strings[88]);
        fileTypeY = new ExtensionFileType(strings[60]);
        fileTypeZ = new ExtensionFileType(strings[94]);
        fileTypeAa = new ExtensionFileType(strings[98]);
        fileTypeAb = new ExtensionFileType(strings[16]);
        fileTypeAc = new ExtensionFileType(strings[113]);
        fileTypeAd = new ExtensionFileType(strings[116]);
        fileTypeAe = new ExtensionFileType(strings[41]);
        fileTypeAf = new ExtensionFileType(strings[13]);
        fileTypeAg = new ExtensionFileType(strings[95]);
        fileTypeAh = new ExtensionFileType(strings[22]);
        fileTypeAi = new ExtensionFileType(strings[72]);
        fileTypeAj = new ExtensionFileType(strings[48]);
        unitTypes = new AppState[]{AppState.DEFAULT};
    }

    private ReportWriter() {
    }

    /** The instance that names report files (see {@link #resolve}). */
    public static final ReportWriter INSTANCE = new ReportWriter();

    /** The file name of the report {@code name}: the name with the text extension. */
    public String resolve(String name) {
        return fileTypeH.withExtension(name, true);
    }

    public static boolean writeXml(File file, SceneObject2 object, Transform transform) {
        Counter[] counters = ItemQuery.getCounters();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(strings[89]);
            document.appendChild(root);
            if (((Object) object) instanceof Group2) {
                Group2 group = (Group2) (Object) object;
                group.forEachChild((Consumer<Group2>) child -> root.appendChild(document.createElement(child.getName())));
            }
            Iterator<Item> iterator = Group2.getItems(object).iterator();
            // without counters the first element is taken before any hasNext check
            boolean checkNext = counters != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                root.appendChild(document.createElement(iterator.next().getHeader()));
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(strings[37], strings[39]);
            transformer.setOutputProperty(strings[54], "");
            return true;
        } catch (ParserConfigurationException | TransformerException e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            return false;
        }
    }

    private static Charset charset() {
        return Charset.forName(strings[117]);
    }

    public static BufferedWriter openWriter(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = charset();
        return new BufferedWriter(new FileWriter(file, charset));
    }

    private static File resolveFile(Path path) {
        return fileTypeH.withExtension(path, true).toFile();
    }

    public static BufferedReader openReader(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = charset();
        return new BufferedReader(new FileReader(file, charset));
    }

    public static List<String> readLines(Path path) throws IOException {
        return Files.readAllLines(path, charset());
    }

    public static boolean writeEntries(Path folder, Map<String, List<Item>> entries) {
        Counter[] counters = ItemQuery.getCounters();
        Iterator<Map.Entry<String, List<Item>>> iterator = entries.entrySet().iterator();
        boolean checkNext = counters != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry<String, List<Item>> entry = iterator.next();
            String name = entry.getKey();
            List<Item> items = entry.getValue();
            Log.LOGGER.info(strings[119], name);
            if (!TextReports.saveItems(folder, name, items, NoOpReporter.INSTANCE)) {
                Log.LOGGER.error(strings[118], name);
                return false;
            }
        }
        return true;
    }

    public static void putFormatted(ItemType type, Object value, Map<ItemType, String> map) {
        map.put(type, formatValue(value, LOCALE, DECIMAL_DIGITS));
    }

    public static String formatValue(Object value, Locale locale, int digits) {
        Counter[] counters = ItemQuery.getCounters();
        if (value == null) {
            return null;
        }
        String text;
        // without counters each match falls through to the following checks
        if (value instanceof UnitValue) {
            text = formatQuantity((UnitValue<?>) value, locale, digits);
            if (counters != null) {
                return CollectionUtil.escape(text);
            }
        }
        if (value instanceof Color) {
            text = NumberUtil.formatColor((Color) value);
            if (counters != null) {
                return CollectionUtil.escape(text);
            }
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (NumberUtil.isIntegral(number)) {
                text = number.toString();
                if (counters != null) {
                    return CollectionUtil.escape(text);
                }
            }
            text = NumberFormatter.format(number, digits, 1, locale);
            if (counters != null) {
                return CollectionUtil.escape(text);
            }
        }
        if (value instanceof Scripts) {
            text = value.toString();
            if (counters != null) {
                return CollectionUtil.escape(text);
            }
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        }
        Log.LOGGER.error(strings[115], value);
        text = value.toString();
        return CollectionUtil.escape(text);
    }

    private static String formatQuantity(UnitValue<?> quantity, Locale locale, int digits) {
        Counter[] counters = ItemQuery.getCounters();
        String text;
        // without counters each case falls through to the next conversion
        switch (quantity.getDimension()) {
            case ANGLE:
                text = quantity.convertTo(AngleUnit.RADIAN).format(digits, locale);
                if (counters != null) {
                    return text;
                }
            case LENGTH:
                text = quantity.convertTo(LengthUnit.METRE).format(digits, locale);
                if (counters != null) {
                    return text;
                }
            case SURFACE:
                text = quantity.convertTo(AreaKind.METRE2).format(digits, locale);
                if (counters != null) {
                    return text;
                }
            case TIME:
                text = quantity.convertTo(Unit.SECONDS).format(digits, locale);
                if (counters != null) {
                    return text;
                }
            case VOLUME:
                text = quantity.convertTo(VolumeKind.METRE3).format(digits, locale);
                if (counters != null) {
                    return text;
                }
            default:
                return quantity.format(digits, locale);
        }
    }

    public static Map<String, List<Item>> groupByName(SceneObject2 object) {
        return groupByName(Group2.getItems(object));
    }

    public static Map<String, List<Item>> groupByName(List<Item> items) {
        Counter[] counters = ItemQuery.getCounters();
        Map<String, List<Item>> groups = new HashMap<>();
        if (items != null) {
            Iterator<Item> iterator = items.iterator();
            boolean checkNext = counters != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                Item item = iterator.next();
                String name = item.getHeader();
                List<Item> group = groups.get(name);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(name, group);
                }
                group.add(item);
            }
        }
        return groups;
    }

    public static boolean writeReport(File file, SceneObject2 object, ArrayList<Color> colors, Transform transform) {
        List<String> lines = new ArrayList<>();
        AppContext4 app = AppContext4.getInstance();
        lines.add(strings[17] + app.getName() + strings[87] + app.getVersion() + EMPTY_A);
        lines.add(EMPTY_A);
        lines.add(new SimpleDateFormat(strings[85]).format(new Date()));
        lines.add(strings[105]);
        lines.add(strings[58]);
        lines.add(strings[34]);
        lines.add(strings[64]);
        lines.add(strings[29]);
        lines.add("" + object.getName());
        object.appendReportLines(lines, 0, object, colors, transform);
        lines.add(strings[84]);
        lines.add(strings[25]);
        lines.add(EMPTY_A);
        String text = String.join(NEWLINE, lines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.LOGGER.error(strings[38] + Log.stackTrace(e));
            return false;
        }
    }

    public static boolean isPlainType(AppState state) {
        if (ExportFormat.MSZ.equals(state)) {
            return true;
        }
        if (ExportFormat.VSZ.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean matchesType(FileFilter2 filter) {
        if (ExportFormat.MSZ.matches(filter)) {
            return true;
        }
        if (ExportFormat.VSZ.matches(filter)) {
            return true;
        }
        return false;
    }

    public static boolean writeReportDefault(File file, SceneObject2 object, Transform transform) {
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeReport(file, object, colors, transform);
    }

    public static void writeFile(File file, SceneObject2 object, Transform transform, boolean flag) {
        writeFullReport(file, object, transform, flag, true);
    }

    public static boolean writeFullReport(File file, SceneObject2 object, Transform transform, boolean flag, boolean complete) {
        Counter[] counters = ItemQuery.getCounters();
        SimpleDateFormat format = new SimpleDateFormat(strings[121]);
        List<String> lines = new ArrayList<>();
        String author = AppContext.getUserName();
        AppContext context = AppContext.getCurrent();
        if (context != null) {
            author = String.valueOf(context.getFirstName()) + EMPTY_Y + context.getLastName();
        }
        lines.add(strings[108]);
        lines.add(strings[62] + AppContext4.getInstance().getName());
        lines.add(strings[14]);
        lines.add(strings[31]);
        lines.add(strings[99] + format.format(new Date()));
        lines.add(strings[92] + author);
        lines.add(strings[15]);
        if (!complete) {
            lines.add(strings[65]);
        }
        object.appendExportLines(lines, 0, object, transform, strings[66], flag, complete);
        if (complete) {
            lines.add(strings[112]);
        }
        boolean reportWritten = false;
        String text = String.join(NEWLINE, lines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(text);
            reportWritten = true;
        } catch (IOException e) {
            Log.LOGGER.error(strings[114] + Log.stackTrace(e));
        }

        boolean segmentsWritten = true;
        Group2 group = null;
        List<Segment> segments = new ArrayList<>();
        if (((Object) object) instanceof Segment) {
            group = ((Segment) (Object) object).getParentGroup();
            segments.add((Segment) (Object) object);
        } else if (((Object) object) instanceof Group2) {
            Group2 objectGroup = (Group2) (Object) object;
            objectGroup.forEachItem(item -> {
                if (item instanceof Segment) {
                    segments.add((Segment) item);
                }
            });
            group = objectGroup;
        }
        if (!CollectionUtil.isEmpty(segments) && group != null) {
            String tab = TAB;
            String valueWrap = EMPTY_Z;
            boolean anySegment = false;
            List<String> segmentLines = new ArrayList<>();
            segmentLines.add(strings[111]);
            segmentLines.add(strings[49] + AppContext4.getInstance().getName());
            segmentLines.add(strings[28]);
            segmentLines.add(strings[81]);
            segmentLines.add(strings[24] + format.format(new Date()));
            segmentLines.add(strings[8] + author);
            segmentLines.add(strings[53]);
            Iterator<Segment> iterator = segments.iterator();
            boolean checkNext = counters != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                Segment segment = iterator.next();
                if (!segment.isEnabled() && counters != null) {
                    continue;
                }
                List<?> points = segment.getPoints(false);
                if (CollectionUtil.isEmpty(points)) {
                    continue;
                }
                if (points.size() < 2 && counters != null) {
                    continue;
                }
                anySegment = true;
                String relativePath = group.getPath().relativize(segment.getParentGroup().getPath()).toString();
                String name = segment.getName().replaceAll(" ", "");
                String line = strings[11] + EMPTY_Y + name + tab + strings[91] + valueWrap + relativePath + valueWrap;
                String description = cleanText(segment.getDescription());
                if (!CollectionUtil.isBlank(description)) {
                    String cleaned = description.replace(valueWrap, "");
                    line = line + tab + strings[74] + valueWrap + cleaned + valueWrap;
                }
                segmentLines.add(line);
                int count = points.size() + (segment.isClosed() ? 1 : 0);
                boolean checkIndex = counters != null;
                for (int index = 0; !checkIndex || index < count - 1; index++) {
                    checkIndex = true;
                    Point3 start = new Point3((Tuple3f) points.get(index));
                    Point3 end = new Point3((Tuple3f) points.get((index + 1) % points.size()));
                    segmentLines.add(strings[100] + tab + strings[1] + formatPoint(start, segment.getFrame(), transform, null)
                            + tab + strings[59] + formatPoint(end, segment.getFrame(), transform, null)
                            + tab + strings[23] + valueWrap + formatScaled(2.0F * segment.getRadius(false), transform) + valueWrap);
                }
            }
            if (anySegment) {
                String basePath = FileUtil.removeExtension(file.getAbsolutePath());
                File segmentFile = new File(basePath + strings[45]);
                String segmentText = String.join(NEWLINE, segmentLines);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(segmentFile))) {
                    writer.write(segmentText);
                } catch (IOException e) {
                    Log.LOGGER.error(strings[50] + Log.stackTrace(e));
                    segmentsWritten = false;
                }
            }
        }
        return reportWritten && segmentsWritten;
    }

    public static String formatLabel(String label, int index, SceneObject2 object, boolean prefixed) {
        String name = !CollectionUtil.isBlank(label) ? label : Item.defaultName(index);
        String text = EMPTY_Z + CollectionUtil.trimText(name);
        if (prefixed && ((Object) object) instanceof Group2) {
            text = String.valueOf(((Group2) (Object) object).getPrefix(object, prefixed)) + text;
        }
        return text.replaceAll(" ", "");
    }

    public static String cleanText(String text) {
        return text != null ? CollectionUtil.trimText(text.replace(NEWLINE, EMPTY_Z)) : EMPTY_Z;
    }

    public static String formatPoint(Point3 point, Entity frame, Transform transform, String suffix) {
        Point3 local = frame.toLocal(IdentityTransform.apply(new Point3(point), transform), true);
        float x = (float) local.x * 1000.0f;
        float y = (float) local.y * 1000.0f;
        float z = (float) local.z * 1000.0f;
        String text = strings[26] + String.format(Locale.US, strings[10], x)
                + strings[102] + strings[55] + String.format(Locale.US, strings[93], y)
                + strings[109] + strings[57] + String.format(Locale.US, strings[93], z)
                + strings[19] + (!CollectionUtil.isBlank(suffix) ? strings[40] + suffix : EMPTY_Z);
        if (Counter.getFlag() != 0) {
            ItemQuery.setCounters(new Counter[1]);
        }
        return text;
    }

    public static String formatShape(ClMatrix shape, Transform transform, Entity frame) {
        Transform combined = ActiveSource.combine(new Transform[]{transform, new Transform(shape)});
        Transform full = ActiveSource.multiply(new Transform[]{frame.getViewToWorld(), combined});
        return IdentityTransform.format(new ClMatrix(full), true, false);
    }

    public static String formatDouble(double value) {
        double rounded = Geometry2.round(value);
        return String.format(Locale.US, strings[93], rounded)
                + strings[2];
    }

    public static String formatScaled(double value, Transform transform) {
        double scaled = (transform != null ? transform.getScale() : 1.0d) * value * 1000.0;
        return String.format(Locale.US, strings[93], scaled)
                + strings[12];
    }

    public static String unitFor(String name) {
        Counter[] counters = ItemQuery.getCounters();
        String upper = name.toUpperCase();
        switch (upper.hashCode()) {
            case 2545479:
                if (upper.equals(strings[6]) && counters != null) {
                    return strings[66];
                }
                break;
            case 2759596:
                if (upper.equals(strings[21]) && counters != null) {
                    return strings[122];
                }
                break;
            default:
                break;
        }
        return strings[67];
    }

    public static boolean writeTextEntries(Path folder, Map<String, List<Item>> entries) {
        Counter[] counters = ItemQuery.getCounters();
        Iterator<Map.Entry<String, List<Item>>> iterator = entries.entrySet().iterator();
        boolean checkNext = counters != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry<String, List<Item>> entry = iterator.next();
            if (!writeMetaFile(folder, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean writeTextEntriesAlt(Path folder, Map<String, List<Item>> entries) {
        Counter[] counters = ItemQuery.getCounters();
        Iterator<Map.Entry<String, List<Item>>> iterator = entries.entrySet().iterator();
        boolean checkNext = counters != null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry<String, List<Item>> entry = iterator.next();
            if (!writeDataFile(folder, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean archiveFile(File folder, Path source) {
        Path target = folder.toPath().resolve(strings[4]);
        if (!CollectionUtil.isEmptyPath(source) && source.toFile().exists()) {
            if (!FileUtil.createDirectory(target, true)) {
                return false;
            }
            return CommandRunner.runCommand(source.toString(), folder.toString(), target.toString()) == 0;
        }
        Log.LOGGER.error(strings[120] + source);
        return false;
    }

    public static boolean writeMetaFile(Path folder, String name, List<Item> items) {
        Counter[] counters = ItemQuery.getCounters();
        if (items.isEmpty()) {
            return true;
        }
        Item first = items.get(0);
        if (!first.supportsMetaFile()) {
            return true;
        }
        File file = folder.resolve(fileTypeG.withExtension(name, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(String.valueOf(StringFormatter.INSTANCE.commentPrefix()) + strings[90] + DateFormatter.currentDate() + NEWLINE);
            writer.write(String.valueOf(StringFormatter.INSTANCE.commentPrefix()) + String.join(TAB, first.getColumnNames()) + strings[106]);
            Iterator<Item> iterator = items.iterator();
            boolean checkNext = counters != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                iterator.next().writeMeta(writer);
            }
            return true;
        } catch (IOException e) {
            Log.LOGGER.error(strings[56] + Log.stackTrace(e));
            return false;
        }
    }

    public static boolean writeDataFile(Path folder, String name, List<Item> items) {
        Counter[] counters = ItemQuery.getCounters();
        if (items.isEmpty()) {
            return true;
        }
        Item first = items.get(0);
        if (!first.supportsDataFile()) {
            return true;
        }
        File file = folder.resolve(fileTypeI.withExtension(name, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(String.valueOf(StringFormatter.INSTANCE.commentPrefix())
                    + StringFormatter.INSTANCE.format(strings[68], DateFormatter.currentDate()) + NEWLINE);
            writer.write(NEWLINE);
            Iterator<Item> iterator = items.iterator();
            boolean checkNext = counters != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                iterator.next().writeData(writer);
            }
            return true;
        } catch (IOException e) {
            Log.LOGGER.error(strings[33] + Log.stackTrace(e));
            return false;
        }
    }

    public static boolean writeSerialized(File file, SceneObject2 object, Transform transform) {
        Counter[] counters = ItemQuery.getCounters();
        try (DataWriter writer = new DataWriter(file)) {
            List<Item> items = Group2.getItems(object);
            if (items != null) {
                Iterator<Item> iterator = items.iterator();
                boolean checkNext = counters != null;
                while (!checkNext || iterator.hasNext()) {
                    checkNext = true;
                    iterator.next().write(writer, transform);
                }
            }
            return true;
        } catch (IOException e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            return false;
        }
    }

    public static boolean writeQuick(File file, SceneObject2 object, Transform transform) {
        return writeFullReport(file, object, transform, false, false);
    }

    public static boolean writeDisabled(File file, SceneObject2 object, Transform transform) {
        return false;
    }

    /** {@code radians} in degrees, as {@link #formatDouble} writes them. */
    public static String formatAngle(float radians) {
        return formatDouble(Math.toDegrees(radians));
    }

    /** The texts of {@code items} separated by commas. */
    public static String formatList(java.util.List<String> items) {
        return String.join(", ", items);
    }

    /** Checks the files a report is built from. */
    public interface FileChecker {
        boolean accepts(File file);
    }

    /** Accepts a file that exists and can be read. */
    public static final FileChecker fileChecker = file -> file != null && file.isFile() && file.canRead();
}
