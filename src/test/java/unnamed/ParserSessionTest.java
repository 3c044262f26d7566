package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preparse of a model file for an account: one result per item read; an empty file gives none, an unreadable one null. */
class ParserSessionTest {

	@TempDir
	Path dir;

	@Test
	void preparseGivesOneResultPerItemOfTheFile() throws IOException {
		Path file = dir.resolve("model.bin");
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			for (String image : new String[] { "a.jpg", "b.jpg" }) {
				ImageFolder folder = new ImageFolder();
				folder.addImage(Paths.get(image), false, false);
				folder.writeItem(new SaveContext(out, null, 0));
			}
		}
		ParserSession session = new ParserSession(null);
		assertEquals(2, session.loadFile(file.toString(), new Account("site")).size());
		assertTrue(session.loadFile(Files.createFile(dir.resolve("empty.bin")).toString(), new Account("site")).isEmpty());
	}

	@Test
	void unreadableOrUnknownContentGivesNoResults() throws IOException {
		ParserSession session = new ParserSession(null);
		assertNull(session.loadFile(dir.resolve("missing.bin").toString(), new Account("site")));
		Path file = dir.resolve("other.bin");
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			out.writeUTF("NoSuchItem");
		}
		assertNull(session.loadFile(file.toString(), new Account("site")));
	}
}
