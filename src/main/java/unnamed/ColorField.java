/*
 * Edits a Color through a ColorPickerPanel that getComponent creates lazily, while createComponent
 * returns null. The picker starts with the current value and reports changes through a
 * ColorListener. Each getComponent call refreshes the picker's enabled state from the model's edit
 * mode and resets its tooltip. A notification passes the current value back through accept, and
 * the view value is read straight from the picker.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JComponent;

public class ColorField extends BasePanel3<Color> {
    ColorPickerPanel colorButton;
    /**
     * Three texts, filled by the static block below: the layout spec for the editor, the
     * listener's label, and the constructor's error message.
     */
    private static final String[] texts;
    // decodes the string table
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 36;
        int position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:  mask = 76;  break;
                    case 1:  mask = 12;  break;
                    case 2:  mask = 20;  break;
                    case 3:  mask = 37;  break;
                    case 4:  mask = 123; break;
                    case 5:  mask = 81;  break;
                    default: mask = 125; break;
                }
                chars[index] = (char) (chars[index] ^ (101 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                // The character right after each chunk gives the length of the next chunk. The
                // loop ends once the position passes the end of the encoded text.
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        texts = decoded;
    }
    protected ColorField(ToolBase f) {
        super(f);
        // Only tool bases of the color item type are accepted, and any other type fails at
        // construction.
        if (f.getType() != ItemFactory.COLOR)
            throw new IllegalArgumentException(texts[2]);
    }
    @Override
    protected Editor createEditor() {
        LayoutBuilder builder = new LayoutBuilder();
        return builder.build(texts[0]);
    }
    @Override
    public void updateView(Color v) {
        // Goes through getComponent, so showing a value before the picker exists creates the
        // picker first.
        ColorPickerPanel cb = getComponent();
        cb.setSwingColor(v);
    }
    @Override
    protected Color readValue() {
        try {
            Object value = getRawValue();
            if (value instanceof Color)
                return (Color) value;
            else
                return null;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }
    @Override
    public ColorPickerPanel getComponent() {
        // The picker is built and wired to its listener only once, and later calls reuse it.
        if (colorButton == null) {
            Color c = get();
            colorButton = new ColorPickerPanel();
            colorButton.setSwingColor(c);
            colorButton.addColorListener(new ColorListener(this, this, texts[1], colorButton));
        }
        try {
            colorButton.setEnabled(getModel().getEditMode(getId(), (Object) null) == EditMode.ENABLED);
        } catch (IllegalArgumentException e) {
            throw e;
        }
        colorButton.setToolTipText(getToolTip());
        return colorButton;
    }
    @Override
    protected void onNotification(Notification o) {
        super.onNotification(o);
        accept(get());
    }
    @Override
    protected JComponent createComponent() {
        return null;
    }
    @Override
    public Color getViewValue() {
        // Throws NullPointerException if called before getComponent has created the picker.
        return colorButton.getSwingColor();
    }
}
