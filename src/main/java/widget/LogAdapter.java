/*
 * Shows string log entries, one row each; setLogs replaces the whole list and calls
 * notifyDataSetChanged, so every visible row is rebound.
 */
package widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrirel.activitystartmanager.R;

import java.util.Collections;
import java.util.List;

/** The launch log's entries, one text line each; a click on one goes to {@link #listener}. */
public final class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public View.OnClickListener listener;
    /**
     * Starts as the immutable empty list, so the count is 0 until setLogs; with the raw type, each
     * element is cast to String at bind time.
     */
    public List logs = Collections.EMPTY_LIST;

    public final void setLogs(List logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText((String) logs.get(position));
        // The item_log root has to be a TextView for the cast above; the shared listener is set
        // again on each bind, so a later change to the field reaches rebound rows.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public final int getItemCount() {
        return logs.size();
    }
}
