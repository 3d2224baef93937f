/*
 * A single-method interface whose check takes a value and returns an Object.
 */
package function;

public interface Operation {
    Object check(Object value);
}
