/*
 * Shows a list of label/value rows, one per ItemField, each bound into a two-text-view item
 * layout. The activity builds the adapter with an initial list and later hands new lists to
 * toUpdate. toUpdate diffs the new list against the current one, refills the same list object and
 * sends the row changes to RecyclerView. toUpdateTemp does the same refill with a plain
 * position-by-position comparison instead.
 */
package jacky.justin.compassapplication.gpsinfor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import jacky.justin.compassapplication.R;

import java.util.ArrayList;
import java.util.List;

public class GpsInformationAdapter extends RecyclerView.Adapter<GpsInformationAdapter.ViewHolder> {

    private static final String TAG = "GpsInformationAdapter2";

    /**
     * The list passed to the constructor is kept, not copied, and both update methods clear and
     * refill it in place.
     */
    private List<ItemField> mList;

    public GpsInformationAdapter(List<ItemField> list) {
        this.mList = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearLayout;
        private final TextView textview1;
        private final TextView textview2;

        public ViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.linearLayout);

            // textview1 shows the row's label and textview2 its value.
            textview1 = view.findViewById(R.id.textview1);
            textview2 = view.findViewById(R.id.textview2);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_gps_information_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ItemField data = mList.get(position);

        holder.textview1.setText(data.getLabel());
        holder.textview2.setText(data.getValue());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void toUpdate(List<ItemField> newItems) {
        // The diff is calculated while mList still holds the old rows; the result is dispatched
        // only after mList holds the new ones, so the counts match what the RecyclerView sees.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemFieldDiffCallback(mList, newItems));
        mList.clear();
        mList.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Rows present in both lists are notified when changed; rows beyond the shorter list are
     * notified as inserted or removed.
     */
    public void toUpdateTemp(List<ItemField> newItems) {

        // The old rows are copied first because mList is cleared below. Example: 7 old rows and 5
        // new rows compare positions 0–4 with ItemField.equals, then notify positions 5–6 as
        // removed.
        List<ItemField> oldItems = new ArrayList<>(mList);
        int size = Math.min(oldItems.size(), newItems.size());

        mList.clear();
        mList.addAll(newItems);

        for (int i = 0; i < size; i++) {
            if (!oldItems.get(i).equals(newItems.get(i))) {
                notifyItemChanged(i);
            }
        }
        if (newItems.size() > size) {
            notifyItemRangeInserted(size, newItems.size() - size);
        } else if (oldItems.size() > size) {
            notifyItemRangeRemoved(size, oldItems.size() - size);
        }
    }

}
