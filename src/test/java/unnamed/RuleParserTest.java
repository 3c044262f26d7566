package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rule script parser: aliases, relative imports, attribute sections and conditions tested on items. */
class RuleParserTest {

    @Test
    void parsesAScriptIntoAliasesSettingsAndConditionsOnItems(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("common.rules"), "alias fluids [pump, valve]\n");
        Path script = Files.writeString(dir.resolve("main.rules"), String.join("\n",
                "# rules of the test",
                "version 2",
                "import common.rules",
                "alias metal steel",
                "define attribute weight",
                "type = STRING",
                "value = 12",
                "end",
                "if prop(material) equals metal",
                "endif",
                "if name in fluids",
                "endif", ""));
        RuleParser parser = RuleParser.parseFile(script.toFile());

        assertTrue(parser.getContext().isValid());
        assertEquals("[\"pump\",\"valve\"]", parser.getVariables().get("fluids").toString());
        Setting weight = parser.getEntries().get(0);
        assertEquals("WEIGHT", weight.getKey());
        assertEquals(ItemFactory.STRING, weight.getValueType());
        assertEquals("12", weight.getValueExpr().toString());

        List<Rule> rules = parser.getContext().getRoot().getChildren();
        Predicate<Item> steel = ((ConditionNode) rules.get(0)).getCondition();
        Predicate<Item> fluid = ((ConditionNode) rules.get(1)).getCondition();
        assertTrue(steel.test(item("beam", "steel")));
        assertFalse(steel.test(item("beam", "wood")));
        assertTrue(fluid.test(item("pump", "iron")));
        assertFalse(fluid.test(item("tank", "iron")));
    }

    @Test
    void anUnclosedConditionIsAnErrorWithItsLine() {
        RuleParser parser = RuleParser.parseString("alias a b\nif name equals a\n");
        assertFalse(parser.getContext().isValid());
        assertEquals(3, assertInstanceOf(ParseIssue.class, parser.getContext().getError()).getLine());
    }

    @Test
    void aConditionWhoseOperandsAreNotSetYetListsThemAsNull() {
        assertEquals(List.of("null", "equals", "null"), new BinaryExpression(Operator.EQUALS).getStrings());
    }

    private static Item item(String name, String material) {
        Sphere2 item = new Sphere2();
        item.setName(name, false);
        item.setProperty("material", material, true);
        return item;
    }
}
