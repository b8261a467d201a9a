/*
 * Shows an array of VenueItem in a RecyclerView, one item_recycler row per entry, and passes taps
 * on each row's btnview button to a ClickListener. A holder reads the public clickListener field
 * only when it is created, so the field must be set before the list is first laid out; holders
 * made earlier keep a null listener and ignore taps.
 */
package com.cyrabex.cyrabex_consumer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    public ClickListener clickListener;
    public final VenueItem[] entries;

    public ItemAdapter(VenueItem[] entries)
    {
        this.entries = entries;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler, viewGroup, false);
        ItemHolder itemHolder = new ItemHolder(view, clickListener);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, final int i) {
        // Field d is cast to String and gets a period appended, so "3" is shown as "3."; a value
        // that is not a String throws ClassCastException here.
        String str = ((String) entries[i].d) + ".";
        itemHolder.serialNumber.setText(str);

        String str2 = (String) entries[i].a;
        itemHolder.descText1.setText(str2);

        String str3 = (String) entries[i].b;
        itemHolder.descText2.setText(str3);

        String str4 = (String) entries[i].c;
        itemHolder.descText3.setText(str4);
    }

    /**
     * Receives the adapter position of the tapped row and the button view that was tapped.
     */
    public interface ClickListener {
        void onClick(int pos, View v);
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }



    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final TextView serialNumber;
        public final TextView descText1;
        public final TextView descText2;
        public final TextView descText3;

        /**
         * The four text views are looked up once per holder, so binding only has to set text; the
         * listener argument is captured by the button's click handler.
         */
        public ItemHolder(View view, final ClickListener listener) {
            super(view);

            View findViewById = view.findViewById(R.id.tvdesc1);
            this.descText1 = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tvdesc2);
            this.descText2 = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tvdesc3);
            this.descText3 = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.tvsrno);
            this.serialNumber = (TextView) findViewById4;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            ((Button) view.findViewById(R.id.btnview)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        int position = ItemHolder.this.getAdapterPosition();
                        // -1 means the holder has no adapter position, for example while its row
                        // is being removed, so such taps are dropped.
                        if (position != -1) {
                            listener.onClick(position, view);
                        }
                    }
                }
            });
        }

    }
}
