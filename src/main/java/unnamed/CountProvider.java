/*
 * Single-method interface for anything that reports an integer count.
 */
package unnamed;

public interface CountProvider {
    int count();
}
