/*
 * Package-private holder with one TextView and one Button field and no behavior.
 */
package com.zalvidor.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * ViewHolder
 */
class ViewHolderDemo {
	TextView textView;
	Button   buttton;
}
