/*
 * Runs the home screen section inside a parent view. The two-argument constructor creates a
 * Zalvidor client and looks up the note, eye and login views, and show() then wires up the
 * navigation row, the search entry and the login button. showNote and initEyeView each start a
 * background task that fetches from zalvidor and updates its view on the UI thread. showOffBtn and
 * showLoginBtn switch the footer between logged-in and logged-out.
 */
package com.zalvidor.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.BaseStubLayout;
import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsListSearchActivity;
import com.zalvidor.adapter.IndexNavCategoryCustomerAdapter;
import com.zalvidor.entity.EyeItem;
import com.zalvidor.entity.IndexNavItem;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ui.EyeItemShowView;
import com.zalvidor.utils.ui.MyImageSwitcher;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class HomeStubLayout extends BaseStubLayout
{
	Context						context;
	Zalvidor						zalvidor;
	Resources					resources;
	public PopupWindow			popBigImageListWindow;
	public MyImageSwitcher		topImageSwitcher        = null;
	RelativeLayout				relativeLayout;

	EyeItemShowView				eyeView;
	TextView					noteTextView;
	View						noteLayout;

	TitleBar					titleBar;
	Button						btnLogin;
	View						loginLayout;
	ViewGroup					parentView;

	/**
	 * Request code used when the login screen is opened for a result from this section.
	 */
	public static final int		INTENT_REQUEST_CODE_LOGIN	= 2;
	public static final String	SPECIAL_AREA				= "特卖场";
	public static final String	HAPPI_TOP					= "快乐榜";
	public static final String	DIGITAL_AREA				= "手机数码专场";
	public static final String	MY_ZALVIDOR					= "我的快乐购";

	/**
	 * This constructor sets only context. parentView, zalvidor and resources stay null, so show(),
	 * showNote() and initEyeView() need the other constructor.
	 */
	public HomeStubLayout(Context context)
	{
		this.context = context;
	}

	public HomeStubLayout(Context context, ViewGroup parentView)
	{
		this.context = context;
		this.parentView = parentView;
		// Each instance builds its own Zalvidor client from the context.
		zalvidor = new Zalvidor(context);
		resources = context.getResources();
		initViews();
	}

	private void initViews()
	{
		noteLayout = parentView.findViewById(R.id.note_layout);
		noteTextView = (TextView) parentView.findViewById(R.id.note_tv);

		eyeView = (EyeItemShowView) parentView.findViewById(R.id.eye_list_view);
		loginLayout = parentView.findViewById(R.id.login_layout);
	}

	public void show()
	{
		// The navigation row gets the three entries of getIndexNavItemList, rendered into the
		// index_nav_layout container.
		IndexNavCategoryCustomerAdapter adapter = new IndexNavCategoryCustomerAdapter(context, getIndexNavItemList());
		adapter.renderToLayout(R.id.index_nav_layout);

		final ScrollView scrollview = (ScrollView) parentView.findViewById(R.id.scrollview);
		// Posting puts the scroll to the top behind the work already queued on the UI thread, such
		// as handling the content just filled.
		scrollview.post(new Runnable()
		{
			@Override
			public void run()
			{
				scrollview.scrollTo(0, 0);
			}
		});

		parentView.findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, GoodsListSearchActivity.class);
				context.startActivity(intent);
			}
		});

		relativeLayout = (RelativeLayout) parentView.findViewById(R.id.login_layout);
		btnLogin = (Button) parentView.findViewById(R.id.btn_login);
		// Opens the login screen for a result with request code 2, so the host activity is told
		// when it returns; the cast requires the context to be an Activity.
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("BREAK_POINT_INTENT_KEY", 1);
				((Activity) context).startActivityForResult(intent, INTENT_REQUEST_CODE_LOGIN);
			}
		});
	}

	/**
	 * Logged-in state: hides the login entry and shows the my-zalvidor footer. showLoginBtn does
	 * the reverse.
	 */
	public void showOffBtn()
	{
		// 登录入口
		loginLayout.setVisibility(View.GONE);
		View myFootView = parentView.findViewById(R.id.layout_myhappigo);
		myFootView.setVisibility(View.VISIBLE);
	}

	public void showLoginBtn()
	{
		// 登录入口
		loginLayout.setVisibility(View.VISIBLE);
		View myFootView = parentView.findViewById(R.id.layout_myhappigo);
		myFootView.setVisibility(View.GONE);
	}

	public void showNote()
	{
		NoteTask task = new NoteTask();
		task.execute();
	}

	private ArrayList<IndexNavItem> getIndexNavItemList()
	{
		ArrayList<IndexNavItem> categoryList = new ArrayList<IndexNavItem>();
		categoryList.add(new IndexNavItem(SPECIAL_AREA, R.drawable.index_part_button_s, R.drawable.index_part_button_s_red));
		categoryList.add(new IndexNavItem(HAPPI_TOP, R.drawable.index_part_button_k, R.drawable.index_part_button_k_red));
		categoryList.add(new IndexNavItem(DIGITAL_AREA, R.drawable.index_part_button_t, R.drawable.index_part_button_t_red));
		return categoryList;
	}

	public void initEyeView()
	{
		EyeTask task = new EyeTask();
		task.execute();
	}

	/* 爽购眼 */
	class EyeTask extends AsyncTask<Void, Void, ArrayList<EyeItem>>
	{
		/**
		 * An empty or failed fetch leaves the eye view unchanged.
		 */
		@Override
		protected void onPostExecute(ArrayList<EyeItem> result)
		{			if (result != null && result.size() != 0) eyeView.show(result);
		}

		@Override
		protected void onPreExecute()
		{			super.onPreExecute();
		}

		@Override
		protected ArrayList<EyeItem> doInBackground(Void... params)
		{			ArrayList<EyeItem> result = zalvidor.getEyeItemList();
			if (result != null && result.size() > 0)
			{
				// Each item's image is downloaded here on the background thread, so onPostExecute
				// only has to display ready bitmaps.
				for (int i = 0; i < result.size(); i++)
				{					result.get(i).bitmap = ImageCache.getBitmapFromZalvidor(result.get(i).imageurl);
				}
			}
			return result;
		}
	}

	class NoteTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... e)
		{
			// Fetches the note for the current BaseActivity session.
			return zalvidor.getNote(BaseActivity.session, true);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The note bar is shown and filled with whatever came back.
			noteLayout.setVisibility(View.VISIBLE);
			noteTextView.setText(result);
			if (!TextUtils.isEmpty(result) && !"欢迎光临".equals(result))
			{
				noteTextView.setText(result);
				noteLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
