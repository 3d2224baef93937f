package buffers;

import io.github.rosemoe.sora.util.TemporaryFloatBuffer;

/**
 * Scratch float arrays, lent out and given back; the code editor's own pool keeps them.
 */
public final class FloatArrayPool {
    public static float[] obtain(int size) {
        return TemporaryFloatBuffer.obtain(size);
    }

    public static void recycle(float[] array) {
        TemporaryFloatBuffer.recycle(array);
    }
}
