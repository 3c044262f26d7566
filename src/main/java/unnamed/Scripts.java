package unnamed;

import java.net.URI;

/** A link to a page: a file or web address that the desktop opens. */
public class Scripts {
	private final URI target;

	public Scripts(URI target) {
		this.target = target;
	}

	public URI getTarget() {
		return target;
	}
}
