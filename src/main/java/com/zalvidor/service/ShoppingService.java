/*
 * Runs shopping-cart operations on a background worker. Static starters pack the signed-in user's
 * name and token plus item data into an Intent with one action and start the service.
 * onHandleIntent sends each action to a handler that calls the remote cart or favorites API and
 * reports the outcome as bus events on the UI thread. After an add, removal or move to favorites,
 * the cart total is fetched from the server, saved per user as a timestamped ShoppingCartCount,
 * and announced with CartCountChangeEvent. A second set of static methods works on the on-device
 * cart instead, capping its size, merging rows by spec and recounting from local rows.
 */
package com.zalvidor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.event.FavoriteReceiptEvent;
import com.zalvidor.activity.shopping.event.AddReceiptEvent;
import com.zalvidor.activity.shopping.event.CartCountChangeEvent;
import com.zalvidor.activity.shopping.event.CountReceiptEvent;
import com.zalvidor.activity.shopping.event.MarkFavouriteCompleteEvent;
import com.zalvidor.activity.shopping.event.RemoveCompleteEvent;
import com.zalvidor.activity.shopping.event.RemoveReceiptEvent;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsFavoriteAPI;
import com.zalvidor.ecapi.shopping.ECShoppingCartAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.shopping.ShoppingCartCount;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.model.shopping.ShoppingCartModel;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;
import com.zalvidor.rest.model.Result;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * <p/>
 * 倾向于以 远程 方式读写 购物车。
 */
public class ShoppingService extends IntentService {

	private static final String TAG = ShoppingService.class.getSimpleName();

	/**
	 * Each action string matches one branch of onHandleIntent, and each static starter sets
	 * exactly one of them.
	 */
	public static final String ACTION_ADD_2_CART = "com.zalvidor.ACTION.ADD_2_CART";
	public static final String ACTION_SET_ITEM_COUNT = "com.zalvidor.ACTION.SET_ITEM_COUNT";
	public static final String ACTION_REMOVE_FROM_CART = "com.zalvidor.ACTION.REMOVE_FROM_CART";
	public static final String ACTION_MARK_FAVORITE = "com.zalvidor.ACTION.MARK_FAVORITE";

	public static final String ACTION_SYNC_CART_COUNT = "com.zalvidor.ACTION.SYNC_CART_COUNT";

	/**
	 * Carried so a failed count change can report the previous value back, and a successful one
	 * can trace only the difference.
	 */
	public static final String EXTRA_OLD_COUNT = "com.zalvidor.EXTRA.OLD_COUNT";
	public static final String EXTRA_COUNT = "com.zalvidor.EXTRA.COUNT";

	public static final String EXTRA_CART_ID = "com.zalvidor.EXTRA.CART_ID";
	public static final String EXTRA_CART_IDS = "com.zalvidor.EXTRA.CART_IDS";
	public static final String EXTRA_GOODS_ID = "com.zalvidor.EXTRA.GOODS_ID";
	public static final String EXTRA_SPEC_ID = "com.zalvidor.EXTRA.SPEC_ID";

	/**
	 * A Bundle keyed by cart id, each value a Bundle holding EXTRA_GOODS_ID and EXTRA_COUNT;
	 * onRemoveFromCart reads one entry per removed cart id.
	 */
	public static final String EXTRA_GOODS_LOOKUP = "com.zalvidor.EXTRA.GOODS_LOOKUP";

	/**
	 * The member is read on the caller's thread, and its name and token travel in the Intent, so
	 * the worker acts for whoever was signed in when the request was queued.
	 */
	public static void add2Cart(Context context, String goodsId, String specId, int count) {
		Intent intent = new Intent(context, ShoppingService.class);
		Member member = UserUtils.getCurrentUser(context);

		intent.setAction(ACTION_ADD_2_CART);
		intent.putExtra("com.zalvidor.EXTRA.USERNAME", member.username);
		intent.putExtra("com.zalvidor.EXTRA.ACCESS_TOKEN", member.access_token);
		intent.putExtra(EXTRA_GOODS_ID, goodsId);
		intent.putExtra(EXTRA_SPEC_ID, specId);
		intent.putExtra(EXTRA_COUNT, count);

		context.startService(intent);
	}

	/**
	 * @param context
	 * @param oldCount 购物车中物品数量旧值
	 * @param newCount 购物车中物品数量新值
	 */
	public static void setItemCount(Context context,
									String goodsId,
									String cartId,
									int oldCount,
									int newCount) {

		Intent intent = new Intent(context, ShoppingService.class);
		Member member = UserUtils.getCurrentUser(context);

		intent.setAction(ACTION_SET_ITEM_COUNT);
		intent.putExtra("com.zalvidor.EXTRA.USERNAME", member.username);
		intent.putExtra("com.zalvidor.EXTRA.ACCESS_TOKEN", member.access_token);
		intent.putExtra(EXTRA_GOODS_ID, goodsId);
		intent.putExtra(EXTRA_CART_ID, cartId);
		intent.putExtra(EXTRA_OLD_COUNT, oldCount);
		intent.putExtra(EXTRA_COUNT, newCount);

		context.startService(intent);
	}

	/**
	 * onRemoveFromCart expects goodsLookup to hold an entry for every id in cartIds.
	 */
	public static void removeFromCart(Context context, ArrayList<String> cartIds, Bundle goodsLookup) {
		Intent intent = new Intent(context, ShoppingService.class);
		Member member = UserUtils.getCurrentUser(context);

		intent.setAction(ACTION_REMOVE_FROM_CART);
		intent.putExtra("com.zalvidor.EXTRA.USERNAME", member.username);
		intent.putExtra("com.zalvidor.EXTRA.ACCESS_TOKEN", member.access_token);
		intent.putStringArrayListExtra(EXTRA_CART_IDS, cartIds);
		intent.putExtra(EXTRA_GOODS_LOOKUP, goodsLookup);

		context.startService(intent);
	}

	/**
	 * 需要同步移除
	 *
	 * @param context
	 * @param cartId
	 * @param goodsId
	 * @param count
	 */
	public static void markFavorite(Context context, String goodsId, String cartId, int count) {
		// The count extra is set here, but onMarkFavourite reads only the goods and cart ids.
		Intent intent = new Intent(context, ShoppingService.class);
		Member member = UserUtils.getCurrentUser(context);

		intent.setAction(ACTION_MARK_FAVORITE);
		intent.putExtra("com.zalvidor.EXTRA.USERNAME", member.username);
		intent.putExtra("com.zalvidor.EXTRA.ACCESS_TOKEN", member.access_token);
		intent.putExtra(EXTRA_GOODS_ID, goodsId);
		intent.putExtra(EXTRA_CART_ID, cartId);
		intent.putExtra(EXTRA_COUNT, count);

		context.startService(intent);
	}

	/**
	 * 同步购物车中物品的数量
	 *
	 * @param context
	 */
	public static void syncCartCount(Context context) {
		// Unlike the other starters, this takes its credentials from the stored AccessToken rather
		// than the Member record.
		Intent intent = new Intent(context, ShoppingService.class);
		AccessToken accessToken = UserUtils.getCurrentAccessToken(context);

		intent.setAction(ACTION_SYNC_CART_COUNT);
		intent.putExtra("com.zalvidor.EXTRA.USERNAME", accessToken.getUserName());
		intent.putExtra("com.zalvidor.EXTRA.ACCESS_TOKEN", accessToken.getToken());

		context.startService(intent);
	}

	/**
	 * Looks for an existing row with the same spec and creator first. If one is found, the new
	 * model takes its id and adds its count, so save() updates that row instead of inserting:
	 * existing 2 plus new 3 leaves one row with 5.
	 */
	public static void add2LocalCart(Context context,
									 ShoppingCartModel model) throws ZalvidorException {

		Resources res = context.getResources();
		int availableRemains = res.getInteger(R.integer.sc_max_items_4_local_if_unauthed);
		String username = UserUtils.getCurrentUserName(context);

		ShoppingCartModel record = ShoppingCartModel.obtain(model.specId, model._creator, false);

		// The cap only blocks new specs, so a full cart still accepts more units of an item
		// already in it; on overflow nothing is saved and code -3 is thrown.
		if (ModelUtils.count(ShoppingCartModel.class, username) >= availableRemains && record == null) {
			String errorMessage = res.getString(R.string.sc_alert_cart_overflow_f, availableRemains);
			throw new ZalvidorException(-3, errorMessage);
		}

		if (record != null) {
			model.setId(record.getId());
			model.count += record.count;
		}
		model.save();

		Result result = new Result("ok",
				context.getString(R.string.sc_toast_add_2_cart_succeeded));
		// Posted directly on the caller's thread, unlike the worker handlers, which use
		// postOnUiThread.
		BusProvider.getInstance().post(new AddReceiptEvent(username, result));
		syncLocalCartCount(context, username);
	}

	/**
	 * Deletes each item's row by spec id inside one ModelUtils transaction, then posts a
	 * RemoveReceiptEvent with an empty username and the caller's cart ids and recounts, all from
	 * the transaction callback.
	 */
	public static void removeFromLocalCart(
			final Context context,
			final List<ShoppingCartList.Store.Item> items,
			final ArrayList<String> cartIds) {

		final String username = UserUtils.getCurrentUserName(context);

		ModelUtils.executeTransaction(new ModelUtils.Transaction() {
			@Override
			public void onTransact() {
				for (ShoppingCartList.Store.Item item : items) {
					ShoppingCartModel.obtain(item._itemSpecId, username).delete();
				}

				BusProvider.getInstance().post(new RemoveReceiptEvent("", cartIds));

				syncLocalCartCount(context, username);
			}
		});
	}

	/**
	 * Removes every stored cart row for username, then rewrites the saved count so listeners can
	 * refresh.
	 */
	public static void clearLocalCart(Context context, String username) {
		ModelUtils.clear(ShoppingCartModel.class, username);
		syncLocalCartCount(context, username);
	}

	/**
	 * 同步本地购物车中物品的数量
	 *
	 * @param context
	 * @param username
	 */
	public static void syncLocalCartCount(Context context, String username) {
		// total is ModelUtils.count of the user's cart rows, the same figure add2LocalCart checks
		// against the cap.
		ShoppingCartCount count = new ShoppingCartCount();
		count.total = ModelUtils.count(ShoppingCartModel.class, username);
		count._creator = username;
		count._timestamp = Calendar.getInstance().getTimeInMillis();

		ModelUtils.save(count, username);

		// Uses postOnUiThread so subscribers receive the event there, whichever thread calls this.
		BusProvider.postOnUiThread(new CartCountChangeEvent());
	}

	/**
	 * The name passed to super labels the IntentService worker thread.
	 */
	public ShoppingService() {
		super(ShoppingService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread, one intent at a time in arrival order; an unrecognised action
		// does nothing.
		String action = intent.getAction();
		if (ACTION_ADD_2_CART.equals(action)) {
			onAdd2Cart(intent);

		} else if (ACTION_SET_ITEM_COUNT.equals(action)) {
			onSetItemCount(intent);

		} else if (ACTION_REMOVE_FROM_CART.equals(action)) {
			onRemoveFromCart(intent);

		} else if (ACTION_MARK_FAVORITE.equals(action)) {
			onMarkFavourite(intent);

		} else if (ACTION_SYNC_CART_COUNT.equals(action)) {
			String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");
			String accessToken = intent.getStringExtra("com.zalvidor.EXTRA.ACCESS_TOKEN");

			syncCartCount(username, accessToken);
		}
	}

	private void onAdd2Cart(Intent intent) {
		String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");
		String accessToken = intent.getStringExtra("com.zalvidor.EXTRA.ACCESS_TOKEN");

		String goodsId = intent.getStringExtra(EXTRA_GOODS_ID);
		String specId = intent.getStringExtra(EXTRA_SPEC_ID);
		// Defaults to 1 if the extra is missing.
		int count = intent.getIntExtra(EXTRA_COUNT, 1);

		try {
			Result result = createAPI(intent).add(specId, count, null);

			// The receipt goes out before the count sync. If the count fetch then throws, the
			// catch below posts a failure AddReceiptEvent after the success one, and tracing is
			// skipped.
			BusProvider.postOnUiThread(new AddReceiptEvent(username, result)); // 先 post 出去

			syncCartCountOrThrow(username, accessToken);// 然后 post。

			// Traces the added quantity as a positive delta.
			LaunchTraceService.executeCart(this, goodsId, count);

		} catch (RestException e) {
			e.printStackTrace();
			BusProvider.postOnUiThread(new AddReceiptEvent(username, e));
		}
	}

	/**
	 * Builds a new cart client from the intent's credentials on every call.
	 */
	private ECShoppingCartAPI createAPI(Intent intent) {
		String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");
		String accessToken = intent.getStringExtra("com.zalvidor.EXTRA.ACCESS_TOKEN");
		return new ECShoppingCartAPI(this, username, accessToken);
	}

	/**
	 * Swallows the failure, leaving the stored count untouched and posting no
	 * CartCountChangeEvent.
	 */
	private void syncCartCount(String username, String accessToken) {
		try {
			syncCartCountOrThrow(username, accessToken);

		} catch (RestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server's total replaces the stored one, stamped with the current time in milliseconds;
	 * if api.count throws, nothing is saved and no event is posted.
	 */
	private void syncCartCountOrThrow(String username, String accessToken) throws RestException {
		ECShoppingCartAPI api = new ECShoppingCartAPI(this, username, accessToken);

		ShoppingCartCount count = new ShoppingCartCount();
		count.total = api.count();
		count._creator = username;
		count._timestamp = Calendar.getInstance().getTimeInMillis();

		ModelUtils.save(count, username);

		BusProvider.postOnUiThread(new CartCountChangeEvent());
	}

	private void onSetItemCount(Intent intent) {
		String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");

		String goodsId = intent.getStringExtra(EXTRA_GOODS_ID);

		String cartId = intent.getStringExtra(EXTRA_CART_ID);
		int count = intent.getIntExtra(EXTRA_COUNT, 1);
		int oldCount = intent.getIntExtra(EXTRA_OLD_COUNT, 1);

		try {
			// No count resync follows a quantity change.
			Result result = createAPI(intent).setCount(cartId, count);
			BusProvider.postOnUiThread(new CountReceiptEvent(username, result, cartId, count));

			// Traces only the change: old 2, new 5 logs +3; lowering 5 to 2 logs -3.
			LaunchTraceService.executeCart(this, goodsId, count - oldCount);

		} catch (RestException e) {
			// The failure event carries oldCount so the UI can restore the previous quantity.
			BusProvider.postOnUiThread(new CountReceiptEvent(username, e, cartId, oldCount));
			e.printStackTrace();
		}
	}

	private void onRemoveFromCart(Intent intent) {
		String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");
		String accessToken = intent.getStringExtra("com.zalvidor.EXTRA.ACCESS_TOKEN");

		List<String> cartIds = intent.getStringArrayListExtra(EXTRA_CART_IDS);
		Bundle goodsLookup = intent.getBundleExtra(EXTRA_GOODS_LOOKUP);

		// A null or empty id list skips the remote call, but the completion event and count sync
		// below still run.
		if (!ListUtils.isEmpty(cartIds)) {
			try {
				Result result = createAPI(intent).remove(cartIds);
				BusProvider.postOnUiThread(new RemoveReceiptEvent(username, result, cartIds));

				for (String cartId : cartIds) {
					Bundle b = goodsLookup.getBundle(cartId);
					String goodsId = b.getString(EXTRA_GOODS_ID);
					int count = b.getInt(EXTRA_COUNT);
					// Each removed line is traced as the negative of its looked-up count.
					LaunchTraceService.executeCart(this, goodsId, -count);
				}

			} catch (RestException e) {
				BusProvider.postOnUiThread(new RemoveReceiptEvent(username, e, cartIds));
				e.printStackTrace();
			}
		}

		// Posted whether the removal succeeded, failed or was skipped, followed by a count resync.
		BusProvider.postOnUiThread(new RemoveCompleteEvent());
		syncCartCount(username, accessToken);
	}

	private void onMarkFavourite(Intent intent) {
		String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");
		String accessToken = intent.getStringExtra("com.zalvidor.EXTRA.ACCESS_TOKEN");

		String goodsId = intent.getStringExtra(EXTRA_GOODS_ID);
		String cartId = intent.getStringExtra(EXTRA_CART_ID);
		List<String> cartIds = Arrays.asList(cartId);

		// Favoriting comes first. If it fails, nothing is removed and only a failed completion
		// event is posted. If it succeeds but removal fails, the FavoriteReceiptEvent has already
		// gone out, the catch posts a failed completion, and no RemoveReceiptEvent is sent.
		try {
			Result result_f = createAPI_GF(intent).favorite(goodsId);
			BusProvider.postOnUiThread(new FavoriteReceiptEvent(username, goodsId, true));

			Result result = createAPI(intent).remove(cartIds);

			// The count is resynced before the removal and completion events go out, so a
			// successful fetch is already stored when they arrive.
			syncCartCount(username, accessToken);
			BusProvider.postOnUiThread(new RemoveReceiptEvent(username, result, cartIds));
			BusProvider.postOnUiThread(new MarkFavouriteCompleteEvent(username, result_f));

		} catch (RestException e) {
			e.printStackTrace();
			BusProvider.postOnUiThread(new MarkFavouriteCompleteEvent(username, e));
		}
	}

	/**
	 * Uses the same intent credentials as createAPI, but builds a favorites client.
	 */
	private ECGoodsFavoriteAPI createAPI_GF(Intent intent) {
		String username = intent.getStringExtra("com.zalvidor.EXTRA.USERNAME");
		String accessToken = intent.getStringExtra("com.zalvidor.EXTRA.ACCESS_TOKEN");
		return new ECGoodsFavoriteAPI(this, username, accessToken);
	}
}
