/*
 * Builds a tree of nodes, each wrapping an optional EntryHolder, with a back link to its parent
 * and a children list created when first needed. Nodes are added through addItem or addChild,
 * which set the parent link. findNode and removeNode search the subtree below this node by
 * reference. populate copies the subtree into a Bundle tree: first the item's entries as leaf
 * bundles, then each child node recursively. getValue and getText look up keyed values on the item
 * through Resolver.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode3 {

   private EntryHolder item = null;
   /**
    * Stays null until the first addChild, so getChildren can return null.
    */
   private ArrayList<TreeNode3> children = null;
   private TreeNode3 parent = null;
   private TreeModel model;

   public TreeModel getModel()
   {
      return this.model;
   }

   public ArrayList<SequenceItem> getEntries()
   {
      return item != null?item.getEntries():null;
   }

   @Exported
   public Object getValue(String key)
   {
      // With no item, every key resolves to null.
      if(item == null) return null;
      return Resolver.resolve(key, item);
   }

   @Exported
   public Object getText(String key)
   {
      Object ret = getValue(key);
      // A missing value becomes a new empty String, so callers never get null here.
      if(ret ==  null) return new String("");
      return ret.toString();
   }

   public boolean isLeaf()
   {
      // Only children are counted, so a node whose item has entries but that has no child nodes is
      // still a leaf.
      if(children == null || children.size() <= 0) return true;
      return false;
   }

   public TreeNode3 getParent()
   {
      return parent;
   }

   public ArrayList<TreeNode3> getChildren()
   {
      return children;
   }

   public void setItem(EntryHolder item)
   {
      this.item = item;
   }

   public void setParent(TreeNode3 p)
   {
      parent = p;
   }

   public EntryHolder getItem()
   {
      return this.item;
   }

   public TreeNode3(TreeModel model)
   {
      this.model = model;
   }

   public void populate(Bundle b)
   {
      String[] flags = BaseItem.getFlags();
      ArrayList<SequenceItem> entries = getEntries();
      if(entries != null) {
         Iterator<SequenceItem> it = entries.iterator();
         // without flags the first element is taken before hasNext is checked
         boolean skipCheck = flags == null;
         while(skipCheck || it.hasNext()) {
            skipCheck = false;
            SequenceItem pp = it.next();
            Bundle c = new Bundle();
            // Each entry gets its own leaf Bundle wrapping the SequenceItem, added before any
            // child-node bundles.
            b.addChild(c);
            c.setNode(new NodeTransferable(pp));
         }
      }
      if(children != null) {
         Iterator<TreeNode3> it = children.iterator();
         boolean skipCheck = flags == null;
         while(skipCheck || it.hasNext()) {
            skipCheck = false;
            TreeNode3 child = it.next();
            Bundle c = new Bundle();
            b.addChild(c);
            c.setNode(new NodeTransferable(child.getItem()));
            // The recursion builds the child's own entries and descendants under that child's
            // bundle.
            child.populate(c);
         }
      }
   }

   public void addItem(EntryHolder item)
   {
      TreeNode3 t = new TreeNode3(this.model);
      t.setItem(item);
      addChild(t);
   }

   /**
    * The parent link is overwritten, and the child is not taken out of any list it was already in.
    */
   public void addChild(TreeNode3 child)
   {
      if(children == null) children = new ArrayList<TreeNode3>();
      children.add(child);
      child.setParent(this);
   }

   /**
    * Compares items by reference and never checks this node's own item. Direct children are
    * searched before any deeper level, so a match one level down wins over a deeper one. The
    * result is null when nothing matches.
    */
   public TreeNode3 findNode(EntryHolder item)
   {
      String[] flags = BaseItem.getFlags();
      if(children == null) return null;
      Iterator<TreeNode3> it = children.iterator();
      // without flags the first element is taken before hasNext is checked
      boolean skipCheck = flags == null;
      while(skipCheck || it.hasNext()) {
         skipCheck = false;
         TreeNode3 child = it.next();
         if(child.getItem() == item) return child;
      }
      it = children.iterator();
      skipCheck = flags == null;
      while(skipCheck || it.hasNext()) {
         skipCheck = false;
         TreeNode3 child = it.next();
         TreeNode3 ret = child.findNode(item);
         if(ret != null) return ret;
      }
      return null;
   }

   /**
    * Removes only the first match findNode returns, taken out of its parent's list. That node
    * keeps its parent field and its subtree.
    */
   public void removeNode(EntryHolder item)
   {
      if(children == null) return;
      TreeNode3 child = findNode(item);
      if(child != null) {
         TreeNode3 p = child.getParent();
         if(p != null) {
            ArrayList<TreeNode3> children = p.getChildren();
            if(children != null) {
               children.remove(child);
            }
         }
      }
   }

   /**
    * Ignores source and returns a new empty list on each call.
    */
   public ArrayList<PropertyStore> getDetails(Object source)
   {
      return new ArrayList<PropertyStore>();
   }

}
