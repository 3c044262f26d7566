package unnamed;

/** How the predicates of several isolating elements combine: any of them, or all of them. */
public enum CombineMode {
	UNION,
	INTERSECTION
}
