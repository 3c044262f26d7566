/*
 * StatementFlag record holding one text value. Its explicit canonical constructor rejects a null
 * text, using a message that the static initializer decodes once, when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

/**
 * Flag that contains a text value.
 */
public record TextValue(String text) implements StatementFlag {

    private static final String nullMessage;

    // decodes the stored message text
    static {
        // Each char is XORed with 99 XOR a key selected by its index mod 7, so the keys repeat
        // every seven chars.
        char[] chars = "".toCharArray();
        int i = 0;
        // a text of at most one char is decoded before its length is checked
        boolean decodeFirst = chars.length == 1;
        while (decodeFirst || i < chars.length) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 114;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (99 ^ key));
            i++;
        }
        nullMessage = new String(chars).intern();
    }

	public TextValue(@NonNull final String text) {
		// Class initialisation finishes before any instance is built, so nullMessage is set by the
		// time requireNonNull needs it; a null text throws NullPointerException with that message.
		this.text = Objects.requireNonNull(text, nullMessage);
	}
}
