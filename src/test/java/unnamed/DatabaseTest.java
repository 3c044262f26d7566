package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The SQL that DbHelper builds runs on the MariaDB server that DB_URL names (.ci/run starts it). */
class DatabaseTest {

	private static final String[] COLUMNS = { "id", "INT", "parent", "INT", "name", "VARCHAR(40)" };

	private final ConnectionManager mgr = new ConnectionManager();
	private String schema;

	@BeforeEach
	void dropTable() throws Exception {
		schema = mgr.getConnection("").getCatalog();
		mgr.getStatement("", QueryType.SIMPLE).executeUpdate("DROP TABLE IF EXISTS dbtest_groups");
	}

	private static PropertyStore row(int id, int parent, String name) {
		PropertyStore row = new PropertyStore();
		row.put("id", id);
		row.put("parent", parent);
		row.put("name", name);
		return row;
	}

	private static List<Object> read(ResultSet rs, String column) throws Exception {
		List<Object> values = new ArrayList<>();
		while (rs.next())
			values.add(DbHelper.mapRow(rs, COLUMNS).get(column));
		rs.close();
		return values;
	}

	@Test
	void tablesAreCreatedMigratedFilledQueriedAndImported() throws Exception {
		// created with two columns, then migrated: the third is added once, a second add is a no-op
		assertTrue(DbHelper.execute(mgr, "", schema, "dbtest_groups", new String[] { "id", "INT", "parent", "INT" }, new String[] { "id" }));
		assertTrue(DbHelper.update(mgr, "", schema, "dbtest_groups", COLUMNS, "name"));
		assertTrue(DbHelper.update(mgr, "", schema, "dbtest_groups", COLUMNS, "name"));
		assertTrue(DbHelper.insert(mgr, "", "dbtest_groups", COLUMNS, row(1, 0, "root")));
		assertTrue(DbHelper.insert(mgr, "", "dbtest_groups", COLUMNS, row(2, 1, "a")));
		assertTrue(DbHelper.insert(mgr, "", "dbtest_groups", COLUMNS, row(3, 2, "b")));
		assertTrue(DbHelper.execute(mgr, "", "dbtest_groups", COLUMNS, row(4, 0, "other")));
		assertFalse(DbHelper.insert(mgr, "", "dbtest_groups", COLUMNS, row(4, 0, "again")), "duplicate key");

		assertEquals(List.of(4, 3, 2, 1), read(DbHelper.select(mgr, "", schema, "dbtest_groups", COLUMNS, true, "id"), "id"));
		assertEquals(List.of(2), read(DbHelper.execute(mgr, "", schema, "dbtest_groups", COLUMNS, "parent", 1, ColumnType.INT, false, "id"), "id"));
		assertEquals(List.of(2, 3), read(DbHelper.execute(mgr, "", schema, "dbtest_groups", COLUMNS, "parent", 1, ColumnType.INT, true, "id"), "id"));

		assertTrue(DbHelper.execute(mgr, "", schema, "dbtest_groups", COLUMNS, new String[] { "name" }, new String[] { "x" }, "id",
				new String[] { "2", "3" }));
		assertTrue(DbHelper.execute(mgr, "", "dbtest_groups", COLUMNS, "id", row(4, 0, "other")));
		assertEquals(List.of("root", "x", "x"), read(DbHelper.select(mgr, "", schema, "dbtest_groups", COLUMNS, false, "id"), "name"));

		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet();
			Row header = sheet.createRow(0);
			String[] names = { "name", "unknown", "id", "parent" };
			for (int c = 0; c < names.length; c++)
				header.createCell(c).setCellValue(names[c]);
			Row data = sheet.createRow(1);
			data.createCell(0).setCellValue("imported");
			data.createCell(1).setCellValue("ignored");
			data.createCell(2).setCellValue(7);
			data.createCell(3).setCellValue(1);
			assertTrue(DbHelper.importWorkbook(mgr, "", schema, "dbtest_groups", COLUMNS, workbook));
		}
		assertEquals(List.of("x", "x", "imported"),
				read(DbHelper.execute(mgr, "", schema, "dbtest_groups", COLUMNS, "parent", 1, ColumnType.INT, true, "id"), "name"));
	}

	private static PropertyStore store(Object... keysAndValues) {
		PropertyStore store = new PropertyStore();
		for (int i = 0; i < keysAndValues.length; i += 2)
			store.put(keysAndValues[i], keysAndValues[i + 1]);
		return store;
	}

	@Test
	void modelRecordsAreCreatedSavedLoadedAndUpdated() throws Exception {
		mgr.getStatement("", QueryType.SIMPLE).executeUpdate("DROP TABLE IF EXISTS models");
		DhQueries.deleteRecord(mgr, "");
		assertTrue(DhQueries.hasRecord(mgr, ""));
		assertTrue(DhQueries.saveRecord(mgr, "", store("id", 1, "name", "first", "groupId", 0)));
		assertTrue(DhQueries.saveRecord(mgr, "", store("id", 2, "name", "second", "groupId", 0)));
		assertEquals(List.of(2, 1), DhQueries.loadAll(mgr, "", true).stream().map(r -> r.get("id")).toList());

		Model model = new Model(new Controller(), null);
		model.setId(1);
		model.setName("renamed");
		model.getGroup(true).setId(7);
		assertTrue(DhQueries.updateRecord(mgr, "", model));
		PropertyStore row = DhQueries.findById(mgr, "", 1);
		assertEquals("renamed", row.get("name"));
		assertEquals(7, row.get("groupId"));
	}

	@Test
	void groupRecordsAreCreatedSavedLoadedUpdatedAndDeleted() throws Exception {
		mgr.getStatement("", QueryType.SIMPLE).executeUpdate("DROP TABLE IF EXISTS `groups`");
		assertTrue(SqlQueries.updateRecord(mgr, ""));
		assertTrue(SqlQueries.updateRecordFields(mgr, "", store("id", 1, "parent", 0, "level", 0, "name", "root")));
		assertTrue(SqlQueries.updateRecordFields(mgr, "", store("id", 2, "parent", 1, "level", 1, "name", "a")));
		assertTrue(SqlQueries.updateRecordFields(mgr, "", store("id", 3, "parent", 2, "level", 2, "name", "b")));
		List<PropertyStore> below = SqlQueries.loadRecords(mgr, "", 1);
		assertEquals(List.of(1, 2), below.stream().map(r -> r.get("level")).toList());

		Group2 a = new Group2("a");
		a.setId(2);
		assertTrue(SqlQueries.updateSingleRecord(mgr, "", a, store("name", "x")));
		assertEquals("x", ((Group2) SqlQueries.loadRecords(mgr, "", 1).get(0).get("group")).getProperty("name"));

		assertEquals(1, SqlQueries.deleteById(mgr, "", 3, new Model(new Controller(), null)));
		assertTrue(SqlQueries.removeRecordFields(mgr, "", store("id", 2)));
		assertTrue(SqlQueries.loadRecords(mgr, "", 1).isEmpty());
	}
}
