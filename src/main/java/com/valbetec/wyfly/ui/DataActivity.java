/*
 * Lists items fetched page by page from Url.datalist in a pull-to-refresh list, with a filter bar
 * whose four tabs share one dropdown dialog. onClick records in index which tab opened the dialog
 * and loads that tab's options into the dialog's two lists. onItemClick reads index to update the
 * tab label and filter fields (grade, type, province, city), then restarts at page 1 and calls
 * getdata. getdata posts the keywords, page and filters, and its callback appends decrypted
 * results to list, which backs the adapter. Tapping a result opens DataDetailsAcititvy with that
 * row's fields as extras.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.adapter.AddressAdapter;
import com.valbetec.wyfly.adapter.CurrencyAdatpter;
import com.valbetec.wyfly.customclass.CarouselClass;
import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * 1-based page number sent to the server; every new search resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * dialog is the loading indicator for requests; dialog1 is the top-anchored dropdown holding
	 * both option lists.
	 */
	private Dialog dialog, dialog1;
	/**
	 * The "type" string from the last successful reply, passed on to the detail screen.
	 */
	private String dataType;
	private XListView listview;
	private CurrencyAdatpter adapter;

	/**
	 * Options shown in listView1; onItemClick indexes into it by position, so it must match what
	 * addressAdapter1 displays.
	 */
	private String[] mainOptions;
	/**
	 * Options shown in listView2; onItemClick indexes into it by position, so it must match
	 * addressAdapter2.
	 */
	private String[] subOptions;
	private ListView listView1, listView2;// 级联菜单
	private AddressAdapter addressAdapter1;// 省适配器
	private AddressAdapter addressAdapter2;// 市适配器
	private TextView lly1_text, lly2_text, lly3_text, lly4_text;
	private ImageView lly1_img, lly2_img, lly3_img, lly4_img;

	/**
	 * Which filter tab (1 to 4) last opened dialog1; onItemClick switches on it.
	 */
	private int index = 3;
	/**
	 * Positions of the chosen province and city in mainOptions and subOptions; both go back to 0
	 * whenever dialog1 closes.
	 */
	private int province = 0, city = 0;
	/**
	 * Filters for the "法规" title: 0 means nothing chosen and is sent as an empty string, while a
	 * choice at position p is stored as p + 1.
	 */
	private int grade = 0, type = 0;
	/**
	 * Counts the searches started over from page 1; a reply to an earlier one is dropped.
	 */
	private int search = 0;

	/**
	 * Shared with adapter: it is cleared before a page-1 load and appended to on each successful
	 * reply.
	 */
	public List<CarouselClass> list;

	private String zid = null;

	private EditText keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_layout);
		dialog = Utils.getLoadingDialog(this);
		listview = (XListView) findViewById(R.id.listview);
		keywords = (EditText) findViewById(R.id.keywords);
		list = new ArrayList<CarouselClass>();
		adapter = new CurrencyAdatpter(this, R.layout.data_item1, list);
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);

		lly1_text = (TextView) findViewById(R.id.lly1_text);
		lly2_text = (TextView) findViewById(R.id.lly2_text);
		lly3_text = (TextView) findViewById(R.id.lly3_text);
		lly4_text = (TextView) findViewById(R.id.lly4_text);
		lly1_img = (ImageView) findViewById(R.id.lly1_img);
		lly2_img = (ImageView) findViewById(R.id.lly2_img);
		lly3_img = (ImageView) findViewById(R.id.lly3_img);
		lly4_img = (ImageView) findViewById(R.id.lly4_img);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// Only the "法规" title shows the filter bar, and it hides the third (location) tab and
		// relabels the other three.
		if (getIntent().getStringExtra("title").equals("法规")) {
			((LinearLayout) findViewById(R.id.lly3)).setVisibility(View.GONE);
			lly1_text.setText("效力级别");
			lly2_text.setText("颁布时间");
			lly4_text.setText("法律类型");
			((LinearLayout) findViewById(R.id.lly)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.lly)).setVisibility(View.GONE);
		}
		dialog.show();
		// The first request goes out at page 1, so it also becomes the first counted search.
		getdata();
		mainOptions = getResources().getStringArray(R.array.province);
		subOptions = getResources().getStringArray(R.array.item0);
		dialog1 = setdialogAttr(new Dialog(this, R.style.add_dialog));
		View view1 = LayoutInflater.from(this).inflate(R.layout.address_dialog, null);
		((LinearLayout) view1.findViewById(R.id.lly2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This row only relabels the location tab and closes the dialog; it makes no new
				// request.
				lly3_text.setText("全部位置");
				dialog1.dismiss();
			}
		});
		((LinearLayout) view1.findViewById(R.id.lly)).setBackgroundColor(getResources().getColor(R.color.transparent));
		listView1 = (ListView) view1.findViewById(R.id.listview_1);
		listView2 = (ListView) view1.findViewById(R.id.listview_2);
		addressAdapter1 = new AddressAdapter(this, mainOptions, 0);
		addressAdapter2 = new AddressAdapter(this, subOptions, -1);
		listView1.setAdapter(addressAdapter1);
		listView2.setAdapter(addressAdapter2);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
		dialog1.setContentView(view1);
		// Whether closed by a choice or by a tap outside, the dialog clears the highlight on all
		// four tabs and resets province and city, so the next location pick starts from the first
		// province.
		dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				lly1_img.setSelected(false);
				lly1_text.setSelected(false);
				lly2_img.setSelected(false);
				lly2_text.setSelected(false);
				lly3_img.setSelected(false);
				lly3_text.setSelected(false);
				lly4_img.setSelected(false);
				lly4_text.setSelected(false);

				province = 0;
				city = 0;
			}
		});
		keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit starts a new search from page 1; a reply to an earlier keystroke that
				// arrives later is dropped.
				list.clear();
				page = 1;
				getdata();
			}
		});

	}

	/**
	 * Sends one POST for the current page and filters. A page-1 call bumps search, and the
	 * callback keeps that number in current. If typing "ab" starts searches 1 and 2, a late reply
	 * to search 1 sees 1 != 2 and returns without touching the list or the loading dialog, which
	 * the newer request owns. Later pages keep the same number, so their replies still land unless
	 * a new search starts first.
	 */
	public void getdata() {
		// Skips showing the loading dialog once the activity is finishing and its window may be
		// going away.
		if (!isFinishing()) {
			dialog.show();
		}
		if (page == 1) {
			search++;
		}
		final int current = search;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Constant.UID);
		params.addBodyParameter("type", getIntent().getIntExtra("type", 0) + "");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("keywords", keywords.getText().toString());
		if (getIntent().getStringExtra("title").equals("法规")) {
			// With no tab-4 choice yet, type is 0 and the server gets an empty value instead of a
			// type.
			params.addBodyParameter("laws_type", type == 0 ? "" : type + "");
			params.addBodyParameter("level", grade == 0 ? "" : grade + "");
			// Sends the year shown on tab 2, unless the label still shows its default caption or
			// the "全部" option; either of those is sent as empty.
			params.addBodyParameter("release_time", lly2_text.getText().toString().equals("颁布时间") || lly2_text.getText().toString().equals("全部") ? "" : lly2_text.getText().toString());
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Url.datalist, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("data", responseInfo.result);
				if (current != search) {
					return;
				}
				dialog.dismiss();

				// The reply body is decrypted before parsing, and only when Utils.getCode accepts
				// it are type and items taken; rows are appended, so page 2 lands under page 1.
				JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
				if (Utils.getCode(DataActivity.this, jsonObject)) {
					dataType = jsonObject.getString("type");
					list.addAll(JSON.parseArray(jsonObject.getString("list"), CarouselClass.class));
				}
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// The list may have been cleared before this request, so the adapter redraws even
				// though nothing arrived.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Each filter tab sets index, toggles its own highlight, loads its options into one or both
	 * dialog lists and toggles dialog1, so a second tap on the same tab closes it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly1:
			index = 1;
			if (lly1_img.isSelected()) {
				lly1_img.setSelected(false);
				lly1_text.setSelected(false);
			} else {
				lly1_img.setSelected(true);
				lly1_text.setSelected(true);
			}
			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.INVISIBLE);
			if (getIntent().getStringExtra("title").equals("法规")) {
				// For "法規"-style titles the list order matters: a pick here at position p becomes
				// grade p + 1 in onItemClick.
				mainOptions = new String[] { "国家法律法规", "地方法规", "司法解释", "中外条约", "政策参考" };
			} else {
				mainOptions = new String[] { "刑事", "民事", "行政", "执行" };
			}
			addressAdapter1.setdata(mainOptions);
			addressAdapter1.notifyDataSetChanged();
			if (dialog1.isShowing()) {
				dialog1.dismiss();
			} else {
				dialog1.show();
			}
			break;
		case R.id.lly2:
			index = 2;
			if (lly2_img.isSelected()) {
				lly2_img.setSelected(false);
				lly2_text.setSelected(false);
			} else {
				lly2_img.setSelected(true);
				lly2_text.setSelected(true);
			}

			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.INVISIBLE);
			if (getIntent().getStringExtra("title").equals("法规")) {
				// For "法规", tab 2 lists years from PublicUtils.getYears and removes the right list
				// from the layout.
				mainOptions = PublicUtils.getYears();
				listView2.setVisibility(View.GONE);
			} else {
				mainOptions = new String[] { "最高人民法院", "高级人民法院", "中级人民法院", "基层人民法院" };
			}
			addressAdapter1.setdata(mainOptions);
			addressAdapter1.notifyDataSetChanged();
			if (dialog1.isShowing()) {
				dialog1.dismiss();
			} else {
				dialog1.show();
			}
			break;
		case R.id.lly3:
			index = 3;
			if (lly3_img.isSelected()) {
				lly3_img.setSelected(false);
				lly3_text.setSelected(false);
			} else {
				lly3_img.setSelected(true);
				lly3_text.setSelected(true);
			}
			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.VISIBLE);
			// Restores the province list and the first province's cities, which matches province
			// being reset to 0 on dismiss.
			mainOptions = getResources().getStringArray(R.array.province);
			subOptions = getResources().getStringArray(R.array.item0);
			addressAdapter1.setdata(mainOptions);
			addressAdapter2.setdata(subOptions);
			addressAdapter1.notifyDataSetChanged();
			addressAdapter2.notifyDataSetChanged();
			if (dialog1.isShowing()) {
				dialog1.dismiss();
			} else {
				dialog1.show();
			}
			break;
		case R.id.lly4:
			index = 4;
			if (lly4_img.isSelected()) {
				lly4_img.setSelected(false);
				lly4_text.setSelected(false);
			} else {
				lly4_img.setSelected(true);
				lly4_text.setSelected(true);
			}

			// Tab 4 uses only the right list, so onItemClick case 4 reads subOptions.
			listView1.setVisibility(View.INVISIBLE);
			listView2.setVisibility(View.VISIBLE);
			if (getIntent().getStringExtra("title").equals("法规")) {
				subOptions = new String[] { "宪法", "民商法", "行政法", "经济法", "社会法", "刑法", "诉讼与非诉讼程序法" };
			} else {
				subOptions = PublicUtils.getYears();
			}
			addressAdapter2.setdata(subOptions);
			addressAdapter2.notifyDataSetChanged();
			if (dialog1.isShowing()) {
				dialog1.dismiss();
			} else {
				dialog1.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the dialog at the top of the window with a transparent background
	 * and slide animation.
	 */
	private Dialog setdialogAttr(Dialog dialog) {
		Window mWindow = dialog.getWindow();
		mWindow.setWindowAnimations(R.style.dialogWindowAnim1);
		mWindow.setBackgroundDrawableResource(R.color.transparent);
		mWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Moves the top-gravity dialog 141 dp down, converted to pixels for the screen's density.
		lp.y = Utils.dip2px(this, 141);
		mWindow.setAttributes(lp);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.listview) {
			startActivity(new Intent(this, DataDetailsAcititvy.class) //
					.putExtra("type", dataType) //
					.putExtra("desc", JSON.parseObject(list.get(position - 1).getShare()).getString("desc")).putExtra("id", list.get(position - 1).getMid()).putExtra("url", list.get(position - 1).getUrl())
					.putExtra("is_shoucang", list.get(position - 1).getIs_shoucang()).putExtra("title", list.get(position - 1).getTitle()));
		} else {
			switch (index) {
			case 1:
				if (getIntent().getStringExtra("title").equals("法规")) {
					// Storing position + 1 keeps 0 free to mean no filter.
					grade = position + 1;
				}
				lly1_text.setText(mainOptions[position]);
				dialog1.dismiss();
				break;
			case 2:
				lly2_text.setText(mainOptions[position]);
				dialog1.dismiss();
				break;
			case 3:
				// A left-list tap only swaps in that province's cities from Constant.city and
				// keeps the dialog open; a city tap closes it with a label such as mainOptions[2]
				// + "," + subOptions[0] for province 2, city 0.
				if (parent.getId() == R.id.listview_1) {
					subOptions = getResources().getStringArray(Constant.city[position]);
					addressAdapter2.setdata(subOptions);
					listView1.setSelection(position);
					province = position;
					city = 0;
				}
				if (parent.getId() == R.id.listview_2) {
					city = position;
					lly3_text.setText(mainOptions[province] + "," + subOptions[city]);
					dialog1.dismiss();
				}
				break;
			case 4:
				if (getIntent().getStringExtra("title").equals("法规")) {
					type = position + 1;
				}
				lly4_text.setText(subOptions[position]);
				dialog1.dismiss();
				break;
			default:
				break;
			}
			// Every dialog choice restarts from page 1 with an emptied list, including a province
			// tap that leaves the dialog open.
			page = 1;
			list.clear();
			getdata();
		}
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay, resets to page 1, stops both the header and footer animations
		// and fetches again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				list.clear();
				listview.setRefreshTime("刚刚");
				listview.stopLoadMore();
				listview.stopRefresh();
				getdata();
			}
		}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {

		// The next page is appended, and since page is above 1 it keeps the current search number,
		// so its reply is kept unless a new page-1 search begins first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				listview.setRefreshTime("刚刚");
				listview.stopLoadMore();
				listview.stopRefresh();
				getdata();
			}
		}, 2000);
	}

}
