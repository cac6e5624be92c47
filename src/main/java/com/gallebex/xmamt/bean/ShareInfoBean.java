/*
 * Mutable holder whose public fields describe one share: text fields, ids and an optional bitmap.
 */
package com.gallebex.xmamt.bean;

import android.graphics.Bitmap;

public class ShareInfoBean {

	public String share_img;
	public String share_url;
	public String share_intr;
	public String share_title;
	public String trend_id;
	public String type;
	public Bitmap share_bitmap;
	public String user_id;
}
