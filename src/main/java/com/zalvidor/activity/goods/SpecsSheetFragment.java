/*
 * A bottom sheet where the user picks one item per spec attribute and a quantity, then starts an
 * add-to-cart or order action. It stays empty until a ShoppingIntentEvent arrives on the event
 * bus, which it joins in onViewCreated and leaves in onDestroyView; that event supplies the goods,
 * the shared SpecAttrStatesCursor and the starting quantity, and triggers a full refresh. Each
 * spec click updates the cursor, posts change events and re-renders price, spec rows and the bar.
 * Quantity changes and the final action are also reported as bus events rather than handled here.
 */
package com.zalvidor.activity.goods;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.event.QuantityChangeEvent;
import com.zalvidor.activity.goods.event.ShoppingEvent;
import com.zalvidor.activity.goods.event.ShoppingIntentEvent;
import com.zalvidor.activity.goods.event.SpecAttrItemChangeEvent;
import com.zalvidor.activity.goods.event.SpecChangeEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BottomSheetFragment;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.model.common.PictureInfo;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.model.goodsdetail.Goods.Spec;
import com.zalvidor.model.goodsdetail.Goods.SpecAttr;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.widget.QuantityPicker;
import com.zalvidor.widget.RadioFlow;
import com.zalvidor.widget.ShoppingBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SpecsSheetFragment extends BottomSheetFragment
        implements ShoppingBar.OnActionClickListener, View.OnClickListener, QuantityPicker.OnQuantityChangeListener,
        QuantityPicker.OnQuantityPlusClickListener {

    private static final String TAG = "SpecsSheetFragment";

    /**
     * When the pending action is not PENDING_ACTION_NONE, a single confirm button replaces the
     * shopping bar, and onClick maps it to action 1 or 2 below.
     */
    public static final int PENDING_ACTION_NONE = 0;

    public static final int PENDING_ACTION_ADD_TO_CART = 1;

    public static final int PENDING_ACTION_ORDER_NOW = 2;

    public static final String ARG_PENDING_ACTION = "pending_action";

    private Goods mGoods;

    /**
     * Shared selection state: it is positioned on one attribute with moveTo before per-item
     * queries, so calls on it depend on the last moveTo.
     */
    private SpecAttrStatesCursor mSpecAttrStatesCursor;

    /**
     * Starts at 1 only until the first ShoppingIntentEvent overwrites it; after that
     * onQuantityChanged keeps it in step with the picker.
     */
    private int mQuantity = 1;

    private int mPendingAction;

    private ImageView mThumbnailImage;

    private TextView mTitleText;

    private TextView mPriceText;

    private LinearLayout mSpecsContainer;

    private View mQuantityContainer;

    private QuantityPicker mQuantityPicker;

    private ShoppingBar mShoppingBar;

    private View mConfirmContainer;

    private Button mConfirmButton;

    private TextView mTipText;

    private View mShoppingBarContainer;

    private TextView mPurchaseLimitTipText;

    public static SpecsSheetFragment newInstance(int pendingAction) {
        SpecsSheetFragment f = new SpecsSheetFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PENDING_ACTION, pendingAction);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers are expected to create the fragment through newInstance, because getArguments()
        // is read here without a null check.
        mPendingAction = getArguments().getInt(ARG_PENDING_ACTION, PENDING_ACTION_NONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.gd_spec_pick_menu, container, false);

        mThumbnailImage = (ImageView) contentView.findViewById(R.id.thumbnail);
        mTitleText = (TextView) contentView.findViewById(android.R.id.title);
        mPriceText = (TextView) contentView.findViewById(R.id.price);
        mSpecsContainer = (LinearLayout) contentView.findViewById(R.id.specs_container);
        mQuantityContainer = contentView.findViewById(R.id.quantity_container);
        mQuantityPicker = (QuantityPicker) contentView.findViewById(R.id.quantity);
        mQuantityPicker.setQuantity(mQuantity);
        mQuantityPicker.setOnQuantityChangeListener(this);
        mQuantityPicker.setOnQuantityPlusClickListener(this);

        mPurchaseLimitTipText = (TextView) contentView.findViewById(R.id.purchase_limit_tip);
        mPurchaseLimitTipText.setVisibility(View.INVISIBLE);

        mTipText = (TextView) contentView.findViewById(R.id.tip);
        mTipText.setVisibility(View.GONE);
        mShoppingBarContainer = contentView.findViewById(R.id.shopping_bar_container);
        mShoppingBar = (ShoppingBar) contentView.findViewById(R.id.shopping_bar);
        mShoppingBar.setOnActionClickListener(this);
        mConfirmContainer = contentView.findViewById(R.id.confirm_container);
        mConfirmButton = (Button) contentView.findViewById(R.id.confirm);
        mConfirmButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only once the views exist, because the subscriber writes straight into them;
        // it is unregistered in onDestroyView before the views go away.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onShoppingIntent(ShoppingIntentEvent event) {
        mGoods = event.goods;
        mSpecAttrStatesCursor = event.specAttrStatesCursor;
        mQuantity = event.quantity;

        // Order matters: updateSpecsFlows positions the cursor, and the price and shopping-bar
        // steps read the selected spec from the same cursor.
        updateHeaderViews();
        updateSpecsFlows();
        updateQuantityPicker();
        updateShoppingBar();
    }

    private void updateHeaderViews() {
        PictureInfo pi = null;
        // Only the first picture is used; when there is none, the thumbnail keeps whatever it
        // showed before.
        if (mGoods.Pices != null && !ListUtils.isEmpty(mGoods.Pices.Pic)) {
            pi = mGoods.Pices.Pic.get(0);
        }

        if (pi != null) {
            ImageUtils.display(pi.Url, mThumbnailImage);
        }

        mTitleText.setText(mGoods.Name);

        updatePriceView();
    }

    private void updatePriceView() {
        Spec selectedSpec = getCurrentSelectedSpec();
        // Falls back to the goods sale price until a complete spec is selected.
        float price = selectedSpec != null ? selectedSpec.Price : mGoods.SalePrice;
        mPriceText.setText(MonetaryUtils.getFormattedAmount(getActivity(), price));
    }

    private Spec getCurrentSelectedSpec() {
        return mSpecAttrStatesCursor != null ? mSpecAttrStatesCursor.getCurrentSelectedSpec() : null;
    }

    private void updateQuantityPicker() {
        if (mGoods.OnSale && !mGoods.isSoldOut) {
            mQuantityPicker.setQuantity(mQuantity);
            if (mGoods.MaxAllowCount > 0) {
                mQuantityPicker.setMaxQuantity(mGoods.MaxAllowCount);
            } else {
                // A MaxAllowCount of zero or less is treated as no limit.
                mQuantityPicker.setMaxQuantity(Integer.MAX_VALUE);
            }
            String tip = mGoods.RestrictMsg;
            if (TextUtils.isEmpty(tip)) {
                // INVISIBLE rather than GONE, so the row keeps its height whether or not a
                // restriction message is shown.
                mPurchaseLimitTipText.setVisibility(View.INVISIBLE);
            } else {
                mPurchaseLimitTipText.setVisibility(View.VISIBLE);
                mPurchaseLimitTipText.setText(tip);
            }

            mQuantityContainer.setVisibility(View.VISIBLE);
        } else {
            mQuantityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The container holds two children per attribute: a label at 2*i and a RadioFlow at 2*i+1. For
     * example, the third attribute (i = 2) uses children 4 and 5. Existing children are reused and
     * only missing ones are created, so repeated refreshes do not add rows.
     */
    private void updateSpecsFlows() {
        Resources res = getResources();
        int marginSmall = res.getDimensionPixelOffset(R.dimen.margin_small);
        int margin = res.getDimensionPixelOffset(R.dimen.margin);

        List<SpecAttr> specAttrs = mSpecAttrStatesCursor.getSpecAttrList();
        if (!ListUtils.isEmpty(specAttrs)) {
            int index = 0;
            for (SpecAttr specAttr : specAttrs) {
                int childIndex = index * 2;
                TextView textView = (TextView) mSpecsContainer.getChildAt(childIndex);
                if (textView == null) {
                    textView = new TextView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.topMargin = margin;
                    mSpecsContainer.addView(textView, lp);
                }
                textView.setText(specAttr.Name);

                RadioFlow specsFlow = (RadioFlow) mSpecsContainer.getChildAt(childIndex + 1);
                if (specsFlow == null) {
                    specsFlow = new RadioFlow(getActivity());
                    specsFlow.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.topMargin = marginSmall;
                    mSpecsContainer.addView(specsFlow, lp);
                }
                // The attribute index is stored on the flow so that updateSpecsFlow and
                // checkSpecAttrItem can move the cursor to this attribute.
                specsFlow.setTag(index);
                updateSpecsFlow(specsFlow, specAttr);

                index++;
            }
        }
    }

    private void updateSpecsFlow(RadioFlow specsFlow, SpecAttr specAttr) {
        int index = (Integer) specsFlow.getTag();

        // The cursor must point at this attribute before isCheckable and isChecked are asked about
        // item indexes below.
        if (!mSpecAttrStatesCursor.moveTo(index)) {
            Log.w(TAG, "updateSpecsFlow(..) failed...");
            return;
        }

        List<SpecAttr.Item> items = specAttr.Items.SpecAttrItem;
        final int size = items != null ? items.size() : 0;
        // An attribute with a single item cannot be toggled; its box only shows the state the
        // cursor reports.
        final boolean checkable = size > 1;

        index = 0;
        for (SpecAttr.Item specAttrItem : items) {
            CheckBox radio = (CheckBox) specsFlow.getChildAt(index);
            if (radio == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                Resources res = getResources();
                int marginSmall = res.getDimensionPixelOffset(R.dimen.margin_small);
                int margin = res.getDimensionPixelOffset(R.dimen.margin);
                // Margins are applied only when a box is first inflated; reused boxes keep the
                // ones they already have.
                radio = (CheckBox) inflater.inflate(R.layout.gd_list_item_spec, specsFlow, false);
                RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) radio.getLayoutParams();
                lp.leftMargin = 0;
                lp.rightMargin = margin;
                lp.bottomMargin = marginSmall;
                lp.topMargin = marginSmall;
                radio.setLayoutParams(lp);
                specsFlow.addView(radio);
            }
            // The item index is stored on the box and read back in checkSpecAttrItem to tell the
            // cursor which item was clicked.
            radio.setTag(index);
            radio.setText(specAttrItem.Value);
            radio.setEnabled(mSpecAttrStatesCursor.isCheckable(index));
            radio.setChecked(mSpecAttrStatesCursor.isChecked(index));
            if (checkable) {
                radio.setOnClickListener(mOnSpecItemClickListener);
            } else {
                radio.setOnClickListener(null);
                radio.setClickable(false);
            }
            index++;
        }
    }

    private void updateShoppingBar() {
        if (mGoods.OnSale) {
            // Sold out means either the whole goods item or the selected spec has no stock. In
            // both cases the tip replaces the whole bar container.
            if (!mGoods.isSoldOut && !isSoldOutForSelectedSpec()) {
                if (mPendingAction != PENDING_ACTION_NONE) {
                    mShoppingBar.setVisibility(View.GONE);
                    mConfirmContainer.setVisibility(View.VISIBLE);
                } else {
                    mConfirmContainer.setVisibility(View.GONE);
                    mShoppingBar.setVisibility(View.VISIBLE);
                    // The default state when IsAddCart is set, otherwise order only.
                    mShoppingBar.setState(mGoods.IsAddCart ? ShoppingBar.STATE_DEFAULT
                            : ShoppingBar.STATE_ORDER_ONLY);
                }

                mTipText.setVisibility(View.GONE);
                mShoppingBarContainer.setVisibility(View.VISIBLE);
            } else {
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(R.string.gd_state_sold_out);
                mShoppingBarContainer.setVisibility(View.GONE);
            }
        } else {
            mTipText.setVisibility(View.VISIBLE);
            mTipText.setText(R.string.gd_state_off_shelf);
            mShoppingBarContainer.setVisibility(View.GONE);
        }
    }

    private boolean isSoldOutForSelectedSpec() {
        Spec spec = getCurrentSelectedSpec();
        // Returns false when no spec is selected yet, so the bar stays available until a choice is
        // made.
        return spec != null && spec.Storage <= 0;
    }

    private View.OnClickListener mOnSpecItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            CheckBox radio = (CheckBox) v;
            onSpecItemClick(radio);
        }
    };

    private void onSpecItemClick(CheckBox radio) {
        // CheckBox toggles itself before the click listener runs, so this is already the state the
        // user just chose.
        boolean checked = radio.isChecked();

        // Captured before the cursor changes, so the reference comparison below can detect a
        // different spec and post SpecChangeEvent only then.
        Spec lastSpec = getCurrentSelectedSpec();
        checkSpecAttrItem(radio, checked);
        if (checked) {
            onSpecAttrItemChecked();
        }
        Spec currentSpec = mSpecAttrStatesCursor.getCurrentSelectedSpec();
        if (currentSpec != lastSpec) {
            postSpecChangeEvent(currentSpec);
        }
        updatePriceView();
        // All rows are re-rendered, because one choice can change which items in other attributes
        // are enabled or checked.
        updateSpecsFlows();
        updateShoppingBar();
    }

    private void checkSpecAttrItem(CheckBox radio, boolean checked) {
        ViewParent viewParent = radio.getParent();
        if (viewParent instanceof RadioFlow) {
            // The parent flow's tag gives the attribute index and the box's tag gives the item
            // index within it.
            int index = (Integer) ((RadioFlow) viewParent).getTag();

            if (!mSpecAttrStatesCursor.moveTo(index)) {
                Log.w(TAG, "checkSpecAttrItem(..) failed...");
                return;
            }

            index = (Integer) radio.getTag();
            mSpecAttrStatesCursor.setChecked(index, checked);
        }
        // Posted even when the parent is not a RadioFlow, but not when moveTo fails, because that
        // path returns early.
        BusProvider.getInstance().post(new SpecAttrItemChangeEvent(mSpecAttrStatesCursor));
    }

    private void onSpecAttrItemChecked() {
        if (mSpecAttrStatesCursor.hasSelectedSpecs()) {
            Spec spec = mSpecAttrStatesCursor.getCurrentSelectedSpec();
            // Make sure QuantityPicker is not out of bounds.
            if (spec != null && mQuantityPicker.getQuantity() > spec.Storage) {
                mQuantityPicker.setQuantity(spec.Storage);
            }
        }
    }

    private void postSpecChangeEvent(Spec spec) {
        BusProvider.getInstance().post(new SpecChangeEvent(spec));
    }

    @Override
    public void onQuantityChanged(QuantityPicker picker, int old, int quantity) {
        mQuantity = quantity;
        BusProvider.getInstance().post(new QuantityChangeEvent(quantity));
    }

    @Override
    public boolean onQuantityPlusClick(QuantityPicker picker) {
        // Returns true to stop the increment. For example, at quantity 3 with Storage 3, 3 + 1 > 3
        // shows the toast and blocks it. Without a selected spec, only the picker's own maximum
        // applies.
        boolean interrupted = false;
        Spec spec = getCurrentSelectedSpec();
        if (spec != null) {
            int quantity = picker.getQuantity();
            if (quantity + 1 > spec.Storage) {
                UIUtils.showToast(getActivity(), R.string.quantity_overflow);
                interrupted = true;
            }
        }
        return interrupted;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        final int id = v.getId();
        switch (id) {
            case R.id.confirm:
                // Confirm maps add-to-cart to action 0 and order-now to action 1; any other
                // pending value does nothing.
                switch (mPendingAction) {
                    case PENDING_ACTION_ADD_TO_CART:
                        onActionClick(0);
                        break;
                    case PENDING_ACTION_ORDER_NOW:
                        onActionClick(1);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionClick(int action) {
        Spec spec = getCurrentSelectedSpec();
        if (spec != null) {
            // The sheet closes before ShoppingEvent is posted, and only when a spec is selected;
            // otherwise it stays open and shows a toast.
            dismiss();
            BusProvider.getInstance().post(new ShoppingEvent(action));
        } else {
            UIUtils.showToast(getActivity(), getString(R.string.gd_no_spec_picked));
        }
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }
}
