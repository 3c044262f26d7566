/*
 * On run, opens an EntryListDialog built on a new GeometryMarker.
 */
package unnamed;

class WindowLauncher implements Runnable {

	@Override
	public void run() {
		GeometryMarker marker = new GeometryMarker();
		new EntryListDialog(marker, null).setVisible(true);
	}

}
