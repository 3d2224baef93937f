/*
 * An empty interface in the handler package that declares no methods.
 */
package handler;

public interface Callback {
}
