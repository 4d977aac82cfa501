/*
 * Compares two lists of ItemField rows for DiffUtil, matching rows by key and comparing their
 * content by full equality. A row whose value changed is therefore updated in place rather than
 * removed and inserted again.
 */
package jacky.justin.compassapplication.gpsinfor;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Rows are the same item when their keys match, and unchanged when label and value match too.
 */
public class ItemFieldDiffCallback extends DiffUtil.Callback {

    private final List<ItemField> oldList;
    private final List<ItemField> newList;

    public ItemFieldDiffCallback(List<ItemField> oldList, List<ItemField> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A key found at another position still counts as the same row, which DiffUtil reports as
        // a move.
        return oldList.get(oldItemPosition).key.equals(newList.get(newItemPosition).key);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks this only for pairs already matched by key, so label and value decide the
        // answer.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
