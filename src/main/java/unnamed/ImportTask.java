package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Point3;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * models a import file procedure starting with a import file path option, and continuing with a import summary option
 */
public class ImportTask extends FileDialog {

    public     ImportTask() {
        this(null, null);
    }

    public ImportTask(@Nullable Folder context, @Nullable ChangeListener2 reporter) {
        super();
        options = new ImportOption[] {
            Context7.create(OptionType.PATH, messageTable[42], FileDialog::getPath, FileDialog::openFile, e -> Access.ENABLED)
            ,
            Context7.create(OptionType.STRING_LOG, messageTable[48], FileDialog::getName, ImportTask::setName, e -> Access.ENABLED)
        };
        this.context = context;
        reportBuffer = new StringBuilder();
        activeOption = options[1];
        this.reporter= reporter==null? new ChangeListener2(): reporter;
    }

    private void loadRecords(Folder context, String[][] records, List<PluginInfo> output) throws ParseException {
        for(String[] record: records) {
            PluginInfo Nobject =parseRecord(context, record) ;
            if (Nobject == null) {
                continue;
            }
            output.add(Nobject);
        }
    }

    private void attachRecords(Folder context,  List<PluginInfo> list) {
        Document2 doc = context.getProject().getDocument();
        Context4 docContext = doc != null ? doc.getContext() : null;

        for (PluginInfo Nobject: list) {

            String pid = (String) Nobject.getProperty(messageTable[21]);
            String[] pidParts =  (!CollectionUtil.isEmpty(pid)?pid.split(""): new String[0]);

            Context4 parent =(docContext !=null? docContext.resolve(pidParts, true, true, true, true): null);

            Nobject.removeProperty(messageTable[21], false);
            Document2 target = pickTarget(docContext, parent);
            Nobject.setDocument(target, (String)null);
        }

        docContext.getNotifier().fire(ChangeType.STRUCTURE_MODIFIED, docContext, false, null);
    }

    @Nullable
    private Document2 pickTarget(@Nullable Context4 rootContext, @Nullable Context4 parent) {
        if (rootContext == null) {
            return null;
        } else {
            return parent != null ? parent.getDocument() : rootContext.getDocument();
        }
    }

    private PluginInfo parseRecord(Folder context, String[] cols) throws ParseException {


        String key = "";
        String title = "";

        StringBuilder contextId = new StringBuilder();
        String description = "" ;
        String uri = "" ;
        String category = "" ;


        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;

        if (cols.length == 8) {
            // the key is the last part of the first column
            String[] keyParts = cols[0].trim().split("");
            key = keyParts[keyParts.length - 1];
            title = cols[1].trim();

            x = parseDouble(cols[2].trim());
            y = parseDouble(cols[3].trim());
            z = parseDouble(cols[4].trim());

            category = cols[5].trim();
            uri = cols[6].trim();
            contextId.append(cols[7].trim());
        } else if (cols.length == 21) {

            key = cols[0].trim();
            title = cols[2].trim();
            contextId.append(cols[16].trim());
            uri = cols[17].trim();
            x = parseDouble(cols[3].trim());
            y = parseDouble(cols[4].trim());
            z = parseDouble(cols[5].trim());
            category = cols[19].trim();
        } else {
            this.appendReport(cols);
            return null;
        }

        Point3 base = null;
        PluginInfo out;
        if (context != null) {
            base = context.createPoint(x, y, z, true);
            out = new PluginInfo(AppContext3.getInstance(), context);
        } else {
            base = new Point3(x, y, z);
            out = new PluginInfo();
        }

        Date timeCreated = new Date();
        out.setCreated(timeCreated);
        out.setModified(timeCreated);


        out.setKey(key, false);
        out.setLocation(base, null, false);

        out.setDescription(contextId.toString(), false, false);
        out.setUri( new Desktop2(uri, URI.class), false);
        out.setLabel(category, false, true);
        out.setProperty(messageTable[10], title, false);
        return out;
    }

    public PluginInfo parseRecordRow(String[] cols) throws ParseException {
        return this.parseRecord(null, cols);
    }


    private void appendReport(String[] cols) {
        String LUI = String.join("", cols);
        StringBuilder brokenRecord = new StringBuilder("\n");
        brokenRecord.append(Messages.format(headerLabel)).append(cols[0].trim())
            .append("\n");
        brokenRecord.append(Messages.format(separatorLabel)).append("\n")
            .append(LUI).append("\n");
        reportBuffer.append(brokenRecord);
    }

    private double parseDouble(@Nullable String str) {
        return NumberParser.parse(str, 0d).doubleValue();
    }

    @Override
    public boolean setName(String name) {
        String oldName = this.name;
        super.setName(name);
        this.reportOption(this.activeOption, oldName);
        return true;
    }

    /**
     @return true if pass the gate of validity
     */
    private boolean runImport() {
        Path file = this.getPath();
        CsvReader csv = CsvReader.open(file);
        this.reporter.add(Messages.format(pathLabel), file.toString());
        List<PluginInfo> list = new ArrayList<>();
        if (hasNoRows(csv)) {
            return false;
        }

        String[][] data = csv.readRows();
        List<String> headers = csv.readHeaders();
        if (!this.checkHeaders(headers, headerNames, columnNames, this.reporter)) {
            return false;
        } else {
            try {
                this.loadRecords(this.context, data, list);
            } catch (ParseException exc) {
                this.reporter.add(Messages.format(errorLabel), exc.toString());
                exc.printStackTrace();
            }
            if (!list.isEmpty()) {
                this.attachRecords(this.context, list);
            }
            this.reporter.add(Messages.format(countLabel), Integer.toString(list.size()));
            if (!CollectionUtil.isEmptyText(reportBuffer)) {
                this.reporter.add(Messages.format(reportLabel), reportBuffer.toString());
                this.reporter.add(Messages.format(statusLabel), Messages.format(statusValue));
            }
            return true;
        }
    }

    public boolean checkHeaders(List<String> sampleHeaders, String[] headers, String[] options, ChangeListener2 reporter) {
        if (sampleHeaders.size() == headerNames.length) {
            return checkValues(sampleHeaders, headers, reporter);
        } else if (sampleHeaders.size() == columnNames.length) {
            String[] approvedValues = new String[options.length];

            for (var index = 0; index < options.length; ++index) {
                if (sampleHeaders.contains(options[index])) {
                    approvedValues[index] = sampleHeaders.get(index);
                }
            }

            return checkValues(Arrays.asList(approvedValues), options, reporter);
        } else {
            reporter.add(Messages.format(statusLabel), Messages.format(statusValue));
            return false;
        }
    }

    private boolean checkValues(List<String> headers, String[] items, ChangeListener2 reporter) {
        boolean valid = true;

        for (var index = 0; index < items.length; ++index) {
            if (!CollectionUtil.matches(headers.get(index), items[index], true)) {
                reporter.add(Messages.format(mismatchLabel), items[index]);
                valid = false;
            }
        }

        if (!valid) {
            reporter.add(Messages.format(statusLabel), Messages.format(statusValue));
        }

        return valid;
    }

    private boolean hasNoRows(CsvReader csv) {
        boolean empty = CollectionUtil.isEmpty(csv.readRows());
        if (empty) {
            this.reporter.add(Messages.format(errorLabel), Messages.format(emptyMessage));
        }

        return empty;
    }

    @Override
    protected boolean isValid() {
        this.reporter.clear();
        boolean action = this.runImport();
        this.reportSummary();
        return action;
    }

    private void reportSummary() {
        Messages Title = new Messages(messageTable[37]);
        Messages Body = new Messages(messageTable[0]);
        AppContext3.getInstance().showDialog(Title, Body, this.reporter.toText());
    }

    @Override
    protected void reload() {
        Path file = this.getPath();
        List<Messages> title = new ArrayList();
        if (this.isButtonEnabled()) {
            title.add(new Messages(messageTable[34]));
        } else {
            if (!this.hasValidFile()) {
                title.add(new Messages(messageTable[5], new Object[]{file}));
            } else if (!FileUtil.CHECKER.exists(file)) {
                title.add(new Messages(messageTable[17], new Object[]{file}));
            }

            title.add(new Messages(messageTable[11]));
        }
        this.setName((String)title.stream().map(Messages::toString).collect(Collectors.joining(Character.toString('\n'))));
    }

    @Override
    public Stream<ImportOption> getOptions() {
        return Stream.of(this.options);
    }

    @Override
    public String getHelpKey() {
        return messageTable[40];
    }

    @Override
    protected String getTitleKey() {
        return messageTable[46];
    }

    @Override
    protected String getStorageKey() {
        return messageTable[47];
    }

    private static ParseException wrapParseException(ParseException ex) {
        return ex;
    }

    @Nullable
    private Folder context;
    @NonNull
    private ImportOption activeOption;
    @NonNull
    private ChangeListener2 reporter;
    private StringBuilder reportBuffer;
    public static String[] headerNames;
    public static String[] columnNames;
    public static final NumberFormat numberFormat;
    private ImportOption[] options;
    private static String reportLabel;
    private static String pathLabel;
    private static String headerLabel;
    private static String statusLabel;
    private static String statusValue;
    private static String mismatchLabel;
    private static String errorLabel;
    private static String emptyMessage;
    private static String countLabel;
    private static String separatorLabel;
    private static final String[] messageTable;

    static {
        // decode the message table: two blocks of length-prefixed chunks, each masked with its own key
        String[] buff = new String[49];
        int frame = 0;
        String block = "";
        int value = block.length();
        char code = '\u001e';
        int mode = -1;
        int key = 119;
        boolean lastBlock = false;
        while (true) {
            mode++;
            char[] input = block.substring(mode, mode + code).toCharArray();
            for (int index = 0; index < input.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                input[index] = (char) (input[index] ^ (key ^ mask));
            }
            buff[frame++] = new String(input).intern();
            if ((mode += code) < value) {
                code = block.charAt(mode);
                continue;
            }
            if (lastBlock) {
                break;
            }
            block = "";
            value = block.length();
            code = '\u0012';
            mode = -1;
            key = 104;
            lastBlock = true;
        }
        messageTable = buff;
        headerNames = new String[] {
            messageTable[14], messageTable[18], "", "", "", messageTable[7], messageTable[29], messageTable[43]
        };
        columnNames = new String[] {
            messageTable[25], messageTable[15], messageTable[44], messageTable[45], messageTable[22], messageTable[31],
            messageTable[36], messageTable[12], messageTable[38], messageTable[16], messageTable[23], messageTable[26],
            messageTable[27], messageTable[30], messageTable[2], messageTable[8], messageTable[1], messageTable[9],
            messageTable[32], messageTable[13], messageTable[3]
        };
        numberFormat = NumberFormat.getInstance(Locale.US);
        reportLabel = messageTable[4];
        pathLabel = messageTable[6];
        headerLabel = messageTable[33];
        statusLabel = messageTable[20];
        statusValue = messageTable[28];
        mismatchLabel = messageTable[35];
        errorLabel = messageTable[19];
        emptyMessage = messageTable[39];
        countLabel = messageTable[24];
        separatorLabel = messageTable[41];
    }
}
