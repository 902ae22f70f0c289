/*
 * List adapter that shows goods two to a row or, when the list is empty and the empty view is
 * enabled, a single row holding a subclass-supplied message. getCount and getItemViewType choose
 * between these modes from the real item count. newView builds either the empty view or a row with
 * two ItemView cells, and bindView maps row p to goods 2p and 2p+1. Taps on a goods cell report
 * the goods index, not the row index, to the item action listener.
 */
package com.zalvidor.activity.tvlive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.tvlive.Goods;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.util.TextStyleUtils;
import com.zalvidor.util.view.ViewHelper;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public abstract class GoodsAdapter extends FastArrayAdapter<Goods> {
    private static final String TAG = GoodsAdapter.class.getSimpleName();

    public static final int ACTION_ITEM_CLICK = 0;

    /**
     * Whether an empty list renders the single empty-message row instead of no rows.
     */
    private boolean mEmptyViewShown;
    /**
     * Cached height of a measured tab item plus margin, used to size the empty view; 0 means not
     * yet measured.
     */
    private int mPaddingTop = 0;

    /**
     * Returned by getItemViewType for the single empty-message row; newView and bindView branch on
     * it.
     */
    private static final int ITEM_VIEW_TYPE_EMPTY = -1;

    public GoodsAdapter(Context context) {
        super(context);
    }

    /**
     * Notifies only on a real change, avoiding needless redraws.
     */
    public void setEmptyViewShown(boolean shown) {
        if (mEmptyViewShown != shown) {
            mEmptyViewShown = shown;

            notifyDataSetChanged();
        }
    }

    protected abstract CharSequence getEmptyText();

    @Override
    public int getCount() {
        // Each row holds two goods, rounded up: 5 goods give (5+1)/2 = 3 rows, 4 give 2, and 0
        // give 0 unless the empty row is shown.
        int totalCount = getActualCount();
        if (totalCount == 0 && mEmptyViewShown) {
            return 1;
        } else {
            return (totalCount + 1) / 2;
        }
    }

    /**
     * Number of goods in the backing array, as opposed to the row count from getCount.
     */
    public int getActualCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same condition as getCount, so the one row getCount reports in that case is
        // always typed as empty.
        int count = getActualCount();
        if (count == 0 && mEmptyViewShown) {
            return ITEM_VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected View newView(int position, ViewGroup parent) {
        View view;

        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_VIEW_TYPE_EMPTY) {
            // Inflates a tab item once and measures it at the parent's exact size to learn the
            // height it takes; the result plus the margin is cached in mPaddingTop.
            if (mPaddingTop == 0) {
                int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_elegant);

                View tab = inflate(R.layout.tvlive_tab_item, parent, false);
                int width = parent.getWidth();
                int height = parent.getHeight();
                int measureSpecW = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int measureSpecH = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                ViewHelper.measureChild(parent, tab, measureSpecW, measureSpecH);

                mPaddingTop = tab.getMeasuredHeight() + spacing;
            }

            view = inflate(R.layout.tvlive_empty_view, parent, false);

            // The empty view fills the parent height minus the tab height and margin, e.g. a 1200
            // px parent, a 96 px tab and a 24 px margin give 1080 px.
            int height = parent.getHeight() - mPaddingTop;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(lp);

            // The empty layout must contain a TextView with android.R.id.text1.
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getEmptyText());
        } else {
            view = inflate(R.layout.tvlive_list_item_goods_group, parent, false);
            // The holder is stored as the tag so bindView can reach both cells without new
            // lookups.
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }

        return view;
    }

    @Override
    protected void bindView(int position, View view) {
        // The empty row needs no binding, since its text was set in newView.
        if (getItemViewType(position) != ITEM_VIEW_TYPE_EMPTY) {
            ViewHolder holder = (ViewHolder) view.getTag();

            // Row 2 binds goods 4 and 5.
            int adjPosition = position * 2;
            bindItemView(holder.item1, adjPosition);
            bindItemView(holder.item2, adjPosition + 1);
        }
    }

    private void bindItemView(ItemView holder, final int adjPosition) {
        // Past the last goods, e.g. the right cell of the final row when the count is odd, the
        // cell is hidden.
        if (adjPosition > getActualCount() - 1) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            final Context context = getContext();
            final Goods item = getItem(adjPosition);
            holder.rootView.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Reports adjPosition, the index into the goods array, so listeners can pass
                    // it straight to getItem.
                    callOnItemActionListener(v, ACTION_ITEM_CLICK, adjPosition);
                }
            });
            ImageUtils.display(item.pic, holder.thumbnailImage);
            holder.nameText.setText(item.goods_name);
            String discount = item.discount;
            // Without a discount, both the struck-through market price and the discount label
            // become INVISIBLE, which keeps their layout space.
            if (TextUtils.isEmpty(discount)) {
                holder.originalPriceText.setVisibility(View.INVISIBLE);
                holder.discountText.setVisibility(View.INVISIBLE);
            } else {
                CharSequence text = MonetaryUtils.getFormattedAmount(context, item.market_price);
                text = TextStyleUtils.strikethrough(text);
                holder.originalPriceText.setText(text);
                holder.originalPriceText.setVisibility(View.VISIBLE);

                holder.discountText.setText(context.getString(R.string.gd_discount_unit_f, item.discount));
                holder.discountText.setVisibility(View.VISIBLE);
            }
            holder.salePriceText.setText(MonetaryUtils.getFormattedAmount(context, item.sale_price));

            int storage = item.goods_storage;
            // Stock 0 shows the center tip, 1 to 5 the bottom-left tip, and more than 5 neither;
            // negative stock also takes the first branch and shows the bottom-left tip.
            if (storage <= 5) {
                if (storage == 0) {
                    holder.centerTip.setVisibility(View.VISIBLE);
                    holder.leftBottomTip.setVisibility(View.GONE);
                } else {
                    holder.centerTip.setVisibility(View.GONE);
                    holder.leftBottomTip.setVisibility(View.VISIBLE);
                }
            } else {
                holder.centerTip.setVisibility(View.GONE);
                holder.leftBottomTip.setVisibility(View.GONE);
            }

            String tripUrl = item.goods_tripUrl;
            // The top-right tip is an image loaded from goods_tripUrl and is shown only when that
            // URL is non-empty.
            if (TextUtils.isEmpty(tripUrl)) {
                holder.rightTopTip.setVisibility(View.GONE);
            } else {
                ImageUtils.display(tripUrl, holder.rightTopTip);
                holder.rightTopTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both cells of one row, taken from item_1 and item_2 in the row layout.
     */
    private class ViewHolder {
        ItemView item1;
        ItemView item2;

        public ViewHolder(View view) {
            this.item1 = new ItemView(view.findViewById(R.id.item_1));
            this.item2 = new ItemView(view.findViewById(R.id.item_2));
        }
    }

    /**
     * View references for one goods cell; rootView is what gets hidden, shown and clicked.
     */
    private class ItemView {
        final View rootView;
        ImageView thumbnailImage;
        TextView nameText;
        TextView discountText;
        TextView originalPriceText;
        TextView salePriceText;

        /**
         * 右上角的标签
         * <p>
         * 有图片时显示
         */
        ImageView rightTopTip;

        /**
         * 中间的标签
         * <p>
         * 商品数为0时显示
         */
        ImageView centerTip;

        /**
         * 左下角的标签
         * <p>
         * 商品数大于0，小于6时显示
         */
        ImageView leftBottomTip;

        public ItemView(View view) {
            rootView = view;

            thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            nameText = (TextView) view.findViewById(R.id.name);
            discountText = (TextView) view.findViewById(R.id.discount);
            originalPriceText = (TextView) view.findViewById(R.id.original_price);
            salePriceText = (TextView) view.findViewById(R.id.sale_price);
            rightTopTip = (ImageView) view.findViewById(R.id.tip_right_top);
            centerTip = (ImageView) view.findViewById(R.id.tip_center);
            leftBottomTip = (ImageView) view.findViewById(R.id.tip_left_bottom);
        }
    }
}
