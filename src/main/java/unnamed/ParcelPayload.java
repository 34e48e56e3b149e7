/*
 * Abstract ParcelableBase subclass with no members of its own; it inherits describeContents.
 */
package unnamed;

public abstract class ParcelPayload extends ParcelableBase {
}
