/*
 * Adds new ClRotatedNode entries to a model from existing items. addNewItem builds one item's
 * mesh, puts a field-by-field copy into a new node in the item's root context and fires
 * ITEM_ADDED. mergeStructure merges the meshes of every item in a group into one mesh and, when
 * the result has at least three axes and some vertex index groups, inserts it as a single node and
 * fires STRUCTURE_MODIFIED. Node labels and log texts come from the messages table filled by the
 * static block.
 */
package unnamed;

import java.util.Date;

public class ItemActions {
    public static void addNewItem(Item item) {
        // When the item yields no mesh, nothing is created, inserted or fired.
        Mesh mesh = item.buildMesh(true, true, 0.003, 4096, 0.08, true, true);
        if (mesh==null) return;

        // The node is placed in the context of the item's group root and built on that context's
        // space.
        Context2 context = item.getGroup().getRoot(true).getContext();

        ClRotatedNode node = new ClRotatedNode(AppContext4.getInstance(), context.getSpace());
        node.setTransform(mesh.getTransform());

        // Fields are assigned, not cloned, so any array or object field of the copy is shared with
        // the built mesh.
        Mesh meshCopy = new Mesh(null);

        meshCopy.axes = mesh.axes;
        meshCopy.dense = mesh.dense;
        meshCopy.texCoords = mesh.texCoords;
        meshCopy.vertexIndexGroups = mesh.vertexIndexGroups;
        meshCopy.coordinateEdges = mesh.coordinateEdges;
        meshCopy.meshMaterial = mesh.meshMaterial;

        node.addMesh(meshCopy, true);
        node.setShown(true);
        node.setLabel(item.getTitle() + messages[0], false);
        node.setCreated(new Date());
        // Fall back to the default transforms when the context has none
        Transforms transforms = Session2.transformsFor(context);
        if (transforms==null) transforms = AppContext3.getDefault();
        // Add node to model
        Model3 model = transforms.getModel();
        Tree tree = transforms.getTree();
        // Inserted with index -1; the change is fired only after the insert, so listeners find the
        // node already in the model.
        model.insert(node, context, new Options(true, false, false), true, -1, null);
        Log.logger.debug(messages[3] + node.getName());
        tree.fireChange(ChangeKind.ITEM_ADDED, context, false, node);
    }

    public static void mergeStructure(Group2 group, boolean dropHollow) {
        if (group==null) return;
        MultiValueStore axes = new MultiValueStore();
        Mesh mesh = new Mesh(axes);

        // Elements that give no mesh are skipped; one whose merge throws is logged and the
        // remaining elements are still merged.
        group.forEachItem(element -> {
            Mesh elementMesh = element.buildMesh(false, false, 0, 0, 0, false, false);
            if (elementMesh!=null) {
                try {
                    mesh.merge(elementMesh, dropHollow);
                } catch (Exception x) {
                    Log.logger.error(messages[2] + Log.describe(x));
                }
            }
        });
        // finish runs once after all merges and before the result is checked.
        mesh.finish();

        // Fewer than three axes or no vertex index groups means nothing usable was merged, so no
        // node is added and no change is fired.
        if (mesh.axes==null || mesh.axes.length<3) return;
        if (CollectionUtil.isEmpty(mesh.vertexIndexGroups)) return;

        Model3 model = group.getModel();
        Context2 context = model.getRoot(true).getContext();

        // The node belongs to the Account found for the group, not to a context's space as in
        // addNewItem.
        Account account = Session2.findOwner(group, Account.class);
        ClRotatedNode node = new ClRotatedNode(AppContext4.getInstance(), account);
        node.setTransform(mesh.getTransform());
        node.setLabel(group.getTitle() + messages[1], false);
        node.setCreated(new Date());

        // The node's bounds go in as a mesh before the merged one, passed with false where the
        // merged mesh passes true.
        node.addMesh(node.getBounds(), false);
        node.setSettings(AppContext4.getInstance().getSettings());

        node.addMesh(mesh, true);
        model.insert(node, context, new Options(false, false, false), true, -1, null);
        // refresh follows the insert, and STRUCTURE_MODIFIED is fired with no node, unlike
        // ITEM_ADDED in addNewItem.
        node.refresh();

        group.getTree().fireChange(ChangeKind.STRUCTURE_MODIFIED, context,
                false, null);
    }

    // Externalized Strings
    private static final String[] messages;
    // End of Externalized Strings

    static {
        // Populate Strings Array
        String[] tmp = new String[4];
        // Four slots, all non-null: entries 0 and 1 end node labels, entries 2 and 3 begin log
        // lines.
        java.util.Arrays.fill(tmp, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 14;
        int offset = -1;
        int key = 118;
        boolean secondPart = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            // parts of at most one character are decoded once before the length is checked
            boolean check = chars.length > 1;
            // Same scheme as ButtonDialog's table: each character is XORed with key XOR a mask
            // repeating every seven positions, and the character after each part gives the next
            // part's length.
            while (!check || j < chars.length) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
                check = true;
            }
            tmp[count++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second string is read with its own first part length and key, and the loop stops
            // after it.
            data = "";
            dataLength = data.length();
            partLength = 25;
            offset = -1;
            key = 99;
            secondPart = true;
        }
        messages = tmp;
    }
}
