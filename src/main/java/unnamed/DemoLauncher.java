package unnamed;

/**
 * <code>DemoLauncher</code> Launches the TableDemo
 * 
 */
class DemoLauncher implements Runnable {
	@Override
	public void run() {
		TableDemo.show();
	}
}
