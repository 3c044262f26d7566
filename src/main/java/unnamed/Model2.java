/*
 * Abstract entity exposing lists of model nodes and elements, and a rebuild operation.
 */
package unnamed;

import java.util.List;

public abstract class Model2 extends Entity
{
    public abstract List<ModelNode> getNodes();
    public abstract List<ModelElement> getElements();
    public abstract void rebuild();
}
