/*
 * Bottom menu activity: startPopupMenuBottom keeps the layout id in a static field and starts the
 * activity for a result, and onCreate inflates that layout and wires its two options and its
 * cancel button. tv_1 returns RESULT_OK with ACTION_FLAG 10, and tv_2 returns it with 11; cancel,
 * or a touch that no child view consumes, just finishes.
 */
package com.zenvatia.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zenvatia.sdk.R;

public class PopupMenuBottom extends Activity implements View.OnClickListener {
	public static final String ACTION_FLAG = "action_flag";
	public static final int SHARE_TO_FRIENFD = 10;
	public static final int SHARE_TO_TIMELINE = 11;
	private static int showItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero layout id, as before any startPopupMenuBottom call in this process, closes the
		// activity at once.
		if (showItem == 0) {
			finish();
		} else {
			setContentView(showItem);
			findViewById(R.id.tv_1).setOnClickListener(this);
			findViewById(R.id.tv_2).setOnClickListener(this);
			findViewById(R.id.tv_cancel).setOnClickListener(this);
		}

	}

	public static void startPopupMenuBottom(Activity c, int showView,
			int requestCode) {
		Intent i = new Intent(c, PopupMenuBottom.class);
		showItem = showView;
		c.startActivityForResult(i, requestCode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		final int id=v.getId();
		if (id==R.id.tv_1) {
			intent.putExtra(ACTION_FLAG, SHARE_TO_FRIENFD);
			setResult(RESULT_OK, intent);
		}else if(id==R.id.tv_2){
			intent.putExtra(ACTION_FLAG, SHARE_TO_TIMELINE);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
