/*
 * Abstract subclass of ParcelableBase with no members, used as a type.
 */
package unnamed;

public abstract class ParcelHeader extends ParcelableBase {
}
