/*
 * Keeps the child views of one second-level category row so getView need not look them up again.
 */
package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 二级分类列表项视图控制器
 */
class CategoryTwoViewHolder {

    TextView categoryNameTV;       // 二级分类名称显示文本框
    ImageView categoryImageView;
    TextView countTV;
}
