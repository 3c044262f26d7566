package unnamed;

/**
 * Opens a configuration panel on a new element, alone in a new folder, of the schedule window (made first when there
 * is none), and logs any failure.
 */
class AppLauncher2 implements Runnable {
	@Override
	public void run() {
		try {
			AppContext2 context = AppContext2.getInstance();
			if (context == null)
				context = new AppContext2(new Controller(), new PropertyStore());
			Item2 element = new Item2("", "");
			EntryHolder folder = new EntryHolder();
			folder.getEntries().add(element);
			element.setHolder(folder);
			new ConfigPanel("", context, element).setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
