/*
 * Turns each JSON object in a card array into a two-column list row that is built entirely in
 * code, with no layout inflation. getView builds the view tree once for each new row and stores
 * its image and text views in a ViewHolder set as the row's tag. Recycled rows only read that tag
 * back. Every call then copies the object's network, issuer, account type, name, last digits and
 * expiry into those views. All rows share the six logo bitmaps, the logo params and the touch
 * listener, and selectedPosition picks the one row that gets the highlight colour. Changes to
 * cardList or selectedPosition reach a row only the next time getView runs for it.
 */
package com.sydavik.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sydavik.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list adapter that builds and fills the rows of saved cards, choosing a network logo and
 * card details for each row and highlighting the selected row.
 */
@SuppressLint("RtlHardcoded")
public final class CardAdapter extends BaseAdapter {

    /**
     * Supplies the context for every view created in getView and the resources used for text sizes
     * and the highlight colour.
     */
    public final Activity activity;
    /**
     * Not final, so it can be replaced, and getCount reads its length on each call. getView
     * expects each element to be a JSONObject with the keys cardnetwork, issuer, accounttype,
     * customername, cardend and expdate.
     */
    public JSONArray cardList;

    /**
     * Chosen per row by a case-insensitive match on cardnetwork. Each bitmap object is set on
     * every row with that network rather than copied per row.
     */
    public final Bitmap visaBitmap;
    public final Bitmap masterBitmap;
    public final Bitmap maestroBitmap;
    public final Bitmap amexBitmap;
    public final Bitmap dinersBitmap;
    public final Bitmap rupayBitmap;

    /**
     * Passed to addView for the logo in every new row, so all rows share this one params object.
     */
    public final LinearLayout.LayoutParams imageParams;

    /**
     * Holds direct references to a row's changing views, so a recycled row is refilled without
     * walking its view tree again.
     */
    public static final class ViewHolder {
        public ImageView logo;
        public TextView issuerText;
        public TextView typeText;
        public TextView nameText;
        public TextView maskText;
        public TextView expiryText;
        public TextView extraText;
    }

    /**
     * Attached only when a row is first built, so rows created before it is set never receive it.
     */
    public View.OnTouchListener touchListener = null;
    /**
     * -1 means no row is highlighted; any other value highlights the row at that position.
     */
    public int selectedPosition = -1;

    public CardAdapter(Activity activity, JSONArray cardList, Bitmap visaBitmap, Bitmap masterBitmap,
                       Bitmap maestroBitmap, Bitmap amexBitmap, Bitmap dinersBitmap, Bitmap rupayBitmap,
                       LinearLayout.LayoutParams imageParams) {
        this.activity = activity;
        this.cardList = cardList;
        this.visaBitmap = visaBitmap;
        this.masterBitmap = masterBitmap;
        this.maestroBitmap = maestroBitmap;
        this.amexBitmap = amexBitmap;
        this.dinersBitmap = dinersBitmap;
        this.rupayBitmap = rupayBitmap;
        this.imageParams = imageParams;
    }

    @Override
    public int getCount() {
        return cardList.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null for a position outside the array instead of throwing.
        return cardList.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a card if the array is reordered.
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        ViewHolder holder;
        View child = view;
        // A null view means there is no recycled row, so the whole tree is built here.
        if (child == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            final LinearLayout mainCardLayout = new LinearLayout(this.activity);
            mainCardLayout.setLayoutParams(params);
            mainCardLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum of 2 and the weight of 1 on each half, with a width of 0, give the
            // left and right columns equal widths.
            mainCardLayout.setWeightSum(2);

            final LinearLayout.LayoutParams halfLayout = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            final LinearLayout leftCardLayout = new LinearLayout(this.activity);
            leftCardLayout.setLayoutParams(halfLayout);
            leftCardLayout.setId(123654790);
            leftCardLayout.setOrientation(LinearLayout.VERTICAL);
            // The three left rows use rlp, which has a height of 0 and a weight of 1, so each gets
            // a third of the column height.
            leftCardLayout.setWeightSum(3);
            leftCardLayout.setPadding(10, 10, 0, 10);

            final LinearLayout rightCardLayout = new LinearLayout(this.activity);
            rightCardLayout.setLayoutParams(halfLayout);
            rightCardLayout.setOrientation(LinearLayout.VERTICAL);
            rightCardLayout.setPadding(10, 20, 10, 10);

            final LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);

            final LinearLayout leftTopLayout = new LinearLayout(this.activity);
            leftTopLayout.setGravity(Gravity.CENTER_VERTICAL);
            leftTopLayout.setLayoutParams(rlp);

            final LinearLayout leftTopLayout1 = new LinearLayout(this.activity);
            leftTopLayout1.setGravity(Gravity.CENTER_VERTICAL);
            leftTopLayout1.setLayoutParams(rlp);

            final LinearLayout leftBottomLayout = new LinearLayout(this.activity);
            leftBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
            leftBottomLayout.setLayoutParams(rlp);

            final RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loginParams.addRule(RelativeLayout.CENTER_VERTICAL);

            final RelativeLayout rightTopLayout = new RelativeLayout(this.activity);
            rightTopLayout.setLayoutParams(loginParams);

            final RelativeLayout rightBottomLayout = new RelativeLayout(this.activity);
            rightBottomLayout.setLayoutParams(loginParams);

            final RelativeLayout lastLayout = new RelativeLayout(this.activity);
            lastLayout.setLayoutParams(loginParams);

            final LinearLayout holderLayout = new LinearLayout(this.activity);
            holderLayout.setOrientation(LinearLayout.VERTICAL);

            holder = new ViewHolder();

            holder.logo = new ImageView(this.activity);

            holder.issuerText = new TextView(this.activity);
            UiUtils.applyFont(holder.issuerText, true, this.activity);
            // getDimension returns pixels, and dividing by density turns them into a dp number
            // that is then applied as sp; for example, 21px at density 1.5 gives 14, which is set
            // as 14sp.
            holder.issuerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.activity.getResources().
                    getDimension(R.dimen.quick_pay_bank_size) / this.activity.getResources().getDisplayMetrics().density);
            holder.issuerText.setSingleLine(true);
            holder.issuerText.setEllipsize(TextUtils.TruncateAt.END);

            holder.typeText = new TextView(this.activity);
            holder.typeText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.typeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            UiUtils.applyFont(holder.typeText, false, this.activity);
            holder.typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.activity.getResources().
                    getDimension(R.dimen.quick_pay_bank_size) / this.activity.getResources().getDisplayMetrics().density);

            holder.nameText = new TextView(this.activity);
            UiUtils.applyFont(holder.nameText, false, this.activity);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.activity.getResources().
                    getDimension(R.dimen.quick_pay_bank_size) / this.activity.getResources().getDisplayMetrics().density);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.activity.getResources().
                    getDimension(R.dimen.quick_pay_bank_size) / this.activity.getResources().getDisplayMetrics().density);
            holder.nameText.setSingleLine(true);
            holder.nameText.setEllipsize(TextUtils.TruncateAt.END);

            holder.maskText = new TextView(this.activity);
            holder.maskText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            UiUtils.applyFont(holder.maskText, false, this.activity);
            holder.maskText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.activity.getResources().
                    getDimension(R.dimen.quick_pay_bank_size) / this.activity.getResources().getDisplayMetrics().density);
            holder.maskText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            holder.expiryText = new TextView(this.activity);
            holder.expiryText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.expiryText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // No size is set here, so the expiry line keeps the TextView default size.
            UiUtils.applyFont(holder.expiryText, false, this.activity);

            leftTopLayout.addView(holder.logo, this.imageParams);
            leftTopLayout.addView(holder.issuerText);

            holder.extraText = new TextView(this.activity);
            holder.nameText.setText("");

            leftTopLayout1.addView(holder.extraText);
            leftBottomLayout.addView(holder.nameText);
            leftCardLayout.addView(leftTopLayout);
            leftCardLayout.addView(leftTopLayout1);
            leftCardLayout.addView(leftBottomLayout);

            rightTopLayout.addView(holder.typeText);
            rightBottomLayout.addView(holder.maskText);
            lastLayout.addView(holder.expiryText);
            rightCardLayout.addView(rightTopLayout);
            rightCardLayout.addView(rightBottomLayout);
            rightCardLayout.addView(lastLayout);

            holderLayout.addView(mainCardLayout);

            mainCardLayout.addView(leftCardLayout);
            mainCardLayout.addView(rightCardLayout);

            // The outer vertical holderLayout is the row root, so it is the view that carries the
            // tag, the touch listener and the background colour.
            child = holderLayout;

            if (this.touchListener != null) {
                child.setOnTouchListener(this.touchListener);
            }

            child.setTag(holder);
        } else {
            // The cast assumes any recycled view was created by this adapter and tagged with a
            // ViewHolder.
            holder = (ViewHolder) child.getTag();
        }

        try {
            // get throws JSONException for an out-of-range position. A non-object element fails
            // the cast with ClassCastException, which the catches below do not handle.
            JSONObject jsonObject = (JSONObject) cardList.get(position);
            // A recycled row may have had its logo hidden for an unknown network
            holder.logo.setVisibility(View.VISIBLE);
            // The match ignores case, so "VISA" or "Visa" selects the visa logo. A value such as
            // "discover" matches no branch and hides the logo, which lets the issuer text start at
            // the left edge.
            if ("visa".equalsIgnoreCase("".concat(
                    jsonObject.get("cardnetwork").toString()))) {
                holder.logo.setImageBitmap(this.visaBitmap);
            } else if ("master".equalsIgnoreCase("".concat(
                    jsonObject.get("cardnetwork").toString()))) {
                holder.logo.setImageBitmap(this.masterBitmap);
            } else if ("maestro".equalsIgnoreCase("".concat(
                    jsonObject.get("cardnetwork").toString()))) {
                holder.logo.setImageBitmap(this.maestroBitmap);
            } else if ("amex".equalsIgnoreCase("".concat(
                    jsonObject.get("cardnetwork").toString()))) {
                holder.logo.setImageBitmap(this.amexBitmap);
            } else if ("diners".equalsIgnoreCase("".concat(
                    jsonObject.get("cardnetwork").toString()))) {
                holder.logo.setImageBitmap(this.dinersBitmap);
            } else if ("rupay".equalsIgnoreCase("".concat(
                    jsonObject.get("cardnetwork").toString()))) {
                holder.logo.setImageBitmap(this.rupayBitmap);
            } else {
                holder.logo.setVisibility(View.GONE);
            }
            // The leading space keeps the issuer name from touching the logo.
            holder.issuerText.setText(" ".concat(jsonObject.get("issuer").toString()));
            // Only "cc", in any case, shows Credit Card; any other value, including an empty one,
            // shows Debit Card.
            if (jsonObject.get("accounttype").toString().equalsIgnoreCase("cc")) {
                holder.typeText.setText("Credit Card");
            } else {
                holder.typeText.setText("Debit Card");
            }

            holder.nameText.setText(jsonObject.get("customername").toString());
            // For example, a cardend of "1234" displays as "**** 1234".
            holder.maskText.setText("**** ".concat(jsonObject.get("cardend").toString()));
            holder.expiryText.setText("expires on ".concat(jsonObject.get("expdate").toString()));
        } catch (JSONException org) {
            org.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            holder.issuerText.setText("testingDate");
        }

        // Both branches run on every call, so a recycled row that was highlighted for another
        // position is reset to transparent (0) here.
        if (this.selectedPosition != -1 && position == this.selectedPosition) {
            child.setBackgroundColor(this.activity.getResources().getColor(R.color.bd_label_bg_clicked));
        } else {
            child.setBackgroundColor(0);
        }

        return child;
    }
}
