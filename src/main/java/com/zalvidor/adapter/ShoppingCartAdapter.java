/*
 * Binds shopping-cart items to list rows and keeps the cart's price and piece totals in the public
 * totalPrice and totalCount fields. Each getView call recomputes both totals from the whole list
 * and writes them to the two total views once the last row is bound. The add and subtract buttons
 * then move one item's count and the totals by one unit price. Delete first removes the item
 * through ShoppingCartService and then from the list. Bound rows register their edit layouts in
 * editLayoutList, which showEditStatus, hiddenEditStatus and getShoppingCartItemList walk.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.activity.shoppingcart.ShoppingCartStubLayout;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.ShoppingCartItem;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ImageUtil;
import com.zalvidor.utils.db.ShoppingCartService;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

/**
 * Cart list that also keeps running totals, which getView recomputes while binding rows and which the
 * click handlers adjust.
 */
public class ShoppingCartAdapter extends BaseAdapter {
    /**
     * Overwritten by recountTotals on every bind, so values set by the click handlers last only
     * until the next bind.
     */
    public double totalPrice = 0;
    public int totalCount = 0;
    /**
     * Replaced by a new list on each delete, so the list passed to the constructor stops matching
     * the adapter after the first delete.
     */
    public ArrayList<ShoppingCartItem> shoppingCartItemList = null;
    Context context = null;
    View editContentView = null;
    int swipPosition = -1;
    Animation swipe2LeftAnim = null;
    Animation swipe2Right = null;
    ListView listView;
    TextView totalPriceTV;
    TextView totalCountTV;
    ShoppingCartStubLayout cartSubLayout;

    /**
     * Holds the edit layout of each bound row; only rows bound since the last pass through
     * position 0 are in it.
     */
    ArrayList<View> editLayoutList;

    ShoppingCartService cartService;

    public ShoppingCartAdapter(Context context, ShoppingCartStubLayout cartSubLayout,
            ArrayList<ShoppingCartItem> shoppingCartList, ListView listView, TextView totalPriceTV,
            TextView totalCountTV) {
        super();
        this.shoppingCartItemList = shoppingCartList;
        this.context = context;
        this.listView = listView;
        this.totalPriceTV = totalPriceTV;
        this.totalCountTV = totalCountTV;
        this.cartSubLayout = cartSubLayout;

        editLayoutList = new ArrayList<View>();
        cartService = new ShoppingCartService(context);
    }

    /**
     * Adds to the current list without notifyDataSetChanged; the caller refreshes.
     */
    public void addItem(ShoppingCartItem item) {
        shoppingCartItemList.add(item);
    }

    public void addItem(ArrayList<ShoppingCartItem> shoppingCartListTemp) {
        for (int i = 0; i < shoppingCartListTemp.size(); i++) {
            shoppingCartItemList.add(shoppingCartListTemp.get(i));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return shoppingCartItemList.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return shoppingCartItemList.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShoppingCartViewHolder holder;

        if (convertView == null) {
            holder = new ShoppingCartViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shopping_cart_item, null);
            holder.goodsImageView = (ImageView) convertView.findViewById(R.id.goods_img);
            holder.goodsNameTextView = (TextView) convertView.findViewById(R.id.goods_name_textview);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price_textview);
            holder.normTextView = (TextView) convertView.findViewById(R.id.norm_textview);
            holder.countTextView = (TextView) convertView.findViewById(R.id.goods_count_textview);
            holder.countEditText = (EditText) convertView.findViewById(R.id.count_et);
            holder.btnAddView = (ImageView) convertView.findViewById(R.id.btn_add);
            holder.btnSubView = (ImageView) convertView.findViewById(R.id.btn_sub);
            holder.btnDel = (ImageView) convertView.findViewById(R.id.btn_del);

            convertView.setTag(holder);
        } else {
            holder = (ShoppingCartViewHolder) convertView.getTag();
        }

        // Final so the click handlers below act on this row's item even after the list field is
        // replaced.
        final ShoppingCartItem item = shoppingCartItemList.get(position);
        GoodsDetail goods = item.goods;

        // A row whose item has no goods is returned without new text, listeners or tags, so a
        // recycled view keeps what it showed before.
        if (goods != null) {
            holder.goodsNameTextView.setText(goods.title);

            // The same test as in priceOf picks the label below, so the two always agree.
            String price = priceOf(goods);

            final String priceLabel;
            if (!TextUtils.isEmpty(goods.pricecx) && !"无".equals(goods.pricecx)) {
                priceLabel = "促销价：￥" + price;
            } else {
                priceLabel = "快乐价：￥" + price;
            }

            holder.priceTextView.setText(priceLabel);
            final String countLabel;
            countLabel = "数量：" + item.count;

            final TextView singleCountTV = holder.countTextView;
            singleCountTV.setText(countLabel);

            // Totals are recomputed from the whole list on every bind, so rebinds after scrolling
            // or notifyDataSetChanged do not add twice. Example: price "12.5" and count 2 adds
            // 25.0 and 2.
            recountTotals();

            // Example: with three items the totals are written when position 2 binds.
            if (position == getCount() - 1) {
                totalPriceTV.setText("总价：￥" + totalPrice);
                totalCountTV.setText("件数：" + totalCount);
            }

            final String url = goods.imgUrl;
            holder.goodsImageView.setImageBitmap(null);
            // The tag joins url and position, e.g. "a.jpg" at 3 gives "a.jpg3", and the callback
            // searches for the same string, so a view recycled for another row is not painted; a
            // null url gives "null3".
            holder.goodsImageView.setTag(new StringBuilder(String.valueOf(url)).append(position).toString());

            // Rebuilt from position 0 on each full pass; each view carries its row position, which
            // getShoppingCartItemList uses as the item index.
            if (position == 0) {
                editLayoutList.clear();
            }

            View editLayout = convertView.findViewById(R.id.edit_layout);
            // The position is stored under the edit_layout id key, leaving the view's plain tag
            // free.
            editLayout.setTag(R.id.edit_layout, position);
            // A recycled view binds again at another position, so the contains check keeps one
            // entry per view, whose stored position is updated in place.
            if (!editLayoutList.contains(editLayout)) {
                editLayoutList.add(editLayout);
            }

            // Opens the goods detail screen for this row's specid under the extra key
            // "GOODS_SPECID_INTENT_KEY".
            convertView.findViewById(R.id.shopping_cart_item_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("GOODS_SPECID_INTENT_KEY", item.goods.specid);
                    context.startActivity(intent);
                }
            });

            // Captured so the callback can rebuild the same tag as the one set above.
            final int tempPosition = position;
            if (!TextUtils.isEmpty(url)) {
                // A bitmap returned here is shown at once through getRoundedCornerBitmap; one that
                // arrives later is set by the callback as delivered.
                Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, true,
                        new AsyncImageLoader.ImageDownloadCallBack() {

                    @Override
                    public void imgDownLoaded(String url, Bitmap bitmap) {
                        // Without a list view or a bitmap, or when no view carries the tag any
                        // more, the callback does nothing.
                        if (listView != null) {
                            if (bitmap != null) {
                                ImageView imgView = (ImageView) listView.findViewWithTag(new StringBuilder(String.valueOf(url))
                                        .append(tempPosition).toString());
                                if (imgView != null) {
                                    imgView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
                if (bitmap != null) {
                    holder.goodsImageView.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap));
                }
            }

            final EditText countET = holder.countEditText;
            countET.setText(item.count + "");
            final String unitPrice = price;

            holder.btnSubView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty edit text falls back to the stored count; a non-integer still throws.
                    String countText = countET.getText().toString().trim();
                    int count = TextUtils.isEmpty(countText) ? item.count : Integer.parseInt(countText);
                    // The floor is 1, so this button never takes a count below 1 or changes the
                    // totals at that point.
                    if (count == 1) {
                        return;
                    }
                    // Moves the totals by one unit, e.g. 25.0 with unit "12.5" becomes 12.5, and
                    // the piece count drops by one.
                    totalPrice -= Double.parseDouble(unitPrice + "");
                    totalPriceTV.setText("总计：" + totalPrice);
                    totalCountTV.setText("数量：" + (--totalCount));
                    --count;
                    singleCountTV.setText("数量：" + count);
                    // Keeps the item in step with the edit text, which getShoppingCartItemList
                    // reads back later.
                    item.count = count;

                    countET.setText(count + "");

                }
            });

            holder.btnAddView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String countText = countET.getText().toString().trim();
                    int count = TextUtils.isEmpty(countText) ? item.count : Integer.parseInt(countText);
                    // Pre-increment, so both views show the new count, e.g. 2 becomes 3.
                    countET.setText((++count) + "");
                    singleCountTV.setText("数量：" + count);
                    totalPrice += Double.parseDouble(unitPrice + "");
                    totalPriceTV.setText("总计：" + totalPrice);
                    totalCountTV.setText("数量：" + (++totalCount));
                    item.count = count;
                }
            });

            holder.btnDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIUtils.showConfirmDialog(context, "删除", "是否确认删除？", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storage is changed first; the in-memory list and totals change only
                            // if that delete succeeds.
                            boolean isSuccess = cartService.deleteShoppingCartItem(item.id + "");
                            if (isSuccess) {
                                // removeItem drops every entry with this id, not just the tapped
                                // row.
                                shoppingCartItemList = removeItem(item.id);
                                if (shoppingCartItemList.size() == 0) {
                                    // An empty cart switches the stub layout to its clear state
                                    // rather than redrawing the list.
                                    cartSubLayout.setClearState();
                                } else {
                                    notifyDataSetChanged();
                                    // item.count still holds the deleted item's count, e.g. unit
                                    // 12.5 times 2 subtracts 25.0.
                                    totalPrice -= Double.parseDouble(unitPrice + "") * item.count;
                                    totalPriceTV.setText("总计：" + totalPrice);
                                    // Stores and shows the reduced count.
                                    totalCount -= item.count;
                                    totalCountTV.setText("数量：" + totalCount);
                                }

                                UIUtils.showToast(context, "删除成功！");
                            } else {
                                UIUtils.showToast(context, "删除失败，请重试！");
                            }
                        }
                    });
                }
            });

        }

        return convertView;
    }

    /**
     * Builds a new list in the same order without entries whose id matches; the current list is
     * left as it was.
     */
    private ArrayList<ShoppingCartItem> removeItem(int id) {
        ArrayList<ShoppingCartItem> newList = new ArrayList<ShoppingCartItem>();
        for (ShoppingCartItem item : shoppingCartItemList) {
            if (item.id != id) {
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * A promotional price wins unless it is empty or "无".
     */
    private static String priceOf(GoodsDetail goods) {
        if (!TextUtils.isEmpty(goods.pricecx) && !"无".equals(goods.pricecx)) {
            return goods.pricecx;
        }
        return goods.pricesale;
    }

    /**
     * Sums price times count over every item with goods, using the same price as getView.
     */
    private void recountTotals() {
        // Starting from zero each time keeps repeated binds from adding up; a price that is not a
        // number throws here.
        totalPrice = 0;
        totalCount = 0;
        for (ShoppingCartItem cartItem : shoppingCartItemList) {
            if (cartItem.goods == null) {
                continue;
            }
            totalPrice += Double.parseDouble(priceOf(cartItem.goods)) * cartItem.count;
            totalCount += cartItem.count;
        }
    }

    /**
     * Copies the counts typed into bound rows back into the items, using the position each edit
     * layout carries as the index, and returns the live list. An empty field counts as 0, and a
     * null or empty list gives null.
     */
    public ArrayList<ShoppingCartItem> getShoppingCartItemList() {
        if (shoppingCartItemList != null && shoppingCartItemList.size() != 0) {
            for (int i = 0; i < editLayoutList.size(); i++) {
                View view = editLayoutList.get(i);

                EditText dt = (EditText) view.findViewById(R.id.count_et);
                String countText = dt.getText().toString().trim();

                if (TextUtils.isEmpty(countText)) {
                    countText = "0";
                }

                int index = (Integer) view.getTag(R.id.edit_layout);
                // Skips views whose stored position is past the end, as after a delete has
                // shortened the list.
                if (index < shoppingCartItemList.size()) {
                    // Example: a view tagged 2 holding "5" sets item 2's count to 5; text that is
                    // not an integer throws.
                    shoppingCartItemList.get(index).count = Integer.parseInt(countText);
                }
            }
            return shoppingCartItemList;
        } else {
            return null;
        }
    }

    /**
     * Only zeroes the fields; the shown total texts are not touched, and the next bind recomputes
     * both.
     */
    public void initTotal() {
        totalCount = 0;
        totalPrice = 0;
    }

    public void showEditStatus() {
        showOrHiddenEditStatus(View.VISIBLE);
    }

    public void hiddenEditStatus() {
        showOrHiddenEditStatus(View.GONE);
    }

    /**
     * Reaches only the views now in editLayoutList, that is the rows bound since the last pass
     * through position 0.
     */
    private void showOrHiddenEditStatus(int status) {
        if (editLayoutList != null && editLayoutList.size() > 0) {
            for (View view : editLayoutList) {
                view.setVisibility(status);
            }
        }
    }
}
