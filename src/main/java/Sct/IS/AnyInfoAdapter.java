/*
 * Wraps an IS AnyInfo as a Serializable, copying its attributes into a new ordered map on each
 * getAttributes call. A value that parses as two or more space-separated numbers becomes a
 * double[], which PlotterManager can plot; any other value stays as its text.
 */
package Sct.IS;

import Sct.Serializable;

import is.AnyInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presents an AnyInfo as a Serializable: its type, and its attributes with each value of several
 * numbers turned into an array.
 */
public class AnyInfoAdapter implements Serializable {

    private final AnyInfo info;

    public AnyInfoAdapter(AnyInfo info) {
        this.info = info;
    }

    public String getClassName() {
        return info.getType();
    }

    public Map<String, Object> getAttributes() {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> attribute : info.getAttributes().entrySet()) {
            attributes.put(attribute.getKey(), toValue(attribute.getValue()));
        }
        return attributes;
    }

    private static Object toValue(String text) {
        String[] numbers = text.trim().split(" +");
        try {
            double[] values = new double[numbers.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = Double.parseDouble(numbers[i]);
            }
            // "1.5 2 3" becomes {1.5, 2.0, 3.0}, while a lone "7", or "1 x", stays as its text.
            return values.length > 1 ? values : (Object) text;
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
