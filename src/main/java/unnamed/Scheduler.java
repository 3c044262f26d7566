package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/** Shows the context menu of picked items and tells whether it is open. */
public class Scheduler {
	private static JPopupMenu menu;
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, Scheduler.class.getSimpleName());
		thread.setDaemon(true);
		return thread;
	});

	/** Runs {@code task} every {@code periodMillis} milliseconds on the scheduler's (daemon) thread. */
	public static void schedule(Runnable task, long periodMillis) {
		timer.scheduleWithFixedDelay(task, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
	}

	private static final java.util.Map<Runnable, java.util.concurrent.ScheduledFuture<?>> pending = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Runs {@code task} once, {@code delayNanos} plus {@code slackNanos} nanoseconds from now (the
	 * callers retry or refresh after a delay: PageLoader2 passes 1 s and 1000, a panorama view 150 ms and 1000).
	 */
	public static void schedule(Runnable task, long delayNanos, long slackNanos) {
		Runnable run = () -> {
			pending.remove(task);
			task.run();
		};
		pending.put(task, timer.schedule(run, delayNanos + slackNanos, TimeUnit.NANOSECONDS));
	}

	/** The waiting run of {@code task} scheduled by {@link #schedule(Runnable, long, long)}, or null. */
	public static java.util.concurrent.ScheduledFuture<?> getScheduled(Runnable task) {
		return pending.get(task);
	}

	/** Shows at {@code x}, {@code y} of {@code invoker} a menu with a visibility check box per item, checked when the item is visible in one of {@code viewers}. */
	public static JPopupMenu showMenu(int x, int y, Component invoker, List<Component2> viewers, List<Item> items, boolean show) {
		menu = new JPopupMenu();
		for (Item item : items) {
			JCheckBoxMenuItem entry = new JCheckBoxMenuItem(item.getTitle(), viewers.stream().anyMatch(item::isVisibleIn));
			entry.addActionListener(e -> item.setVisible(entry.isSelected()));
			menu.add(entry);
		}
		if (show)
			menu.show(invoker, x, y);
		return menu;
	}

	/** Whether the last menu shown is still open. */
	public static boolean isActive() {
		return menu != null && menu.isVisible();
	}
	/**
	 * A pick at pixel ({@code x}, {@code y}) of {@code node} for placing {@code item} (shown in {@code model}): the
	 * pick tolerance and range of {@link PickSupport}; {@code resolve}, {@code strict}, {@code filter} and
	 * {@code filterBounds} as there.
	 */
	public static PickOutcome pick(int x, int y, Item item, MainModel model, Node5 node, boolean resolve, boolean strict,
			FilterType filter, boolean filterBounds) {
		return PickSupport.pickAt(x, y, node, null, resolve, strict, false, PickSupport.PICK_TOLERANCE,
				PickSupport.MAX_DISTANCE, filter, filterBounds);
	}
}
