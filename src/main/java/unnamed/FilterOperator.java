package unnamed;

/** How a filter compares a property's text with the search text. */
public enum FilterOperator {
    CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH
}
