/*
 * One row of numbers whose slots line up with the column names of a SeriesHeader, readable by name
 * or position. toString prints the header name followed by name and value pairs, joined by
 * separators from the decoded strings table.
 */
package unnamed;

public class NamedNumbers
{
    /**
     * One slot per column, created null; the array reference is final but its elements are filled
     * in by same-package code.
     */
    final Number[] values;
    final SeriesHeader columns;
    private static final String[] strings;

    // decodes the string table
    static
    {
        // Chunks are decoded one after another, the character after each chunk giving the next
        // chunk's length, then once more with a new key and start length.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = 2;
        int key = 38;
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
            chunkLength = 3;
            key = 31;
            pos = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key)
    {
        // XORs each character with key XOR a mask cycling every seven positions; the chunk must be
        // non-empty because index 0 is touched before the length test.
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
            case 0:
                mask = 34;
                break;
            case 1:
                mask = 55;
                break;
            case 2:
                mask = 70;
                break;
            case 3:
                mask = 84;
                break;
            case 4:
                mask = 100;
                break;
            case 5:
                mask = 33;
                break;
            default:
                mask = 47;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public NamedNumbers(SeriesHeader columns)
    {
        this.columns = columns;

        values = new Number[columns.columnNames.size()];
    }

    public Number getByName(String key)
    {
        // An unknown name gives index -1 and an ArrayIndexOutOfBoundsException; with duplicate
        // column names the first one wins.
        return values[columns.columnNames.indexOf(key)];
    }

    public Number getAt(int index)
    {
        return values[index];
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer(columns.name);

        // Output runs name, strings[1], then each column name, strings[2] and its value, with
        // strings[3] between pairs, and strings[0] at the end.
        buffer.append(strings[1]);

        for (int i = 0; i < columns.columnCount(); i++)
        {
            if (i > 0)
                buffer.append(strings[3]);

            buffer.append(columns.columnNames.get(i));
            buffer.append(strings[2]);
            buffer.append(values[i]);
        }
        buffer.append(strings[0]);

        return buffer.toString();
    }

}
