package GuiComponents.scripting;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFManager;
import org.mozilla.javascript.Context;

/**
 * Creates JavaScript consoles, run by BSF's Rhino engine.
 */
public class JavaScriptFactory extends ScriptFactory {

    public JavaScriptFactory() {
        super("JavaScript", "javascript", false);
    }

    /**
     * Once loaded, BSF's JavaScript engine wraps each bean declared later (such as the console
     * of the next window) using Rhino's current Context, which it does not enter itself. A
     * Context is therefore entered on this thread, and left entered, so those declarations made
     * on this thread work.
     */
    public BSFEngine createEngine(BSFManager manager) {
        if (Context.getCurrentContext() == null) {
            Context.enter();
        }
        return super.createEngine(manager);
    }
}
