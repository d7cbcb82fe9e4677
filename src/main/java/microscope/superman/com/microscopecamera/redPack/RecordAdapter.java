/*
 * Keeps a list of records and inflates the given layout for each row. onBindViewHolder hands each
 * row's itemView and record to bind, which subclasses implement to fill the views. setNewData
 * swaps the list and redraws every row.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of rows, each the item layout showing one record's fields.
 */
public abstract class RecordAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutResId;
    private List<T> data;

    RecordAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // The list is kept by reference, and notifyDataSetChanged rebinds all rows with no
        // diffing.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the anonymous subclass; it caches no child views, so bind
        // looks them up on each call.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * This is package-private, so subclasses must live in this package.
     */
    abstract void bind(View item, T bean);
}
