/*
 * Shows a consumer's bill payment history. The user picks a BP number from a spinner, which is
 * filled from a decrypted, pipe-separated list stored through PreferenceHelper, and each pick
 * starts a new PaymentFetchTask. The task builds a pipe-delimited request string, encrypts it with
 * AES, sends it to a SOAP service and stores the returned NewDataSet in the shared dataSet field.
 * Back on the main thread, onPostExecute copies up to 24 rows into the paired date and amount
 * TextViews, adds rows 1 to 6 to chartEntries and chartLabels, then calls showChart. onCreate must
 * bind every view and set the language-dependent messages before the spinner's first selection
 * fires, because the listener and the task read them.
 */
package com.cyrabex.cyrabex_consumer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Its fields are shared by the UI thread, the spinner listener and the background task. All
 * visible text is English when the stored language is "eng" and Hindi for any other value.
 */
public class payhistory extends AppCompatActivity {
    /**
     * Read in onCreate for the language and the stored BP list, and again in showChart for the
     * legend text.
     */
    public PreferenceHelper session;
    public BarChart chart;

    /**
     * Static captions whose text is set once in onCreate according to the language.
     */
    public TextView titleLabel, selectBpLabel, serialLabel, dateLabel, paidAmountLabel;
    /**
     * Twenty-four date slots: slot n shows the row at index n of dataSet, and every slot is
     * blanked on each new selection.
     */
    public TextView payDate1, payDate2, payDate3, payDate4, payDate5, payDate6, payDate7, payDate8, payDate9, payDate10, payDate11, payDate12, payDate13, payDate14, payDate15, payDate16, payDate17, payDate18, payDate19, payDate20, payDate21, payDate22, payDate23, payDate24;
    /**
     * Amount slots are paired with the payDate slots by number; slots 1 to 6 also supply the chart
     * values, parsed back from their displayed text.
     */
    public TextView payAmount1, payAmount2, payAmount3, payAmount4, payAmount5, payAmount6, payAmount7, payAmount8, payAmount9, payAmount10, payAmount11, payAmount12, payAmount13, payAmount14, payAmount15, payAmount16, payAmount17, payAmount18, payAmount19, payAmount20, payAmount21, payAmount22, payAmount23, payAmount24;
    /**
     * Both are chosen in onCreate by language; loadingMessage goes into the progress dialog and
     * errorMessage into the toasts shown when loading or decryption fails.
     */
    public String loadingMessage, errorMessage;
    /**
     * Rebuilt from scratch in every onPostExecute, so bars from a previous BP never carry over;
     * showChart reads this list and chartLabels.
     */
    public ArrayList<com.github.mikephil.charting.data.BarEntry> chartEntries;
    /**
     * X-axis labels in the same order as chartEntries, one short date per bar, so label i belongs
     * to entry i.
     */
    public ArrayList<String> chartLabels;
    /**
     * A new dialog is created for each spinner selection, and onPostExecute dismisses it on both
     * the success and the failure path.
     */
    public ProgressDialog loadingDialog;
    /**
     * Written by doInBackground and read by onPostExecute; it is reset to null on each selection
     * so that a failed call cannot show the previous BP's rows.
     */
    public SoapObject dataSet;
    public Spinner bpSpinner;

    // yyyy-MM-dd... -> dd/MM/yyyy
    public static String formatPayDate(String rawDate) {
        // Fixed character positions are used: the year is taken from 0-3, the month from 5-6 and
        // the day from 8-9. Anything shorter than 10 characters, including the empty text left
        // when an empty field is stripped, is returned unchanged so that substring cannot throw.
        if (rawDate.length() < 10) {
            return rawDate;
        }
        return rawDate.substring(8, 10) + "/" + rawDate.substring(5, 7) + "/" + rawDate.substring(0, 4);
    }

    /**
     * Builds the chart from chartEntries and chartLabels, so it must run after onPostExecute has
     * filled both; that is the only place it is called. The legend text follows the stored
     * language like the rest of the screen.
     */
    public final void showChart() {
        com.github.mikephil.charting.data.BarDataSet barDataSet;
        if (session.getLanguage().equals("eng")) {
            barDataSet = new com.github.mikephil.charting.data.BarDataSet(chartEntries, "Bill Payment Pattern");
        } else {
            barDataSet = new com.github.mikephil.charting.data.BarDataSet(chartEntries, "बिल पेमेंट पैटर्न");
        }
        // Colours cycle through the library's material palette, one colour per bar in order.
        barDataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.MATERIAL_COLORS);
        barDataSet.setValueTextSize(14.0F);

        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(barDataSet);
        // Bars sit one unit apart on the x axis (0.5, 1.5, ...), so a width of 0.8 leaves a gap of
        // 0.2 between neighbours.
        barData.setBarWidth(0.8F);
        // The data is set before animateY so that the 3000 ms vertical animation plays on the new
        // bars.
        chart.setData(barData);
        chart.animateY(3000);

        // Empty text suppresses the chart's default description label.
        chart.getDescription().setText("");

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        // Each x value gets its label from chartLabels by index rather than being printed as a raw
        // float.
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(chartLabels));

        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(0.0F);
        xAxis.setCenterAxisLabels(true);
    }

    /**
     * Runs the SOAP request off the main thread and fills the screen from the result on the main
     * thread. A new instance is made for each selection, because an AsyncTask can be executed only
     * once.
     */
    public final class PaymentFetchTask extends AsyncTask<Object, Void, Object> {

        @Override
        public final Object doInBackground(Object[] params) {
            payhistory activity = payhistory.this;
            // The endpoint and namespace come from string resources, and the SOAPAction is that
            // namespace followed by the method name MA_cons_dataset.
            String wsdlUrl = activity.getString(R.string.wsdl_url_SY);
            String namespace = activity.getString(R.string.namespace_SY);
            String soapAction = activity.getString(R.string.namespace_SY) + "MA_cons_dataset";
            String methodName = "MA_cons_dataset";
            SoapObject soapRequest = new SoapObject(namespace, methodName);
            // The timestamp has a two-digit day and month, a four-digit year, then hours, minutes
            // and seconds, giving 14 digits; it is the last field of the request string.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            StringBuilder values = new StringBuilder();
            // The request fields are joined with '|' in this order: a fixed function name, the BP
            // number currently selected in the spinner, a key from resources, then the timestamp.
            values.append("ZBAPI_ISU_WEBPAYMENT_LT|");
            values.append(activity.bpSpinner.getSelectedItem().toString());
            values.append("|");
            values.append(activity.getString(R.string.seckey_ma));
            values.append("|");
            values.append(sdf.format(now));

            String plainText = androidx.appcompat.app.f0.d(activity.bpSpinner, values);
            String encData = "";
            try {
                // The key bytes are the UTF-8 resource string cut to 16 bytes, or padded with zero
                // bytes when it is shorter, so the AES key is always 16 bytes long.
                String key = activity.getString(R.string.encr_decr_android);
                byte[] plainBytes = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyEntry = key.getBytes("UTF-8");
                System.arraycopy(keyEntry, 0, keyBytes, 0, Math.min(keyEntry.length, 16));

                // PKCS5 padding grows the output to the next multiple of 16 bytes; for example, 40
                // bytes of plain text encrypt to 48 bytes.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);

                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
                byte[] encrypted = cipher.doFinal(plainBytes);
                // With this flag, 48 encrypted bytes become 64 Base64 characters, with a line
                // break added; the encoded text is sent as it is.
                encData = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) {
            }

            SoapSerializationEnvelope headerEnvelope = androidx.appcompat.app.f0.l(soapRequest, "cons_string", encData);
            // dotNet makes ksoap2 serialise the request the way .NET services expect, and bodyOut
            // puts the request object into the envelope body.
            headerEnvelope.dotNet = true;
            headerEnvelope.bodyOut = soapRequest;

            HttpTransportSE transport = new HttpTransportSE(wsdlUrl);
            try {
                // Blocks this background thread until the reply arrives; any network, fault or
                // parsing error is caught below and leaves dataSet null.
                transport.call(soapAction, headerEnvelope);
                Object response = headerEnvelope.bodyIn;
                SoapObject soapResponse = (SoapObject) response;
                // The dataset is reached by position: the first property of the body, then that
                // object's second property, then its child named NewDataSet. A reply of a
                // different shape throws here and is caught the same way.
                SoapObject resp2 = (SoapObject) soapResponse.getProperty(0);
                SoapObject resp3 = (SoapObject) resp2.getProperty(1);
                activity.dataSet = (SoapObject) resp3.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is unused; onPostExecute reads activity.dataSet instead.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so dataSet as written there is visible
         * here. Any exception while filling the rows, such as a null dataSet from a failed call or
         * an amount that is not a number, skips showChart and ends in the catch below.
         */
        @Override
        public final void onPostExecute(Object result) {
            payhistory activity = payhistory.this;
            super.onPostExecute(result);
            try {
                activity.loadingDialog.dismiss();
                new ArrayList();

                activity.chartEntries = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
                activity.chartLabels = new ArrayList<String>();

                // rows are read from the end backwards
                int rowIndex = activity.dataSet.getPropertyCount() - 2;
                // Bars start at x 0.5, because barPosition is incremented before each of rows 6
                // down to 1 is added, giving 0.5, 1.5 and so on up to 5.5.
                float barPosition = -0.5F;

                // With N properties the loop runs N-1 times and reads indices N-2 down to 0, so
                // the last property is never read and index 0 matches no slot. For example, N = 26
                // fills slots 24 to 1, while N = 8 fills slots 6 to 1 and leaves 7 to 24 blank.
                for (int i = 1; i < activity.dataSet.getPropertyCount(); i++) {
                    Object row = activity.dataSet.getProperty(rowIndex);

                    // Only SoapObject rows carry the named LVMONTH and LVPAY fields read below.
                    if (row instanceof SoapObject) {
                        SoapObject dataRow = (SoapObject) row;

                        // Slots 1 to 6 are also charted; because rows arrive in descending order,
                        // row 6 becomes the leftmost bar at 0.5 and row 1 the rightmost at 5.5.
                        if (rowIndex == 1) {
                            ++barPosition;

                            // An empty field arrives as the text anyType{}; it is stripped to an
                            // empty date here, which formatPayDate returns unchanged.
                            activity.payDate1.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            // Empty amounts become 0 and every '.00' is removed, so '1250.00'
                            // shows as '1250' and parses back to 1250.0 for the bar, while
                            // '1250.50' keeps its decimals.
                            activity.payAmount1.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));

                            // The bar value is parsed from the amount just shown, so any text that
                            // Float.parseFloat rejects jumps to the catch and no chart is drawn.
                            activity.chartEntries.add(new com.github.mikephil.charting.data.BarEntry(barPosition,
                                    Float.parseFloat(activity.payAmount1.getText().toString().trim())));
                            // The label is the first five characters of the shown date, which is
                            // the day/month part of a formatted date, or the whole text when it is
                            // shorter.
                            activity.chartLabels.add(
                                    activity.payDate1.getText().toString().substring(0, Math.min(5, activity.payDate1.getText().length()))
                            );
                        }

                        if (rowIndex == 2) {
                            ++barPosition;

                            activity.payDate2.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount2.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                            activity.chartEntries.add(new com.github.mikephil.charting.data.BarEntry(barPosition,
                                    Float.parseFloat(activity.payAmount2.getText().toString().trim())));
                            activity.chartLabels.add(
                                    activity.payDate2.getText().toString().substring(0, Math.min(5, activity.payDate2.getText().length()))
                            );
                        }

                        if (rowIndex == 3) {
                            ++barPosition;

                            activity.payDate3.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount3.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                            activity.chartEntries.add(new com.github.mikephil.charting.data.BarEntry(barPosition,
                                    Float.parseFloat(activity.payAmount3.getText().toString().trim())));
                            activity.chartLabels.add(
                                    activity.payDate3.getText().toString().substring(0, Math.min(5, activity.payDate3.getText().length()))
                            );
                        }

                        if (rowIndex == 4) {
                            ++barPosition;

                            activity.payDate4.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount4.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                            activity.chartEntries.add(new com.github.mikephil.charting.data.BarEntry(barPosition,
                                    Float.parseFloat(activity.payAmount4.getText().toString().trim())));
                            activity.chartLabels.add(
                                    activity.payDate4.getText().toString().substring(0, Math.min(5, activity.payDate4.getText().length()))
                            );
                        }

                        if (rowIndex == 5) {
                            ++barPosition;

                            activity.payDate5.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount5.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                            activity.chartEntries.add(new com.github.mikephil.charting.data.BarEntry(barPosition,
                                    Float.parseFloat(activity.payAmount5.getText().toString().trim())));
                            activity.chartLabels.add(
                                    activity.payDate5.getText().toString().substring(0, Math.min(5, activity.payDate5.getText().length()))
                            );
                        }

                        if (rowIndex == 6) {
                            ++barPosition;

                            activity.payDate6.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount6.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                            activity.chartEntries.add(new com.github.mikephil.charting.data.BarEntry(barPosition,
                                    Float.parseFloat(activity.payAmount6.getText().toString().trim())));
                            activity.chartLabels.add(
                                    activity.payDate6.getText().toString().substring(0, Math.min(5, activity.payDate6.getText().length()))
                            );
                        }

                        // Rows 7 to 24 appear only in the table, not in the chart.
                        if (rowIndex == 7) {
                            activity.payDate7.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount7.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 8) {
                            activity.payDate8.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount8.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 9) {
                            activity.payDate9.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount9.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 10) {
                            activity.payDate10.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount10.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 11) {
                            activity.payDate11.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount11.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 12) {
                            activity.payDate12.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount12.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 13) {
                            activity.payDate13.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount13.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 14) {
                            activity.payDate14.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount14.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 15) {
                            activity.payDate15.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount15.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 16) {
                            activity.payDate16.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount16.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 17) {
                            activity.payDate17.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount17.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 18) {
                            activity.payDate18.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount18.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 19) {
                            activity.payDate19.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount19.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 20) {
                            activity.payDate20.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount20.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 21) {
                            activity.payDate21.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount21.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 22) {
                            activity.payDate22.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount22.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 23) {
                            activity.payDate23.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount23.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        if (rowIndex == 24) {
                            activity.payDate24.setText(formatPayDate(dataRow.getProperty("LVMONTH").toString().trim().replace("anyType{}", "")));
                            activity.payAmount24.setText(dataRow.getProperty("LVPAY").toString().trim().replace("anyType{}", "0").replace(".00", ""));
                        }

                        // Moves to the next lower index; this happens only after a SoapObject row
                        // has been handled.
                        rowIndex--;
                    }
                }

                // Called only after every row is processed, so chartEntries and chartLabels are
                // complete when showChart reads them.
                activity.showChart();

            } catch (Exception exc) {
                // Errors in reading or parsing the rows end here with the localized errorMessage
                // toast; slots filled before the failure stay on screen.
                activity.loadingDialog.dismiss();
                Toast.makeText(activity, activity.errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Returns to home_new; FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
     * home_new in the task instead of stacking another copy on top.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_payhistory);
        titleLabel = (TextView) this.findViewById(R.id.tvtitle);
        selectBpLabel = (TextView) this.findViewById(R.id.tvselectbp);
        serialLabel = (TextView) this.findViewById(R.id.tvlblsrno);
        dateLabel = (TextView) this.findViewById(R.id.tvlbldate);
        paidAmountLabel = (TextView) this.findViewById(R.id.tvlblpaymentamt);
        payDate1 = (TextView) this.findViewById(R.id.tvpaydt1);
        payAmount1 = (TextView) this.findViewById(R.id.tvpayamt1);
        payDate2 = (TextView) this.findViewById(R.id.tvpaydt2);
        payAmount2 = (TextView) this.findViewById(R.id.tvpayamt2);
        payDate3 = (TextView) this.findViewById(R.id.tvpaydt3);
        payAmount3 = (TextView) this.findViewById(R.id.tvpayamt3);
        payDate4 = (TextView) this.findViewById(R.id.tvpaydt4);
        payAmount4 = (TextView) this.findViewById(R.id.tvpayamt4);
        payDate5 = (TextView) this.findViewById(R.id.tvpaydt5);
        payAmount5 = (TextView) this.findViewById(R.id.tvpayamt5);
        payDate6 = (TextView) this.findViewById(R.id.tvpaydt6);
        payAmount6 = (TextView) this.findViewById(R.id.tvpayamt6);
        payDate7 = (TextView) this.findViewById(R.id.tvpaydt7);
        payAmount7 = (TextView) this.findViewById(R.id.tvpayamt7);
        payDate8 = (TextView) this.findViewById(R.id.tvpaydt8);
        payAmount8 = (TextView) this.findViewById(R.id.tvpayamt8);
        payDate9 = (TextView) this.findViewById(R.id.tvpaydt9);
        payAmount9 = (TextView) this.findViewById(R.id.tvpayamt9);
        payDate10 = (TextView) this.findViewById(R.id.tvpaydt10);
        payAmount10 = (TextView) this.findViewById(R.id.tvpayamt10);
        payDate11 = (TextView) this.findViewById(R.id.tvpaydt11);
        payAmount11 = (TextView) this.findViewById(R.id.tvpayamt11);
        payDate12 = (TextView) this.findViewById(R.id.tvpaydt12);
        payAmount12 = (TextView) this.findViewById(R.id.tvpayamt12);
        payDate13 = (TextView) this.findViewById(R.id.tvpaydt13);
        payAmount13 = (TextView) this.findViewById(R.id.tvpayamt13);
        payDate14 = (TextView) this.findViewById(R.id.tvpaydt14);
        payAmount14 = (TextView) this.findViewById(R.id.tvpayamt14);
        payDate15 = (TextView) this.findViewById(R.id.tvpaydt15);
        payAmount15 = (TextView) this.findViewById(R.id.tvpayamt15);
        payDate16 = (TextView) this.findViewById(R.id.tvpaydt16);
        payAmount16 = (TextView) this.findViewById(R.id.tvpayamt16);
        payDate17 = (TextView) this.findViewById(R.id.tvpaydt17);
        payAmount17 = (TextView) this.findViewById(R.id.tvpayamt17);
        payDate18 = (TextView) this.findViewById(R.id.tvpaydt18);
        payAmount18 = (TextView) this.findViewById(R.id.tvpayamt18);
        payDate19 = (TextView) this.findViewById(R.id.tvpaydt19);
        payAmount19 = (TextView) this.findViewById(R.id.tvpayamt19);
        payDate20 = (TextView) this.findViewById(R.id.tvpaydt20);
        payAmount20 = (TextView) this.findViewById(R.id.tvpayamt20);
        payDate21 = (TextView) this.findViewById(R.id.tvpaydt21);
        payAmount21 = (TextView) this.findViewById(R.id.tvpayamt21);
        payDate22 = (TextView) this.findViewById(R.id.tvpaydt22);
        payAmount22 = (TextView) this.findViewById(R.id.tvpayamt22);
        payDate23 = (TextView) this.findViewById(R.id.tvpaydt23);
        payAmount23 = (TextView) this.findViewById(R.id.tvpayamt23);
        payDate24 = (TextView) this.findViewById(R.id.tvpaydt24);
        payAmount24 = (TextView) this.findViewById(R.id.tvpayamt24);
        chart = (BarChart) this.findViewById(R.id.chart1);
        bpSpinner = (Spinner) this.findViewById(R.id.spbplist);
        // The language stored here decides every caption and message below, and showChart reads it
        // again for the legend.
        this.session = new PreferenceHelper(this);
        if (session.getLanguage().equals("eng")) {
            titleLabel.setText(" Bill Payment History ");
            selectBpLabel.setText(" Consumer No. (BP No.) : ");
            serialLabel.setText("No.");
            dateLabel.setText("Payment Date");
            paidAmountLabel.setText("Paid Amount");
            loadingMessage = "Please Wait...";
            errorMessage = "Due to some technical reasons, the information is not available, please try again after some time.";
        } else {
            titleLabel.setText(" बिल भुगतान विवरण ");
            selectBpLabel.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
            serialLabel.setText("क्र.");
            dateLabel.setText("\u092d\u0941\u0917\u0924\u093e\u0928 \u0926\u093f\u0928\u093e\u0901\u0915");
            paidAmountLabel.setText("भुगतान राशि (रु.)");
            loadingMessage = "कृपया प्रतीक्षा करें...";
            errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        }

        // An empty stored BP list sends the user to splash with CLEAR_TOP, since there is nothing
        // to put in the spinner.
        if (session.getBpList().equals("")) {
            Intent intent = new Intent(this, splash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            try {
                // The stored list is decrypted with the key from the 'others' string resource and
                // split on '|'. The bar is escaped because split takes a regular expression, and a
                // bare '|' would split between every character.
                List<String> bpList = Arrays.asList(ConfigLookup.decrypt(session.getBpList(), getString(R.string.others)).split("\\|"));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bpList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                bpSpinner.setAdapter(adapter);
            } catch (Exception e) {
                // A decryption or split failure shows errorMessage and goes to splash, just as an
                // empty list does.
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Setting the adapter makes the spinner report its first selection through this listener,
        // so the first BP is fetched without a tap, and every later pick fetches again.
        bpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first so that, if the new call fails, onPostExecute fails on null
                // instead of redrawing the old BP's data.
                dataSet = null;
                // All 24 slots are blanked because the next reply may have fewer rows, and only
                // the slots it reaches are rewritten.
                payDate1.setText("");
                payAmount1.setText("");
                payDate2.setText("");
                payAmount2.setText("");
                payDate3.setText("");
                payAmount3.setText("");
                payDate4.setText("");
                payAmount4.setText("");
                payDate5.setText("");
                payAmount5.setText("");
                payDate6.setText("");
                payAmount6.setText("");
                payDate7.setText("");
                payAmount7.setText("");
                payDate8.setText("");
                payAmount8.setText("");
                payDate9.setText("");
                payAmount9.setText("");
                payDate10.setText("");
                payAmount10.setText("");
                payDate11.setText("");
                payAmount11.setText("");
                payDate12.setText("");
                payAmount12.setText("");
                payDate13.setText("");
                payAmount13.setText("");
                payDate14.setText("");
                payAmount14.setText("");
                payDate15.setText("");
                payAmount15.setText("");
                payDate16.setText("");
                payAmount16.setText("");
                payDate17.setText("");
                payAmount17.setText("");
                payDate18.setText("");
                payAmount18.setText("");
                payDate19.setText("");
                payAmount19.setText("");
                payDate20.setText("");
                payAmount20.setText("");
                payDate21.setText("");
                payAmount21.setText("");
                payDate22.setText("");
                payAmount22.setText("");
                payDate23.setText("");
                payAmount23.setText("");
                payDate24.setText("");
                payAmount24.setText("");
                chart.invalidate();
                // drop the chart's previous data
                chart.clear();
                chart.invalidate();
                // A new dialog each time; onPostExecute dismisses whichever one is stored in
                // loadingDialog.
                loadingDialog = new ProgressDialog(payhistory.this);
                loadingDialog.setMessage(loadingMessage);
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.show();
                // Not cancelable, so the user cannot dismiss the wait dialog while the task is
                // still running.
                loadingDialog.setCancelable(false);
                // A fresh task for each selection, because a finished AsyncTask cannot be executed
                // again.
                new PaymentFetchTask().execute();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Closes this screen and returns to the activity that started it.
     */
    public void clk_back(View view) {
        finish();
    }

}
