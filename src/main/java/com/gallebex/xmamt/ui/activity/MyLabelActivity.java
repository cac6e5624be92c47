/*
 * Lets the user pick up to three labels and returns them as one comma-joined string over RxBus.
 * initData loads the user's saved tag history from TagHistoryDao into a tappable tag row. It also
 * seeds selectedLabels from the comma-separated "label" extra and makes a tap or cross on a
 * selected tag remove it. New labels come from history taps or from CustomLabelDialog, whose
 * result arrives in customLabel; custom labels are also saved to history. Saving posts the joined
 * string under the "rxcode" extra's code and finishes. selectedLabels and tagLayout's tags are
 * kept aligned by index.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.TagBean;
import com.gallebex.xmamt.data.dao.TagHistoryDao;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.dialog.CustomLabelDialog;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyLabelActivity extends BaseActivity {
    TagContainerLayout tagLayout;
    TextView customButton;
    int                    rxCode;
    String                 inputLabel;
    ImageView              deleteIcon;
    RelativeLayout         historyLayout;
    TagContainerLayout     historyTagLayout;
    /**
     * Mirrors tagLayout's tags index for index; removing by position from both relies on that.
     */
    List<String>           selectedLabels = new ArrayList<>();
    PublicTitle titleBar;

    @Override
    public void initView(Bundle bundle) {
        titleBar = (PublicTitle) findViewById(R.id.activity_mylabel_title);
        tagLayout = (TagContainerLayout) findViewById(R.id.activity_mylabel_tag);
        customButton = (TextView) findViewById(R.id.activity_mylabel_custom);
        deleteIcon = (ImageView) findViewById(R.id.iv_trash);
        historyTagLayout = (TagContainerLayout) findViewById(R.id.activity_history_tag);
        historyLayout = (RelativeLayout) findViewById(R.id.history_rl);
        ShapeDrawableUtils.setStrokedRoundBackground(customButton, 1f, R.color.color_ff97a9, 3, 0);
    }

    @Override
    public void initData() {
        List<TagBean> list = TagHistoryDao.getInstance()
                .findByUserId(AMTApplication.getCurrentUser().getUserId());
        // When the history is empty, the history block is hidden and no click listener is set on
        // its tags.
        if (list.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            List<String> myList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                myList.add(list.get(i).getKeywords());
            }
            historyTagLayout.setTags(myList);
            historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    // A label that is already selected is ignored. This check runs before the
                    // limit check, so tapping a duplicate never shows the toast.
                    for (String label : selectedLabels) {
                        if (TextUtils.equals(label, text))
                            return;
                    }
                    // With three labels already selected, a fourth tap shows a toast and adds
                    // nothing.
                    if (selectedLabels.size() >= 3) {
                        showToast(R.string.mylabel_max_lenght);
                        return;
                    }
                    selectedLabels.add(text);
                    tagLayout.addTag(text);
                }

                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onTagCrossClick(int position) {

                }
            });
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        rxCode = intent.getIntExtra("rxcode", 0);
        inputLabel = intent.getStringExtra("label");
        // Example: "a,b" gives [a, b]. Seeded labels are added without the duplicate and
        // three-label checks used elsewhere.
        if (!TextUtils.isEmpty(inputLabel)) {
            String[] labels = inputLabel.split(",");
            selectedLabels.addAll(Arrays.asList(labels));
            tagLayout.setTags(selectedLabels);
        }
        // Registering lets customLabel receive code-46 posts; onDestroy unregisters.
        RxBus.getDefault().register(this);
        titleBar.setRightTv(0, getString(R.string.save));
        titleBar.showRightTv();
        tagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Removing by the same position from selectedLabels and tagLayout keeps them
                // aligned.
                selectedLabels.remove(position);
                tagLayout.removeTag(position);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {
                selectedLabels.remove(position);
                tagLayout.removeTag(position);
            }
        });
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_mylabel;
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(titleBar.getRightTv(), this);
        ViewClickUtils.bindClick(customButton, this);
        ViewClickUtils.bindClick(deleteIcon, this);
    }

    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.iv_trash:
                // Deletes all stored history for the current user and hides the history block.
                TagHistoryDao.getInstance().deleteByUserId(AMTApplication.getCurrentUser().getUserId());
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.public_title_right:
                // join the selected labels with commas, without a trailing one
                String lable = "";
                for (String label : selectedLabels) {
                    lable += label;
                    lable += ",";
                }
                if (!TextUtils.isEmpty(lable)) {
                    // Example: [a, b] builds "a,b," and dropping the last character gives "a,b".
                    // With no labels nothing is trimmed and an empty string is posted.
                    lable = lable.substring(0, lable.length() - 1);
                }
                // Posted under the code the caller passed as "rxcode" (0 if absent), then the
                // screen closes.
                RxBus.getDefault().post(rxCode, lable);
                finish();
                break;
            case R.id.activity_mylabel_custom:
                // The 46 passed here matches the code that customLabel subscribes to.
                new CustomLabelDialog(this, 46).showDialog();
                break;
        }
    }

    /**
     * Runs on the main thread because it changes tagLayout. It applies the same
     * duplicate-then-limit checks as history taps, and only accepted labels are saved to
     * TagHistoryDao with the current time and user id.
     */
    @RxSubscribe(code = 46, observeOnThread = EventThread.MAIN)
    public void customLabel(String label) {
        for (String label1 : selectedLabels) {
            if (TextUtils.equals(label1, label)) {
                return;
            }
        }
        if (selectedLabels.size() >= 3) {
            showToast(R.string.mylabel_max_lenght);
            return;
        }
        selectedLabels.add(label);
        tagLayout.addTag(label);
        TagBean tagBean = new TagBean();
        tagBean.setKeywords(label);
        tagBean.setTime(System.currentTimeMillis());
        tagBean.setUserId(AMTApplication.getCurrentUser().getUserId());
        TagHistoryDao.getInstance().save(tagBean);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no further posts reach this activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
