package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The text tables: column specs, node lists and trees read into stores. */
class StringTablesTest {

    @Test
    void columnSpecsGiveTheirNamesTitlesAndWidths() {
        String[] specs = { "name=id; title=Id; width=40", "name=label;\ttitle=Label = text; width=120" };
        assertArrayEquals(new String[] { "id", "label" }, StringTables.collectValueArray(specs));
        assertEquals(List.of("Id", "Label = text"), StringTables.collectPrefixed(specs));
        assertEquals("Id", StringTables.parseStringMap(specs).get("id"));
        assertEquals(120, StringTables.parseIntMap(specs).get("label"));
    }

    @Test
    void nodesAndTreesKeepTheirPropertiesAndParents() {
        PropertyStore built = StringTables.build("a,b", null, "name=first; properties=x=1, y=2 | name=second",
                "name=root; properties=z=3; name=leaf; parent=root");
        assertArrayEquals(new String[] { "a", "b" }, (String[]) built.get("list"));
        List<PropertyStore> nodes = (List<PropertyStore>) built.get("nodes");
        assertEquals(List.of("first", "second"), List.of(nodes.get(0).get("name"), nodes.get(1).get("name")));
        assertEquals("2", ((PropertyStore) nodes.get(0).get("properties")).get("y"));
        PropertyStore tree = (PropertyStore) built.get("tree");
        assertEquals("3", ((PropertyStore) ((PropertyStore) tree.get("root")).get("properties")).get("z"));
        assertEquals("root", ((PropertyStore) tree.get("leaf")).get("parent"));
    }
}
