package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import geometry.Point3;
import geometry.Transform;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The map overview panel shows its item in a map view, resets it from its buttons and asks for items to be shown. */
class MapPanelTest {

	private static List<JButton> buttons(Container container, List<JButton> found) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton)
				found.add((JButton) c);
			else if (c instanceof Container)
				buttons((Container) c, found);
		}
		return found;
	}

	@Test
	void showsTheItemAndResetsTheViewFromAButton(@TempDir Path dir) {
		AppContext4 app = new AppContext4();
		Component2 pov = new Component2();
		pov.setName("pov");
		DockItem site = new DockItem("site", dir);
		MapPanel panel = new MapPanel(app, site, pov);
		panel.setContext(pov);

		ActionController view = panel.getMapView();
		assertSame(site, panel.getSelectedItem());
		assertSame(pov, panel.getContext());
		assertEquals("pov", view.getName());
		assertSame(panel, view.getParent());
		List<JButton> buttons = buttons(panel, new ArrayList<>());
		assertEquals(4, buttons.size());

		buttons.forEach(b -> assertNotNull(b.getIcon()));

		view.centerOn(new Point3(5, 6, 7), null, 3);
		buttons.get(3).doClick(); // refresh: the view stays
		assertEquals(new Point3(5, 6, 7), view.getCamera().getCenter(null));
		buttons.get(0).doClick(); // reset
		assertEquals(new Point3(0, 0, 0), view.getCamera().getCenter(null));
		assertEquals(1, panel.getScale());

		pov.add(panel);
		buttons.get(2).doClick(); // the zoom toggles between 200 and 400 in steps of 100
		buttons.get(2).doClick();
		assertEquals(400, panel.getWidth());
		buttons.get(2).doClick();
		assertEquals(300, panel.getWidth());
	}

	@Test
	void buttonsShowTheHandCursorOverTheSceneWhileHovered(@TempDir Path dir) {
		Component2 pov = new Component2();
		Transform identity = new Transform();
		identity.setIdentity();
		pov.setScene(new Node5(pov, Orientation.PERSPECTIVE, 10, 10, 1, identity));
		MapPanel panel = new MapPanel(new AppContext4(), new DockItem("site", dir), pov);
		JButton button = buttons(panel, new ArrayList<>()).get(3);

		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertEquals(Cursor.HAND_CURSOR, pov.getCursor().getType());
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertEquals(Cursor.DEFAULT_CURSOR, pov.getCursor().getType());
	}

	@Test
	void appliesTheNodeNowOrInTheBackgroundWhenTheAppSaysNo(@TempDir Path dir) throws Exception {
		AppContext4 app = new AppContext4();
		DockItem site = new DockItem("site", dir), station = new DockItem("station", dir);
		MapPanel panel = new MapPanel(app, site, new Component2());
		List<Object> answers = new ArrayList<>();
		List<Thread> threads = new ArrayList<>();
		CountDownLatch fired = new CountDownLatch(2);
		app.addEventHandler((type, source) -> answers.isEmpty() ? null : answers.get(0));
		app.addEventListener((type, source) -> {
			assertEquals(EventType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, type);
			assertTrue(((PropertyStore) source).containsValue(station));
			threads.add(Thread.currentThread());
			fired.countDown();
		});

		panel.applyNodeInSite(station); // no answer: applied on the calling thread
		assertEquals(List.of(Thread.currentThread()), threads);
		answers.add(Boolean.FALSE);
		panel.applyNodeInSite(station); // "no": applied once, in the background
		assertTrue(fired.await(5, TimeUnit.SECONDS));
		assertEquals(2, threads.size());
		assertNotSame(Thread.currentThread(), threads.get(1));
	}
}
