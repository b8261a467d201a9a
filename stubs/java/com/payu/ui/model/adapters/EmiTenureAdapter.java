// Stand-in for the PayU checkout UI's EMI tenure list (not served under this name): one row a plan;
// a tap selects it.
package com.payu.ui.model.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.PaymentOption;
import com.payu.ui.viewmodel.CardEmiViewModel;

import java.util.ArrayList;

public class EmiTenureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PaymentOption> emiOptions;
    public int selectedPosition = -1;
    private final Context context;
    private final CardEmiViewModel viewModel;

    public EmiTenureAdapter(Context context, ArrayList<PaymentOption> emiOptions, CardEmiViewModel viewModel) {
        this.context = context;
        this.emiOptions = emiOptions;
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        return emiOptions == null ? 0 : emiOptions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new CheckedTextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(String.valueOf(position + 1));
        row.setChecked(position == selectedPosition);
        row.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            if (viewModel != null) viewModel.selectedEmiTenure.setValue(row.getText().toString());
            notifyDataSetChanged();
        });
    }
}
