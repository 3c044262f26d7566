/*
 * Keeps a tree of TreeNode3 nodes under a root with a null item, built from a list of EntryHolder
 * items, and passes state-change callbacks on to registered TreeEventListener2 observers.
 * buildTree runs from the constructor and again from onEventB, and each run swaps in a whole new
 * root. onEventI and onEventL also change the root's children before they notify. Each notifying
 * handler builds a fresh ItemEvent2 that holds this model under "source" and the Session3 taken
 * from the incoming Change under "session", then calls one listener method on every observer. The
 * key names come from STRINGS, which the static initializer fills before any instance exists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class TreeModel implements StateListener {
   /**
    * Created new for each model and only handed out by getRegistry.
    */
   private Store registry;
   /**
    * One instance for the model's whole life, so registered observers stay in place across every
    * buildTree call.
    */
   private final EventListenerList listenerList;
   /**
    * Root whose item is null; its children are the top-level entries. buildTree replaces it rather
    * than clearing it.
    */
   protected TreeNode3 rootNode;
   protected AppContext4 model;
   protected Session3 context;
   /**
    * Key names for the ItemEvent2 and Change maps, indexes 0 to 11; several indexes share the same
    * name.
    */
   private static final String[] STRINGS;
   
   public Store getRegistry() {
      return this.registry;
   }

   public AppContext4 getModel() {
      return this.model;
   }
   
   public Session3 getContext() {
      return this.context;
   }
   
   /**
    * buildTree runs last, after the listener list and fields exist, because every node it creates
    * is given this model. A null items list leaves only the empty root.
    */
   public TreeModel(final Session3 context, final AppContext4 model, final ArrayList<EntryHolder> items) {
      this.registry=new Store();
      this.listenerList=new EventListenerList();
      this.rootNode=null;
      this.context=null;
      this.context=context;
      this.model=model;
      this.buildTree(items);
   }
   
   /**
    * Adds an observer at most once. The scan compares by identity and returns on the first match,
    * so adding the same object twice leaves a single entry.
    */
   public void addTreeListener(final TreeEventListener2 eventListener) {
      final String[] flags=BaseItem.getStrings();
      final TreeEventListener2[] listeners=this.listenerList.getListeners(TreeEventListener2.class);
      // Without flags the first listener is compared without a bounds check
      int index=0;
      boolean checkBounds=flags != null;
      while (true) {
         if (checkBounds && index >= listeners.length) {
            // Reached only after every current listener was checked and none was the same object.
            this.listenerList.add(TreeEventListener2.class, eventListener);
            return;
         }
         if (listeners[index]==eventListener) {
            return;
         }
         ++index;
         checkBounds=true;
      }
   }
   
   /**
    * EventListenerList ignores a listener that is not registered, so a repeated remove does
    * nothing.
    */
   public void removeTreeListener(final TreeEventListener2 eventListener) {
      this.listenerList.remove(TreeEventListener2.class, eventListener);
   }
   
   /**
    * Each call returns a new array, so the handlers below, which call it several times, work on
    * separate snapshots.
    */
   public TreeEventListener2[] getTreeListeners() {
      return this.listenerList.getListeners(TreeEventListener2.class);
   }
   
   /** The number of entries at the top of the tree. */
   public int getCount() {
      return this.rootNode == null || this.rootNode.getChildren() == null ? 0 : this.rootNode.getChildren().size();
   }

   /**
    * The bundle always starts with a NodeTransferable holding null, then the root adds its own
    * content. Without a root the bundle holds only that first entry.
    */
   public Bundle createSnapshot() {
      final Bundle transferable = new Bundle();
      transferable.add(new NodeTransferable(null));
      if (this.rootNode != null) {
         this.rootNode.populate(transferable);
      }
      return transferable;
   }
   
   /**
    * Adds one child per item in list order: items [a, b, c] give a root with three children a, b,
    * c. Calling it again drops the earlier tree, because a new root takes its place.
    */
   public void buildTree(final ArrayList<EntryHolder> items) {
      final String[] flags=BaseItem.getStrings();
      // The root is replaced before the null check, so a null list still clears the old tree.
      this.rootNode=new TreeNode3(this);
      this.rootNode.setItem((EntryHolder)null);
      if (items == null) {
         return;
      }
      final Iterator<EntryHolder> iterator = items.iterator();
      // Without flags the first item is taken without checking hasNext()
      boolean checkNext=flags != null;
      while (!checkNext || iterator.hasNext()) {
         final EntryHolder child = iterator.next();
         final TreeNode3 treeNode = new TreeNode3(this);
         treeNode.setItem(child);
         this.rootNode.addChild(treeNode);
         checkNext=true;
      }
   }
   
   @Override
   public void onEventA(final Change change) {
      // The tree is not touched here. Observers get nodeAdded with only source and session.
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      // With no observers the handler returns without building an event; the other notifying
      // handlers use the same check.
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      // Observers are called in array order from one snapshot, so a listener added during this
      // loop is not called this time.
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeAdded(ie);
      }
   }
   
   @Override
   public void onEventC(final Change change) {
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      ie.put(TreeModel.STRINGS[5], change.get(TreeModel.STRINGS[9]));
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeAdded(ie);
      }
   }
   
   @Override
   public void onEventD(final Change change) {
      // Same as onEventC: the value read under index 6 and stored under index 2 is also named
      // "item".
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      ie.put(TreeModel.STRINGS[2], change.get(TreeModel.STRINGS[6]));
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeAdded(ie);
      }
   }
   
   /**
    * No reaction to this callback; this and the other empty handlers only satisfy StateListener.
    */
   @Override
   public void onEventF(final Change change) {
   }
   
   @Override
   public void onEventG(final Change change) {
   }
   
   @Override
   public void onEventH(final Change change) {
   }
   
   /**
    * The item goes into the tree before the listener check, so the tree changes even when nobody
    * is listening. A missing item ends the handler with no change and no event. Observers get
    * nodeChanged.
    */
   @Override
   public void onEventI(final Change change) {
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      final EntryHolder model=(EntryHolder)change.get(TreeModel.STRINGS[1]);
      if (model == null) {
         return;
      }
      // rootNode is never null here, because the constructor always runs buildTree, and buildTree
      // sets the root before anything else.
      this.rootNode.addItem(model);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      ie.put(TreeModel.STRINGS[1], change.get(TreeModel.STRINGS[1]));
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeChanged(ie);
      }
   }
   
   @Override
   public void onEventJ(final Change change) {
      // Only sends nodeRemoved; this handler leaves the tree as it is.
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      ie.put(TreeModel.STRINGS[1], change.get(TreeModel.STRINGS[1]));
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeRemoved(ie);
      }
   }
   
   @Override
   public void onEventK(final Change change) {
      // The item is stored under index 4 rather than 1. Both indexes hold "item", so observers
      // read it under the same key.
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      final EntryHolder entryHolder=(EntryHolder)change.get(TreeModel.STRINGS[1]);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      ie.put(TreeModel.STRINGS[4], entryHolder);
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeRemoved(ie);
      }
   }
   
   @Override
   public void onEventL(final Change change) {
      // Reads the entry under index 10 and removes its node from the root; a null entry stops
      // before any change. Indexes 10 and 1 both name "item", so the event carries the same entry
      // and goes out as nodeMoved.
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      final EntryHolder entryHolder = (EntryHolder)change.get(TreeModel.STRINGS[10]);
      if (entryHolder == null) {
         return;
      }
      this.rootNode.removeNode(entryHolder);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      ie.put(TreeModel.STRINGS[1], change.get(TreeModel.STRINGS[1]));
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeMoved(ie);
      }
   }
   
   @Override
   public void onEventM(final Change change) {
   }
   
   @Override
   public void onEventN(final Change change) {
   }
   
   @Override
   public void onEventO(final Change change) {
   }
   
   @Override
   public void onEventE(final Change change) {
   }
   
   @Override
   public void onEventP(final Change change) {
   }
   
   @Override
   public void onEventQ(final Change change) {
   }
   
   @Override
   public void onEventR(final Change change) {
   }
   
   @Override
   public void onEventS(final Change change) {
   }
   
   @Override
   public void onEventT(final Change change) {
   }
   
   @Override
   public void onEventU(final Change change) {
   }
   
   @Override
   public void onEventV(final Change change) {
      // Index 11 holds "session" and index 0 holds "source", the same names as 8 and 7, so this
      // event has the same shape as onEventA's.
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[11]);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[0], this);
      ie.put(TreeModel.STRINGS[8], context);
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeAdded(ie);
      }
   }
   
   /**
    * Sends nodeSelected with source and session; the tree is not changed.
    */
   @Override
   public void onEventW(final Change change) {
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeSelected(ie);
      }
   }
   
   /**
    * Rebuilds the whole tree from the Change's "items" list, then sends nodeAdded. A missing list
    * rebuilds to an empty root. A value that is not an ArrayList throws ClassCastException before
    * the rebuild.
    */
   @Override
   public void onEventB(final Change change) {
      final Session3 context=(Session3)change.get(TreeModel.STRINGS[8]);
      final ArrayList<EntryHolder> list = (ArrayList<EntryHolder>)change.get(TreeModel.STRINGS[3]);
      this.buildTree(list);
      if (this.getTreeListeners() == null || this.getTreeListeners().length <= 0) {
         return;
      }
      final ItemEvent2 ie=new ItemEvent2();
      ie.put(TreeModel.STRINGS[7], this);
      ie.put(TreeModel.STRINGS[8], context);
      final TreeEventListener2[] treeListeners=this.getTreeListeners();
      for (int i=0; i < treeListeners.length; i++) {
         treeListeners[i].nodeAdded(ie);
      }
   }
   
   static {
      // Makes a 12-slot table. Every slot is later set by a plain assignment, so the names the
      // handlers use never depend on the loop below.
      final String[] decoded=new String[12];
      int count=0;
      String packed="";
      int packedLength="".length();
      char chunkLength='\t';
      int offset=-1;
      int keyBase=27;
      boolean secondPass=false;
      java.util.Arrays.fill(decoded, "");
      // Two packed blocks: the first decoded with key base 27, the second with 18
      while (packedLength > 0) {
         offset++;
         final char[] chars=packed.substring(offset, offset + chunkLength).toCharArray();
         int index=0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key=43;
                  break;
               case 1:
                  key=7;
                  break;
               case 2:
                  key=4;
                  break;
               case 3:
                  key=120;
                  break;
               case 4:
                  key=116;
                  break;
               case 5:
                  key=18;
                  break;
               default:
                  key=109;
                  break;
            }
            chars[index]=(char)(chars[index] ^ (keyBase ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++]=new String(chars).intern();
         // After each chunk, the next char of the packed block gives the length of the following
         // chunk. When a block runs out, the first pass resets for the second block and the second
         // pass stops.
         if ((offset += chunkLength) < packedLength) {
            chunkLength=packed.charAt(offset);
            continue;
         }
         if (secondPass) {
            break;
         }
         packed="";
         packedLength="".length();
         chunkLength='\b';
         offset=-1;
         keyBase=18;
         secondPass=true;
      }
      // STRINGS is the same array as decoded, so the writes that follow replace whatever the loop
      // stored in slots 0 to 11.
      STRINGS=decoded;
      STRINGS[0]="source";
      STRINGS[1]="item";
      STRINGS[2]="item";
      STRINGS[3]="items";
      STRINGS[4]="item";
      STRINGS[5]="item";
      STRINGS[6]="item";
      STRINGS[7]="source";
      STRINGS[8]="session";
      STRINGS[9]="item";
      STRINGS[10]="item";
      STRINGS[11]="session";
   }
}
