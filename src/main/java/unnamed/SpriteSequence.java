/*
 * Builds a sprite sequence from a data set entry and its XML definition node, on top of what
 * Sequence provides. The constructor first maps header column names to column indices and flags,
 * then reads an optional scale, an optional spritesheet index range and an optional pose (rotation
 * and translation) from the definition node. Missing pose parts fall back to an identity transform
 * and a zero offset. open later hands the chosen column indices and flags to a new Playback. The
 * name lookups all go through the static strings table, which the static block fills before any
 * constructor runs.
 */
package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import geometry.Matrix2;
import geometry.Vector3;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@SuppressWarnings({ "unused", "ConstantConditions" })
public class SpriteSequence extends Sequence {
	
	// Column positions in the header row, found by name in the constructor; when a name is absent
	// the index keeps its default, 0 to 14 in declaration order.
	public final int altFrameA;
	public final int altFrameB;
	public final int altFrameC;
	public final int frameA;
	public final int frameB;
	public final int frameC;
	public final int flagIndexA;
	public final int flagIndexB;
	public final int flagIndexC;

	// Each flag is set only when its matching column name appears; hasAltFrames picks which frame
	// column set copyFrameIndices and open use.
	public final boolean hasAltFrames;
	public final boolean mirrored;
	public final boolean flipX;
	public final boolean repeatable;
	public final boolean loopable;

	public final int padW;
	public final int offsetX;
	public final int offsetY;
	public final int offsetZ;
	public final int frameDelay;
	public final int frameRepeat;
	
	private final String sourceName;
	private final String folderPath;
	
	// Both are multiplied by the bias from sizeSpec, or set to 255 and 0 when the definition has
	// no bounds element.
	public float scaleX, scaleY;
	private float scale;

	/** -1 on both axes when the data set gives no spritesheet position. */
	private int lastColumn, lastRow;

	Matrix2 transform;
	Vector3 offset;

	private Node node;

	// Stays null when the definition node has no bounds element.
	private ElementField sizeSpec;

	final DataSetLoader context;

	public SpriteSequence(DataSetLoader context, final Element entry, final Element definitionNode, String sourceName, String folderPath) throws IOException {
		super(context, entry);
		this.context = context;

		this.sourceName = sourceName;
		this.folderPath = folderPath;

		// Defaults matter when a column name is missing: with no column matching strings[23],
		// frameA stays 9 and mirrored stays false.
		int altFrameA = 0, altFrameB = 1, altFrameC = 2, padW = 3, offsetX = 4, offsetY = 5;
		int offsetZ = 6, frameDelay = 7, frameRepeat = 8, frameA = 9, frameB = 10, frameC = 11;
		int flagIndexA = 12, flagIndexB = 13, flagIndexC = 14;
		boolean hasAltFrames = false, mirrored = false, flipX = false, repeatable = false, loopable = false;

		// The else-if chain lets each column match at most one name. If a name appears twice, the
		// later column's index wins because the assignment simply repeats.
		for(int i = 0; i < this.columnNames.size(); i++) {
			final String key = columnNames.get(i);

			if(key.equals(strings[32])) { hasAltFrames = true; altFrameA = i; }
			else if(key.equals(strings[1])) altFrameB = i;
			else if(key.equals(strings[14])) altFrameC = i;
			else if(key.equals(strings[19])) { padW = i; loopable = true; }
			else if(key.equals(strings[17])) { repeatable = true; offsetX = i; }
			else if(key.equals(strings[18])) offsetY = i;
			else if(key.equals(strings[26])) offsetZ = i;
			else if(key.equals(strings[9])) frameDelay = i;
			else if(key.equals(strings[5])) frameRepeat = i;
			else if(key.equals(strings[23])) { mirrored = true; frameA = i; }
			else if(key.equals(strings[16])) frameB = i;
			else if(key.equals(strings[30])) frameC = i;
			else if(key.equals(strings[7])) { flipX = true; flagIndexA = i; }
			else if(key.equals(strings[33])) flagIndexB = i;
			else if(key.equals(strings[2])) flagIndexC = i;
		}

		// The loop works on locals because each final field may be assigned only once, while the
		// loop may assign the same index several times.
		this.altFrameA = altFrameA;
		this.altFrameB = altFrameB;
		this.altFrameC = altFrameC;
		this.frameB = frameB;
		this.frameC = frameC;
		this.frameA = frameA;
		this.padW = padW;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.frameDelay = frameDelay;
		this.frameRepeat = frameRepeat;
		this.flagIndexA = flagIndexA;
		this.flagIndexB = flagIndexB;
		this.flagIndexC = flagIndexC;
		this.hasAltFrames = hasAltFrames;
		this.mirrored = mirrored;
		this.flipX = flipX;
		this.loopable = loopable;
		this.repeatable = repeatable;

		// parse scale:
		Element boundsElement = (Element)definitionNode.getElementsByTagName(strings[24]).item(0);
		if(boundsElement != null) {
			ElementField sizeField = new ElementField((Element)boundsElement.getElementsByTagName(strings[35]).item(0));
			sizeSpec = sizeField;
			// Example: scale 2, offset 3 and bias 0.5 give scaleX 1 and scaleY 1.5.
			scaleX = (float) sizeField.scale;
			scaleY = sizeField.offset;
			scale = (float)sizeField.bias;

			scaleY *= scale;
			scaleX *= scale;
			// A zero product, including a zero bias, makes both values be re-read as text from
			// child elements, so the scaleY product is discarded too.
			if(scaleX == 0.0f) {
				scaleX = DataSetLoader.parseFloat(boundsElement.getElementsByTagName(strings[31]).item(0).getTextContent(),
						sourceName + "" + strings[21]
						+ "" + strings[31], false);
				scaleY = DataSetLoader.parseFloat(boundsElement.getElementsByTagName(strings[0]).item(0).getTextContent(),
						sourceName + "" + strings[21]
						+ "" + strings[28], false);
			}
		}
		else {
			// scale stays 0 here, since it is read only from sizeSpec.
			scaleX = 255.0f;
			scaleY = 0.0f;
		}

		Element elem = (Element)definitionNode.getElementsByTagName(strings[29]).item(0);
		if(elem != null) {
			// These are maximum indices, and getColumns and getRows add one. Text that is not an
			// integer makes Integer.parseInt throw NumberFormatException out of the constructor.
			this.lastColumn = Integer.parseInt(elem.getElementsByTagName(strings[34]).item(0).getTextContent());
			lastRow = Integer.parseInt(elem.getElementsByTagName(strings[36]).item(0).getTextContent());
		} else {
			lastColumn = lastRow = -1;
		}

		// Declared outside the pose branch so the null checks below also give defaults when the
		// pose element itself is absent.
		Element transformField = null;
		Element positionField = null;
		Element poseElement = (Element)definitionNode.getElementsByTagName(strings[6]).item(0);
		if(poseElement != null) {
			transformField = (Element)poseElement.getElementsByTagName(strings[10]).item(0);
			if(transformField != null) {
				// The rotation element needs all four w, x, y and z children. The element's
				// getTextContent call needs a node, and item(0) returns null when a child is
				// missing.
				transform = DataSetLoader.quaternionToMatrix(DataSetLoader.parseFloat(transformField.getElementsByTagName("w").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[15]
								+ strings[13], false),
						DataSetLoader.parseFloat(transformField.getElementsByTagName("x").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[15]
								+ strings[22], false),
						DataSetLoader.parseFloat(transformField.getElementsByTagName("y").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[15]
								+ strings[20], false),
						DataSetLoader.parseFloat(transformField.getElementsByTagName("z").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[15]
								+ strings[11], false));
			}

			positionField = (Element)poseElement.getElementsByTagName(strings[4]).item(0);
			if(positionField != null) {
				this.offset = new Vector3(
						DataSetLoader.parseDouble(positionField.getElementsByTagName("x").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[12]
								+ strings[25], false),
						DataSetLoader.parseDouble(positionField.getElementsByTagName("y").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[12]
								+ strings[8], false),
						DataSetLoader.parseDouble(positionField.getElementsByTagName("z").item(0).getTextContent(),
								sourceName + "" + strings[3]
								+ "" + strings[12]
								+ strings[27], false));
			}
		}

		if(transformField == null) {
			this.transform = new Matrix2();
			this.transform.setIdentity();
		}

		if(positionField == null) {
			this.offset = new Vector3(0.0, 0.0, 0.0);
		}
	}

	// out needs at least three slots. The return value tells the caller which set was copied: the
	// alternate one when true, the frame set otherwise.
	public boolean copyFrameIndices(int[] out) {
		if(hasAltFrames) {
			out[0] = altFrameA;
			out[1] = altFrameB;
			out[2] = altFrameC;
			return hasAltFrames;
		}
		out[0] = frameA;
		out[1] = frameB;
		out[2] = frameC;
		return hasAltFrames;
	}

	// False when the index bounds element was absent, because both values are then -1.
	public boolean hasPosition() {
		return lastColumn >= 0 && lastRow >= 0;
	}

	// Example: a column maximum of 3 gives 4 columns. With no position this returns 0.
	public int getColumns() {
		return lastColumn + 1;
	}

	public int getRows() {
		return lastRow + 1;
	}

	public Matrix2 getTransform() {
		return transform;
	}

	public Vector3 getOffset() {
		return offset;
	}

	// Uses DataSetLoader.defaultCount as the polling value.
	@Override
	public Playback open(Consumer<Double> beatCallback) {
		return open(beatCallback, DataSetLoader.defaultCount);
	}

	/**
	 * A null callback is replaced by one that does nothing.
	 */
	@Override
	public Playback open(Consumer<Double> beatCallback, int polling) {
		// The recursive call runs once, because the replacement lambda is never null.
		if (beatCallback == null) return open(ignored -> {}, polling);
		Playback playback = null;
		// The frame columns follow the same choice as copyFrameIndices. The offset and pad columns
		// pass through unchanged.
		final int frameA_ = hasAltFrames ? altFrameA : frameA;
		final int frameB_ = hasAltFrames ? altFrameB : frameB;
		final int frameC_ = hasAltFrames ? altFrameC : frameC;
		final int offsetX_ = offsetX;
		final int offsetY_ = offsetY;
		final int offsetZ_ = offsetZ;
		final int padW_ = padW;
		playback = new Playback(
				this,
				frameA_,
				frameB_,
				frameC_,
				offsetX_,
				offsetY_,
				offsetZ_,
				padW_,
				frameDelay,
				frameRepeat,
				beatCallback,
				polling,
				hasAltFrames,
				repeatable,
				loopable);
		return playback;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getFolderPath() {
		return folderPath;
	}

	// FilenameUtils.getBaseName drops both the directory and the extension, so "scan.xml" gives
	// "scan".
	public String getBaseFileName() {
		return FilenameUtils.getBaseName(context.file.getName());
	}


	// A table of 37 names used as column keys and XML tag names. The static block fills it.
	private final static String[] strings;
	static {
		String[] decoded = new String[37];
		// Each slot starts as an empty string so that any slot the loop does not reach is still
		// non-null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = (char) 16;
		int position = -1;
		int key = 35;
		boolean secondPart = false;

		// length-prefixed chunks, each char xored with the part's key and a 7-step pattern
		while (dataLength > 0) {
			position++;
			final String innerString = data.substring(position, position + chunkLength);

			char[] innerStringCharArray = innerString.toCharArray();

			int charIndex = 0;
			do {
				int step;
				switch(charIndex % 7) {
					case 0: step = 5; break;
					case 1: step = 79; break;
					case 2: step = 104; break;
					case 3: step = 105; break;
					case 4: step = 17; break;
					case 5: step = 10; break;
					default: step = 38; break;
				}
				innerStringCharArray[charIndex] = (char) (innerStringCharArray[charIndex] ^ (key ^ step));
				charIndex++;
			} while(charIndex < innerStringCharArray.length);

			decoded[count++] = new String(innerStringCharArray).intern();

			// The char that follows a chunk gives the next chunk's length. When the first data
			// runs out, the loop switches once to a second data part with key 96, and it stops
			// after that part ends.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				data = "";
				dataLength = data.length();
				chunkLength = (char) 16;
				position = -1;
				key = 96;
			} else break;
		}

		// These fixed names overwrite whatever the loop left in those slots.
		strings = decoded;
		strings[1] = "cartesianY";
		strings[4] = "translation";
		strings[5] = "columnIndex";
		strings[6] = "pose";
		strings[9] = "rowIndex";
		strings[10] = "rotation";
		strings[14] = "cartesianZ";
		strings[16] = "sphericalAzimuth";
		strings[17] = "colorRed";
		strings[18] = "colorGreen";
		strings[19] = "intensity";
		strings[23] = "sphericalRange";
		strings[26] = "colorBlue";
		strings[29] = "indexBounds";
		strings[30] = "sphericalElevation";
		strings[32] = "cartesianX";
		strings[34] = "columnMaximum";
		strings[36] = "rowMaximum";
	}
}
