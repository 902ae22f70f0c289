/*
 * Holds the full details of one goods item: prices, flags, store, stock limits, pictures,
 * attributes, specs, spec attributes and service items. Each nested list sits in a wrapper class,
 * so reaching it takes two steps, such as Pices.Pic. RecentViewed.obtain reads ID, Name, prices
 * and the first picture from here. Spec attribute items can build the code string that names one
 * chosen option.
 */
package com.zalvidor.model.goodsdetail;

import android.text.TextUtils;

import com.zalvidor.model.common.KeyValue;
import com.zalvidor.model.common.PictureInfo;

import java.util.List;

public class Goods {

    @SuppressWarnings("unused")
    private static final String TAG = "Goods";

    public String ID;
    public String Name;
    public float MarketPrice;
    public float SalePrice;
    public String Desc;
    public String Body;
    public boolean IsAddCart;
    public boolean isSoldOut;
    public boolean IsFreeShipment;

    public String StoreId;
    public String StoreName;
    public int SaledCount;
    public String Tax;
    public String PointsGift;
    public boolean IsTV;
    public String VideoUrl;
    public String RestrictMsg;
    public boolean OnSale;
    public int MaxAllowCount;

    public PictureArray Pices;
    public AttrArray Attrs;
    public SpecArray Speces;
    public SpecAttrArray SpecAttrs;

    public String shareUrl;
    public String PromisePic;
    public long _flashSaleEndTime;
    //限时抢购的商品剩余商品的时间
    public long xianshi_left;
    
    /**
     * TextUtils.isEmpty treats null and "" alike, so this is true only when VideoUrl has at least
     * one character.
     */
    public boolean isTvLiveOn() {
        return !TextUtils.isEmpty(VideoUrl);
    }
    
    /**
     * True only when PointsGift is non-null and non-empty.
     */
    public boolean hasPointsGift() {
    	return !TextUtils.isEmpty(PointsGift);
    }
    
    public static class SpecAttrArray {
        public List<SpecAttr> SpecAttr;
    }

    /**
     * A selectable attribute whose options are reached through Items.SpecAttrItem.
     */
    public static class SpecAttr {
        public String ID;
        public String Name;
        public ItemArray Items;

        public static class ItemArray {
            public List<Item> SpecAttrItem;
        }

        public static class Item {
            public String ID;
            public String Value;

            /**
             * Delegates to the static form with this item.
             */
            public String makeSpecAttrItemCode(String specAttrID){
                return makeSpecAttrItemCode(specAttrID, this);
            }

            /**
             * Builds "attrID:itemID;", for example "12" and item ID "34" give "12:34;"; a null
             * item ID gives "12:null;", and a null item throws NullPointerException.
             */
            public static String makeSpecAttrItemCode(String specAttrID, Item item) {
                return specAttrID + ":" + item.ID + ";";
            }
        }
    }

    public static class SpecArray {
        public List<Spec> Spec;
    }

    /**
     * One spec with its own price, storage count and code.
     */
    public static class Spec {
        public String ID;
        public String Name;
        public float Price;
        public int Storage;
        public String Code;
        public String spec_price_type;
        public String discount_desc;
    }

    /**
     * RecentViewed.obtain uses the first picture in this list as its thumbnail.
     */
    public static class PictureArray {
        public List<PictureInfo> Pic;
    }

    public static class AttrArray {
        public List<KeyValue> Attr;
    }

    public String goods_discount_desc;
    public String goods_reminder;
    public ServiceItemArray goods_service;

    public static class ServiceItemArray {
        public List<ServiceItem> ServiceItem;
    }

    public static class ServiceItem {
        public String name;
        public String ico;
    }
}
