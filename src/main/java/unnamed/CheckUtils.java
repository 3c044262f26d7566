package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

/**
 * Helpers of the import checks; an instance checks the lists of a folder for a host's account and keeps the report.
 * A list is a text file ({@code .csv} or {@code .txt}) of lines of cells separated by ";": a header line naming the
 * columns, then one line per station: its state ({@code DONE}, ...), its name and (when given) its locator and two equipments,
 * then its four coordinate pairs (eight cells: x and y of each); a blank line has no state.
 */
public class CheckUtils {

	/** The candidate of {@code catalog} named by the locator {@code name}, or null. */
	public static Candidate2 resolve(String name, Catalog catalog) {
		return catalog.findByName(name, "");
	}

	private final Controller host;
	private final Account account;
	private Path path;
	private Context2 context;
	private ReportWriter2 report;

	public CheckUtils(Controller host, Account account) {
		this.host = host;
		this.account = account;
	}

	public Controller getHost() {
		return host;
	}

	/** The report of the last check, or null before the first. */
	public ReportWriter2 getResults() {
		return report;
	}

	/** The folder checked last, or null. */
	public Path getPath() {
		return path;
	}

	/** The name of the folder checked last ("" before the first check). */
	public String getName() {
		return path == null ? "" : String.valueOf(path.getFileName());
	}

	/** The context the last check's results went to, or null. */
	public Context2 getContext() {
		return context;
	}

	/** The tree the account's model shows in. */
	public TreeModelHolder getTreeModel() {
		return account.getModel().getTreeHolder();
	}

	/**
	 * Checks the lists in {@code folder} (and in its sub-folders when {@code subfolders}) into a new report, for
	 * {@code context}; {@code progress} hears the percentage done after each list.
	 */
	public void scan(File folder, Context2 context, boolean subfolders, Consumer<Float> progress) {
		ReportWriter2 result = new ReportWriter2();
		List<Path> lists = new ArrayList<>();
		try (Stream<Path> files = subfolders ? Files.walk(folder.toPath()) : Files.list(folder.toPath())) {
			files.filter(Files::isRegularFile).filter(p -> p.toString().endsWith(".csv") || p.toString().endsWith(".txt")).sorted()
					.forEach(lists::add);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
		for (int i = 0; i < lists.size(); i++) {
			check(lists.get(i), result);
			progress.accept(100f * (i + 1) / lists.size());
		}
		this.path = folder.toPath();
		this.context = context;
		this.report = result;
	}

	private void check(Path list, ReportWriter2 result) {
		String name = list.getFileName().toString();
		List<String> lines;
		try {
			lines = Files.readAllLines(list, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return;
		}
		if (lines.isEmpty())
			return;
		result.addIssue(new FileHeaderCheck(name, 1, lines.get(0).split(";")));
		CheckRegistry equipments = new CheckRegistry(name);
		for (int n = 1; n < lines.size(); n++) {
			if (lines.get(n).isBlank()) {
				result.addIssue(new BlankStateCheck(name, n + 1, lines.get(n).trim()));
				continue;
			}
			String[] cells = lines.get(n).split(";", -1);
			String state = cells[0].trim(), equipment = cells.length > 3 ? cells[3].trim() : "",
					equipment2 = cells.length > 4 ? cells[4].trim() : "";
			result.addIssue(new MissingStateCheck(name, n + 1, state));
			result.addIssue(new LineDoneStateCheck(name, n + 1, state, equipment, equipment2));
			result.addIssue(new LineDeleteStateCheck(name, n + 1, state, equipment, equipment2));
			result.addIssue(new TwoEquipmentCheck(name, n + 1, state, equipment, equipment2));
			result.addIssue(equipments.createCheck(n + 1, state, equipment, equipment2));
			result.addIssue(new StationNameCheck(name, n + 1, cells.length > 1 ? cells[1].trim() : ""));
			if (cells.length > 2)
				result.addIssue(new LocatorCheck(name, n + 1, cells[2].trim(), account.getCatalog()));
			if (cells.length > 5)
				result.addIssue(new LineCoordinateCheck(name, n + 1, coordinates(cells)));
		}
	}

	/** The four coordinate pairs of a line's cells after its equipments; {@link Integer#MIN_VALUE} where a cell is no number. */
	private static Tuple2i[] coordinates(String[] cells) {
		Tuple2i[] pairs = new Tuple2i[4];
		for (int i = 0; i < 4; i++)
			pairs[i] = new Point2i(number(cells, 5 + 2 * i), number(cells, 6 + 2 * i));
		return pairs;
	}

	private static int number(String[] cells, int index) {
		try {
			return Integer.parseInt(cells[index].trim());
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return Integer.MIN_VALUE;
		}
	}

	/** Files {@code entry} under its mode in {@code blocks}; false when its type names no mode. */
	public boolean collect(ImportEntry entry, Account account, Map<ImportMode, List<ImportEntry>> blocks) {
		ImportMode mode = ImportMode.of(entry.getType());
		if (mode == null)
			return false;
		blocks.computeIfAbsent(mode, m -> new ArrayList<>()).add(entry);
		return true;
	}

	/** Adds the {@code entries} of {@code mode} (none: nothing) to the group of {@code context}, under a group named after the mode. */
	public void apply(ImportMode mode, Context2 context, List<ImportEntry> entries) {
		if (entries == null || entries.isEmpty())
			return;
		Group2 group = new Group2(mode.name());
		for (ImportEntry entry : entries)
			group.addChild(new Group2(entry.getName()));
		context.getGroup().addChild(group);
	}
}
