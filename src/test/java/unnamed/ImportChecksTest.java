package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import checks and the text report of the failed ones. */
class ImportChecksTest {

	private static Tuple2i[] coordinates(int badSlot) {
		Tuple2i[] c = new Tuple2i[4];
		for (int i = 0; i < 4; i++)
			c[i] = new Point2i(i, i == badSlot ? Integer.MIN_VALUE : i);
		return c;
	}

	@Test
	void reportListsTheFailedChecksBySourceAndLine(@TempDir Path dir) throws Exception {
		ReportWriter2 writer = new ReportWriter2();
		writer.addIssue(new LineCoordinateCheck("a.csv", 3, coordinates(2)));
		writer.addIssue(new LineCoordinateCheck("a.csv", 4, coordinates(-1)));
		writer.addIssue(new LineCoordinateCheck("b.csv", 9, coordinates(0)));
		CheckRegistry registry = new CheckRegistry("c.csv");
		writer.addIssue(registry.createCheck(5, "site1", "E1", null));
		writer.addIssue(registry.createCheck(6, "site2", "E1", null));
		writer.addIssue(registry.createCheck(8, "site1", null, "E1"));
		Path report = dir.resolve("out").resolve("report.txt");

		writer.writeReport(report, new Date(0), 6);

		List<String> lines = Files.readAllLines(report);
		assertEquals("Report", lines.get(0));
		assertEquals(new Date(0).toString(), lines.get(1));
		assertEquals("Count: 6", lines.get(2));
		assertEquals(2, lines.stream().filter(l -> l.startsWith("Category: ")).count(), lines.toString());
		String text = String.join("\n", lines);
		assertTrue(text.contains("\t2\n\ta.csv\n\t3\n\tb.csv\n\t9"), text);
		assertTrue(text.contains("\t1\n\tc.csv\n\t8"), text);
		assertFalse(text.contains("\t4\n") || text.contains("\t5\n") || text.contains("\t6\n"), text);
	}

	@Test
	void eachCheckPassesOrFailsOnItsRule() {
		assertTrue(new BlankStateCheck("s", 1, "open").isHidden());
		assertFalse(new MissingStateCheck("s", 1, " ").isHidden());
		assertFalse(new StationNameCheck("s", 1, null).isHidden());

		Catalog catalog = new Catalog();
		catalog.add(new Candidate2("ST1"));
		assertTrue(new LocatorCheck("s", 1, "ST1", catalog).isHidden());
		assertFalse(new LocatorCheck("s", 1, "ST2", catalog).isHidden());

		assertTrue(new FileHeaderCheck("s", 0, new String[] { "path" }).isHidden());
		assertFalse(new FileHeaderCheck("s", 0, new String[] { "other" }).isHidden());
		assertFalse(new FileHeaderCheck("s", 0, new String[] { "path", "path" }).isHidden());

		Group2 group = new Group2("DE");
		Item item = new TestChild();
		item.setTitle("RF1");
		group.addItem(item);
		assertFalse(new Issue2("s", 1, "", "RF1", group).isHidden(), "already in the group");
		assertTrue(new Issue2("s", 1, "", "RF2", group).isHidden());
	}
}
