package unnamed;

/** How two filter conditions are joined. */
public enum Connective {
    L_AND, L_OR
}
