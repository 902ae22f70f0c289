/*
 * Full-screen picture viewer. The pictures arrive as a JSON list in an intent extra, and each
 * ViewPager page is a plain ImageView built on demand. A text view shows the current position as
 * n/total, and a tap on any picture closes the screen. The pager adapter and the page-change
 * callback both read the single mPictures list set in onCreate.
 */
package com.zalvidor.activity.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one page each, starting at the given index.
 */
public class GalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "GalleryActivity";

    public static final String EXTRA_PICTURES = "com.zalvidor.EXTRA.gallery.pictures";
    public static final String EXTRA_START_INDEX = "com.zalvidor.EXTRA.gallery.start_index";
    public static final String EXTRA_DEFAULT_IMAGE_RES = "com.zalvidor.EXTRA.gallery.default_image_res";

    private List<PictureInfo2> mPictures;
    private TextView mIndexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mPictures = JSONUtils.fromJsonNoThrow(getIntent().getStringExtra(EXTRA_PICTURES),
                new TypeToken<List<PictureInfo2>>() {}.getType());
        // A null parse result is replaced by an empty list, so getCount and onPageSelected can use
        // mPictures without null checks.
        if (mPictures == null) {
            mPictures = new ArrayList<PictureInfo2>();
        }
        // Placeholder for every page. A caller may pass its own drawable; otherwise image_default
        // is used.
        final int defaultRes = getIntent().getIntExtra(EXTRA_DEFAULT_IMAGE_RES, R.drawable.image_default);

        mIndexText = (TextView) findViewById(R.id.gallery_index);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            // Each page is a new ImageView added to the container and returned as its own key.
            // That is why this compares by identity and destroyItem removes the key object
            // directly.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PictureInfo2 picture = mPictures.get(position);
                ImageView imageView = new ImageView(GalleryActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The original URL is preferred. smallUrl is used only when orignalUrl is null; an
                // empty string still counts as present.
                String url = picture.orignalUrl != null ? picture.orignalUrl : picture.smallUrl;
                ImageUtils.displayWithResource(url, imageView, defaultRes);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(this);

        int start = getIntent().getIntExtra(EXTRA_START_INDEX, 0);
        // Clamps the start index into the list. With 5 pictures, a start of 9 becomes 4 and -2
        // becomes 0. With none, min gives -1 and max lifts it back to 0.
        start = Math.max(0, Math.min(start, mPictures.size() - 1));
        pager.setCurrentItem(start);
        // Called directly because the pager reports a selection only when its item changes, so a
        // start of 0 would otherwise leave the counter blank.
        onPageSelected(start);
    }

    @Override
    public void onPageSelected(int position) {
        // A 1-based counter: position 2 of 5 pictures reads 3/5. An empty list shows an empty
        // string.
        mIndexText.setText(ListUtils.isEmpty(mPictures) ? "" : (position + 1) + "/" + mPictures.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
