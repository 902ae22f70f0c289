/*
 * Lists goods comments with a username, a shortened date, the content and a row of five star
 * images built from the comment's score. getView reuses each inflated goods_comment_item row
 * through a CommentViewHolder kept in the view tag. On every bind it clears the star container and
 * builds the stars again. getDate trims the date text, and a score that contains a decimal point
 * is rounded.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.GoodsComment;

import java.util.ArrayList;

/**
 * 商品评论列表适配器
 */
public class GoodsCommentAdapter extends BaseAdapter {
	ArrayList<GoodsComment> commentList = null; // 商品评论列表
	Context context = null; // 所属上下文

	ListView listView;
    Resources resources; 
	/**
	 * 构造函数
	 */
	public GoodsCommentAdapter(Context context,
			ArrayList<GoodsComment> commentList, ListView listView) {
		this.commentList = commentList; // 指定商品评论列表
		this.context = context; // 指定所属上下文
		this.listView = listView;
		this.context = context;
		resources = context.getResources();

	}

	/**
	 * 新添加商品评论
	 * 
	 * @param comment
	 *            商品评论
	 */
	public void addItem(GoodsComment comment) {
		commentList.add(comment);
	}

	/**
	 * 获取商品评论列表大小
	 * 
	 * @return 返回商品评论个数
	 */
	@Override
	public int getCount() {
		return commentList.size();
	}

	/**
	 * 获取某项静态项
	 * 
	 * @param position
	 *            该项的编号
	 * 
	 * @return 返回这一项
	 */
	@Override
	public Object getItem(int position) {
		return commentList.get(position); // 返回某一列表项内容
	}

	/**
	 * 获取某项索引值
	 * 
	 * @param position
	 *            该项的编号
	 * 
	 * @return 返回这一项的索引值
	 */
	@Override
	public long getItemId(int position) {
		return position; // 返回下标
	}

	/**
	 * 获取某个具体布局项
	 * 
	 * @param position
	 *            该项的编号
	 * @param convertView
	 *            显示对象
	 * 
	 * @param parent
	 *            该项的父容器
	 * 
	 * @return 显示对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 若是第一次加载列表项，则新建一新的Holder；否则，获取最后一次使用的holder。
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.goods_comment_item, null);
			holder.usernameTextView = (TextView) convertView
					.findViewById(R.id.username_tv);
			holder.commentDateTextView = (TextView) convertView
					.findViewById(R.id.comment_date_tv);
			holder.commentContentTextView = (TextView) convertView
					.findViewById(R.id.comment_content_tv);
			holder.starLayout = (LinearLayout) convertView
					.findViewById(R.id.star_layout);
			convertView.setTag(holder); // 绑定holder至ItemView
		} else {
			holder = (CommentViewHolder) convertView.getTag(); // 返回最后一次使用的holder
		}

		GoodsComment comment = commentList.get(position);

		holder.usernameTextView.setText(comment.username);

		holder.commentDateTextView.setText(getDate(comment.add_date));
		holder.commentContentTextView.setText(comment.content);

		// Recycled rows still hold the previous comment's stars, so they are removed first; a
		// comment with an empty score then shows no stars at all.
		holder.starLayout.removeAllViews();
		String scoreStr = comment.score;
		if (!TextUtils.isEmpty(scoreStr)) {
          int score = 0;
			// A whole-number score is parsed directly, so "3" gives 3; a decimal one is rounded
			// with Math.round, so "4.5" gives 5 and "3.2" gives 3. A non-numeric score throws
			// NumberFormatException.
			if (scoreStr.indexOf('.') == -1) {
				score = Integer.parseInt(comment.score);
			} else {
				// 小数评分四舍五入
				score = Integer.parseInt(Math.round(Double.parseDouble(scoreStr))
						+ "");
			}
			// Five stars are added: indexes below score are filled and the rest are empty. Score 3
			// gives three filled and two empty, 0 or less gives five empty, and anything above 5
			// gives five filled.
			for (int i = 0; i < 5; i++) {
				ImageView starImg = new ImageView(context);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				starImg.setLayoutParams(lp);
				starImg.setPadding(0, 0, 0, 0);
				if (i < score) {
					starImg.setImageResource(R.drawable.ratingbar_filled);
				} else {
					starImg.setImageResource(R.drawable.ratingbar_empty);
				}
				holder.starLayout.addView(starImg);

			}
		}

		return convertView;
	}

	public String getDate(String longTime) {
		// Keeps at most the first 11 characters, so a 19-character value is cut to its first 11
		// and shorter strings come back unchanged; longTime must not be null.
		if (longTime.length() >= 11) {
			longTime = longTime.substring(0, 11);
		}
		return longTime;
	}

}
