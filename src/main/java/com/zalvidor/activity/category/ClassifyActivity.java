/*
 * Hosts a category browser. The action bar shows the current category name, tapping it opens a
 * ClassifyDialog grid of top-level categories, and the options menu toggles a ClassifyDialogMenu
 * sort panel. The chosen category is handed as JSON to a ClassifyFragment that fills the content
 * container, and each new pick replaces that fragment. Sort state lives in the menu's public
 * fields and is read back through ClassifyHelper. On start, top-level categories with no children
 * have their children requested over the network, and each reply is passed to the matching
 * top-level item.
 */
package com.zalvidor.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.ActionBarCompat;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.ECCategoryAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class ClassifyActivity extends BaseActivity implements ClassifyHelper {

    /**
     * Intent extra holding the JSON form of a CateclassItem, which carries the top-level category
     * list.
     */
    public static final String EXTRA_CLASSIFY_DATA = "classify_data";
    /**
     * The parent and child strings are forwarded unchanged to the first ClassifyFragment as its
     * arguments.
     */
    public static final String EXTRA_CLASSIFY_PARENT = "classify_parent";
    public static final String EXTRA_CLASSIFY_CHILD = "classify_child";

    private ClassifyDialogMenu mMenu;
    private ClassifyDialog mDialog;
    private TextView mTitle;
    /**
     * Top-level list parsed from EXTRA_CLASSIFY_DATA; child lists from network replies are handed
     * to its items.
     */
    private CateclassItem mTitles;
    /**
     * Last item picked in the dialog. It is compared by reference, so picking the same object
     * again does not reload the content.
     */
    private CateclassItem.ItemClass mLastItem;

    /**
     * Pending child-category requests; each listener is kept here until its reply is handled and
     * onRemove drops it by parent id.
     */
    private List<CategoryListener> mListeners = new ArrayList<CategoryListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_container);

        applyHomeAsUpIndicator();
        onCreateClassify();
        // Default sort is "Pop" descending with the exist flag on. getOrderBy, getOrder and
        // getExist return these values until the user changes them. onCreateView must follow,
        // because onSwitch and onDismiss use the views it looks up.
        mMenu = ClassifyDialogMenu.instance("DESC", "Pop", true);
        mMenu.onCreateView(this);

        Intent data = getIntent();
        String parent = data.getStringExtra(EXTRA_CLASSIFY_PARENT);
        String child = data.getStringExtra(EXTRA_CLASSIFY_CHILD);

        // The first fragment is added, not replaced; later picks in onChange swap it out with
        // replace on the same container.
        ClassifyFragment fragment = createFragment(parent, child);
        getSupportFragmentManager().beginTransaction().
                add(R.id.ordinary_container, fragment).commit();
        // Without this extra mTitles stays null, so tapping the title opens no category
        // dialog in onIntentChange.
        String json = getIntent().getStringExtra(EXTRA_CLASSIFY_DATA);
        if (!TextUtils.isEmpty(json)) {
            mTitles = JSONUtils.fromJson(json, CateclassItem.class);
            // Only this top-level list is scanned; onGetClassify decides which of its items
            // trigger a request.
            onGetClassify(mTitles.getList());
        }
    }

    /**
     * Packs both strings into the arguments under the keys ClassifyFragment reads back. It is
     * protected, so a subclass may override it to supply another fragment.
     */
    protected ClassifyFragment createFragment(String parent, String child) {
        Bundle bundle = new Bundle();
        bundle.putString(ClassifyFragment.ARG_CLASSIFY_PARENT, parent);
        bundle.putString(ClassifyFragment.ARG_CLASSIFY_CHILD, child);
        ClassifyFragment fragment = new ClassifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onCreateClassify() {
        // Inflated with a null parent, so the layout comes from the ActionBar.LayoutParams below:
        // full width, wrapped height, centred.
        View view = getLayoutInflater().inflate(R.layout.viewbar_classify, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ActionBarCompat.setCustomView(this, view, params);

        mTitle = (TextView) view.findViewById(R.id.ordinary_title);
        // This text is also what onIntentChange passes to the dialog to choose the cell it
        // highlights first.
        mTitle.setText(getIntent().getStringExtra("com.zalvidor.EXTRA.DATA"));

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                onIntentChange();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected = true;
        switch (item.getItemId()) {
            case R.id.ordinary_menu:
                // onSwitch returns true only when the sort panel has just been shown. The category
                // dialog is then hidden so the two overlays do not stay open together.
                if (mMenu.onSwitch() && mDialog != null) {
                    mDialog.onDismiss();
                }
                break;
            default:
                selected = super.onOptionsItemSelected(item);
                break;
        }
        return selected;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_classify_sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String getOrderBy() {
        // Read on demand, so callers get whatever the sort panel last stored.
        return mMenu.mOrderBy;
    }

    @Override
    public String getOrder() {
        return mMenu.mOrder;
    }

    @Override
    public boolean getExist() {
        return mMenu.mNeedExist;
    }

    private void onChange(CateclassItem.ItemClass item) {
        // Example: because mLastItem starts null, the first pick reloads even if it is the
        // category already shown; picking that same item again afterwards does nothing.
        boolean change = mLastItem == null || mLastItem != item;
        if (change) {
            if (item != null) {
                mTitle.setText(item.GcName);
                // The picked item goes in as the parent JSON with no child, so the new fragment
                // opens on its first tab.
                ClassifyFragment fragment = createFragment(JSONUtils.toJson(item), null);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.ordinary_container, fragment).commit();
            }
            // Stored even for a null item, although the title and content only change for a
            // non-null one.
            mLastItem = item;
        }
    }

    private void onIntentChange() {
        // Without category data there is no dialog, and the tap is ignored.
        if (mTitles == null) {
            return;
        }
        if (mDialog == null) {
            // Built once, on the first tap; the current title text decides which grid cell starts
            // highlighted.
            mDialog = ClassifyDialog.instance(mTitles.getList(), mTitle.getText().toString());
            // The picker must be set before onCreateView, because the grid adapter takes it when
            // it is created.
            mDialog.setPerformerHelper(new ClassifyDialog.ClassifyPicker() {
                @Override
                public void onPick(CateclassItem.ItemClass data) {
                    mDialog.onDismiss();
                    onChange(data);
                }
            });
            mDialog.onCreateView(this);
        }
        // True means the dialog has just opened, so the sort panel is closed to keep only one
        // overlay up.
        if (mDialog.onSwitch()) {
            mMenu.onDismiss();
        }
    }

    private void onGetClassify(List<CateclassItem.ItemClass> list) {
        if (!ListUtils.isEmpty(list)) {
            for (CateclassItem.ItemClass item : list) {
                // Only items whose child list is empty trigger a request; items that already carry
                // children are left alone, and a null or empty list does nothing.
                if (ListUtils.isEmpty(item.mChildren)) {
                    onGetClassify(item);
                }
            }
        }
    }

    private void onGetClassify(CateclassItem.ItemClass item) {
        // The listener is keyed by the item's GcId, and that id routes the reply back to the
        // matching top-level entry.
        CategoryListener listener = new CategoryListener(item.GcId) {
            @Override
            protected void onUIComplete(Object object) {
                if (object != null && object instanceof CateclassItem) {
                    List<CateclassItem.ItemClass> datas = ((CateclassItem) object).getList();
                    // Each returned child is tagged with the parent id, then the first top-level
                    // item with the same GcId receives the list through setup.
                    if (!TextUtils.isEmpty(parentID)) {
                        for (CateclassItem.ItemClass item : datas) {
                            item.mParentID = parentID;
                        }
                        for (int index = 0; index < ClassifyActivity.this.mTitles.getList().size(); index++) {
                            CateclassItem.ItemClass item = ClassifyActivity.this.mTitles.getList().get(index);
                            if (parentID.equals(item.GcId)) {
                                item.setup(datas);
                                break;
                            }
                        }
                        // Removal happens only here, so a reply that is null, of another type or
                        // without a parent id leaves its listener in mListeners.
                        ClassifyActivity.this.onRemove(parentID);
                    }
                }
            }
        };

        // With no current token the request is sent with a null user name and a null token.
        AccessToken token = UserUtils.getCurrentAccessToken(this);
        ECCategoryAPI api = new ECCategoryAPI(this,
                token != null ? token.getUserName() : null,
                token != null ? token.getToken() : null);

        api.getClassesChildren(item.GcId, listener);
        mListeners.add(listener);
    }

    /**
     * Removes only the first listener whose parentID equals id; an empty id is a no-op.
     */
    private synchronized void onRemove(String id) {
        if (!TextUtils.isEmpty(id)) {
            int index = -1;
            for (int i = 0; i < mListeners.size(); i++) {
                if (id.equals(mListeners.get(i).parentID)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mListeners.remove(index);
            }
        }
    }
}
