/*
 * Stores a reference to another node as a pointer kind plus an integer index, not as the node
 * itself. The short constructors chain down to the four-argument one, so the no-argument form
 * gives UNDEFINED kind, index -1 and zero offset and length. The index is set directly, or taken
 * from a node or tree through loadFromNode and loadFromRef. Serialization appends the index and
 * then the kind after the base node's data, and readData must consume them in that same order.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a {@link Node4} that contains a pointer to another {@link Node4}
 */
public class PointerNode extends Node4 {
    protected Kind pointerType;
    /**
     * Set to -1 by the no-argument and one-argument constructors, and otherwise taken from the
     * caller or from the loaded node's getIndex.
     */
    protected int pointerIndex;

    public PointerNode(Kind pointerType, int pointerIndex) {
        this(pointerType, pointerIndex, 0L, 0L);
    }

    public PointerNode() {
        this(Kind.UNDEFINED);
    }

    public PointerNode(Kind pointerType) {
        this(pointerType, -1);
    }

    public PointerNode(Kind pointerType, int pointerIndex, long offset, long length) {
        super(offset, length);
        this.pointerType = pointerType;
        this.pointerIndex = pointerIndex;
    }

    /**
     * Copies both pointer fields after the base copy, so a copy made by copy() points at the same
     * target.
     */
    public PointerNode(@NonNull PointerNode other) {
        super(other);
        this.pointerType = other.pointerType;
        this.pointerIndex = other.pointerIndex;
    }

    @Override
    public PointerNode copy() {
        return new PointerNode(this);
    }

    @Override
    @NonNull
    public Kind getDataKind() {
        return Kind.POINTER;
    }

    public Kind getPointerType() {
        return this.pointerType;
    }

    public int getPointerIndex() {
        return this.pointerIndex;
    }

    /**
     * Sets the pointer index
     */
    public void setPointerIndex(int pointerIndex) {
        this.pointerIndex = pointerIndex;
    }

    /**
     * Sets the pointer index from the given node.
     *
     * @param node a {@link Node4}
     * @return true if the node was not null
     */
    public boolean loadFromNode(@Nullable Node4 node) {
        // A null node leaves both the index and the kind unchanged. A non-null node updates only
        // the index, never pointerType.
        if (node == null) {
            return false;
        }
        pointerIndex = node.getIndex();
        return true;
    }

    public boolean loadFromRef(@Nullable Tree obj) {
        if (obj == null) {
            return false;
        }
        // If getDataAs yields null, loadFromNode returns false and nothing changes.
        return loadFromNode(obj.getDataAs(Node4.class));
    }

    @Override
    public boolean readData(ByteStreamReader reader) throws IOException {
        // If the base read fails, the pointer fields keep their old values.
        if (!super.readData(reader)) {
            return false;
        }
        pointerIndex = reader.readInt();
        // The reader must really be a DataInputStream, or the cast throws ClassCastException.
        pointerType = RecordFile.readType((DataInputStream) reader);
        return true;
    }

    @Override
    public boolean writeData(DataOutputStream stream) throws IOException {
        if (!super.writeData(stream)) {
            return false;
        }
        // Same order that readData expects: the int index first, then the kind.
        stream.writeInt(pointerIndex);
        RecordFile.writeType(stream, pointerType);
        return true;
    }

    @Override
    public String toString() {
        String text = String.valueOf(super.toString());
        String[] labels = keys;
        // keys[1] goes before the kind and keys[0] before the index, both appended after the base
        // text.
        return text + labels[1] + pointerType + labels[0] + pointerIndex;
    }

    private static final String[] keys;

    // Decodes the string table: one packed string of length-prefixed chunks.
    static {
        // Both slots start as empty strings, so an entry the loop never fills is never null.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 2;
        int position = -1;
        // Chunks are read in sequence. The first chunk is 2 chars long, and each later chunk's
        // length is the char stored just after the previous chunk. With position at 0 and length
        // 2, chars 0 and 1 are decoded and position becomes 2. If 2 is still inside the string,
        // charAt(2) gives the next length, and the increment at the top of the loop skips that
        // length char.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // XOR with 46 ^ mask, where mask is chosen by index mod 7.
                chars[index] = (char) (chars[index] ^ (46 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        keys = decoded;
    }
}
