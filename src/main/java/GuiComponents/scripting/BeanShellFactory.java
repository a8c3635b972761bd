/*
 * Gives ScriptFactory the BeanShell engine, with no exec retry for statements.
 */
package GuiComponents.scripting;

/**
 * Creates BeanShell consoles.
 */
public class BeanShellFactory extends ScriptFactory {

    public BeanShellFactory() {
        super("BeanShell", "beanshell", false);
    }
}
