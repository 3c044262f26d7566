/*
 * Reads records from the file at the task's path, writes each record's values into the account's
 * items that share the record's label, and then shows a summary dialog. isValid runs the steps in
 * order: it collects every item from the context's events and passes them to parse together with a
 * query built from the path. parse matches records to items and sorts out labels with no match and
 * invalid items. isValid then clears the modified flag on matched items and calls report. report
 * writes keyed lines into the reporter store, and notifyUser shows that store's text.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ItemReportTask extends FileDialog {

	// Entries are XOR-encoded in two blocks; every entry after the first in a block is prefixed by its length
	private static final String[] STRINGS;
	private static final int[] KEY_MASK = {23, 116, 79, 7, 76, 124, 33};

	static {
		// Every slot is filled first, so an index that no block reaches holds an empty string
		// instead of null.
		String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int count = decodeBlock(decoded, 0, "", 25, 27);
		decodeBlock(decoded, count, "", 19, 114);
		STRINGS = decoded;
		// Index 14 is set after decoding, so getStorageKey returns this literal whatever the
		// blocks contain.
		STRINGS[14] = "itemReport";
	}

	/**
	 * Writes entries into target starting at count and returns the next free index. Character i of
	 * an entry is XORed with key ^ KEY_MASK[i % 7], so the mask repeats every seven characters.
	 * The character after each entry is read as the next entry's length. Empty data returns count
	 * unchanged.
	 */
	private static int decodeBlock(String[] target, int count, String data, int firstLength, int key) {
		int length = firstLength;
		int pos = 0;
		if (data.isEmpty())
			return count;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ KEY_MASK[i % 7]));
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return count;
			length = data.charAt(pos++);
		}
	}

	@Nullable
	private final Account context;
	@NonNull
    MultiValueStore reporter;
	private ItemType[] properties = new ItemType[] {
			Accelerator.create(ItemFactory.PATH, STRINGS[11], FileDialog::getPath, FileDialog::openFile, p -> EditMode.ENABLED),
			Accelerator.create(ItemFactory.STRING_LOG, STRINGS[9], FileDialog::getName, ItemReportTask::setName, p -> EditMode.ENABLED)
	};
	@NonNull
	private ItemType primaryProperty;

	public ItemReportTask(@Nullable Account context, @Nullable MultiValueStore reporter) {
		this.context = context;
		// setName reports name changes to observers under this second property.
		primaryProperty = properties[1];
		// A null reporter is replaced by a new store, so reporter is never null after
		// construction.
		if (reporter == null)
        	reporter = new MultiValueStore();
        this.reporter = reporter;
	}

	public ItemReportTask() {
		this(null, null);
	}

	@Override
	public boolean setName(String value) {
        String old = name;
        super.setName(value);
        // Observers get the previous name, read before super.setName replaces it.
        notifyObservers(primaryProperty, old);
        return true;
	}

	@Override
	protected boolean isValid() {
		Context2 ctx = context.getContext();
		List<Item> segs = collectItems(ctx);
		var query = ItemQuery.fromPath(getPath());

		var result = parse(segs, query);
		// On an invalid result, parse has written no values, and the dialog shows only what the
		// reporter already holds.
		if (!result.valid) {
			notifyUser();
			return false;
		}

		// Only items that passed matching and validity checks get their flag cleared.
		for (var segment : result.segments)
			segment.setModified(ChangeKind.METADATA_SET_MODIFIED, false);
		
		report(result.getFirstPoint(), result);
		return true;
	}

	private List<Item> collectItems(Context2 ctx) {
		return ctx.getEvents().allItems().toList();
	}

	public ParseResult parse(List<Item> segs, ItemQuery query) {
		var result = new ParseResult(this, query);
		if (!result.valid)
			return result;
		var records = query.getRecords();
		var headers = query.getHeaders().toArray(String[]::new);

		for (var record : records) {
			// record[0] is the label. Columns from index 1 are written under the header at the
			// same index, so headers[0] is never used as a field name.
			List<Item> matches = findItems(segs, result, record[0]);

			for (var segment : matches) {
				for (int i = 1; i < record.length; i++)
				    ItemType.setValue(segment, headers[i], record[i]);
			}

			// An item matched by several records is added once per record, and countDuplicates
			// later counts these repeats.
			result.segments.addAll(matches);
		}
		return result;
	}

	private List<Item> findItems(List<Item> segs, ParseResult result, String label) {
		List<Item> matches = segs.stream()
			.filter(m -> m.getName().equals(label)).toList();

		// A label is recorded only when no item has that name. A label whose items are all invalid
		// goes to warnings instead.
		if (matches.isEmpty())
			result.labels.add(label);

		// addIfValid returns true for an invalid item and logs its name, so the filter drops
		// exactly the invalid items.
		return matches.stream()
			.filter(m -> !addIfValid(m, result.warnings))
			.toList();
	}

	private boolean addIfValid(Item seg, List<String> warnings) {
		if (!seg.isValid()) {
			warnings.add(seg.getName());
			return true;
		}
		return false;
	}

	private static final String addedKey				= new Messages(STRINGS[1]).toString();
	private static final String headerKey				= new Messages(STRINGS[18]).toString();
	private static final String itemCountKey			= new Messages(STRINGS[2]).toString();
	private static final String duplicateCountKey		= new Messages(STRINGS[15]).toString();
	private static final String duplicateItemKey		= new Messages(STRINGS[7]).toString();
	private static final String duplicateDetailKey		= new Messages(STRINGS[10]).toString();
	private static final String duplicateFormat		= new Messages(STRINGS[6]).toString();
	private static final String invalidCountKey		= new Messages(STRINGS[16]).toString();

	private void report(String trunkName, ParseResult result) {
		reporter.add(headerKey, trunkName);
		result.points.forEach(p -> {
			// The first point is already written under headerKey, so it is skipped here to avoid
			// listing it twice.
			if (!p.equals(trunkName))
				reporter.add(addedKey, p);
		});
		reporter.add(itemCountKey, Integer.toString(result.segments.size()));
		reporter.add(duplicateCountKey, Integer.toString(result.labels.size()));

		for (var label : result.labels)
			reporter.add(duplicateItemKey, label);

		for (var entry : countDuplicates(result.segments).entrySet())
			reporter.add(duplicateDetailKey, String.format(duplicateFormat, entry.getKey(), entry.getValue()));

		reporter.add(invalidCountKey, Integer.toString(result.warnings.size()));
		notifyUser();
	}

	/**
	 * Counts only names seen more than once. For a, a, a, b: the second a stores 1+1=2, the third
	 * stores 2+1=3, and b gets no entry.
	 */
	private Map<String, Integer> countDuplicates(List<Item> segs) {
		Map<String, Integer> counts = new HashMap<>();
		Set<String> seen = new HashSet<>();
		for (var seg : segs) {
			if (!seen.add(seg.getName()))
				counts.put(seg.getName(), counts.getOrDefault(seg.getName(), 1) + 1);
		}
		return counts;
	}

	private void notifyUser() {
		Messages headline = new Messages(STRINGS[3]);
		Messages body = new Messages(STRINGS[5]);
		AppContext3.getInstance().showDialog(headline, body, reporter.toText());
	}

	@Override
	public Stream<ItemType> getOptions() {
		return Stream.of(properties);
	}

	@Override
	protected void reload() {
		Path filePath = getPath();
		List<Messages> lines = new ArrayList<>();

		// While the button is enabled, the path and file checks are skipped.
		if (isButtonEnabled())
			lines.add(new Messages(STRINGS[0]));
		else {
			if (!hasValidFile())
				lines.add(new Messages(STRINGS[4], filePath));
			else if (!ReportWriter.HELPER.check(filePath))
				lines.add(new Messages(STRINGS[12], filePath));

			lines.add(new Messages(STRINGS[8]));
		}
		// The lines become the name through setName, so each reload also notifies observers.
		setName(lines.stream()
				.map(Messages::toString)
				.collect(Collectors.joining("\n")));
	}

	@Override
	public String getHelpKey() {
		return STRINGS[17];
	}

	@Override
	protected String getTitleKey() {
		return STRINGS[13];
	}

	@Override
	protected String getStorageKey() {
		return STRINGS[14];
	}
}
