package unnamed;

import java.util.List;

/** The background task of picked target candidates: goes through them, noting each in the log comments. */
class TaskImpl extends BackgroundTask {

	private final List<Node4> candidates;
	private final String projectId;
	private final MultiValueStore logComments;

	TaskImpl(AppContext4 context, String preselectedTag, List<Node4> candidates, List<PropertyStore> comments,
			String projectId, PropertyStore mainComments, MultiValueStore logComments) {
		this.candidates = candidates;
		this.projectId = projectId;
		this.logComments = logComments;
	}

	/** Reports each candidate (its id as message) and notes it under the project id; returns how many were done. */
	@Override
	public Integer doInBackground() {
		super.doInBackground();
		for (int i = 0; i < candidates.size(); i++) {
			String id = candidates.get(i).getId();
			if (logComments != null)
				logComments.add(projectId, id);
			accept(100f * (i + 1) / candidates.size(), id);
		}
		return candidates.size();
	}
}
