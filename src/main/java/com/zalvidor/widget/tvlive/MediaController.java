package com.zalvidor.widget.tvlive;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvidor.component.widget.SimpleMediaController;

/**
 * The TV room's controller: a {@link SimpleMediaController} whose progress the list row can
 * refresh when it binds.
 */
public class MediaController extends SimpleMediaController {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int setProgress() {
        return super.setProgress();
    }
}
