/*
 * Shows the user's orders in a pull-to-refresh list, filled one page at a time. getdata posts uid
 * and the current page to Url.myOrderList and appends the decrypted "list" to the shared list that
 * MyAdapter renders. Pulling down resets to page 1 and clears the list; pulling up moves to the
 * next page. Both wait two seconds before fetching. Tapping an order opens Order_pay for a result,
 * and a RESULT_OK reloads the list from page 1.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.valbetec.wyfly.customclass.CarouselClass;
import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
    private XListView listview;
    private MyAdapter adapter;
    /**
     * One-based page number sent with each request. It only moves forward in onLoadMore and is
     * reset to 1 on a refresh or after a payment.
     */
    private int page=1;
    /**
     * Backing data for MyAdapter; getdata appends to it and refreshes clear it, all on the main
     * thread.
     */
    private List<CarouselClass> list;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);
        ((TextView)findViewById(R.id.title)).setText("我的订单");
        dialog= Utils.getLoadingDialog(this);
        listview=(XListView)findViewById(R.id.listview);
        list=new ArrayList<>();
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        getdata();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the list index: position 1 opens list.get(0). Request
        // code 1 is what onActivityResult checks.
        startActivityForResult(new Intent(this,Order_pay.class).putExtra("orderid",list.get(position-1).getOid()),1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode== RESULT_OK)
        {
            // Cleared and redrawn before the fetch, so the reply appends page 1 to an empty list
            // rather than after the old rows.
            list.clear();
            adapter.notifyDataSetChanged();
            page=1;
            getdata();
        }
    }

    @Override
    public void onRefresh() {
        // After a two-second delay the list is reset to page 1, onLoad stops the pull indicators
        // and the first page is fetched, so the loading dialog replaces the pull header while the
        // request runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                list.clear();
                adapter.notifyDataSetChanged();
                onLoad();
                getdata();
            }
        },2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with page 1 shown, the next pull-up asks for page 2 and appends its
                // rows below the first page.
                page++;
                onLoad();
                getdata();
            }
        },2000);
    }
    private void onLoad() {
        listview.stopLoadMore();
        listview.stopRefresh();
        listview.setRefreshTime("刚刚");
    }
    /**
     * getItem and getItemId are not relied on; onItemClick reads list directly.
     */
    private class MyAdapter extends BaseAdapter{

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            // A row is inflated only when no recycled view is offered; the ViewHolder tag saves
            // the view lookups on reuse.
            if (convertView==null)
            {
                v=new ViewHolder();
                convertView= LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.listview_item_6,null);
                v.btn=(TextView)convertView.findViewById(R.id.btn);
                v.name=(TextView)convertView.findViewById(R.id.name);
                convertView.setTag(v);
            }else {
                v=(ViewHolder)convertView.getTag();
            }
            v.name.setText(list.get(position).getTitle());
            v.btn.setText(list.get(position).getOrder_status());
            // The status text is both the button label and the key for its background; statuses
            // not listed here keep the background already on the view.
            switch (list.get(position).getOrder_status())
            {
                case "立即支付":
                case "确认完成":
                    v.btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg));
                    break;
                case "去评价":
                    v.btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg1));
                    break;
                case "已评价":
                    v.btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg4));
                    break;
                default:break;

            }
            return convertView;
        }
    }
    class ViewHolder
    {
        TextView btn,name;
    }

    private void getdata()
    {
        if (!isFinishing())
        {
            // Shown only while the activity is not finishing, so no dialog is attached to a
            // closing window.
            dialog.show();
        }
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid",Constant.UID);
        params.addBodyParameter("page","" + page);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.myOrderList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    Log.e("data",PublicUtils.getDecrypt(responseInfo.result));
                    JSONObject jsonObject=JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                    if (Utils.getCode(MyOrderListActivity.this,jsonObject))
                    {
                        // Rows are appended, never replaced, so callers must clear the list first
                        // when starting over.
                        list.addAll(JSON.parseArray(jsonObject.getString("list"),CarouselClass.class));
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){}

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
            }
        });
    }
}
