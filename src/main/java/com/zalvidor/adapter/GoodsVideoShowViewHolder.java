/*
 * Holds one video-show row's views in its tag to skip repeated lookups.
 */
package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GoodsVideoShowViewHolder {
	TextView goodsNameTV;
	LinearLayout layoutVideo;
	ImageView goodsImageView;
}
