/*
 * Lists ProviderFactory rows in a RecyclerView using item_dashboard_report1, with five text
 * columns per row. Binding first colours every column red or black according to how the second
 * value ends, then fills the columns. If the colour check fails, the row keeps whatever colours
 * its recycled holder last had, and its text is still set.
 */
package com.cyrabex.cyrabex_consumer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportHolder> {

    public final ProviderFactory[] reports;

    public ReportAdapter(ProviderFactory[] reports)
    {
        this.reports = reports;
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard_report1, viewGroup, false);
        ReportHolder reportHolder = new ReportHolder(view);
        return reportHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder reportHolder, final int i) {
        try {
            String errorColor = "#FF0000";
            String normalColor = "#000000";

            // Rows whose second column ends in "BM" plus one character are shown in red
            String billMonth = ((String) reports[i].second).substring(((String) reports[i].second).length() - 3, ((String) reports[i].second).length() - 1);
            if (billMonth.equals("BM")) {
                reportHolder.col3.setTextColor(Color.parseColor(errorColor));
                reportHolder.col1.setTextColor(Color.parseColor(errorColor));
                reportHolder.col2.setTextColor(Color.parseColor(errorColor));
                reportHolder.col4.setTextColor(Color.parseColor(errorColor));
                reportHolder.col5.setTextColor(Color.parseColor(errorColor));
            } else {
                reportHolder.col3.setTextColor(Color.parseColor(normalColor));
                reportHolder.col1.setTextColor(Color.parseColor(normalColor));
                reportHolder.col2.setTextColor(Color.parseColor(normalColor));
                reportHolder.col4.setTextColor(Color.parseColor(normalColor));
                reportHolder.col5.setTextColor(Color.parseColor(normalColor));
            }
        } catch (Exception e) {
        }

        // Columns are not filled in slot order: fifth goes to col3, while third and fourth go to
        // col4 and col5.
        reportHolder.col3.setText((String) reports[i].fifth);
        reportHolder.col1.setText((String) reports[i].first);
        reportHolder.col2.setText((String) reports[i].second);
        reportHolder.col4.setText((String) reports[i].third);
        reportHolder.col5.setText((String) reports[i].fourth);
    }


    @Override
    public int getItemCount() {
        return reports.length;
    }

    /**
     * Caches the five column views found by id in each inflated row, so every rebind reuses them
     * instead of searching again.
     */
    public static final class ReportHolder extends RecyclerView.ViewHolder {
        public final TextView col1;
        public final TextView col2;
        public final TextView col3;
        public final TextView col4;
        public final TextView col5;

        public ReportHolder(View view) {
            super(view);
            View findViewById1 = view.findViewById(R.id.textView1);
            this.col1 = (TextView) findViewById1;
            View findViewById2 = view.findViewById(R.id.textView2);
            this.col2 = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.textView3);
            this.col3 = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.textView4);
            this.col4 = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.textView5);
            this.col5 = (TextView) findViewById5;
            RelativeLayout report_layout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        }
    }


}
