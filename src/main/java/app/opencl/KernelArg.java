/*
 * Describes one kernel argument (name, address space, pointer marker, element type, element count
 * and a boolean flag) and turns it into a declaration-style string or a byte size. Both
 * constructors and any caller can set all fields at once through initialize, or one at a time
 * through the setters. toString looks up the space's name by its ordinal in ClKernel.names, and
 * sizeInBytes multiplies the count by the type's size.
 */
package app.opencl;

import unnamed.Log;
import unnamed.Counter;

public class KernelArg {

   String name;

   /**
    * Used as an index into ClKernel.names through its ordinal in toString, so it must be non-null
    * there.
    */
   ClassNames space;

   boolean pointer;

   ClConstants type;

   /**
    * Values above 1 add a count suffix in toString, and the count is the multiplier in
    * sizeInBytes.
    */
   short count;

   boolean flag;

   /**
    * Filled once by the static block: entry 0 marks pointers, entry 2 is the format pattern for
    * the count, and entry 1 is the message logged for a zero size.
    */
   private static final String[] strings;

   // decodes the string table
   static {
      String[] table = new String[3];
      // Every slot starts as "" so that an entry the loop does not reach is never null.
      java.util.Arrays.fill(table, "");
      int index = 0;
      String encoded = "";
      int encLen = encoded.length();
      // The length of the current segment; after each segment, the char at pos gives the length of
      // the next one.
      char chunk = 6;
      int pos = -1;
      while (encLen > 0) {
         pos++;
         char[] cs = encoded.substring(pos, pos + chunk).toCharArray();

         int i = 0;
         do {
            int key;
            // The key cycles through seven values by position within the segment, and each char is
            // XORed with that key mixed with 18.
            switch (i % 7) {
            case 0:
               key = 111;
               break;
            case 1:
               key = 93;
               break;
            case 2:
               key = 13;
               break;
            case 3:
               key = 27;
               break;
            case 4:
               key = 84;
               break;
            case 5:
               key = 124;
               break;
            default:
               key = 97;
               break;
            }
            cs[i] = (char) (cs[i] ^ (18 ^ key));
            i++;
         } while (i < cs.length);
         table[index++] = (new String(cs)).intern();
         pos += chunk;
         if (pos >= encLen)
            break;
         chunk = encoded.charAt(pos);
      }
      strings = table;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public ClassNames getSpace() {
      return space;
   }

   public void setSpace(ClassNames space) {
      this.space = space;
   }

   public boolean isPointer() {
      return pointer;
   }

   public void setPointer(boolean pointer) {
      this.pointer = pointer;
   }

   public ClConstants getType() {
      return type;
   }

   public void setType(ClConstants type) {
      this.type = type;
   }

   public short getCount() {
      return count;
   }

   public void setCount(short count) {
      this.count = count;
   }

   public boolean isFlag() {
      return flag;
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   KernelArg(String name, ClassNames space, boolean pointer, ClConstants type, short count,
         boolean flag) {
      initialize(name, space, pointer, type, count, flag);
   }

   /**
    * Defaults are private space, void type, count 1, no name and no pointer.
    */
   KernelArg() {
      initialize(null, ClassNames.PRIVATE, false, ClConstants.CL_VOID, (short) 1, false);
   }

   public void initialize(String name, ClassNames space, boolean pointer, ClConstants type,
         short count, boolean flag) {

      this.space = space;
      this.pointer = pointer;
      this.type = type;
      this.flag = flag;
      this.count = count;
      this.name = name;
   }

   @Override
   public String toString() {
      // The state flag is read once; when nonzero, the shared Counter goes up by one after the
      // string is built.
      int num = ClContext.getStateFlag();
      String s = "";

      s += ClKernel.names[space.ordinal()] + " ";
      if (pointer)
         s += strings[0];
      s += type.getTypeName();

      // For example, a count of 4 is formatted into the text through strings[2], while a count of
      // 0 or 1 adds nothing.
      if (count > 1)
         s += String.format(strings[2], count);

      if (flag)
         s += "" ;

      s += " " + name;

      if (num != 0) {
         int i = Counter.current();
         i++;
         Counter.set(i);
      }
      return s;
   }

   public int sizeInBytes() {
      // For example, a count of 4 and a type size of 4 give 16. A zero count or zero type size
      // gives 0, which is logged and still returned.
      int size = count * this.type.getSize();
      if (size == 0)
         Log.logger.error(strings[1]);
      return size;
   }
}
