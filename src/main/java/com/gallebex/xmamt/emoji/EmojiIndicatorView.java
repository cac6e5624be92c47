/*
 * Draws a row of page indicator dots for the emoji pager. setCount must be called first: it
 * rebuilds the dot views and marks only the first one as selected. setSelectedPosition then moves
 * the selected and normal backgrounds between two of those dots. Sizes are given in dp and
 * converted to pixels once, in the constructor.
 */
package com.gallebex.xmamt.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout {
	//圆点列表
	private ArrayList<View> indicators;

	private int dotSizeDp = 6;  //点的大小，单位是dp
	private int spacingDp = 15;  //圆点之间的间距，单位是dp
	private int dotSizePx;
	private int spacingPx;
	private Context context;

	public EmojiIndicatorView(Context context) {
		this(context, null);
	}

	public EmojiIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		dotSizePx = SystemUtils.dp2px(dotSizeDp);
		spacingPx = SystemUtils.dp2px(spacingDp);
	}

	/**设置个数*/
	public void setCount(int count)
	{
		indicators = new ArrayList<View>();
		removeAllViews();

		LayoutParams params;
		for(int i=0;i<count;i++)
		{
			View view = new View(context);
			params = new LayoutParams(dotSizePx,dotSizePx);
			if(i!=0)
				params.leftMargin = spacingPx;
			view.setLayoutParams(params);
			if(i==0){
				view.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
			}else{
				view.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
			}
			indicators.add(view);
			addView(view);
		}
	}

	/**
	 * 设置选中位置
	 * */
	public void setSelectedPosition(int index,int newPos){
		// A negative position on either side falls back to dot 0. Otherwise both positions must be
		// below the count given to setCount, and indicators is null until setCount has run.
		if(index<0||newPos<0){
			index=newPos=0;
		}
		if(newPos==index){
			index=newPos=0;
		}
		View view1 = indicators.get(index);
		View view2 = indicators.get(newPos);
		view2.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
		view1.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
	}
}
