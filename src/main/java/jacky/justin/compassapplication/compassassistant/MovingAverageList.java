package jacky.justin.compassapplication.compassassistant;

import java.util.ArrayList;

/**
 * This class is for internal use only within this library. It acts like a normal {@link ArrayList} aside
 * from that it holds only a predefined number of entries. If you add more entries than allowed, then
 * the oldest entry is going to be removed. So this is a simple implementation for a moving average algorithm.
 */
public class MovingAverageList extends ArrayList<Float> {
    /**
     * Maximum number of kept entries; older ones are dropped first.
     */
    private final int max;
    public MovingAverageList() {
        this(10);
    }

    public MovingAverageList(int maxListSize) {
        this.max = maxListSize;
    }

    @Override
    public boolean add(Float item) {
        // Removing the oldest before adding keeps at most max entries, so the average covers only
        // the latest values.
        if (size() >= max) {
            remove(0);
        }
        return super.add(item);
    }

    public Float addAndGetAverage(Float item) {
        add(item);
        return getAverage();
    }

    public Float getAverage() {
        Float sum = 0f;
        for (Float item : this) {
            sum += item;
        }

        // An empty list gives 0/0, which is NaN for floats; addAndGetAverage always adds first, so
        // it never divides by zero.
        return sum / size();
    }

    public float getLastValue() {
        // Returning 0 on an empty list means the first heading is measured against 0 degrees.
        return isEmpty() ? 0 : get(size() - 1) ; // 0 for case when list is empty
    }
}
