package unnamed;

import java.util.List;

import geometry.Matrix3;

/** The second vector tool: one clicked surface point gives the normal of the surface there. */
public class AlternateWorkflow extends Workflow {

	@Override
	public List<ResourceConfig> createSteps() {
		return CollectionUtil.toList(new ResourceConfig[] { new ResourceConfig(Event2.class, Messages.DEFAULT, "") });
	}

	@Override
	protected boolean usesMouse() {
		return true;
	}

	@Override
	public Messages getLabel() {
		return Messages.DEFAULT;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	/** The normal of the surface at the clicked point (up when the click has none). */
	@Override
	public Object fetchInput() {
		Event2 click = (Event2) items.get(0);
		SurfacePoint owner = click.getOwner();
		return owner != null && owner.getFrame() != null ? new Matrix3(owner.getFrame().getNormal()) : new Matrix3(0f, 0f, 1f);
	}
}
