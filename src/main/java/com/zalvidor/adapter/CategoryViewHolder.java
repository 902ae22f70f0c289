/*
 * Holds the image, name and tip views of one category list row, filled once when the row is
 * inflated.
 */
package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分类列表项视图控制器
 */
class CategoryViewHolder {

    ImageView categoryImageView;   // 分类图片显示框
    TextView gategoryTextView;   // 分类名称显示文本框
    TextView gategoryTipTextView;   // 分类介绍显示文本框
}
