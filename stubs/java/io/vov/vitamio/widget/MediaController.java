// Stand-in for the Vitamio video controller base (extended by AMediaController): holds the player and listeners, adds the controller view when attached.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    private MediaPlayerControl mPlayer;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private View mRoot;

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The controller's content; subclasses inflate their own. */
    protected View makeControllerView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRoot == null) {
            mRoot = makeControllerView();
            if (mRoot != null && mRoot != this && mRoot.getParent() == null) {
                addView(mRoot);
            }
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    /** The player the controller drives. */
    public interface MediaPlayerControl {
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
