package GuiComponents.scripting;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFManager;

/**
 * Creates Jython consoles. Jython's eval takes expressions only, so its interpreter runs
 * statements with exec.
 */
public class JythonFactory extends ScriptFactory {

    public JythonFactory() {
        super("Jython", "jython", true);
    }

    /**
     * Turns off Jython's package cache, which otherwise reports on every jar it scans, before
     * loading the engine.
     */
    public BSFEngine createEngine(BSFManager manager) {
        System.setProperty("python.cachedir.skip", "true");
        return super.createEngine(manager);
    }
}
