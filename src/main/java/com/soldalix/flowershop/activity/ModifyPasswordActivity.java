/*
 * Lets a signed-in user change the password. On start it asks for the user record (tag 1001)
 * through the inherited getData call. Only a reply with code 101 stores the password hash and
 * wires up the save button. A save compares the MD5 of the typed old password with that hash,
 * checks that the two new entries match, and sends both hashes in a second request (tag 1002). A
 * 101 reply to that request opens a modal dialog that leads to the login screen.
 */
package com.soldalix.flowershop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MD5;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

	/**
	 * Password hash taken from the user record. It stays null until the 1001 reply arrives, which
	 * is why the save listener is attached only after it is set.
	 */
	private String oldPW;
	private EditText oldPassword, newPassword, surePassword;
	private Button saveBtn;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
		getOldPassword();
	}

	private void setOnListener() {
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each with its own toast:
				// old password filled in, old hash matches, both new fields filled in, new fields
				// equal.
				if (!TextUtils.isEmpty(oldPassword.getText().toString())) {
					if (oldPW.equals(MD5.getMD5(oldPassword.getText()
							.toString()))) {
						if (!TextUtils.isEmpty(newPassword.getText().toString())
								&& !TextUtils.isEmpty(surePassword.getText()
										.toString())) {

							if (newPassword.getText().toString()
									.equals(surePassword.getText().toString())) {
								String oldPasswordStr = MD5.getMD5(oldPassword
										.getText().toString());
								String newPasswordStr = MD5.getMD5(newPassword
										.getText().toString());
								// Both values go as MD5.getMD5 strings appended to the path, old
								// then new, separated by a slash: RESET_PASSWORD + oldHash + "/" +
								// newHash.
								getData(Request.Method.GET, 1002,
										Constants.Url.RESET_PASSWORD + oldPasswordStr+"/"+newPasswordStr, null);
							} else {
								ToastUtils.myToast(ModifyPasswordActivity.this,
										"两次输入的新密码不一致，请修改!");
							}

						} else {
							ToastUtils.myToast(ModifyPasswordActivity.this,
									"新密码和确定密码不能为空哦!");
						}
					} else {
						ToastUtils.myToast(ModifyPasswordActivity.this,
								"请输入正确的旧密码");
					}
				} else {
					ToastUtils.myToast(ModifyPasswordActivity.this, "没有填写旧密码哦！");
				}

			}
		});
	}

	private void getOldPassword() {
		getData(Request.Method.GET, 1001, Constants.Url.USER_INFO,
				null);
	}

	private void initView() {
		oldPassword = (EditText) findViewById(R.id.modify_old_password);
		newPassword = (EditText) findViewById(R.id.modify_new_password);
		surePassword = (EditText) findViewById(R.id.modify_sure_password);
		saveBtn = (Button) findViewById(R.id.modify_save_btn);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void getDataSuccess(int tag, JSONObject result) {
		super.getDataSuccess(tag, result);
		switch (tag) {
		case 1001:
			LogUtils.d("wuting", "result" + result);
			try {
				int code = result.optInt("code");

				// Any code other than 101 leaves the save button without a listener, so taps on it
				// do nothing.
				if (101 == code) {
					oldPW = result.optJSONObject("data").opt("password")
							.toString();
					LogUtils.d("wuting", "旧密码");
					setOnListener();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 1002:
			LogUtils.d("wuting", "result" + result);
			try {
				int code = result.optInt("code");

				// Only code 101 counts as success. Other codes are ignored without a message, and
				// the form stays as it is.
				if (101 == code) {
					reLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a dialog with no title bar, centred, from its own layout. Its one button opens
	 * LoginActivity.
	 */
	public void reLogin(){
		View dView = getLayoutInflater().inflate(
				R.layout.dialog_modify_password, null);
		Button goLogin = (Button)dView.findViewById(R.id.modify_password_relogin);
		goLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(ModifyPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		Dialog dialog = new Dialog(ModifyPasswordActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(dView);

		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		// Not cancelable, so the back key and taps outside do not close it. The login button is
		// the way forward.
		dialog.setCancelable(false);
	}
}
