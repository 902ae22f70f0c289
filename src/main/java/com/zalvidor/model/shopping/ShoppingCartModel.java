/*
 * Maps one local cart line to a row in tab_shopping_cart. The copy constructor takes the ten
 * column values from another instance, and obtain looks up a row by spec id and creator,
 * optionally falling back to a new empty model. The ORDER_ strings are ready-made ORDER BY clauses
 * that group rows by store.
 */
package com.zalvidor.model.shopping;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.model.BaseModel;

/**
 * 本地购物车模型, 与CartItem有差异
 */
@Table(name = "tab_shopping_cart")
/**
 * 购物车信息
 */
public class ShoppingCartModel extends BaseModel {
	private static final String TAG = "ShoppingCartModel";

	public static final String COLUMN_STORE_ID = "store_id";
	public static final String COLUMN_STORE_NAME = "store_name";
	public static final String COLUMN_GOODS_ID = "goods_id";
	public static final String COLUMN_GOODS_NAME = "goods_name";
	public static final String COLUMN_THUMBNAIL = "thumbnail";	// 图标
	public static final String COLUMN_SPEC_ID = "spec_id"; 		// 与删除相关
	public static final String COLUMN_SPEC_NAME = "spec_name";
	public static final String COLUMN_GIFT_FLAG = "gift_flag"; 	// 是否有赠品
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_SALE_PRICE = "sale_price"; // 定义：售价

	

	/*
	 * 排序默认和其后缀供参考，与排序相关的代码需要处理的比较全面，建议非不得已而为之不要修改
	 */
	public static final String ORDER_DEFAULT = COLUMN_STORE_ID + " ASC, timestamp DESC";
	/**
	 * Same store grouping as ORDER_DEFAULT, but oldest first within each store where ORDER_DEFAULT
	 * puts newest first.
	 */
	public static final String ORDER_TIMESTAMP = COLUMN_STORE_ID + " ASC, timestamp ASC";
	
	@Column(name = COLUMN_STORE_ID)
	public String storeId;
	@Column(name = COLUMN_STORE_NAME)
	public String storeName;
	@Column(name = COLUMN_GOODS_ID)
	public String goodsId;
	@Column(name = COLUMN_GOODS_NAME)
	public String goodsName;
	@Column(name = COLUMN_THUMBNAIL)
	public String thumbnail;
	@Column(name = COLUMN_SPEC_ID)
	public String specId;
	@Column(name = COLUMN_SPEC_NAME)
	public String specName;
	@Column(name = COLUMN_GIFT_FLAG)
	public boolean giftFlag;
	@Column(name = COLUMN_COUNT)
	public int count;
	@Column(name = COLUMN_SALE_PRICE)
	public float salePrice;


	public ShoppingCartModel() {
		super();
	}
	
	/**
	 * 本地模型，从服务器数据中提取用得到的字段
	 * 
	 * @param model 纯数据结构
	 */
	public ShoppingCartModel(ShoppingCartModel model) {
		super();
		
		// Copies the ten column fields only; unlike ShoppingCartCount's copy constructor it does
		// not copy _creator or _timestamp.
		this.storeId = model.storeId;
		this.storeName = model.storeName;
		this.goodsId = model.goodsId;
		this.goodsName = model.goodsName;
		this.thumbnail = model.thumbnail;
		this.specId = model.specId;
		this.specName = model.specName;
		this.giftFlag = model.giftFlag;
		this.count = model.count;
		this.salePrice = model.salePrice;
	}


	public static ShoppingCartModel obtain(String specId, String creator) {
		// Passes createIfNotExisted as true, so this overload never returns null.
		return obtain(specId, creator, true);
	}

	public static ShoppingCartModel obtain(String specId, String creator, boolean createIfNotExisted) {
		// Matches rows whose spec_id and creator equal the two arguments, passed through ?
		// placeholders.
		ShoppingCartModel m = ModelUtils.obtain(ShoppingCartModel.class,
				COLUMN_SPEC_ID + "=? AND creator=?", new String[] {specId, creator});
		// With no match and createIfNotExisted true, returns a new model not saved here that
		// carries neither specId nor creator; with false, null is returned.
		if (m == null && createIfNotExisted) {
			m = new ShoppingCartModel();
		}
		return m;
	}
	
}
