/*
 * Turns one XML element describing a numeric field into decoding settings, then into readers over
 * raw bytes. The constructor maps the type ("Float", "Integer" or "ScaledInteger") and the
 * precision, minimum, maximum, scale and offset attributes onto a bit width, offset, scale and
 * bias. createReader then wraps a ByteBuffer in a ValueSource that maps each read through
 * applyOffsetScale, and also through applyBias for scaled integers. Widths that are not 8, 16, 32
 * or 64 go to nextBits, which may continue a previous ValueStream's leftover bits.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class ElementField
{
    private String type;
    String nodeName;
    /**
     * Element width in bits: 32 or 64 for floats, whatever DataSetLoader.log2 gives for integers,
     * and 0 until a branch sets it.
     */
    private int bitWidth = 0;

    double bias;
    /**
     * Stays 1 unless a ScaledInteger element supplies a scale, so Integer and Float readers apply
     * only the offset.
     */
    double scale = 1;
    long offset;

    long size;
    private Number value;
    /**
     * Set for every Float field and for integers with a negative minimum; nextBits adds one to its
     * count when set.
     */
    private boolean signed;

    public ElementField(Element child)
    {
        offset = 0;
        size = 0;
        bias = 0.0;
        signed = false;
        nodeName = child.getNodeName();
        value = 0;

        // Without a type attribute the field keeps zero offset, size and bias, scale 1, value 0
        // and a null type.
        if (!child.hasAttribute(strings[22]))
            return;

        type = child.getAttribute(strings[0]);
        String data = child.getTextContent();
        // The offset attribute becomes the bias; the offset field is taken from the minimum
        // attribute instead.
        if (child.hasAttribute(strings[15]))
            bias = Double.valueOf(child.getAttribute(strings[20]));

        if (type.equals(strings[5]))
        {
            // A precision of "single" gives 32 bits and "double" gives 64; any other precision is
            // logged and treated as 64, as is a missing one.
            if (child.hasAttribute(strings[10]))
            {
                String format = child.getAttribute(strings[17]);
                if (format.equals(strings[21]))
                {
                    bitWidth = 32;
                } else if (format.equals(strings[18]))
                    bitWidth = 64;
                else
                {
                    bitWidth = 64;
                    Log.logger.warn(strings[7] + format);

                }
            } else
                bitWidth = 64;

            value = DataSetLoader.parseFloat(data, nodeName + "" + strings[5], false);

            signed = true;
        } else if (type.equals(strings[2]))
        {
            if (child.hasAttribute(strings[9]) && child.hasAttribute(strings[14]))
            {
                offset = Long.parseLong(child.getAttribute(strings[3]));
                size = Long.parseLong(child.getAttribute(strings[8]));
                bitWidth = DataSetLoader.log2(offset, size);
                if (Long.parseLong(child.getAttribute(strings[3])) < 0)
                    signed = true;
            }

            if (data != null && data.length() > 0)
                value = Long.parseLong(data);
        } else if (type.equals(strings[4]))
        {
            // All three of minimum, maximum and scale are required; otherwise only a warning is
            // logged and the width stays 0.
            if (child.hasAttribute(strings[3]) && child.hasAttribute(strings[8]) && child.hasAttribute(strings[23]))
            {
                offset = Long.parseLong(child.getAttribute(strings[3]));
                size = Long.parseLong(child.getAttribute(strings[8]));
                if (offset < 0)
                    signed = true;
                scale = Double.parseDouble(child.getAttribute(strings[1]));

                bitWidth = DataSetLoader.log2(offset, size);
                // The sample is raw times bias times scale, e.g. text "10", offset attribute 0.5
                // and scale 2 give 10 × 0.5 × 2 = 10.0.
                if (data != null && data.length() > 0)
                    value = ((double) Long.parseLong(data)) * bias * scale;
            } else
                Log.logger.warn(strings[6] + child.toString());
        } else
        {
            Log.logger.warn(strings[19] + type);
        }
    }

    /**
     * The returned count is the number of whole elements the view holds; types other than the
     * three known ones give null. oldSource matters only on the bit-stream path, where it carries
     * leftover bits across consecutive buffers.
     */
    public ValueSource createReader(ByteBuffer buffer, ValueSource oldSource) throws IOException
    {
        Supplier<Number> nextValue;
        int count;
        if (type.equals(strings[12]))
        {
            if (bitWidth == 32)
            {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                return new ValueSource(() -> applyOffsetScale(floatBuffer.get()), floatBuffer.capacity());
            } else if (bitWidth == 64)
            {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                return new ValueSource(() -> applyOffsetScale(doubleBuffer.get()), doubleBuffer.capacity());
            } else
            {
                assert false : strings[11];
                return null;
            }
        }
        if (!type.equals(strings[13]) && !type.equals(strings[16]))
            return null;

        switch (bitWidth)
        {
        case 64:
            LongBuffer longBuffer = buffer.asLongBuffer();
            nextValue = () -> longBuffer.get();
            count = longBuffer.limit();
            break;
        case 32:
            // order() changes the buffer itself, so later views of this buffer are little-endian
            // too; each int is widened as unsigned, e.g. bytes FF FF FF FF give 4294967295.
            IntBuffer intBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
            nextValue = () -> Integer.toUnsignedLong(intBuffer.get());
            count = intBuffer.limit();
            break;
        case 16:
            ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            nextValue = () -> shortBuffer.get();
            count = shortBuffer.limit();
            break;
        case 8:
            // Bytes are read straight from the buffer, advancing its position, and masked to
            // 0..255; count is the buffer's limit, not its remaining bytes.
            nextValue = () -> buffer.get() & 0xFF;
            count = buffer.limit();
            break;
        default:
            return nextBits(buffer, oldSource);
        }
        // Scaled integers add the bias after offset and scale: offset -100, scale 0.01, bias 5 and
        // raw 300 give (-100 + 300) × 0.01 + 5 = 7.0.
        if (strings[4].equals(type))
        {
            final Supplier<Number> sourceValue = nextValue;
            return new ValueSource(() -> applyBias(applyOffsetScale(sourceValue.get())), count);
        } else
        {
            final Supplier<Number> sourceValue = nextValue;
            return new ValueSource(() -> applyOffsetScale(sourceValue.get()), count);
        }
    }

    // widths other than 8, 16, 32 or 64 bits are read as a bit stream
    private ValueSource nextBits(ByteBuffer buffer, ValueSource oldSource)
    {
        Supplier<Number> nextValue;
        int chunkBits;
        // The chunk is the smallest of 8, 16 or 32 bits wider than the field, else 64; a 12-bit
        // field reads little-endian 16-bit chunks, while 32-bit chunks keep the buffer's current
        // order.
        if (bitWidth < 8)
        {
            nextValue = () -> buffer.get() & 0xFF;
            chunkBits = 8;
        } else if (bitWidth < 16)
        {
            ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            nextValue = () -> shortBuffer.get() & 0xFFFF;
            chunkBits = 16;
        } else if (bitWidth < 32)
        {
            IntBuffer intBuffer = buffer.asIntBuffer();
            nextValue = () -> intBuffer.get() & 0xFFFFFFFFL;
            chunkBits = 32;
        } else
        {
            LongBuffer longBuffer = buffer.asLongBuffer();
            nextValue = () -> new BigInteger(Long.toUnsignedString(longBuffer.get()));
            chunkBits = 64;
        }

        ValueStream source = null;
        int count;
        // A previous ValueStream is chained in so its unread bits count toward this buffer: 100
        // bytes, 12-bit width and 4 leftover bits give (800 + 4) / 12 = 67 values, or 68 when
        // signed.
        if (oldSource instanceof ValueStream)
        {
            source = (ValueStream) oldSource;
            count = (8 * buffer.limit() + source.remainingBits) / bitWidth + (signed ? 1 : 0);
        } else
            count = 8 * buffer.limit() / bitWidth + (signed ? 1 : 0);

        return new ValueStream(bitWidth, nextValue, count, chunkBits, source, bias, scale);
    }

    /**
     * Adds offset before multiplying by scale, e.g. offset -128, raw 200 and scale 0.5 give 36.0;
     * the result is always a Double.
     */
    public Number applyOffsetScale(Number number)
    {
        return (offset + number.doubleValue()) * scale;
    }

    public Number applyBias(Number value)
    {
        return value.doubleValue() + bias;
    }

    public Number getValue()
    {
        return value;
    }

    /**
     * Attribute and type names used by the constructor and createReader; slots 6, 7, 11 and 19
     * serve only as warning and assertion prefixes.
     */
    private static final String[] strings;

    // decodes the string table
    static
    {
        // Chunks are decoded one after another, the character after each chunk giving the next
        // chunk's length; a second, final block follows with a new key, after which the named
        // slots are overwritten with literals.
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = 4;
        int key = 120;
        boolean lastBlock = false;
        int pos = -1;
        while (length > 0)
        {
            pos++;
            decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) < length)
            {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;

            encoded = "";
            length = "".length();
            chunkLength = 4;
            key = 7;
            pos = -1;
            lastBlock = true;
        }
        strings = decoded;
        strings[0] = "type";
        strings[1] = "scale";
        strings[2] = "Integer";
        strings[3] = "minimum";
        strings[4] = "ScaledInteger";
        strings[5] = "Float";
        strings[8] = "maximum";
        strings[9] = "minimum";
        strings[10] = "precision";
        strings[12] = "Float";
        strings[13] = "Integer";
        strings[14] = "maximum";
        strings[15] = "offset";
        strings[16] = "ScaledInteger";
        strings[17] = "precision";
        strings[18] = "double";
        strings[20] = "offset";
        strings[21] = "single";
        strings[22] = "type";
        strings[23] = "scale";
    }

    private static String decode(String chunk, int key)
    {
        // Each character is XORed with key XOR a mask repeating every seven positions; the
        // do-while touches index 0 before testing the length, so the chunk must not be empty.
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
            case 0:
                mask = 112;
                break;
            case 1:
                mask = 127;
                break;
            case 2:
                mask = 15;
                break;
            case 3:
                mask = 62;
                break;
            case 4:
                mask = 52;
                break;
            case 5:
                mask = 47;
                break;
            default:
                mask = 6;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
