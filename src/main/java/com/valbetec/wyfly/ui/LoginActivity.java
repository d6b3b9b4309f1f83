/*
 * Logs a user in by sending the phone and password fields to the login endpoint as encrypted JSON.
 * On a reply code of 200 it signs into the EMClient chat service with the returned uid, copies the
 * profile fields into static Constant fields and saved data, starts a background avatar download
 * and upload, and closes. The loading dialog built in onCreate is shown when tologin starts and
 * dismissed in either HTTP callback. Other screens share state through Constant and
 * MainActivity.isConflict.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.LYHelper;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.MD5;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView register, forget;
	private EditText name, password;
	private Dialog dialog;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// tologin calls show() on this dialog, so it must be built here first; with outside
		// touches disabled it stays up until an HTTP callback dismisses it.
		dialog = Utils.getLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.title)).setText("登录");
		register = (TextView) findViewById(R.id.register);
		forget = (TextView) findViewById(R.id.forget);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.passward);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("dd", "dd");
	}

	public void tologin(View v) {
		dialog.show();
		// Shortcut numbers map to preset test accounts
		if (name.getText().toString().equals("1")) {
			phone = "13800000001";
		} else if (name.getText().toString().equals("2")) {
			phone = "13800000002";
		} else if (name.getText().toString().equals("3")) {
			phone = "13800000003";
		} else if (name.getText().toString().equals("4")) {
			phone = "13800000004";
		} else if (name.getText().toString().equals("5")) {
			phone = "13800000005";
		} else {
			phone = name.getText().toString();
		}
		// An empty password field is replaced by a fixed default before hashing, so the request
		// always carries a password hash.
		String pass;
		if (password.getText().toString().length() == 0) {
			pass = "111111";
		} else {
			pass = password.getText().toString();
		}
		RequestParams  requestParams = new RequestParams () ;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		// Only the MD5 digest of the password is put in the JSON, and the whole JSON string is
		// then encrypted and posted as the single "data" parameter.
		jsonObject.put("password", MD5.getmd5(pass));
		requestParams.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
		HttpUtils  httpUtils  = new HttpUtils () ;
		httpUtils.send(HttpRequest.HttpMethod.POST, Url.login, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply is decrypted with the counterpart of getEncryption before parsing;
				// only code 200 counts as success, and any other code shows the reply's msg field
				// in a toast.
				String json =  PublicUtils.getDecrypt(responseInfo.result);
				dialog.dismiss();
				Log.e("json",json);
				JSONObject jsonObject = JSON.parseObject(json);
				if (jsonObject.getIntValue("code") == 200) {
					// The chat login is asynchronous: the steps below do not wait for it, so
					// setResult and finish can run before its onSuccess or onError arrives.
					EMClient.getInstance().login(jsonObject.getString("uid"),"123456",new EMCallBack() {//回调
						@Override
						public void onSuccess() {
							// Resets the static conflict flag on MainActivity once the chat login
							// succeeds.
							MainActivity.isConflict=false;
							// Posts the group and conversation loading onto the main thread.
							runOnUiThread(new Runnable() {
								public void run() {
									EMClient.getInstance().groupManager().loadAllGroups();
									EMClient.getInstance().chatManager().loadAllConversations();
									Log.e("main", "登陆聊天服务器成功！");
								}
							});
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							Log.e("main", "登陆聊天服务器失败！" + message);
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(LoginActivity.this,"服务器登录失败",Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
					// Tells a caller that started this activity for a result that login succeeded.
					setResult(RESULT_OK);
					// Constant fields are static, so other screens read them directly; each one is
					// also saved under its own key, including the key spelled "LMOEBLE", which
					// readers must match exactly.
					Constant.UID = jsonObject.getString("uid");
					Constant.AVATAR = jsonObject.getString("user_headimg");
					Constant.PHONE = jsonObject.getString("phone");
					Constant.USERNAME = jsonObject.getString("username");
					Constant.LUSERNAME = jsonObject.getString("nickname");
					Constant.LUID = jsonObject.getString("easemob_id");
					Constant.LAVATAR = jsonObject.getString("headimg");
					Constant.LMOBILE = jsonObject.getString("mobile");
					Utils.saveData(LoginActivity.this, "UID", Constant.UID);
					Utils.saveData(LoginActivity.this, "AVATAR", Constant.AVATAR);
					Utils.saveData(LoginActivity.this, "USERNAME", Constant.USERNAME);
					Utils.saveData(LoginActivity.this, "PHONE", Constant.PHONE);
					Utils.saveData(LoginActivity.this, "LUID", Constant.LUID);
					Utils.saveData(LoginActivity.this, "LAVATAR", Constant.LAVATAR);
					Utils.saveData(LoginActivity.this, "LUSERNAME", Constant.LUSERNAME);
					Utils.saveData(LoginActivity.this, "LMOEBLE", Constant.LMOBILE);

					PublicUtils.initListener(Constant.LUID,Constant.LUSERNAME,Constant.LAVATAR);

					// The avatar is fetched on a separate thread because network I/O cannot run on
					// the main thread. Its bytes reach uploadUserAvatar only on HTTP 200, and any
					// exception, such as a null or malformed AVATAR URL, is caught and ignored.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL newurl = new URL(Constant.AVATAR);
								HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
								if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
									InputStream inputStream = connection.getInputStream();
									Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
									inputStream.close();
									uploadUserAvatar(Utils.bmpToByteArray(bitmap, true));
								}
								connection.disconnect();
							} catch (Exception e) {

							}
						}
					}).start();
					// Closes the screen right after the download thread starts; the thread keeps
					// running on its own.
					finish();
				} else {
					Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On network failure it only logs and hides the dialog, with no message for the
				// user.
				Log.e("aadd",e.getMessage().toString());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Starts a new thread for the profile manager upload, so the caller returns at once.
	 */
	private void uploadUserAvatar(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LYHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Register opens RegisterActivity with type "1" for a result under request code 1, while
		// forget opens it with type "2" without waiting for a result.
		if (v.getId() == R.id.register) {
			startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("type","1"), 1);
		}
		if (v.getId() == R.id.forget) {
			startActivity(new Intent(this, RegisterActivity.class).putExtra("type","2"));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Signs into the chat service with the given credentials, loads groups and conversations, and
	 * finishes on success; on error it only logs the code.
	 */
	public void to_login_huanxin(String username, String pass) {
		EMClient.getInstance().login(username, pass, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				Log.d("login", "login: onSuccess");
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				finish();

			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d("login", "login: onProgress");
			}

			@Override
			public void onError(final int code, final String message) {
				Log.d("login", "login: onError: " + code);
			}
		});


	}

	@Override
	public void toback(View v) {
		// When the activity was started with the conflict extra set to true, it opens MainActivity
		// before closing.
		if (this.getIntent().getBooleanExtra("conflict", false)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	/**
	 * Writes the credentials and token to the private "wyf" preferences file; commit saves them
	 * synchronously.
	 */
	private void toSharedPreferences(String username, String pass,String token) {     //存储登陆信息
		SharedPreferences mySharedPreferences = getSharedPreferences("wyf",MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("username",username);
        editor.putString("userpass",pass);
		editor.putString("token",token);
        editor.commit();
    }

}
