/*
 * Decides which nodes of a layer are shown by running cull passes on the context's executor. bind
 * stores a focus, bumps a revision counter and submits update. update reads the camera position
 * into the focus's angular frame and calls collectVisible. collectVisible gives up when the
 * diagonal field of view is too wide. Otherwise it has the subclass collect candidates, sorts
 * them, shows those inside a quota, adds them to the target layer and renders it. Subclass collect
 * implementations are expected to compare the pass's revision with isRevision, so a bind, reset or
 * invalidate can stop a pass that is already running.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import geometry.AngularPoint;
import geometry.Vector3;

/**
 * Base class for updaters that decide which nodes of a layer are shown.
 */
public abstract class AbstractVisibilityUpdater
{


	/**
	 * Diagonal field-of-view limit, about 2.75 radians, for non-secondary locators. When the
	 * diagonal exceeds it, every tile is hidden. Secondary locators use RIGHT_ANGLE instead.
	 */
	protected static final double				WIDE_ANGLE_LIMIT		  = 2.748893571891069;
	protected static	 final double				RIGHT_ANGLE				  = (Math.PI / 2);
	/**
	 * These static millisecond timestamps are shared by every updater. If the relevant one is
	 * within 1500 ms of a pass, that pass sets recentlyUpdated and marks shown nodes DEBUG instead
	 * of SHOWN.
	 */
	public static long lastHighlightTime = 0;
	public static long lastHighlightTimeOther = 0;
	public		   boolean				   recentlyUpdated		  = false;
	/**
	 * Future of the most recently scheduled pass. schedule overwrites it and reset cancels it if
	 * it is unfinished.
	 */
	protected Future<Boolean> pending = null;

	abstract public void attach(Layer layer);

	/**
	 * True only while the revision has not been bumped since the pass captured it.
	 */
	protected boolean isRevision(long update) {return this.revision == update;}
	
	protected final Component2 context;

	private long revision = 0;

	/**
	 * Buffer reused across passes; collectVisible clears it before collect fills it.
	 */
	private final List< AnimatedNode > candidates = new ArrayList<>();

	protected Candidate2 target;
 

	protected static boolean debug = false;
	public static void toggleDebug() {debug = !debug;}

	protected AbstractVisibilityUpdater(Component2 context)
	{this.context = context;}


	/**
	 * The revision is bumped before cancelling, so a pass that ignores the interrupt still sees a
	 * stale revision. With restart, the focus is dropped and the subclass clears its layer.
	 */
	public void reset(boolean restart)
	{
		bumpRevision();
		
		if (pending != null && !pending.isDone())
		{
			pending.cancel(true);
		}
		 
		if (restart)
		{
			target = null;
			this.clearTarget();
		}
	}


	/**
	 * Returns false without work when there is no context, no focus or the context is inactive.
	 * Otherwise it returns true even when collectVisible gave up or threw.
	 */
	public boolean update()
	{
		// The revision is captured before any work, so later bumps mark this pass stale.
		final long rev = this.revision;
		Component2 ctx = context;
		if (ctx == null || target == null || !context.isActive())
		{
			return false;
		}

		context.setBusy(true);
		final Vector3 position = new Vector3();

		ctx.getView3D().getCamera(position, null, null, this.target.getTransforms());
		AngularPoint center = target.toAngular(position, Math.PI);
		try
		{
			collectVisible(ctx, center,	rev);
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, and the finally block still clears the busy
			// flag.
			Log.logger.debug(Log.stackTrace(e));
		}
		finally
		{
			context.setBusy(false);
		}
				
		return true;
	}







	protected abstract void clearTarget();

	/**
	 * The bump stops any running pass before the new focus is stored and a fresh pass is
	 * submitted. attach must already have supplied the layer.
	 */
	public void bind(Candidate2 focus, Layer target)
	{
		bumpRevision();
		this.target = focus;
		schedule();
	}

	protected void bumpRevision()
	{
		revision++;
	}

	protected Future<Boolean> schedule()
	{
		pending = context.getExecutor().submit(this::update);
		return pending;
	}
	
	/**
	 * Only marks running passes stale; it schedules nothing new.
	 */
	public void invalidate()
	{
		bumpRevision();
	}


	protected boolean collectVisible(Component2 context, AngularPoint center, long tmp)
	{
		boolean available = false;
		if (!isReady()) { return false; }

		// This local locator shadows the focus field. It only decides whether the secondary limits
		// and quota apply.
		Candidate2 target = context.getLocator();
		boolean special = (target != null && target.isSecondary());
		Category2 category = context.getCategory()
									  .withSize(ImageSize.ORIG);

		// the culler is consulted, but its answer does not reject anything here
		boolean accepted = special || getCuller().accepts(category);
		if (!accepted) { return false; }

		Node5 node = context.getView3D();
		double dw = node.getFov();
		// Example: a fov of 2.4 and an aspect of 1.5 give dh 1.6 and dd = sqrt(5.76 + 2.56) ≈
		// 2.88. That exceeds the wide limit, so all tiles are hidden.
		double dh = dw / node.getAspect();
		
		//figure diagonal length
		double dd = Math.sqrt((dw * dw) + (dh * dh));

		/*NOTE: acts roughly as a field of view clipping test */

		if (dd > (special ? RIGHT_ANGLE : WIDE_ANGLE_LIMIT))
		{
			(this.getTarget()
				  .getTiles())
				.forEach((t) -> t.setState(Visibility.HIDDEN));
			return false;
		}

		// x and y are the full view extents and z is the diagonal. The collect step uses z as the
		// largest accepted distance.
		Vec3 frustum = new Vec3(dw, dh, dd);
		this.candidates.clear();
		available = this.collect(frustum, center, this.candidates, tmp);
		if (!available) { return available; }

		Collections.sort(this.candidates);

		// The quota is tripled when the culler is a Scene2.
		int quota = CacheSizes.get(special);
		if( getCuller() instanceof Scene2)
			{
		quota *= 3;
			}

		long currentTimeMillis = System.currentTimeMillis();
		this.recentlyUpdated = (special ? lastHighlightTime : lastHighlightTimeOther) > (currentTimeMillis - 1500);
		Visibility isolateState = (debug || this.recentlyUpdated)
			? Visibility.DEBUG : Visibility.SHOWN;

		int count = 0;
		for (final AnimatedNode candidate : this.candidates)
		{
			// Pre-increment with < shows quota minus one nodes. For a quota of 10, counts 1 to 9
			// are shown and the 10th and later candidates are hidden.
			boolean show = (++count) < quota;
			if (show)
			{
				candidate.setState(isolateState);
				this.getTarget()
					.add(candidate);

				continue;
			}

			candidate.setState(Visibility.HIDDEN);
		}

		this.getTarget()
			.render(this.context.getView3D(), true);
			
		return true;
	}


	protected abstract boolean isReady();

	protected abstract Layer getTarget();
	protected abstract ImageSource getCuller();

	/**
	 * Fills buffer with candidates near center. Returns false when the pass's revision is stale,
	 * which makes collectVisible stop before changing any more states.
	 */
	protected abstract boolean collect(
		Vec3       frustum,
		AngularPoint center,
		List< AnimatedNode > buffer,
		long               tmp);

}
