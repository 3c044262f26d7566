/*
 * Record that groups a locator, a mutable holder point, a type, a field of view and its owning
 * PovPanel. The secondary constructor requires a locator, gives each instance a fresh Point3 and
 * logs a debug line naming its caller. Log and error texts come from a static table decoded at
 * class load, and toString uses that table too. Equality depends only on the locator through
 * matchesLocator, while hashCode XORs four of the components.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point3;

import java.util.Objects;

/**
 * A setting made of a locator, a holder point, a type, a field of view and the panel it belongs to.
 */
public record LocatedSetting(@NonNull Candidate2 locator, @NonNull Point3 holder, @NonNull Category2 type, @NonNull Double fov, @NonNull PovPanel parent) 
{
    /**
     * Record components cannot be reassigned, so this updates the existing Point3 through its set
     * method; anyone holding the reference from getHolder sees the change.
     */
    public void setHolder(Point3 pHolder)
    {
    	this.holder.set(pHolder);
    }
    
    public LocatedSetting(
        @NonNull PovPanel parent,
        @NonNull Candidate2 locator,
        @NonNull Double fov,
        @NonNull Category2 aType) 
    {
    	// Argument order differs from the canonical constructor: parent moves last and aType
    	// becomes type. A null locator fails with messages[4] before anything is logged.
    	this(Objects.requireNonNull(locator, messages[4]), new Point3(), aType, fov, parent);
        // st[0] is this constructor, so st[1] is the method that called it, and its name goes into
        // the debug line after this.toString().
        StackTraceElement[] st = new Throwable().getStackTrace();
        Log.logger.debug(messages[0] + this + messages[3] + st[1].getMethodName());
    }
    
    private static final String[] messages;

    // decodes the stored message texts, which are packed in length-prefixed parts
    static {
        // All five slots start non-null, so a slot the loop never reaches still yields a string
        // instead of null.
        String[] strings = new String[5];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 8;
        int pos = -1;
        int seed = 5;
        boolean lastPart = false;
        // Sets the shared static flag as the class loads, so getFlag returns true until
        // setFlag(false) is called.
        setFlag(true);
        // Parts are read in sequence: the first has length chunkLength, and each later length is
        // the char just before the part. For example, the first 8-char part is read at positions 0
        // to 7, then the char at 8 gives the next length and that part starts at 9. When one
        // packed string is used up, the second string is read with first length 6 and seed 2, and
        // lastPart ends the loop after it.
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // a text of at most one char is decoded before its length is checked
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || i < chars.length) {
                decodeFirst = false;
                int key;
                switch (i % 7) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 117;
                        break;
                    case 5:
                        key = 109;
                        break;
                    default:
                        key = 65;
                        break;
                }
                // Each char is XORed with seed XOR a key picked by its index mod 7; the seed is 5
                // for the first packed string and 2 for the second.
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            }
            // Only five slots exist, so a sixth decoded part would throw during class
            // initialisation.
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            pos = -1;
            seed = 2;
            lastPart = true;
        }
        messages = strings;
    }
    
    @Override
    public String toString()
    {
    	// Joins two decoded texts with the parent's description and the locator's name; the
    	// constructor's debug log shows this same text.
    	return
			new StringBuilder().append(messages[2]).append(this.parent.getDescription()).append(messages[1]).append(this.locator.getName()).toString();
    }
    
    public @Nullable String getLocatorName()
    {
    	// The secondary constructor rejects a null locator, so a null here can only come through
    	// the canonical constructor.
    	if (this.locator == null)
    		return null;
    	else
    		return this.locator.getName();
    }
    
    @Override
    public int hashCode()
    {
    	// XOR of the locator, type, fov and holder hashes; parent is not included.
    	return locator.hashCode() ^ type.hashCode() ^ fov.hashCode() ^ holder.hashCode();
    }
    
    @Override
    public boolean equals(final Object pObject)
    {
    	// Only locators are compared, through matchesLocator; holder, type, fov and parent play no
    	// part.
    	if (pObject instanceof LocatedSetting)
    	{
    		LocatedSetting pLocatedSetting = (LocatedSetting) pObject;
    		return this.matchesLocator(pLocatedSetting);
    	}
    	else
    		return false;
    }
    
    /**
     * @return true iff the given setting is non-null and its locator matches this one's
     */
    public boolean matchesLocator(LocatedSetting pLocatedSetting)
    {
    	if (pLocatedSetting == null)
    		return false;
    	else if (this.locator == null)
    	{
    		// Two null locators count as a match; a null locator against a non-null one does not.
    		if (pLocatedSetting.locator == null)
    			return true;
    		else
    			return false;
    	}
    	else
    		return this.locator.matches(pLocatedSetting.locator);
    }
    
	public @NonNull Candidate2 getLocator() {
		return locator;
	}

	public @NonNull Point3 getHolder() {
		return holder;
	}
	

	public @NonNull Category2 getType() {
		return type;
	}


	public @NonNull Double getFov() {
		return fov;
	}

	public @NonNull PovPanel getParent() {
		return parent;
	}

	public static void setFlag(boolean flag) {
		LocatedSetting.flag = flag;
	}
	
	public static boolean getFlag() {
		return flag;
	}
	
	/**
	 * True exactly when the static flag is false.
	 */
	public static boolean isFlagUnset() {
		if (getFlag() == false)
			return true;
		else
			return false;
	}

	/**
	 * One value shared by every instance; the static initializer sets it to true.
	 */
	private static boolean flag;
}
