/*
 * An image tile in a TileBase that carries a Type2 descriptor and fetches its pixels lazily as an
 * ImageRequest. write puts the 7-byte type record ahead of the base data, and read takes it back
 * in the same order, so getSize adds 7. loadImage reads a BufferedImage from the tile's own file
 * at its offset, or asks the host's PanoramicView for a request. The result is kept in source, so
 * later calls return it directly.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import app.image.CacheEntry;
import app.image.EvictingCache;
import app.image.ImageRequest;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class TileImage extends TileBase {

	@Nullable Type2 type;

	@Override
	@Nullable
	protected ImageRequest getSource() {
		return (ImageRequest) source;
	}

	@Override
	protected final boolean setSource(CacheEntry<?> source) {
		// Any other entry, including null, is rejected and leaves source and file unchanged.
		if (source instanceof ImageRequest) {
			this.source = source;
			// Keeps file in step with the request's path.
			file = ((ImageRequest) source).getPath().toFile();
			return true;
		}
		return false;
	}

	public @NonNull Type2 getTile() {
		return type;
	}

	@Override
	public @NonNull Kind getKind() {
		return Kind.RAW_IMAGE;
	}

	public TileImage() {
		super(FileUtil.EMPTY_FILE, 0L, 0L);
	}

	public TileImage(@NonNull Type2 type, @Nullable ImageRequest request, long offset, long length) {
		// The file comes from the request before setSource runs, because the super call must come
		// first; without a request the tile points at FileUtil.EMPTY_FILE.
		super((request != null ? request.getPath().toFile() : FileUtil.EMPTY_FILE), offset, length);
		this.type = Objects.requireNonNull(type);
		setSource(request);
	}

	public TileImage(@NonNull Type2 type, long offset, long length) {
		this(type, null, offset, length);
	}

	public TileImage(@NonNull Type2 type) {
		this(type, 0L, 0L);
	}

	public TileImage(@NonNull TileImage other) {
		super(other);
		// A new Type2 is built from other's type instead of sharing the reference.
		this.type = new Type2(other.type);
	}

	@Override
	public TileImage copy() {
		return new TileImage(this);
	}
	
	@Override
	public String toString() {
		String str = super.toString();
		return String.format(strings[3], str, type);
	}

	@Override
	public boolean write(DataOutputStream out) throws IOException {
		// The type is written first; if it does not take exactly 7 bytes, an error is logged and
		// the base data is skipped.
		if(!writeTile(out)) {
			Log.logger.error(strings[0]);
			return false;
		}
		return super.write(out);
	}

	@Override
	public int getSize() {
		return super.getSize()+7;
	}
	
	@Override
	public boolean read(ByteStreamReader in) throws IOException {
		// The type record is read before the base data, the same order write uses.
		readTile(in);
		return super.read(in);
	}

	protected boolean writeTile(DataOutputStream out) throws IOException {
		// Type2.write returns the byte count, and 7 matches the extra that getSize adds.
		if (type.write(out) != 7) {
			return false;
		}
		return true;
	}

	protected boolean readTile(ByteStreamReader in) throws IOException {
		type = Type2.read(in);
		if (type == null) {
			return false;
		}
		return true;
	}

	public @Nullable ImageRequest loadImage() throws IOException {
		// Loading happens only while source is null; a source set earlier is returned as it is.
		if ((source == null)) {
			if (hasFile()) {
				try (InputStream in = openStream(false)) {
					// If the stream cannot skip to the tile's offset, null is returned and nothing
					// is cached.
					if (in.skip(getOffset()) != getOffset()) {
						return null;
					}
					BufferedImage image = ImageWriter.read(in);
					// The decoded image is registered with the cache registry, and the returned
					// entry becomes source.
					source = EvictingCache.registry.load(image);
				} catch (Exception e) {
					Log.logger.error(Log.describe(e));
				}
			} else {
				Log.logger.debug(strings[2]);
				// Without its own file, the tile asks the host's PanoramicView to build a request
				// for its type.
				PanoramicView view = getHost().getView(PanoramicView.class);
				if(view != null)
					source = view.createRequest(getTile());
				else
					Log.logger.error(strings[1]);
			}
		}
		return ((ImageRequest) source);
	}

	private static final String[] strings;
	static {
		// Two blocks of length-prefixed, XOR-masked chunks
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 24;
		// The first chunk's length is fixed; after each chunk, the next char gives the following
		// length, and the pre-increment steps past that char.
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 20);
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		data = "";
		dataLength = data.length();
		chunkLength = ';';
		pos = -1;
		while (dataLength > 0) {
			pos++;
			// The second block works the same way but starts with length ';' (59) and uses mask
			// 12.
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 12);
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	private static String decode(String chunk, int mask) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 113;
					break;
				case 4:
					key = 106;
					break;
				case 5:
					key = 76;
					break;
				default:
					key = 32;
					break;
			}
			// Each char is XORed with the mask combined with a key that cycles every 7 positions;
			// the do-while expects a chunk of at least one char.
			chars[pos] = (char) (chars[pos] ^ (mask ^ key));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

}
