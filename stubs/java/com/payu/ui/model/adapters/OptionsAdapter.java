// Stand-in for the PayU checkout UI's options list (not served under this name): one row of text a
// payment mode; collapsed, it shows the first two.
package com.payu.ui.model.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.PaymentMode;
import com.payu.ui.viewmodel.ChargeViewModel;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PaymentMode> items;
    public boolean expanded;
    private final Context context;

    public interface Listener {
        void onCardsUpdated();
    }

    public OptionsAdapter(Context context, ChargeViewModel viewModel, Listener listener, List<PaymentMode> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : expanded ? items.size() : Math.min(2, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).name);
    }
}
