package is;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the base of IS values. An IS object is a type name and attributes; the public
 * fields of a subclass are its attributes, read and written by name, and its class's simple name
 * is its type.
 */
public class Info {

    private String name;

    /**
     * @return the full name, Server.Name, of the object this value was read from
     */
    public String getName() {
        return name;
    }

    public String getType() {
        return getClass().getSimpleName();
    }

    /**
     * @return the attributes in their order, each value as text
     */
    public Map<String, String> getAttributes() {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        try {
            for (Field field : getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    attributes.put(field.getName(), String.valueOf(field.get(this)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return attributes;
    }

    /**
     * Takes the value of the object called name: its public fields are set from the attributes of
     * the same name.
     * @throws InfoNotCompatibleException when the object is of another type
     */
    void setValue(String name, String type, Map<String, String> attributes) {
        if (!getType().equals(type)) {
            throw new InfoNotCompatibleException(name + " is a " + type + ", not a " + getType());
        }
        this.name = name;
        try {
            for (Field field : getClass().getFields()) {
                String text = attributes.get(field.getName());
                if (text != null && !Modifier.isStatic(field.getModifiers())) {
                    Class<?> fieldType = field.getType();
                    field.set(this, fieldType == String.class ? text
                            : fieldType == int.class ? (Object) Integer.valueOf(text) : Double.valueOf(text));
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new InfoNotCompatibleException(name + ": " + e.getMessage());
        }
    }
}
