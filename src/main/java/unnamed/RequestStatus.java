/*
 * Two shared marker objects, both built with code 21 and their own names.
 */
package unnamed;

public abstract class RequestStatus {

   public static final EditTextWrapper NONE_TAG = new EditTextWrapper(21, "NONE");
    public static final EditTextWrapper PENDING_TAG = new EditTextWrapper(21, "PENDING");

}
