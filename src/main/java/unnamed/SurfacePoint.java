package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

// 表面点：存储三维坐标、二维坐标及表面拟合状态
public class SurfacePoint
{

	private FaceAnalyzer frame;
	public double x;
	public double u;
	public double v;
	public double weight;
	public SphereFit surface;
	public List<Candidate> points;
	public List<Integer> indices;
	public Object tag;

	// 返回局部坐标系
	public FaceAnalyzer getFrame() {
		return frame;
	}

	// 设置局部坐标系
	public void setFrame(FaceAnalyzer pts) {
		this.frame = pts;
	}

	// 将局部坐标系坐标转换为世界坐标系
	public double getX()
	{
		return (frame == null) ? u : frame.transformX(u, v, 0.0D);
	}

	// 将局部坐标系坐标转换为世界坐标系
	public double getY()
	{
		return (frame == null) ? v : frame.transformY(u, v, 0.0D);
	}

	// 将局部坐标系坐标转换为世界坐标系
	public double getZ()
	{
		return (frame == null) ? 0.0D : frame.transformZ(u, v, 0.0D);
	}

	public Location getPosition()
	{
		return new Location(getX(), getY(), getZ());
	}

	public void resolvePoints(List<Candidate> sourcePoints)
	{
		// 模式标志非零时首次不检查 hasNext
		boolean stopFlag = BaseSolver.getRunMode() == 0;

		this.points = new ArrayList<Candidate>();
		Iterator<Integer> iterator = this.indices.iterator();
		boolean skipCheck = !stopFlag;
		while (skipCheck || iterator.hasNext())
		{
			skipCheck = false;
			Integer index = iterator.next();
			this.points.add(sourcePoints.get(index.intValue()));
		}
	}

	@Override
	public String toString() {
		String weightStr = String.format(Locale.US, strings[4], new Object[] { this.weight });
		String uStr = String.format(Locale.US, strings[5], new Object[] { this.u });
		String vStr = String.format(Locale.US, strings[5], new Object[] { this.v });
		String xStr = String.format(Locale.US, strings[5], new Object[] { getX() });
		String yStr = String.format(Locale.US, strings[5], new Object[] { getY() });
		String zStr = String.format(Locale.US, strings[5], new Object[] { getZ() });
		String frameStr = strings[2];
		if (this.frame != null) {
			geometry.Vector3 ptNo = this.frame.getNormal();
			String noStrX = String.format(Locale.US, strings[5], new Object[] { ptNo.x });
			String noStrY = String.format(Locale.US, strings[5], new Object[] { ptNo.y });
			String noStrZ = String.format(Locale.US, strings[5], new Object[] { ptNo.z });
			frameStr = strings[10] + noStrX + " " + noStrY + " " + noStrZ;
		} 
		String radiusStr = strings[6];
		if (this.surface != null)
			radiusStr = strings[3] + String.format(Locale.US, strings[0], new Object[] { Double.valueOf(this.surface.getRadius()) });
		String head = strings[7] + weightStr + strings[1] + uStr + " " + vStr + strings[8] + xStr + " " + yStr + " " + zStr;
		return head + strings[11] + frameStr + strings[9] + radiusStr;
	}

	private static final String[] strings;

	// 解码字符串表
	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = ""
				.length();
		int segLen = '\u0004';
		int pos = -1;
		int key = 43;
		boolean second = false;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segLen).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 71;
						break;
					case 1:
						mask = 71;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 57;
						break;
					default:
						mask = 37;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segLen;
			if (pos < length) {
				segLen = data.charAt(pos);
				continue;
			}
			if (second)
				break;
			data = "";
			length = "".length();
			segLen = '\u0004';
			pos = -1;
			key = 9;
			second = true;
		}
		strings = decoded;
	}
}
