/*
 * Bottom-anchored dialog that lists items in a single-column RecyclerView and reports the tapped
 * item's id and name to an OnItemClickListener before closing itself. The constructors only store
 * data. onCreate inflates the layout, stretches the window to the screen width and binds the title
 * views, then calls init, which builds the adapter and wires the cancel button. The constructors
 * that take a string list wrap each string in an ItemVO whose id is its index.
 */
package com.norlafen.tdwt.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.adapter.SelectBottomAdapter;
import com.norlafen.tdwt.ui.common.vo.ItemVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择弹窗
 */
public class BottomSelectDialog extends Dialog {

    /**
     * Used for the window service lookup, the adapter and the grid layout manager.
     */
    private Context context;
    private int type = -1;
    /**
     * 数据
     */
    private List<ItemVO> itemVOS;
    /**
     * 选择回调
     */
    private OnItemClickListener onItemClickListener;
    /**
     * 内容
     */
    private RecyclerView contentRV;

    /**
     * 取消
     */
    private Button cancelBtn;

    private TextView titleTv;

    /**
     * Put into titleTv; when isShowTitleBox is true, the titleLL box is shown instead and titleTv
     * is hidden.
     */
    private String title;
    private boolean isShowTitleBox = false;

    public BottomSelectDialog(Context context, String title, List<ItemVO> dataList, int type, OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.itemVOS = dataList;
        this.title = title;
        this.type = type;
    }

    /**
     * Each string becomes an ItemVO with its position as id and an empty third field, so ["A","B"]
     * gives ids 0 and 1, which onSelect later reports.
     */
    public BottomSelectDialog(Context context, String title, List<String> dataList, OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.title = title;
        itemVOS = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            itemVOS.add(new ItemVO(i, dataList.get(i), ""));
        }
    }

    public BottomSelectDialog(Context context, List<ItemVO> dataList, boolean isShowTitleBox, int type, OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.itemVOS = dataList;
        this.isShowTitleBox = isShowTitleBox;
        this.type = type;
    }

    public BottomSelectDialog(Context context, List<String> dataList, boolean isShowTitleBox, OnItemClickListener onItemClickListener) {
        super(context);
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        itemVOS = new ArrayList<>();
        this.isShowTitleBox = isShowTitleBox;
        for (int i = 0; i < dataList.size(); i++) {
            itemVOS.add(new ItemVO(i, dataList.get(i), ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first two calls block both outside touches and the back key. The later
        // setCanceledOnTouchOutside(true) turns outside-touch dismissal back on, so only the back
        // key stays blocked.
        this.setCanceledOnTouchOutside(false);//触摸屏幕不消失
        this.setCancelable(false);//点击返回键不消失
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_select);
        setCanceledOnTouchOutside(true);
        //获取dialog对象
        Window window = this.getWindow();
        //放在底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog宽度
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Width comes from the default display's metrics, so the window spans the full screen,
        // e.g. 1080 pixels on a 1080-wide display.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dm.widthPixels;
        window.setAttributes(layoutParams);
        //设置底部出入动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.MyDialogAnimationCenter;
        lp.gravity = Gravity.BOTTOM;
        // Views exist only after setContentView, and init below needs contentRV and cancelBtn, so
        // init must stay last.
        contentRV = findViewById(R.id.contentRV);
        cancelBtn = findViewById(R.id.cancel_btn);
        titleTv = findViewById(R.id.title);
        titleTv.setText(title);
        if (isShowTitleBox) {
            findViewById(R.id.titleLL).setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
        }
        init();
    }

    /**
     * The first call creates the adapter and layout manager. Later calls hand the current itemVOS
     * to the adapter's notifyDataSetChanged. It must run after onCreate, because contentRV is
     * unset before that.
     */
    public void initAdapter() {
        if (selectBottomAdapter == null) {
            selectBottomAdapter = new SelectBottomAdapter(context, itemVOS);
            selectBottomAdapter.setHasStableIds(true);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
            contentRV.setLayoutManager(mLayoutManager);
            contentRV.setAdapter(selectBottomAdapter);
            // Invokes the callback and then dismisses, so onItemClickListener must be set by then,
            // either through a constructor or setOnItemClickListener.
            selectBottomAdapter.setOnItemClickListener(item -> {
                onItemClickListener.onSelect(item.getId(), item.getName());
                this.dismiss();
            });
        } else
            selectBottomAdapter.notifyDataSetChanged(itemVOS);
    }

    public void init() {
        initAdapter();
        cancelBtn.setOnClickListener(view -> this.dismiss());
    }

    /**
     * Null until the first initAdapter call, which uses it to tell the first build from a refresh.
     */
    private SelectBottomAdapter selectBottomAdapter;

    /**
     * 展示对话框
     * * @param dialog 参数
     */
    public static void show(Dialog dialog) {
        // Does nothing for a null dialog or one already on screen; shutDown mirrors this for
        // dismissal.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public static void shutDown(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnItemClickListener {
        void onSelect(int id, String name);
    }

    /**
     * The adapter's click lambda reads this field at click time, so a replacement takes effect for
     * later taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
