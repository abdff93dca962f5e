/*
 * Shows an about screen with two tappable rows. Tapping either row opens WebViewActivity with a
 * fixed page address in the "url_web" extra and the about title in the "title" extra.
 */
package com.zenvatia.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvatia.common.R;
import com.zenvatia.sdk.base.GMICBaseAct;
import com.zenvatia.sdk.view.LineViewNormal;
import com.zenvatia.sdk.view.WebViewActivity;

public class AboutActivity extends GMICBaseAct implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		initTitle(R.string.account_about);
		
		initView();
	}
	
	/**
	 * Both rows are set up the same way: a label, setEditalbe(true), and this activity as their
	 * click listener. onClick then tells the rows apart by view id.
	 */
	private void initView() {
		LineViewNormal viewGMIC = (LineViewNormal)findViewById(R.id.view_gmic);
		viewGMIC.setTVKey(R.string.txt_about_gmic, -1);
		viewGMIC.setEditalbe(true);
		viewGMIC.setOnClickListener(this);
		
		LineViewNormal viewGWC = (LineViewNormal)findViewById(R.id.view_gwc);
		viewGWC.setTVKey(R.string.txt_about_gwc, -1);
		viewGWC.setEditalbe(true);
		viewGWC.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two row ids are handled; a click from any other view does nothing. Both
		// branches reuse the same title string and differ only in the page address.
		if(v.getId() == R.id.view_gmic){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url_web", "http://www.event-one.example/about.php");
			intent.putExtra("title", getString(R.string.account_about));
			startActivity(intent);
			
		}
		else if(v.getId() == R.id.view_gwc){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url_web", "http://www.event-two.example/");
			intent.putExtra("title", getString(R.string.account_about));
			startActivity(intent);
		}
	}

}
