package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The clients that show the items of the model; they are told when the model changes. */
public class ModelRegistry {

	private static final ModelRegistry instance = new ModelRegistry();

	private final List<ModelClient> clients = new CopyOnWriteArrayList<>();

	public static ModelRegistry getInstance() {
		return instance;
	}

	public void register(ModelClient client) {
		clients.add(client);
	}
}
