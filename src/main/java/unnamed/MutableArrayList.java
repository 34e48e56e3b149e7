/*
 * Array-backed random-access list: slots 0 to count-1 of elements hold the items, and the rest is
 * spare capacity. Each of the add, remove and set methods calls checkMutable first and bumps
 * modCount. A full array grows to count*3/2+1 slots, and EMPTY is a shared instance built
 * immutable.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class MutableArrayList extends AbstractMutableList implements RandomAccess {
   public static final MutableArrayList EMPTY;
   public Object[] elements;
   public int count;

   @Override
   public final boolean add(Object element) {
      this.checkMutable();
      int size = this.count;
      Object[] array = this.elements;
      if (size == array.length) {
         // New capacity is count*3/2+1, so a full array of 0 grows to 1, one of 4 to 7, and one of
         // 10 to 16.
         array = Arrays.copyOf(array, this.count * 3 / 2 + 1);
         this.elements = array;
      }

      // count is read before it is incremented, so the element lands at the old size.
      array[this.count++] = element;
      ++this.modCount;
      return true;
   }

   static {
      // Created with a zero-length array, a count of 0 and the mutable flag false.
      EMPTY = new MutableArrayList(new Object[0], 0, false);
   }

   public MutableArrayList(Object[] elements, int count, boolean mutable) {
      super(mutable);
      this.elements = elements;
      this.count = count;
   }

   @Override
   public final GrowList withCapacity(int capacity) {
      // The copy keeps count, is always mutable and has null in its extra slots. A capacity below
      // count goes to ExceptionThrower.fail instead.
      if (capacity >= this.count) {
         return new MutableArrayList(Arrays.copyOf(this.elements, capacity), this.count, true);
      } else {
         ExceptionThrower.fail();
         return null;
      }
   }

   @Override
   public final void add(int index, Object element) {
      this.checkMutable();
      // index may equal count, which appends at the end.
      if (index >= 0 && index <= this.count) {
         int size = this.count;
         Object[] array;
         if (size < this.elements.length) {
            array = this.elements;
            // With spare room, the tail from index moves right by one in place; arraycopy copes
            // with the overlapping ranges.
            System.arraycopy(array, index, array, index + 1, size - index);
         } else {
            // When full, a new array of size*3/2+1 slots is filled in two pieces around index,
            // leaving that slot free for the new element.
            array = new Object[size * 3 / 2 + 1];
            System.arraycopy(this.elements, 0, array, 0, index);
            System.arraycopy(this.elements, index, array, index + 1, this.count - index);
            this.elements = array;
         }

         this.elements[index] = element;
         ++this.count;
         ++this.modCount;
      } else {
         ExceptionThrower.indexError(FormatUtils.formatPair(index, this.count, "Index:", ", Size:"));
      }
   }

   public final void checkIndex(int index) {
      // Only indexes 0 to count-1 pass, so spare slots past count are rejected even though the
      // array has them.
      if (index < 0 || index >= this.count) {
         ExceptionThrower.indexError(FormatUtils.formatPair(index, this.count, "Index:", ", Size:"));
      }
   }

   @Override
   public final Object get(int index) {
      this.checkIndex(index);
      return this.elements[index];
   }

   @Override
   public final Object remove(int index) {
      this.checkMutable();
      this.checkIndex(index);
      Object removed = this.elements[index];
      int size = this.count;
      // Removing the last element needs no shift; only count drops.
      if (index < size - 1) {
         System.arraycopy(this.elements, index + 1, this.elements, index, size - index - 1);
      }

      --this.count;
      ++this.modCount;
      return removed;
   }

   @Override
   public final Object set(int index, Object element) {
      this.checkMutable();
      this.checkIndex(index);
      Object previous = this.elements[index];
      this.elements[index] = element;
      ++this.modCount;
      return previous;
   }

   @Override
   public final int size() {
      return this.count;
   }
}
