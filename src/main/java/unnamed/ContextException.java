/*
 * Runtime exception that carries a Helpers context with its message and optional cause. Every
 * message it reports starts with a prefix that the static initializer decodes once, when the class
 * loads.
 */
package unnamed;

import annotations.Nullable;

public class ContextException extends RuntimeException {
    private final Helpers context;
    
    public ContextException(String message, Helpers context) {
        // Passes a null cause, so both constructors store the message and the context in the same
        // way.
        this(message, context, null);
    }
    
    public ContextException(String message, Helpers context, @Nullable Throwable cause) 
    {
        super(message, cause);
        this.context = context;
    }
    
    public Helpers getContext() 
    {
        return context;
    }
    
    @Override
    public String getMessage() {
        // The prefix is set at class load, so it is never null here; a null message from the
        // superclass shows up as the text null after the prefix.
        return messagePrefix + super.getMessage();
    }
    
    private static final String messagePrefix;

    // decodes the stored message prefix
    static {
        // Each char is XORed with 113 XOR a key picked by its index mod 7, so the key sequence
        // repeats every seven chars.
        char[] chars = "".toCharArray();
        int i = 0;
        // a text of at most one char is decoded before its length is checked
        boolean decodeFirst = chars.length == 1;
        while (decodeFirst || i < chars.length) {
            decodeFirst = false;
            int key;
            switch (i % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (113 ^ key));
            i++;
        }
        messagePrefix = new String(chars).intern();
    }
}
