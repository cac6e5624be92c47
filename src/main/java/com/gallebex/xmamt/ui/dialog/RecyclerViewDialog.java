/*
 * Shows a bottom list of the given strings with a cancel button. Tapping a row posts its position
 * on RxBus under resultCode and closes the dialog. The mode value is handed to DialogAdapter and
 * also picks the cancel button's styling here and which taps onClick ignores.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.adapter.DialogAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;

public class RecyclerViewDialog implements OnItemClickListener {
    private Context context;//上下文
    private Dialog dialog;//dialog
    private View dialogView;

    /**
     * 显示的Dialog view
     */
    RecyclerView recyclerView; //列表显示
    private TextView cancelButton;//取消按钮

    /**
     * 类变量
     */
    DialogAdapter adapter;//recycleview的适配器
    String[] items;//dialog显示列表项
    int mode = 0;//显示模式
    int resultCode; //操作对应RxBus处理事件的 resultCode

    public RecyclerViewDialog(Context context, String[] items, int mode, int resultCode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.resultCode = resultCode;
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_recyclerview, null);

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.public_recyclerview_rv);

        cancelButton = (TextView) dialogView.findViewById(R.id.dialog_exit_cancel);
        ShapeDrawableUtils.setStrokedRoundBackground(recyclerView, 0.0F, 0, 0, R.color.color_ffffff);
        //竖向的列表
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        //设置分割线
        DividerItemDecoration di = new DividerItemDecoration(context, 0,
                1, ResourceUtils.getColor(R.color.color_dedede));
        di.setDrawLastDivider(false);
        recyclerView.addItemDecoration(di);
        // onClick casts the Object argument to Integer, so the adapter must pass the row position
        // as an Integer or the cast throws.
        adapter = new DialogAdapter(context, items, mode, this);
        recyclerView.setAdapter(adapter);

        // Cancel goes around onClick and posts nothing on RxBus.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // Modes 2 and 4 give the cancel label an 18 sp blue style and mode 3 a 15 sp one. Any
        // other mode keeps the layout's own styling.
        if (mode == 2) {
            cancelButton.setTextColor(context.getResources().getColor(R.color.color_1e83ff));
            cancelButton.setTextSize(18);
        }
        if (mode == 3) {
            cancelButton.setTextColor(context.getResources().getColor(R.color.color_1e83ff));
            cancelButton.setTextSize(15);
        }
        if (mode == 4) {
            cancelButton.setTextColor(context.getResources().getColor(R.color.color_1e83ff));
            cancelButton.setTextSize(18);
        }

    }

    /**
     * 设置无法取消
     */
    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            int width = SystemUtils.getScreenWidth() - 2 * SystemUtils.dp2px(10.0F);
            // -1 is MATCH_PARENT, so the window spans the full screen width, and -2 lets its
            // height wrap the list.
            width = -1;
            window.setLayout(width, -2);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "RecycleViewDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 销毁dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "RecycleViewDialog->dismissDialog()", false);
        }
    }

    /**
     * 条目点击事件
     */
    public void onClick(View view, Object object) {
        // The position is cast before the id check, so every call must pass an Integer. In modes 0
        // and 4, a tap on position 0 does nothing and the dialog stays open. For example, in mode
        // 0 a tap on position 2 posts (resultCode, 2) and dismisses.
        int position = (Integer) object;
        if (mode == 0 || mode == 4) {
            if (position == 0) {
                return;
            }
        }
        int i = view.getId();
        if (i == R.id.item_dialog_recyclerview) {//条目点击
            RxBus.getDefault().post(resultCode, position);
            dismissDialog();
        }
    }
}
