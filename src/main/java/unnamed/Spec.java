package unnamed;

/** The input or output specification of a {@link CadPlugin}: a version, read as its dotted numbers. */
public class Spec {
	private final int[] version;

	public Spec(int... version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return java.util.Arrays.stream(version).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining("."));
	}
}
