package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The point sets of a geometry to evaluate in one run, each one a task. */
public class TaskBatch {

	private final List<ContourSet> tasks = new ArrayList<>();

	public TaskBatch(List<ContourSet> tasks) {
		this.tasks.addAll(tasks);
	}

	public List<ContourSet> getTasks() {
		return tasks;
	}
}
