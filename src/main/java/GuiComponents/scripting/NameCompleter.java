package GuiComponents.scripting;

import java.util.SortedSet;

/**
 * Completes the identifier before the caret with the names held in a SearchableObjectRegistry.
 */
public class NameCompleter {

    private final SearchableObjectRegistry registry;

    public NameCompleter(SearchableObjectRegistry registry) {
        this.registry = registry;
    }

    /**
     * Completes the identifier ending at the caret. A single matching name replaces it; several
     * extend it to their longest common prefix; with no match the text is returned unchanged.
     * @param text The text being edited.
     * @param caret The caret position in the text.
     * @return The text with the identifier completed.
     */
    public String complete(String text, int caret) {
        int start = caret;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        String word = text.substring(start, caret);
        SortedSet<String> matches = registry.namesStartingWith(word);
        if (matches.isEmpty()) {
            return text;
        }
        // In sorted order the first and last names share the longest prefix common to all.
        String first = matches.first();
        String last = matches.last();
        int length = 0;
        while (length < first.length() && length < last.length()
                && first.charAt(length) == last.charAt(length)) {
            length++;
        }
        return text.substring(0, start) + first.substring(0, length) + text.substring(caret);
    }
}
