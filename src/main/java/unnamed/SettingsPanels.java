/*
 * Builds the option rows for a settings view from a model. The base items are one untitled
 * TogglePanel holding three toggle-button groups, each bound to a property of the model's
 * Settings, with a hidden entry before and after them. The extra items are one option per item
 * type the model reports, and no default row is offered. A static initializer fills the string
 * table used for the group labels and for the shared editor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JToggleButton;

public class SettingsPanels extends ObjectPropertyBuilder {
   /**
    * Built once in the static initializer from string slots 0 and 4, with empty rows and
    * constraints.
    */
   static Editor editor;
   private static final String[] strings;

   public SettingsPanels() {
   }

   @Override
   public List<Option> buildBaseItems(Accelerator model) {
      // The three bindings below read fields of settings, so the model is expected to hold a
      // Settings instance.
      Settings settings = CollectionUtil.findInstance(model, Settings.class);
      List<Option> elements = new ArrayList();
      // This hidden entry and the one added after the three groups bracket the visible rows.
      elements.add(HIDDEN_ENTRY);
      List colorList = this.colorOptions();
      // Each group is built the same way, with only its option list differing, so one factory
      // variable is reused for all three.
      ButtonFactory bf2 = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, colorList, controlWidth, EditMode.ENABLED, false, JToggleButton.class);
      elements.add(new ButtonContext(new Messages(strings[3]), settings.colorProperty, model, bf2, panelTitle));
      List mapList = this.mapOptions();
      bf2 = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, mapList, controlWidth, EditMode.ENABLED, false, JToggleButton.class);
      elements.add(new ButtonContext(new Messages(strings[1]), settings.mapProperty, model, bf2, panelTitle));
      List drawnList = this.drawnOptions();
      bf2 = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, drawnList, controlWidth, EditMode.ENABLED, false, JToggleButton.class);
      elements.add(new ButtonContext(new Messages(strings[2]), settings.drawnProperty, model, bf2, panelTitle));
      elements.add(HIDDEN_ENTRY);
      LayoutBuilder layout = LayoutFactory.defaultLayout();
      ArrayList blocks = new ArrayList();
      // Every row goes into one panel with no title, span 1 and the default layout; because no
      // expanded state is set, the panel is not toggleable and lays out its children directly.
      blocks.add(new TogglePanel((Messages)null, 1, layout, elements.toArray(new Option[elements.size()])));
      return blocks;
   }

   @Override
   public List<Option> buildExtraItems(Accelerator model) {
      // One option is created per item type, in the order the stream yields them.
      return model.itemTypes().map((itemType) -> {
         return ItemFactory.create(itemType, model);
      }).collect(Collectors.toList());
   }

   @Override
   public Option buildDefaultRow(Accelerator model) {
      return null;
   }

   static {
      // Every slot starts as an empty string, so any slot the loop does not produce stays empty.
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkLength = 28;
      int offset = -1;
      int key = 107;
      boolean lastPart = false;
      java.util.Arrays.fill(decoded, "");

      while(dataLength > 0) {
         ++offset;
         // Because offset starts at -1 and is incremented first, the first chunk starts at index
         // 0.
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         // the first character is decoded before the length is checked
         while(index < chars.length) {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 38;
               break;
            case 1:
               mask = 105;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 118;
               break;
            case 4:
               mask = 101;
               break;
            case 5:
               mask = 65;
               break;
            default:
               mask = 88;
               break;
            }

            // Each character is XORed with key ^ mask, where the mask cycles through seven values
            // by position; for example index 8 gives 8 % 7 = 1 and uses 105.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         }

         decoded[count++] = (new String(chars)).intern();
         // Offset now points at the length character of the next chunk, which the next pass's
         // increment steps over.
         offset += chunkLength;
         if (offset < dataLength) {
            // the length of the next chunk is stored in front of it
            chunkLength = data.charAt(offset);
            continue;
         }

         if (lastPart) {
            break;
         }

         // A second pass with its own data, key and first chunk length follows; lastPart makes the
         // loop stop after it.
         data = "";
         dataLength = "".length();
         chunkLength = 28;
         offset = -1;
         key = 20;
         lastPart = true;
      }

      strings = decoded;
      editor = (new LayoutBuilder()).withLayout(strings[0]).withColumns(strings[4]).withRows("").withConstraints("");
   }
}
