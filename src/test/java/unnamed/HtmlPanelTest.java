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

/** Job 33: the dock content shows the chosen item's scene on its canvas and asks for items to be shown. */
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
}
