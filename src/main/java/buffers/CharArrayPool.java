package buffers;

import io.github.rosemoe.sora.util.TemporaryCharBuffer;

/**
 * Scratch char arrays, lent out and given back; the code editor's own pool keeps them.
 */
public final class CharArrayPool {
    public static char[] obtain(int size) {
        return TemporaryCharBuffer.obtain(size);
    }

    public static void recycle(char[] array) {
        TemporaryCharBuffer.recycle(array);
    }
}
