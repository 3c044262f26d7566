package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preparse of an INI model file for an account: one result per section read; an empty file gives none, an unreadable one null. */
class ParserSessionTest {

	@TempDir
	Path dir;

	@Test
	void preparseGivesOneResultPerItemSectionOfTheFile() throws IOException {
		List<String> ini = new ArrayList<>(List.of("; two image folders", ""));
		for (String image : new String[] { "a.jpg", "b.jpg" }) {
			ImageFolder folder = new ImageFolder();
			folder.addImage(Paths.get(image), false, false);
			ini.add("[" + folder.getHeader() + "]");
			ini.addAll(folder.toLines());
		}
		Path file = Files.write(dir.resolve("model.ini"), ini);
		ParserSession session = new ParserSession(null);
		assertEquals(2, session.loadFile(file.toString(), new Account("site")).size());
		AppPreferences parser = new AppPreferences(null, new Account("site"), false, true, true, new TrackedReporter());
		parser.load(file.toString());
		assertEquals(List.of("b.jpg"), parser.getGroups().get(0).getItems().get(1).getValue());
		assertTrue(session.loadFile(Files.createFile(dir.resolve("empty.ini")).toString(), new Account("site")).isEmpty());
	}

	@Test
	void unreadableOrUnknownContentGivesNoResults() throws IOException {
		ParserSession session = new ParserSession(null);
		assertNull(session.loadFile(dir.resolve("missing.ini").toString(), new Account("site")));
		Path file = Files.write(dir.resolve("other.ini"), List.of("[NoSuchItem]", "x=1"));
		assertNull(session.loadFile(file.toString(), new Account("site")));
	}
}
