/*
 * Supplies the pages of an image ViewPager from a list of PictureInfo, creating one full-size,
 * center-cropped ImageView per picture. When the video flag is set, page 0 is wrapped in a
 * FrameLayout with a centered play button. Taps go to the OnItemActionListener as
 * ACTION_VIDEO_CLICK for that page or ACTION_IMAGE_CLICK otherwise, along with the page position.
 * Because getItemPosition always answers POSITION_NONE, each notifyDataSetChanged from
 * setImageUris or setHasVideo makes the pager rebuild every page, so page 0's structure and the
 * captured positions stay current.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.model.common.PictureInfo;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.OnItemActionListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class ShowAdapter extends PagerAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = ShowAdapter.class.getSimpleName();

    public static final int ACTION_VIDEO_CLICK = 0;
    public static final int ACTION_IMAGE_CLICK = 1;

    private final Context mContext;
    /**
     * Starts empty, so getCount is 0 until setImageUris is called.
     */
    private List<PictureInfo> mImageUris;
    private OnItemActionListener mOnItemActionListener;
    private boolean mHasVideo;

    public ShowAdapter(Context context, boolean hasVideo,
                       OnItemActionListener onItemActionListener) {
        mContext = context;
        mImageUris = new ArrayList<PictureInfo>();
        mHasVideo = hasVideo;
        mOnItemActionListener = onItemActionListener;
    }

    public void setImageUris(List<PictureInfo> uris) {
        // A null list becomes a fresh empty list. An empty list gets one placeholder entry with ID
        // 0 whose Url is built from the default drawable's resource id, so after this call the
        // pager has at least one page. A non-null empty list passed in receives that entry itself.
        mImageUris = uris != null ? uris : new ArrayList<PictureInfo>();

        if (mImageUris.isEmpty()) {
            PictureInfo info = new PictureInfo();
            info.ID = 0;
            info.Url = "drawable://" + R.drawable.image_default;
            mImageUris.add(info);
        }

        notifyDataSetChanged();
    }

    public void setHasVideo(boolean hasVideo) {
        if (mHasVideo != hasVideo) {
            mHasVideo = hasVideo;
            notifyDataSetChanged();
        }
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    private void callOnItemActionListener(View view, int action, int position) {
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onItemAction(view, action, position);
        }
    }

    @Override
    public int getCount() {
        return mImageUris.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing page keeps its place, so it destroys and
        // re-creates the pages after each data change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = makeImageView();
        View convertView;
        // Only page 0 can be the video page, and only while mHasVideo is true.
        if (position == 0 && mHasVideo) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(makeLayoutParams());
            frameLayout.addView(imageView);

            ImageView videoPlayButton = makeVideoPlayButton();
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            frameLayout.addView(videoPlayButton, lp);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);

                    // The position is captured when the page is built; rebuilding all pages on
                    // every change keeps it matching the list.
                    callOnItemActionListener(view, ACTION_VIDEO_CLICK, position);
                }
            });
            convertView = frameLayout;
        } else {

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);

                    callOnItemActionListener(view, ACTION_IMAGE_CLICK, position);
                }
            });
            convertView = imageView;
        }

        // The picture is loaded into the inner ImageView in both cases, including when the page is
        // the FrameLayout.
        String imageUri = mImageUris.get(position).Url;
        ImageUtils.display(imageUri, imageView);

        container.addView(convertView);

        return convertView;
    }

    private ImageView makeImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(makeLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private ImageView makeVideoPlayButton() {
        ImageView imageView = new ImageView(mContext);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.mediacontroller_play_large);

        return imageView;
    }

    private ViewGroup.LayoutParams makeLayoutParams() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
