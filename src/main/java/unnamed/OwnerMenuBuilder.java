package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class OwnerMenuBuilder
implements PanelEventListener, ContextMenuProvider, Evaluator, Listener2, Exportable {
    private Host owner;
    private Node4 node;
    private static final String EMPTY = "";

    public Host getOwner() {
        return owner;
    }
    public Node4 getNode() {
        return node;
    }
    public boolean isAvailable() {
        return true;
    }
    @Exported
    public Object lookup(String name) {
        if (node == null) {
            return null;
        }
        return Resolver.resolve(name, node);
    }
    public Object lookupText(String name) {
        String result;
        Object obj;
        obj = lookup(name);
        if (obj == null) {
            result = new String(EMPTY);
        }
        else {
            result = obj.toString();   
        }
        return result;
    }
    public Object getProperty(String name) {
        if (node == null) {
            return null;
        }
        if (node.getAttributes() == null) {
            return null;
        }
        return node.getAttributes().get(name);
    }
    public String getStringProperty(String name) {
        if (node == null) {
            return EMPTY;
        }
        if (node.getAttributes() == null) {
            return EMPTY;
        }
        return node.getAttributes().getString(name, EMPTY);
    }
    public OwnerMenuBuilder(Host owner, Node4 node) {
        this.owner = owner;
        this.node = node;
    }
    @Override
    public List<MenuEntry> items(Object source) {
        Node4 redirect;
        AppContext4 appContext;
        List items;
        Runnable runnable;
        Messages item;
        MenuItem mi;
        items = new ArrayList();
        String[] flags = ToolBarPanel.getStrings();
        Resolver resolver = new Resolver(strings[7], owner.getContext());
        if (resolver.resolve() != null) {
            Object handler = resolver.resolve();
            if (handler != null) {
                PropertyStore args = new PropertyStore();
                args.put(strings[6], this);
                args.put(strings[28], source);
                Resolver resolver1 = new Resolver(strings[19], handler);
                if (resolver1.resolve(handler, args) != null) {
                    return (ArrayList)resolver1.getItems(args);
                }
            }
        }
        if (this.node == null) {
            return items;
        }
        redirect = RenderSettings.findPeer(this.node);
        appContext = AppContext4.getInstance();
        final WalkViewPanel walkMap = appContext.getViewPanel();
        String value3 = strings[5];
        String span = strings[8];
        PropertyStore object2 = new PropertyStore();
        object2.put(strings[22], this.node);
        runnable = () -> appContext.show(this.node, null, false, ColorSettings.scheme);
        item = new Messages(value3);
        mi = new MenuItem(item, span, runnable);
        items.add(mi);
        SurfaceRenderer.addItems(this.node, false, items);
        if (WalkViewPanel.isWalkEnabled() && walkMap != null) {
            String value5 = strings[12];
            String span2 = strings[15];
            runnable = () -> appContext.showIn(this.node, walkMap, null);
            item = new Messages(value5);
            mi = new MenuItem(item, span2, runnable);
            items.add(mi);
            items.add(new Separator());
        }
        if (redirect != null) {
            String value9 = strings[14];
            String s = EMPTY;
            runnable = () -> AppContext3.getInstance().focus(redirect);
            item = new Messages(value9, redirect.getName());
            mi = new MenuItem(item, s, runnable);
            items.add(mi);
            String value11 = strings[3];
            String span4 = strings[21];
            PropertyStore object4 = new PropertyStore();
            object4.put(strings[22], redirect);
            runnable = () -> appContext.show(redirect, null, false, ColorSettings.scheme);
            item = new Messages(value11, redirect.getName());
            mi = new MenuItem(item, span4, runnable);
            items.add(mi);
            SurfaceRenderer.addItems(redirect, false, items);
            if (WalkViewPanel.isWalkEnabled() && walkMap != null) {
                String value13 = strings[18];
                String span6 = strings[16];
                runnable = () -> appContext.showIn(redirect, walkMap, null);
                item = new Messages(value13, redirect.getName());
                mi = new MenuItem(item, span6, runnable);
                items.add(mi);
            }
            items.add(new Separator());
        }
        if (this.node.isExpandable()) {
            String value14 = strings[9];
            mi = new MenuItem(new Messages(value14), strings[24], () -> this.node.expand());
            items.add(mi);
            items.add(new Separator());
        }
        List<Node4> l0 = new ArrayList();
        l0.add(this.node);
        MenuItem item0 = new MenuItem(new Messages(strings[2]), strings[10], () -> this.owner.getActions().applyTo(l0));
        item0.setEnabled(this.node.hasAccess((byte)2));
        items.add(item0);
        if (this.node.isExpandable()) {
            item0 = new MenuItem(new Messages(strings[0]), strings[1], () -> this.owner.getActions().applyToNode(this.node));
            item0.setEnabled(this.node.hasAccess((byte)2));
            items.add(item0);
        }
        items.add(new Separator());
        String[] names = Node4.categories;
        if (names != null) {
            int count = names.length;
            int index = 0;
            // When flags is set, the first entry is read before any bounds check.
            boolean atCheck = flags == null;
            while (true) {
                if (atCheck) {
                    if (index >= count) {
                        break;
                    }
                    atCheck = false;
                }
                else {
                    String name = names[index];
                    if (!name.equals(EMPTY) || flags != null) {
                        final String s26 = name.trim();
                        String value25 = String.valueOf(strings[20]) + s26;
                        final Messages menuitem_txt = new Messages(value25);
                        String tooltip = strings[23];
                        boolean selected = false;
                        if (menuitem_txt.toString().equals(this.node.getCategory()) && !s26.equals(EMPTY)) {
                            tooltip = strings[4];
                            selected = true;
                        }
                        MenuItem item100 = new MenuItem(menuitem_txt, selected, tooltip, () -> this.node.setCategory(menuitem_txt.toString()));
                        item100.setEnabled(this.node.hasAccess((byte)2));
                        items.add(item100);
                    }
                    index++;
                    atCheck = true;
                }
            }
        }
        boolean bn = this.node.isActive();
        String value10 = bn?Messages.format(strings[26], new Object[0]):Messages.format(strings[11], new Object[0]);
        runnable = () -> this.node.setActive(!bn, true);
        mi = new MenuItem(value10, null, runnable);
        items.add(mi);
        return items;
    }
    @Override
    public void onOpen(PanelEvent pe) {
        DetailFrame frame = (DetailFrame)pe.getPanel().findComponent(strings[27]);
        if (frame == null) {
            return;
        }
        PropertyStore data = frame.getData();
        if (data == null) {
            return;
        }
        Node4 n = (Node4)data.get(strings[13]);
        if (n != this.node) {
            return;
        }
        this.owner.update(this.node);
    }
    @Override
    public void onClose(PanelEvent pe) {
        DetailFrame frame = (DetailFrame)pe.getPanel().findComponent(strings[17]);
        if (frame == null) {
            return;
        }
        PropertyStore data = frame.getData();
        if (data == null) {
            return;
        }
        Node4 n = (Node4)data.get(strings[25]);
        if (n != this.node) {
            return;
        }
        this.owner.update(this.node);
    }
    @Override
    public void onShow(PanelEvent pe) {
        DetailFrame frame = (DetailFrame)pe.getPanel().findComponent(strings[17]);
        if (frame == null) {
            return;
        }
        PropertyStore data = frame.getData();
        if (data == null) {
            return;
        }
        Node4 n = (Node4)data.get(strings[25]);
        if (n != this.node) {
            return;
        }
        this.owner.update(this.node);
    }
    @Override
    public void onHide(PanelEvent pe) {
    }
    @Override
    public void onResize(PanelEvent pe) {
    }
    @Override
    public void onFocus(PanelEvent pe) {
    }
    @Override
    public void onBlur(PanelEvent pe) {
    }
    @Override
    public Object evaluate(String key, String... args) {
        if (this.node == null) {
            return EMPTY;
        }
        return this.node.evaluate(key, args);
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node4) {
            Node4 n = (Node4)obj;
            if (this.node == n) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }
    private static final String[] strings;
    // Decodes the packed string table.
    static {
        String[] temp = new String[29];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '*';
        int pos = -1;
        int key = 56;
        boolean secondPart = false;
        java.util.Arrays.fill(temp, "");
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            temp[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 125;
            secondPart = true;
        }
        temp[5] = "Show";
        temp[12] = "Walk";
        temp[14] = "Peer";
        temp[9] = "Expand";
        temp[26] = "Deactivate";
        temp[11] = "Activate";
        strings = temp;
    }
}
