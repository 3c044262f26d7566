package unnamed;

import java.util.List;

public interface Model2 extends Entity
{
    public List<ModelNode> getNodes();
    public List<ModelElement> getElements();
    public void rebuild();
}
