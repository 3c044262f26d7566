package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

class CachedFileSource implements Source {
	private final DataSetLoader store;
	private final String key;
	private final Function loader;
	private final File file;
	private final int bufferSize;
	String name;
	private static final String[] strings;
	
	static {
		
		String[] values = new String[2];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0006';
		int offset = -1;
		while (true) {
			if (length == 0) { strings = values; break; }
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				char ch = chars[i];
				char decoded = (char)((int) ch ^ (int) 82);
				
				switch (i % 7) {
				case 0:
				{
					decoded = (char)((int) decoded ^ (int) 80);
				}
				break;
				case 1:
				{
					decoded = (char)((int) decoded ^ (int) 21);
				}
				break;
				case 2:
				{
					decoded = (char)((int) decoded ^ (int) 94);
				}
				break;
				case 3:
				{
					decoded = (char)((int) decoded ^ (int) 55);
				}
				break;
				case 4:
				{
					decoded = (char)((int) decoded ^ (int) 18);
				}
				break;
				case 5:
				{
					decoded = (char)((int) decoded ^ (int) 101);
				}
				break;
				case 6:
				default:
				{
					decoded = (char)((int) decoded ^ (int) 83);
				}
				}
				
				chars[i] = decoded;
				
				i++;
			} while (i < chars.length);
			values[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			strings = values;
			break;
		}

	}

	CachedFileSource(DataSetLoader store,
			String key,
			Function loader,
			File file,
			int bufferSize) {
		this.store = store;
		this.key = key;
		this.loader = loader;
		this.file = file;
		this.bufferSize = bufferSize;
	}
	@Override
	public long sizeBytes() {
		return store.sumSizes();
	}
	@Override
	public CompletableFuture<Boolean> prepare() {
		return CompletableFuture.completedFuture(true);
	}
	@Override
	public Iterator<Candidate> samples(int from) {
		SampleBufferImpl buffer = new SampleBufferImpl();
		return new CachedSampleIterator(this, buffer, 
				store.getFrames().iterator(), loader,
				file, bufferSize);
	}
	@Override
	public boolean isCacheable() {
		return true;
	}
	@Override
	public boolean isSeekable() {
		return true;
	}
	
	@Override
	public String getDescription() {
		return strings[0] + name + strings[1] + key;
	}
}
