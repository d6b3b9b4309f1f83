/*
 * Runs an Alipay payment for an order and reports the outcome to the calling Activity. topay posts
 * the encrypted order data to Url.pay. When the response passes its code check and type is 1,
 * topay hands the server's info string to toAlipay. toAlipay runs the SDK's PayTask on a new
 * thread and posts the raw result to mHandler, which shows a toast for the result status. On
 * "9000" the handler returns the intent, carrying id and name, as RESULT_OK and finishes the
 * activity. Activity, intent, id and name are static, so each new pay replaces them for any
 * payment still pending.
 */
package com.valbetec.wyfly.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

public class pay {
	
	private static final int SDK_PAY_FLAG = 1;
	private static Intent intent;
    private static Activity context;
    private static String id;
    /**
     * Defaults to an empty string; the three-argument constructor does not reset it, so a name
     * from an earlier four-argument construction is kept.
     */
    private static String name="";
	@SuppressLint("HandlerLeak")
	public static Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

					// Extras are added to the intent passed to the constructor, which becomes the
					// activity's result.
					intent.putExtra("id",id);
					intent.putExtra("name",name);
					context.setResult(context.RESULT_OK,intent);
					context.finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else if(TextUtils.equals(resultStatus, "6001")){

						Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show();

					}else if(TextUtils.equals(resultStatus, "6002")){

						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();

					}else if(TextUtils.equals(resultStatus, "6004")){

						Toast.makeText(context, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态", Toast.LENGTH_SHORT).show();

					}else if(TextUtils.equals(resultStatus, "4000")){

						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

					}
					else {
						// 其他值视为其它支付错误
						Toast.makeText(context, "其它支付错误", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}

			default:
				break;
			}
		};
	};
	public pay(Activity activity, String id, Intent in){
		this.context=activity;
		this.id=id;
		this.intent=in;

	}
	public pay(Activity activity, String id, Intent in, String name){
		this.context=activity;
		this.id=id;
		this.name=name;
		this.intent=in;

	}
	public void toAlipay(final String payInfo){

		// PayTask.pay blocks until the payment ends, so it runs on its own thread and returns its
		// result through mHandler.
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Sends the result to mHandler, where the toasts are shown and the activity is
				// finished.
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * type 1 labels the payment as Alipay and any other value as WeChat, but only type 1 goes on
	 * to toAlipay here.
	 */
	public  void topay(final String orderid, final int type){
		RequestParams rp=new RequestParams();
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("uid", Constant.UID);
		jsonObject.put("order_id",orderid);
		jsonObject.put("payment",type == 1 ? "支付宝":"微信");
		// The whole JSON object is encrypted and sent as the single "data" body parameter.
		rp.addBodyParameter("data", PublicUtils.getEncryption(jsonObject
				.toJSONString()));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.pay, rp,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							// The response is decrypted before parsing; any exception from
							// decryption, parsing or starting the payment is caught here, and the
							// payment does not start.
							JSONObject json = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
							if(Utils.getCode(context,json)){
								if(type ==1){
									// The response's info field is the order string passed as-is
									// to the Alipay SDK.
									toAlipay(json.getString("info"));
								}
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

					}

				});

	}
}
