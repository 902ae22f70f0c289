/*
 * Adapter for a list of delivery addresses whose row behaviour depends on intentTag.
 * "INTENT_ADDRESS_VIEW" hides the delete button and the checkbox of every non-default address.
 * "INTENT_KEY_FIRST_ADDRESS" hides the type row and makes a row tap return RESULT_OK to the
 * hosting Activity and finish it. Delete asks for confirmation, removes the entry and hands the
 * shortened list to OnDeleteAddress. A tap on an unselected checkbox reports its address to
 * OnFirstClickCallBack. The static type map turns two-character codes into labels.
 */
package com.zalvidor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.shoppingcart.SettlementActivity;
import com.zalvidor.entity.Address;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressAdapter extends BaseAdapter{
	Activity context;
	ListView listview;
	ArrayList<Address> addresslist;
	/**
	 * Static and filled once in the static block, so every instance shares the same code-to-label
	 * table.
	 */
	public static HashMap<String, String> addressTypeMap = new HashMap<String, String>();
	/**
	 * getView appends one label on every bind, including rebinds of recycled rows, so this list
	 * keeps growing while scrolling.
	 */
	public static ArrayList<String> addresstype;
	OnFirstClickCallBack callBack;
	OnDeleteAddress dialogClick;
	String intentTag;
	public AlertDialog.Builder dialog;
	HashMap<String, String> setFirstHashMap = new HashMap<String, String>();
	
	static {
		addressTypeMap.put("00", "家庭地址");
		addressTypeMap.put("01", "工作单位");
		addressTypeMap.put("10", "亲戚朋友");
		addressTypeMap.put("30", "学校地址");
		addressTypeMap.put("20", "其他地址");
		addressTypeMap.put("40", "邮寄地址");
		addresstype = new ArrayList<String>();
	}
	
	public void setOnFirstClickCallBack(OnFirstClickCallBack callBack)
	{
		this.callBack = callBack;
	}
	
	public void setDialogClickCallBack(OnDeleteAddress dialogClick)
	{
		this.dialogClick = dialogClick;
	}
	
	
	public AddressAdapter(Context context,ListView listview,ArrayList<Address> addresslist,String intentTag) {
		// The constructor requires an Activity, because row taps call setResult and finish on it.
		// Any other Context throws ClassCastException here.
		this.context = (Activity)context;
		this.listview = listview;
		this.addresslist = addresslist;
		this.intentTag = intentTag;
	}
	
	
	public void addItem(Address address)
	{
		addresslist.add(address);
	}
	
	public void addItemArray(ArrayList<Address> array)
	{
		addresslist.addAll(array);
	}
	
	@Override
	public int getCount() {
		return addresslist.size();
	}

	@Override
	public Object getItem(int position) {
		return addresslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup pareView) {
		final AddressHolder holder;
		
		if (contentView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.address_list_item, null);
			holder = new AddressHolder();
			
			holder.layout = (RelativeLayout)contentView.findViewById(R.id.addresstype_layout);
			holder.layout.setVisibility(View.VISIBLE);
			holder.detail_layout = (RelativeLayout)contentView.findViewById(R.id.detail_address_layout);
			holder.address_item_addressmodel = (TextView)contentView.findViewById(R.id.address_item_addressmodel);
			holder.address_item_checkbox = (CheckBox)contentView.findViewById(R.id.address_item_checkbox);
			holder.address_item_checkbox.setVisibility(View.VISIBLE);
			holder.address_item_username = (TextView)contentView.findViewById(R.id.address_item_username);
			holder.address_item_telephone = (TextView)contentView.findViewById(R.id.address_item_telephone);
			holder.address_item_address = (TextView)contentView.findViewById(R.id.address_item_address);
			holder.address_item_delete_btn = (Button)contentView.findViewById(R.id.address_item_delete_btn);
			contentView.setTag(holder);
		}
		else
		{
			holder = (AddressHolder) contentView.getTag();
		}
		
		 if (addresslist.size() != 0) {
			final Address address = addresslist.get(position);
			
			// address.addrtype must be one of the map's keys; an unknown code gives null and
			// toString throws NullPointerException.
			addresstype.add(addressTypeMap.get(address.addrtype).toString());
			holder.address_item_addressmodel.setText(addressTypeMap.get(address.addrtype));
			holder.address_item_checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isSelected is the view's selected state, not its checked state. Only an
					// unselected checkbox triggers the callback, and only when one is registered.
					if (((CheckBox) v).isSelected()) {
						((CheckBox) v).setSelected(true);
					}else {
						if (callBack!=null) {
							callBack.onAdderssFirstHadler(address);
						}
					}
				}
			});
			holder.address_item_username.setText(address.username);
			holder.address_item_telephone.setText(address.mobile);
			holder.address_item_address.setText(address.addr);
			
			/**
			 *  当address里的isfirst标志为1的时候，设勾选且不可操作
			 */
			if (address.isfirst.equals("1")) {
				// A default address has isfirst "1"; isfirst must be non-null for equals.
				holder.address_item_checkbox.setChecked(true);
				holder.address_item_checkbox.setClickable(false);
				holder.address_item_checkbox.setVisibility(View.VISIBLE);
			}
			else holder.address_item_checkbox.setChecked(false);
			
			/**
			 * 当intentTag的值为INTENT_ADDRESS_VIEW时，隐藏删除按钮
			 */

			if (intentTag.equals("INTENT_ADDRESS_VIEW")) {
				holder.address_item_delete_btn.setVisibility(View.GONE);
			}
			
			holder.address_item_delete_btn.setClickable(true);
			
			holder.address_item_delete_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIUtils.showConfirmDialog(context, "请确认", "您确定要删除该地址吗？", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// position was captured when the row was bound. The entry is removed
							// before the callback, so onAddressDelete receives the list without
							// it, and dialogClick must already be set.
							addresslist.remove(position);
							dialogClick.onAddressDelete(address, addresslist);
						}
					});
				}
			});
			
			// In view mode only the default address keeps its checkbox.
			if (intentTag.equals("INTENT_ADDRESS_VIEW") && address.isfirst.equals("0")){
				holder.address_item_checkbox.setVisibility(View.GONE);
			}
			
			
			/**
			 * 若intentTag的值为INTENT_KEY_FIRST_ADDRESS，点击地址后直接返回结算中心Activity
			 */
			if (intentTag.equals("INTENT_KEY_FIRST_ADDRESS")) {
				if (address.isfirst.equals("0")) {
					holder.address_item_checkbox.setVisibility(View.GONE);
				}
				holder.layout.setVisibility(View.GONE);
				holder.detail_layout.setClickable(true);
				holder.detail_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The intent carries no extras; the caller receives only RESULT_OK.
						Intent intent = new Intent(context, SettlementActivity.class);
						context.setResult(Activity.RESULT_OK, intent);
						context.finish();
					}
				});
			}
		}
		return contentView;
	}
	
	/**
	 * Flips isChecked on every address when it equals the argument, then moves the last checked
	 * address to the front and keeps the others after it in order. With nothing checked, index 0
	 * stays at the front.
	 */
	public void setResult(boolean isChecked) {
		int checedIndex = 0;
		for (int i = 0; i < addresslist.size(); i++) {
			final Address address = addresslist.get(i);
			// Both branches invert the current value: with argument true, an unchecked address
			// becomes checked and a checked one becomes unchecked.
			address.setIsChecked(address.isChecked() ==isChecked ? !isChecked : isChecked);
			if (address.isChecked()) {
				// When several addresses end up checked, the last index wins.
				checedIndex = i;
			}
		}
		ArrayList<Address> newAddressList = new ArrayList<Address>();
		newAddressList.add(addresslist.get(checedIndex));
		for (int i = 0; i < addresslist.size(); i++) {
			final Address address = addresslist.get(i);
			if (i != checedIndex) {
				newAddressList.add(address);
			}
		}
		// After this, addItem, addItemArray and deletes work on the new list, not the one passed
		// to the constructor.
		addresslist = newAddressList;
	}
	
	/**
	 * Caches one row's views in the row's tag so that a rebind skips findViewById.
	 */
	class AddressHolder
	{
		RelativeLayout layout;
		RelativeLayout detail_layout;
		TextView address_item_addressmodel;
		CheckBox address_item_checkbox;
		TextView address_item_username;
		TextView address_item_telephone;
		TextView address_item_address;
		Button address_item_delete_btn;
	}
	
	/**
	 * Receives the address whose unselected checkbox was tapped.
	 */
	public interface OnFirstClickCallBack
	{
		void onAdderssFirstHadler(Address address);
	}
	
	/**
	 * Receives the deleted address together with the list it has already been removed from.
	 */
	public interface OnDeleteAddress
	{
		void onAddressDelete(Address address,ArrayList<Address> addresslist);
	}
	

}
