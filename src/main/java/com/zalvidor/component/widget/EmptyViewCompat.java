/*
 * Builds a detached placeholder view for empty lists or pages, filling in its image and hint text
 * from the given resource ids.
 */
package com.zalvidor.component.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.component.R;

public class EmptyViewCompat {
    public static View createEmpty(Context context, int hintId, int imageId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout attributes are dropped and the caller
        // must attach the view.
        View mEmptyView = inflater.inflate(R.layout.content_empty_view, null);
        ImageView iv_empty = (ImageView) mEmptyView.findViewById(R.id.empty_image);
        iv_empty.setImageResource(imageId);
        TextView tv_empty = (TextView) mEmptyView.findViewById(R.id.empty_text);
        tv_empty.setText(hintId);
        return mEmptyView;
    }
}
