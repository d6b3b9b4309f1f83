/*
 * Sends a rating and a written review for one order. The rating bar listener writes the
 * whole-number rating into starNum with the suffix "分". to_send_comment rejects blank text and
 * strips that suffix off again to get the star value. It then posts uid, the "orderid" extra, star
 * and content as one encrypted "data" field to Url.comment. An accepted reply sets result code 2
 * and closes the screen.
 */
package com.valbetec.wyfly.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

public class Order_Comment extends BaseActivity {
    private EditText content;
    private RatingBar ratingBar;
    private TextView starNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_comment);
        ((TextView)findViewById(R.id.title)).setText("评价");
        ratingBar=(RatingBar)findViewById(R.id.ratingbar);
        starNum=(TextView)findViewById(R.id.startnum);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.e("dd",ratingBar.getRating()+"-"+rating);
                // The cast drops any fraction: a rating of 3.5 shows as "3分".
                starNum.setText((int)ratingBar.getRating()+"分");
            }
        });
        content=(EditText)findViewById(R.id.content);
    }

    @Override
    public void toback(View view) {
        finish();
    }

    public void to_send_comment(View v)
    {
        // Trimmed only for this check, so whitespace-only text is rejected, but the text that is
        // sent keeps its spaces.
        if (content.getText().toString().trim().length()==0){
            Utils.showToast(this, "请正确输入评论内容！");
        }else{
           JSONObject object=new JSONObject();
            object.put("uid",Constant.UID);
            object.put("oid",getIntent().getStringExtra("orderid"));
            // The star value is the label minus its last character, so "4分" becomes "4".
            object.put("star",starNum.getText().toString().substring(0,starNum.getText().toString().length()-1));
            object.put("content",content.getText().toString());
            RequestParams params=new RequestParams();
            params.addBodyParameter("data",PublicUtils.getEncryption(object.toJSONString()));
            new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.comment, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject=JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
                        if (Utils.getCode(Order_Comment.this,jsonObject))
                        {
                            // The result code is 2, not RESULT_OK, so a caller must test for 2.
                            setResult(2);
                            finish();
                        }
                    }catch (Exception e){}

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

}
