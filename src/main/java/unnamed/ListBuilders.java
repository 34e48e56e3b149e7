/*
 * These static helpers build lists and finish a Buffer, returning shared empty instances for empty
 * input. finish calls checkIsMutable before it sets isReadOnly. It then returns the builder
 * itself, or Buffer.EMPTY when the length is 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListBuilders {

   public static Buffer finish(Buffer builder) {
      builder.checkIsMutable();
      builder.isReadOnly = true;
      Buffer result;
      if (builder.length > 0) {
         result = builder;
      } else {
         result = Buffer.EMPTY;
      }

      return result;
   }

   public static List singletonList(Object o) {
      return Collections.singletonList(o);
   }


   public static List listOf(Object... kArray) {
      if (kArray.length > 0) {
         // Arrays.asList is fixed-size and backed by the passed array.
         return Arrays.asList(kArray);
      }
      return EmptyLists.INSTANCE;

   }

   public static ArrayList arrayListOf(Object... kArray) {
      return kArray.length == 0 ? new ArrayList() : new ArrayList(Arrays.asList(kArray));
   }

   /**
    * Sizes 0 and 1 map to the shared empty list and a singleton; larger lists are returned as
    * passed.
    */
   public static final List normalizeList(List<?> list) {
      switch ((list.size())) {
         case 0:
            return EmptyLists.INSTANCE;
         case 1:
            return singletonList(list.get(0));
         default:
            return list;
      }
   }
}
