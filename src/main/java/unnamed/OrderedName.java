/*
 * Parses a text into a trimmed name and optional value, and sorts by a creation index given out by
 * a shared counter, so sorting restores creation order.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class OrderedName implements Comparable<OrderedName>
{
    public final String name;
    public final String value;
    public final int index;
    private static final String separator;

    final boolean hasValue;

    // Decodes the packed separator string.
    static
    {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do
        {
            int mask;
            switch (pos % 7)
            {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (65 ^ mask));
            pos++;
        } while (pos < chars.length);

        separator = new String(chars).intern();
    }


    /**
     * Only the first two pieces of the split are used. String.split drops trailing empty pieces,
     * so a separator with nothing after it leaves hasValue false. When Probe.getCounters() returns
     * null, a present value is still reported but stored as empty.
     */
    OrderedName(String nameValue, int newIndex)
    {
        final String[] split = nameValue.split(separator);

        final Counter[] counters = Probe.getCounters();


        name = split[0].trim();

        hasValue = split.length > 1;

        value = hasValue ? (counters == null ? "" : split[1].trim()) : "";

        index = newIndex;
    }

    @Override
    public int compareTo(OrderedName other)
    {
        // Ordering uses index alone, so two names with equal index compare as equal whatever their
        // text.
        return Integer.compare(index, other.index);
    }

    /**
     * Each call of the returned function increments before reading, so a counter starting at 0
     * yields indexes 1, 2, 3 in call order.
     */
    static Function<String, OrderedName> newFactory(AtomicInteger index)
    {
        return (str) -> new OrderedName(str, index.incrementAndGet());
    }
}
