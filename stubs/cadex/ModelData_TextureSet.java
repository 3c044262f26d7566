// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The textures of an appearance in the CAD Exchanger stand-in. */
public class ModelData_TextureSet {
    private final List<ModelData_Texture> textures = new ArrayList<>();

    public void Add(ModelData_Texture texture) {
        textures.add(texture);
    }

    /** Iterates the textures of a set. */
    public static class TextureIterator {
        private final Iterator<ModelData_Texture> iterator;

        public TextureIterator(ModelData_TextureSet set) {
            iterator = set.textures.iterator();
        }

        public boolean HasNext() {
            return iterator.hasNext();
        }

        public ModelData_Texture Next() {
            return iterator.next();
        }
    }
}
