/*
 * Passes a list's Element2 items through unchanged. remove keeps Iterator's default, which throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

class FnIterator implements Iterator<Element2> {
	Iterator<Element2> delegate;

	FnIterator(List l) {
		delegate = l.listIterator();
	}
	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public Element2 next() {
		return delegate.next();
	}
}
