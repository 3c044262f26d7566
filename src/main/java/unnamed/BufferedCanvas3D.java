/*
 * A Java 3D canvas that passes both constructor forms straight to Canvas3D and keeps one static
 * int array shared by every instance, read and replaced through static accessors.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class BufferedCanvas3D extends Canvas3D {
    public BufferedCanvas3D(GraphicsConfiguration graphicsConfiguration) {
        super(graphicsConfiguration);
    }

    public BufferedCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offscreen) {
        super(graphicsConfiguration, offscreen);
    }

    public static void setBuffer(int[] buffer) {
        BufferedCanvas3D.buffer = buffer;
    }

    public static int[] getBuffer() {
        return buffer;
    }

    static {
        // Class initialization gives the shared array two elements, so getBuffer does not return
        // null until a caller passes another array to setBuffer.
        if (getBuffer() == null) {
            setBuffer(new int[2]);
        }
    }
    private static int[] buffer;
}
