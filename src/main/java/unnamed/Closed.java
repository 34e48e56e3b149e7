/*
 * Channel state that carries the optional Throwable that closed it. Two Closed values are equal
 * when StringUtils.areEqual finds their causes equal, and a null cause hashes to 0.
 */
package unnamed;

public final class Closed extends ChannelState {
   public final Throwable cause;

   @Override
   public final boolean equals(Object other) {
      return !(other instanceof Closed) ? false : StringUtils.areEqual(this.cause, ((Closed)other).cause);
   }

   @Override
   public final int hashCode() {
      Throwable cause = this.cause;
      int hash = 0;
      if(cause != null) {
         hash = cause.hashCode();
      }

      return hash;
   }

   @Override
   public final String toString() {
      return "Closed(" + this.cause + ')';
   }

   public Closed(Throwable cause) {
      this.cause = cause;
   }
}
