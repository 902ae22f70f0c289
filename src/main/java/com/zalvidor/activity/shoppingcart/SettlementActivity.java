/*
 * Runs the checkout screen for a list of cart items passed in the intent. MygetFirstTask loads the
 * add-on offer, the delivery address and the pricing PayInfo in the background, and its
 * onPostExecute fills the item list, address and totals. The coupon, points, card and
 * member-discount checkboxes and the picker results in onActivityResult change shared money
 * fields. getCod_amt turns those fields into the payable amount shown on screen and sent to the
 * server. Submitting may first ask for the saved password; MySettleTask then sends the order and,
 * on success, removes the settled items from the local cart and opens the order page. Most
 * handlers read payinfo and currentAddress, so they assume a first load has succeeded.
 */
package com.zalvidor.activity.shoppingcart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.more.myhappigo.CouponListActivity;
import com.zalvidor.activity.more.myhappigo.OrderInfoActivity;
import com.zalvidor.adapter.SettleAdapter;
import com.zalvidor.entity.Address;
import com.zalvidor.entity.Coupon;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.Jiajiagou;
import com.zalvidor.entity.OrderResult;
import com.zalvidor.entity.PayInfo;
import com.zalvidor.entity.SettleInformation;
import com.zalvidor.entity.SettleResult;
import com.zalvidor.entity.ShoppingCartItem;
import com.zalvidor.util.DigestUtils;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.db.ShoppingCartService;
import com.zalvidor.utils.ui.CustomListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SettlementActivity extends BaseActivity {

	/**
	 * 选择常用地址的时候的请求码
	 */
	private static final int SETTLEMENT_REQUEST_CODE = 0;

	/**
	 * 选择优惠券的请求码
	 */
	public static final int REQUEST_CODE_CHOOSE_COUPON = 1;

	/**
	 * 选择积分兑换的请求码
	 */
	public static final int REQUEST_CODE_CHOOSE_JIFEN = 2;

	/**
	 * 选择新一卡兑换的请求码
	 */
	public static final int REQUEST_CODE_CHOOSE_XINYIKA = 3;
	/**
	 * 选择的优惠券intent带入的优惠券
	 */
	public static final String INTENT_KEY_CHOOSE_COUPON = "INTENT_KEY_CHOOSE_COUPON";

	/**
	 * 传给优惠券列表页的优惠券列表的intent键
	 */
	public static final String INTENT_KEY_COUPON_LIST = "INTENT_KEY_COUPON_LIST";

	/**
	 * 标题栏
	 */
	TitleBar titlebar;
	/**
	 * 加载出错时显示的页面
	 */
	LoadingRefreshView loadingView;
	LoadingRefreshView loadingview;
	/**
	 * 商品列表
	 */
	CustomListView customlistview;
	/**
	 * 用户名
	 */
	TextView settlement_username;
	/**
	 * 用户电话
	 */
	TextView settlement_telephone;
	/**
	 * 用户地址
	 */
	TextView settlement_address;
	ImageView settlement_address_Expansion;
	/**
	 * 原价
	 */
	TextView settlement_money;
	/**
	 * 运费
	 */
	TextView settlement_freight;
	/**
	 * 优惠信息
	 */
	TextView settlemeny_priceoff;
	/**
	 * 可以抵用的积分
	 */
	TextView enter_integral;
	/**
	 * 积分的参考图和参考字
	 */
	ImageView exchange_integral;
	ImageView can_integral;
	/**
	 * 可用的贺卡
	 */
	TextView enter_greetingCards;
	/**
	 * 贺卡的参考图
	 */
	ImageView can_greetingCards;
	/**
	 * 优惠券
	 */
	TextView coupon_money;
	/**
	 * 选择优惠券的接钮
	 */
	ImageView coupon_select;
	/**
	 * 会员折扣
	 */
	TextView discount_member;
	/**
	 * 总计
	 */
	TextView pay_money;
	/**
	 * 提交订单的按钮
	 */
	Button submit_order;
	/**
	 * The four checkboxes decide which deductions getCod_amt subtracts and which amounts the
	 * settlement request carries.
	 */
	CheckBox chk_coupon;
	CheckBox chk_jifen;
	CheckBox chk_xinyi;
	CheckBox chk_member;
	CheckBox chkCoupon;
	CheckBox chkJifen;
	CheckBox chkXinyi;
	CheckBox chkZhekou;
	/**
	 * 加价购的RL
	 */
	RelativeLayout rl_jiajiagou;
	/**
	 * 加价购的CheckBox
	 */
	CheckBox chk_jiajiagou;
	/**
	 * 加价购的介绍
	 */
	TextView tv_jiajiagou;
	/**
	 * 加价购的介绍
	 */
	TextView tv_jiajiagoudetail;
	/**
	 * 加价购的图片
	 */
	ImageView img_jiajiagou;
	/**
	 * 优惠券的布局
	 */
	View layoutCoupon;
	/**
	 * initButton hides these rows when PayInfo offers nothing for that payment method, and the
	 * checkbox listeners switch their clickability.
	 */
	View layoutJifen;
	View layoutXinyi;
	View layoutZhekou;

	/**
	 * Sorted in onCreate, then changed by MygetFirstTask as it adds or removes the add-on item;
	 * the same list feeds the adapter, the settlement JSON and clearShoppingCart.
	 */
	ArrayList<ShoppingCartItem> shoppingcartItemList;
	// 传递的商品数组
	ArrayList<GoodsOrderPre> GoodsOrderList;
	/**
	 * SharedPreferences对象
	 */
	SharedPreferences sp;

	/**
	 * Created only when a first load succeeds, so the submit button depends on that load having
	 * finished.
	 */
	SettleAdapter adapter;
	/**
	 * Replaced on every MygetFirstTask run and by chooseAddress; it is null if the pricing request
	 * failed.
	 */
	PayInfo payinfo;
	Address currentAddress;
	/**
	 * Set only by chooseCoupon and kept even after the coupon box is unchecked, so the submit path
	 * also checks chk_coupon.
	 */
	Coupon coupon;
	/**
	 * Built in MySettleTask.onPreExecute as a JSON object string, or "" when no coupon applies.
	 */
	String couponlist;
	/**
	 * Reloaded on each first-task run; a null value hides the add-on row in initPersonInformation.
	 */
	Jiajiagou jjgou;
	/**
	 * 加价购标志,true表示加价购部分为选中状态，即需要加入结算参数
	 * */
	public boolean isJiajiagou = false;
	/**
	 * 加价购标志,true表示商品列表中已加入加价购商品
	 * */
	public boolean hasJiajiagou = false;

	/**
	 * Extra key under which the address picker returns the chosen Address.
	 */
	String intentTag = "intentTag";
	// 结算的参数
	HashMap<String, String> map = null;

	AlertDialog.Builder dialog;

	double couponmoney;
	/**
	 * Copied from payinfo.memberoff after each load so getCod_amt can subtract it when the member
	 * box is checked.
	 */
	double member;
	int i = 3;
	/**
	 * Passed unchanged as the last argument of every getSettleInfomation call.
	 */
	public static final int BANK_CODE = 9000;
	/**
	 * Amounts returned by the points and card pickers; they stay set when their boxes are
	 * unchecked, and getCod_amt only subtracts them while checked.
	 */
	double jifenMoney = 0;
	double xinyikaMoney = 0;
	String jifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry the "ShoppingCartItem" list, because it is sorted straight away;
		// views are bound before the first task starts, since its onPreExecute uses loadingView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement);
		shoppingcartItemList = (ArrayList<ShoppingCartItem>) getIntent().getExtras().getSerializable("ShoppingCartItem");
		GoodsOrderList = (ArrayList<GoodsOrderPre>) getIntent().getExtras().getSerializable("INTENT_KEY_GOODSORDERLIST");
		// 排序shoppingcartItemList
		Collections.sort(shoppingcartItemList, new ShoppingCartItem.PriceComparator());

		initViews();
		initGetFirstTask();
		registerTabBtnClickListener();
	}

	/**
	 * 初始化界面的控件
	 */
	private void initViews() {

		// The same preferences supply ISSAVED and pwd when initTask decides whether to ask for a
		// password.
		sp = getSharedPreferences("user_sharedPreferences", MODE_PRIVATE);
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("结算中");
		loadingView = (LoadingRefreshView) findViewById(R.id.loding_view);
		// *重试网络连接
		loadingView.setOnClickListener(new View.OnClickListener() {

			// Tapping the loading view after a failed load reruns the whole first load.
			public void onClick(View v) {
				initGetFirstTask();

			}
		});
		customlistview = (CustomListView) findViewById(R.id.CustomListView);
		settlement_username = (TextView) findViewById(R.id.settlement_username);
		settlement_telephone = (TextView) findViewById(R.id.settlement_telephone);
		settlement_address = (TextView) findViewById(R.id.settlement_address);
		settlement_money = (TextView) findViewById(R.id.settlement_money);
		settlement_freight = (TextView) findViewById(R.id.settlement_freight);
		settlemeny_priceoff = (TextView) findViewById(R.id.settlement_priceoff);
		enter_integral = (TextView) findViewById(R.id.enter_integral);
		exchange_integral = (ImageView) findViewById(R.id.exchange_integral);
		can_greetingCards = (ImageView) findViewById(R.id.exchange_integral);
		enter_greetingCards = (TextView) findViewById(R.id.enter_greetingCards);
		coupon_money = (TextView) findViewById(R.id.coupon_money);
		coupon_select = (ImageView) findViewById(R.id.coupon_select);
		discount_member = (TextView) findViewById(R.id.discount_member);
		pay_money = (TextView) findViewById(R.id.pay_money);
		submit_order = (Button) findViewById(R.id.submit_order);
		submit_order.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag comes from SettleAdapter; while it is false the order is not submitted
				// and only a toast is shown.
				if (!adapter.isValid) {
					UIUtils.showToast(SettlementActivity.this, getResources().getString(R.string.order_submit_not_valid_info));
				} else {
					initTask();
				}

			}
		});

		layoutCoupon = findViewById(R.id.layout_coupon);
		layoutJifen = findViewById(R.id.layout_jifen);
		layoutXinyi = findViewById(R.id.layout_xinyi);
		layoutZhekou = findViewById(R.id.layout_zhekou);
		rl_jiajiagou = (RelativeLayout) findViewById(R.id.rl_jiajiagou);
		chk_jiajiagou = (CheckBox) findViewById(R.id.chk_jiajiagou);
		tv_jiajiagou = (TextView) findViewById(R.id.tv_jiajiagou);
		tv_jiajiagoudetail = (TextView) findViewById(R.id.tv_jiajiagou_detail);
		img_jiajiagou = (ImageView) findViewById(R.id.img_jiajiagou);
		chk_jiajiagou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling the add-on offer reruns the first load, which adds or removes the
				// add-on item according to isJiajiagou and fetches new pricing.
				MygetFirstTask task = new MygetFirstTask();
				task.execute();
				getCod_amt();
				isJiajiagou = chk_jiajiagou.isChecked();
				initPersonInformation();
				setLayoutChickable(layoutJifen, isChecked);
			}
		});
		chk_jifen = (CheckBox) findViewById(R.id.chk_jifen);
		chk_jifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Refreshes the displayed total so the points deduction is included or dropped at
				// once.
				getCod_amt();
				initPersonInformation();
				setLayoutChickable(layoutJifen, isChecked);
			}
		});
		chk_xinyi = (CheckBox) findViewById(R.id.chk_xinyi);
		chk_xinyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getCod_amt();
				initPersonInformation();
				setLayoutChickable(layoutXinyi, isChecked);
			}
		});
		chk_coupon = (CheckBox) findViewById(R.id.chk_coupon);
		// Coupon and member discount exclude each other: checking the coupon unchecks the member
		// box. That fires the member listener with false, which leaves the coupon alone, so the
		// two listeners do not loop.
		chk_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getCod_amt();
				initPersonInformation();
				setLayoutChickable(layoutCoupon, isChecked);
				if (chk_member.isChecked()) {
					if (isChecked) {
						chk_member.setChecked(!isChecked);
						setLayoutChickable(layoutZhekou, !isChecked ? true : false);
					}
				}
			}
		});
		chk_member = (CheckBox) findViewById(R.id.chk_member);
		// Mirror of the coupon rule: checking the member discount clears the coupon box, and the
		// coupon listener then runs with false and changes nothing further.
		chk_member.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getCod_amt();
				initPersonInformation();
				setLayoutChickable(layoutZhekou, isChecked);
				if (chk_coupon.isChecked()) {
					if (isChecked) {
						chk_coupon.setChecked(false);
						setLayoutChickable(layoutCoupon, false);
					}
				}
			}
		});
	}

	/**
	 * Changes only whether the row responds to taps; visibility is handled separately by
	 * initButton.
	 */
	public void setLayoutChickable(View view, boolean bool) {
		view.setClickable(bool);
	}

	/**
	 * 结算参数
	 * 
	 * @return HashMap
	 */
	private HashMap<String, String> getSettleMap() {
		// Needs currentAddress and payinfo to be loaded. Unchecked card and points amounts go out
		// as empty strings, and the member flag goes out as "true"/"false" with the promo number
		// blanked when unchecked.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fid", "as1007");
		map.put("uid", session.uid);
		map.put("acckey", session.accesskey);
		map.put("order_origin", "63");
		map.put("r_seq", currentAddress.r_seq);
		map.put("cod_amt", getCod_amt());
		if (chk_xinyi.isChecked()) {
			map.put("xinyika_amt", xinyikaMoney + "");
		} else {
			map.put("xinyika_amt", "");
		}
		if (chk_jifen.isChecked()) {
			map.put("jifen_amt", jifenMoney + "");
		} else {
			map.put("jifen_amt", "");
		}

		String memberoff = "true";
		String memberoff_promo_no = payinfo.memberoff_promo_no;
		if (!chk_member.isChecked()) {
			memberoff = "false";
			memberoff_promo_no = "";
		}
		map.put("memberoff", memberoff);
		map.put("memberoff_promo_no", memberoff_promo_no);
		map.put("goodslist", getSettleResultJSONArray(getlist(shoppingcartItemList)));

		if (coupon != null) {
			// Added whenever a coupon has been chosen, whether or not chk_coupon is checked. For
			// example, id 5, seq 2, starttime s and money 10 give
			// {"id":"5","seq":"2","starttime":"s","money":"10"}.
			map.put("quan", "{" + "\"id\":" + "\"" + coupon.id + "\"" + "," + "\"seq\":" + "\"" + coupon.seq + "\"," + "\"starttime\":" + "\"" + coupon.starttime + "\",\"money\":" + "\"" + coupon.money
					+ "\"}");
		}
		return map;
	}

	/**
	 * String化购物车里面的对象以便json化使用
	 * 
	 * @param List
	 *            <ShoppingCartItem> List
	 * , 从数据库拿下来得那份数据
	 * @return ArrayList<SettleResult>
	 */
	private ArrayList<SettleResult> getlist(ArrayList<ShoppingCartItem> List) {
		// Makes one SettleResult per cart item in list order, converting hid, specid and count to
		// strings.
		ArrayList<SettleResult> settlelist = new ArrayList<SettleResult>();
		for (int i = 0; i < List.size(); i++) {
			ShoppingCartItem item = List.get(i);
			settlelist.add(new SettleResult(item.goods.hid + "", item.goods.specid + "", item.count + "", item.goods.pricesale, item.goods.unitcode, item.goods.title));
		}
		return settlelist;
	}

	/**
	 * String化购物车里面的对象以便json化使用
	 * 
	 * @param resultList
	 * @return String
	 */
	private String getSettleResultJSONArray(ArrayList<SettleResult> resultList) {
		// Wraps each SettleResult.toString() in braces and joins them with commas, so that
		// toString must give only the object body: two results a and b give "[{a},{b}]", and an
		// empty list gives "[]".
		String json = "[";
		for (int i = 0; i < resultList.size(); i++) {
			json += "{";
			json += resultList.get(i).toString();
			json += "}";
			if (i != resultList.size() - 1) {
				json += ",";
			}
		}
		json += "]";
		return json;
	}

	/**
	 * 获取COD金额
	 * 
	 * @return
	 */
	private String getCod_amt() {
		// Payable amount = totalmoney + mailfee minus each checked deduction, with no lower bound.
		// For example, 100 + 10 with points 5 and coupon 20 checked and member unchecked gives
		// "85.0" (string concatenation of a double).
		double Cod_amt = payinfo.totalmoney + payinfo.mailfee;
		double amt = 0;
		if (chk_jifen.isChecked()) {
			amt += jifenMoney;
		}
		if (chk_coupon.isChecked()) {
			amt += couponmoney;
		}
		if (chk_member.isChecked()) {
			amt += member;
		}
		if (chk_xinyi.isChecked()) {
			amt += xinyikaMoney;
		}
		return Cod_amt - amt + "";
	}

	/**
	 * String化购物车里面的对象以便json化使用 * @param List<ShoppingCartItem> list
	 * , 从数据库拿下来得那份数据
	 * 
	 * @return String
	 */
	private String initInformationList(ArrayList<ShoppingCartItem> list) {
		// Unlike getSettleResultJSONArray it adds no braces, so each ShoppingCartItem.toString()
		// must already be a complete JSON element; an empty list gives "[]".
		String json = "[";
		for (int i = 0; i < list.size(); i++) {
			json += list.get(i).toString();
			if (i != list.size() - 1) {
				json += ",";
			}
		}
		json += "]";
		return json;
	}

	/**
	 * 初始化用户信息参数
	 * 
	 * @return HashMap
	 */
	private HashMap<String, String> initInformationMap() {
		// Built after a successful load and stored in the map field.
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("fid", "as1006");
		map.put("uid", session.uid);
		map.put("acckey", session.accesskey);
		map.put("r_seq", currentAddress.r_seq);
		map.put("goodslist", initInformationList(shoppingcartItemList));

		return map;
	}

	/**
	 * 填充个人信息的TextView
	 */
	private void initPersonInformation() {
		// Called after every selection change to redraw prices; the total label uses getCod_amt,
		// so it follows the checkboxes. When an add-on offer exists it also starts JjgouTask to
		// load its image.
		settlement_money.setText("￥" + payinfo.totalprice);
		settlemeny_priceoff.setText("￥" + payinfo.priceoff);
		settlement_freight.setText("￥" + payinfo.mailfee);
		// 使用积分优惠券等之后的总计
		pay_money.setText("￥" + getCod_amt());

		if (jjgou == null) {
			rl_jiajiagou.setVisibility(View.GONE);
		} else {
			tv_jiajiagoudetail.setVisibility(View.VISIBLE);
			tv_jiajiagoudetail.setText(jjgou.getGoods_remark());
			JjgouTask task = new JjgouTask();
			task.execute();
		}
	}

	/**
	 * 优惠券，积分，新一卡的按钮监听器
	 * 
	 * @param v
	 */
	public void onChoosePayTypeHandler(View v) {

		// 构造intent，根据点击的不同控件发送不同的请求
		Intent intent = null;
		// 请求码
		int requestCode = 0;

		// Dispatches on the tapped row. The coupon picker opens only when a coupon list exists,
		// and the card picker only when the card balance is non-zero; otherwise no intent is built
		// and nothing starts.
		switch (v.getId()) {
		// 选择优惠券
		case R.id.layout_coupon:

			if (payinfo.quanlist != null) {
				intent = new Intent(this, CouponListActivity.class);
				intent.putExtra(INTENT_KEY_CHOOSE_COUPON, INTENT_KEY_CHOOSE_COUPON);
				intent.putExtra(INTENT_KEY_COUPON_LIST, payinfo.quanlist);
				requestCode = REQUEST_CODE_CHOOSE_COUPON;
			}
			break;

		// 选择积分支付
		case R.id.layout_jifen:
			intent = new Intent(this, IntegralGetActivity.class);
			// The points picker gets the balance and the conversion ratio and later returns the
			// chosen money as PARAMS_JIFEN_MONEY.
			intent.putExtra("Integral", payinfo.jifen);
			intent.putExtra("Proportion", payinfo.jifenunit);
			requestCode = REQUEST_CODE_CHOOSE_JIFEN;
			break;

		case R.id.layout_xinyi:
			if (payinfo.xinyika != 0) {
				intent = new Intent(this, GetAvailbaleGreetingCardsActivity.class);
				intent.putExtra("greetingCards", payinfo.xinyika);
				requestCode = REQUEST_CODE_CHOOSE_XINYIKA;
			}
			break;
		default:
			break;
		}

		if (intent != null) {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored, so earlier selections stay as they were.
		if (resultCode == RESULT_OK) {
			// 根据请求码执行相应的逻辑
			switch (requestCode) {
			case SETTLEMENT_REQUEST_CODE:
				chooseAddress(data);
				break;
			case REQUEST_CODE_CHOOSE_COUPON:
				chooseCoupon(data);
				break;
			case REQUEST_CODE_CHOOSE_JIFEN:
				chooseJiFen(data);
				break;
			case REQUEST_CODE_CHOOSE_XINYIKA:
				chooseXinYiKa(data);
				break;
			default:
				break;

			}
		}
	}

	// 提交订单，保存了密码时先确认当前账户密码
	private void initTask() {
		// When the password is saved, the typed text is checked against it with
		// DigestUtils.matches: a mismatch only shows a toast and a match starts MySettleTask.
		// Without a saved password the order is submitted at once.
		final String session_pwd;
		String isSaved = sp.getString("ISSAVED", null);
		if (isSaved != null && isSaved.equals("true")) {
			session_pwd = sp.getString("pwd", null);
			final EditText edittext = new EditText(this);
			dialog = new AlertDialog.Builder(this).setTitle("请确认当前账户密码").setView(edittext)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String pwd = edittext.getText().toString();
							if (!DigestUtils.matches(pwd, session_pwd)) {
								UIUtils.showToast(SettlementActivity.this, "输入密码错误");
							} else {
								MySettleTask task = new MySettleTask();
								task.execute();
							}
						}
					}).setNegativeButton("取消", null);
			dialog.show();
		} else {
			MySettleTask task = new MySettleTask();
			task.execute();
		}

	}

	/**
	 * 从购物车删除已结算的商品；立即购买的商品不在购物车中，购物车其余商品保留
	 * 
	 * @return void
	 * */
	private void clearShoppingCart() {
		// The &= keeps the loop running after a failed delete, so every item is tried; the cart
		// badge is refreshed only if every delete reported success.
		ShoppingCartService service = new ShoppingCartService(this);
		boolean isSucccess = true;
		for (ShoppingCartItem item : shoppingcartItemList) {
			isSucccess &= service.deleteShoppingCartItem(item.id + "");
		}
		if (isSucccess) {
			refreshShoppingCartPopCount();
		}
	}

	/**
	 * 获取用户信息
	 */
	public void initGetFirstTask() {
		MygetFirstTask task = new MygetFirstTask();
		task.execute();
	}

	/**
	 * 根据返回数据选择是否显示优惠券信息
	 * 
	 * @param PayInfo
	 *            payinfo
	 */
	private void initButton(PayInfo payinfo) {
		// Only hides rows and never shows them again, so a row hidden on one load stays hidden
		// after later reloads; points and card rows hide when their value is 0.
		if (payinfo.quanlist == null || payinfo.quanlist.size() == 0) {
			layoutCoupon.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(payinfo.jifen + "") || payinfo.jifen == 0) {
			layoutJifen.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(payinfo.xinyika + "") || payinfo.xinyika == 0) {
			layoutXinyi.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(payinfo.memberoff_promo_no)) {
			layoutZhekou.setVisibility(View.GONE);
		}

	}

	/**
	 * 处理选择地址的返回结果
	 * 
	 * @param data
	 */
	private void chooseAddress(Intent data) {
		// 根据结果更新地址信息
		if (data != null) {
			// Rebuilds the subtotal the same way as MygetFirstTask. For example, items 2×50.0 and
			// 1×30.0 give 130.0; with card 20 and points 10 already chosen, 100.0 is sent, and
			// pricing is reloaded synchronously within onActivityResult.
			currentAddress = (Address) data.getExtras().getSerializable(intentTag);
			if (currentAddress != null) {
				double cod_mat_temp = 0;

				for (int i = 0; i < shoppingcartItemList.size(); i++) {
					int count = shoppingcartItemList.get(i).count;
					double price = Double.parseDouble(shoppingcartItemList.get(i).goods.pricesale);
					cod_mat_temp += count * price;
				}
				cod_mat_temp -= xinyikaMoney + jifenMoney;

				payinfo = zalvidor.getSettleInfomation(session, currentAddress.r_seq, initInformationList(shoppingcartItemList), true, cod_mat_temp, xinyikaMoney, jifenMoney, BANK_CODE);

				// Storing the address in the session makes later first-load runs use it instead of
				// fetching the first saved address.
				session.setAddr(currentAddress);
				showAddress(currentAddress);
				initPersonInformation();
			}
		}
	}

	/**
	 * 处理用户使用优惠券的返回结果
	 * 
	 * @param data
	 */
	private void chooseCoupon(Intent data) {
		if (data != null) {
			// The amount only affects the total while chk_coupon is checked; choosing a coupon
			// does not tick the box.
			coupon = (Coupon) data.getExtras().getSerializable("INTENT_KEY_COUPON");
			if (coupon != null) {
				couponmoney = Double.parseDouble(coupon.money + "");
				coupon_money.setText("￥" + couponmoney);
				initPersonInformation();
			}
		}
	}

	/**
	 * 处理使用积分的返回结果
	 * 
	 * @param data
	 */
	public void chooseJiFen(Intent data) {

		if ((data != null) && (data.getExtras() != null)) {
			// Defaults to 0 when the extra is absent. The label shows points as money × jifenunit
			// truncated to an int, e.g. 5.0 with a ratio of 100 gives "500(￥5.0)".
			jifenMoney = data.getDoubleExtra("PARAMS_JIFEN_MONEY", 0);
			enter_integral.setText((int) (jifenMoney * payinfo.jifenunit) + "(￥" + jifenMoney + ")");
			initPersonInformation();
		}
	}

	/**
	 * 处理使用新一卡的返回结果
	 * 
	 * @param data
	 */
	public void chooseXinYiKa(Intent data) {
		if ((data != null) && (data.getExtras() != null)) {
			// The card amount arrives as a string extra and is parsed; the label shows its integer
			// part, e.g. 12.5 gives "12(￥12.5)".
			xinyikaMoney = Double.parseDouble(data.getExtras().getString("AVAILABLE_XINYIKA"));

			enter_greetingCards.setText((int) xinyikaMoney + "(￥" + xinyikaMoney + ")");
			initPersonInformation();
		}
	}

	/**
	 * 显示地址信息
	 * 
	 * @param Address
	 *            currentAddress
	 */
	private void showAddress(Address currentAddress) {
		settlement_username.setText(currentAddress.username);
		settlement_telephone.setText(currentAddress.mobile);
		settlement_address.setText(currentAddress.addr);
	}

	/**
	 * 跳转到地址选择页的按钮监听器
	 * 
	 * @param v
	 */
	public void onChooseAddressHandler(View v) {
		// The picker returns the chosen Address under intentTag, which chooseAddress reads.
		Intent intent = new Intent(this, SettleAddressListActivity.class);
		startActivityForResult(intent, SETTLEMENT_REQUEST_CODE);
	}

	/**
	 * Sends the order. The coupon JSON is built on the UI thread before the background call, and a
	 * null OrderResult counts as failure.
	 */
	class MySettleTask extends AsyncTask<Void, Void, OrderResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			if (coupon != null && chk_coupon.isChecked()) {
				// Same JSON shape as the quan value in getSettleMap, but sent only when a coupon
				// exists and its box is checked.
				couponlist = "{" + "\"id\":" + "\"" + coupon.id + "\"" + "," + "\"seq\":" + "\"" + coupon.seq + "\"," + "\"starttime\":" + "\"" + coupon.starttime + "\",\"money\":" + "\""
						+ coupon.money + "\"}";
			} else {
				couponlist = "";
			}
			dialog = UIUtils.showLoadingDialog(SettlementActivity.this, "请稍候");
		}

		@Override
		protected OrderResult doInBackground(Void... params) {
			// Unlike getSettleMap, unchecked card and points amounts are sent as "0" here, and the
			// promo number is sent together with the member checkbox state.
			SettleInformation Sinformation = new SettleInformation(currentAddress.r_seq, getCod_amt(), chk_xinyi.isChecked() ? xinyikaMoney + "" : "0", chk_jifen.isChecked() ? jifenMoney + "" : "0", chk_member.isChecked(), payinfo.memberoff_promo_no, getSettleResultJSONArray(getlist(shoppingcartItemList)), couponlist);
			return zalvidor.getSettleList(session, Sinformation, true);
		}

		@Override
		protected void onPostExecute(OrderResult result) {
			dialog.dismiss();
			if (result == null) {
				UIUtils.showToast(SettlementActivity.this, "提交失败");
			} else {
				UIUtils.showToast(SettlementActivity.this, "提交成功");
				clearShoppingCart();
				// 跳转到订单信息页面
				Intent i = new Intent(SettlementActivity.this, OrderInfoActivity.class);
				// Opens the order page with this fixed state value and the returned order number,
				// then finishes so Back does not return to checkout.
				i.putExtra("INTENT_KEY_ORDER_STATE", "120");
				i.putExtra("INTENT_KEY_ORDER_NUM", result.orderno);
				startActivity(i);
				finish();
			}
		}

	}

	/**
	 * Every path in doInBackground returns null; onPostExecute detects success only by payinfo and
	 * currentAddress both being non-null.
	 */
	class MygetFirstTask extends AsyncTask<Void, Void, Void> {

		Dialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
			// 获取加价购内容
			jjgou = zalvidor.getJiajiagouInfomation();
			// 获取收货地址信息
			if (session.getAddr() == null) {
				// The session address wins; only without one is the first saved address fetched.
				currentAddress = zalvidor.getFirstAddress(session);
			} else {
				currentAddress = session.getAddr();
			}

			if (currentAddress != null) {
				// 判断是否为加价购，并根据情况处理
				// 1.选中了加价购时将加价购添加入列表
				if (isJiajiagou) {
					// 商品详情添加加价购商品
					GoodsDetail jjdetail = new GoodsDetail(Integer.parseInt(jjgou.getGoods_hid()), //
							jjgou.getGoods_specid(), //
							jjgou.getGoods_title(), //
							jjgou.getGoods_price(), //
							"无", //
							jjgou.getGoods_price(), //
							jjgou.getGoods_img(), //
							jjgou.getGoods_unitcode());
					// 添加加价购商品
					ShoppingCartItem jjitem = new ShoppingCartItem(jjgou.getGoods_num(), jjdetail);
					// hasJiajiagou records that the list now holds the add-on item, so a later run
					// with the box unchecked knows to remove it.
					shoppingcartItemList.add(jjitem);
					hasJiajiagou = true;
				}
				// 2.没有选中加价购但是列表中有加价购的商品时将加价购商品从商品列表中去掉
				else if (hasJiajiagou) {
					for (int i = 0; i < shoppingcartItemList.size(); i++) {
						// 根据商品名称找到加价购商品并将其剔除
						if (shoppingcartItemList.get(i).goods.title.equals(jjgou.getGoods_title())) {
							// The add-on item is found by matching its title against the offer's
							// title.
							shoppingcartItemList.remove(i);
						}
					}
					hasJiajiagou = false;
				}
				// 3.自身就没有加价购商品
				else {
					hasJiajiagou = false;
				}

				int count;
				double price;
				double cod_mat_temp = 0;

				for (int i = 0; i < shoppingcartItemList.size(); i++) {
					count = shoppingcartItemList.get(i).count;
					price = Double.parseDouble(shoppingcartItemList.get(i).goods.pricesale);
					cod_mat_temp += count * price;
				}
				// Card and points amounts are subtracted here whether or not their checkboxes are
				// checked.
				cod_mat_temp -= xinyikaMoney + jifenMoney;

				payinfo = zalvidor.getSettleInfomation(session, //
						currentAddress.r_seq, //
						initInformationList(shoppingcartItemList), //
						true, //
						cod_mat_temp, //
						xinyikaMoney, //
						jifenMoney, //
						BANK_CODE);
				if (payinfo == null) {
					return null;
				}
				// Saved so the member checkbox can deduct it through getCod_amt.
				member = payinfo.memberoff;

			} else {
				return null;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Shows both the loading view and a modal dialog; the dialog is dismissed in
			// onPostExecute whatever the outcome.
			loadingView.showLoadingStatus();

			dialog = UIUtils.showLoadingDialog(SettlementActivity.this, "请稍候");

		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if (payinfo != null && currentAddress != null) {
				discount_member.setText("￥" + member);
				// 根据结算信息显示或隐藏各支付方式
				initButton(payinfo);
				// A new adapter is built on each successful load because the list may have gained
				// or lost the add-on item.
				adapter = new SettleAdapter(SettlementActivity.this, shoppingcartItemList, GoodsOrderList);
				customlistview.setAdapter(adapter);
				loadingView.setVisibility(View.GONE);
				findViewById(R.id.scroll_view_data).setVisibility(View.VISIBLE);
				showAddress(currentAddress);
				map = initInformationMap();
				initPersonInformation();
			} else {
				// The failure state stays tappable, and a tap reruns initGetFirstTask.
				loadingView.showLoadingFailStatus();
			}

		}

	}

	/**
	 * Loads the add-on image off the UI thread, stores the bitmap on the shared jjgou object and
	 * then shows it.
	 */
	class JjgouTask extends AsyncTask<Void, Void, Jiajiagou> {
		@Override
		protected void onPostExecute(Jiajiagou result) {

			if (result != null) {
				img_jiajiagou.setImageBitmap(result.getGoods_bitmap());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Jiajiagou doInBackground(Void... params) {
			Jiajiagou result = jjgou;
			if (result != null) {
				result.setGoods_bitmap(ImageCache.getBitmapFromZalvidor(result.getGoods_img()));
			}
			return result;
		}
	}

	/**
	 * 获取商品列表中所有商品的总价
	 * 
	 * @param List
	 *            <ShoppingCartItem> shoppingcartItemList
	 */
	private double getTotal(ArrayList<ShoppingCartItem> shoppingcartItemList) {
		// Sums getPrice() × count over the list, e.g. 2×15.0 + 1×3.5 = 33.5; an empty list gives
		// 0.
		double total = 0;
		for (ShoppingCartItem item : shoppingcartItemList) {
			// 需要结合价格和数量进行计算
			total += item.goods.getPrice() * item.count;
		}
		return total;
	}

}
