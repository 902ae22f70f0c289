package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the icon, label and arrow views of one navigation row for its touch listener.
 */
class IndexNavCategoryViewHolder {
	ImageView tipImg;
	TextView categoryTextView;
	ImageView rightImg;
}
