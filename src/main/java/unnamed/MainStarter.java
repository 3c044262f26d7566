package unnamed;

/**
 * Opens a placement editor in a new application context: a settings frame of a new session, with a placement element
 * of the session (at the origin) in its middle panel; OK applies the edits to the element.
 */
class MainStarter implements Runnable {

	@Override
	public void run() {
		new AppContext4();
		if (AppContext3.getAccount() == null)
			AppContext3.setAccount(new Account(""));
		Session3 session = new Session3();
		ConfigFrame frame = new ConfigFrame("", () -> session,
				(byte) (ConfigFrame.FLAG_MIDDLE | ConfigFrame.FLAG_BOTTOM));
		frame.initUi();
		Item2 element = new Item2(new EntryHolder(session), session);
		geometry.ClMatrix origin = new geometry.ClMatrix();
		origin.setIdentity();
		element.setMatrix(origin);
		PlacementEditor editor = new PlacementEditor(frame, element);
		frame.middlePanel.add(editor);
		frame.okButton.addActionListener(e -> editor.applyCurrentItem());
		frame.pack();
		frame.setVisible(true);
	}
}
