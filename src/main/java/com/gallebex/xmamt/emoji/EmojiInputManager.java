/*
 * Routes taps on emoji grid cells into an EditText. One shared instance holds the target field set
 * by setEditText, and the listener from createItemClickListener either sends a delete key or
 * inserts the tapped emoji at the cursor. context and maxLength are static and overwritten by
 * every getInstance call, so the last caller's limit applies to all listeners.
 */
package com.gallebex.xmamt.emoji;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

public class EmojiInputManager {

	private EditText editText;
	private static Context context;
	private static EmojiInputManager instance;
	private static int maxLength;

	public static EmojiInputManager getInstance(Context context,int max) {
		EmojiInputManager.context = context;
		maxLength = max;
		if(instance == null){
			synchronized (EmojiInputManager.class){
				if(instance == null) instance = new EmojiInputManager();
			}
		}
		return instance;
	}

	public void setEditText(EditText editText){
		this.editText = editText;
	}
	
	public AdapterView.OnItemClickListener createItemClickListener(){
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Adapter adapter = parent.getAdapter();
				if(adapter instanceof EmojiGridAdapter){
					EmojiGridAdapter emojiAdapter = (EmojiGridAdapter) adapter;
					// The final cell is the adapter's extra delete button. A key-down DEL event
					// makes the EditText delete as if that key were pressed.
					if(position == emojiAdapter.getCount() - 1){
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
						editText.dispatchKeyEvent(event);
					}else{
						EmojiUtils.EmojiItem item = emojiAdapter.getEmoji(position);
						int selectionStart = editText.getSelectionStart();
						StringBuilder builder = new StringBuilder(editText.getText().toString());
						// Character.toChars gives two chars for a code point above U+FFFF. For
						// example, with selectionStart 3, inserting code point 0x1F600 moves the
						// cursor to 5.
						builder.insert(selectionStart, new String(Character.toChars(item.codePoint)));
						// Setting the text resets the cursor, so the selection is set again below.
						editText.setText(EmojiUtils.toEmojiText(builder.toString()));// 设置表情在文本中
						// maxLength only decides where the cursor goes; the text itself is not cut
						// here.
						if((selectionStart+new String(Character.toChars(item.codePoint)).length())>maxLength){//如果超过了文本框大小 设置为末尾
							editText.setSelection(editText.getText().toString().length());
						}else{//设置光标到插入的表情之后
							editText.setSelection(selectionStart+new String(Character.toChars(item.codePoint)).length());
						}
					}
				}
			}
		};
		return listener;
	}
}
