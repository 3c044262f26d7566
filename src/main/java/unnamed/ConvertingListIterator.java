/*
 * Walks a list of Element2 and returns each element's model, giving a ListIterator of FnWrapper.
 * Navigation, indices and remove pass straight to the underlying list iterator. set and add always
 * throw UnsupportedOperationException.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

class ConvertingListIterator implements ListIterator<FnWrapper> {
	ListIterator<Element2> delegate;
	/**
	 * Messages for the exceptions thrown by set and add, filled by the static block.
	 */
	private static final String[] STRINGS;

	// decodes the encrypted string table made of length-prefixed chunks
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '!';
		int offset = -1;
		while (dataLength > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 86;
						break;
				}
				chars[index] = (char) (chars[index] ^ (72 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= dataLength) {
				break;
			}
			chunkLength = data.charAt(offset);
		}
		STRINGS = decoded;
	}

	/**
	 * Takes a raw List; an element that is not an Element2 fails with ClassCastException at next
	 * or previous.
	 */
	ConvertingListIterator(List l) {
		delegate = l.listIterator();
	}
	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public FnWrapper next() {
		return delegate.next().getModel();
	}

	@Override
	public boolean hasPrevious() {
		return delegate.hasPrevious();
	}

	@Override
	public FnWrapper previous() {
		return delegate.previous().getModel();
	}

	@Override
	public int nextIndex() {
		return delegate.nextIndex();
	}

	@Override
	public int previousIndex() {
		return delegate.previousIndex();
	}

	@Override
	public void remove() {
		// Removes the element last returned by next or previous from the underlying list.
		delegate.remove();
	}

	@Override
	public void set(FnWrapper fn) {
		throw new UnsupportedOperationException(STRINGS[1]);
	}

	@Override
	public void add(FnWrapper fn) {
		throw new UnsupportedOperationException(STRINGS[0]);
	}
}
