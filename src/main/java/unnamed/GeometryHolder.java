/*
 * Pairs a Java 3D Geometry with a SceneObject through plain getters and setters, both null until
 * set.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

public class GeometryHolder
{
    public void setGeometry(Geometry paramGeometry)
    {
        this.geometry = paramGeometry;
    }

    public Geometry getGeometry()
    {
        return this.geometry;
    }

    private Geometry geometry = null;

    public void setSceneObject(SceneObject paramSceneObject)
    {
        this.sceneObject = paramSceneObject;
    }

    public SceneObject getSceneObject()
    {
        return this.sceneObject;
    }

    private SceneObject sceneObject = null;

    private boolean selected = false;
}
