package GuiComponents.scripting;

import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.bsf.util.ObjectRegistry;

/**
 * An ObjectRegistry which also keeps the names registered in it, so they can be searched by
 * prefix. A BSFManager using it registers each declared bean under the bean's name.
 */
public class SearchableObjectRegistry extends ObjectRegistry {

    private final TreeSet<String> names = new TreeSet<String>();

    public void register(String name, Object obj) {
        super.register(name, obj);
        names.add(name);
    }

    public void unregister(String name) {
        super.unregister(name);
        names.remove(name);
    }

    /**
     * @param prefix The start of the names wanted; an empty prefix matches every name.
     * @return The registered names beginning with prefix, in order.
     */
    public SortedSet<String> namesStartingWith(String prefix) {
        TreeSet<String> found = new TreeSet<String>();
        for (String name : names.tailSet(prefix)) {
            if (!name.startsWith(prefix)) {
                break;
            }
            found.add(name);
        }
        return found;
    }
}
