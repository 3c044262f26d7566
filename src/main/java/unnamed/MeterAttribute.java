package unnamed;

/** A licence usage meter: its name, the uses counted so far and the uses allowed. */
public class MeterAttribute {

	private final String name;

	private final int totalUses;

	private final int allowedUses;

	public MeterAttribute(String name, int totalUses, int allowedUses) {
		this.name = name;
		this.totalUses = totalUses;
		this.allowedUses = allowedUses;
	}

	public String getName() {
		return name;
	}

	public int getTotalUses() {
		return totalUses;
	}

	public int getAllowedUses() {
		return allowedUses;
	}
}
