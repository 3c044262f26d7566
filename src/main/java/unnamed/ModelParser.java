/*
 * Reads a line-oriented keyword format through a StreamTokenizer and builds a tree of DocumentNode
 * sections from it. parseRecord passes each record to parseKeyword, which acts on the first word
 * of each line. NEW opens a nested section through parseBlock and recurses into it, END moves the
 * shared current pointer back to the parent, POS and ORI set a location and a transform, and any
 * other word becomes an attribute. The fields current, root and rootSection carry state across
 * these calls, so each new section is attached under whatever current holds at that moment.
 */
package unnamed;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Map;

import unnamed.Location;
import geometry.Transform;

public class ModelParser extends BaseLoader {
   public static final boolean ENABLED = true;
   protected int depth = 0;
   protected int maxDepth = 0;
   /**
    * Node that new sections attach under and that keyword parsing falls back to when called with a
    * null node.
    */
   protected DocumentNode current = null;
   protected DocumentNode root;
   protected int verbosity = 0;
   protected boolean inBlock = false;
   /// Map of String to associated Keyword
   private final Map<String, Keyword> keywords = Enums.mapByName(Keyword.class);
   /// Map of String to associated ComponentType
   private final Map<String, ComponentType> componentTypes = Enums.mapByName(ComponentType.class);
   public static final String sectionKey;
   public static final String endKey;
   public static final String headerKey;
   protected String label = null;
   /**
    * First section labelled with the root tag; once set, isRootTag returns false for every later
    * section.
    */
   protected DocumentNode rootSection = null;
   private static final String[] strings;

   public int getDepth() {
      return this.depth;
   }

   public int getMaxDepth() {
      return this.maxDepth;
   }

   public DocumentNode getRoot() {
      return this.root;
   }

   protected boolean isRootTag(String tag) {
      // Only the first "WORLD" section counts, because rootSection is assigned as soon as one is
      // found.
      if(this.rootSection == null && strings[7].equals(tag)) {
         return true;
      }

      return false;
   }

   public Keyword findKeyword(String name) {
      Keyword keyword = this.keywords.get(name);
      return keyword == null?Keyword.NULL:keyword;
   }

   public ComponentType findComponentType(String name) {
      ComponentType type = this.componentTypes.get(name);
      return type == null?ComponentType.NULL:type;
   }

   @Override
   public int parseRecord(StreamTokenizer tokenizer, URL url) throws IOException {
      if(tokenizer.lineno() % 1000000 == 0) {
         Log.logger.debug(strings[12] + tokenizer.lineno() / 1000000);
      }

      if(!this.inBlock && tokenizer.lineno() == 1) {
         return readLine(tokenizer, " ").length();
      }

      this.parseKeyword(this.current, tokenizer);
      return tokenizer.lineno() * 5;
   }

   /**
    * Loops until end of input or until INPUT, END or ONERROR returns. NEW recurses through
    * parseBlock, so the nested section's END returns control here and the loop continues with the
    * enclosing node.
    */
   protected int parseKeyword(DocumentNode node, StreamTokenizer tokenizer) throws IOException {
      while(tokenizer.ttype != -1) {
         String word = tokenizer.sval;
         switch(this.findKeyword(word)) {
         case INPUT:
            this.parseComponent(node, tokenizer);
            return 5;
         case NEW:
            this.parseBlock(node, tokenizer);
            break;
         case END:
            this.setFromContainer(node, tokenizer);
            return 5;
         case ONERROR:
            // Consumes the rest of the line and returns its joined length, which stops this level
            // of parsing.
            return readLine(tokenizer, " ").length();
         case LABEL:
            break;
         case POS:
            loadByName(node, readLine(tokenizer, " "));
            break;
         case ORI:
            applyLookup(node, readLine(tokenizer, " "));
            break;
         default:
            this.parseAttributes(node, tokenizer, word);
         }

         // Moves past the rest of the line and any blank line ends, so the next pass starts on a
         // fresh keyword.
         skipUntilNewline(tokenizer);
         // A null node is replaced by current, which a NEW or an END handled above may just have
         // changed.
         if(node == null) {
            node = this.current;
         }
      }

      return 5;
   }

   private boolean isKeywordAllowed(DocumentNode node, StreamTokenizer tokenizer, Keyword keyword) throws IOException {
      return true;
   }

   /**
    * A name ending in ":=" has those two characters stripped. If readLine returns "red;size:=3",
    * the parts are "red" and "size:=3": the leading name gets "red", then the second part splits
    * into name "size" and value "3".
    */
   private void parseAttributes(DocumentNode node, StreamTokenizer tokenizer, String name) throws IOException {
      if(name.endsWith(strings[2])) {
         name = name.substring(0, name.length() - 2);
      }

      String[] parts = readLine(tokenizer, " ").split(strings[15]);
      String value = parts[0].trim();
      int index = 0;

      // The first part is the value of the leading name, the rest are name/value pairs.
      while(index < parts.length) {
         if(name == null) {
            String[] pair = parts[index].split(strings[8]);
            name = pair[0].trim();
            // A part with no ":=" gets a null value, which setAttribute drops without setting.
            value = pair.length > 1?pair[1].trim():null;
         }

         this.setAttribute(node, tokenizer, name, value);
         name = null;
         ++index;
      }
   }

   protected void setAttribute(DocumentNode node, StreamTokenizer tokenizer, String name, String value) {
      if(this.verbosity > 0) {
         if(name == null) {
            Log.logger.info(value + strings[3] + tokenizer.lineno());
         } else {
            Log.logger.info(strings[4] + name + strings[5] + value + strings[6] + tokenizer.lineno());
         }
      }

      // Attributes read before any section exists are only warned about and then discarded.
      if(node == null) {
         Log.logger.warn(strings[9] + tokenizer.sval + strings[6] + tokenizer.lineno());
         return;
      }

      if(value != null) {
         node.setAttribute(name, value);
      }
   }

   /**
    * Returns true only when the text parsed to a location, and the node is changed only in that
    * case.
    */
   public static boolean loadByName(DocumentNode node, String name) throws IOException {
      Location location = IdentityTransform.parseLocation(name, true);
      if(location != null) {
         node.setLocation(location, true);
         return true;
      } else {
         return false;
      }
   }

   public static void applyLookup(DocumentNode node, String text) {
      Transform transform = node.getContent();
      // The transform is written back only when parsing into it succeeded, so a bad line leaves
      // the content unchanged.
      if(IdentityTransform.parseInto(text, transform, true)) {
         node.setContent(transform);
      }

   }

   protected void setFromContainer(Node2 node, StreamTokenizer tokenizer) {
      // The cast throws if the parent is not a DocumentNode; a null parent leaves current null.
      this.current = (DocumentNode)node.getParent();
   }

   /**
    * Uses three cases. A null parent makes the new section the root. A missing root makes the
    * parent the root, and the section is not added as its child. Otherwise the section is added as
    * a child only while current is non-null. The section always becomes current.
    */
   public DocumentNode beginSection(DocumentNode parent, String name) throws IOException {
      DocumentNode section = new DocumentNode();
      if(parent == null) {
         this.setRoot(section);
      } else if(this.root == null) {
         this.setRoot(parent);
      } else if(this.current != null) {
         parent.addChild(section);
      }

      this.current = section;
      section.apply(AppPreferences.lookup(name));
      section.setName(name);
      return section;
   }

   private void setRoot(DocumentNode node) {
      this.root = node;
      if(node == null) {
         Log.logger.error(strings[13]);
      }

   }

   private static void initRoot(DocumentNode node) {
      // Applies the preferences looked up by the node's "TYPE" attribute.
      node.apply(AppPreferences.lookup(node.getAttribute(strings[1])));
   }

   protected void parseBlock(DocumentNode parent, StreamTokenizer tokenizer) throws IOException {
      this.inBlock = true;
      String name = readLine(tokenizer, " ");
      DocumentNode section = this.beginSection(parent, name);
      skipUntilNewline(tokenizer);
      this.parseKeyword(section, tokenizer);
      // Runs after the body has been parsed, so the label is already known when the root tag is
      // checked.
      this.checkRoot(section);
   }

   private void checkRoot(DocumentNode section) {
      if(this.isRootTag(section.getLabel())) {
         this.rootSection = section;
         initRoot(this.rootSection);
         this.current = this.rootSection;
      }
   }

   protected void parseComponent(DocumentNode node, StreamTokenizer tokenizer) throws IOException {
      tokenizer.nextToken();
      // Only word tokens are looked up; numbers or symbols after INPUT are ignored. Both branches
      // log an error, and neither builds anything.
      if(tokenizer.ttype == -3) {
         ComponentType type = this.findComponentType(tokenizer.sval);
         switch(type) {
         default:
            Log.logger.error(strings[0] + tokenizer.sval);
            break;
         case NULL:
            Log.logger.error(strings[10] + tokenizer.sval);
         }

      }
   }

   /// Advances the tokenizer to the end of the current line.
   public static void skipLine(StreamTokenizer tokenizer) throws IOException {
      // Relies on line ends being reported as token 10; otherwise this stops only at end of input.
      while(tokenizer.ttype != 10 && tokenizer.ttype != -1) {
         tokenizer.nextToken();
      }
   }

   /// Skips the rest of the current line and any following line ends.
   public static void skipUntilNewline(StreamTokenizer tokenizer) throws IOException {
      skipLine(tokenizer);
      while(tokenizer.ttype == 10) {
         tokenizer.nextToken();
      }
   }

   /// Reads the words up to the end of the line, joined by the separator.
   public static String readLine(StreamTokenizer tokenizer, String separator) throws IOException {
      StringBuilder builder = new StringBuilder();
      boolean started = false;

      // If the tokenizer already sits on a line end, nothing is read and an empty string is
      // returned. Only word tokens are joined, so numeric tokens are dropped from the result.
      while(tokenizer.ttype != 10 && tokenizer.ttype != -1) {
         tokenizer.nextToken();
         if(tokenizer.ttype == -3) {
            if(started) {
               builder.append(separator);
            } else {
               started = true;
            }

            builder.append(tokenizer.sval);
         }
      }

      return builder.toString();
   }

   public void assignName(String name) {
      DocumentNode node;
      // When wrapping is on, the old root, possibly null, becomes the child of a new root node.
      if(AppPreferences.wrapRoot) {
         node = new DocumentNode();
         node.addChild(this.getRoot());
         this.setRoot(node);
      } else {
         node = this.getRoot();
      }

      if (node != null)
         node.apply(name);
   }

   @Override
   public Node2 createModel() {
      return this.getRoot();
   }

   static {
      // Decodes the string table from two packed parts.
      String[] decoded = new String[16];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 19;
      int position = -1;
      int key = 122;
      boolean secondPart = false;

      // Each chunk is XORed with the key combined with a mask chosen by position mod 7. The
      // character after a chunk gives the next chunk's length. When the first part runs out, the
      // loop switches once to the second part with its own key and first length, then stops.
      while(packedLength > 0) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 82;
               break;
            case 1:
               mask = 63;
               break;
            case 2:
               mask = 30;
               break;
            case 3:
               mask = 27;
               break;
            case 4:
               mask = 89;
               break;
            case 5:
               mask = 74;
               break;
            default:
               mask = 86;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
         } else if(!secondPart) {
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 18;
            position = -1;
            key = 104;
         } else {
            break;
         }
      }

      strings = decoded;
      // These fixed entries overwrite table slots, supplying the type attribute name, the ":="
      // separator, the root label and the ";" part separator.
      strings[1] = "TYPE";
      strings[2] = ":=";
      strings[7] = "WORLD";
      strings[8] = ":=";
      strings[15] = ";";
      // The public keys are read from the table only after it is complete, so sectionKey equals
      // ":=".
      headerKey = strings[11];
      endKey = strings[14];
      sectionKey = strings[8];
   }
}
