/*
 * A tree node that wraps an optional Activity, evaluates expressions against it and exports
 * itself, its entity's items and its subtree as one bundle. Children are added only through
 * addChild, which also sets their parent link; removeNode relies on that link to unhook a node
 * found anywhere below. Every node made by addEntityChild shares its creator's ToolHost context.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class SceneNode2 implements Exportable
{
    /**
     * Null for a bare grouping node; evaluate and getItems then return null.
     */
    private Activity entity = null;
    /**
     * Stays null until the first addChild, so readers must check for null as well as for an empty
     * list.
     */
    private ArrayList<SceneNode2> children;
    private SceneNode2 parent;
    private ToolHost context;
    private static final String[] labels;

    // Decodes the packed string table.
    static
    {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\'';
        int offset = -1;
        while (packedLength > 0)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (87 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public ToolHost getContext()
    {
        return context;
    }

    public ArrayList<GanttTask> getItems()
    {
        return entity != null ? entity.getItems() : null;
    }

    @Exported
    public Object evaluate(final String expression)
    {
        // An entity that is an Evaluator gets the expression split into single characters plus a
        // fixed label; any other entity is handed to Resolver with the whole expression.
        if (entity == null)
            return null;
        if (entity instanceof Evaluator)
        {
            return entity.evaluate(labels[2], expression.split(""));
        }
        else
        {
            return Resolver.resolve(expression, entity);
        }
    }


    @Exported
    public Object evaluateText(final String expression)
    {
        // A null result becomes an empty string, so callers never need a null check.
        final Object object = evaluate(expression);
        if (object == null)
            return new String("");
        else
            return object.toString();
    }

    public boolean isLeaf()
    {
        // The list is never reset to null after removals, so an emptied list must also count as a
        // leaf.
        return children == null || children.size() <= 0;
    }

    public SceneNode2 getParent() { return parent; }

    public ArrayList<SceneNode2> getChildren() { return children; }
    public void setEntity(Activity newEntity)
    {
        entity = newEntity;
    }

    public void setParent(SceneNode2 newParent)
    {
        parent = newParent;
    }

    public Activity getEntity()
    {
        return entity;
    }

    public SceneNode2(ToolHost newContext) {
        entity = null;
        children = null;
        parent = null;
        context = newContext;
    }

    public void addEntityChild(Activity newEntity)
    {
        SceneNode2 newChild = new SceneNode2(context);
        newChild.setEntity(newEntity);
        addChild(newChild);
    }

    public void addChild(SceneNode2 newChild)
    {
        if (children == null)
        {
            children = new ArrayList<>();
        }
        children.add(newChild);
        newChild.setParent(this);
    }


    /**
     * Direct children are compared by identity before any descent, so a match one level down wins
     * over a deeper match under an earlier sibling. This node itself is never compared.
     */
    public SceneNode2 findNode(final Activity entity)
    {
        String key = Activity.getCurrentKey();
        if (children == null)
            return null;

        for (final SceneNode2 child : children)
        {
            if (child.getEntity() == entity)
            {
                return child;
            }
        }

        for (final SceneNode2 child : children)
        {
            final SceneNode2 result = child.findNode(entity);
            if (result != null)
                return result;
        }

        return null;
    }

    public void removeNode(final Activity entity)
    {
        if (children == null)
            return;

        final SceneNode2 node = findNode(entity);
        if (node != null)
        {
            // The parent is found through the link set by addChild, and ArrayList.remove uses
            // identity here because the class keeps Object's equals.
            final SceneNode2 parentNode = node.getParent();
            if (parentNode != null)
            {
                if (parentNode.getChildren() != null)
                {
                    parentNode.getChildren().remove(node);
                }
            }
        }
    }

    @Override
    public Bundle export(final boolean cached)
    {
        // The bundle is filled in order: this node's transferable, then the entity's items, then
        // each child subtree.
        final Bundle result = new Bundle();
        final NodeTransferable transferable = new NodeTransferable(this);
        Activity.getCurrentKey();
        result.add(transferable);
        ArrayList<GanttTask> items = getItems();
        if (items != null)
        {
            for (GanttTask item : items)
            {
                try
                {
                    // A failing item is logged and skipped, so one bad item does not stop the rest
                    // of the export.
                    result.add(item.export(false));
                }
                catch (final Exception ex)
                {
                    Log.logger.error(labels[0]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }

        if (children != null)
        {
            for (Exportable child : children)
            {
                try
                {
                    // Children export with cached false, so only the outermost bundle is sealed
                    // when cached is requested.
                    result.add(child.export(false));
                }
                catch (final Exception ex)
                {
                    Log.logger.error(labels[1]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }

        if (cached)
        {
            result.seal();
        }

        return result;
    }
}
