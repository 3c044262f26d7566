package unnamed;

import app.image.PathProvider;

import java.nio.file.Path;

/** A page of a panorama candidate: its key with the loader that loads it, and the folders its states are kept in. */
public class Resource implements app.image.Resource {

	private final PathProvider<Category2> provider;
	private final Candidate2 settings;

	public Resource(PathProvider<Category2> provider, Candidate2 settings) {
		this.provider = provider;
		this.settings = settings;
	}

	public PathProvider<Category2> getProvider() {
		return provider;
	}

	public Candidate2 getSettings() {
		return settings;
	}

	/** The folder of the candidate's pages in {@code status} (null without a candidate folder). */
	public Path getPath(PageStatus status) {
		Path root = settings.getRoot();
		return root == null ? null : root.resolve(status.getFolderName());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Resource r && r.settings == settings && r.provider.getKey() == provider.getKey();
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(settings) * 31 + java.util.Objects.hashCode(provider.getKey());
	}

	@Override
	public String toString() {
		return settings.getName() + ":" + provider.getKey();
	}
}
