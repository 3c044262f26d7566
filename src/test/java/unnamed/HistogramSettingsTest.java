package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Histogram chart settings: series choice, histogram/log modes and the chart preview icon. */
class HistogramSettingsTest {

	/** A node of a point-cloud tree with the given number of points and children. */
	private static final class Node extends ContourSet {
		private final long points;
		private final List<Node> children;

		Node(long points, Node... children) {
			this.points = points;
			this.children = List.of(children);
		}

		@Override public long getTotalPointCount() { return points; }
		@Override public long getRecordSize() { return 12; }
		@Override public LocatorType getFormat() { return null; }
		@Override public String getId() { return "n" + points; }
		@Override public int getLevel() { return 0; }
		@Override public double getDensity() { return points; }

		@Override
		public void visit(TraversalOrder order, Predicate<DeviceQuery> visitor) {
			if (visitor.test(this))
				children.forEach(c -> c.visit(order, visitor));
		}
	}

	private static Geometry3 geometry(Node root) {
		return new Geometry3() {
			@Override public DeviceQuery getRootNode() { return root; }
			@Override public double[] getBounds(boolean cubic) { return new double[6]; }
			@Override public boolean isColoured() { return false; }
			@Override public void release() { }
		};
	}

	@AfterEach
	void clearSeries() {
		Session2.getInstance().getSeries().clear();
	}

	@Test
	void choosesSeriesAndRendersTheChartIcon() {
		Holder<Geometry3> first = Holder.of(geometry(new Node(900, new Node(400), new Node(500))));
		Session2.getInstance().getSeries().add(first);
		Session2.getInstance().getSeries().add(Holder.of(geometry(new Node(10))));
		HistogramSettings settings = new HistogramSettings();
		assertEquals(2, settings.getSeriesArray().length);
		assertSame(first, settings.getSetting(SettingId.SERIALIZER));

		ToolBase[] entries = settings.createSettings();
		assertEquals(5, entries.length);
		JLabel preview = (JLabel) entries[4].getComponent();
		assertTrue(settings.setSetting(SettingId.HISTO_MODE, false, true));
		Icon icon = preview.getIcon();
		assertNotNull(icon);
		assertEquals(300, icon.getIconWidth());
		assertEquals(false, settings.getValue(SettingId.HISTO_MODE));
		assertTrue(settings.setSetting(SettingId.LOG_SCALE, null, true));
		assertEquals(true, settings.getSetting(SettingId.LOG_SCALE));
	}

	@Test
	void seriesArrayOfNoSeriesWhileTheGuardIsSet() {
		TimerBase.setStrings(new String[5]);
		try {
			assertEquals(0, new HistogramSettings().getSeriesArray().length);
		} finally {
			TimerBase.setStrings(null);
		}
	}
}
