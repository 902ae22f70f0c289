/*
 * Shows a goods list two products per row. setup replaces the rows and insert appends a page, and
 * both pack ItemClasses into ClassesWrapper pairs, filling the left slot first and then the right.
 * getView binds each pair through a ViewHolder cached in the row's tag. One click listener reads
 * the product stored in the tapped half's tag and passes it to the CategoryHelper. Each half shows
 * a name, a sale price with a currency prefix, a struck-through market price when the two differ,
 * an image, an optional badge image, and sold-out or low-stock markers taken from goods_storage.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.category.ClassesItem.ItemClasses;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.TextStyleUtils;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class ClassesAdapter extends FastArrayAdapter<ClassesAdapter.ClassesWrapper> {
    private CategoryHelper<ItemClasses> mHelper;
    /**
     * Currency text from R.string.CNY, put in front of every sale and market price.
     */
    private String mRMB;

    public ClassesAdapter(Context context, CategoryHelper<ItemClasses> listener) {
        super(context);

        mHelper = listener;
        mRMB = context.getString(R.string.CNY);
    }

    /**
     * Replaces all rows. Five items A to E give the rows [A,B], [C,D] and [E,null]. An empty list
     * gives no rows, because the unfinished row still has no left item.
     */
    public void setup(List<ItemClasses> list) {
        List<ClassesWrapper> wrapper = new ArrayList<>();
        ClassesWrapper item = new ClassesWrapper();
        for (int i = 0; i < list.size(); i++) {
            if (item.mLeft == null) {
                item.mLeft = list.get(i);
            } else if (item.mRight == null) {
                item.mRight = list.get(i);
                wrapper.add(item);
                item = new ClassesWrapper();
            }
        }
        // A half-filled last row is kept only if it has a left item, so an odd count leaves
        // exactly one row with an empty right slot.
        if (item.mLeft != null) {
            wrapper.add(item);
        }
        swapList(wrapper);
    }

    /**
     * Appends a page while keeping the two-per-row packing. If the last row is [E,null] and the
     * page is F, G, H, that same row object becomes [E,F] in place. [G,H] is then the only row
     * appended, and the new H starts a row of its own.
     */
    public void insert(List<ItemClasses> list) {
        List<ClassesWrapper> wrapper = new ArrayList<>();
        ClassesWrapper item;
        // The last row is reused only when its right slot is empty; otherwise pairing starts on a
        // new row.
        if (getCount() > 0 && getItem(getCount() - 1).mRight == null) {
            // That reused row is already in the adapter; it is taken out of wrapper again below,
            // so only new rows are appended.
            item = getItem(getCount() - 1);
        } else {
            item = new ClassesWrapper();
        }

        for (int i = 0; i < list.size(); i++) {
            if (item.mLeft == null) {
                item.mLeft = list.get(i);
            } else if (item.mRight == null) {
                item.mRight = list.get(i);
                wrapper.add(item);
                item = new ClassesWrapper();
            }
        }
        if (item.mLeft != null) {
            wrapper.add(item);
        }
        if (getCount() > 0) {
            // Removal matches by reference, since ClassesWrapper does not override equals. When
            // the last row was full and a new row was started, nothing here matches and nothing is
            // removed.
            wrapper.remove(getItem(getCount() - 1));
        }
        // A page that only fills the reused row appends nothing, so the list is told of the change.
        if (!addAll(wrapper)) {
            notifyDataSetChanged();
        }
    }

    /**
     * A view is inflated and a holder created only when none is recycled. Recycled rows keep their
     * holder, so operateHolder must set every view in both of its branches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.adapter_category_classes, parent, false);
            ViewHolder holder = new ViewHolder(convertView, mClick);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        operateHolder(holder, position);

        return convertView;
    }

    /**
     * One listener shared by every half of every row. It acts only when the tag holds a product,
     * and empty halves have their tag cleared to null. The click is passed to NBSEventTrace first.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            ItemClasses item = (ItemClasses) v.getTag();
            if (mHelper != null && item != null) {
                mHelper.onIntentOpen(item);
            }
        }
    };

    private void operateHolder(ViewHolder holder, int position) {
        ClassesWrapper wrapper = getItem(position);

        // The separator line is shown only on the first row.
        holder.mLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (wrapper.mLeft != null) {
            holder.mLeft.setVisibility(View.VISIBLE);
            holder.ttLeft.setText(wrapper.mLeft.Name);

            String price = mRMB + wrapper.mLeft.SalePrice;
            holder.tsLeft.setText(price);

            // The prices are compared as text, so "99.00" and "99" count as different and the
            // struck-through market price is shown.
            if (TextUtils.equals(wrapper.mLeft.SalePrice, wrapper.mLeft.MarketPrice)) {
                holder.tmLeft.setVisibility(View.GONE);
            } else {
                holder.tmLeft.setVisibility(View.VISIBLE);
                holder.tmLeft.setText(TextStyleUtils.strikethrough(mRMB + wrapper.mLeft.MarketPrice));
            }

            ImageUtils.displayWithResource(wrapper.mLeft.ListPic, holder.ivLeft, R.drawable.image_default);
            holder.mLeft.setTag(wrapper.mLeft);
            if (TextUtils.isEmpty(wrapper.mLeft.goods_tripUrl)) {
                holder.jbLeft.setVisibility(View.GONE);
            } else {
                // The old drawable is cleared first, so a recycled row does not keep showing the
                // previous product's badge while the new one is set.
                holder.jbLeft.setImageDrawable(null);
                ImageUtils.display(wrapper.mLeft.goods_tripUrl, holder.jbLeft);
                holder.jbLeft.setVisibility(View.VISIBLE);
            }
            // The sold-out marker takes priority. With storage "0" only the sold-out mark shows;
            // with "3" only the low-stock mark shows; with "12" neither shows.
            if (isSoldOut(wrapper.mLeft)) {
                holder.sqLeft.setVisibility(View.VISIBLE);
                holder.jzLeft.setVisibility(View.GONE);
            } else {
                holder.sqLeft.setVisibility(View.GONE);
                if (isSoldStorage(wrapper.mLeft)) {
                    holder.jzLeft.setVisibility(View.VISIBLE);
                } else {
                    holder.jzLeft.setVisibility(View.GONE);
                }
            }
        } else {
            // INVISIBLE keeps the half's space in the layout, and the null tag makes taps on it do
            // nothing.
            holder.mLeft.setVisibility(View.INVISIBLE);
            holder.mLeft.setTag(null);
        }

        if (wrapper.mRight != null) {
            holder.mRight.setVisibility(View.VISIBLE);
            holder.ttRight.setText(wrapper.mRight.Name);

            String price = mRMB + wrapper.mRight.SalePrice;
            holder.tsRight.setText(price);

            if (TextUtils.equals(wrapper.mRight.SalePrice, wrapper.mRight.MarketPrice)) {
                holder.tmRight.setVisibility(View.GONE);
            } else {
                holder.tmRight.setVisibility(View.VISIBLE);
                holder.tmRight.setText(TextStyleUtils.strikethrough(mRMB + wrapper.mRight.MarketPrice));
            }

            ImageUtils.displayWithResource(wrapper.mRight.ListPic, holder.ivRight, R.drawable.image_default);
            holder.mRight.setTag(wrapper.mRight);
            if (TextUtils.isEmpty(wrapper.mRight.goods_tripUrl)) {
                holder.jbRight.setVisibility(View.GONE);
            } else {
                holder.jbRight.setImageDrawable(null);
                ImageUtils.display(wrapper.mRight.goods_tripUrl, holder.jbRight);
                holder.jbRight.setVisibility(View.VISIBLE);
            }
            if (isSoldOut(wrapper.mRight)) {
                holder.sqRight.setVisibility(View.VISIBLE);
                holder.jzRight.setVisibility(View.GONE);
            } else {
                holder.sqRight.setVisibility(View.GONE);
                if (isSoldStorage(wrapper.mRight)) {
                    holder.jzRight.setVisibility(View.VISIBLE);
                } else {
                    holder.jzRight.setVisibility(View.GONE);
                }
            }
        } else {
            // Same as the left half: the empty right slot of the last row keeps its space and
            // ignores clicks.
            holder.mRight.setVisibility(View.INVISIBLE);
            holder.mRight.setTag(null);
        }
    }

    /**
     * True only for a non-empty, all-digit string whose value is 0 or less, in practice "0" or
     * "00". A null or empty value gives false, and so does "-1", because isDigitsOnly rejects the
     * sign.
     */
    private boolean isSoldOut(ItemClasses goods) {
        return !TextUtils.isEmpty(goods.goods_storage) &&
                TextUtils.isDigitsOnly(goods.goods_storage) &&
                Integer.valueOf(goods.goods_storage) <= 0;
    }

    /**
     * Also true for "0", but it is only checked after isSoldOut has returned false, so in practice
     * it marks stock of 1 to 5.
     */
    private boolean isSoldStorage(ItemClasses goods) {
        return !TextUtils.isEmpty(goods.goods_storage) &&
                TextUtils.isDigitsOnly(goods.goods_storage) &&
                Integer.valueOf(goods.goods_storage) <= 5;
    }

    /**
     * Caches the view lookups for one row. The constructor attaches the shared listener to both
     * halves once, when the row is inflated.
     */
    private static class ViewHolder {
        public View mLine;
        public View mLeft;
        public TextView ttLeft;
        public TextView tsLeft;
        public TextView tmLeft;
        public ImageView ivLeft;
        public ImageView jzLeft;
        public ImageView sqLeft;
        public ImageView jbLeft;

        public View mRight;
        public TextView ttRight;
        public TextView tsRight;
        public TextView tmRight;
        public ImageView ivRight;
        public ImageView jzRight;
        public ImageView sqRight;
        public ImageView jbRight;

        public ViewHolder(View view, View.OnClickListener click) {
            mLine = view.findViewById(R.id.ordinary_line);
            mLeft = view.findViewById(R.id.ordinary_left);
            mRight = view.findViewById(R.id.ordinary_right);
            mLeft.setOnClickListener(click);
            mRight.setOnClickListener(click);

            ttLeft = (TextView) view.findViewById(R.id.classes_left_title);
            ttRight = (TextView) view.findViewById(R.id.classes_right_title);

            tsLeft = (TextView) view.findViewById(R.id.classes_left_sale);
            tsRight = (TextView) view.findViewById(R.id.classes_right_sale);

            tmLeft = (TextView) view.findViewById(R.id.classes_left_market);
            tmRight = (TextView) view.findViewById(R.id.classes_right_market);

            ivLeft = (ImageView) view.findViewById(R.id.classes_left_image);
            ivRight = (ImageView) view.findViewById(R.id.classes_right_image);

            jzLeft = (ImageView) view.findViewById(R.id.classes_left_storage);
            jzRight = (ImageView) view.findViewById(R.id.classes_right_storage);

            sqLeft = (ImageView) view.findViewById(R.id.classes_left_sold);
            sqRight = (ImageView) view.findViewById(R.id.classes_right_sold);

            jbLeft = (ImageView) view.findViewById(R.id.classes_left_cate);
            jbRight = (ImageView) view.findViewById(R.id.classes_right_cate);
        }
    }

    /**
     * One list row. Rows built by setup and insert always have a left product; only the last row
     * can have a null right slot.
     */
    public static class ClassesWrapper {
        public ItemClasses mLeft;
        public ItemClasses mRight;
    }
}
