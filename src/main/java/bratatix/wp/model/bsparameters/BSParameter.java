/*
 * Describes one base station parameter: a fixed id, name, category, inclusive min and max, and
 * description, plus a current value that stays unknown until set. DevicesController builds one
 * from each CSV row and updates values in place. The copy constructor carries the value over as
 * well.
 */
package bratatix.wp.model.bsparameters;

public class BSParameter {

    private final short id;
    private final String name;
    private final String category;
    private final long min;
    private final long max;
    private final String description;
    private Long value;

    public BSParameter(short id, String name, String category, long min, long max, String description) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.min = min;
        this.max = max;
        this.description = description;
        // Null means the value has not been read from the base station yet, which getValueString
        // shows as "Unknown".
        this.value = null;
    }

    /**
     * Copies every fixed field and the current value. Later setValue calls on either object do not
     * affect the other.
     */
    public BSParameter(BSParameter other) {
        this(other.getId(), other.getName(), other.getCategory(), other.min, other.max, other.getDescription());
        this.value = other.getValue();
    }

    synchronized public short getId() {
        return id;
    }

    synchronized public String getName() {
        return name;
    }

    synchronized public String getCategory() {
        return category;
    }

    synchronized public String getMinStr() {
        return Long.toString(min);
    }

    synchronized public String getMaxStr() {
        return Long.toString(max);
    }

    synchronized public String getDescription() {
        return description;
    }

    synchronized public Long getValue() {
        return value;
    }

    synchronized public String getValueString() {
        return value == null ? "Unknown" : value.toString();
    }

    synchronized public void setValue(Long value) {
        this.value = value;
    }

    synchronized public boolean validateValue(Long value) {
        // Both bounds are inclusive. With min 0 and max 10, 10 passes and 11 fails. The argument
        // must not be null, because it is unboxed for the comparison.
        return value >= min && value <= max;
    }
}
