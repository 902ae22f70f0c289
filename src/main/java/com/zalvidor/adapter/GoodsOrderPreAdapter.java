/*
 * Renders order preview rows straight into a container of the current Activity rather than backing
 * a list view. renderToLayout clears the container and, for each GoodsOrderPre, inflates
 * goods_orderpre_item paired with the cart item at the same index. Each row shows the cart goods'
 * title and count, the preview's pricenow and an image from ImageCache. Tapping a row opens
 * GoodsDetailActivity for that goods' specid.
 */
package com.zalvidor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.ShoppingCartItem;
import com.zalvidor.utils.ImageCache;

import java.util.ArrayList;

/**
 * 商品订单购物车列表适配器
 */
public class GoodsOrderPreAdapter {
	ArrayList<GoodsOrderPre> categoryList = null; // 商品列表
	Context context = null; // 所属上下文
	Resources resources;
	ArrayList<ShoppingCartItem> shoppingItemList = null; // 购物车商品列表
    /**
     * Obtained once in the constructor and reused for every row that renderToLayout builds.
     */
    LayoutInflater inflater = null;
	/**
	 * 构造函数
	 */
	public GoodsOrderPreAdapter(Context context,
			ArrayList<GoodsOrderPre> categoryList,
			ArrayList<ShoppingCartItem> shoppingItemList) {
		this.categoryList = categoryList; // 指定商品列表
		this.shoppingItemList =shoppingItemList;
		this.context = context; // 指定所属上下文
		this.context = context;
		resources = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 
	 * 把数据渲染到布局中
	 * */
	public void renderToLayout(int id) {

		// The context must be an Activity for this cast, and id must name a ViewGroup in its
		// current layout.
		ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(id);
		// Removing the old rows first keeps repeated calls from stacking duplicate rows.
		layout.removeAllViews();

		int i = 0;
		for (GoodsOrderPre detail : categoryList) {

			// shoppingItemList must hold at least as many items as categoryList; with 3 previews
			// and 2 cart items the third get throws IndexOutOfBoundsException.
			layout.addView(getView(detail, shoppingItemList.get(i++)));
		}
	}

	private  View getView(GoodsOrderPre item,final ShoppingCartItem shoppintCartItem) {

		View convertView = inflater.inflate(R.layout.goods_orderpre_item, null);

		// 商品图片
		ImageView goodsImageView = (ImageView) convertView
				.findViewById(R.id.goods_img);
		TextView goodsNameTextView = (TextView)convertView
				.findViewById(R.id.goods_name_textview);
		TextView priceTextView = (TextView) convertView
				.findViewById(R.id.price_textview);
		TextView countTextView = (TextView)convertView
				.findViewById(R.id.goods_count_textview);

		// Title, image and click target come from the cart item's goods, while the price comes
		// from the preview item.
		final GoodsDetail goods = shoppintCartItem.goods;
		goodsNameTextView.setText(goods.title);
		priceTextView.setText(item.pricenow);
		countTextView.setText(shoppintCartItem.count + "");

		goodsImageView.setImageBitmap(ImageCache.getBitmapFromCache(goods.imgUrl, true));

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra(
						"GOODS_SPECID_INTENT_KEY",
						goods.specid);
				context.startActivity(intent);
			}
		});


		return convertView;
	}

}
