/*
 * Error handler attached to a parent JobHandle whose shouldRetry answers false for every cause.
 */
package unnamed;

public final class NoRetryHandler extends ErrorHandler {
   @Override
   public final boolean shouldRetry(Throwable cause) {
      return false;
   }

   public NoRetryHandler(JobHandle parent) {
      super(parent);
   }
}
