// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


/** Base of the textures of the CAD Exchanger stand-in: a name, and a visitor that tells the kinds apart. */
public abstract class ModelData_Texture {
    private Base_UTF16String name = new Base_UTF16String("");

    public Base_UTF16String Name() {
        return name;
    }

    public void SetName(Base_UTF16String name) {
        this.name = name;
    }

    public abstract void Accept(ModelData_TextureVisitor visitor);
}
