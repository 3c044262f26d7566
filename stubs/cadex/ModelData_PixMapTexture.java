// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** An in-memory pixel texture of the CAD Exchanger stand-in. */
public class ModelData_PixMapTexture extends ModelData_Texture {
    @Override
    public void Accept(ModelData_TextureVisitor visitor) {
        visitor.Apply(this);
    }
}
