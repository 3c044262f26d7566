package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Rule expression terms: wildcard terms and the designated token lists they turn into. */
class TokenListTest {

    @Test
    void termsMarkWildcardsAndNameOrIndexTermsBecomeLists() {
        WildcardTerm term = new WildcardTerm("ab*");
        assertTrue(term.isWildcard());
        term.setValue("abc");
        assertFalse(term.isWildcard());
        assertTrue(new WildcardTerm("").isEmpty());

        TokenList byName = new WildcardTerm("sum").asList();
        assertEquals("sum", byName.getName());
        assertFalse(byName.isEmpty());
        assertSame(byName, byName.asList());
        assertEquals("sum", byName.toString());

        TokenList byIndex = new WildcardTerm("2").asList();
        assertNull(byIndex.getName());
        assertEquals(2, byIndex.getDesignator().getIndex());
        assertTrue(byIndex.isEmpty());

        assertNull(new WildcardTerm("1x").asList());
    }

    @Test
    void listsJoinTheirChildrenAndCompareByDesignatorAndChildren() {
        List<Expression> args = List.of(new WildcardTerm("x"), new WildcardTerm("y*"));
        TokenList list = new TokenList(new NameDesignator("f"), args);
        assertTrue(list.isWildcard());
        assertEquals("f\"x\",\"y*\"", list.toString());
        assertEquals(list, new TokenList(new NameDesignator("f"), args));
        assertNotEquals(list, new TokenList(new NameDesignator("g"), args));
        assertNotEquals(list, new TokenList(new NameDesignator("f"), List.of(new WildcardTerm("x"))));
    }
}
