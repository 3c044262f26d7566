package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * What a route plan works on: the seed point and its account, the point clouds (their indexes), the gravity and frame
 * the surface is levelled by, how routes are traced, where debug pictures go and the panel that shows the progress.
 */
public class PlanRequest {

	/** Whether the routes are simplified, joined to one another, kept to strictly manifold outlines, textured. */
	public boolean optimize, connectRoutes, strictManifoldness, texture;
	/** Whether the second way of the surface options is used. */
	public boolean auxiliaryOption;
	public Vector3 gravity;
	/** The frame whose normal levels the surface when no gravity is given, or null. */
	public Transform referenceFrame;
	public Path debugPath;
	/** Whether a route found replaces the layer of routes that was there. */
	public boolean removeExisting;
	/** The key of the texture flag in the settings {@link #applySettings} takes. */
	public static final String TEXTURE = "texture";
	public ProgressPanel progress;
	public float progressScale;
	private Point3 location;
	private Account account;
	private List<SpatialIndexBase> featureBases = new ArrayList<>();

	public PlanRequest(boolean optimize, boolean connectRoutes, boolean strictManifoldness, boolean texture) {
		this.optimize = optimize;
		this.connectRoutes = connectRoutes;
		this.strictManifoldness = strictManifoldness;
		this.texture = texture;
	}

	/** Takes the route settings of {@code settings}: whether the routes are textured. */
	public void applySettings(PropertyStore settings) {
		texture = settings.getBoolean(TEXTURE, texture);
	}

	/** Sets the seed point, given in {@code account}'s coordinates. */
	public void setLocation(Point3 location, Account account) {
		this.location = location;
		this.account = account;
	}

	public Point3 getLocation() {
		return location;
	}

	public Account getAccount() {
		return account;
	}

	/** The indexes of the clouds the surface is found in: those set, else those of the seed's account. */
	public List<SpatialIndexBase> getFeatureBases() {
		return featureBases.isEmpty() && account != null ? new ArrayList<>(account.getIndexes().values()) : featureBases;
	}

	public void setFeatureBases(List<SpatialIndexBase> featureBases) {
		this.featureBases = featureBases;
	}
}
