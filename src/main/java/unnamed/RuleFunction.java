package unnamed;

/** A designator of a function that a rule applies to the items it holds for (see {@link Rule#getFunction()}). */
public interface RuleFunction extends Designator {
}
