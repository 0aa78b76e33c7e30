package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Fills a Spinner from two array resources: the texts shown and the keys behind them.
 */
public class BaseSpinner {
    private final Context context;

    public BaseSpinner(Context context) {
        this.context = context;
    }

    /** Shows the texts of valuesRes and selects the item whose key in keysRes is key. */
    public void initSprinnerByKey(Spinner spinner, int keysRes, int valuesRes, String key) {
        String[] keys = context.getResources().getStringArray(keysRes);
        String[] values = context.getResources().getStringArray(valuesRes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setTag(keys);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /** The key of the selected item. */
    public String getSpinnerValue(Spinner spinner) {
        String[] keys = (String[]) spinner.getTag();
        return keys[spinner.getSelectedItemPosition()];
    }
}
