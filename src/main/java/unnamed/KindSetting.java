/*
 * Wraps a ModelKind for an element and serializes it as its enum ordinal. It reports ready only
 * when the kind matches the kind of PatchManager's active entry and is not NONE. Its filter is the
 * base element filter inverted, and per-provider kinds are looked up by index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

public class KindSetting extends Element2 {

   protected ModelKind kind = ModelKind.AS_IS;

   public KindSetting(final KindSetting source) {
      this(source.getModel(), source.getOwner(), source.kind);
   }

   public KindSetting(final FnWrapper owner, final Transforms target, final ModelKind type) {
      super(owner, target);
      this.kind = type;
   }

   /**
    * Builds the element, then reads the kind from the stream, which must be positioned at an int
    * written by write.
    */
   public KindSetting(final FnWrapper owner, final Transforms target, final DataInputStream dis) throws IOException {
      super(owner, target);
      read(dis);
   }

   @Override
   public Element2 copyWith(final FnWrapper owner) {
      return new KindSetting(owner, getOwner(), kind);
   }

   public void read(final DataInputStream s) throws IOException {
      // The int is an ordinal into ModelKind; an out-of-range value throws
      // ArrayIndexOutOfBoundsException.
      this.kind = ModelKind.values()[s.readInt()];
   }

   public void write(final DataOutputStream s) throws IOException {
      s.writeInt(getKind().ordinal());
   }

   @Override
   protected String buildSummary(boolean q) {
      return " ";
   }

   @Override
   public String getTypeName() {
      return label;
   }

   public ModelKind getKind() {
      return kind;
   }

   public void setKind(final ModelKind type) {
      this.kind = type;
   }

   @Override
   public Predicate<Candidate> getFilter() {
      return super.getFilter().negate();
   }

   @Override
   public String getAttribute(final String s) {
      // The attribute name must be a decimal provider index, otherwise parseInt throws
      // NumberFormatException.
      return kindAt(Integer.parseInt(s)).toString();
   }

   public ModelKind kindAt(final int index) {
      PatchManager mgr = PatchManager.getInstance();
      // Indexes outside the provider list give NONE instead of throwing; with two providers, index
      // 2 yields NONE.
      if (index < 0 || index >= mgr.getProviders().size()) {
         return ModelKind.NONE;
      }
      return mgr.getProviders().get(index).resolveKind(this);
   }

   @Override
   public void refresh(final boolean b, final boolean scale) {
   }

   @Override
   public boolean isReady() {
      PatchManager mgr = PatchManager.getInstance();
      // NONE is never ready, even when the active kind is also NONE.
      return (mgr.getActive().getKind() == getKind()) && (getKind() != ModelKind.NONE);
   }

   @Override
   protected boolean copyStateFrom(final Element2 source) {
      if (!super.copyStateFrom(source)) {
         return false;
      }
      // Copies the kind only when the base copy succeeded and the source is another KindSetting.
      if (source instanceof KindSetting ts) {
         this.kind = ts.kind;
         return true;
      }
      return false;
   }

   private static final String label;
   static
   {
      // unpacks the type label
      char[] chars = "".toCharArray();
      int[] mask = { 127, 85, 97, 115, 89, 38, 127 };
      int n = 0;
      while (n < chars.length) {
         chars[n] = (char) (chars[n] ^ (17 ^ mask[n % 7]));
         n++;
      }
      label = new String(chars).intern();
   }
}
