/*
 * Key-set view backed by two structures: membership asks map for a non-null value, while iteration
 * and array copies use list. A key mapped to null therefore counts as absent, and size reports
 * map.count.
 */
package unnamed;

import java.util.Iterator;

public final class MapKeySet extends SetBase {
   public final transient MapImpl map;
   public final transient ListImpl list;

   @Override
   public final boolean contains(Object element) {
      return map.get(element) != null;
   }

   @Override
   public final int copyToArray(Object[] target) {
      return list.copyToArray(target);
   }

   @Override
   public final Iterator iterator() {
      return list.listIterator(0);
   }

   @Override
   public final int size() {
      return map.count;
   }

   public MapKeySet(MapImpl map, ListImpl list) {
      super(1);
      this.map = map;
      this.list = list;
   }
}
