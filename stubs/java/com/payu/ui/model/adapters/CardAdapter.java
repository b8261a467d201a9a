// Stand-in for the PayU checkout UI's filterable card list (not served under this name): one row of
// text an item, filtered by the search text.
package com.payu.ui.model.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.view.fragments.EmailFragment;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> itemNotifier = this;
    public int selectedPosition = -1;
    final Activity activity;
    final List<Object> all;
    List<Object> shown;

    public CardAdapter(Activity activity, EmailFragment fragment, TextView header, ArrayList<Object> items, TextView message) {
        this.activity = activity;
        this.all = items;
        this.shown = items;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(activity)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(shown.get(position)));
        holder.itemView.setSelected(position == selectedPosition);
    }

    public static class CardFilter extends Filter {
        private final CardAdapter adapter;

        public CardFilter(CardAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            List<Object> hits = new ArrayList<>();
            for (Object item : adapter.all) {
                if (query == null || String.valueOf(item).toLowerCase().contains(query.toString().toLowerCase())) hits.add(item);
            }
            FilterResults results = new FilterResults();
            results.values = hits;
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence query, FilterResults results) {
            adapter.shown = (List<Object>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
