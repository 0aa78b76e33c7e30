/*
 * A dialog offering three map layers. onCreate builds a full-width window pinned to the bottom and
 * wires the three rows to onClick. onStart runs on every show and marks the row that matches
 * selectedId. A click stores the row id, dismisses the dialog and then calls the matching listener
 * method. The static show helper skips a dialog that is already showing.
 */
package com.norlafen.tdwt.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norlafen.tdwt.R;

/**
 * 地图图层选择弹窗: satellite, topographic or the built-in normal map; the choice goes to the
 * OnSelectListener and is shown as selected the next time the dialog opens.
 */
public class MapTypeDialog extends Dialog implements View.OnClickListener {

    private OnSelectListener onSelectListener;
    private int type = -1;
    private View satelliteLL;
    private View topographicLL;
    private View normalLL;
    /**
     * Starts as the satellite row, so the satellite row is shown selected until the user picks
     * another.
     */
    private int selectedId = R.id.satelliteLL;

    public MapTypeDialog(Context context, OnSelectListener onSelectListener) {
        super(context);
        this.onSelectListener = onSelectListener;
    }

    public MapTypeDialog(Context context, OnSelectListener onSelectListener, int type) {
        this(context, onSelectListener);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_map_type);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window is stretched to the screen width and sized in height to its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        satelliteLL = findViewById(R.id.satelliteLL);
        topographicLL = findViewById(R.id.topographicLL);
        normalLL = findViewById(R.id.normalLL);
        satelliteLL.setOnClickListener(this);
        topographicLL.setOnClickListener(this);
        normalLL.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because onStart runs on every show, a dialog reused after a pick highlights the last
        // choice.
        satelliteLL.setSelected(selectedId == R.id.satelliteLL);
        topographicLL.setSelected(selectedId == R.id.topographicLL);
        normalLL.setSelected(selectedId == R.id.normalLL);
    }

    @Override
    public void onClick(View v) {
        selectedId = v.getId();
        // The dialog is dismissed before the listener runs, and selectedId is kept even when no
        // listener is set.
        dismiss();
        if (onSelectListener == null) {
            return;
        }
        if (selectedId == R.id.satelliteLL) {
            onSelectListener.onSatellite();
        } else if (selectedId == R.id.topographicLL) {
            onSelectListener.onTopographic();
        } else {
            onSelectListener.onNormal();
        }
    }

    public static void show(MapTypeDialog dialog) {
        // A null dialog or one already showing is left alone.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface OnSelectListener {
        void onSatellite();

        void onTopographic();

        void onNormal();
    }
}
