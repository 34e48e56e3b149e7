/*
 * Serializable wrapper for a Throwable. Equality compares the wrapped exceptions through
 * StringUtils.areEqual, and hashCode and toString delegate to the exception.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
   public final Throwable exception;

   @Override
   public final boolean equals(Object other) {
      return other instanceof Failure && StringUtils.areEqual(this.exception, ((Failure)other).exception);
   }

   @Override
   public final int hashCode() {
      return this.exception.hashCode();
   }

   @Override
   public final String toString() {
      return "Failure(" + this.exception + ')';
   }

   public Failure(Throwable exception) {
      this.exception = exception;
   }
}
