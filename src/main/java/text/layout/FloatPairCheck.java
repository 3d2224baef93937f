/*
 * Predicate on a pair of floats; ValueSettler uses it to test a tracked start and end.
 */
package text.layout;

public interface FloatPairCheck {
    boolean isWithin(float start, float end);
}
