/*
 * A typed node that holds a String and reports storage id 8. writeData stores the formatted value
 * text through Kind.writeString, and readData passes Kind.readString's result to setValue, with
 * false as the flag both ways. The type name is fixed once by the static initializer at class
 * load.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a {@link TypedNode} that contains a {@link String}
 **/
public class StringDataNode extends TypedNode<String> {
    private static final String typeName;

    public StringDataNode(@Nullable Kind kind, @NonNull Accelerator accelerator, long offset, long length) {
        // A null accelerator is replaced by a new DefaultAccelerator, so a null from a caller
        // still gives a usable node.
        super(kind, accelerator == null ? new DefaultAccelerator() : accelerator, offset, length);
    }

    public StringDataNode(@NonNull StringDataNode other) {
        super(other);
    }

    @Override
    public StringDataNode copy() {
        return new StringDataNode(this);
    }


    @Override
    public int getStorageId() {
        return 8;
    }

    @Override
    @NonNull
    public String getValueText() {
        // The text comes from NumberUtil.format applied to the stored value. writeData persists
        // this text, not the raw value.
        return NumberUtil.format(getValue());
    }

    @Override
    public boolean writeData(DataOutputStream stream) throws IOException {
        // Succeeds only when writeString reports a positive count. Zero or a negative count gives
        // false.
        return Kind.writeString(stream, getValueText(), false) > 0;
    }

    @Override
    public boolean readData(ByteStreamReader reader) throws IOException {
        // Returns whatever setValue reports for the string that was read.
        return setValue(Kind.readString(reader), false);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    // Decodes the type name string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 14;
                    break;
            }
            // Each char is XORed with 63 ^ mask, where mask is chosen by index mod 7.
            chars[index] = (char) (chars[index] ^ (63 ^ mask));
            index++;
        }
        // No fallback is applied, so the type name is exactly what the loop produces.
        typeName = new String(chars).intern();
    }
}
