/*
 * Builds an IFC writer that exports in meters with B-rep geometry and no polygonal representation,
 * and stamps the organization and author with entries from a string table. The table is decoded
 * once, during class initialization, by decodeStrings; createWriter later reads its first two
 * entries by index.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_UTF16String;
import cadex.Base_Writer;
import cadex.IFC_Writer;
import cadex.IFC_WriterParameters;

public class IfcWriterFactory extends BaseWriterProvider {
   /**
    * Filled when the class initializes, so it is ready before any createWriter call.
    */
   private static final String[] strings = decodeStrings();

   @Override
   protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException {
      IFC_Writer writer = new IFC_Writer();
      IFC_WriterParameters parameters = writer.Parameters();
      parameters.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
      parameters.SetWriteBRepRepresentation(true);
      parameters.SetWritePolyRepresentation(false);
      // Index 0 is the organization and index 1 the author, so the table must hold at least two
      // entries.
      parameters.SetOrganization(new Base_UTF16String(strings[0]));
      parameters.SetAuthor(new Base_UTF16String(strings[1]));
      return writer;
   }

   // Decodes the length-prefixed, XOR-masked string table.
   private static String[] decodeStrings() {
      String[] decoded = new String[2];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char segmentLength = '\b';
      int offset = -1;
      // This early return fills both slots so createWriter never reads a null entry.
      if (length == 0) { java.util.Arrays.fill(decoded, ""); return decoded; }

      while (true) {
         // Starting at -1, the first increment lands on index 0; on later passes it steps past the
         // length character read at the end of the previous pass.
         ++offset;
         char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 45;
               break;
            case 1:
               mask = 61;
               break;
            case 2:
               mask = 92;
               break;
            case 3:
               mask = 94;
               break;
            case 4:
               mask = 2;
               break;
            case 5:
               mask = 111;
               break;
            default:
               mask = 43;
            }
            chars[index] = (char) (chars[index] ^ (10 ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += segmentLength;
         // The character right after a segment gives the next segment's length; decoding stops
         // once the offset reaches the end of the input.
         if (offset < length) {
            segmentLength = encoded.charAt(offset);
         } else {
            return decoded;
         }
      }
   }
}
