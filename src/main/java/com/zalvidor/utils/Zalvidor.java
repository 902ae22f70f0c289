/*
 * Wraps a set of HTTP endpoints under ROOT_PATH and turns their JSON replies into entity objects
 * and plain values. The usual call builds a query URL, passes it through addGlobalParam to append
 * the shared cps_id, and fetches the body with HttpUtils. It then reads the reply's "result" field
 * and only maps the named array or object with the shared Gson instance when that field matches
 * RESULT_FLAG. Private helpers such as getGoodsList, getCategoryList, getBrandList and
 * getHotShowGoodsListByJson hold that loop for several public list methods. Methods that take a
 * Session and an isCallBack flag can re-login once through initSession on a method-specific
 * failure text, then call themselves with the flag false. Failures mostly come back as null, but
 * several methods return an empty list for replies that are not ok, so callers must handle both.
 */
package com.zalvidor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvidor.entity.AddAddress;
import com.zalvidor.entity.Address;
import com.zalvidor.entity.AddressAdded;
import com.zalvidor.entity.Brand;
import com.zalvidor.entity.Category2;
import com.zalvidor.entity.Coupon;
import com.zalvidor.entity.DetailVideo;
import com.zalvidor.entity.EyeItem;
import com.zalvidor.entity.Goods;
import com.zalvidor.entity.GoodsComment;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.GoodsProperty;
import com.zalvidor.entity.GoodsShow;
import com.zalvidor.entity.GoodsSpec;
import com.zalvidor.entity.GoodsVideoShow;
import com.zalvidor.entity.Goods_waterlist;
import com.zalvidor.entity.HotCommentGoods;
import com.zalvidor.entity.HotShowGoods;
import com.zalvidor.entity.Jiajiagou;
import com.zalvidor.entity.LiveGoods;
import com.zalvidor.entity.LotteryResult;
import com.zalvidor.entity.NoticeEntity;
import com.zalvidor.entity.Order;
import com.zalvidor.entity.OrderInfo;
import com.zalvidor.entity.OrderInfoItem;
import com.zalvidor.entity.OrderResult;
import com.zalvidor.entity.PayInfo;
import com.zalvidor.entity.Payment;
import com.zalvidor.entity.PersonInformation;
import com.zalvidor.entity.Promotion;
import com.zalvidor.entity.ResponseResult;
import com.zalvidor.entity.SaleGoods;
import com.zalvidor.entity.Session;
import com.zalvidor.entity.SettleInformation;
import com.zalvidor.entity.Sign;
import com.zalvidor.entity.SpecialSales;
import com.zalvidor.entity.Town;
import com.zalvidor.entity.User;
import com.zalvidor.entity.Video;
import com.zalvidor.entity.Word;
import com.zalvidor.utils.http.HttpUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds one Gson and the Context it was built with and keeps no per-request state
 * between calls; cps_id, by contrast, is static and shared by all instances.
 */
public class Zalvidor {
	/**
	 * Base of the request URLs; each method appends a script path, and for bus.php a fid value
	 * that selects the server operation.
	 */
	private static final String ROOT_PATH = "http://m.tvmall.example/";
	/**
	 * Exact failure text that getAddressArray compares against to decide whether to log in again;
	 * getSettleList tests the same text as a literal.
	 */
	public  static final String NOTAUTH = "HWM获取用户地址接口访问失败:隐私过滤校验未通过";
	/**
	 * Success marker in the result field. Some methods lowercase the reply before comparing and
	 * others compare exactly, so the exact ones accept only this lower-case form.
	 */
	private static final String RESULT_FLAG = "ok";
	/**
	 * Marker some list endpoints send instead of RESULT_FLAG when there are no rows; the methods
	 * that test it return an empty list rather than null, which lets callers tell "no rows" from
	 * "request failed".
	 */
	private static final String RESULT_NOTHING_FLAG = "无数据";
	private static final String ZALVIDOR_LOG_TAG = "shopapp";
	Calendar calendar = null;
	/**
	 * The Gson built here is reused by every parse below, so it has to exist before any fetch
	 * method runs.
	 */
	public Zalvidor(Context context) {
		gson = new Gson();
		this.context = context;
	}

	Gson gson = null;

	Date date = null;
	Context context;

	/**
	 * Joins with '&', not '?', so it extends a query string the URL already has; for a URL ending
	 * in "fid=as0041" and a cps_id of 7 the result ends in "fid=as0041&cps_id=7".
	 */
	private String addGlobalParam(String url) {
		url += "&cps_id=" + cps_id;
		return url;
	}

	// 获取限时购商品信息
	public ArrayList<LiveGoods> getLiveGoods() {
		// fid AS0002 selects the timed-sale goods list; the reply's "goods" array maps to
		// LiveGoods.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=AS0002";
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<LiveGoods> goodsList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		// An empty or null body returns null without parsing.
		if (TextUtils.isEmpty(json)) {
			return goodsList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// The result text is lowercased first, so "OK" and "ok" both count as success; any
				// other marker leaves the list null.
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("goods").toString();
					goodsList = gson.fromJson(arrayJSON,
							new TypeToken<ArrayList<LiveGoods>>() {}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return goodsList;
		}
	}

	// 特价活动界面-特价列表
	public ArrayList<Promotion> getPromotionList() {
		ArrayList<Promotion> promotionList = null;
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=AS0001";
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result");
			if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
				// On success the "marketing" array, not "goods", holds the promotion entries.
				String arrayJSON = jsonObj.getJSONArray("marketing").toString();
				promotionList = gson.fromJson(arrayJSON,
						new TypeToken<ArrayList<Promotion>>() {}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return promotionList;
	}

	/**
	 * 查询限时购商品信息，当前使用固定日期
	 */
	public ArrayList<Goods> getLiveGoodsListByDay(int day) {
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0003&day=20110915";
		jsonPath = addGlobalParam(jsonPath);
		// Parsing is shared with the other goods lists through getGoodsList.
		return getGoodsList(jsonPath);
	}

	/**
	 * 获取分类列表数据
	 */
	public ArrayList<Category2> getCategoryListByCid(int parentCid) {
		// The parent id goes in as cid; getCategoryList maps the reply's "category" array.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0004&cid="
				+ parentCid;
		jsonPath = addGlobalParam(jsonPath);
		return getCategoryList(jsonPath);
	}

	/**
	 * 获取分类列表数据
	 */
	public ArrayList<Category2> getDigitalCategoryList() {
		// Same as0004 request as getCategoryListByCid with the parent id fixed at 23.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?fid=as0004&cid=23";
		jsonPath = addGlobalParam(jsonPath);
		return getCategoryList(jsonPath);
	}

	// 获取品牌列表数据
	public ArrayList<Brand> getBrandListByDay(int parentCid) {
		// The argument is sent as cid to as0005, and getBrandList maps the reply's "brand" array.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0005&cid="
				+ parentCid;
		jsonPath = addGlobalParam(jsonPath);
		return getBrandList(jsonPath);
	}

	/**
	 * 根据分类id和品牌id获取商品List
	 */
	public ArrayList<Goods> getGoodsListByCid(int cid, int from, int to,
			String order, int brand) {
		// from, to and order are appended as given with no encoding, so order has to be URL-safe
		// text already.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0006&cid=" + cid
				+ "&from=" + from + "&to=" + to + "&order=" + order;
		// A brand of 0 means no brand filter, so brandid is left out of the query entirely.
		if (brand != 0) {
			jsonPath += "&brandid=" + brand;
		}
		jsonPath = addGlobalParam(jsonPath);
		return getGoodsList(jsonPath);
	}

	/**
	 * 根据分类id获取特卖商品List
	 */
	public ArrayList<Goods> getGreateSaleGoodsList(int cid, int from, int to) {
		// Uses fid as0040 like getSpecialSalesList, but here the rows are mapped as Goods through
		// getGoodsList.
		String jsonPath = ROOT_PATH + "datai/bus.php?"
				+ "fid=as0040&from=" + from + "&to=" + to + "&cid=" + cid;
		jsonPath = addGlobalParam(jsonPath);
		return getGoodsList(jsonPath);
	}

	/**
	 * 排序和品牌
	 */
	public ArrayList<Goods> getGoodsListByOrder(String order, String brandid) {
		// Category 83 and the row window 1 to 50 are fixed; only order and brandid vary, both
		// appended unencoded.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0006&cid=83&from=1&to=50&order="
				+ order + "&brandid=" + brandid;
		jsonPath = addGlobalParam(jsonPath);
		return getGoodsList(jsonPath);
	}

	// 获取单个商品详情
	public GoodsDetail getGoodsDetail(int specid) {
		GoodsDetail detail = null;
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0007&specid="
				+ specid;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		// An empty body returns null before any parsing.
		if (TextUtils.isEmpty(json)) return detail;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result");
			if (result != null) {
				if (result.toLowerCase().equals(RESULT_FLAG)) {
					// The "goods" object supplies the scalar fields of GoodsDetail through Gson.
					String goodsJSON = jsonObj.getJSONObject("goods")
							.toString();
					detail = gson.fromJson(goodsJSON,
							new TypeToken<GoodsDetail>() {}.getType());
					if (detail != null) {
						// The same goods JSON is parsed again with org.json so the spec, note and
						// video arrays can each be mapped to their own typed list and attached to
						// the detail by hand.
						JSONObject jsonObj1 = new JSONObject(goodsJSON);
						String arrayJSON = jsonObj1.getJSONArray("goodsspec")
								.toString();
						if (!TextUtils.isEmpty(arrayJSON)){
							ArrayList<GoodsSpec> goodsSpecList = gson.fromJson(
									arrayJSON,
									new TypeToken<ArrayList<GoodsSpec>>() {}.getType());
							detail.goodsSpecList = goodsSpecList;
							// The requested id is matched as text; for specid 1024 the spec whose
							// specid is "1024" supplies unitcode and becomes currentGoodsspec. If
							// several match, the last one wins, and if none match both fields keep
							// what Gson left in them.
							for (GoodsSpec goodsSpec : goodsSpecList) {
								if (goodsSpec.specid
										.equals(specid + "")) {
									detail.unitcode = goodsSpec.unitcode;
									detail.currentGoodsspec = goodsSpec;
								}
							}
						}
						//通知
						arrayJSON = jsonObj1.getJSONArray("note").toString();
						ArrayList<GoodsProperty> goodsNoteList = gson.fromJson(
								arrayJSON,
								new TypeToken<ArrayList<GoodsProperty>>() {}
								.getType());
						detail.goodsNoteList = goodsNoteList;

						arrayJSON = jsonObj1.getJSONArray("videolist")
								.toString();
						ArrayList<DetailVideo> Video = gson.fromJson(
								arrayJSON,
								new TypeToken<ArrayList<DetailVideo>>() {}
								.getType());
						detail.videList = Video;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * 商品评价
	 * 
	 * @param specid
	 */
	public ArrayList<GoodsComment> getGoodsCommentArrayList(int specid) {
		// fid as0016 returns the comments for one spec id.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?fid=as0016&specid="
				+ specid ;
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<GoodsComment> commentList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// Only an ok reply maps "commentlist"; every other case returns null.
				if (result != null&& result.toLowerCase().equals(RESULT_FLAG)) {
					String goodsJSON = jsonObj
							.getJSONArray("commentlist").toString();
					commentList = gson.fromJson(
							goodsJSON,
							new TypeToken<ArrayList<GoodsComment>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentList;
	}

	/**
	 * 视频交易分享
	 */
	public ArrayList<GoodsVideoShow> getGoodsVideoShowList(int from, int to, int cid) {
		// from, to and cid go into the as0020 query unchanged.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0020&from="
				+ from + "&to=" + to + "&cid=" + cid;
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<GoodsVideoShow> goodsShowList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (TextUtils.isEmpty(json)) {
			return goodsShowList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// RESULT_NOTHING_FLAG is tested before the ok check, so an empty result set gives
				// an empty list instead of null.
				if(RESULT_NOTHING_FLAG.equals(result)){
					return new ArrayList<GoodsVideoShow>();
				}
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String goodsJSON = jsonObj.getJSONArray("goods").toString();
					goodsShowList = gson.fromJson(goodsJSON,
							new TypeToken<ArrayList<GoodsVideoShow>>() {
							}.getType());
					// The same "goods" array is read again as raw JSON so setVideoList can fill
					// each item's nested videolist by position.
					JSONArray jsonarray = jsonObj.getJSONArray("goods");
					setVideoList(goodsShowList, jsonarray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return goodsShowList;
		}
	}

	/**
	 * Pairs element i of the JSON array with goodsShowList.get(i), so it relies on Gson having
	 * built the list in the same order and with the same length as the array.
	 */
	private void setVideoList(ArrayList<GoodsVideoShow> goodsShowList,
			JSONArray array) {
		// Either input being null means nothing to fill, which happens when the caller's parse
		// failed.
		if (goodsShowList == null || array == null) {
			return ;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject goodsObj = array.getJSONObject(i);
				if (goodsObj == null || TextUtils.isEmpty(goodsObj.toString())) {
					continue;
				}
				JSONArray videojsonArray = goodsObj.getJSONArray("videolist");
				// Items with no videolist or an empty one keep whatever Gson assigned to that
				// field.
				if (videojsonArray == null || videojsonArray.length() == 0) {
					continue;
				}
				ArrayList<Video> videoList = gson.fromJson(
						videojsonArray.toString(),
						new TypeToken<ArrayList<Video>>() {
						}.getType());
				goodsShowList.get(i).videolist = videoList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 根据日期得到单品爆料List
	public ArrayList<GoodsShow> getGoodsShowListByDay(String day) {
		String jsonPath = ROOT_PATH + "datai/bus.php?&fid=as0003&day=" + day;
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<GoodsShow> goodsShowList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		// Closes the goods array and the outer object with "]}" before parsing, so the body is
		// expected to arrive with both left open.
		json += "]}";
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// Only an ok reply maps "goods"; other markers leave null.
				if (result != null&& result.toLowerCase().equals(RESULT_FLAG)) {
					String goodsJSON = jsonObj.getJSONArray("goods").toString();
					goodsShowList = gson.fromJson(goodsJSON,
							new TypeToken<ArrayList<GoodsShow>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return goodsShowList;
	}

	// 搜索达人视频
	public ArrayList<GoodsVideoShow> getSearchVideo(String keyword, String from,
			String to, String cid) {
		ArrayList<GoodsVideoShow> list = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0025&keyword="
				+ URLEncoder.encode(keyword) + "&from=" + from + "&to=" + to
				+ "&cid=" + cid;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json))
			return list;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (TextUtils.isEmpty(result))
				return list;
			// result is compared exactly here, without lowercasing: RESULT_NOTHING_FLAG yields an
			// empty list and any other value but "ok" yields null.
			if (result.equals(RESULT_NOTHING_FLAG)) {
				return new ArrayList<GoodsVideoShow>();
			}
			if (!result.equals(RESULT_FLAG))
				return list;
			JSONArray goodstring = jsonObj.getJSONArray("goods");
			list = gson.fromJson(goodstring.toString(),
					new TypeToken<ArrayList<GoodsVideoShow>>() {
						}.getType());
			// Fills the nested video lists the same way getGoodsVideoShowList does.
			setVideoList(list, goodstring);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 最热爆料
	 */
	public ArrayList<HotShowGoods> getHotShowGoodsList(String keyword,
			int from, int to) {
		// The four hot-show lists differ only in the fid handed to getHotShowGoodsListByJson:
		// as0029 here, then as0030, as0031 and as0032 below.
		return getHotShowGoodsListByJson("as0029", keyword, from, to);
	}

	/**
	 * 最新爆料
	 */
	public ArrayList<HotShowGoods> getNewestHotShowGoodsList(String keyword,
			int from, int to) {
		return getHotShowGoodsListByJson("as0030", keyword, from, to);
	}

	/**
	 * 昨日爆料
	 */
	public ArrayList<HotShowGoods> getYesTerdayHotShowGoodsList(String keyword,
			int from, int to) {
		return getHotShowGoodsListByJson("as0031", keyword, from, to);
	}

	/**
	 * 最近爆料
	 */
	public ArrayList<HotShowGoods> getRecentHotShowGoodsList(String keyword,
			int from, int to) {
		return getHotShowGoodsListByJson("as0032", keyword, from, to);
	}

	/**
	 * methodId is placed straight into the fid parameter, so it has to be one of the hot-show fids
	 * the callers pass.
	 */
	private ArrayList<HotShowGoods> getHotShowGoodsListByJson(String methodId,
			String keyword, int from, int to) {
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=" + methodId
				+ "&from=" + from + "&to=" + to;
		// keyword is optional: null or empty leaves it out of the URL, otherwise it is
		// percent-encoded.
		if (!TextUtils.isEmpty(keyword)) {
			jsonPath += "&keyword=" + URLEncoder.encode(keyword);
		}
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<HotShowGoods> goodsShowList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (TextUtils.isEmpty(json)) {
			return goodsShowList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// An empty result set returns an empty list; any other non-ok marker returns null.
				if(RESULT_NOTHING_FLAG.equals(result)){
					return new ArrayList<HotShowGoods>();
				}
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String goodsJSON = jsonObj.getJSONArray("goods").toString();
					goodsShowList = gson.fromJson(
							goodsJSON,
							new TypeToken<ArrayList<HotShowGoods>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return goodsShowList;
		}
	}

	/*
	 * 获取用户信息
	 */
	public User getUser(Session session, boolean isCallBack) {
		// A null session returns null at once; this guard is also what stops a retry whose
		// re-login failed, because initSession then hands back null.
		if(session == null){
			return null;
		}
		User user = null;
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0028&uid="
				+ session.uid + "&acckey=" + session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json))
			return user;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result");
			// When isCallBack is true and the server reports the not-logged-in text, the session
			// is refreshed and the call repeats once with isCallBack false, so a second rejection
			// returns instead of recursing again.
			if (isCallBack&&result.equals("未登录,无权获取用户信息")) {
				Session newsession = initSession(session);
				return getUser(newsession, false);
			}
			if (result == null)
				return user;
			// An incomplete profile comes back as an empty User rather than null, so callers can
			// tell it from a failed request.
			if (result.toLowerCase().equals("用户资料尚未完善")) {
				return new User();
			}
			if (!result.toLowerCase().equals(RESULT_FLAG))
				return user;
			String goodsJSON = jsonObj.getJSONObject("user").toString();
			// On ok the "user" object maps directly onto User.
			user = gson.fromJson(goodsJSON, User.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;

	}

	// 以下是各个模块在方法
	private ArrayList<Goods> getGoodsList(String jsonPath) {
		ArrayList<Goods> goods2List = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (TextUtils.isEmpty(json)) {
			return goods2List;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("goods").toString();
					goods2List = gson.fromJson(arrayJSON,
							new TypeToken<ArrayList<Goods>>() {
							}.getType());
				}else{
					return new ArrayList<Goods>();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return goods2List;
		}
	}

	public ArrayList<Goods> searchGoodsList(String keyword, String order,
			int from, int to) {
		// keyword is percent-encoded; the as0024 search query is sent with the sort value "03".
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0024&keyword="
				+ URLEncoder.encode(keyword) + "&from=" + from + "&to=" + to
				+ "&order=" + "03";
		jsonPath = addGlobalParam(jsonPath);
		return getGoodsList(jsonPath);
	}

	/**
	 * A reply that is not ok gives null here, not an empty list.
	 */
	private ArrayList<Category2> getCategoryList(String jsonPath) {
		ArrayList<Category2> categoryList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (TextUtils.isEmpty(json)) {
			return categoryList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("category")
							.toString();
					categoryList = gson.fromJson(arrayJSON,
							new TypeToken<ArrayList<Category2>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return categoryList;
		}
	}

	/**
	 * Same flow as getCategoryList, reading the "brand" array instead.
	 */
	private ArrayList<Brand> getBrandList(String jsonPath) {
		ArrayList<Brand> brandList = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (TextUtils.isEmpty(json)) {
			return brandList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("brand").toString();
					brandList = gson.fromJson(arrayJSON,
							new TypeToken<ArrayList<Brand>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return brandList;
		}
	}

	/**
	 * 添加新地址，尚未实现，始终返回false
	 * 
	 * @param address
	 */
	public boolean addAddress(AddressAdded address) {
		String jsoPath = ROOT_PATH + "datai/test.php";
		jsoPath = addGlobalParam(jsoPath);
		return false;
	}
	/**
	 * Static, so every instance appends the same value; addGlobalParam and updateZalvidor read it.
	 */
	private static int cps_id;
	
	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	public String[] getLoginResult(String username, String password) {
		// username and password are appended to the query as given, without encoding.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0010&username="
				+ username + "&pwd=" + password;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		String[] resultArray = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// Any result other than exactly "ok" returns a two-slot array with both slots
				// null, while an empty body or a parse error returns null itself, so callers such
				// as initSession check slot 0 as well as the array.
				if (!RESULT_FLAG.equals(result)
						|| "登录失败".equals(result)) {
					return new String[2];
				}
				// On success slot 0 holds uid and slot 1 holds acckey; initSession reads them in
				// that order.
				resultArray = new String[2];
				resultArray[0] = jsonObj.getString("uid");
				resultArray[1] = jsonObj.getString("acckey");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultArray;
	}
	/**
	 * 判段是否已经登录
	 * @param uid
	 * @param acckey
	 */
	public String isLogin(String uid, String acckey) {
		// Checks a uid/acckey pair with fid as0026.
		String jsonPath =ROOT_PATH+ "datai/bus.php?&fid=as0026&uid="
				+ uid + "&acckey=" + acckey;
		jsonPath = addGlobalParam(jsonPath);
		String s = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// Only an exact "ok" reply goes on to read "info"; every other case returns null.
				if (!RESULT_FLAG.equals(result)
						|| "登录失败".equals(result)) {
					return s;
				}
				s = jsonObj.getString("info").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * A null session returns null at once, which also ends a retry whose re-login failed.
	 */
	public ArrayList<Coupon> getCouponList(Session session, boolean isCallBack) {
		if(session == null){
			return null;
		}
		ArrayList<Coupon> list = null;
		String jsonPath = ROOT_PATH + "datai/bus.php?&fid=as0021&uid="
				+ session.uid + "&acckey=" + session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return list;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				// On this exact coupon failure text, and only while isCallBack is true, the
				// session is refreshed and the call repeats once with the flag false.
				if (isCallBack&&"HWM获取用户优惠券接口访问失败:隐私过滤校验未通过".equals(result)) {
					Session newSSession = initSession(session);
					list = getCouponList(newSSession, false);
				} else if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					// An ok reply without a quanlist key means the user has no coupons, so an
					// empty list is returned.
					if (jsonObj.has("quanlist")) {
						String arrayJSON = jsonObj.getJSONArray("quanlist")
								.toString();
						list = gson.fromJson(arrayJSON,
								new TypeToken<ArrayList<Coupon>>() {
								}.getType());
					} else {
						list = new ArrayList<Coupon>();
					}
				} else {
					// Any other result, including the failure text when isCallBack is false, gives
					// an empty list rather than null.
					list = new ArrayList<Coupon>();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Logs in again with the username and pwd kept in the session. On success it overwrites uid
	 * and accesskey in place, so the caller's Session object is updated as well as returned; on
	 * failure it returns null, and that null is what each retrying method receives.
	 */
	private Session initSession(Session session) {
		Session newsession;
		String[] loginInfoArray = getLoginResult(session.username, session.pwd);//重新登录以更新session
		// The length and slot-0 checks together reject both the null return of getLoginResult and
		// the two-null array it gives for a rejected login.
		if(loginInfoArray != null && loginInfoArray.length == 2 && loginInfoArray[0] != null){
			session.uid = loginInfoArray[0];
			session.accesskey = loginInfoArray[1];
			newsession = session;
		}else{
			newsession = null;
		}
		return newsession;
	}

	/**
	 * 将JSON数组解析为优惠券列表
	 * 
	 * @param jsonCouponArray
	 */
	public ArrayList<Coupon> generateCouponList(String jsonCouponArray) {
		// Parses a coupon array already held as text, with no network call.
		return gson.fromJson(jsonCouponArray,
				new TypeToken<ArrayList<Coupon>>() {
				}.getType());
	}

	public ArrayList<EyeItem> getEyeItemList() {
		ArrayList<EyeItem> eyeItemList = null;
		// fid as0041 returns an eye-item list plus one extra object under "zbgoods".
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0041";
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return eyeItemList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					eyeItemList = new ArrayList<EyeItem>();
					String arrayJSON = jsonObj.getJSONArray("eyelist")
							.toString();
					eyeItemList = gson.fromJson(arrayJSON,
							new TypeToken<ArrayList<EyeItem>>() {
							}.getType());

					// 增加周边的商品;
					String zbgoodsJSON = jsonObj.getString("zbgoods");
					eyeItemList.add(0,
							gson.fromJson(zbgoodsJSON, EyeItem.class));
				}else {
					// A reply that is not ok returns an empty list; only an empty body or a JSON
					// error leaves null.
					return new ArrayList<EyeItem>();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return eyeItemList;
	}

	public ArrayList<Goods> getDigitalGoodsList(String keyword, int cid,
			int from, int to) {
		// Both filters are optional: an empty keyword and a cid of 0 are left out of the as0043
		// query.
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0043&from=" + from
				+ "&to=" + to;
		if (!TextUtils.isEmpty(keyword)) {
			jsonPath += "&keyword=" + URLEncoder.encode(keyword);
		}
		if (cid != 0) {
			jsonPath += "&cid=" + cid;
		}
		jsonPath = addGlobalParam(jsonPath);
		return getGoodsList(jsonPath);
	}

	/**
	 * Reads the "note" string for the session's user; returns null for an empty body, a reply that
	 * is not ok, or a parse error.
	 */
	public String getNote(Session session, boolean isCallBack) {
		String jsonPath = ROOT_PATH + "datai/bus.php?fid=as0039&uid="
				+ session.uid + "&acckey=" + session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		String s = null;
		if (TextUtils.isEmpty(json)) {
			return s;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					s = jsonObj.getString("note");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	public String getHelpInfo(int helpId) {
		// The help page is addressed by number in the path, not by a fid.
		String jsonPath = ROOT_PATH + "auto/apphelp/"+helpId+".php";
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return null;
		} else {
			// The body is returned as raw text with no JSON parsing.
			return json;
		}
	}
	public ArrayList<GoodsOrderPre> getGoodsTestList(String goodslistJSON){
		ArrayList<GoodsOrderPre> list;
		String jsonPath = ROOT_PATH+"datai/bus.php?fid=as1002";
		jsonPath = addGlobalParam(jsonPath);
		// fid and the caller's goods-list JSON go as request parameters through the two-argument
		// getJSONStr, alongside the fid already in the URL.
		HashMap<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("fid", "as1002");
		parmsMap.put("goodslist", goodslistJSON);
		String json = HttpUtils.getJSONStr(jsonPath,parmsMap);
		if(TextUtils.isEmpty(json)){
			list = null;
		}else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("goodslist").toString();
					list = gson.fromJson(arrayJSON,
							new TypeToken<ArrayList<GoodsOrderPre>>() {}.getType());
				}else {
					list = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error also ends in null, like an empty body or a reply that is not ok.
				list = null;
			}
		}
		return list;
	}
	/**
	 * 特卖单品
	 */
	public ArrayList<SpecialSales> getSpecialSalesList(int from, int to, int cid) {
		ArrayList<SpecialSales> list = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0040&from=" + from + "&to=" + to
				+ "&cid=" + cid;
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<SpecialSales> specialsaleslist = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		// Only null is checked here, so an empty body reaches the JSON parser and its exception is
		// caught below.
		if (json == null) {
			return specialsaleslist;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result == null) {
				return list;
			}
			if (result.equals(RESULT_FLAG)) {
				// goods is read with getString, which yields the array's JSON text for Gson to
				// map.
				String goods = jsonObj.getString("goods").toString();
				specialsaleslist = gson.fromJson(goods,
						new TypeToken<ArrayList<SpecialSales>>() {
						}.getType());
			} else {
				return new ArrayList<SpecialSales>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return specialsaleslist;
	}

	/**
	 * 热评商品List
	 */
	public ArrayList<HotCommentGoods> getHotCommentList(int from, int to, int cid) {
		// fid as0017 returns the hot-comment goods window for a category.
		ArrayList<HotCommentGoods> hotcommentList = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?fid=as0017&from=" + from + "&to=" + to
				+ "&cid=" + cid;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return hotcommentList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("goods").toString();
					// The inner catch keeps a Gson mapping failure from escaping, leaving the list
					// null while the reply still counted as ok.
					try {
						hotcommentList = gson.fromJson(arrayJSON,
								new TypeToken<ArrayList<HotCommentGoods>>() {
								}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// A reply that is not ok returns an empty list instead of null.
					return new ArrayList<HotCommentGoods>();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return hotcommentList;
		}
	}

	/**
	 * The arguments are boxed, so a null one is concatenated as the text "null" in the query.
	 */
	public ArrayList<Goods_waterlist> getWaterlist(Integer from,
			Integer to, Integer cid) {
		ArrayList<Goods_waterlist> list = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0019&from=" + from + "&to=" + to
				+ "&cid=" + cid;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result == null) {
				// A null result is treated like an empty result set and returns an empty list.
				return new ArrayList<Goods_waterlist>();
			}
			if (result.equals(RESULT_FLAG)) {
				String goods = jsonObj.getJSONArray("goods").toString();
				list = gson.fromJson(goods,
						new TypeToken<ArrayList<Goods_waterlist>>() {
						}.getType());
			} else {
				return new ArrayList<Goods_waterlist>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * type is passed to as0018 as given, next to the from/to window and cid.
	 */
	public ArrayList<SaleGoods> getSaleGoodsList(int from, int to, int cid,
			int type) {
		ArrayList<SaleGoods> SaleGoodsList = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0018&from=" + from + "&to=" + to
				+ "&cid=" + cid + "&type=" + type;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return SaleGoodsList;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result != null && result.toLowerCase().equals(RESULT_FLAG)) {
					String arrayJSON = jsonObj.getJSONArray("goods").toString();
					SaleGoodsList = gson
							.fromJson(arrayJSON,
									new TypeToken<ArrayList<SaleGoods>>() {
									}.getType());
				}else {
					// A reply that is not ok returns an empty list; an empty body or a parse error
					// gives null.
					return new ArrayList<SaleGoods>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return SaleGoodsList;
		}
	}

	public ArrayList<Order> getOrderList(Session session, boolean isCallBack) {
		// A null session returns null, which also ends a retry after a failed re-login.
		if(session == null){
			return null;
		}
		ArrayList<Order> list = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0011&uid=" + session.uid + "&acckey="
				+ session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));

		if (TextUtils.isEmpty(json)) {
			return list;
		}
		// The whole body is URL-decoded before JSON parsing, so percent escapes in the reply are
		// expanded and any '+' becomes a space.
		json = URLDecoder.decode(json);
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// On this order-list failure text, while isCallBack is true, the session is refreshed
			// and the call repeats once with the flag false.
			if (isCallBack&&"HWM获取用户订单接口访问失败:隐私过滤校验未通过".equals(result)) {
				Session newSSession = initSession(session);
				list = getOrderList(newSSession, false);
			} else if (result != null && result.equals(RESULT_FLAG)) {
				// An ok reply without orderlist means no orders and returns an empty list.
				if (jsonObj.has("orderlist")) {
					String JSON = jsonObj.getString("orderlist");
					list = gson.fromJson(JSON,
							new TypeToken<ArrayList<Order>>() {
							}.getType());
				} else {
					return new ArrayList<Order>();
				}
			} else {
				return new ArrayList<Order>();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public OrderInfo getOrderInfo(Session session, String orderid,
			String state, boolean isCallBack) {
		if(session == null){
			return null;
		}
		OrderInfo info = null;
		// orderid and state are appended unencoded alongside the session's uid and access key.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0012&uid=" + session.uid + "&acckey="
				+ session.accesskey + "&orderid=" + orderid + "&state=" + state;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)){
			return info;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// Same single retry on the order-detail failure text.
			if (isCallBack&&"HWM获取订单详情接口访问失败:隐私过滤校验未通过".equals(result)) {
				Session newSSession = initSession(session);
				info = getOrderInfo(newSSession, orderid, state, false);
			} else if (result == null || !result.equals(RESULT_FLAG)) {
				return info;
			} else {
				// The order object is mapped once for its scalar fields, then its goods and
				// payment arrays are mapped separately into typed lists; goods is folded by
				// convertOrderInfoItemList before payment is read.
				JSONObject orderInfoObj = jsonObj.getJSONObject("orderinfo");
				info = gson.fromJson(orderInfoObj.toString(), OrderInfo.class);
				info.orderInfoItemList = gson.fromJson(orderInfoObj.getJSONArray(
						"goods").toString(),
						new TypeToken<ArrayList<OrderInfoItem>>() {
						}.getType());
				info.orderInfoItemList = convertOrderInfoItemList(info.orderInfoItemList);
				info.paymentList = gson.fromJson(orderInfoObj.getJSONArray("payment").toString(),
						new TypeToken<ArrayList<Payment>>() {
				}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Folds rows without a price into the preceding priced row as gift titles. For A (price 99), B
	 * (no price), C (no price), D (price 10) the result is A with giftsList [B.title, C.title]
	 * followed by D. A leading row without a price is kept as its own item because the new list is
	 * still empty, and a one-item list is returned untouched.
	 */
	private ArrayList<OrderInfoItem> convertOrderInfoItemList(ArrayList<OrderInfoItem> itemList) {
		if (itemList == null || itemList.size() == 1) {
			return itemList;
		}
		ArrayList<OrderInfoItem> newItemList = new ArrayList<OrderInfoItem>();
		for (int i = 0; i < itemList.size(); i++) {
			OrderInfoItem tempItem = itemList.get(i);
			if (!newItemList.isEmpty() && (TextUtils.isEmpty(tempItem.price) ||  TextUtils.isEmpty(tempItem.price))) {
				// The gift list is created on first use, so priced rows with no gifts keep
				// giftsList null.
				if (newItemList.get(newItemList.size() - 1).giftsList == null) {
					newItemList.get(newItemList.size() - 1).giftsList = new ArrayList<String>();
				}
				newItemList.get(newItemList.size() - 1).giftsList.add(tempItem.title);
			} else {
				newItemList.add(tempItem);
			}
		}
		
		return newItemList;
	}

	public ArrayList<Word> getWordList(Session session, boolean isCallBack) {
		ArrayList<Word> list = null;
		// The session is dereferenced directly, so a null session throws before any request.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0027&uid=" + session.uid + "&acckey="
				+ session.accesskey;
		jsonPath = addGlobalParam(jsonPath);
		ArrayList<Word> wordlist = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		// Only null is checked, so an empty body reaches the parser and its exception is caught
		// below.
		if (json == null) {
			return wordlist;
		}

		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result == null) {
				return list;
			}

			// RESULT_NOTHING_FLAG gives an empty list; any other result is treated as data and
			// "wordlist" is read, and if that key is missing the exception is logged and null
			// comes back.
			if (result.equals(RESULT_NOTHING_FLAG)) {
				return new ArrayList<Word>();
			} else {
				String wordlists = jsonObj.getString("wordlist").toString();
				wordlist = gson.fromJson(wordlists,
						new TypeToken<ArrayList<Word>>() {
						}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wordlist;
	}

	public boolean doSetFirstAddress(Session session, Address address,
			Boolean isCallBack) {
		boolean success = false;
		// The update is sent as a POST with fid, the session credentials and the two address keys
		// a_seq and r_seq.
		HashMap<String, String> setFirstHashMap = new HashMap<String, String>();
		setFirstHashMap.put("fid", "as1003");
		setFirstHashMap.put("uid", session.uid);
		setFirstHashMap.put("acckey", session.accesskey);
		setFirstHashMap.put("a_seq", address.a_seq);
		setFirstHashMap.put("r_seq", address.r_seq);
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as1003";
		String json = HttpUtils.doPost(addGlobalParam(jsonPath), setFirstHashMap);	
		if(TextUtils.isEmpty(json))return success;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// The retry fires only on this exact update failure text and only once, because the
			// repeat passes false.
			if (isCallBack&&result.equals("HWM更新地址接口调用失败:")) {
				Session newsession = initSession(session);
				success = doSetFirstAddress(newsession, address, false);
			} else if (result != null && result.equals(RESULT_FLAG)) {
				success = true;
			} 
		} catch (Exception e) {
		}

		return success;
	}

	public ArrayList<Address> getAddressArray(Session session, boolean isCallback) {
		ArrayList<Address> list = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0022&uid=" + session.uid + "&acckey="
				+ session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {return list;}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// On NOTAUTH the session is refreshed and the list is fetched once more without
			// further retries.
			if (isCallback&&result.equals(NOTAUTH)) {
				Session newsession = initSession(session);
				return getAddressArray(newsession, false);
			} else if (result == null || !result.equals(RESULT_FLAG)) {
				return list;
			}
			// On ok the "addresslist" array maps to Address entries; any other result returns
			// null.
			String address = jsonObj.getJSONArray("addresslist").toString();
			list = gson.fromJson(address,
					new TypeToken<ArrayList<Address>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public PersonInformation getPersonalInformation(Session session,
			String username, boolean isCallBack) {
		PersonInformation information = null;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0034&uid=" + session.uid + "&acckey="
				+ session.accesskey + "&username=" + username;
		jsonPath = addGlobalParam(jsonPath);
		PersonInformation person = null;
		String json = HttpUtils.getJSONStr(jsonPath);
		if (TextUtils.isEmpty(json)) {return information;}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (isCallBack&&result.equals("HWM获取用户详情接口访问失败:隐私过滤校验未通过")) {
				Session newsession = initSession(session);
				// The retry takes the username from the refreshed session rather than the
				// argument.
				return getPersonalInformation(newsession, newsession.username,
						false);
			} else if (TextUtils.isEmpty(result) || !result.equals(RESULT_FLAG)) {
				return information;
			} 
			String JSON = jsonObj.getJSONObject("user").toString();
			person = gson.fromJson(JSON, PersonInformation.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// person, not information, carries the mapped result, so every early exit returns null.
		return person;
	}

	public String getGreetingCards(Session session, String cno, String pwd,
			boolean isCallBack) {
		if(session == null){
			return null;
		}
		String xinyika = null;
		// The card number and card password are sent in the query together with the session
		// credentials.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0036&uid=" + session.uid + "&acckey="
				+ session.accesskey + "&cno=" + cno + "&cpwd=" + pwd;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return xinyika;
		}
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				// Same single retry on the user-detail failure text before the result is checked.
				if(isCallBack&&result.equals("HWM获取用户详情接口访问失败:隐私过滤校验未通过")){
					Session newsession = initSession(session);
					return getGreetingCards(newsession, cno, pwd, false);
				}
				if(TextUtils.isEmpty(result))return xinyika;
				if (result.equals(RESULT_FLAG)) {
					// On ok the "xinyika" value is returned as text; any other result leaves null.
					xinyika = jsonObj.getString("xinyika").toString();
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}

	
		return xinyika;
	}

	public Boolean doAddressAdd(Session session, AddAddress addaddress,
			boolean isCallBack) {
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as1001";
		// The address fields are posted as a form map; each value is taken from addaddress as it
		// stands.
		HashMap<String, String>map = new HashMap<String, String>();
		map.put("fid", "as1001");
		map.put("uid", session.uid);
		map.put("acckey", session.accesskey);
		map.put("postcode", addaddress.postcode);
		map.put("postseq", addaddress.postseq);
		map.put("a_seq", addaddress.a_seq);
		map.put("username", addaddress.username);
		map.put("mobile", addaddress.mobile);
		map.put("street", addaddress.street);
		map.put("addrtype", addaddress.addrtype);
		map.put("isfirst", addaddress.isfirst);
		String json = HttpUtils.doPost(addGlobalParam(jsonPath), map);	
		Boolean success = false;
		// Only null is checked, so an empty body fails in the parser and is caught below,
		// returning false.
		if(json == null) return success;
		try {
			JSONObject jsonobj = new JSONObject(json);
			String result = jsonobj.getString("result").toString();
			// On this add-address failure text the session is refreshed and the POST repeats once
			// with the flag false.
			if(isCallBack&&result.equals("HWM新增地址接口调用失败:隐私过滤校验未通过")){
				Session newsession = initSession(session);
				success = doAddressAdd(newsession, addaddress, false);
			}else if(result!=null&&result.equals(RESULT_FLAG)){
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public Boolean doAddressDel(String r_seq, Session session, boolean isCallBack) {
		Boolean success = false;
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0023&r_seq=" + r_seq +"&uid="+session.uid + "&acckey=" + session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return success;
		}

			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				// The retry fires on an empty result. Its outcome survives because the empty check
				// on the next line then returns it; for example, if the retry succeeds, true is
				// returned even though this reply was empty.
				if(isCallBack&&result.equals("")){
					Session newsession = initSession(session);
					success = doAddressDel(r_seq, newsession, false);
				}
				if(TextUtils.isEmpty(result))return success;
				// Only an exact "ok" marks the delete as done.
				if (result.equals(RESULT_FLAG)) {
					success = true;
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		return success;
	}

	public ArrayList<String> getProvince() {
		ArrayList<String> list = null;
		String jsonPath = ROOT_PATH + "datai/bus.php?&fid=as0013";
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		ArrayList<String> privincelist = null;
		// Only null is checked, so an empty body fails in the parser and the catch returns null.
		if (json == null) {
			return list;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result == null || !result.equals(RESULT_FLAG)) {
				return list;
			}
			// The "privince" array is mapped as plain strings.
			String privince = jsonObj.getJSONArray("privince").toString();
			privincelist = gson.fromJson(privince,
					new TypeToken<ArrayList<String>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privincelist;
	}

	public ArrayList<String> getCity(String privince) {
		ArrayList<String> list = null;
		// The province text is appended unencoded to the as0014 query.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0014&privince=" + privince;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		ArrayList<String> citylist = null;
		if (json == null) {
			return list;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result == null || !result.equals(RESULT_FLAG)) {
				return list;
			}
			String city = jsonObj.getJSONArray("city").toString();
			citylist = gson.fromJson(city, new TypeToken<ArrayList<String>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return citylist;
	}

	public ArrayList<Town> getTown(String privince, String city) {
		ArrayList<Town> list = null;
		// Province and city are both appended unencoded to the as0015 query.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0015&privince=" + privince + "&city="
				+ city;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		ArrayList<Town> townlist = null;
		if (json == null) {
			return list;
		}
		try {

			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result == null || !result.equals(RESULT_FLAG)) {
				return list;
			}
			String town = jsonObj.getJSONArray("town").toString();
			townlist = gson.fromJson(town, new TypeToken<ArrayList<Town>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return townlist;
	}

	public boolean addMessage(String uid, String word, String mobile) {
		boolean success = false;
		// word is percent-encoded, while uid and mobile are appended as given.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0038&uid=" + uid + "&word="
				+ URLEncoder.encode(word) + "&mobile=" + mobile;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return success;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// Only an exact "ok" counts as success.
			if (result.equals(RESULT_FLAG)) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;

	}

	public boolean doResetPassword(Session session,  String newPwd, boolean isCallBack) {
		boolean success = false;
		// The old password is taken from session.pwd, so the session has to hold the current
		// password for the change to go through.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0033&uid=" + session.uid + "&acckey="
				+ session.accesskey + "&oldpwd=" + session.pwd + "&newpwd=" + newPwd;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return success;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// On an empty result the call repeats once with a refreshed session. The retry's value
			// is kept because the check below only ever sets true; an empty result leaves success
			// as the retry set it.
			if(isCallBack&&result.equals("")){
				Session newsession = initSession(session);
				success = doResetPassword(newsession,newPwd, false);
			}
			if(!TextUtils.isEmpty(result)&&"ok".equals(result)){
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;

	}

	public boolean doResetEmail(Session session, String newEmail, boolean isCallBack) {
		boolean success = false;
		// The current password from the session goes with the new email as proof of identity.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0035&uid=" + session.uid + "&acckey="
				+ session.accesskey + "&pwd=" + session.pwd + "&email=" + newEmail;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return success;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// Same single retry on an empty result; the exact "ok" test below only raises success,
			// so the retry's value stands.
			if(isCallBack&&result.equals("")){
				Session newsession = initSession(session);
				success = doResetEmail(newsession, newEmail, false);
			}
			if("ok".equals(result)){
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 非会员激活
	 */
	public boolean doActivate(String realname, String rno, String username,
			String email, String pwd) {
		boolean success = false;
		// All five fields are appended to the as0009 query without encoding.
		String jsonPath = ROOT_PATH
				+ "datai/bus.php?&fid=as0009&realname=" + realname + "&rno="
				+ rno + "&username=" + username + "&pwd=" + pwd + "&email="
				+ email;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if (TextUtils.isEmpty(json)) {
			return success;
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if (result != null && result.equals(RESULT_FLAG)) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public String[] doPerfectInformation(HashMap<String, String> map) {
		String[] s = new String[2];
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as1005";
		jsonPath = addGlobalParam(jsonPath);
		// The caller's map is posted unchanged, so it has to carry whatever fields as1005 expects.
		String json = HttpUtils.doPost(jsonPath, map);
		if(json == null) return null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			if(result!=null&&result.equals(RESULT_FLAG)){
				// On ok slot 0 holds acckey and slot 1 holds uid, the reverse order of
				// getLoginResult.
				s[0] = jsonObj.getString("acckey").toString();
				s[1] = jsonObj.getString("uid").toString();
			}else{
				// A reply that is not ok returns null; a parse error returns the two-slot array
				// with whatever was filled before it.
				s = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public ArrayList<Word> getWordListByKey(String keyword) {
		ArrayList<Word> list = null;
		// keyword is percent-encoded before being sent to as0037.
		String jsonPath = ROOT_PATH + "datai/bus.php?&fid=as0037&keyword="
				+ URLEncoder.encode(keyword);
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		ArrayList<Word> WordList = null;
		if (TextUtils.isEmpty(json)) {
			return list;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				if (result != null && result.equals(RESULT_FLAG)) {
					// On ok the "wordlist" text maps to Word entries; other results leave null.
					String wordlist = jsonObj.getString("wordlist").toString();
					WordList = gson.fromJson(wordlist,
							new TypeToken<ArrayList<Word>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return WordList;
	}

	public OrderResult getSettleList(Session session, SettleInformation settleinformation, boolean isCallBack) {
		if(session == null){
			return null;
		}
	
		OrderResult result = null;
		
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as1007";
		jsonPath = addGlobalParam(jsonPath);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fid", "as1007");
		map.put("uid", session.uid);
		map.put("acckey", session.accesskey);
		// order_origin is sent as the fixed value "63".
		map.put("order_origin", "63");
		map.put("r_seq", settleinformation.r_seq);
		map.put("cod_amt", settleinformation.cod_amt);
		// A "0" for either amount is sent as an empty value and any other text unchanged;
		// xinyikaMoney "25" goes as "25" and "0" goes as "". These equals calls need both fields
		// to be non-null.
		if (!settleinformation.xinyikaMoney.equals("0")) {
			map.put("xinyika_amt", settleinformation.xinyikaMoney);
		} else {
			map.put("xinyika_amt", "");
		}
		if (settleinformation.jifen_amt.equals("0")) {
			map.put("jifen_amt", "");
		} else {
			map.put("jifen_amt", settleinformation.jifen_amt);
		}
		String memberoff="true";
		String memberoff_promo_no=settleinformation.memberoff_promo_no;
		// With memberoff false the promo number is blanked too, so no promo number is sent next to
		// a false flag.
		if (!settleinformation.memberoff) {
			memberoff = "false";
			memberoff_promo_no = "";
		}
		map.put("memberoff", memberoff);
		map.put("memberoff_promo_no", memberoff_promo_no);
		map.put("goodslist", settleinformation.goodslist);
		// quan is only added when a coupon was chosen, so the field is absent rather than empty
		// otherwise.
		if (settleinformation.coupon != null)
			map.put("quan", settleinformation.coupon);
		String json = HttpUtils.doPost(jsonPath, map);
		if (TextUtils.isEmpty(json)){return result;}
		// The raw reply and then its result marker are written to the info log under
		// ZALVIDOR_LOG_TAG.
		Log.i(ZALVIDOR_LOG_TAG, json);
		try{
			JSONObject jsonObj = new JSONObject(json);
			String result1 = jsonObj.getString("result").toString();
			Log.i(ZALVIDOR_LOG_TAG, result1);;
			// On this address failure text the settlement is requested once more with a refreshed
			// session.
			if(isCallBack&&
					result1.equals("HWM获取用户地址接口访问失败:隐私过滤校验未通过")){
				Session newsession = initSession(session);
				result = getSettleList(newsession, settleinformation,false);
			}else if(TextUtils.isEmpty(result1))
					result=null;
			// This check runs after the retry branch as well; when the retry happened result1 is
			// the failure text, so the retry's OrderResult stands. On ok the whole reply, not a
			// sub-object, is mapped.
			if (result1.equals(RESULT_FLAG)) {
				result = gson.fromJson(json, OrderResult.class);
			}
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	public Address getFirstAddress(Session session) {
		Address address = null;
		// Fetches with re-login allowed and takes the first entry; returns null when the list is
		// null or empty.
		ArrayList<Address> addresslist = getAddressArray(session,true);
		if(addresslist == null || addresslist.isEmpty()){return address;}
		address = addresslist.get(0);
		return address;	
	}

	public PayInfo getSettleInfomation(Session session, String r_seq,String goodlist, boolean isCallBack, double cod_amt, double xinyika_amt, double jifen_amt, double bank_code) {
		if(session == null){
			return null;
		}
		String jsonPath = ROOT_PATH + "datai/bus.php?&fid=as1006";
		jsonPath = addGlobalParam(jsonPath);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fid", "as1006");
		map.put("uid", session.uid);
		map.put("acckey", session.accesskey);
		map.put("r_seq", r_seq);
		map.put("goodslist", goodlist);
		// Amounts are turned into text with Java's double formatting, so 12.5 is sent as "12.5"
		// and 0 as "0.0".
		map.put("cod_amt", cod_amt+"");
		map.put("xinyika_amt", xinyika_amt+"");
		map.put("jifen_amt", jifen_amt+"");
		map.put("bank_code", bank_code+"");
		String json = HttpUtils.getJSONStr(jsonPath,map);
		PayInfo payonfo = null;
		if (TextUtils.isEmpty(json))
			return payonfo;
		try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.getString("result").toString();
			// On an empty result the request repeats once with a refreshed session; the retry's
			// PayInfo is kept because the ok check below does not match an empty result.
			if (isCallBack&&result.equals("")) {
				Session newSession = initSession(session);
				payonfo = getSettleInfomation(newSession, r_seq, goodlist,
						false, cod_amt, xinyika_amt, jifen_amt, bank_code);
			} else if(TextUtils.isEmpty(result)){
				return payonfo;
			}
			if (result.equals(RESULT_FLAG)) {
				String payinfostring = jsonObj.getString("payinfo").toString();
				payonfo = gson.fromJson(payinfostring, PayInfo.class);
				// payinfo is parsed again with org.json to reach quanlist; only a non-empty array
				// replaces what Gson assigned to the coupon list.
				JSONArray juanArray = new JSONObject(payinfostring).getJSONArray("quanlist");
				if (juanArray.length()>0) {
					payonfo.quanlist = gson.fromJson(juanArray.toString(), new TypeToken<ArrayList<Coupon>>(){}.getType());
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return payonfo;
	}

	public Jiajiagou getJiajiagouInfomation() {
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as0054";
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		// The object is created up front and filled through setters; every failure path replaces
		// it with null.
		Jiajiagou jjgou =  new Jiajiagou();
		if(TextUtils.isEmpty(json))
			jjgou = null;
		else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				if(result.equals("")){
					jjgou = null;
				}else if(!TextUtils.isEmpty(result)&&result.equals("ok")){
					String goods_hid = jsonObj.getString("hid").toString();
					String goods_img = jsonObj.getString("imageurl").toString();
					String goods_remark = jsonObj.getString("remark").toString();
					String goods_price = jsonObj.getString("pricesale").toString();
					String goods_unitcode = jsonObj.getString("unitcode").toString();
					String goods_title = jsonObj.getString("title").toString();
					String goods_num = jsonObj.getString("num").toString();
					String goods_specid = jsonObj.getString("specid").toString();
					jjgou.setGoods_hid(goods_hid);
					jjgou.setGoods_img(goods_img);
					// num and specid go through Integer.parseInt, so a non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch.
					jjgou.setGoods_num(Integer.parseInt(goods_num));
					jjgou.setGoods_price(goods_price);
					jjgou.setGoods_remark(goods_remark);
					jjgou.setGoods_title(goods_title);
					jjgou.setGoods_unitcode(goods_unitcode);;
					jjgou.setGoods_specid(Integer.parseInt(goods_specid)); 
				}else {
					jjgou = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jjgou;
	}
	
	/**
	 * 非会员注册
	 * @param emailid
	 * @param passwd
	 * @param email
	 */
	public ResponseResult RegisterMember(String emailid,String passwd,String email){
		ResponseResult responseResult = new ResponseResult(false, "");
		// The three values are appended without encoding.
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as0008&username="+emailid+"&pwd="+passwd+"&email="+email;
		String josn = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if(TextUtils.isEmpty(josn)) responseResult.msg = "获取数据失败";
		else{
			try {
				JSONObject jsonObject = new JSONObject(josn);
				String  result = jsonObject.getString("result").toString();
				if(!TextUtils.isEmpty(result)&&result.equals("ok")){
	        		 responseResult.isSuccess = true;
	        	}else {responseResult.msg = result.length()==0?"获取数据失败":result.substring(result.indexOf(':')+1);}
			} catch (JSONException e) {	e.printStackTrace();}	
		}
		return responseResult;
	}
	

	/**
	 * 升级
	 * @param context
	 */
	public String[] updateZalvidor(Context context){
		// On ok the three slots hold version, downloadurl and update_content in that order.
		String[] stringarray = new String[3];
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as0047&type=android&cps_id="+cps_id;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if(TextUtils.isEmpty(json)) stringarray = null;
		else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				if(!TextUtils.isEmpty(result)&&result.equals("ok")){
					stringarray[0] = jsonObj.getString("version").toString();
					stringarray[1] = jsonObj.getString("downloadurl").toString();
					stringarray[2] = jsonObj.getString("update_content").toString();
				}else {
					// A reply that is not ok returns null; a parse error returns the array with
					// any slots filled before it.
					stringarray = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
		}
		return stringarray;
	}
	
	public String getRedPackage(Session session){
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as0048&uid="+session.uid+"&acckey="+session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		// Returns the raw result text. An empty body gives null, and a parse error gives ""
		// because that is the starting value.
		String result = "";
		if(TextUtils.isEmpty(json)) result = null;
		else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				result = jsonObj.getString("result").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public Sign jifenSign(Session session){
		Sign jifenSign = null;
		String jsonPath = ROOT_PATH+"datai/bus.php?&fid=as0049&uid="+session.uid+"&acckey="+session.accesskey;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		if(TextUtils.isEmpty(json)) return jifenSign;
		else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				// Any non-empty result is treated as the sign message and is paired with the
				// "total" field; only an empty result, an empty body or a parse error gives null.
				if(TextUtils.isEmpty(result)) return jifenSign;
				else{
					String total =jsonObj.getString("total").toString();
					jifenSign = new Sign(total, result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jifenSign;
	}
	public NoticeEntity getNoticeContext(){
		NoticeEntity noticeEntity = null;
		String jsonPath = ROOT_PATH +"datai/bus.php?&fid=as0050";
		jsonPath = addGlobalParam(jsonPath);
		// The full request URL is printed to standard output before the request is sent.
		System.out.println(jsonPath);
		// Uses HttpUtils.doGET, not getJSONStr, to fetch the notice.
		String json = HttpUtils.doGET(jsonPath);
		if(TextUtils.isEmpty(json))return null;
		else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				if(result==null||!result.equals(RESULT_FLAG)){return null;}
				String noticeContext = jsonObj.getString("msg_body").toString();
				String noticeId = jsonObj.get("msg_id").toString();
				int type = Integer.parseInt(jsonObj.get("msg_type").toString());
				String linkurl="";
				String categoryName = "";
				// msg_type decides what linkurl carries: type 1 the linkurl field, type 6 the
				// specid number as text, types 5 and 7 the cid as text plus cname; any other type
				// leaves both empty.
				switch (type) {
				case 1:
					linkurl = jsonObj.getString("linkurl");
					break;
				case 6:
					linkurl = jsonObj.getInt("specid")+"";
					break;
				case 5:
				case 7:
					linkurl = jsonObj.getInt("cid")+"";
					categoryName = jsonObj.getString("cname");
					break;
				default:
					break;
				}
				noticeEntity = new NoticeEntity(noticeId, noticeContext, linkurl, type, categoryName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return noticeEntity;
	}
	public int getLotterytimes(Session session, int prize_id) {
		String jsonPath = ROOT_PATH +"datai/bus.php?fid=as0056&uid="+session.uid+"&acckey="+session.accesskey+"&prize_id="+prize_id;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		// -1 stands for an unknown count. It stays for an empty body, an empty or non-ok result,
		// or a JSON error, so callers must test for it before using the value as a count.
		int lottery_times = -1;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				if(result.equals("")){ 
					lottery_times = -1;
				}
				else if(!TextUtils.isEmpty(result)&&result.equals("ok")){
					// prizecount is read as text and parsed, so a non-numeric value throws
					// NumberFormatException here.
					lottery_times = Integer.parseInt(jsonObj.getString("prizecount").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lottery_times;
	}
	
	public LotteryResult playLottery(Session session, int prize_id) {
		String jsonPath = ROOT_PATH +"datai/bus.php?fid=as0057&uid="+session.uid+"&acckey="+session.accesskey+"&prize_id="+prize_id;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		LotteryResult lresult = null;
		// The result is null unless the reply is an exact "ok" with prize and prizecount present.
		if(!TextUtils.isEmpty(json)){
			
				try {
					JSONObject jsonObj = new JSONObject(json);
					String result = jsonObj.getString("result").toString();
					if(result.equals("")){ 
					}
					else if(!TextUtils.isEmpty(result)&&result.equals("ok")){
						int prizecount = Integer.parseInt(jsonObj.getString("prizecount").toString());
						String prize = jsonObj.getString("prize").toString();
						// prizecount is parsed from text before the result object is built, so
						// both values come from the same ok reply.
						lresult = new LotteryResult(prize, prizecount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		return lresult;
	}
	
	public String getLotteryList(int prize_id,int count){
		// prize_id and count go into the as0058 query as given.
		String jsonPath = ROOT_PATH +"datai/bus.php?fid=as0058&prize_id="+prize_id+"&count="+count;
		String json = HttpUtils.getJSONStr(addGlobalParam(jsonPath));
		String prizeResult = null;
		if(TextUtils.isEmpty(json)){
			prizeResult = null;
		}else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result").toString();
				if(result.equals("")){prizeResult = null;}
				else if(!TextUtils.isEmpty(result)&&result.equals("ok")){
					String prizelist = jsonObj.getString("prizelist").toString();
					JSONArray jarray = new JSONArray(prizelist);
					int length = jarray.length();
					for(int i = 0 ; i < length ; i ++){
						JSONObject jobj = jarray.getJSONObject(i);
						String username = jobj.getString("username").toString();
						String createtime = jobj.getString("createtime").toString();
						String prizetitle = jobj.getString("prizetitle").toString();
						// prizeResult starts as null, so the first entry is built from "" instead
						// of the text "null"; each entry ends with "。\t". Two winners give
						// "u1在t1获得p1。\tu2在t2获得p2。\t", while an ok reply with an empty prizelist
						// returns null.
						prizeResult = (prizeResult == null ? "" : prizeResult)
								+username+"在"+createtime+"获得"+prizetitle+"。\t";
					}
				}else {
					prizeResult = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return prizeResult;
	}
}
