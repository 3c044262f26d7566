// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** The appearance (colour and textures) of an element in the CAD Exchanger stand-in. */
public class ModelData_Appearance {
    private ModelData_Color color;
    private ModelData_TextureSet textureSet;

    public void Set(ModelData_Color color) {
        this.color = color;
    }

    public void Set(ModelData_TextureSet textureSet) {
        this.textureSet = textureSet;
    }

    /** Copies the colour into {@code out}; false when the appearance has none. */
    public boolean ToColor(ModelData_Color out) {
        if (color == null)
            return false;
        out.Set(color.R(), color.G(), color.B(), color.A());
        return true;
    }

    public ModelData_TextureSet TextureSet() {
        return textureSet;
    }
}
