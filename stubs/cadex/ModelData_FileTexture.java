// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** A texture read from a file in the CAD Exchanger stand-in: holds its file path. */
public class ModelData_FileTexture extends ModelData_Texture {
    private final Base_UTF16String filePath;

    public ModelData_FileTexture(Base_UTF16String filePath) {
        this.filePath = filePath;
    }

    public Base_UTF16String FilePath() {
        return filePath;
    }

    @Override
    public void Accept(ModelData_TextureVisitor visitor) {
        visitor.Apply(this);
    }
}
