/*
 * A Group2 whose getName returns a constant string, decoded once in the static initializer.
 */
package unnamed;

import annotations.Exported;

/**
 * A group whose name is a fixed string.
 */
class ItemTypeName extends Group2
{
    /** The fixed name returned by {@link #getName()}. */
    private static final String typeName;

    // Decodes the fixed name.
    static
    {
        char[] arr = "".toCharArray();
        int i = 0;
        while (i < arr.length)
        {
            int c;
            switch (i % 7)
            {
            case 0:
                c=58;
                break;
            case 1:
                c=48;
                break;
            case 2:
                c=53;
                break;
            case 3:
                c=8;
                break;
            case 4:
                c=86;
                break;
            case 5:
                c=94;
                break;
            default:
                c=40;
                break;
            }
            // Each character is XORed with 116 XORed with one of seven constants, picked by the
            // character's position modulo 7.
            arr[i] = (char) (arr[i] ^ (116 ^ c));
            i++;
        }
        
        // Interned, so every call to getName returns the same String instance.
        typeName = new String(arr).intern();
    }

    @Override
    @Exported
    public String getName()
    {
        return typeName;
    }
}
