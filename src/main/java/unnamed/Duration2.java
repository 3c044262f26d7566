package unnamed;

/** The drawing budget of a view node: the most points it draws, and whether its bounding boxes are shown. */
public class Duration2 {
	private long limit = 10_000_000L;
	private boolean enabled;

	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
