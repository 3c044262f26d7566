package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.java3d.ShaderAttributeValue;
import org.junit.jupiter.api.Test;

/** A shown node fades in from alpha 0 to 1 over 800 ms; nodes are ordered by their sort key. */
class AnimatedNodeTest {

	/** A plain fading node. */
	static class Fading extends AnimatedNode {
		Fading(Layer layer) {
			super("fade", layer);
		}

		@Override
		public void setState(Visibility mode) {
			state = mode;
		}

		@Override
		public void reset() {
		}

		@Override
		public void setBounds(float x, float y, float width, float height, float sortKey) {
		}

		float alpha() {
			return (Float) ((ShaderAttributeValue) appearance.getShaderAttributeSet().getAll()[0]).getValue();
		}
	}

	@Test
	void shownNodeFadesInOverItsDuration() {
		Layer layer = new Layer();
		Fading node = new Fading(layer);

		node.startFade();
		assertEquals(0f, node.alpha());
		layer.animate(node.startTime + 400);
		assertEquals(0.5f, node.alpha(), 1e-6f);
		assertTrue(node.fading);
		layer.animate(node.startTime + 800);

		assertEquals(1f, node.alpha());
		assertFalse(node.fading);
		assertFalse(node.animating);
	}

	@Test
	void withoutFadingTheNodeIsOpaqueAtOnce() {
		Layer.enabled = false;
		try {
			Fading node = new Fading(new Layer());
			node.startFade();
			assertEquals(1f, node.alpha());
		} finally {
			Layer.enabled = true;
		}
	}

	@Test
	void nodesAreOrderedBySortKey() {
		Layer layer = new Layer();
		Fading a = new Fading(layer), b = new Fading(layer);
		a.setSortKey(2);
		b.setSortKey(1);
		assertTrue(a.compareTo(b) > 0);
	}
}
