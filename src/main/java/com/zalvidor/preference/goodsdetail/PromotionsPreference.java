/*
 * Shows the promotions of a goods item as an expandable row with a mascot image, a list of
 * tag-and-text rows and an expand indicator. Collapsed, it shows at most three promotions, each on
 * a single ellipsized line; expanded, it shows all of them with wrapping text. A stub layout is
 * inflated and laid out in onCreateView so that onBindView can copy its child offsets into the
 * real views' vertical margins. setPromotions puts the row back to collapsed whenever the list
 * changes.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.PromotionList;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionsPreference extends Preference {

    private static final String TAG = PromotionsPreference.class.getSimpleName();

    private static final int MAX_ITEMS_WHEN_COLLAPSED = 3;

    private List<PromotionList.Promotion> mPromotionList = new ArrayList<PromotionList.Promotion>();

    private View mStub;

    private boolean mIsExpanded;

    public PromotionsPreference(Context context) {
        super(context);
        init();
    }

    public PromotionsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromotionsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_promotions);

        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int paddingLeft = parent.getPaddingLeft();
        int paddingTop = parent.getPaddingTop();

        // The stub is never added to the view hierarchy. It is laid out only so that its
        // children's getTop values are valid during binding, which requires onCreateView to have
        // run before onBindView.
        mStub = inflater.inflate(R.layout.gd_list_item_promotions_stub, parent, false);

        // Both measure specs are UNSPECIFIED, so the stub takes its natural size before it is
        // placed at the parent's top-left padding.
        mStub.measure(0, 0);
        mStub.layout(paddingLeft, paddingTop,
                paddingLeft + mStub.getMeasuredWidth(),
                paddingTop + mStub.getMeasuredHeight());

        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        ImageView mascotImage = (ImageView) view.findViewById(R.id.mascot_image);
        View pseudoMascotImage = mStub.findViewById(R.id.pseudo_mascot_image);

        adjustMarginVertical(mascotImage, pseudoMascotImage);

        LinearLayout promLayout = (LinearLayout) view.findViewById(R.id.prom_items);
        View pseudoFlowLayout = mStub.findViewById(R.id.pseudo_items_layout);

        adjustMarginVertical(promLayout, pseudoFlowLayout);

        int itemSize = mPromotionList.size();
        // With 5 promotions, collapsed mode gives min(5, 3) = 3 rows and expanded mode gives 5.
        // With 2 promotions, both modes give 2.
        final int adjustItemSize = mIsExpanded ? itemSize : Math.min(itemSize, MAX_ITEMS_WHEN_COLLAPSED);

        // Rows are rebuilt on each bind, so a recycled view starts from an empty container.
        promLayout.removeAllViews();
        for (int i = 0; i < adjustItemSize; i++) {
            PromotionList.Promotion promotion = mPromotionList.get(i);
            View itemView = inflater.inflate(R.layout.gd_include_list_item_promotion,
                    promLayout, false);
            TextView tagText = (TextView) itemView.findViewById(android.R.id.text1);
            // A promotion without a type name hides its tag, leaving only the info text in its
            // row.
            if (TextUtils.isEmpty(promotion.typename)) {
                tagText.setVisibility(View.GONE);
            } else {
                tagText.setGravity(Gravity.CENTER_VERTICAL);
                tagText.setText(promotion.typename);
                tagText.setVisibility(View.VISIBLE);
            }

            TextView contentText = (TextView) itemView.findViewById(android.R.id.text2);
            contentText.setGravity(Gravity.CENTER_VERTICAL);

            // Collapsed rows stay on one line and end with an ellipsis; expanded rows wrap with no
            // ellipsis.
            contentText.setSingleLine(!mIsExpanded);
            contentText.setEllipsize(mIsExpanded ? null : TextUtils.TruncateAt.END);
            contentText.setText(promotion.info);

            promLayout.addView(itemView);

        }

        CheckBox expandIndicator = (CheckBox) view.findViewById(R.id.expand_indicator);
        View pseudoExpandIndicator = mStub.findViewById(R.id.pseudo_expand_indicator);

        adjustMarginVertical(expandIndicator, pseudoExpandIndicator);

        expandIndicator.setChecked(mIsExpanded);
    }

    /**
     * The top and bottom margins both become the pseudo view's top offset in the stub. The view's
     * layout params must be MarginLayoutParams, or the cast fails.
     */
    private void adjustMarginVertical(View adjustView, View pseudoView) {
        ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) adjustView.getLayoutParams();
        layoutParams.topMargin = layoutParams.bottomMargin = pseudoView.getTop();
    }

    public void setPromotions(List<PromotionList.Promotion> promotionList) {
        // A null or empty list is rejected, because this row is meant only for goods that have
        // promotions.
        if (ListUtils.isEmpty(promotionList))
            throw new IllegalArgumentException("if there is no promotion, shouldn't use PromotionsPreference.");

        if (!ListUtils.equals(mPromotionList, promotionList)) {
            mPromotionList = promotionList;
            // A new list always starts collapsed, so an expanded state from the previous list does
            // not carry over.
            mIsExpanded = false;
            notifyChanged();
        }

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
