/*
 * Shows the gift list of a goods item as an expandable row. Collapsed, it shows only the first
 * gift on one ellipsized line; expanded, it shows every gift with wrapping text. onCreateView
 * inflates a separate stub layout and lays it out, and onBindView copies the top offsets of the
 * stub's views into the top and bottom margins of the matching real views. setGifts and
 * setExpanded trigger a rebind only when the value actually changes.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.GiftList;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftsPreference extends Preference {

    private static final String TAG = GiftsPreference.class.getSimpleName();

    private List<GiftList.Gift> mGiftList = new ArrayList<GiftList.Gift>();

    private boolean mIsExpanded;

    private View mStub;

    public GiftsPreference(Context context) {
        super(context);
        init();
    }

    public GiftsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_gifts);

        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int paddingLeft = parent.getPaddingLeft();
        int paddingTop = parent.getPaddingTop();

        // mStub is never attached to the screen. It serves only as a template whose child
        // positions are read in onBindView, so onCreateView must run before any bind.
        mStub = inflater.inflate(R.layout.gd_list_item_gifts_stub, parent, false);

        // measure(0, 0) passes UNSPECIFIED specs on both axes, so the stub takes its natural size
        // before it is laid out at the parent's top-left padding.
        mStub.measure(0, 0);
        mStub.layout(paddingLeft, paddingTop,
                paddingLeft + mStub.getMeasuredWidth(),
                paddingTop + mStub.getMeasuredHeight());

        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        TextView titleLabel = (TextView) view.findViewById(R.id.title);
        View pseudoTitleText = mStub.findViewById(R.id.pseudo_title);

        adjustMarginVertical(titleLabel, pseudoTitleText);

        LinearLayout giftsItemsLayout = (LinearLayout) view.findViewById(R.id.gifts_items);
        View pseudoItemsLayout = mStub.findViewById(R.id.pseudo_items_layout);

        adjustMarginVertical(giftsItemsLayout, pseudoItemsLayout);

        // Gift views are added on every bind, so the container is cleared first to keep
        // recycled views from piling up rows.
        giftsItemsLayout.removeAllViews();
        for (GiftList.Gift gift : mGiftList) {
            TextView titleText = makeItemView(inflater, giftsItemsLayout);
            titleText.setText(gift.giftname);
            titleText.setSingleLine(!mIsExpanded);
            titleText.setEllipsize(mIsExpanded ? null : TextUtils.TruncateAt.END);

            giftsItemsLayout.addView(titleText);

            // Collapsed mode stops after the first gift, so a list of 4 gifts shows 1 row until
            // the row is expanded.
            if(!mIsExpanded) {
                break;
            }
        }

        CheckBox expandIndicator = (CheckBox) view.findViewById(R.id.expand_indicator);
        View pseudoExpandIndicator = mStub.findViewById(R.id.pseudo_expand_indicator);

        adjustMarginVertical(expandIndicator, pseudoExpandIndicator);

        expandIndicator.setChecked(mIsExpanded);
    }

    /**
     * Sets both margins to the pseudo view's top offset within the stub. For example, a stub child
     * at top 12 px gives 12 px above and 12 px below. The view's layout params must be
     * MarginLayoutParams, or the cast fails.
     */
    private void adjustMarginVertical(View adjustView, View pseudoView) {
        ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) adjustView.getLayoutParams();
        layoutParams.topMargin = layoutParams.bottomMargin = pseudoView.getTop();
    }

    private TextView makeItemView(LayoutInflater inflater, ViewGroup container) {
        return (TextView) inflater.inflate(R.layout.gd_list_item_gift, container, false);
    }

    public void setGifts(List<GiftList.Gift> giftList) {
        // A null or empty list is rejected rather than shown as an empty row.
        if (ListUtils.isEmpty(giftList))
            throw new IllegalArgumentException("if there is no gift, shouldn't use GiftsPreference.");
        // ListUtils.equals decides whether the list is replaced; the list is stored by reference.
        // The expanded state is kept across a new list.
        if (!ListUtils.equals(mGiftList, giftList)) {
            mGiftList = giftList;
            notifyChanged();
        }

    }

    public List<GiftList.Gift> getGiftList() {
        return mGiftList;
    }

    public void setExpanded(boolean expanded) {
        if (mIsExpanded != expanded) {
            mIsExpanded = expanded;
            notifyChanged();
        }
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }
}
