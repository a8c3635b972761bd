package is;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for an IS value of any type: it keeps the type name and all attributes in order, each
 * value as text.
 */
public class AnyInfo extends Info {

    private String type = "AnyInfo";
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public AnyInfo() {
    }

    public AnyInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the attributes themselves: a value put here is written with the object
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    void setValue(String name, String type, Map<String, String> attributes) {
        this.type = type;
        super.setValue(name, type, attributes);
        this.attributes.clear();
        this.attributes.putAll(attributes);
    }
}
