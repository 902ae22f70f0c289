/*
 * Data model for a category response: a count and a holder wrapping the list, where each ItemClass
 * carries server fields plus a client-side parent id and child list.
 */
package com.zalvidor.activity.category;

import java.util.List;

public class CateclassItem {
    public ClassHolder GoodsClassList;
    public int Count;

    /**
     * Returns null when the holder is missing.
     */
    public List<ItemClass> getList() {
        return GoodsClassList != null ? GoodsClassList.GoodsClass : null;
    }

    public static class ClassHolder {
        public List<ItemClass> GoodsClass;
    }

    public static class ItemClass {
        public String GcId;
        public String GcName;
        public String ImagePath;
        public String imageBarPath;

        public String mParentID;
        public List<ItemClass> mChildren;

        public void setup(List<ItemClass> children) {
            mChildren = children;
        }

    }
}
