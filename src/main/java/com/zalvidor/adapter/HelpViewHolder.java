/*
 * Holds a help row's icon, title and tip views for reuse.
 */
package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HelpViewHolder {

    ImageView categoryImageView;
    TextView gategoryTextView;
    TextView gategoryTipTextView;
}
