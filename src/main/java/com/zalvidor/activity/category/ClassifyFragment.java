/*
 * Turns a parent category, passed as JSON in the arguments, into pager tabs: an "all" tab for the
 * parent id followed by one ClassesFragment per child. It then opens the first tab, or the tab
 * whose title matches the child category's name when one is given.
 */
package com.zalvidor.activity.category;

import android.text.TextUtils;

import com.zalvidor.activity.R;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类条目
 */
public class ClassifyFragment extends CatepageFragment {

    public static final String ARG_CLASSIFY_PARENT = "classify_data_parent";
    public static final String ARG_CLASSIFY_CHILD = "classify_data_child";

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        // Either argument may be null; a null or empty parent makes onInitChildren do nothing.
        String parent = getArguments().getString(ARG_CLASSIFY_PARENT);
        String child = getArguments().getString(ARG_CLASSIFY_CHILD);
        onInitChildren(parent, child);
    }

    private void onInitChildren(String parentData, String childrenData) {
        if (!TextUtils.isEmpty(parentData)) {
            CateclassItem.ItemClass mParent = JSONUtils.fromJson(parentData, CateclassItem.ItemClass.class);
            List<ClassifyAdapter.ClassifyInfo> array = new ArrayList<ClassifyAdapter.ClassifyInfo>();
            // Tabs are built only if the parent has children. Otherwise the array stays empty and
            // no titles are set, but the page selection below still runs.
            if (mParent != null && !ListUtils.isEmpty(mParent.mChildren)) {
                array.add(new ClassifyAdapter.ClassifyInfo(ClassesFragment.instance(mParent.GcId), getString(R.string.classify_classes_all)));
                for (int index = 0; index < mParent.mChildren.size(); ++index) {
                    CateclassItem.ItemClass item = mParent.mChildren.get(index);
                    ClassesFragment fragment = ClassesFragment.instance(item.GcId, item.GcName);
                    array.add(new ClassifyAdapter.ClassifyInfo(fragment, item.GcName));
                }
                onInitTitles(array);
            }
            // Example: children X and Y give tabs all, X, Y, and a child named Y selects index 2.
            // No match, or a child without a GcId, leaves the page unchanged.
            if (TextUtils.isEmpty(childrenData)) {
                getPager().setCurrentItem(0);
            } else {
                CateclassItem.ItemClass mChild = JSONUtils.fromJson(childrenData, CateclassItem.ItemClass.class);
                if (mChild != null && !TextUtils.isEmpty(mChild.GcId)) {
                    for (int index = 0; index < array.size(); index++) {
                        if (mChild.GcName.equals(array.get(index).mTitle)) {
                            getPager().setCurrentItem(index);
                            break;
                        }
                    }
                }
            }
        }
    }
}
