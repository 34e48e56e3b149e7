/*
 * Lets callers look up MessageInfo by class and check whether a class has an entry.
 */
package unnamed;

public interface TypeRegistry {
    MessageInfo lookupType(Class type);

    boolean hasType(Class type);
}
