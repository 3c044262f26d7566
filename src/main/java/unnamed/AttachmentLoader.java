package unnamed;

import geometry.Transform;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;

import org.apache.commons.io.FilenameUtils;

public class AttachmentLoader extends ReportBuilder {
    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = unpack(decoded, 0, "", '\u0004', 90);
        unpack(decoded, count, "", '"', 69);
        messages = decoded;
    }

    // Strings are stored XOR-encoded in chunks; every chunk after the first is preceded by its length.
    private static int unpack(String[] target, int count, String blob, int firstLength, int key) {
        int length = blob.length();
        int chunkLength = firstLength;
        int position = -1;
        while (length > 0) {
            position++;
            target[count++] = decode(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = blob.charAt(position);
        }
        return count;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 115;
            case 1:
                return 107;
            case 2:
                return 79;
            case 3:
                return 87;
            case 4:
                return 48;
            case 5:
                return 73;
            default:
                return 49;
        }
    }

    public AttachmentLoader(DocumentLoader context) {
        super(context);
    }

    public static Group2 load(DocumentLoader ctx) {
        AttachmentLoader loader = new AttachmentLoader(ctx);
        Group2 result = loader.getRootPage();
        ctx.setOffset(loader.getTotal(), loader.getProcessed());
        return result;
    }

    @Override
    public Group2 getRootPage() {
        ModelParser parser = createDocument();
        DocumentNode root = parser != null ? parser.getRoot() : null;
        if (root != null) {
            logStatistics();
            return createResult(root);
        }
        return null;
    }

    public ModelParser createDocument() {
        attachProgress(getContext());
        getContext().setViewport(Session2.find(getContext().getRenderer(), Account.class));

        ModelParser parser = new ModelParser();
        parser.setCallback(getContext().getCallback());
        parser.setProgressListener(progressListener);
        try {
            parser.loadFileIfNeeded(getOutputFile());
        } catch (Exception e) {
            Log.logger.error(messages[1] + getOutputFile());
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }

        // Get name from file
        String alt = FilenameUtils.getBaseName(getOutputFile().getName());
        parser.assignName(alt);
        // Get statistics
        total = parser.getDepth();
        processed = parser.getMaxDepth();

        Node2 root = (Node2) parser.getRoot();
        if (processRoot(root)) {
            return parser;
        }
        return parser;
    }

    private boolean processRoot(Node2 root) {
        if (root != null)
            walkTree(root);
        return true;
    }

    public static Node2 findByPath(Collection<String> path, Node2 root) {
        if (root != null) {
            Node2 result = root;
            Iterator<String> it = path.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Node2 node = result.findChild(key, false);
                if (node == null) {
                    return null;
                }
                result = node;
            }
            return result;
        }
        return null;
    }

    private boolean relinkParent(Node2 node, Node2 root) {
        if (node == null) {
            return false;
        }
        String id = node.getTag();
        if (CollectionUtil.isEmpty(id)) {
            return false;
        }
        String oldParent = node.getParent() == null? "" : node.getParent().getId();
        if (oldParent.equals(id)) {
            return true;
        }
        Node2 newParent = root.findChildByKey(id, true);
        if (newParent == null) {
            return false;
        }
        Log.logger.warn(String.format(messages[2], node.getName(),
                node.getParent() == null? messages[0] : node.getParent().getName(),
                oldParent, newParent.getName()));
        node.moveTo(newParent);
        return true;
    }

    private boolean walkTree(Node2 root) {
        Deque<Node2> stack = new ArrayDeque<>();
        stack.add(root);
        while (!stack.isEmpty()) {
            Node2 node = stack.pollFirst();
            this.relinkParent(node, root);
            Collection<Node2> children = node.getChildren();

            stack.addAll(children);
        }
        return true;
    }

    protected Group2 createResult(DocumentNode root) {
        if (root == null) {
            return null;
        }
        if (dryRun) {
            root.setEnabled(true);
        }
        Group2 g = createRootNode(root);
        ExportTask2 task = new ExportTask2(g, getOutputFile(), ExportFormat.ATT,
                getContext().isExpanded(), getContext().isHighlighted(), true,
                getContext().isScrollable(), getContext().isReadOnly(),
                getContext().getRenderer(), null, getContext().isLoaded(), getContext().isModified(), null, true,
                null, null, null
        );
        task.execute();
        return g;
    }

    protected Group2 createRootNode(DocumentNode root) {
        Group2 result = new Group2();
        result.setContext(attachChildren(root, result, getContext().getRenderer()));
        return result;
    }

    private Context2 attachChildren(DocumentNode root, Group2 group, Context2 context) {
        // Add root
        Context2 ctx = bindNode(root, context);
        for (Node2 child : root.getChildren()) {
            attachEntry(root, (DocumentNode) child);
        }
        return ctx;
    }

    protected void attachEntry(DocumentNode root, DocumentNode current) {
        Account viewport = getContext().getViewport();
        AppContext4 parent = getContext().getParent();

        Context2 ctx = root.getContext();
        if (!current.isRendered()) {
            current.setContext(ctx);

            Sphere2 obj = new Sphere2(parent, viewport);
            obj.setLabel(current.getName(), false);
            obj.setFrame(current.getContent());
            obj.setScale(0.2f, false);
            obj.setCreated(DateFormatter.now());

            if (getContext().isExpanded()) {
                if (viewport != null && viewport.getItemStore() != null) {
                    Options visibility = getContext().copyOptions();
                    visibility.setSkipEmpty(false);
                    visibility.setCompact(true);
                    visibility.setIndented(false);
                    // Spawn
                    viewport.getItemStore().addItem(obj, ctx, visibility, getContext().isHighlighted(), -1, null);
                    return;
                }
            }
            ctx.getGroup().addItem(obj);
        } else {
            Group2 group = new Group2();
            ctx.getGroup().addChild(group);
            // Recursively attach children
            attachChildren(current, group, ctx);
        }
    }

    @Override
    public boolean isFiltered() {
        return true;
    }

    protected Context2 bindNode(DocumentNode current, Context2 context) {
        Group2 group = context.getGroup();
        group.setTitle(current.getName());
        current.setContext(context);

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
        if (xform != null) {
            value = messages[3] + ActiveSource.describe(xform);
        }

        // Update metadata
        group.setDate(created == null ? DateFormatter.now() : created);
        group.setModified(modified == null ? DateFormatter.now() : modified);
        if (title != null) {
            group.setName(title);
        }
        if (script != null) {
            group.setScripts(script, false);
        }
        group.setDescription(value);

        Context2 currentContext = Context2.create(context, getContext().isExpanded(), getContext().isHighlighted(),
                getContext().getViewport(), group);
        current.setContext(currentContext);
        return currentContext;
    }
}
