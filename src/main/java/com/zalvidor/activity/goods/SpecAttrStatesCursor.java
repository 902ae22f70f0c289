/*
 * Tracks which item the shopper has chosen at each specification attribute of a goods item (each
 * attribute is a level) and works out which remaining choices still lead to a spec in stock.
 * Builder.build drops attributes that have no items and rewrites each spec code into attribute
 * order. It indexes the specs by code, joins all codes as bracketed entries into one searchable
 * string, and pre-checks each level that has a single item in stock. A caller picks a level with
 * moveTo, then calls isCheckable, isChecked or setChecked, which act on that level only. Every
 * setChecked recomputes the selected spec.
 */
package com.zalvidor.activity.goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.Goods;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecAttrStatesCursor {

  private static final String TAG = "SpecAttrStatesCursor";

  /**
   * Escaped so that the regex matches literal brackets around each spec code in the lookup string.
   */
  private static final String PATTERN_BEGIN = "\\[";
  private static final String PATTERN_END = "\\]";
  /**
   * Matches any run without brackets, so a match can never run past one bracketed spec code into
   * the next.
   */
  private static final String PATTERN_WILD_CHARS = "[^\\[\\]]*";

  /**
   * Holds the names of up to the first three attribute positions, joined by the punctuation
   * resource.
   */
  public String mSpecAttrsSummary;

  private Context mContext;
  private List<Goods.Spec> mSpecList;
  private List<Goods.SpecAttr> mSpecAttrList;
  /**
   * Maps each spec code, rewritten into attribute order, to its spec; a later spec with the same
   * code replaces an earlier one.
   */
  private Map<String, Goods.Spec> mSpecLookup;
  /**
   * Holds every spec code wrapped in brackets and joined, e.g. "[1:10;2:20;][1:11;2:20;]", for
   * isCheckable to search.
   */
  private String mSpecLookupString;
  private Goods.Spec mCurrentSelectedSpec;
  /**
   * Maps each level to its checked "parentId:itemId;" id; a level with no entry has nothing
   * checked.
   */
  private SparseArray<String> mCheckedSpecAttrItemIds = new SparseArray<String>();
  /**
   * Sets the level that isCheckable, isChecked and setChecked act on.
   */
  private int mCurrentLevel = 0;
  private int mLevelCount = 0;

  private SpecAttrStatesCursor() {
  }

  /**
   * Move to the level.
   *
   * @param level
   * @return whether move successfully
   */
  public boolean moveTo(int level) {
    boolean dismatch = level >= mLevelCount;

    if (dismatch) {
      Log.w(TAG, "spec attrs# current level:" + level + ", max level:" + (mLevelCount - 1));
      return false;
    }

    mCurrentLevel = level;
    return true;
  }

  /**
   * Move to first level.
   *
   * @return whether move successfully
   */
  public boolean moveToFirst() {
    return moveTo(0);
  }

  /**
   * Move to last level.
   *
   * @return whether move successfully
   */
  public boolean moveToLast() {
    // The guard matters because moveTo(-1) would pass its upper-bound check and set the level to
    // -1 when there are no levels.
    return mLevelCount > 0 ? moveTo(mLevelCount - 1) : false;
  }

  /**
   * @param index position
   * @return whether the spec attribute is checkable.
   */
  public boolean isCheckable(int index) {
    if (ListUtils.isEmpty(mSpecAttrList)) {
      return false;
    }

    Goods.SpecAttr specAttr = mSpecAttrList.get(mCurrentLevel);
    List<Goods.SpecAttr.Item> items = specAttr.Items.SpecAttrItem;

    if (index >= items.size()) {
      return false;
    }

    // This builds a pattern from the choices at the other levels and puts this item's id in the
    // current level's slot. For example, with three levels, level 0 checked as "1:10;", level 2
    // unchecked and candidate "2:20;", it yields \[1:10;2:20;[^\[\]]*\]. This matches
    // "[1:10;2:20;3:30;]" only if the spec codes are built from the same fragments.
    String format = makeRegularExpression(mCurrentLevel);
    String value = makeFullSpecAttrItemId(specAttr.ID, items.get(index));
    String expected = String.format(format, value);

    Pattern pattern = Pattern.compile(expected);
    Matcher matcher = pattern.matcher(mSpecLookupString);

    // The item is checkable if any matching spec has stock, so the scan stops at the first hit.
    while (matcher.find()) {
      // Extract result
      String code = matcher.group();

      // Each match starts with '[' and ends with ']' because of the pattern, and both are stripped
      // to get the raw key for mSpecLookup.
      if (code.startsWith("[")) {
        int size = code.length();
        if (size > 1) {
          code = code.substring(1);
        } else {
          code = "";
        }
      }

      if (code.endsWith("]")) {
        int size = code.length();
        if (size > 1) {
          code = code.substring(0, size - 1);
        } else {
          code = "";
        }
      }

      Goods.Spec spec = mSpecLookup.get(code);

      if (spec != null && spec.Storage > 0) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds the id form shared by the checked map and the patterns, e.g. parent "1" and item 10
   * give "1:10;".
   */
  private String makeFullSpecAttrItemId(String parentId, Goods.SpecAttr.Item item) {
    StringBuilder builder = new StringBuilder();
    builder.append(parentId).append(':').append(item.ID).append(';');
    return builder.toString();
  }

  /**
   * Each checked level adds its literal id, the hidden level adds a %s slot, and unchecked levels
   * add a wildcard run. With no levels the result is empty.
   */
  private String makeRegularExpression(int hiddenLevel) {
    StringBuilder format = new StringBuilder();

    String specAttrItemId;

    for (int i = 0; i < mLevelCount; i++) {
      specAttrItemId = mCheckedSpecAttrItemIds.get(i);
      // The hidden level is left as a placeholder for String.format
      if (i == hiddenLevel) {
        format.append("%s");
      } else if (!TextUtils.isEmpty(specAttrItemId)) {
        format.append(specAttrItemId);
      } else if (!format.toString().endsWith(PATTERN_WILD_CHARS)) {
        format.append(PATTERN_WILD_CHARS);
      }
    }

    if (format.length() > 0) {
      format.insert(0, PATTERN_BEGIN).append(PATTERN_END);
    }

    return format.toString();
  }

  /**
   * @return whether the spec attribute is checked
   */
  public boolean isChecked(int index) {
    if (!ListUtils.isEmpty(mSpecAttrList)) {
      Goods.SpecAttr specAttr = mSpecAttrList.get(mCurrentLevel);
      List<Goods.SpecAttr.Item> items = specAttr.Items.SpecAttrItem;

      if (index < items.size()) {
        // This compares full ids, so an item with the same ID under a different parent does not
        // count as checked.
        String originalSpecAttrId = mCheckedSpecAttrItemIds.get(mCurrentLevel);
        String specAttrId = makeFullSpecAttrItemId(specAttr.ID, items.get(index));

        return TextUtils.equals(originalSpecAttrId, specAttrId);
      }
    }

    return false;
  }

  /**
   * @return count of the all specification attributes
   */
  public int getLevelCount() {
    return mLevelCount;
  }

  public int getCurrentLevel() {
    return mCurrentLevel;
  }

  public void setChecked(int index, boolean selected) {
    if (!ListUtils.isEmpty(mSpecAttrList)) {
      Goods.SpecAttr specAttr = mSpecAttrList.get(mCurrentLevel);
      List<Goods.SpecAttr.Item> items = specAttr.Items.SpecAttrItem;

      if (index < items.size()) {
        if (selected) {
          String specAttrId = makeFullSpecAttrItemId(specAttr.ID, items.get(index));
          // When the key is not above every existing key, SparseArray.append behaves like put, so
          // a second choice at the same level replaces the first.
          mCheckedSpecAttrItemIds.append(mCurrentLevel, specAttrId);
        } else {
          mCheckedSpecAttrItemIds.remove(mCurrentLevel);
        }

        syncCurrentSelectedSpec();
      }
    }
  }

  private void syncCurrentSelectedSpec() {
    // Search current selected spec
    // Check selected count
    if (mLevelCount == 0 || mCheckedSpecAttrItemIds.size() != mLevelCount) {
      mCurrentSelectedSpec = null;
      return;
    }

    // The count of spec-attr-items selected equals count of spec-attrs,
    // so we just need to spec code by simply concat all of spec-attr-items.
    // Why?
    // Don't worry the sequence of spec-attr-items, the keys of CheckedSpecAttrItemIds are indexed
    // by current level, so that its natural sequence can keep the correct spec code.
    StringBuilder builder = new StringBuilder();
    String specAttrItemId;

    // get(i) reads by key, not by position, so the ids are joined in level order.
    for (int i = 0; i < mCheckedSpecAttrItemIds.size(); i++) {
      specAttrItemId = mCheckedSpecAttrItemIds.get(i);
      builder.append(specAttrItemId);
    }

    // The result stays null if no spec has exactly this code.
    mCurrentSelectedSpec = mSpecLookup.get(builder.toString());
  }

  public boolean hasSelectedSpecs() {
    return mCurrentSelectedSpec != null;
  }

  /**
   * @return the selected spec
   */
  public Goods.Spec getCurrentSelectedSpec() {
    return mCurrentSelectedSpec;
  }

  public String getSpecAttrsSummary() {
    return mSpecAttrsSummary;
  }

  /**
   * @return all the specs
   */
  public List<Goods.Spec> getSpecList() {
    return mSpecList;
  }

  /**
   * @return all the spec attributes
   */
  public List<Goods.SpecAttr> getSpecAttrList() {
    return mSpecAttrList;
  }

  public static class Builder {

    private Context mContext;
    private List<Goods.Spec> mSpecList;
    private List<Goods.SpecAttr> mSpecAttrList;

    public Builder(Context context) {
      mContext = context;
    }

    public Builder setSpecList(List<Goods.Spec> specList) {
      mSpecList = specList;
      return this;
    }

    public Builder setSpecAttrList(List<Goods.SpecAttr> specAttrList) {
      mSpecAttrList = specAttrList;
      return this;
    }

    /**
     * The order of steps matters: the item-code-to-level lookup must exist before spec codes can
     * be sorted, and the fields must be set before adjustCursor runs queries on the cursor.
     */
    public SpecAttrStatesCursor build() {
      SpecAttrStatesCursor cursor = new SpecAttrStatesCursor();
      Map<String, Integer> lookup = new HashMap<String, Integer>();

      int level = 0;
      String specAttrsSummary = null;

      if (!ListUtils.isEmpty(mSpecAttrList)) {
        String punctuation = mContext.getString(R.string.punctuation);
        StringBuilder summary = new StringBuilder();
        List<Goods.SpecAttr> dirtySpecAttrList = new ArrayList<Goods.SpecAttr>();

        for (Goods.SpecAttr specAttr : mSpecAttrList) {
          // Pre-clear
          if (specAttr.Items == null || ListUtils.isEmpty(specAttr.Items.SpecAttrItem)) {
            dirtySpecAttrList.add(specAttr);
          } else {
            if (level < 3) {
              if (level != 0) summary.append(punctuation);
              summary.append(specAttr.Name);
            }

            for (Goods.SpecAttr.Item item : specAttr.Items.SpecAttrItem) {
              // A spec fragment is found here only if it equals an item code once ";" is added
              // back.
              lookup.put(item.makeSpecAttrItemCode(specAttr.ID), level);
            }
          }

          ++level;
        }

        // Removal happens after the loop, because removing inside a for-each over the same list
        // would throw ConcurrentModificationException.
        mSpecAttrList.removeAll(dirtySpecAttrList);
        specAttrsSummary = summary.toString();
      }

      // Sort spec attrs split by ';'
      Map<String, Goods.Spec> specLookup = new HashMap<String, Goods.Spec>();
      StringBuilder specLookupString = new StringBuilder();

      if (!ListUtils.isEmpty(mSpecList)) {
        for (Goods.Spec spec : mSpecList) {
          String code = spec.Code;

          if (!TextUtils.isEmpty(code)) {
            String[] specAttrItemCodes = code.split(";");
            // The TreeMap keys by attribute position, so the values come out in attribute order.
            // Unknown fragments are dropped, and a second fragment at the same level replaces the
            // first.
            Map<Integer, String> map = new TreeMap<Integer, String>();

            for (String sub : specAttrItemCodes) {
              sub = sub + ";";
              final Integer attrLevel = lookup.get(sub);
              if (attrLevel != null) {
                map.put(attrLevel, sub);
              }
            }

            StringBuilder sortBuilder = new StringBuilder();
            Collection<String> values = map.values();
            for (String value : values) {
              sortBuilder.append(value);
            }

            // If no fragment was known, the original code is kept as it was. Either way the
            // caller's Spec object is changed in place.
            if (!TextUtils.isEmpty(sortBuilder)) spec.Code = sortBuilder.toString();
            specLookup.put(spec.Code, spec);

            // pattern
            specLookupString.append('[').append(spec.Code).append(']');
          }
        }
      }

      cursor.mContext = mContext;
      cursor.mSpecList = mSpecList;
      cursor.mSpecAttrList = mSpecAttrList;
      cursor.mSpecAttrsSummary = specAttrsSummary;
      cursor.mSpecLookup = specLookup;
      cursor.mSpecLookupString = specLookupString.toString();
      // The level count follows the list after dirty attributes are removed.
      cursor.mLevelCount = ListUtils.isEmpty(mSpecAttrList) ? 0 : mSpecAttrList.size();

      adjustCursor(cursor);
      return cursor;
    }

    /**
     * The cursor is left at the last level it moved to, not at level 0.
     */
    private void adjustCursor(SpecAttrStatesCursor cursor) {
      if (!ListUtils.isEmpty(mSpecAttrList)) {
        for (int level = 0; level < cursor.getLevelCount(); level++) {
          if (cursor.moveTo(level)) {
            Goods.SpecAttr specAttr = mSpecAttrList.get(level);
            List<Goods.SpecAttr.Item> items = specAttr.Items.SpecAttrItem;
            // Check default checked
            if (items.size() == 1 && cursor.isCheckable(0)) {
              cursor.setChecked(0, true);
            }
          }
        }
      }
    }
  }
}
