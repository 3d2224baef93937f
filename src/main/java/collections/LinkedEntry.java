/*
 * Holds a key-value pair that also carries next and previous links, so entries can be chained into
 * a doubly linked list. Equality and hash come from the key and value only, and setValue always
 * throws, so the pair cannot be changed through the Map.Entry interface.
 */
package collections;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
    /**
     * The links are public and mutable, but equals and hashCode never read them, so relinking an
     * entry does not change how it compares.
     */
    public LinkedEntry next;
    public LinkedEntry previous;
    public final Object key;
    public final Object value;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LinkedEntry)) {
            return false;
        }

        obj = (LinkedEntry) obj;
        return this.key.equals(((LinkedEntry) obj).key) && value.equals(((LinkedEntry) obj).value);
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode() ^ key.hashCode();
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    public String toString() {
        return key + "=" + value;
    }
}
