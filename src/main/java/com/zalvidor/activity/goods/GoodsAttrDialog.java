/*
 * Shows a goods item's attribute name and value pairs as a two-line list in a dialog with no title
 * bar. onCreateView parses the goods JSON from the arguments and binds its attributes to the list.
 * onStart then sizes and places the window from the int arguments, which obtainArgument packs into
 * a Bundle. A missing width or height falls back to wrap-content, and a missing offset or gravity
 * falls back to 0.
 */
package com.zalvidor.activity.goods;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.common.KeyValue;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the goods attributes (name and value) in a dialog whose window size, offset and gravity
 * come from its arguments.
 */
public class GoodsAttrDialog extends DialogFragment {
    private static final String TAG = "GoodsAttrDialog";

    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";
    private static final String ARG_OFFSET_Y = "offset_y";
    private static final String ARG_GRAVITY = "gravity";
    private static final String ARG_GOODS_DATA = "GoodsData";

    /**
     * Only builds and returns the Bundle; it is not attached here, so the caller must pass it to
     * setArguments before the dialog is shown.
     */
    public Bundle obtainArgument(int width, int height, int offsetY, int gravity) {
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        args.putInt(ARG_OFFSET_Y, offsetY);
        args.putInt(ARG_GRAVITY, gravity);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature must be requested before any content is set, and DialogFragment sets
        // the dialog's content only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gd_attr_dialog, container, false);

        List<KeyValue> attrs = new ArrayList<KeyValue>();
        Goods goods = JSONUtils.fromJsonNoThrow(getArguments().getString(ARG_GOODS_DATA), Goods.class);
        // The parse may yield null, and each nested level may be absent in the JSON; any gap
        // leaves the list empty instead of failing.
        if (goods != null && goods.Attrs != null && goods.Attrs.Attr != null) {
            attrs.addAll(goods.Attrs.Attr);
        }

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<KeyValue>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, attrs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills text1 with the item's toString; both texts are then
                // overwritten with the attribute's name and value.
                View row = super.getView(position, convertView, parent);
                KeyValue attr = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(attr.Name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(attr.Value);
                return row;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart has shown the dialog, so the window exists and the new
        // attributes take effect on it.
        Bundle args = getArguments();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = args.getInt(ARG_WIDTH, WindowManager.LayoutParams.WRAP_CONTENT);
        params.height = args.getInt(ARG_HEIGHT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.y = args.getInt(ARG_OFFSET_Y);
        params.gravity = args.getInt(ARG_GRAVITY);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.HAnimation_PopupMenuAnimation);
    }
}
