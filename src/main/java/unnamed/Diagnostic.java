/*
 * Diagnostic records a token kind and a grid position, built from a line and column, from a
 * GridCell, or with -1 marking an unknown line or column. GridCell stores the column as x and the
 * line as y, and toString combines the kind's description with the line through a format fixed
 * when the class loads.
 */
package unnamed;

import annotations.NonNull;

import geometry.GridCell;

import java.util.Objects;

public class Diagnostic {
    @NonNull
    protected TokenType kind = TokenType.UNDEFINED;
    @NonNull
    protected GridCell position;
    private static final String format;

    // decode the packed string
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            switch (index % 7) {
                case 0: mask = 126; break;
                case 1: mask = 86; break;
                case 2: mask = 50; break;
                case 3: mask = 16; break;
                case 4: mask = 81; break;
                case 5: mask = 87; break;
                default: mask = 95; break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ mask));
            index++;
        }
        format = new String(chars).intern();
    }

    public Diagnostic(@NonNull TokenType kind, int line, int ch) {
        Objects.requireNonNull(kind);

        this.kind = kind;
        // GridCell takes the column first, then the line; getLine and getColumn read y and x back.
        position = new GridCell(ch, line);
    }

    public Diagnostic(@NonNull TokenType kind, @NonNull GridCell point) {
        // point.y is the line and point.x the column, matching the primary constructor's argument
        // order.
        this (kind, point.y, point.x);
    }

    public Diagnostic(@NonNull TokenType kind) {
        this(kind, -1, -1);
    }

    public Diagnostic(@NonNull TokenType kind, int line) {
        this (kind, line, -1);
    }

    public int getLine() {
        return position.y;
    }

    public int getColumn() {
        return position.x;
    }

    @NonNull
    public TokenType getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format(format, kind.describe(), getLine());
    }

    public StackTraceElement toStackTraceElement() {

        // Only the line number is carried into the stack trace element.
        return new StackTraceElement("", "", "", position.y);
    }
}
