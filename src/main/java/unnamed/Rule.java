package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule of a rule file: a node of the rule tree with its child rules, the alternative branches joined to it, and the
 * function it applies (a call of a rule function), if any.
 */
public class Rule {
    private final Rule parent;
    private final TokenList function;
    private final List<Rule> children = new ArrayList<>();
    private final List<Rule> branches = new ArrayList<>();

    public Rule(Rule parent) {
        this(parent, null);
    }

    /** A rule below {@code parent} that applies the function {@code function}. */
    public Rule(Rule parent, TokenList function) {
        this.parent = parent;
        this.function = function;
    }

    public Rule getParent() {
        return parent;
    }

    public void addChild(Rule child) {
        children.add(child);
    }

    public List<Rule> getChildren() {
        return children;
    }

    /** Joins {@code branch} to this rule (a condition combined with it). */
    public void addBranch(Rule branch) {
        branches.add(branch);
    }

    /** The function call the rule applies, or null. */
    public TokenList getFunction() {
        return function;
    }
}
