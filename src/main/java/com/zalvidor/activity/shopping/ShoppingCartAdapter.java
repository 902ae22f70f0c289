/*
 * Renders shopping-cart rows into a list, grouping consecutive items of the same store under one
 * store header. Each row is inflated once with its view lookups cached in a ViewHolder, then
 * getView binds it in three steps: the store header and top spacing, the long-click behaviour that
 * depends on edit mode, and the item details. Every check box, thumbnail, title and quantity
 * button reports user actions through callOnItemActionListener with one of the ACTION_ codes and
 * the row position. Store check states live in the shared SCItemCheckedStates, keyed by the store
 * id.
 */
package com.zalvidor.activity.shopping;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.zalvidor.widget.QuantityPicker;
import com.zalvidor.widget.adapter.FastArrayAdapterWithICS;
import com.zalvidor.widget.adapter.ItemCheckedStates;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShoppingCartAdapter extends FastArrayAdapterWithICS<ShoppingCartList.Store.Item> {

    /**
     * Action codes passed to the item action listener so it can tell which control on the row was
     * used; the store, item-check and quantity codes are kept apart from the click codes.
     */
    public static final int ACTION_ITEM_CLICK = 0;
    public static final int ACTION_ITEM_LONG_CLICK = 1;
    public static final int ACTION_STORE_CHECK = 17;
    public static final int ACTION_ITEM_CHECK = 18;
    public static final int ACTION_QUANTITY_PLUS = 19;
    public static final int ACTION_QUANTITY_MINUS = 20;

    private static final String TAG = "ShoppingCartAdapter";

    private boolean mHasAuthenticatedUser;
    private boolean mIsInEditMode;

    /**
     * Pixel offset read from the margin dimension, used as top padding on the first row of every
     * store except the first row of the list.
     */
    private int mPaddingTopBetweenStores;

    public ShoppingCartAdapter(Context context, boolean hasAuthenticatedUser, boolean isInEditMode, OnItemActionListener itemActionListener) {
        super(context, itemActionListener);

        mHasAuthenticatedUser = hasAuthenticatedUser;
        mIsInEditMode = isInEditMode;

        mPaddingTopBetweenStores = context.getResources().getDimensionPixelOffset(R.dimen.margin);
    }

    @Override
    public long getItemId(int position) {
        ShoppingCartList.Store.Item item = getItem(position);
        // The row id is derived from the cart id rather than the position, so a row keeps its id
        // when items before it are removed.
        return SCUtils.toItemId(item.CartID);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only fresh rows are inflated and get a ViewHolder; recycled rows reuse the one
            // stored in their tag, so all binding below must reset every view it touches.
            convertView = getLayoutInflater().inflate(R.layout.sc_list_item_with_store, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Header binding reads the previous position, so grouping depends on items of one store
        // being adjacent in the list.
        bindStoreHeaderViewIfNeeded(holder, position);
        adjustItemViewActionsAndStyles(holder, position);
        bindItemView(holder, position);

        return convertView;
    }

    private void bindStoreHeaderViewIfNeeded(ViewHolder holder, final int position) {
        int paddingTop;
        ShoppingCartList.Store.Item item = getItem(position);
        final ShoppingCartList.Store store = item._store;

        boolean isSameStoreAsPrev = isSameStoreAsPrev(position, item);

        // Left and right padding are kept as they are; only the top changes. For stores A, A, B
        // the rows get top padding 0, 0 and the margin: row 0 because it is first, row 1 because
        // it repeats A, row 2 because it starts a new store.
        paddingTop = holder.containerView.getPaddingLeft();
        int paddingLeft = paddingTop;
        paddingTop = holder.containerView.getPaddingRight();
        int paddingRight = paddingTop;
        if (isSameStoreAsPrev || position == 0){
            paddingTop = 0;
        }else{
            paddingTop = mPaddingTopBetweenStores;
        }

        int paddingBottom= holder.containerView.getPaddingBottom();
        holder.containerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Exactly one of the header and the divider shows: the first row of a store shows the
        // header, and the following rows of that store show a divider instead.
        holder.storeContainer.setVisibility(!isSameStoreAsPrev ? View.VISIBLE : View.GONE);
        holder.itemDivider.setVisibility(isSameStoreAsPrev ? View.VISIBLE : View.GONE);

        if (!isSameStoreAsPrev) {
            boolean hasBanner = !TextUtils.isEmpty(store.StoreMessage);
            holder.storeBannerView.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
            if (hasBanner) {
                holder.storeBannerText.setText(store.StoreMessage);
            }

            holder.storeCheckBox.setText(store.StoreName);
            holder.storeCheckBox.setChecked(isStoreChecked(store));
            // The listener is set again on each bind because the view may have been recycled from
            // another row; the captured position and store must be the current ones.
            holder.storeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // The box has already toggled by the time onClick runs, so isChecked is the
                    // new state, which is saved before the listener is told.
                    boolean checked = ((CheckBox) view).isChecked();
                    setStoreChecked(store, checked);
                    callOnItemActionListener(view, ACTION_STORE_CHECK, position);
                }
            });
        }
    }

    private boolean isSameStoreAsPrev(int position, ShoppingCartList.Store.Item item) {
        boolean result = false;
        // Position 0 never matches, so the first row always shows its header; TextUtils.equals
        // also treats two null store ids as the same store.
        if (position > 0) {
            ShoppingCartList.Store.Item prevItem = getItem(position - 1);
            result = TextUtils.equals(prevItem._store.StoreId, item._store.StoreId);
        }
        return result;
    }

    private boolean isStoreChecked(ShoppingCartList.Store store) {
        ItemCheckedStates states = getItemCheckedStates();
        // When the checked states are not SCItemCheckedStates, stores read as unchecked and
        // setStoreChecked does nothing.
        if (states instanceof SCItemCheckedStates) {
            long id = SCUtils.toItemId(store.StoreId);
            return ((SCItemCheckedStates) states).isCheckedForStores(id);
        }
        return false;
    }

    private void setStoreChecked(ShoppingCartList.Store store, boolean checked) {
        ItemCheckedStates states = getItemCheckedStates();
        if (states instanceof SCItemCheckedStates) {
            long id = SCUtils.toItemId(store.StoreId);
            ((SCItemCheckedStates) states).setCheckedForStores(id, checked);
        }
    }

    private void adjustItemViewActionsAndStyles(ViewHolder holder, final int position) {
        if (mIsInEditMode) {
            // Clearing the listener alone is not enough, because setOnLongClickListener also makes
            // the view long-clickable; setLongClickable(false) must come after it.
            holder.itemContainer.setOnLongClickListener(null);
            holder.itemContainer.setLongClickable(false);
        } else {
            holder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    callOnItemActionListener(view, ACTION_ITEM_LONG_CLICK, position);
                    return true;
                }
            });
        }
    }

    private void bindItemView(ViewHolder holder, final int position) {
        ShoppingCartList.Store.Item item = getItem(position);

        boolean isSoldOut = item.isSoldOut();

        // Sold-out items keep their stored check state visible but the box cannot be toggled.
        holder.checkedView.setEnabled(!isSoldOut);
        holder.checkedView.setChecked(isItemChecked(position));
        holder.checkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                setItemChecked(position, ((CheckBox) view).isChecked());
                callOnItemActionListener(view, ACTION_ITEM_CHECK, position);
            }
        });

        holder.soldOutFlagImage.setVisibility(isSoldOut ? View.VISIBLE : View.GONE);

        ImageUtils.display(item.ItemImage, holder.thumbnailImage);
        // The thumbnail and the title both report ACTION_ITEM_CLICK, so the listener does not need
        // to tell them apart.
        holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                callOnItemActionListener(view, ACTION_ITEM_CLICK, position);
            }
        });

        holder.giftFlagText.setVisibility(item.Have_gift ? View.VISIBLE : View.GONE);

        holder.titleText.setText(item.ItemName);
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                callOnItemActionListener(view, ACTION_ITEM_CLICK, position);
            }
        });

        String specName = item.ItemSpecName;
        // An empty or null spec name is replaced with the placeholder string so the spec line
        // never shows blank.
        if (TextUtils.isEmpty(specName)) {
            specName = getContext().getString(R.string.sc_spec_empty);
        }
        holder.specText.setText(specName);

        // The quantity picker is offered only to a signed-in user on an available item; otherwise
        // it is hidden and only the count text, e.g. "x3" for a count of 3, shows the quantity.
        if (mHasAuthenticatedUser && !isSoldOut) {
            holder.quantityPicker.setVisibility(View.VISIBLE);
            holder.quantityPicker.setQuantity(item.Count);
            holder.quantityPicker.setOnQuantityPlusClickListener(new QuantityPicker.OnQuantityPlusClickListener() {
                @Override
                public boolean onQuantityPlusClick(QuantityPicker picker) {
                    callOnItemActionListener(picker, ACTION_QUANTITY_PLUS, position);
                    return false;
                }
            });
            holder.quantityPicker.setOnQuantityMinusClickListener(new QuantityPicker.OnQuantityMinusClickListener() {
                @Override
                public boolean onQuantityMinusClick(QuantityPicker picker) {
                    callOnItemActionListener(picker, ACTION_QUANTITY_MINUS, position);
                    return false;
                }
            });
        } else {
            holder.quantityPicker.setVisibility(View.GONE);
        }

        holder.countText.setText("x" + item.Count);
        holder.priceText.setText(MonetaryUtils.getFormattedAmount(getContext(), item.Price));
    }

    public void setHasAuthenticatedUser(boolean value) {
        // Redraws only when the value actually changes, since notifyDataSetChanged rebinds every
        // visible row.
        if (mHasAuthenticatedUser != value) {
            mHasAuthenticatedUser = value;
            notifyDataSetChanged();
        }
    }

    public void setIsInEditMode(boolean value) {
        if (mIsInEditMode != value) {
            mIsInEditMode = value;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        View containerView;
        View itemDivider;

        // Store Header
        View storeContainer;
        View storeBannerView;
        TextView storeBannerText;
        CheckBox storeCheckBox;

        // Item
        View itemContainer;
        CheckBox checkedView;
        ImageView soldOutFlagImage;
        ImageView thumbnailImage;
        TextView titleText;
        QuantityPicker quantityPicker;
        TextView countText;
        TextView priceText;
        TextView specTitleText;
        TextView specText;
        TextView giftFlagText;

        ViewHolder(View itemView) {
            containerView = itemView;
            itemDivider = itemView.findViewById(R.id.item_divider);

            storeContainer = itemView.findViewById(R.id.store_container);
            storeBannerView = itemView.findViewById(R.id.store_banner);
            storeBannerText = (TextView)itemView.findViewById(R.id.store_banner_content);
            storeCheckBox = (CheckBox)itemView.findViewById(R.id.store_check);

            itemContainer = itemView.findViewById(R.id.item_container);
            checkedView = (CheckBox) itemView.findViewById(R.id.checked_view);
            soldOutFlagImage = (ImageView) itemView.findViewById(R.id.sold_out_flag);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            titleText = (TextView) itemView.findViewById(android.R.id.title);
            quantityPicker = (QuantityPicker) itemView.findViewById(R.id.quantity_picker);
            countText = (TextView) itemView.findViewById(R.id.count);
            priceText = (TextView) itemView.findViewById(R.id.price);
            specTitleText = (TextView)itemView.findViewById(R.id.spec_title);
            specText = (TextView)itemView.findViewById(R.id.spec);
            giftFlagText = (TextView)itemView.findViewById(R.id.gift_flag);
        }
    }

}
