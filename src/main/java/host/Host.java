/*
 * An empty final class with no fields, methods or declared constructor.
 */
package host;

public final class Host {
}
