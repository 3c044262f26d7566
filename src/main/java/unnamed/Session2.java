package unnamed;

import geometry.Transform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The current working session (singleton): its surfaces (coordinate systems), current transforms and view entity. */
public class Session2 {

	private static Session2 instance;

	private final List<Transforms> surfaces = new CopyOnWriteArrayList<>();
	private Transforms transforms;
	private Entity entity = () -> {
		Transform t = new Transform();
		t.setIdentity();
		return t;
	};

	/** Makes sure the session exists. */
	public static void init() {
		getInstance();
	}

	public static synchronized Session2 getInstance() {
		if (instance == null)
			instance = new Session2();
		return instance;
	}

	public static Session2 current() {
		return getInstance();
	}

	/** The current transforms; the project's default ones until others are set. */
	public Transforms getTransforms() {
		return transforms != null ? transforms : AppContext3.getDefault();
	}

	public void setTransforms(Transforms transforms) {
		this.transforms = transforms;
	}

	/** The entity whose view frame is current (an identity frame until one is set). */
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public List<Transforms> surfaces() {
		return surfaces;
	}

	public void addSurface(Transforms surface) {
		surfaces.add(surface);
	}

	/** The transform from {@code from}'s local coordinates to {@code to}'s (world when either is missing). */
	public Transform getTransform(Transforms from, Transforms to) {
		Transform result = new Transform();
		result.setIdentity();
		if (to != null)
			result.invert(to.getLocalToWorld());
		if (from != null)
			result.mul(from.getLocalToWorld());
		return result;
	}

	/** The session surface whose model's root has {@code context}, or null. */
	public static Transforms transformsFor(Context2 context) {
		for (Transforms t : getInstance().surfaces) {
			Model3 model = t.getModel();
			if (model != null && model.getRoot(true) != null && model.getRoot(true).getContext() == context)
				return t;
		}
		return null;
	}

	/** The session surface of type {@code type} holding the model of {@code group}, or null. */
	public static <T> T findOwner(Group2 group, Class<T> type) {
		Model3 model = group == null ? null : group.getModel();
		for (Transforms t : getInstance().surfaces) {
			if (type.isInstance(t) && model != null && t.getModel() == model)
				return type.cast(t);
		}
		return null;
	}
}
