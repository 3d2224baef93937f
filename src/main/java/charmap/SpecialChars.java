package charmap;

import io.github.rosemoe.sora.text.FunctionCharacters;

/**
 * Control characters other than tab, which the code editor shows by name (NUL, ESC, DEL...).
 */
public final class SpecialChars {
    public static boolean isSpecial(char c) {
        return FunctionCharacters.isEditorFunctionChar(c);
    }

    public static String displayText(char c) {
        return FunctionCharacters.getNameForFunctionCharacter(c);
    }
}
