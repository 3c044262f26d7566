package unnamed;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

public class PaintStyle {
    public static final float UNSET = -1.0f;

    protected byte kind = 0;

    protected float minSize;
    protected float maxSize;
    protected Color fillColor;
    protected Color strokeColor;
    protected float speed;
    protected float spread;
    protected float scale;
    protected byte shape;
    protected byte blend;
    protected RenderMode mode;

    public PaintStyle setKind(byte kind) {
        this.kind = kind;
        return this;
    }

    public byte getKind() {
        return kind;
    }

    public PaintStyle setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public float getMinSize() {
        return minSize;
    }

    public PaintStyle setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public float getMaxSize() {
        return maxSize;
    }

    public PaintStyle setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public PaintStyle setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public PaintStyle setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    public PaintStyle setSpread(float spread) {
        this.spread = spread;
        return this;
    }

    public float getSpread() {
        return spread;
    }

    public PaintStyle setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public PaintStyle setShape(byte shape) {
        this.shape = shape;
        return this;
    }

    public byte getShape() {
        return shape;
    }

    public PaintStyle setBlend(byte blend) {
        this.blend = blend;
        return this;
    }

    public byte getBlend() {
        return blend;
    }

    public PaintStyle setMode(RenderMode mode) {
        this.mode = mode;
        return this;
    }

    public RenderMode getMode() {
        return mode;
    }

    public PaintStyle() {
        this(RenderMode.VIRTUAL);
    }

    public PaintStyle(RenderMode mode) {
        String[] stringTable = FilterGroup.getStringTable();
        this.mode = mode;
        switch (mode) {
            case DISABLED:
                Log.logger.error(strings[0]);
                applyPreset(0, -1.0f);
                setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
                return;

            case DEMO_PATCH:
                applyPreset(2, -1.0f);
                setLayout(1.2f, 1.0f, (byte) 2, (byte) 10);
                if (stringTable == null) {
                    break;
                }
                return;

            case DEMO_HQ_FLATTEN:
                break;

            default:
                applyPreset(0, -1.0f);
                setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
                return;
        }
        applyPreset(0, -1.0f);
        setLayout(1.3f, 1.0f, (byte) 2, (byte) 10);
        if (stringTable != null) {
            return;
        }
        Log.logger.error(strings[0]);
        applyPreset(0, -1.0f);
        setLayout(1.2f, 1.4f, (byte) 2, (byte) 10);
    }

    public PaintStyle(RenderMode mode, byte kind, float minSize, float maxSize, Color fillColor, Color strokeColor) {
        this.mode = mode;
        this.kind = kind;

        this.minSize = minSize;
        this.maxSize = maxSize;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;

    }

    public PaintStyle(RenderMode mode, String str) {
        this.mode = mode;

        int start = str.indexOf("{") + 1;
        int end = str.lastIndexOf("}");
        str = str.substring(start, end);

        String[] parts = str.split(";");

        int index = 0;
        speed = Float.parseFloat(parts[index++]);
        minSize = Float.parseFloat(parts[index++]);
        maxSize = Float.parseFloat(parts[index++]);
        spread = Float.parseFloat(parts[index++]);
        shape = Byte.parseByte(parts[index++]);
        blend = Byte.parseByte(parts[index++]);
        String[] stringTable = FilterGroup.getStringTable();
        kind = Byte.parseByte(parts[index++]);

        fillColor = new Color(Integer.parseInt(parts[index++]), true);
        strokeColor = new Color(Integer.parseInt(parts[index++]), true);
        scale = index < parts.length ? Float.parseFloat(parts[index++]) : 1.0f;
        if (stringTable == null) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    public PaintStyle(PaintStyle source) {
        this(source.mode, source.kind, source.minSize, source.maxSize,
                new Color(source.fillColor.getRGB(), true),
                new Color(source.strokeColor.getRGB(), true));

        setSpeed(source.speed)
               .setSpread(source.spread)
            .setScale(source.getScale())
               .setShape(source.shape)
               .setBlend(source.blend);
    }

    public void applyPreset(int kind, float speed) {
        String[] stringTable = FilterGroup.getStringTable();
        // without a string table each preset falls through to the next one
        switch (kind) {
            case 0:
                fillColor = new Color(64, 64, 64, 64);
                strokeColor = new Color(64, 64, 64, 64);
                if (stringTable != null) {
                    break;
                }
            case 1:
                fillColor = new Color(16, 160, 16, 50);
                strokeColor = new Color(16, 16, 16, 16);
                if (stringTable != null) {
                    break;
                }
            case 2:
                fillColor = new Color(64, 64, 64, 64);
                strokeColor = new Color(160, 160, 160, 160);
                if (stringTable != null) {
                    break;
                }
            case 3:
                fillColor = new Color(64, 64, 64, 64);
                strokeColor = new Color(153, 153, 0, 100);
                if (stringTable != null) {
                    break;
                }
            default:
                Log.logger.error(strings[1]+ kind);
                fillColor = new Color(255, 0, 0, 100);
                strokeColor = new Color(255, 0, 0, 100);
                kind = 0;
                break;
        }

        this.minSize = 0.2f;
        this.maxSize = 0.05f;
        this.kind = (byte) kind;
        this.speed = speed;
    }

    public void setLayout(float spread, float scale, byte shape, byte blend) {
        this.spread = spread;
        this.scale = scale;
        this.shape = shape;
        this.blend = blend;
    }

    public void write(PrintWriter pw) {
        pw.print(strings[3] + mode.name() + strings[2] + "{");
        pw.print(speed + ";" + minSize + ";" + maxSize + ";" + spread + ";" + shape + ";" + blend + ";" + kind + ";" + fillColor.getRGB() + ";" + strokeColor.getRGB() + ";" + scale);
        pw.println("}");
    }

    public void serialize(ByteBuffer buffer) {
        buffer.put(kind);
        buffer.put(shape);
        buffer.put(blend);
        buffer.put((byte) 0);

        buffer.putFloat(minSize);
        buffer.putFloat(maxSize);
        buffer.putInt(fillColor.getRGB());
        buffer.putInt(strokeColor.getRGB());
        buffer.putFloat(speed);
        buffer.putFloat(spread);
        buffer.putFloat(scale);
    }

    private static final String[] strings;
    static {
        String[] table = new String[4];
        java.util.Arrays.fill(table, "");
        int index = 0;

        String sample = "";
        int sampleLength = sample.length();
        char seed = 'C';
        int offset = -1;

        int key = 4;
        boolean lastPart = false;
        while (sampleLength > 0) {
            offset++;
            String chunk = sample.substring(offset, offset + seed);
            char[] chars = chunk.toCharArray();

            int j = 0;
            do {
                switch (j % 7) {
                    case 0:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x13));
                        break;

                    case 1:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x22));
                        break;

                    case 2:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x62));
                        break;

                    case 3:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x35));
                        break;

                    case 4:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x52));
                        break;

                    case 5:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x57));
                        break;

                    default:
                        chars[j] = (char) (chars[j] ^ (key ^ 0x07));
                        break;
                }
                j++;
            } while (j < chars.length);
            String value = new String(chars).intern();

            table[index++] = value;

            offset += seed;
            if (offset < sampleLength) {
                seed = sample.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            // the second block is decoded with its own key
            key = 124;
            sample = "";
            sampleLength = sample.length();
            seed = '\u0002';
            offset = -1;
            lastPart = true;
        }
        strings = table;
    }
}
