/*
 * Turns GoVideo items into list rows that show a view count, a play time and a poster. getView
 * inflates a row and its ViewHolder only when no recycled view is given, keeps the holder in the
 * view's tag, and later calls read it back. operateHolder then fills the holder from the item at
 * that position.
 */
package com.zalvidor.activity.home.part;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.model.VideoSales;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.adapter.FastArrayAdapter;

public class VideoSalesAdapter extends FastArrayAdapter<VideoSales.GoVideo> {

	public VideoSalesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_tvgo_view, parent, false);
			final ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the first row shows the line. A recycled view may have been row 0 before, so a
		// visible line is hidden again for every other position.
		if (position == 0) {
			holder.view_line.setVisibility(View.VISIBLE);
		} else if (holder.view_line.getVisibility() == View.VISIBLE) {
			holder.view_line.setVisibility(View.GONE);
		}
		operateHolder(position, holder);
		return convertView;
	}

	private void operateHolder(int position, final ViewHolder holder) {
		VideoSales.GoVideo item = getItem(position);
		// The video_sales_count resource is a format string filled with pvcount, so its
		// placeholder must accept an int.
		String info = getContext().getString(R.string.video_sales_count);
		holder.tv_title.setText(String.format(info, item.pvcount));
		holder.tv_length.setText(item.playTime);
		// Gives image_default_tv to ImageUtils along with the poster URL.
		ImageUtils.displayWithResource(item.pic, holder.iv_poster, R.drawable.image_default_tv);
	}

	private class ViewHolder {

		public View view_line;
		public TextView tv_title;
		public TextView tv_length;
		public ImageView iv_poster;

		public ViewHolder(View parent) {
			this.view_line = parent.findViewById(R.id.ordinary_line);
			this.tv_title = (TextView) parent.findViewById(R.id.ordinary_text);
			this.tv_length = (TextView) parent.findViewById(R.id.ordinary_tip);
			this.iv_poster = (ImageView) parent.findViewById(R.id.ordinary_image);
		}
	}
}
