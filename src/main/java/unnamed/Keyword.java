package unnamed;

/** The keywords of PDMS attribute (ATT) text files; {@link #NULL} for any other word. */
public enum Keyword {
	NULL, INPUT, NEW, END, ONERROR, LABEL, POS, ORI
}
