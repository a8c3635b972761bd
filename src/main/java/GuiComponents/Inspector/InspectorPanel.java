package GuiComponents.Inspector;

import Sct.Serializable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows an object as a tree whose root is the object's name. Each field or attribute is a node
 * "name = value"; arrays, Sct.Serializable objects and other objects with public fields are
 * expanded into child nodes. The tree is fully expanded when it is built.
 */
public class InspectorPanel {

    /** The tree showing the object; the caller puts it into a window. */
    public final JTree treeTable;

    /**
     * @param name the name shown at the root of the tree
     * @param object the object to show
     */
    public InspectorPanel(String name, Object object) {
        Set<Object> path = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        treeTable = new JTree(buildNode(name, object, path));
        // getRowCount() grows while rows are expanded, so this expands every level.
        for (int i = 0; i < treeTable.getRowCount(); i++) {
            treeTable.expandRow(i);
        }
    }

    /**
     * Builds the node for one value. Strings, numbers, booleans, characters and null are leaves
     * "label = value". An object that is already on the path from the root is also shown as a
     * leaf, so that reference cycles end. An object without public fields is shown by toString().
     *
     * @param path the objects on the path from the root to this node
     */
    private static DefaultMutableTreeNode buildNode(String label, Object value, Set<Object> path) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character || !path.add(value)) {
            return new DefaultMutableTreeNode(label + " = " + value);
        }
        DefaultMutableTreeNode node;
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            node = new DefaultMutableTreeNode(label + " [" + length + "]");
            for (int i = 0; i < length; i++) {
                node.add(buildNode("[" + i + "]", Array.get(value, i), path));
            }
        } else if (value instanceof Serializable) {
            Serializable serializable = (Serializable) value;
            node = new DefaultMutableTreeNode(label);
            node.add(new DefaultMutableTreeNode("type = " + serializable.getClassName()));
            for (Map.Entry<String, Object> attribute : serializable.getAttributes().entrySet()) {
                node.add(buildNode(attribute.getKey(), attribute.getValue(), path));
            }
        } else {
            List<Field> fields = new ArrayList<Field>();
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
            if (fields.isEmpty()) {
                node = new DefaultMutableTreeNode(label + " = " + value);
            } else {
                node = new DefaultMutableTreeNode(label);
                for (Field field : fields) {
                    node.add(buildFieldNode(field, value, path));
                }
            }
        }
        path.remove(value);
        return node;
    }

    /**
     * Builds the node for a public field. A field that cannot be read, for example one of a
     * class that is not public, is shown as a leaf "name = <not readable>".
     */
    private static DefaultMutableTreeNode buildFieldNode(Field field, Object owner,
            Set<Object> path) {
        try {
            return buildNode(field.getName(), field.get(owner), path);
        } catch (IllegalAccessException exc) {
            return new DefaultMutableTreeNode(field.getName() + " = <not readable>");
        }
    }
}
