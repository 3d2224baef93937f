package checks;

public final class Checks {
    /**
     * Throws when a parameter that must be given is null, naming it.
     */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " is null");
        }
    }
}
