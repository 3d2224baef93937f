/*
 * Supplies the array of names under which an object is registered.
 */
package app.registry;

public interface NameProvider {
    String[] getNames();
}
