package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The keyword text parser builds the tree of NEW blocks between INPUT BEGIN and INPUT FINISH. */
class TokenParserTest {

    @Test
    void newBlocksBecomeNestedNodesWithTheirTypeAndSettings(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("plant.txt");
        Files.writeString(file, "$ header line\nINPUT BEGIN\nNEW SITE /S1\nDESC Pump house\nNEW ZONE /Z1\nEND\nEND\nINPUT FINISH\n");
        TokenParser parser = new TokenParser();
        parser.load(file.toString());

        Node2 site = parser.getRoot().getChild(0);
        assertEquals("/S1", site.getName());
        assertEquals("SITE", site.getSettingValue("TYPE"));
        assertEquals("Pump house", site.getSettingValue("DESC"));
        assertEquals("/Z1", site.getChild(0).getName());
    }
}
