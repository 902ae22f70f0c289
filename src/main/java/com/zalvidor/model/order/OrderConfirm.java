/*
 * Holds an order-confirmation result as a tree of public fields. At the top are grand totals and
 * the order count, then Stores with a list of Store, each with its own amounts and its voucher,
 * self-support and member-point flags. Each Store holds Orders with a list of Order, and each
 * Order carries status, amounts, a commit error message and commit flag, and lists of products,
 * usable vouchers and discounts. A product may carry gifts whose items carry spec lists. There are
 * no methods, so nothing is computed here; every amount reads back exactly as it was assigned.
 */
package com.zalvidor.model.order;

import java.io.Serializable;
import java.util.List;

public class OrderConfirm {
	/**
	 * Grand totals are floats, while most per-order amounts further down are strings.
	 */
	public float TotalGoodsSalePrice;
	public float TotalGoodsFee;
	public float TotalTaxFee;
	public float TotalShippingFee;
	public float TotalOldShippingFee;
	public float TotalSave;
	public float TotalFee;
	public int OrdersCount;
	public String paymentways;
	public Stores Stores;

	public static class Stores {
		public List<Store> Store;

		public static class Store {
			public float StoreID;
			public String StoreName;
			public float StoreGoodsSalePrice;
			public float StoreGoodsFee;
			public float StoreTaxFee;
			public float StoreShippingFee;
			public float StoreOldShippingFee;
			public float StoreSave;
			public float StoreTotalFee;
			public Orders Orders;
			public boolean isVoucherEnable;
            public boolean isSelfSupport;
			public boolean isMemberPointsEnable;
			public String meberpoint;
			public String meberpointCost;
			public static class Orders {
				public List<Order> Order;

				public static class Order {
					// 第一层
					public int ID;
					public String Status;
					public String StatusName;
					public float OrderGoodsSalePrice;
					/**
					 * Unlike OrderGoodsSalePrice just above, this and the following order amounts
					 * are strings, so they must be parsed before any arithmetic with the float
					 * totals.
					 */
					public String OrderGoodsFee;
					public String OrderTaxFee;
					public String OrderShippingFee;
					public String OrderoldShippingFee;
					public String OrderSave;
					public String OrderTotalFee;
					public String CommitErroMsg;
					public float usepointAmount;
					public boolean ismultiproduct;
					public String ProductsMessage;
					public boolean IsCommitEnable;
					public Products Products;
					public UsefulVouchers usefulVouchers;
					public Discounts discounts;
					public int retention_time;	// 返回商品的订单保留时间(精确到分钟)
					public String voucherTips;
					public boolean is_reservation_delivery;
					public static class Products {
						public List<Product> Product;

						public static class Product {
							public int ID;
							public String Name;
							public String Pic;
							public int ShoppingCartID;
							public String SalePrice;
							public String MarketPrice;
							public int Count;
							public float Tax;
							public String ProductSpecname;
							public int SpecID;
							public int OrderProductId; // 退货用
							public String goodsType; // 商品类型  1表示赠品， 0表示商品
							public boolean isComment;
							public Gifts gifts;
							/**
							 * Static, so one Suits value is shared by every Product rather than
							 * held per product; assigning it through one product changes it for
							 * all.
							 */
							public static Suits suits;
							
							public static class Suits{
								/**
								 * No access modifier, so only code in this package can reach the
								 * list.
								 */
								List<SuitItem> giftItem;
								 public static class SuitItem {

								}
							}
							
							public static class Gifts {
								public List<GiftItem> giftitem;
								
									/**
									 * Serializable, unlike Product and Gifts; every field except
									 * GiftSpecs and isComment is a string, including Count and
									 * Tax, which Product holds as int and float.
									 */
									public static class GiftItem implements Serializable {
										public String ID;
										public String Name;
										public String Pic;
										public String SpecID;
										public String MarketPrice;
										public String ProductSpecname;
										public String SalePrice;
										public String ShoppingCartID; // 购物车ID
										public String OrderProductId; //订单商品ID 退货用
										public String Count; // 商品数量
										public String Tax; // 税
										public boolean isComment; // 是否被评论
										public String selectSpecKey; // 规格key
										public GiftSpecs GiftSpecs;
										/**
										 * Inner rather than static, so each GiftSpecs is bound to
										 * an enclosing GiftItem and can only be created through
										 * one; GiftSpec is likewise bound to a GiftSpecs.
										 */
										public class GiftSpecs implements Serializable{
											public List<GiftSpec> GSpecItem;
											 public class GiftSpec implements Serializable{
												public String SpecKey;
												public String SpecName;
												public String SpecStorage;
											}
										}
									}
							}
						}
					}

					public static class Discounts {
						public List<Discount> discount;

						public static class Discount {
							public String Code;
							public String Name;
							public String Value;
							public String promotion_id;
						}
					}

					public static class UsefulVouchers {
						public List<Voucher> Voucher;

						public static class Voucher implements Serializable{
							public String voucherId;
							public String code;
							public String limitamount;
							public String amount;
							public String startAt;
							public String endAt;
							public String rule;
							public String name;
							public String statusCode;
							public String statusName;
							public String storeName;//抵用券所属商家名称
							public String storeId;//抵用券所属商家id
							public boolean isSelect;
							public  boolean isRecommand;
						}
					}
				}
			}
		}
	}
}
