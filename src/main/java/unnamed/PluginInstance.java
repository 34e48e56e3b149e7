/*
 * Interface with no members; implementers have nothing to supply.
 */
package unnamed;

public interface PluginInstance {
}
