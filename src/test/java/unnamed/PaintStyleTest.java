package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class PaintStyleTest {

    @Test
    void textAndBufferFormsKeepTheStyle() {
        PaintStyle style = new PaintStyle(RenderMode.DEMO_PATCH);
        style.setSpeed(2.5f).setSpread(1.5f).setScale(0.75f).setShape((byte) 3).setBlend((byte) 7).setMinSize(0.1f)
                .setFillColor(new Color(1, 2, 3, 4)).setKind((byte) 2);
        StringWriter text = new StringWriter();
        style.write(new PrintWriter(text, true));

        PaintStyle read = new PaintStyle(RenderMode.DEMO_PATCH, text.toString().trim());
        assertEquals(2.5f, read.getSpeed());
        assertEquals(1.5f, read.getSpread());
        assertEquals(0.75f, read.getScale());
        assertEquals(3, read.getShape());
        assertEquals(2, read.getKind());
        assertEquals(new Color(1, 2, 3, 4), read.getFillColor());
        assertEquals(style.getStrokeColor(), read.getStrokeColor());

        ByteBuffer buffer = ByteBuffer.allocate(32);
        read.serialize(buffer);
        assertEquals(2, buffer.get(0));
        assertEquals(7, buffer.get(2));
        assertEquals(0.1f, buffer.getFloat(4));
        assertEquals(new Color(1, 2, 3, 4).getRGB(), buffer.getInt(12));
        assertEquals(2.5f, buffer.getFloat(20));
        assertEquals(1.5f, buffer.getFloat(24));
        assertEquals(0.75f, buffer.getFloat(28));
    }
}
