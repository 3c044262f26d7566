package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

/**
 * The type Color converter.
 */
public class ColorConverter {

    /**
     * Appearance of model data appearance.
     *
     * @param object the object
     * @return the model data appearance
     */
    public static ModelData_Appearance appearanceOf(SceneObject2 object)
    {
        if (((Object) object) instanceof Group2)
            return appearanceFromColor(((Group2) (Object) object).getColor());
        ModelData_Appearance modelAppearance = new ModelData_Appearance();
        return modelAppearance;
    }

    /**
     * Appearance from color model data appearance.
     *
     * @param awtColor the awt color
     * @return the model data appearance
     */
    public static ModelData_Appearance appearanceFromColor (Color awtColor)
    {
        ModelData_Appearance modelAppearance = new ModelData_Appearance();
        if (awtColor != null)
        {
            modelAppearance.Set(modelColorOf(awtColor));
        }
        return modelAppearance;
    }

    /**
     * Model color of model data color.
     *
     * @param awtColor the awt color
     * @return the model data color
     */
    public static ModelData_Color modelColorOf(Color awtColor)
    {
        boolean active = ModelDataConverter.isActive();
        ModelData_Color modelColor = new ModelData_Color();

        if (awtColor != null)
        {
            modelColor.Set(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), awtColor.getAlpha());
            if (active) {
                return modelColor;
            }
        }
        Log.logger.error(errorMessage);
        return modelColor;
    }

    /**
     * Awt color of color.
     *
     * @param modelColor the model color
     * @return the color
     */
    public static Color awtColorOf(ModelData_Appearance modelColor)
    {
        if (modelColor != null)
        {
            ModelData_Color color = new ModelData_Color();
            if (modelColor.ToColor(color))
                return new Color(color.R(), color.G(), color.B(), color.A());
        }
        return null;
    }

    private static final String errorMessage;

    // Decodes the XOR-masked message text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 15;
                break;
            case 1:
                mask = 113;
                break;
            case 2:
                mask = 84;
                break;
            case 3:
                mask = 103;
                break;
            case 4:
                mask = 10;
                break;
            case 5:
                mask = 3;
                break;
            default:
                mask = 11;
            }
            chars[index] = (char) (chars[index] ^ (78 ^ mask));
            index++;
        }
        errorMessage = new String(chars).intern();
    }
}
