package unnamed;

import app.image.Loader2;
import app.image.PathProvider;

/** A page key of a panorama candidate, with the loader that loads it. */
public class ContextPathProvider extends PathProvider<Category2> {

	private final Candidate2 context;

	public ContextPathProvider(Loader2<Category2> loader, Category2 key, Candidate2 context) {
		super(loader, key);
		this.context = context;
	}

	public Candidate2 getContext() {
		return context;
	}
}
