// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;

/** Visitor over the textures of an appearance in the CAD Exchanger stand-in. */
public abstract class ModelData_TextureVisitor {
    public abstract void Apply(ModelData_PixMapTexture texture);

    public abstract void Apply(ModelData_FileTexture texture);
}
