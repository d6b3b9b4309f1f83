/*
 * Shows a service screen with a banner image and two grids, both filled from one POST to
 * Url.serversman. The decrypted reply's steward array feeds list and gridview1, and its special
 * array feeds list1 and gridview. A non-200 code or a network failure closes the screen. Tapping
 * an item in either grid opens Server_Housekeeper_detail, with an is_special flag set only for the
 * special grid.
 */
package com.valbetec.wyfly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.adapter.CurrencyAdatpter;
import com.valbetec.wyfly.customclass.CarouselClass;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Server_Housekeeper extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Adapter for gridview, backed by list1, which holds the special items.
     */
    private CurrencyAdatpter adapter;
    private GridView gridView, gridView1;
    /**
     * list holds steward items for gridview1 and list1 holds special items for gridview.
     * onItemClick indexes them by grid position, so each list must stay paired with its own grid.
     */
    private List<CarouselClass>list,list1;
    /**
     * Adapter for gridview1, backed by list.
     */
    private CurrencyAdatpter myAdapter;
    private LinearLayout lly1, lly2, lly3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_housekeeper);
        ((TextView)findViewById(R.id.title)).setText("服务");
        ImageView imageView=(ImageView)findViewById(R.id.image);
        // The banner takes the full MainActivity.w width and two fifths of it as height; for
        // example, a width of 1080 gives 432 pixels.
        ViewGroup.LayoutParams params=imageView.getLayoutParams();
        params.width=MainActivity.w;
        params.height=MainActivity.w*2/5;
        imageView.setLayoutParams(params);
        gridView=(GridView)findViewById(R.id.gridview);
        gridView1=(GridView) findViewById(R.id.gridview1);
        list1=new ArrayList<>();
        adapter=new CurrencyAdatpter(this,R.layout.gridview_item,list1);
        gridView.setAdapter(adapter);
        list=new ArrayList<CarouselClass>();
        myAdapter=new CurrencyAdatpter(this,R.layout.server_housekeeper_item,list);
        gridView1.setAdapter(myAdapter);
        // Both grids share this activity as their listener, and onItemClick tells them apart by
        // the parent's id.
        gridView1.setOnItemClickListener(this );
        gridView.setOnItemClickListener(this);
        // The grids start empty and are filled when the request returns.
        getdata();
    }

    @Override
    public void toback(View view) {
        finish();
    }

    public void getdata() {
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Url.serversman, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("dddd",responseInfo.result);
                JSONObject jsonObject= JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                // Items are appended to the existing lists, then both adapters are notified, and
                // only after that are the grid heights set.
                if (jsonObject.getIntValue("code")==200){
                    list.addAll(JSON.parseArray(jsonObject.getString("steward"),CarouselClass.class));
                    list1.addAll(JSON.parseArray(jsonObject.getString("special"),CarouselClass.class));
                    myAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    Utils.setGridviewHeight(gridView);
                    Utils.setGridviewHeight(gridView1);
                }else{
                    // Any other code shows the server's msg and closes the screen instead of
                    // leaving the grids empty.
                    Toast.makeText(Server_Housekeeper.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure closes the screen without any message.
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Steward items pass their sid under the "sid" key.
        if (parent.getId()==R.id.gridview1){
            startActivity(new Intent(this,Server_Housekeeper_detail.class).
                    putExtra("sid", list.get(position).getSid()));
        }
        // Special items pass their spid under the same "sid" key, with is_special set to true so
        // the detail screen sends it as spid.
        if (parent.getId()==R.id.gridview){
            startActivity(new Intent(this,Server_Housekeeper_detail.class).
                    putExtra("sid", list1.get(position).getSpid())
                    .putExtra("is_special",true));
        }
    }
}
