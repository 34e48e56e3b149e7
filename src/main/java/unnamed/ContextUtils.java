/*
 * Coroutine-context helpers. plusContext adds two contexts directly when a FoldOp(2) fold yields
 * false for both. Otherwise it first refolds them with FoldOp(3) and FoldOp(4). tryUndispatch
 * searches a continuation's caller frames for a ScopedCoroutine and stores an element and result
 * on it.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class ContextUtils {
   public static final CoroutineContext plusContext(CoroutineContext context, CoroutineContext other, boolean intersectStatics) {
      boolean contextFlag = ((Boolean)context.fold(Boolean.FALSE, new FoldOp(2))).booleanValue();
      boolean otherFlag = ((Boolean)other.fold(Boolean.FALSE, new FoldOp(2))).booleanValue();
      // Fast path: both flags are false, so the plain plus of the two contexts is returned.
      if (!contextFlag && !otherFlag) {
         return context.plus(other);
      } else {
         FoldOp op = new FoldOp(3);
         CoroutineContext key = EmptyCoroutineContext.INSTANCE;
         // context is always refolded from an empty context in this branch, while other is
         // refolded only when its own flag was true.
         Object folded = context.fold(key, op);
         CoroutineContext appended = other;
         if (otherFlag) {
            appended = (CoroutineContext)other.fold(key, new FoldOp(4));
         }
         return ((CoroutineContext)folded).plus((CoroutineContext)appended);
      }
   }

   public static final ScopedCoroutine tryUndispatch(Continuation continuation, CoroutineContext element, Object result) {
      ScopedCoroutine found = null;
      // Only a ContinuationNode with an UndispatchedKey element present is searched; in every
      // other case null is returned without walking.
      if (continuation instanceof ContinuationNode && element.get(UndispatchedKey.INSTANCE) != null) {
         ContinuationNode node = (ContinuationNode) continuation;
         // The starting node is never returned itself. The walk stops at the first ScopedCoroutine
         // caller, at a null caller, or when the current node is a RootFrame.
         while (!(node instanceof RootFrame)) {
            node = node.getCallerFrame();
            if (node == null) {
               break;
            }

            if (node instanceof ScopedCoroutine) {
               found = (ScopedCoroutine) node;
               break;
            }
         }

         if (found != null) {
            found.storeContext(element, result);
         }
         return found;
      }

      return found;
   }
}
