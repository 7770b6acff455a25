/*
 * Builds a dialog of three linked NumberPickers filled from a raw JSON resource that is parsed
 * once in the constructor. The province picker indexes mProvinces, the city picker indexes the
 * chosen province's "city" array, and the area picker indexes the chosen city's "area" array. Each
 * change refills the level below and resets it to its first entry. On confirm, the dialog closes
 * and the three displayed labels go to OnListener.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatButton;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Province, city and area pickers over the built-in list in res/raw/address_dialog_data.json
 * ([{"name": province, "city": [{"name": city, "area": [area, ...]}]}]). A level without entries
 * shows and returns "--".
 */
public final class AddressDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private static final String NONE = "--";

        private final NumberPicker addressDialogProvince;
        private final NumberPicker addressDialogCity;
        private final NumberPicker addressDialogArea;
        private final AppCompatButton addressDialogCancel;
        private final AppCompatButton addressDialogConfirm;

        private final JSONArray mProvinces;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.address_dialog);
            addressDialogProvince = findViewById(R.id.address_dialog_province);
            addressDialogCity = findViewById(R.id.address_dialog_city);
            addressDialogArea = findViewById(R.id.address_dialog_area);
            addressDialogCancel = findViewById(R.id.ui_dialog_cancel);
            addressDialogConfirm = findViewById(R.id.ui_dialog_confirm);

            try (InputStream in = context.getResources().openRawResource(R.raw.address_dialog_data)) {
                // The \\A delimiter makes Scanner return the whole stream as one token, so the
                // entire file is parsed as a single JSON array; a read or parse failure aborts the
                // builder with IllegalStateException.
                mProvinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("address_dialog_data is unreadable", e);
            }
            setValues(addressDialogProvince, mProvinces);
            // refreshCity also refreshes the areas, so after this one call all three pickers show
            // entries for the first province.
            refreshCity();
            // A new province refills the cities, and a new city refills the areas.
            addressDialogProvince.setOnValueChangedListener((picker, oldVal, newVal) -> refreshCity());
            addressDialogCity.setOnValueChangedListener((picker, oldVal, newVal) -> refreshArea());
            setOnClickListener(addressDialogCancel, addressDialogConfirm);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private JSONArray getCities() {
            // The picker value is the province index, because setValues numbers entries from 0; a
            // province without a "city" array gives null here.
            return mProvinces.optJSONObject(addressDialogProvince.getValue()).optJSONArray("city");
        }

        private void refreshCity() {
            setValues(addressDialogCity, getCities());
            refreshArea();
        }

        private void refreshArea() {
            JSONArray cities = getCities();
            // Each optional lookup yields null instead of throwing, so a missing city list or city
            // object ends in the single "--" entry.
            JSONObject city = cities == null ? null : cities.optJSONObject(addressDialogCity.getValue());
            setValues(addressDialogArea, city == null ? null : city.optJSONArray("area"));
        }

        /**
         * Shows the names of the entries (objects give their "name"), or "--" alone when there are
         * none, and goes back to the first one.
         */
        private static void setValues(NumberPicker picker, JSONArray entries) {
            int count = entries == null ? 0 : entries.length();
            // There is always at least one slot, so a picker always has a value. For example, 0
            // entries give ["--"], while 3 entries give three names and the "--" in slot 0 is
            // overwritten.
            String[] values = new String[Math.max(count, 1)];
            values[0] = NONE;
            for (int i = 0; i < count; i++) {
                Object entry = entries.opt(i);
                values[i] = entry instanceof JSONObject ? ((JSONObject) entry).optString("name") : String.valueOf(entry);
            }
            // The old labels must go first: a shorter range with the longer labels still set fails.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(values.length - 1);
            picker.setDisplayedValues(values);
            // Resetting to 0 keeps the value inside the new range after a longer list was showing.
            picker.setValue(0);
        }

        private static String getText(NumberPicker picker) {
            // Returns the label, not the index, so an empty level reports "--" to the listener.
            return picker.getDisplayedValues()[picker.getValue()];
        }

        @Override
        public void onClick(View view) {
            if (view == addressDialogConfirm) {
                // Cancel closes without calling the listener; confirm closes first and then
                // reports the three labels.
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), getText(addressDialogProvince), getText(addressDialogCity), getText(addressDialogArea));
                }
            } else if (view == addressDialogCancel) {
                dismiss();
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完成后回调，没有城市或区域时为 "--"
         */
        void onSelected(BaseDialog dialog, String province, String city, String area);
    }
}
