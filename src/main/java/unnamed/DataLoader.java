/*
 * Parses a document file with TokenParser and turns its node tree into a tree of Group2 groups
 * holding Sphere2 items, then exports that tree. The static load entry runs getRootPage, which
 * loads the file, records the parser's depth statistics into the inherited total and processed
 * fields, and hands the root to createResult. createRootNode starts a recursion in which
 * attachChildren binds each node to a group through bindNode and sends its children to
 * attachEntry. Rendered children recurse into new subgroups, and the others become leaf items.
 * Once the tree is built, it is exported in DATAL format.
 */
package unnamed;

import geometry.Transform;

import java.util.Date;

public class DataLoader extends ReportBuilder {
    /**
     * Filled once by the static block; index 1 prefixes the load-failure log and index 0 prefixes
     * the group description.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        unpack(decoded, 0, "", '\b', 17);
        messages = decoded;
    }

    // Strings are stored XOR-encoded in chunks; every chunk after the first is preceded by its length.
    private static int unpack(String[] target, int count, String blob, int firstLength, int key) {
        int length = blob.length();
        int chunkLength = firstLength;
        int position = -1;
        // An empty blob adds no entries and returns count unchanged.
        if (length == 0) {
            return count;
        }
        while (true) {
            position++;
            target[count++] = decode(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = blob.charAt(position);
        }
    }

    /**
     * Each char is XORed with key ^ mask(index), so applying the same call twice restores the
     * input; the result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Cycles through seven values by index % 7, so index 8 uses the same value as index 1.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 33;
            case 1:
                return 76;
            case 2:
                return 107;
            case 3:
                return 96;
            case 4:
                return 60;
            case 5:
                return 59;
            default:
                return 16;
        }
    }

    /** The application context the loaded account is registered with. */
    private final AppContext3 actions = AppContext3.getInstance();

    public DataLoader(DocumentLoader context) {
        super(context);
    }

    /**
     * getRootPage must run first, because it sets the total and processed values read here.
     */
    public static Group2 load(DocumentLoader ctx) {
        DataLoader loader = new DataLoader(ctx);
        Group2 result = loader.getRootPage();
        ctx.setOffset(loader.getTotal(), loader.getProcessed());
        return result;
    }

    @Override
    public Group2 getRootPage() {
        attachProgress(getContext());
        actions.register(Session2.find(actions.current(), Account.class));

        TokenParser parser = new TokenParser();
        parser.setCallback(getContext().getCallback());
        parser.setProgressListener(progressListener);
        // On a load failure, the method logs and returns null before total and processed are
        // assigned, so load forwards whatever values they held.
        try {
            parser.loadFileIfNeeded(getOutputFile());
        } catch (Exception e) {
            Log.logger.error(messages[1] + getOutputFile());
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }

        total = parser.getDepth();
        processed = parser.getMaxDepth();

        logStatistics();
        // createResult returns null when the parser produced no root.
        return createResult(parser.getRoot());
    }

    protected Group2 createResult(DocumentNode root) {
        if (root == null) {
            return null;
        }
        // In a dry run, the root is enabled before the tree is built.
        if (dryRun) {
            root.setEnabled(true);
        }
        Group2 g = createRootNode(root);

        DocumentLoader context = getContext();
        // The export runs on the finished group tree before the group is returned to the caller.
        ExportTask2 task = new ExportTask2(g, getOutputFile(), ExportFormat.DATAL,
                context.isExpanded(), context.isHighlighted(), true,
                context.isScrollable(), context.isReadOnly(),
                context.getRenderer(), null, context.isLoaded(), context.isModified(), null, true,
                null, null, null
        );
        task.execute();
        return g;
    }

    protected Group2 createRootNode(DocumentNode root) {
        Group2 result = new Group2();
        // The context returned for the root is discarded here; only the group tree is kept.
        attachChildren(root, result, getContext().getRenderer());
        return result;
    }

    private Context2 attachChildren(DocumentNode root, Group2 group, Context2 context) {
        // Add root
        Context2 ctx = bindNode(root, group, context);
        for (Node2 child : root.getChildren()) {
            attachEntry(root, group, ctx, (DocumentNode) child);
        }
        return ctx;
    }

    protected void attachEntry(DocumentNode root, Group2 group, Context2 context, DocumentNode current) {
        Account viewport = getContext().getViewport();
        AppContext4 parent = getContext().getParent();

        // Unrendered nodes become single Sphere2 items, while rendered nodes get their own
        // subgroup and are walked recursively.
        if (!current.isRendered()) {
            current.setLayout(group);
            current.setContext(context);
            Sphere2 obj = new Sphere2(parent, viewport);
            obj.setLabel(current.getName(), false);
            // This uses the node's own content, because bindNode, which combines it with the
            // parent's transform, only runs for rendered nodes.
            obj.setTransform(current.getContent());
            obj.setScale(0.2f, false);
            obj.setDate(DateFormatter.now(), false);

            // The item goes to the viewport's item store only when the context is expanded and a
            // store exists; otherwise it falls through to group.addItem.
            if (getContext().isExpanded()) {
                if (viewport != null && viewport.getItemStore() != null) {
                    Options visibility = getContext().copyOptions();
                    visibility.setSkipEmpty(false);
                    visibility.setCompact(true);
                    visibility.setIndented(false);
                    // Spawn
                    viewport.getItemStore().addItem(obj, context, visibility, getContext().isHighlighted(), -1, null);
                    return;
                }
            }
            group.addItem(obj);
        } else {
            Group2 childGroup = new Group2();
            group.addChild(childGroup);
            // Recursively attach children
            attachChildren(current, childGroup, context);
        }
    }

    @Override
    public boolean isFiltered() {
        return true;
    }

    /**
     * The parent is always bound before its children, and its content is overwritten with the
     * combined transform, so transforms accumulate downward: with root A and child B, the child
     * stores combine(A, B), and a grandchild C gets combine(combine(A, B), C).
     */
    protected Context2 bindNode(DocumentNode current, Group2 group, Context2 context) {
        group.setLabel(current.getName(), false);
        current.setLayout(group);

        String title = null;
        Scripts script = null;
        Date created = DateFormatter.now();
        Date modified = created;
        Transform content = current.getContent();
        Transform xform;
        if (isFiltered()) {
            DocumentNode parentNode = (DocumentNode) current.getParent();
            xform = ActiveSource.combine(new Transform[]{parentNode == null ? null : parentNode.getContent(), content});
            current.setContent(xform);
        } else {
            xform = content;
        }
        String value = null;
        // When the combined transform is null, the description is set to null.
        if (xform != null) {
            value = messages[0] + ActiveSource.describe(xform);
        }

        // Update metadata
        group.setCreated(created == null ? DateFormatter.now() : created);
        group.setModified(modified == null ? DateFormatter.now() : modified);
        if (title != null) {
            group.setName(title, false);
        }
        if (script != null) {
            group.setScripts(script, false);
        }
        group.setDescription(value);

        // A new context is derived from the parent context and this group; it replaces the context
        // for this node and is passed to its children.
        Context2 currentContext = Context2.create(context, getContext().isExpanded(), getContext().isHighlighted(),
                getContext().getViewport(), group);
        current.setContext(currentContext);
        return currentContext;
    }
}
