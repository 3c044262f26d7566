package unnamed;

import geometry.Point32;
import java.util.ArrayList;

public class OctNode
{
	private static final String[] labels;
	// decodes the string table: text chunks, each followed by the length of the next one
	static {
		String[] decoded=new String[16];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='\u0003';
		int pos=-1;
		int key=12;
		boolean secondPart=false;
		while (dataLength > 0) {
			pos++;
			char[] chars=data.substring(pos, pos+chunkLength).toCharArray();
			int index=0;
			do {
				int mask;
				switch (index%7) {
					case 0:
						mask=44;
						break;
					case 1:
						mask=18;
						break;
					case 2:
						mask=103;
						break;
					case 3:
						mask=8;
						break;
					case 4:
						mask=93;
						break;
					case 5:
						mask=57;
						break;
					default:
						mask=124;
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
			key=18;
			secondPart=true;
		}
		labels=decoded;
		labels[0]="010";
		labels[1]="011";
		labels[2]="001";
		labels[3]="011";
		labels[4]="101";
		labels[5]="101";
		labels[6]="111";
		labels[7]="001";
		labels[8]="010";
		labels[9]="111";
		labels[10]="110";
		labels[11]="000";
		labels[12]="100";
		labels[13]="110";
		labels[15]="100";
	}
	
	public ArrayList<OctNode> children;
	public String key;
	public byte flags;
	
	public OctNode() {
		children=null;
		flags=0;
	}
	
	public boolean isLeaf() {
		return children==null || children.size()==0;
	}
	
	public void addFaceFlag(String child){
		if (child.equals(labels[11])) {
			flags|=(1 << 7);
		} else if (child.equals(labels[2])) {
			flags|=(1 << 3);
		} else if (child.equals(labels[8])) {
			flags|=(1 << 6);
		} else if (child.equals(labels[3])) {
			flags|=(1 << 2);
		} else if (child.equals(labels[15])) {
			flags|=(1 << 5);
		} else if (child.equals(labels[5])) {
			flags|=(1 << 1);
		} else if (child.equals(labels[10])) {
			flags|=(1 << 4);
		} else if (child.equals(labels[6])) {
			flags|=(1 << 0);
		}
	}
	
	public ArrayList<Point32> getCorners(float x, float y, float z, float s) {
		float hs = s * 0.5f;
		if(!CollectionUtil.isEmpty(children)) {
			ArrayList<Point32> result = null;
			for(OctNode child : children) {
				float x2 = x;
				float y2 = y;
				float z2 = z;
				if (child.key.equals(labels[7])) {
					z2 += hs;
				} else if (child.key.equals(labels[0])) {
					y2 += hs;
				} else if (child.key.equals(labels[1])) {
					y2 += hs;
					z2 += hs;
				} else if (child.key.equals(labels[12])) {
					x2 += hs;
				} else if (child.key.equals(labels[4])) {
					x2 += hs;
					z2 += hs;
				} else if (child.key.equals(labels[13])) {
					x2 += hs;
					y2 += hs;
				} else if (child.key.equals(labels[9])) {
					x2 += hs;
					y2 += hs;
					z2 += hs;
				}
				ArrayList<Point32> corners  = child.getCorners(x2, y2, z2, hs);
				if(corners!=null) {
					if(result==null) {
						result = new ArrayList<Point32>();
					}
					result.addAll(corners);
				}
				
			}
			return result;
		} else {
			ArrayList<Point32> result = null;
			
			float sHs= hs * 0.5f;
			if(isBitSet(flags,0)) { // hs,hs,hs
				float xO=hs, yO=hs, zO=hs;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,1)) { // hs,0,hs
				float xO=hs, yO=0, zO=hs;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,2)) { // 0,hs,hs
				float xO=0, yO=hs, zO=hs;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,3)) { // 0,0,hs
				float xO=0, yO=0, zO=hs;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,4)) { // hs,hs,0
				float xO=hs, yO=hs, zO=0;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,5)) { // hs,0,0
				float xO=hs, yO=0, zO=0;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,6)) { // 0,hs,0
				float xO=0, yO=hs, zO=0;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			if(isBitSet(flags,7)) { // 0,0,0
				float xO=0, yO=0, zO=0;
				if(result==null) {
					result = new ArrayList<Point32>();
				}
				result.add(new Point32(x + xO + sHs, y + yO + sHs, z + zO + sHs));
			}
			return result;
		}
	}
	
	public int countFlags() {
		int result=0;
		if(CollectionUtil.isEmpty(children)) {
			for(int i=0; i<8; i++) {
				if(isBitSet(flags,i)) {
					result+=1;
				}
			}
		} else {
			for(OctNode child : children) {
				result+=child.countFlags();
			}
		}
		return result;
	}
	
	public static boolean isBitSet(byte b, int bit)
	{
	    return (byte)((b >> bit) & 1) == 1;
	}
}
