/*
 * Lets the user pick a chat background from two built-in groups of three images, or from a custom
 * photo, and saves the choice into the app-wide chat record and ChatBgDao. bgList holds one entry
 * per group, and its last slot is either the custom group or null. selectedGroup and selectedItem
 * point at the chosen entry, both at start-up from the stored chatNum and after each tap. A tap
 * clears every selection flag and marks the new one, or opens UploadPhotoDialog for the custom
 * slot. The photo then comes back through bus codes 12 and 13, and the confirm button writes
 * either PNG-encoded built-in bytes or the custom bytes.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ChatBgBean;
import com.gallebex.xmamt.bean.ChatDbBean;
import com.gallebex.xmamt.data.dao.ChatBgDao;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.ChatBgSettingAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.UploadPhotoDialog;
import com.gallebex.xmamt.ui.view.TakePhotoHelper;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TResult;

public class ChatBackgroundSettingActivity extends BaseLoadingActivity {
    PublicTitle titleView;
    RecyclerView chatBgRecycler;
    ChatBgSettingAdapter bgAdapter;
    TakePhotoHelper photoHelper;
    /**
     * Index into bgList and into that group's DataBean list, which the confirm button reads.
     */
    private int selectedGroup;
    private int selectedItem;
    /**
     * The group that held the previous selection, so its row is redrawn after its flag is cleared.
     */
    private int lastSelectedGroup;
    private List<ChatBgBean> bgList;
    /**
     * Cleared at the start of a tap and set again when the tap finishes or a photo result or
     * failure arrives, so taps in between are ignored.
     */
    boolean canSelect = true;

    @Override
    public void initData() {
        // Registration lets the @RxSubscribe methods below receive codes 12 and 13; onDestroy
        // unregisters.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleView.getLeftIv(),this);
        ViewClickUtils.bindClick(titleView.getRightTv(),this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // Uses 13, the same code the two photo subscribers below listen on.
        photoHelper.setRequestCode(13);
        titleView = (PublicTitle) findViewById(R.id.public_title_fl);
        chatBgRecycler = (RecyclerView) findViewById(R.id.activity_chat_bg_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chatBgRecycler.setHasFixedSize(true);
        chatBgRecycler.setLayoutManager(linearLayoutManager);
        bgAdapter = new ChatBgSettingAdapter(ChatBackgroundSettingActivity.this, new OnItemClickListener() {
            @Override
            public void onClick(View v, Object o) {
                if (canSelect) {
                    canSelect = false;
                    // Stays 0 if no entry was selected before this tap.
                    lastSelectedGroup = 0;
                    // o is "itemIndex|groupIndex"
                    String idStr = (String) o;
                    // Clears every flag and remembers which group held the old selection; null
                    // groups are skipped.
                    for (int i = 0; i < bgList.size(); i++) {
                        if (bgList.get(i) != null) {
                            for (int j = 0; j < bgList.get(i).getDataBeanList().size(); j++) {
                                if (bgList.get(i).getDataBeanList().get(j).getSelect() == 1) {
                                    lastSelectedGroup = i;
                                }
                                bgList.get(i).getDataBeanList().get(j).setSelect(0);
                            }
                        }
                    }
                    // For example, "1|0" gives group 0 and item 1.
                    selectedGroup = Integer.parseInt(idStr.split("\\|")[1]);
                    selectedItem = Integer.parseInt(idStr.split("\\|")[0]);
                    // A null group here can only be the empty custom slot.
                    if (bgList.get(selectedGroup) != null) {
                        canSelect = true;
                        bgList.get(Integer.parseInt(idStr.split("\\|")[1])).getDataBeanList().get(Integer.parseInt(idStr.split("\\|")[0])).setSelect(1);
                        bgAdapter.notifyItemChanged(Integer.parseInt(idStr.split("\\|")[1]));
                        bgAdapter.notifyItemChanged(lastSelectedGroup);
                        // Picking a built-in discards any custom group not yet saved: the last
                        // slot becomes null and is redrawn.
                        if (selectedGroup != bgList.size()-1) {
                            bgList.set(bgList.size()-1, null);
                            bgAdapter.notifyItemChanged(bgList.size()-1);
                        } else {
                            // Tapping the existing custom entry opens the picker again to replace
                            // it, cropped to the screen's size and aspect.
                            photoHelper.setCropSize(SystemUtils.getScreenWidth(),SystemUtils.getScreenHeight());
                            photoHelper.setAspectCrop(true);
                            new UploadPhotoDialog(ChatBackgroundSettingActivity.this,12,false,false,"").show();
                        }
                    } else {
                        // Empty custom slot: selectedGroup now points at the null slot until a
                        // photo arrives.
                        canSelect = true;
                        photoHelper.setCropSize(SystemUtils.getScreenWidth(),SystemUtils.getScreenHeight());
                        photoHelper.setAspectCrop(true);
                        new UploadPhotoDialog(ChatBackgroundSettingActivity.this,12,false,false,"").show();
                    }

                }
            }
        });
        chatBgRecycler.setAdapter(bgAdapter);
        bgList = new ArrayList<>();

        List<ChatBgBean.DataBean> list0 = new ArrayList<>();
        list0.add(new ChatBgBean.DataBean("0", "", R.mipmap.chat_bg01,null,0));
        list0.add(new ChatBgBean.DataBean("1", "", R.mipmap.chat_bg,null,0));
        list0.add(new ChatBgBean.DataBean("2", "", R.mipmap.chat_bg03,null,0));

        List<ChatBgBean.DataBean> list1 = new ArrayList<>();
        list1.add(new ChatBgBean.DataBean("3", "", R.mipmap.chat_bg04,null,0));
        list1.add(new ChatBgBean.DataBean("4", "", R.mipmap.chat_bg05,null,0));
        list1.add(new ChatBgBean.DataBean("5", "", R.mipmap.chat_bg06,null,0));

        bgList.add(new ChatBgBean("星空夜景",list0));
        bgList.add(new ChatBgBean("唯美爱情",list1));
        // Placeholder for the custom group; it stays null unless a custom background is stored or
        // picked.
        bgList.add(null);

        // chatNum 6 means a stored custom background, so the custom group is rebuilt from the
        // stored bytes and marked selected.
        if (AMTApplication.getChatDb().getChatNum()==6) {
            List<ChatBgBean.DataBean> listLast = new ArrayList<>();
            listLast.add(new ChatBgBean.DataBean("6", "", 0,AMTApplication.getChatDb().getChatBg(),1));
            bgList.set(bgList.size()-1, new ChatBgBean("自定义背景",listLast));
            selectedGroup = bgList.size()-1;
            selectedItem = 0;
        } else {
            // Otherwise the built-in whose id equals chatNum is marked. The break exits only the
            // inner loop, and if no id matches, both indexes stay 0.
            for (int i = 0; i < bgList.size(); i++) {
                if (bgList.get(i) != null) {
                    for (int j = 0; j < bgList.get(i).getDataBeanList().size(); j++) {
                        if (Integer.parseInt(bgList.get(i).getDataBeanList().get(j).getId())==AMTApplication.getChatDb().getChatNum()) {
                            bgList.get(i).getDataBeanList().get(j).setSelect(1);
                            selectedGroup = i;
                            selectedItem = j;
                            break;
                        }
                    }
                }
            }

        }
        // Later changes to bgList are followed by notifyItemChanged calls for the affected group
        // positions.
        bgAdapter.setBackgrounds(bgList);
        titleView.setTitleTv(this.getResources().getString(R.string.chat_bg_setting_title));
        titleView.getTitleTv().setTextSize(16f);
        titleView.getTitleTv().setTextColor(this.getResources().getColor(R.color.color_1d3155));
        titleView.setIcons(R.mipmap.chat_back_gray,0);
        titleView.getRightTv().setText(R.string.dialog_sure);
        titleView.getRightTv().setTextSize(14f);
        titleView.getRightTv().setTextColor(this.getResources().getColor(R.color.color_7385a0));
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading(String msg) {

    }

    @Override
    public void onClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_title_right:
                //保存修改的背景
                ChatDbBean chatDbBean = AMTApplication.getChatDb();
                // Ids below 6 are built-ins, so their drawable is encoded to PNG bytes and the
                // saved record always holds image bytes. Before any tap the indexes point at the
                // stored choice.
                if (bgList.get(selectedGroup) == null) {
                    // Reached when the custom slot was tapped but no photo arrived; closes without
                    // saving or setting a result.
                    finish();
                    break;
                }
                if (Integer.parseInt(bgList.get(selectedGroup).getDataBeanList().get(selectedItem).getId())<6) {
                    chatDbBean.setChatBg(
                            loadBackgroundBytes(bgList.get(selectedGroup).getDataBeanList().get(selectedItem).getImg_big()));
                    chatDbBean.setUserId(AMTApplication.getCurrentUser().getUserId());
                    chatDbBean.setChatNum(Integer.parseInt(bgList.get(selectedGroup).getDataBeanList().get(selectedItem).getId()));
                    AMTApplication.setChatDb(chatDbBean);
                    ChatBgDao.getInstance().save(chatDbBean);
                } else {
                    // Custom bytes come from readFileBytes, so they are null if the file could not
                    // be read.
                    chatDbBean.setChatBg(
                            bgList.get(selectedGroup).getDataBeanList().get(selectedItem).getImg());
                    chatDbBean.setUserId(AMTApplication.getCurrentUser().getUserId());
                    chatDbBean.setChatNum(Integer.parseInt(bgList.get(selectedGroup).getDataBeanList().get(selectedItem).getId()));
                    AMTApplication.setChatDb(chatDbBean);
                    ChatBgDao.getInstance().save(chatDbBean);
                }

                //最后先回到聊天界面
                setResult(RESULT_OK,new Intent());
                // RESULT_OK is set only on this save path, not when the back icon is used.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {

    }

    @Override
    public void onFailure(String tag, String code, String msg) {

    }

    /**
     * Decodes the drawable as a BitmapDrawable and encodes it as PNG; the quality argument has no
     * effect for lossless PNG.
     */
    public byte[] loadBackgroundBytes(int resourceId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = ((BitmapDrawable)this.getResources().getDrawable(resourceId)).getBitmap();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_chat_bg_setting;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @RxSubscribe(code = 13,observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult tResult) {
        LogUtil.log("tResult======="+tResult.getImage().getCompressPath());
        LogUtil.log("tResult======="+tResult.getImage().getOriginalPath());

        List<ChatBgBean.DataBean> listNew = new ArrayList<>();
        listNew.add(new ChatBgBean.DataBean("6", "", 0,
                readFileBytes(tResult.getImage().getCompressPath()),0));
        bgList.set(bgList.size()-1, new ChatBgBean("自定义背景",listNew));
        bgAdapter.notifyItemChanged(bgList.size()-1);
        // selectedGroup must not be null here; a photo is only requested after the custom slot was
        // tapped, which set these indexes.
        bgList.get(selectedGroup).getDataBeanList().get(selectedItem).setSelect(1);
        bgAdapter.notifyItemChanged(selectedGroup);
        bgAdapter.notifyItemChanged(lastSelectedGroup);
        canSelect = true;
    }

    /**
     * Reads the whole file in 1024-byte chunks; the input stream is closed in finally, and a
     * missing file or read error returns null.
     */
    public static byte[] readFileBytes(String fileName) {
        try {
            File file = new File(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            try {
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            } finally {
                inputStream.close();
            }
            outputStream.close();
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @RxSubscribe(code = 12,observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".png");
        // Creates the temp directory so the cropped file can be written.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        photoHelper.enableCompress(200);
        photoHelper.configureOwnGallery();
        if (type == 0) {
            photoHelper.pickFromGalleryWithCrop(uri);
        } else if (type == 1) {
            photoHelper.pickMultipleWithCrop(1);
        }
    }

    @RxSubscribe(code = 13,observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        canSelect = true;
        ToastUtils.show(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees the result before the base class does.
        photoHelper.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the helper keep its own state across recreation along with the activity's.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
