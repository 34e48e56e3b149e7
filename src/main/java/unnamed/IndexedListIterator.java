/*
 * Read-only ListIterator over a List that moves a cursor from a checked start index, bounded by
 * the size read once at construction.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends BaseIterator implements ListIterator {
	public int index;
	public final int size;
	public final List list;

	public IndexedListIterator(List list, int index) {
		super(3);
		this.list = list;
		int size = list.size();
		// The start index may equal size, which puts the cursor after the last element; any index
		// outside 0..size fails through ExceptionThrower.
		if (index >= 0 && index <= size) {
			this.index = index;
			this.size = size;
			return;
		}
		ExceptionThrower.failIndex(IndexMessages.format(index, size, "index"));
		throw null;
	}

	public final Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public final void add(Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean hasNext() {
		return this.index < this.size;
	}

	@Override
	public final boolean hasPrevious() {
		return this.index > 0;
	}

	@Override
	public final Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		int current = this.index;
		// next returns the element at the cursor and then advances, while previous steps back
		// first. For a 3-element list started at 3, previous returns the element at index 2 and
		// leaves the cursor at 2.
		this.index = current + 1;
		return getItem(current);
	}

	@Override
	public final int nextIndex() {
		return this.index;
	}

	@Override
	public final Object previous() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		int current = this.index - 1;
		this.index = current;
		return getItem(current);
	}

	@Override
	public final int previousIndex() {
		return this.index - 1;
	}

	@Override
	public final void set(Object element) {
		throw new UnsupportedOperationException();
	}
}
