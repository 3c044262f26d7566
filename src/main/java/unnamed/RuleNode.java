/*
 * Builds a tree node that wraps one Book rule, links to its parent and children, and belongs to a
 * RuleModel. The children list is created lazily. Lookups and removals match rules by identity.
 * export turns a subtree into nested Bundles. The evaluate methods pick an evaluation path from
 * the rule's runtime type.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class RuleNode implements Exportable
{
	/**
	 * A null rule marks the root that RuleModel creates.
	 */
	private Book rule = null;
	/**
	 * Indexed by export and the evaluate methods to pick log text and evaluation arguments.
	 */
	private static final String[] strings;
	
	static
	{
		String[] table = new String[6];
		java.util.Arrays.fill(table, "");
		int count = unpack("", '\u0012', 112, table, 0);
		unpack("", '\'', 99, table, count);
		strings = table;
	}
	
	// Reads a packed block of length-prefixed strings (the first length is passed in),
	// each character masked with the seed and a seven-step key.
	private static int unpack(String packed, int length, int seed, String[] table, int count)
	{
		int pos = 0;
		if(packed.isEmpty())
			return count;
		while(true)
		{
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (seed ^ mask(i)));
			table[count++] = new String(chars).intern();
			pos += length;
			if(pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}
	
	private static int mask(int index)
	{
		switch(index % 7)
		{
			case 0: return 73;
			case 1: return 126;
			case 2: return 54;
			case 3: return 29;
			case 4: return 109;
			case 5: return 70;
			default: return 99;
		}
	}
	
	/**
	 * Returns true both before the first child is added and after every child has been removed.
	 */
	public boolean isLeaf()
	{
		if(children == null)
			return true;
		if(children.size() > 0)
			return false;
		return true;
	}
	
	private RuleNode parent;
	public RuleNode getParent() { return parent; }
	
	private ArrayList<RuleNode> children;
	
	/**
	 * Returns the live list, which removeNode uses to drop a child from its parent.
	 */
	public ArrayList<RuleNode> getChildren() { return children; }
	
	public void setRule(Book rule) { this.rule = rule; }
	public void setParent(RuleNode parent) { this.parent = parent; }
	public Book getRule() { return rule; }
	
	private RuleModel owner;
	public RuleModel getOwner() { return owner; }
	
	public RuleNode(RuleModel model) { rule = null; children = null; parent = null; owner = model; }
	/**
	 * The new node shares this node's owner.
	 */
	public void addChild(Book rule) 
	{ 
		RuleNode child = new RuleNode(owner);
		child.setRule(rule);
		addChild(child);
	}
	/**
	 * Sets the child's parent link but does not detach it from any earlier parent.
	 */
	public void addChild(RuleNode child) 
	{ 
		if(children == null)
			children = new ArrayList<RuleNode>();
		children.add(child); 
		child.setParent(this);
	}
	
	/**
	 * Checks every direct child before recursing into any of them, so a match one level down wins
	 * over a deeper one. The node's own rule is never compared.
	 */
	public RuleNode findNode(Book rule)
	{
		if(children == null)
			return null;
		for(RuleNode mem : children)
		{
			if(mem.getRule() == rule)
				return mem;
		}
		for(RuleNode mem : children)
		{
			RuleNode res;
			if((res = mem.findNode(rule)) != null)
				return res;
		}
		
		return null;
	}
	
	/**
	 * findNode never returns the node it was called on, so a found node has a parent. Only the
	 * first match is removed.
	 */
	public void removeNode(Book rule)
	{
		if(children == null)
			return;
		RuleNode node = findNode(rule);
		if(node == null)
			return;
		
		RuleNode parent = node.getParent();
		if(parent == null)
			return;
		if(parent.getChildren() == null)
			return;
		parent.getChildren().remove(node);
		
	}
	
	/**
	 * The bundle holds this node's transferable first and then one nested bundle per child. A
	 * child that throws is logged and skipped, so its siblings are still exported.
	 */
	@Override
	public Bundle export(boolean isFinal) 
	{
		Bundle bundle = new Bundle();
		bundle.add(new NodeTransferable(this));
		
		if(children != null)
		{
			for(Exportable mem : children)
			{
				try
				{
					bundle.add(mem.export(false));
				}
				catch(Exception e)
				{
					Log.logger.error(strings[4]);
					Log.logger.error(Log.describe(e));
				}
			}
		}
		
		if(isFinal)
			bundle.seal();
		
		return bundle;
	}

	/**
	 * A null rule gives null. An Evaluator receives strings[2] and the split props, and any other
	 * rule goes to Resolver.
	 */
	@Exported
	public Object evaluate(String props)
	{
		if(rule == null)
			return null;
		if(rule instanceof Evaluator)
			return ((Evaluator) rule).evaluate(strings[2], props.split(""));
		return Resolver.resolve(props, rule);
	}
	
	/**
	 * Turns a null result into an empty string, so callers never get null here.
	 */
	@Exported
	public Object evaluateAsString(String props)
	{
		Object obj = evaluate(props);
		if(obj == null)
			return new String("");
		return obj.toString();
	}
	
	/**
	 * Evaluator is tested before Group, so a rule that is both takes the Evaluator branch. A Group
	 * delegates to its inner object.
	 */
	@Exported
	public Object evaluateWithScope(String props)
	{
		if(rule == null)
			return null;
		if(rule instanceof Evaluator)
			return ((Evaluator) rule).evaluate(strings[3], props.split(""));
		else if(rule instanceof Group)
			return ((Group) rule).getInner().evaluate(strings[5], props.split(""));
		return Resolver.resolve(props, rule);
	}
	
	/**
	 * Same dispatch as evaluateWithScope, but it passes strings[0] or strings[1] as the first
	 * argument.
	 */
	@Exported
	public Object evaluateWithContext(String props)
	{
		if(rule == null)
			return null;
		if(rule instanceof Evaluator)
			return ((Evaluator) rule).evaluate(strings[0], props.split(""));
		else if(rule instanceof Group)
			return ((Group) rule).getInner().evaluate(strings[1], props.split(""));
		return Resolver.resolve(props, rule);
	}
}
