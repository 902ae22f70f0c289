/*
 * Keeps the username, date, content and star-container views of one comment row;
 * GoodsCommentAdapter fills them when it inflates goods_comment_item.
 */
package com.zalvidor.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 商品评论列表项视图控制器
 */
class CommentViewHolder {

    TextView usernameTextView;         // 用户名显示文本框
    TextView commentDateTextView;     // 评论日期显示文本框
    TextView commentContentTextView;  // 评论内容显示文本框
    LinearLayout starLayout;             // 星级显示容器
}
