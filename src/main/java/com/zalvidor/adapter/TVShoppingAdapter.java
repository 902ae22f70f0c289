/*
 * Lists TV-shopping menu titles and opens a screen when a row is tapped. getView builds each row
 * from the constructor's layout id, writes the title and attaches a click listener. The listener
 * reads the title back and passes it to getIntent. Four of the six known titles open the same
 * hot-goods list, each with a different mode extra. The constructor's Context both inflates rows
 * and starts the activities.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.tv.GoodsVideoShowListActivity;
import com.zalvidor.activity.tv.HotShowGoodsListActivity;
import com.zalvidor.activity.tv.LiveGoodsActivity;

public class TVShoppingAdapter extends ArrayAdapter<String> {

	Context context;
	int resourceid;

	public TVShoppingAdapter(Context context, int resource,
			String[] objects) {
		super(context, resource, objects);
		this.context = context;
		resourceid = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call with no parent, so convertView is never reused and
		// each row gets its own listener.
		View v=inflater.inflate(resourceid, null);
		TextView txt = (TextView)v.findViewById(R.id.tv_title_textview);
		v.setTag(txt);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView txt = (TextView)v.findViewById(R.id.tv_title_textview);
				if (txt != null) {
					
					// The title is read from the clicked row at click time, so the target screen
					// follows the text shown, not the position.
					Intent intent = getIntent(txt.getText().toString());
					// Null means the title matched no known entry, so the tap does nothing.
					if (intent != null) {
						context.startActivity(intent);
					}
				}
				
			}
		});
		
		txt.setText(getItem(position));
		return(v);
		
	}

// Maps an item title to the screen it opens; unknown titles open nothing
private Intent getIntent(String title) {
	Intent intent = new Intent();
	if(title.equals("电视节目表")){
		intent = intent.setClass(context,LiveGoodsActivity.class);
		return intent;
	}else if(title.equals("精彩视频秀")){
		intent = intent.setClass(context,GoodsVideoShowListActivity.class);
		return intent;
	}else if(title.equals("昨日热播商品")){
		// This entry passes mode 2; the next three pass 4, 3 and 1, and each puts its own title in
		// the title extra.
		intent.putExtra("VIEW_MODE_INTENT_KEY", 2);
		intent.putExtra("VIEW_TITLE_INTENT_KEY", "昨日热播商品");
		intent = intent.setClass(context,HotShowGoodsListActivity.class);
		return intent;
	}else if(title.equals("近期热播商品")){
		intent.putExtra("VIEW_MODE_INTENT_KEY", 4);
		intent.putExtra("VIEW_TITLE_INTENT_KEY", "近期热播商品");
		intent = intent.setClass(context,HotShowGoodsListActivity.class);
		return intent;
	}else if(title.equals("新上架电视商品")){
		intent.putExtra("VIEW_MODE_INTENT_KEY", 3);
		intent.putExtra("VIEW_TITLE_INTENT_KEY", "新上架电视商品");
		intent = intent.setClass(context,HotShowGoodsListActivity.class);
		return intent;
	}else if(title.equals("全部电视商品")){
		intent.putExtra("VIEW_MODE_INTENT_KEY", 1);
		intent.putExtra("VIEW_TITLE_INTENT_KEY", "全部电视商品");
		intent = intent.setClass(context,HotShowGoodsListActivity.class);
		return intent;
	}
	return null;
	
}

}
