package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.t;

/**
 * Lists venues as serial number plus three description lines, each with a button that opens a map.
 */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    /**
     * Must be assigned before holders are created. Holders capture it in onCreateViewHolder, and a
     * null listener makes their button do nothing.
     */
    public ClickListener clickListener;
    public final t[] entries;

    public ItemAdapter(t[] entries)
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
        // The serial gets a trailing period, e.g. "3" shows as "3.".
        String str = ((String) entries[i].d) + ".";
        itemHolder.serialNumber.setText(str);

        // Fields are cast to String; a non-String value throws ClassCastException during binding.
        String str2 = (String) entries[i].a;
        itemHolder.descText1.setText(str2);

        String str3 = (String) entries[i].b;
        itemHolder.descText2.setText(str3);

        String str4 = (String) entries[i].c;
        itemHolder.descText3.setText(str4);
    }

    public interface ClickListener {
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
                        // -1 means the holder is no longer bound to an item, so the click is
                        // dropped.
                        if (position != -1) {
                            // Opens the venue's coordinates in Google Maps
                            nearest_pay_venue.FetchTask.VenueItemListener venueItemListener = (nearest_pay_venue.FetchTask.VenueItemListener) listener;
                            nearest_pay_venue.FetchTask fetchTask = venueItemListener.fetchTask;
                            boolean is00 = false;
                            try {
                                // A latitude of "0.00" marks a venue with no location.
                                is00 = ((String) fetchTask.venue.latitudes.get(position)).equals("0.00");
                                if (!(is00 || fetchTask.venue.latitudes.equals(""))) {
                                    String locationString = "https://maps.google.com/maps?q=loc:" + Double.parseDouble((String) fetchTask.venue.latitudes.get(position)) + "," + Double.parseDouble((String) fetchTask.venue.longitudes.get(position)) + " (" + (String) fetchTask.venue.venueItems[position].a + ")";
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(locationString));
                                    // Pinned to the Google Maps app. If it is missing,
                                    // startActivity throws, and the catch shows "Location not
                                    // available".
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    fetchTask.venue.startActivity(intent);
                                    return;
                                }
                                Toast.makeText(fetchTask.venue, "Location not available", Toast.LENGTH_SHORT).show();
                            } catch (Exception unused) {
                                Toast.makeText(fetchTask.venue, "Location not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

    }
}
