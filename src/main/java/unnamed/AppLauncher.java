package unnamed;

/** Opens a schedule editor on a new schedule of the schedule window (made first when there is none), and logs any failure. */
class AppLauncher implements Runnable {
	@Override
	public void run() {
		try {
			AppContext2 context = AppContext2.getInstance();
			if (context == null)
				context = new AppContext2(new Controller(), new PropertyStore());
			ScheduleFrame frame = new ScheduleFrame("", context, new Item2("", ""));
			frame.init();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
