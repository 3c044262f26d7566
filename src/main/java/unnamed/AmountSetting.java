/*
 * Holds a float amount and an ItemMode for an item element and turns them into a candidate filter
 * and a text summary. The mode decides whether the filter is used as is (ISOLATE), inverted
 * (EXCLUDE) or replaced by null. An amount of zero falls back to the base element filter instead
 * of an AmountFilter. buildSummary either reads amount and mode from a PropertyStore resolved for
 * the item or writes the current values into a store. copyStateFrom and copyWith carry both fields
 * over to other instances.
 */
package unnamed;

import annotations.NonNull;

import java.util.Map;
import java.util.function.Predicate;

public class AmountSetting extends Element2 {

   /**
    * Current mode; ISOLATE makes isLocked true, and NONE makes isReady false.
    */
   protected ItemMode isolate;
   protected float amount;

   public AmountSetting(@NonNull Item target) {
      this(target, target.getTransforms());
   }

   public AmountSetting(@NonNull Item target, final ItemMode isolation) {
      this(target, target.getTransforms(), isolation);
   }

   /**
    * Item-based constructors take their Transforms from the item, and the mode defaults to ISOLATE
    * unless given.
    */
   public AmountSetting(@NonNull Item target, final float amount) {
      this(target, target.getTransforms(), ItemMode.ISOLATE, amount);
   }

   /**
    * Without an explicit amount the value is 0, so getFilter uses the base filter rather than an
    * AmountFilter.
    */
   public AmountSetting(@NonNull final FnWrapper owner, @NonNull Transforms target) {
      this(owner, target, ItemMode.ISOLATE);
   }

   public AmountSetting(@NonNull final FnWrapper owner, @NonNull Transforms target, final ItemMode isolation) {
      this(owner, target, isolation, 0);
   }

   public AmountSetting(@NonNull final FnWrapper owner, @NonNull Transforms target, final ItemMode isolation, final float amount) {
      super(owner, target);
      this.isolate = isolation;
      this.amount = amount;
   }

   public float getAmount() {
      return amount;
   }

   public void setAmount(final float value) {
      amount = value;
   }

   public float getScale() {
      return amount;
   }

   @Override
   public boolean isLocked() {
      return isolate == ItemMode.ISOLATE;
   }

   public void setMode(final ItemMode isolation) {
      this.isolate = isolation;
   }

   public ItemMode getMode() {
      return isolate;
   }

   @Override
   public Element2 copyWith(final FnWrapper owner) {
      return new AmountSetting(owner, getOwner(), isolate, amount);
   }

   @Override
   public Predicate<Candidate> getFilter() {
      Predicate<Candidate> result = amount == 0 ? super.getFilter()
                                                : new AmountFilter(this);
      // For example, amount 0.5 in EXCLUDE mode yields the AmountFilter negated, while any mode
      // other than EXCLUDE or ISOLATE returns null.
      return switch (getMode()) {
         case EXCLUDE -> result.negate();
         case ISOLATE -> result;
         default      -> null;
      };
   }

   @Override
   @SuppressWarnings("unchecked")
   protected String buildSummary(boolean q) {
      if (!(getModel() instanceof Item)) {
         return "";
      }
      PropertyStore props = FilterGroup.resolveValue((Item)getModel(), getTypeName());
      // Reading (q false) first restores the defaults 0.3 and ISOLATE, so keys absent from the
      // store leave those values in place.
      if (!q) {
         amount = 0.3F; // default value
         isolate = ItemMode.ISOLATE; // default value
      }
      if (props != null) {
         // Writing swaps the resolved store for a new one seeded with keys 0 and 2; the loop then
         // fills any entry matching key 1 or 3 with the current values.
         if (q) {
            props = new PropertyStore();
            props.put(lookupKeys[0], "");
            props.put(lookupKeys[2], "");
         }

         for (Object item : props.entries()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) item;
            // Only the entry key is lowercased, so matching assumes the lookup keys are lowercase.
            String key = entry.getKey().toLowerCase();

            if (key.equals(lookupKeys[1])) {
               if (!q) {
                  // A malformed value throws NumberFormatException from parseFloat.
                  amount = Float.parseFloat(entry.getValue());
               } else {
                  entry.setValue(Float.toString(amount));
               }
            } else if (key.equals(lookupKeys[3])) {
               if (!q) {
                  int val = Integer.parseInt(entry.getValue());
                  // The stored integer is an ItemMode ordinal; a value outside the enum range
                  // throws ArrayIndexOutOfBoundsException, and reordering ItemMode changes what
                  // saved values mean.
                  this.isolate = ItemMode.values()[val];
               } else {
                  entry.setValue(Integer.toString(isolate.ordinal()));
               }
            }
         }
      }
      return Conversions.toText(props);
   }

   @Override
   public String getTypeName() {
      return lookupKeys[4];
   }

   @Override
   public String getAttribute(final String s) {
      // The argument is ignored; the result follows the current mode's label.
      return isolate.getLabel();
   }

   @Override
   public boolean isReady() {
      return isolate != ItemMode.NONE;
   }

   public ItemMode getIsolation() {
      return isolate;
   }

   @Override
   protected boolean copyStateFrom(final Element2 source) {
      // Returns false when the base copy fails or the source is not an AmountSetting, so amount
      // and mode are copied only from a matching type.
      if (!super.copyStateFrom(source)) {
         return false;
      }
      if (source instanceof AmountSetting is) {
         this.amount = is.amount;
         this.isolate = is.isolate;
         return true;
      }
      return false;
   }

   private static final String[] lookupKeys;
   static
   {
      // unpacks the length-prefixed lookup keys from two packed sources
      String[] table = new String[5];
      java.util.Arrays.fill(table, "");
      int[] mask = { 16, 46, 126, 82, 23, 55, 87 };
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int segmentLength = '\b';
      int pos = -1;
      int key = 95;
      boolean last = false;
      // Each segment is XORed character by character with key ^ mask[n % 7]; the character after a
      // segment gives the next segment's length, and once the first source ends a second is
      // processed with another key before the loop stops.
      while (packedLength > 0) {
         pos++;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int n = 0;
         do {
            chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            n++;
         } while (n < chars.length);
         table[count++] = new String(chars).intern();
         if ((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }
         if (last) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         segmentLength = '\b';
         pos = -1;
         key = 19;
         last = true;
      }
      lookupKeys = table;
   }
}
