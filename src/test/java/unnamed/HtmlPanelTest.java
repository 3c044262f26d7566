package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dock content shows the chosen item's scene on its canvas and asks for items to be shown. */
class HtmlPanelTest {

	@Test
	void showsTheItemsSceneAndForwardsShowRequests(@TempDir Path dir) {
		AppContext4 context = new AppContext4();
		List<Object> events = new ArrayList<>();
		context.addEventListener((type, source) -> events.add(type == EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL ? source : type));
		Account site = new Account("site");
		DockItem root = new DockItem("root", dir);
		DockItem station = new DockItem("station", dir);
		root.addChild(station);
		station.getItems().add(new Candidate2("scan"));
		site.getCatalog().put("station", station);

		HtmlPanel panel = new HtmlPanel(null, context);
		panel.update(site, station, null);
		assertSame(station, panel.getScene());
		assertSame(panel.getCanvas(), panel.getComponent());
		assertSame(station, panel.getCanvas().getDisplayedNode());

		panel.getCanvas().clearScene();
		panel.update(site, new DockItem("elsewhere", dir), null); // not in the site: the root's only child is shown
		assertSame(station, panel.getScene());
		assertSame(station, panel.getCanvas().getDisplayedNode());

		assertTrue(panel.showNode(station, null, site, true));
		ApplyRequest request = (ApplyRequest) events.get(0);
		assertSame(panel, request.panel);
		assertSame(station, request.node);
		assertTrue(request.force);

		panel.onItemRemoved(new DockEvent(root)); // another item: the scene stays
		assertSame(station, panel.getCanvas().getDisplayedNode());
		panel.onItemRemoved(new DockEvent(station));
		assertNull(panel.getCanvas().getDisplayedNode());
		assertEquals(1, events.size());
	}

	@Test
	void readsTheItemsPageAsUtf8AndFollowsItsLinks(@TempDir Path dir) throws Exception {
		AppContext4 context = new AppContext4();
		List<Object> events = new ArrayList<>();
		context.addEventListener((type, source) -> events.add(type == EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL ? ((ApplyRequest) source).node : source));
		Account site = new Account("site");
		DockItem page = new DockItem("station", dir); // its page is the file named like it
		site.getCatalog().put("station", page);
		java.nio.file.Files.writeString(dir.resolve("station"), "<html><body>Caf\u00e9</body></html>", java.nio.charset.StandardCharsets.UTF_8);

		HtmlPanel panel = new HtmlPanel(null, context);
		panel.update(site, page, null);
		HyperlinkPane view = panel.getHtmlView();
		assertTrue(view.getDocument().getText(0, view.getDocument().getLength()).contains("Caf\u00e9"));

		Candidate2 scan = new Candidate2("scan 1");
		page.getItems().add(scan);
		view.handleLink(new javax.swing.event.HyperlinkEvent(view, javax.swing.event.HyperlinkEvent.EventType.ENTERED, new java.net.URL("file:/scan%201#pov")));
		assertEquals(0, view.getSelectedIndex());
		view.handleLink(new javax.swing.event.HyperlinkEvent(view, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, new java.net.URL("file:/scan%201#pov")));
		assertSame(scan, events.get(0));

		Account old = AppContext3.getAccount();
		AppContext3.setAccount(site);
		try {
			view.handleLink(new javax.swing.event.HyperlinkEvent(view, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, new java.net.URL("file:/station.html")));
		} finally {
			AppContext3.setAccount(old);
		}
		assertSame(page, events.get(1));
	}
}
