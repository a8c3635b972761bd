package Sct;

import java.util.Map;

/**
 * An object of the SCT system as it is read from IS: a type name and its attributes. This is what
 * ObjectManagerIS reads, InspectorPanel shows and PlotterManager plots.
 */
public interface Serializable {

    /**
     * @return the name of the object's type
     */
    String getClassName();

    /**
     * @return the attributes in their order, by name. A value is a String, a Number or a
     * double[] for an array of numbers.
     */
    Map<String, Object> getAttributes();
}
