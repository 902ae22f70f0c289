/*
 * Pictures come in as JSON under the gallery's extra keys. A ViewPager built in code is the whole
 * content view, and the title shows n/total. A Delete action button removes the current picture
 * and replaces the activity result each time, so the caller gets every removal made so far.
 * Deleting the last picture closes the screen.
 */
package com.zalvidor.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.model.common.StepValue;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.widget.adapter.AbstractPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片预览，可删除；删除的位置依次写入 Photo.Result.Step 返回
 */
public class PhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final int MENU_ITEM_DELETE = 1;

    private ViewPager pager;
    private List<PictureInfo2> pictures;
    private PhotoAdapter adapter;
    /**
     * Each recorded position refers to the list as it stood at that moment, after earlier
     * deletions. For example, deleting index 1 of [a, b, c] twice records [1, 1] and removes b,
     * then c.
     */
    private StepValue step = new StepValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
        String json = getIntent().getStringExtra("com.zalvidor.EXTRA.gallery.pictures");
        pictures = JSONUtils.fromJson(json, new TypeToken<List<PictureInfo2>>() {
        }.getType());
        // A null parse result becomes an empty list, on which the delete action does nothing.
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        pager = new ViewPager(this);
        setContentView(pager);
        adapter = new PhotoAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(getIntent().getIntExtra("com.zalvidor.EXTRA.gallery.start_index", 0));
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shown as an action button. Its id is the one onOptionsItemSelected matches.
        MenuItem item = menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, R.string.common_delete);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_DELETE) {
            removeCurrent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void removeCurrent() {
        if (pictures.isEmpty()) {
            return;
        }
        int position = pager.getCurrentItem();
        // The position is recorded before removal, and the whole step object is serialized into a
        // fresh result each time. The latest setResult therefore carries every deletion.
        step.list_step.add(position);
        Intent data = new Intent();
        data.putExtra("Photo.Result.Step", JSONUtils.toJson(step));
        setResult(RESULT_OK, data);
        pictures.remove(position);
        // getItemPosition returns POSITION_NONE, so when the pager re-checks its pages after this
        // change it rebuilds them all instead of keeping the removed picture's view.
        adapter.setItems(pictures);
        // Finishing after the last deletion keeps the result that was just set.
        if (pictures.isEmpty()) {
            finish();
        } else {
            updateTitle();
        }
    }

    private void updateTitle() {
        // Current item 0 of 3 shows 1/3. An empty list shows no title.
        setTitle(pictures.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + pictures.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotoAdapter extends AbstractPagerAdapter<PictureInfo2> {

        PhotoAdapter() {
            // Built on the very list the activity removes from, so both see the same pictures.
            super(PhotoActivity.this, pictures, null);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that no existing page keeps its place, so all pages
            // are destroyed and re-created after a data change.
            return POSITION_NONE;
        }

        @Override
        protected View newView(ViewGroup container, int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return image;
        }

        @Override
        protected void bindView(View view, int position) {
            // Only orignalUrl is used here; unlike the gallery, there is no fallback to smallUrl.
            ImageUtils.display(getItem(position).orignalUrl, (ImageView) view);
        }
    }
}
