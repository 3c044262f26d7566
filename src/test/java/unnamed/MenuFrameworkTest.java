package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MenuFrameworkTest {

	@Test
	void defaultActionIsTheFirstEnabledEntrys() {
		List<String> ran = new ArrayList<>();
		PopupMenu menu = new PopupMenu(new MenuItem(new Messages("a"), false, (ImageIcon) null, () -> ran.add("a")),
				new Separator(), new MenuItem(new Messages("b"), true, (ImageIcon) null, () -> ran.add("b")),
				new MenuItem(new Messages("c"), true, (ImageIcon) null, () -> ran.add("c")));
		menu.invokeDefault();
		assertEquals(List.of("b"), ran);
	}

	@Test
	void popupShowsOneComponentPerEntryWithSubmenus() throws Exception {
		JFrame frame = new JFrame();
		try {
			frame.setSize(200, 200);
			frame.setVisible(true);
			MenuItem open = new MenuItem(new Messages("open"), false, (ImageIcon) null, () -> { });
			ActionItem more = PopupMenu.newItem(new Messages("more"), (ImageIcon) null,
					new MenuItem(new Messages("x"), false, (ImageIcon) null, null), null);
			ContextMenuProvider provider = ContextMenuProvider.of(open, new Separator(), more);
			JPopupMenu[] popup = new JPopupMenu[1];
			SwingUtilities.invokeAndWait(() -> popup[0] = provider.createPopupMenu(frame.getContentPane(), 10, 10));
			assertEquals(3, popup[0].getComponentCount());
			assertEquals("open", ((JMenuItem) popup[0].getComponent(0)).getText());
			assertTrue(popup[0].getComponent(1) instanceof JPopupMenu.Separator);
			assertEquals(1, ((JMenu) popup[0].getComponent(2)).getItemCount());
			SwingUtilities.invokeAndWait(() -> popup[0].setVisible(false));
		} finally {
			frame.dispose();
		}
	}

	@Test
	void groupKindsAreTheEntriesIcons() {
		ImageIcon icon = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		ItemGroup group = new ItemGroup();
		group.addAction(null, new Messages("a"), icon);
		group.addAction(null, new Messages("b"), icon);
		assertTrue(group.hasSingleKind());
		group.addAction(null, new Messages("c"), new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)));
		assertFalse(group.hasSingleKind());
		assertEquals(2, group.getKinds().size());
	}
}
