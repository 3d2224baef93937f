/*
 * An empty interface that declares no methods and extends no other type.
 */
package events;

public interface Emitter {
}
