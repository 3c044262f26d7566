/*
 * Imports points from a CSV file into an account's model and shows the outcome in a dialog.
 * isValid clears the shared reporter, runs runImport and then shows the reporter's text through
 * reportSummary. runImport reads the file named by getPath, checks that it has rows and a known
 * header row, turns each row into a PluginInfo point with parseRecord, and adds the points to
 * groups found from each point's parent path. Rows of an unknown width are skipped and written to
 * reportBuffer, which goes into the report. reload builds the status text and passes it to
 * setName, which notifies observers about the active option.
 */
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

    /**
     * Builds a task with no account and a new reporter, so parsed points keep their raw
     * coordinates and are never put in a group.
     */
    public     ImportTask() {
        this(null, null);
    }

    /**
     * A null reporter is replaced by a new MultiValueStore, so the reporter field is never null.
     * The options are a path option and a name option, and the second becomes the active option.
     */
    public ImportTask(@Nullable Account context, @Nullable MultiValueStore reporter) {
        super();
        options = new ImportOption[] {
            Accelerator.create(ItemFactory.PATH, messageTable[42], FileDialog::getPath, FileDialog::openFile, e -> EditMode.ENABLED)
            ,
            Accelerator.create(ItemFactory.STRING_LOG, messageTable[48], FileDialog::getName, ImportTask::setName, e -> EditMode.ENABLED)
        };
        this.context = context;
        reportBuffer = new StringBuilder();
        // setName passes activeOption to observers, so every name change is reported against this
        // second option.
        activeOption = options[1];
        this.reporter= reporter==null? new MultiValueStore(): reporter;
    }

    /**
     * Parses the rows in order and appends each non-null point to output. A rejected row is
     * skipped, and parseRecord has already logged it. A ParseException stops the loop at that row,
     * and points added before it stay in output.
     */
    private void loadRecords(Account context, String[][] records, List<PluginInfo> output) throws ParseException {
        for(String[] record: records) {
            PluginInfo Nobject =parseRecord(context, record) ;
            if (Nobject == null) {
                continue;
            }
            output.add(Nobject);
        }
    }

    /**
     * For each point, reads its "parent" property, resolves that path against the root group's
     * context, clears the property and adds the point to the chosen group. With a null account
     * every point gets a null group and so stays unplaced.
     */
    private void attachRecords(Account context,  List<PluginInfo> list) {
        Group2 doc = context != null ? context.getModel().getRootGroup() : null;
        Context2 docContext = doc != null ? doc.getContext() : null;

        for (PluginInfo Nobject: list) {

            String pid = (String) Nobject.getProperty(messageTable[21]);
            // A parent such as "a/b" becomes the segments ["a","b"], and an empty parent gives no
            // segments.
            String[] pidParts =  (!CollectionUtil.isEmpty(pid)?pid.split("/"): new String[0]);

            Context2 parent =(docContext !=null? docContext.resolve(pidParts, true, true, true, true): null);

            // The parent path is read first and only then removed, so it does not remain as a
            // stored property. The false flag means the group is not refreshed.
            Nobject.removeProperty(messageTable[21], false);
            Group2 target = pickTarget(docContext, parent);
            // The name argument is null, so the point keeps its key as its name.
            Nobject.setDocument(target, (String)null);
        }

        // One STRUCTURE_MODIFIED event is fired for the whole batch, not one for each point.
        if (docContext != null)
            docContext.getEvents().fireChange(ChangeKind.STRUCTURE_MODIFIED, docContext, false, null);
    }

    /**
     * Returns null when there is no root context. Otherwise it returns the resolved parent's
     * group, or the root group when the path resolved to null.
     */
    @Nullable
    private Group2 pickTarget(@Nullable Context2 rootContext, @Nullable Context2 parent) {
        if (rootContext == null) {
            return null;
        } else {
            return parent != null ? parent.getGroup() : rootContext.getGroup();
        }
    }

    /**
     * Chooses the column layout by the row width: 8 columns for the short layout or 21 for the
     * long one. Any other width is written to reportBuffer and gives null. Unread fields keep ""
     * and coordinates keep 0.0.
     */
    private PluginInfo parseRecord(Account context, String[] cols) throws ParseException {


        String key = "";
        String title = "";

        StringBuilder contextId = new StringBuilder();
        String description = "" ;
        String uri = "" ;
        String category = "" ;


        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;

        // For example, a first column " a/b/P1 " gives the key "P1".
        if (cols.length == 8) {
            // the key is the last part of the first column
            String[] keyParts = cols[0].trim().split("/");
            key = keyParts[keyParts.length - 1];
            title = cols[1].trim();

            // NumberParser is given 0 as the fallback value for each coordinate text.
            x = parseDouble(cols[2].trim());
            y = parseDouble(cols[3].trim());
            z = parseDouble(cols[4].trim());

            category = cols[5].trim();
            uri = cols[6].trim();
            contextId.append(cols[7].trim());
        } else if (cols.length == 21) {

            // The long layout takes the key whole without splitting it on "/". It reads the title
            // from column 2, so column 1 and several other columns are ignored.
            key = cols[0].trim();
            title = cols[2].trim();
            contextId.append(cols[16].trim());
            uri = cols[17].trim();
            x = parseDouble(cols[3].trim());
            y = parseDouble(cols[4].trim());
            z = parseDouble(cols[5].trim());
            category = cols[19].trim();
        } else {
            // A row of zero columns would throw here, because appendReport reads cols[0].
            this.appendReport(cols);
            return null;
        }

        Point3 base = null;
        PluginInfo out;
        // With an account, the coordinates go through context.toPoint and the account becomes the
        // point's source. Without one, the raw x, y and z are used.
        if (context != null) {
            base = context.toPoint(x, y, z, true);
            out = new PluginInfo(AppContext3.getInstance(), context);
        } else {
            base = new Point3(x, y, z);
            out = new PluginInfo();
        }

        // created and modified hold the same Date instance.
        Date timeCreated = new Date();
        out.setCreated(timeCreated);
        out.setModified(timeCreated);


        // Every setter here passes notify false, and the point has no group yet, so no refresh can
        // happen during parsing.
        out.setKey(key, false);
        out.setLocation(base, null, false);

        // The context id column becomes the point's description.
        out.setDescription(contextId.toString(), false, false);
        out.setUri( new Desktop2(uri, URI.class), false);
        out.setLabel(category, false, true);
        // The title is stored under the fixed "title" property key set in the static block.
        out.setProperty(messageTable[10], title, false);
        return out;
    }

    /**
     * Parses one row without an account, so the point has raw coordinates and no source. A row of
     * the wrong width still goes into reportBuffer and gives null.
     */
    public PluginInfo parseRecordRow(String[] cols) throws ParseException {
        return this.parseRecord(null, cols);
    }


    /**
     * Appends a newline, the header label with the first column trimmed, the separator label, and
     * then every column joined with no separator. For example, the columns ["k"," x"] give "k x".
     */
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

    /**
     * The old name is read before super.setName replaces it, so observers receive the previous
     * value. The method always returns true.
     */
    @Override
    public boolean setName(String name) {
        String oldName = this.name;
        super.setName(name);
        this.notifyObservers(this.activeOption, oldName);
        return true;
    }

    /**
     @return true if pass the gate of validity
     */
    private boolean runImport() {
        // Returns false only when the file has no rows or its headers fail the check. A
        // ParseException is recorded under the error label, but the method still returns true and
        // attaches the points parsed before it.
        Path file = this.getPath();
        CsvReader csv = CsvReader.open(file);
        // The file path is recorded before any check, so it appears even when the import stops
        // early.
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
            // The count is the number of points parsed and not the number of rows. The report and
            // status entries are added only when some row was skipped.
            this.reporter.add(Messages.format(countLabel), Integer.toString(list.size()));
            if (!CollectionUtil.isEmpty(reportBuffer)) {
                this.reporter.add(Messages.format(reportLabel), reportBuffer.toString());
                this.reporter.add(Messages.format(statusLabel), Messages.format(statusValue));
            }
            return true;
        }
    }

    /**
     * Chooses the check by header count. A count equal to headerNames' length is compared by
     * position with headers. A count equal to columnNames' length builds an array where slot i
     * holds sampleHeaders.get(i) only if options[i] appears anywhere, and is null otherwise,
     * before the comparison. Any other count adds only a status entry and returns false.
     */
    public boolean checkHeaders(List<String> sampleHeaders, String[] headers, String[] options, MultiValueStore reporter) {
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

    /**
     * Compares by position with CollectionUtil.matches. Each mismatched expected name is recorded
     * rather than stopping at the first one, and then a single status entry is added. headers must
     * hold at least items.length entries.
     */
    private boolean checkValues(List<String> headers, String[] items, MultiValueStore reporter) {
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

    /**
     * Reads all rows once just to test for emptiness, and logs the empty-file message when there
     * are none.
     */
    private boolean hasNoRows(CsvReader csv) {
        boolean empty = CollectionUtil.isEmpty(csv.readRows());
        if (empty) {
            this.reporter.add(Messages.format(errorLabel), Messages.format(emptyMessage));
        }

        return empty;
    }

    /**
     * Clearing the reporter first makes the dialog show only this run. The summary is shown
     * whether the import passed or failed.
     */
    @Override
    protected boolean isValid() {
        this.reporter.clear();
        boolean action = this.runImport();
        this.reportSummary();
        return action;
    }

    /**
     * Shows the dialog with the reporter's text under fixed title and body messages.
     */
    private void reportSummary() {
        Messages Title = new Messages(messageTable[37]);
        Messages Body = new Messages(messageTable[0]);
        AppContext3.getInstance().showDialog(Title, Body, this.reporter.toText());
    }

    /**
     * When the button is enabled the status is a single message. Otherwise it is a file-problem
     * line, for an invalid file or a file failing ReportWriter.HELPER.check, followed by a general
     * line. The lines are joined with "\n" and set as the name, which notifies observers.
     */
    @Override
    protected void reload() {
        Path file = this.getPath();
        List<Messages> title = new ArrayList();
        if (this.isButtonEnabled()) {
            title.add(new Messages(messageTable[34]));
        } else {
            if (!this.hasValidFile()) {
                title.add(new Messages(messageTable[5], new Object[]{file}));
            } else if (!ReportWriter.HELPER.check(file)) {
                title.add(new Messages(messageTable[17], new Object[]{file}));
            }

            title.add(new Messages(messageTable[11]));
        }
        this.setName(title.stream().map(Messages::toString).collect(Collectors.joining(Character.toString('\n'))));
    }

    /**
     * Returns a new stream over the options array on each call.
     */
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
        // This key is fixed to "import" in the static block.
        return messageTable[47];
    }

    /**
     * A point read from a row of the file (not the plug-in annotation {@code unnamed.PluginInfo}): its key, place,
     * description, link and category, its properties, its times, and the group it is placed in.
     */
    public static class PluginInfo extends Item2 {
        /**
         * The key also serves as the item's name through setKey.
         */
        private String key;
        private Point3 location;
        private String description;
        private Desktop2 uri;
        private String category;
        private Date created;
        private Date modified;
        /**
         * The group holding the point. It is null until setDocument is given a group, and
         * refreshIf does nothing while it is null.
         */
        private Group2 document;

        public PluginInfo() {
        }

        /** A point of {@code context}'s model. */
        public PluginInfo(AppContext3 application, Account context) {
            // Records the account as the item's source.
            setSource(context);
        }

        public void setCreated(Date created) {
            this.created = created;
        }

        public void setModified(Date modified) {
            this.modified = modified;
        }

        public String getKey() {
            return key;
        }

        /** Sets the key (also the point's name); {@code notify}: its group hears of it. */
        public void setKey(String key, boolean notify) {
            this.key = key;
            setName(key);
            refreshIf(notify);
        }

        public Point3 getLocation() {
            return location;
        }

        /** Places the point at {@code location}, in {@code transform}'s frame when one is given. */
        public void setLocation(Point3 location, geometry.Transform transform, boolean notify) {
            // Copies the given point, so later changes to the caller's object don't move this one.
            // The transform is then applied to the copy in place.
            this.location = new Point3(location);
            if (transform != null)
                transform.transform(this.location);
            refreshIf(notify);
        }

        public String getDescription() {
            return description;
        }

        /** Sets the description; {@code notify}, {@code record}: its group hears of it. */
        public void setDescription(String description, boolean notify, boolean record) {
            this.description = description;
            // Either flag being true is enough to refresh the group.
            refreshIf(notify || record);
        }

        public void setUri(Desktop2 uri, boolean notify) {
            this.uri = uri;
            refreshIf(notify);
        }

        public String getCategory() {
            return category;
        }

        /** Sets the category label; {@code notify}, {@code record}: its group hears of it. */
        public void setLabel(String category, boolean notify, boolean record) {
            this.category = category;
            refreshIf(notify || record);
        }

        public void setProperty(String key, String value, boolean notify) {
            // The superclass call always gets true, whatever notify is. Only the group refresh
            // depends on notify.
            super.setProperty(key, value, true);
            refreshIf(notify);
        }

        public void removeProperty(String key, boolean notify) {
            // A property is removed by setting it to null.
            super.setProperty(key, null, true);
            refreshIf(notify);
        }

        public Group2 getDocument() {
            return document;
        }

        /** Places the point in {@code group} (leaves it unplaced for null), under {@code name} when one is given. */
        public void setDocument(Group2 group, String name) {
            // The name is set before the point is added to the group, so the group first sees it
            // under its final name.
            this.document = group;
            if (name != null)
                setName(name);
            if (group != null)
                group.addChild(this);
        }

        /**
         * Refreshes only when asked to and when the point is already in a group.
         */
        private void refreshIf(boolean notify) {
            if (notify && document != null)
                document.refresh();
        }
    }

    private static ParseException wrapParseException(ParseException ex) {
        return ex;
    }

    @Nullable
    private Account context;
    @NonNull
    private ImportOption activeOption;
    /**
     * Shared by isValid, runImport, the header checks and reportSummary. It is cleared at the
     * start of each isValid call.
     */
    @NonNull
    private MultiValueStore reporter;
    /**
     * Holds a text block for each row of unknown width. It is created once in the constructor.
     */
    private StringBuilder reportBuffer;
    /**
     * The 8 expected names of the short layout. It is public, static and filled in the static
     * block.
     */
    public static String[] headerNames;
    /**
     * The 21 expected names of the long layout.
     */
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
        // Every slot starts as "", so any entry the decoding does not fill is still non-null.
        java.util.Arrays.fill(buff, "");
        int frame = 0;
        String block = "";
        int value = block.length();
        char code = '\u001e';
        int mode = -1;
        int key = 119;
        boolean lastBlock = false;
        while (value > 0) {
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
        // These fixed entries replace whatever was decoded. The code relies on them for the
        // "title" and "parent" property keys, the "import" storage key and the short header names.
        messageTable[7] = "Category";
        messageTable[10] = "title";
        messageTable[14] = "Key";
        messageTable[18] = "Title";
        messageTable[21] = "parent";
        messageTable[29] = "URI";
        messageTable[43] = "Parent";
        messageTable[47] = "import";
        // The order matches the 8-column branch of parseRecord: key, title, X, Y, Z, category,
        // URI, parent.
        headerNames = new String[] {
            messageTable[14], messageTable[18], "X", "Y", "Z", messageTable[7], messageTable[29], messageTable[43]
        };
        columnNames = new String[] {
            messageTable[25], messageTable[15], messageTable[44], messageTable[45], messageTable[22], messageTable[31],
            messageTable[36], messageTable[12], messageTable[38], messageTable[16], messageTable[23], messageTable[26],
            messageTable[27], messageTable[30], messageTable[2], messageTable[8], messageTable[1], messageTable[9],
            messageTable[32], messageTable[13], messageTable[3]
        };
        // Using the US locale makes the decimal separator "." whatever the default locale is.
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
