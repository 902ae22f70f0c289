/*
 * Shows one goods comment as a list row that is not saved and cannot be selected. setComment
 * stores the comment and asks for a rebind. onBindView then fills in the portrait, nickname, text,
 * rating and time, plus as many thumbnails as the layout has slots. Tapping a thumbnail opens
 * GalleryActivity with the whole image list as JSON and the index that was tapped.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.common.GalleryActivity;
import com.zalvidor.model.comment.CommentList;
import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentPreference extends Preference {
    private static final String TAG = "RecommendsPreference";

    private CommentList.Comment mComment;

    private View mConvertView;

    public CommentPreference(Context context) {
        super(context);
        init();
    }

    public CommentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_comment);

        setPersistent(false);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        // The first view created is cached and returned on every later call, so all binds of this
        // preference go to the same view object even when the list asks for a new one.
        if (mConvertView == null)
            mConvertView = super.onCreateView(parent);
        return mConvertView;
    }

    @Override
    protected void onBindView(@NonNull View view) {
        super.onBindView(view);

        CircleImageView portraitImage = (CircleImageView) view.findViewById(R.id.portrait);
        // mComment must be set through setComment before the first bind, because no null check is
        // made here.
        ImageUtils.display(mComment.UserPic, portraitImage, ImageUtils.DISPLAY_OPTIONS_PORTRAIT);

        TextView nicknameText = (TextView) view.findViewById(R.id.nickname);
        nicknameText.setText(mComment.UserName);

        TextView contentText = (TextView) view.findViewById(R.id.content);
        contentText.setText(mComment.Content);

        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        ratingBar.setRating(mComment.GoodsRate);

        TextView timestampText = (TextView) view.findViewById(R.id.timestamp);
        timestampText.setText(mComment.CommentTime);

        LinearLayout thumbnailsLayout = (LinearLayout) view
                .findViewById(R.id.thumbnails);
        if(mComment.Images == null || ListUtils.isEmpty(mComment.Images.Image)) {
            thumbnailsLayout.setVisibility(View.GONE);
        } else {
            final List<PictureInfo2> imageList = mComment.Images.Image;
            final int imageListSize = imageList.size();

            // The number of thumbnails shown is capped by the layout's child count, not by the
            // image count. With 3 slots and 5 images only the first 3 appear, but the gallery
            // still receives all 5.
            int imageViewCount = thumbnailsLayout.getChildCount();
            thumbnailsLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < imageViewCount; i++) {
                ImageView thumbnailImage = (ImageView) thumbnailsLayout
                        .getChildAt(i);

                if (i < imageListSize) {
                    // Copied into a final local so that each click listener captures its own slot
                    // index.
                    final int position = i;
                    String uri = imageList.get(i).smallUrl;

                    thumbnailImage.setVisibility(View.VISIBLE);
                    ImageUtils.display(uri, thumbnailImage);
                    thumbnailImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            Intent intent = new Intent(getContext(), GalleryActivity.class);
                            intent.putExtra("com.zalvidor.EXTRA.gallery.pictures", JSONUtils.toJson(imageList));
                            intent.putExtra("com.zalvidor.EXTRA.gallery.start_index", position);
                            getContext().startActivity(intent);
                        }
                    });

                } else {
                    // Slots beyond the image list lose any listener left from an earlier bind and
                    // become INVISIBLE, so they still keep their space in the row. With 2 images
                    // and 3 slots, the third slot is blanked.
                    thumbnailImage.setClickable(false);
                    thumbnailImage.setOnClickListener(null);
                    thumbnailImage.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void setComment(CommentList.Comment comment) {
        // Compares by reference, so passing the same object again after changing its fields does
        // not trigger a rebind.
        if (mComment != comment) {
            mComment = comment;
            notifyChanged();
        }
    }

}
