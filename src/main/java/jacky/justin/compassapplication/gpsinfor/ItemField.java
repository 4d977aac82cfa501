/*
 * Holds one immutable row of the GPS information list; equality over key, label and value tells
 * ItemFieldDiffCallback whether a row's content changed.
 */
package jacky.justin.compassapplication.gpsinfor;

import java.util.Objects;

/**
 * One row of the GPS information list: a stable key, the label shown and its value.
 */
public class ItemField {

    /**
     * Package-private so ItemFieldDiffCallback can match rows by it without a getter.
     */
    final String key;
    private final String label;
    private final String value;

    public ItemField(String key, String label, String value) {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemField)) return false;
        ItemField that = (ItemField) o;
        return Objects.equals(key, that.key) && Objects.equals(label, that.label) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rows always hash alike.
        return Objects.hash(key, label, value);
    }
}
