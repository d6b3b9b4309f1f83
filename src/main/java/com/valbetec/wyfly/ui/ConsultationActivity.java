/*
 * Shows a paged list of articles with a row of category tabs above it, both filled from POST
 * replies. onCreate wires both adapters and sends a first request with an empty type, whose reply
 * fills the tabs and the first page. Pull-to-refresh, load-more and tab taps all go through
 * getdata, which appends each page to the shared list. Each request for page 1 bumps a counter, so
 * any reply to an older request is dropped. Tapping an article opens the detail screen with its
 * title, picture, description and URL.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.customclass.CarouselClass;
import com.valbetec.wyfly.customclass.HorizontalListView;
import com.valbetec.wyfly.customclass.MyImage;
import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to XListView pull events and to taps from two views; onItemClick tells the two apart by
 * the parent's id.
 */
public class ConsultationActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView listView;
	/**
	 * Last page asked for, sent as a string; reset to 1 on refresh and on a tab change.
	 */
	private int page = 1;
	/**
	 * Articles shown by MyAdapter: pages are appended here, and the list is cleared on refresh and
	 * on a tab change.
	 */
	private List<CarouselClass> list;
	private Dialog dialog;
	private HorizontalListView horizontalListView;
	private HeadAdapter headAdapter;
	/**
	 * Tabs from the reply's read_type array, empty until a first request succeeds; each entry's
	 * tid is sent as the type.
	 */
	private JSONArray types;
	/**
	 * Position in types of the selected tab, used by refresh and load-more to pick the tid.
	 */
	private int index = 0;
	/**
	 * Counts the loads started over from page 1; a reply to an earlier one is dropped.
	 */
	private int search = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_layout);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("阅读");
		dialog = Utils.getLoadingDialog(this);
		types = new JSONArray();
		list = new ArrayList<CarouselClass>();
		dialog.show();
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		headAdapter = new HeadAdapter();
		horizontalListView.setAdapter(headAdapter);
		horizontalListView.setOnItemClickListener(this);
		listView = (XListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		getdata("", "1");
	}

	/**
	 * Posts type, page and the user id, decrypts the reply body with PublicUtils.getDecrypt and
	 * parses it; if Utils.getCode accepts it, the article array is appended to list.
	 */
	private void getdata(final String type, String page) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		if (page.equals("1")) {
			search++;
		}
		// Captured for the callback to compare with search. For example, if a tab is tapped
		// (search becomes 2) while the first request (current 1) is pending, the first reply is
		// ignored.
		final int current = search;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("page", page);
		params.addBodyParameter("uid", Constant.UID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Url.readdata, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("dd", responseInfo.result);
				// Returns before dismissing the dialog, because the newer request is still waiting
				// behind it.
				if (current != search) {
					return;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.e("data", PublicUtils.getDecrypt(responseInfo.result));
				JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
				if (Utils.getCode(ConsultationActivity.this, jsonObject)) {

					// the first request (empty type) also delivers the category tabs
					if (type.length() == 0) {
						types = jsonObject.getJSONArray("read_type");
						// The first tab is marked selected whenever the tabs arrive.
						headAdapter.setSelectIndex(0);
						headAdapter.notifyDataSetChanged();
					}
					// Pages are appended; refresh and tab changes clear list before asking, so
					// page 1 replaces the old content.
					list.addAll(JSON.parseArray(jsonObject.getString("article"), CarouselClass.class));
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// Only the dialog is closed; list is left as it was.
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reload runs two seconds after the pull, through a Handler made on this thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				// With no tabs yet (the first request failed), the first request is made again.
				getdata(types.size() == 0 ? "" : types.getJSONObject(index).getString("tid"), page + "");
				// The pull indicators stop as soon as the request is sent, not when the reply
				// comes; the dialog covers the wait.
				onload();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no articles yet, loading starts over at page 1 with an empty type, which
				// also fetches the tabs again. Otherwise the selected tab's next page is asked,
				// for example page 2 after the first.
				if (list.size() > 0) {
					page++;
				} else {
					page = 1;
				}
				if (list.size() == 0) {
					getdata("", page + "");
				} else {
					getdata(types.getJSONObject(index).getString("tid"), page + "");
				}
				onload();
			}
		}, 2000);
	}

	/**
	 * Ends both pull states and shows the last refresh time as 刚刚.
	 */
	private void onload() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}

	private MyAdapter adapter;

	/**
	 * Renders list. getItem and getItemId return placeholders, and callers read list directly.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled; the holder is stored as the view's tag so findViewById runs
			// once per view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ConsultationActivity.this).inflate(R.layout.read_item, null);
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.image = (ImageView) convertView.findViewById(R.id.avatar);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				// The wide picture spans the screen less 16 dp, with a height of 11/31 of that
				// width. For example, a 1080 px screen with 16 dp as 48 px gives 1032 × 11 / 31 =
				// 366 px.
				holder.image1.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.w - Utils.dip2px(ConsultationActivity.this, 16), (MainActivity.w - Utils.dip2px(ConsultationActivity.this, 16)) * 11 / 31));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Type "1" shows the wide picture, "2" shows the image with id avatar, and any other
			// type shows no picture.
			if (list.get(position).getType().equals("1")) {
				holder.image.setVisibility(View.GONE);
				holder.image1.setVisibility(View.VISIBLE);
				BitmapUtils bitmapUtils = new BitmapUtils(ConsultationActivity.this);
				bitmapUtils.display(holder.image1, list.get(position).getPic());
			} else if (list.get(position).getType().equals("2")) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image1.setVisibility(View.GONE);
				BitmapUtils bitmapUtils = new BitmapUtils(ConsultationActivity.this);
				bitmapUtils.display(holder.image, list.get(position).getPic());
			} else {
				holder.image.setVisibility(View.GONE);
				holder.image1.setVisibility(View.GONE);
			}
			holder.title.setText(list.get(position).getTitle());
			holder.time.setText(list.get(position).getAddtime() + "  " + list.get(position).getAuthor());
			return convertView;
		}
	}

	/**
	 * MyAdapter fills only image, image1, title and time.
	 */
	private class ViewHolder {
		ImageView image, image1, image2, image3;
		TextView title, title1, title2, time, number, region, ask, ank, field1, field2, field3, text, username, username1, lawfirm, type, years;
		RatingBar rb;
		LinearLayout lly, lly1, lly2, lly3, lly4, zanlly;
		RelativeLayout rl1, rl2;
		MyImage avatar, avatar1;
		TextView zannum, consultnum, lly2_text, lly2_text1, lly1_text, lly1_text1, lly3_text, content, lly5_text;
		TextView consulting_fee;
		TextView ordernum;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tab tap clears the list and asks for page 1 of that tab's tid.
		if (parent.getId() == R.id.horizontallistview) {
			headAdapter.setSelectIndex(position);
			list.clear();
			page = 1;
			index = position;
			getdata(types.getJSONObject(position).getString("tid"), page + "");
			headAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		} else {
			// the list has a header row, so item positions are shifted by one
			Log.e("dd", list.size() + "");
			// Remembers the tapped article's index in list.
			select = position - 1;
			String img = null;
			// An empty picture URL is sent as a null extra, which the detail screen treats as
			// having no picture and shares the logo instead.
			if (list.get(position - 1).getPic().length() > 0) {
				img = list.get(position - 1).getPic();
			}
			startActivityForResult(
					new Intent(ConsultationActivity.this, ConsultationDetailActivity.class)
							.putExtra("title", list.get(position - 1).getTitle())
							.putExtra("pic", img)
							.putExtra("desc", list.get(position - 1).getDesc())
							.putExtra("url", list.get(position - 1).getUrl()), 1);
		}
	}

	/**
	 * Builds every tab afresh without recycling: a label above a 1 dp underline, both coloured as
	 * pressed when the tab's position equals selectIndex.
	 */
	private class HeadAdapter extends BaseAdapter {
		private int selectIndex = 0;

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout = new LinearLayout(ConsultationActivity.this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			TextView textView = new TextView(ConsultationActivity.this);
			// Each tab gets an equal share of the screen width, for example 1080 px across 4 tabs
			// gives 270 px. getCount is types.size(), so this only runs when there is at least one
			// tab and never divides by zero.
			textView.setLayoutParams(new ViewGroup.LayoutParams(MainActivity.w / types.size(), Utils.dip2px(ConsultationActivity.this, 40)));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			textView.setPadding(Utils.dip2px(ConsultationActivity.this, 15), Utils.dip2px(ConsultationActivity.this, 8), Utils.dip2px(ConsultationActivity.this, 15), Utils.dip2px(ConsultationActivity.this, 8));
			textView.setTextColor(getResources().getColor(R.color.unpress));
			textView.setText(types.getJSONObject(position).getString("type_name"));
			textView.setEnabled(true);
			linearLayout.addView(textView);
			TextView tv = new TextView(ConsultationActivity.this);
			tv.setBackgroundColor(getResources().getColor(R.color.bg));
			tv.setLayoutParams(new ViewGroup.LayoutParams(MainActivity.w / types.size(), Utils.dip2px(ConsultationActivity.this, 1)));
			linearLayout.addView(tv);
			if (selectIndex == position) {
				textView.setTextColor(getResources().getColor(R.color.press));
				tv.setBackgroundColor(getResources().getColor(R.color.head));
			} else {
				textView.setTextColor(getResources().getColor(R.color.unpress));
				tv.setBackgroundColor(getResources().getColor(R.color.bg));
			}
			return linearLayout;
		}

		/**
		 * Only stores the index; the caller must call notifyDataSetChanged to redraw.
		 */
		public void setSelectIndex(int position) {
			selectIndex = position;
		}
	}

	/**
	 * Index in list of the last tapped article, or -1 before any tap.
	 */
	private int select = -1;
}
