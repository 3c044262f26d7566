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
}
