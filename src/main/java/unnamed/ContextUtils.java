package unnamed;

public abstract class ContextUtils {
   public static final ContextChain plusContext(ContextChain context, ContextChain other, boolean intersectStatics) {
      boolean contextFlag = ((Boolean)context.fold(Boolean.FALSE, new FoldOp(2))).booleanValue();
      boolean otherFlag = ((Boolean)other.fold(Boolean.FALSE, new FoldOp(2))).booleanValue();
      if (!contextFlag && !otherFlag) {
         return context.plus(other);
      } else {
         FoldOp op = new FoldOp(3);
         ContextKey key = ContextKey.INSTANCE;
         Object folded = context.fold(key, op);
         ContextChain appended = other;
         if (otherFlag) {
            appended = (ContextChain)other.fold(key, new FoldOp(4));
         }
         return ((ContextChain)folded).plus((ContextChain)appended);
      }
   }

   public static final ScopedCoroutine tryUndispatch(Continuation2 continuation, ContextChain element, Object result) {
      ScopedCoroutine found = null;
      if (continuation instanceof ContinuationNode && element.get(UndispatchedKey.INSTANCE) != null) {
         ContinuationNode node = (ContinuationNode) continuation;
         while (!(node instanceof RootFrame)) {
            node = node.caller();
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
