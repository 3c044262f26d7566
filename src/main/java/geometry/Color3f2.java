package geometry;

import org.jogamp.vecmath.Color3f;

/** An RGB colour with float components in 0..1. */
public class Color3f2 extends Color3f {

    public Color3f2() {
    }

    public Color3f2(java.awt.Color color) {
        super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
    }

    public Color3f2(float r, float g, float b) {
        super(r, g, b);
    }
}
