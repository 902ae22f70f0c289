/*
 * Shows a horizontal strip of recommended goods inside a preference screen, using a RecyclerView
 * whose adapter receives the stored list on every bind. The row view, layout manager and adapter
 * are built once in onCreateView and reused, so later binds only swap data. setRecommends stores a
 * new list and calls notifyChanged only when it differs, which makes the framework bind again and
 * push the list to the adapter. The strip's height comes from measuring one sample item whose
 * thumbnail is sized so about 3.3 items fit across the width.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.RecommendList;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendsPreference extends Preference {
    @SuppressWarnings("unused")
    private static final String TAG = RecommendsPreference.class.getSimpleName();

    /**
     * Created on the first onCreateView and returned unchanged afterwards, so the RecyclerView and
     * its adapter survive rebinds.
     */
    private View mConvertView;
    private RecommendAdapter mAdapter;

    private List<RecommendList.Goods> mRecommendList = new ArrayList<RecommendList.Goods>();

    public RecommendsPreference(Context context) {
        super(context);
        init();
    }

    public RecommendsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_recommends);
        setPersistent(false);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        if (mConvertView == null) {
            mConvertView = super.onCreateView(parent);

            RecyclerView recyclerView =
                    (RecyclerView) mConvertView.findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(getContext()) {

                        // Height of one sample item. Zero means not yet measured, and once set it
                        // is never recomputed, even if the width later changes.
                        private int mViewHeight;

                        @Override
                        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                                              int widthSpec, int heightSpec) {
                            // The RecyclerView's own measured width is needed below; its height is
                            // then replaced by the sample item height.
                            super.onMeasure(recycler, state, widthSpec, heightSpec);

                            int measuredWidth = recyclerView.getMeasuredWidth();

                            if (mViewHeight == 0) {
                                Context context = getContext();

                                LayoutInflater inflater =
                                        LayoutInflater.from(getContext());

                                int margin = context.getResources().
                                        getDimensionPixelOffset(com.zalvidor.widget.R.dimen.margin);

                                // Inflating against recyclerView without attaching gives the view
                                // layout params from the RecyclerView, so getLayoutParams below is
                                // not null.
                                View view = inflater.inflate(R.layout.gd_list_item_recommend,
                                        recyclerView, false);
                                view.getLayoutParams().height =
                                        ViewGroup.LayoutParams.WRAP_CONTENT;
                                ViewGroup.LayoutParams lp =
                                        view.findViewById(R.id.thumbnail).getLayoutParams();
                                // The thumbnail side leaves four margins and divides the rest by
                                // 3.3, and the thumbnail is square; for example width 1080 and
                                // margin 16 give (1080 - 64) / 3.3 = 307 pixels.
                                lp.width = lp.height =
                                        (int) ((measuredWidth - margin * 4) / 3.3f);
                                // A spec of 0 is UNSPECIFIED with size 0, so the item takes its
                                // natural height for that thumbnail size.
                                view.measure(0, 0);
                                mViewHeight = view.getMeasuredHeight();
                            }

                            setMeasuredDimension(measuredWidth, mViewHeight);
                        }
                    };

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            mAdapter = new RecommendAdapter(getContext());
            recyclerView.setAdapter(mAdapter);
        }

        return mConvertView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Each bind hands the stored list to the adapter, so data set before the view exists still
        // shows once the row is bound.
        mAdapter.swap(mRecommendList);
    }

    /**
     * A list that ListUtils.isEmpty reports empty throws IllegalArgumentException. Otherwise the
     * caller's list is kept, not copied, and a rebind happens only when ListUtils.equals reports a
     * difference.
     */
    public void setRecommends(List<RecommendList.Goods> recommendList) {
        if (ListUtils.isEmpty(recommendList)) {
            throw new IllegalArgumentException
                    ("if there is no promotion, shouldn't use PromotionsPreference.");
        }

        if (!ListUtils.equals(mRecommendList, recommendList)) {
            mRecommendList = recommendList;
            notifyChanged();
        }
    }
}
