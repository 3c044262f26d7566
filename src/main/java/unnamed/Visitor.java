package unnamed;

/** Test on the link flags of a shell link header. */
@FunctionalInterface
interface Visitor {
	boolean accepts(int flags);
}
