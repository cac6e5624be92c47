/*
 * Supplies one page of emoji cells to a grid. Each emoji in the list becomes a square ImageView,
 * and one extra cell after them shows the delete image. EmojiInputManager's click listener checks
 * for that same last position to send a delete key.
 */
package com.gallebex.xmamt.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallebex.xmamt.R;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

	private Context context;
	private List<EmojiUtils.EmojiItem> emojis;
	private int itemSize;
	
	public EmojiGridAdapter(Context context,List<EmojiUtils.EmojiItem> emojis,int itemSize){
		this.context = context;
		this.emojis = emojis;
		this.itemSize = itemSize;
	}
	@Override
	public int getCount() {
		//多出一个删除按钮
		return emojis.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return getEmoji(position);
	}

	public EmojiUtils.EmojiItem getEmoji(int position){
		// Valid only for positions below emojis.size(). The last grid position has no emoji and is
		// out of range here.
		return emojis.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// Padding is an eighth of the cell on each side, using integer division. For example,
		// itemSize 80 gives 10 px padding and a 60 px image area.
		imageView.setPadding(itemSize/8,itemSize/8,itemSize/8,itemSize/8);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize,itemSize));
		if (position == getCount() - 1){
			imageView.setImageResource(R.drawable.compose_emotion_delete);
		}else{
			imageView.setImageResource(emojis.get(position).getResId());
		}
		return imageView;
	}

}
