/*
 * Controls an input row that swaps between the soft keyboard and an emoji panel. create or with
 * makes the object, the set and bind calls store the views, and build() attaches the listeners;
 * build() needs the emoji button, and the edit text too when hidePanelOnEditTouch is set, while
 * the listeners need the emoji layout, so every view but the content view must be set before
 * build(). Around each swap, lockContent pins the content view to its current pixel height and
 * unlockContent restores the saved height and weight 200 ms later, so the layout does not jump
 * while the keyboard moves.
 */
package com.gallebex.xmamt.emoji;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Switches an input row between the soft keyboard and an emoji panel: the emoji button shows the
 * panel in place of the keyboard, or the keyboard in place of the panel. Built with create/with,
 * the bind/set calls and build(), after which it is the controller.
 */
public class EmojiPanelBuilder {

    /**
     * Looked up once from the activity in the constructor and used for every show and hide.
     */
    private final InputMethodManager inputManager;
    private final boolean lockContentHeight;
    private final boolean hidePanelOnEditTouch;
    private LinearLayout emojiLayout;
    private View contentView;
    private EditText editText;
    private ImageView emojiButton;
    /**
     * Together with contentWeight, holds the layout height and weight saved by lockContent, which
     * unlockContent writes back.
     */
    private int contentHeight;
    private float contentWeight;
    /**
     * Stops a second lock from overwriting the saved values with the locked ones before the
     * delayed unlock has run.
     */
    private boolean contentLocked;

    /**
     * @param lockContentHeight    keep the content view's height while the keyboard and the panel
     *                             swap, so the content does not jump
     * @param hidePanelOnEditTouch a touch on the edit text closes the panel (the keyboard opens)
     */
    private EmojiPanelBuilder(Activity activity, boolean lockContentHeight, boolean hidePanelOnEditTouch) {
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.lockContentHeight = lockContentHeight;
        this.hidePanelOnEditTouch = hidePanelOnEditTouch;
    }

    public static EmojiPanelBuilder create(Activity activity, boolean lockContentHeight, boolean hidePanelOnEditTouch) {
        return new EmojiPanelBuilder(activity, lockContentHeight, hidePanelOnEditTouch);
    }

    /**
     * Same as create; either entry point yields the same object.
     */
    public static EmojiPanelBuilder with(Activity activity, boolean lockContentHeight, boolean hidePanelOnEditTouch) {
        return new EmojiPanelBuilder(activity, lockContentHeight, hidePanelOnEditTouch);
    }

    public EmojiPanelBuilder setEmojiLayout(LinearLayout emojiLayout) {
        this.emojiLayout = emojiLayout;
        return this;
    }

    public EmojiPanelBuilder setContainerLayout(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * Alias of setContainerLayout; like the other bind methods it only stores the view.
     */
    public EmojiPanelBuilder bindContentView(View contentView) {
        return setContainerLayout(contentView);
    }

    public EmojiPanelBuilder setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public EmojiPanelBuilder bindEditText(EditText editText) {
        return setEditText(editText);
    }

    public EmojiPanelBuilder setEmojiButton(ImageView emojiButton) {
        this.emojiButton = emojiButton;
        return this;
    }

    public EmojiPanelBuilder bindEmojiButton(ImageView emojiButton) {
        return setEmojiButton(emojiButton);
    }

    public EmojiPanelBuilder build() {
        // Each swap is wrapped in lockContent before and unlockContent after, so the content keeps
        // its height while the keyboard and the panel trade places.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockContent();
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    setEmojiPanelVisible(false);
                    showSoftInput();
                } else {
                    // The keyboard is hidden before the panel is shown, so the two are not on
                    // screen together.
                    hideSoftInput();
                    setEmojiPanelVisible(true);
                }
                unlockContent();
            }
        });
        if (hidePanelOnEditTouch) {
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only when the finger lifts while the panel is open; returning false
                    // leaves the touch unconsumed, so the edit text still handles focus and cursor
                    // placement.
                    if (event.getAction() == MotionEvent.ACTION_UP && emojiLayout.getVisibility() == View.VISIBLE) {
                        lockContent();
                        setEmojiPanelVisible(false);
                        showSoftInput();
                        unlockContent();
                    }
                    return false;
                }
            });
        }
        return this;
    }

    /**
     * For the back key: closes the panel if it is open and says whether it was.
     */
    public boolean isShowing() {
        // Has a side effect: it hides the panel when it is visible, so a back handler can close
        // the panel and consume the key in one call.
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            setEmojiPanelVisible(false);
            return true;
        }
        return false;
    }

    public boolean isEmojiPanelShowing() {
        return isShowing();
    }

    public void setEmojiPanelVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden panel takes no space and the content can grow
        // into it.
        emojiLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showSoftInput() {
        // Focus comes first, and the keyboard request is posted to run on a later pass of the main
        // loop, once the focus change has been handled.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    public void hideSoftInput() {
        // Uses the edit text's window token, so it hides the keyboard whether or not the edit text
        // has focus.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void lockContent() {
        // Locks only when enabled, not already locked, and the content sits in a LinearLayout,
        // since only LinearLayout params carry the weight being saved.
        if (!contentLocked && lockContentHeight && contentView != null && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            contentLocked = true;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentHeight = params.height;
            contentWeight = params.weight;
            // Pins the current drawn height and drops the weight, e.g. height 0 and weight 1 with
            // 1200 px on screen become height 1200 and weight 0, so the keyboard can no longer
            // resize it.
            params.height = contentView.getHeight();
            params.weight = 0;
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Gives the content its own height back once the keyboard has moved.
     */
    private void unlockContent() {
        if (contentLocked) {
            // The 200 ms delay lets the keyboard or panel finish moving before the saved values,
            // e.g. height 0 and weight 1, are restored.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    params.height = contentHeight;
                    params.weight = contentWeight;
                    contentView.setLayoutParams(params);
                    // Cleared only here, so taps within those 200 ms do not lock again and the
                    // saved values stay untouched.
                    contentLocked = false;
                }
            }, 200);
        }
    }
}
