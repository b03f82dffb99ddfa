/*
 * Confirmation screen after payment. It shows the paid amount from getPrice and offers three
 * buttons into MainActivity. Each button passes its own "flag" extra (1, 3 or 5) and then closes
 * this screen. The back key is consumed, so the buttons are the only way out.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldalix.flowershop.R;
import com.soldalix.flowershop.util.LogUtils;

public class PaySuccessActivity extends BaseActivity{
	private Button turnHomePageBtnView;
	private Button turnOrderPageBtnView;
	private Button turnShoppingCartBtnView;
	private TextView priceView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);

		fillView();
		initData();
	}

	private void fillView(){
		turnOrderPageBtnView = (Button)findViewById(R.id.turn_order_page);
		turnHomePageBtnView = (Button)findViewById(R.id.turn_home_page);
		turnShoppingCartBtnView = (Button)findViewById(R.id.turn_shopping_cart);
		priceView = (TextView)findViewById(R.id.pay_price_tips);
		

		turnHomePageBtnView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				turnPage(1);
			}
			
		});
		turnOrderPageBtnView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				turnPage(3);
			}
			
		});
		turnShoppingCartBtnView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				turnPage(5);
			}
			
		});
	}

	private void initData(){
		// Formats the amount as "¥ " + price + "元", so a price of 25 shows "¥ 25元".
		priceView.setText("¥ "+getPrice()+"元");
	}
	
	/**
	 * The three cases build the same Intent to MainActivity and differ only in the value stored
	 * under "flag". The finish call afterwards removes this screen, so going back from
	 * MainActivity does not return here.
	 */
	private void turnPage(int flag){
		
		Intent intent = null;
		switch (flag) {
		case 1:
			intent =new Intent(PaySuccessActivity.this, MainActivity.class);
			intent.putExtra("flag", flag);
			break;
			
		case 3:
			intent =new Intent(PaySuccessActivity.this, MainActivity.class);
			intent.putExtra("flag", flag);
			break;

		case 5:
			intent =new Intent(PaySuccessActivity.this, MainActivity.class);
			intent.putExtra("flag", flag);
			break;

		default:
			break;
		}

		startActivity(intent);
		clearFromTask();
	}
	
	private void clearFromTask(){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d("cc", "PaySuccessActivity onKeyDown = "+keyCode);
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true without calling super consumes the back key, so it does nothing on
			// this screen.
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
}
