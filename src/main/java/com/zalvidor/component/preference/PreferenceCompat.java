/*
 * Preference whose icon also shows on platforms older than Honeycomb. On Honeycomb and newer, the
 * setIconCompat methods pass the icon to the base Preference. On older platforms they keep it in
 * fields, and onBindView places it into the android.R.id.icon view, hiding that view when there is
 * no icon.
 */
package com.zalvidor.component.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * {@link Preference} that also shows an icon on pre-HC devices.
 */
public class PreferenceCompat extends Preference {

    private static final String TAG = "PreferenceCompat";

    /**
     * Used only below Honeycomb; onBindView may also fill it later from mIconResId.
     */
    private Drawable mIcon;

    private int mIconResId;

    public PreferenceCompat(Context context) {
        super(context);
    }

    public PreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setIconCompat(Drawable icon) {
        if (isHoneycomb()) {
            super.setIcon(icon);
        } else {
            // Only a real change triggers notifyChanged, so setting the same drawable again does
            // not cause a rebind.
            if ((icon == null && mIcon != null) || (icon != null && mIcon != icon)) {
                mIcon = icon;
                notifyChanged();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setIconCompat(int resId) {
        if (isHoneycomb()) {
            super.setIcon(resId);
        } else {
            // Repeating the same id is ignored; a new id is loaded as a drawable at once and
            // passed through the Drawable overload.
            if (mIconResId != resId) {
                mIconResId = resId;
                setIconCompat(getContext().getResources().getDrawable(resId));
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        if (!isHoneycomb()) {
            final ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
            if (imageView != null) {
                // When only a resource id is set, the drawable is loaded here once and kept for
                // later binds.
                if (mIconResId != 0 || mIcon != null) {
                    if (mIcon == null) {
                        mIcon = getContext().getResources().getDrawable(mIconResId);
                    }
                    if (mIcon != null) {
                        imageView.setImageDrawable(mIcon);
                    }
                }

                // Hides the icon view when no icon is set, so rows without an icon leave no empty
                // icon space.
                imageView.setVisibility(mIcon != null ? View.VISIBLE : View.GONE);
            }
        }
    }

}
