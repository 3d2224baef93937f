package function;

public interface Transform {
    /**
     * Returns where position moves to in textEditor.
     */
    Object selectWord(Object textEditor, Object position);
}
