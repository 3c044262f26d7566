package unnamed;

import geometry.Point32;
import java.util.ArrayList;

public class VoxelTree
{
	private static final String[] labels;
	// decodes the string table: text chunks, each followed by the length of the next one
	static {
		String[] decoded=new String[8];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='\u0003';
		int pos=-1;
		int key=55;
		boolean secondPart=false;
		while (dataLength > 0) {
			pos++;
			char[] chars=data.substring(pos, pos+chunkLength).toCharArray();
			int index=0;
			do {
				int mask;
				switch (index%7) {
					case 0:
						mask=56;
						break;
					case 1:
						mask=98;
						break;
					case 2:
						mask=93;
						break;
					case 3:
						mask=87;
						break;
					case 4:
						mask=83;
						break;
					case 5:
						mask=72;
						break;
					default:
						mask=88;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			} while (index<chars.length);
			decoded[count++]=new String(chars).intern();
			pos+=chunkLength;
			if (pos<dataLength) {
				chunkLength=data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data="";
			dataLength="".length();
			chunkLength='\u0003';
			pos=-1;
			key=118;
			secondPart=true;
		}
		labels=decoded;
		labels[0]="010";
		labels[1]="011";
		labels[2]="110";
		labels[3]="001";
		labels[4]="111";
		labels[5]="100";
		labels[7]="101";
	}
	

	public OctNode root;
	public short depth;
	public float[] origin;
	public float size;
	public String indexString;
	public Object userData;
	
	public VoxelTree(double []p, double size, short depth) {
		String[] state = StateTable.get();
		root = null;
		this.depth = 0;
		origin = new float[3];
		this.size = 0;
		indexString = null;
		userData = null;
		
		this.root = new OctNode();
		root.children = new ArrayList<OctNode>();
		this.origin[0] = (float)p[0];
		this.origin[1] = (float)p[1];
		this.origin[2] = (float)p[2];
		this.size = (float)size;
		this.depth = depth;

		if(state==null) {
			Counter.setCount(Counter.getCount()+1);
		}
	};
	
	public int[] parseTriple() {
		if(indexString==null) {
			return null;
		} else {
			String[] c = indexString.split("");
			int x = Integer.parseInt(c[0]);
			int y = Integer.parseInt(c[1]);
			int z = Integer.parseInt(c[2]);
			return new int[]{x, y, z};
		}
	}
	
	public boolean containsPoint(double x, double y, double z) {
		float xp = (float)(x - origin[0]);
		float yp = (float)(y - origin[1]);
		float zp = (float)(z - origin[2]);
		if(xp < 0 || xp >= size
		|| yp < 0 || yp >= size
		|| zp < 0 || zp >= size) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean insertPoint(double x, double y, double z) {
		float xp = (float)(x - origin[0]);
		float yp = (float)(y - origin[1]);
		float zp = (float)(z - origin[2]);
		if(xp < 0 || xp >= size
				|| yp < 0 || yp >= size
				|| zp < 0 || zp >= size) {
					return false;
				}
		OctNode current = root;
		float xNow = origin[0];
		float yNow = origin[1];
		float zNow = origin[2];
		float sNow = size;
		String childKey =null;
		
		for(int i = 0; i < depth; i++) {
			float sHalf = sNow * 0.5f;
			childKey = ((float)(x - xNow) < sHalf ? "0" : "1" ) 
			+ ( (float)(y - yNow) < sHalf ? "0" : "1" ) 
			+ ( (float)(z - zNow) < sHalf ? "0" : "1" );
			
			if(i < depth-1) {
				OctNode foundNode = null;
				for(OctNode node : current.children) {
					if(node.key.equals(childKey)){
						foundNode = node;
						break;
					}
				}
				
				if(foundNode==null) {
					foundNode = new OctNode();
					foundNode.children = new ArrayList<OctNode>();
					foundNode.key = childKey;
					current.children.add(foundNode);
				}
				current = foundNode;
				if (childKey.equals(labels[3])) {
					zNow += sHalf;
				} else if (childKey.equals(labels[0])) {
					yNow += sHalf;
				} else if (childKey.equals(labels[1])) {
					yNow += sHalf;
					zNow += sHalf;
				} else if (childKey.equals(labels[5])) {
					xNow += sHalf;
				} else if (childKey.equals(labels[7])) {
					xNow += sHalf;
					zNow += sHalf;
				} else if (childKey.equals(labels[2])) {
					xNow += sHalf;
					yNow += sHalf;
				} else if (childKey.equals(labels[4])) {
					xNow += sHalf;
					yNow += sHalf;
					zNow += sHalf;
				}
			}
			sNow = sNow * 0.5f;
		}
		if(childKey!=null && current!=null) {
			current.addFaceFlag(childKey);
		}
		return true;
	}
	
	public int getFlagCount() {
		if(root==null) {
			return 0;
		} else {
			return root.countFlags();
		}
	}
	
	public ArrayList<Point32> getCorners() {
		if(root==null) {
			return null;
		} else {
			return root.getCorners(origin[0], origin[1], origin[2], size);
		}
	}

	public void mergePoints(VoxelTree vt1) {
		ArrayList<Point32>tc  = vt1.getCorners();
		if(tc==null) return;
		
		for (Point32 point32 : tc) {
			insertPoint((double)point32.x, (double)point32.y, (double)point32.z);
		}
	}
	
}
