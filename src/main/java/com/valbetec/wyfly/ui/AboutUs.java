/*
 * Builds the about screen entirely in code: a vertical layout sized to the screen width and height
 * stored in MainActivity, holding the inflated header bar titled 关于我们 above a plain view that
 * shows the about picture.
 */
package com.valbetec.wyfly.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.Utils;

public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(MainActivity.w,
				MainActivity.h));
		ll.setOrientation(LinearLayout.VERTICAL);
		View headLayout = LayoutInflater.from(this).inflate(
				R.layout.activity_head, null);
		// The header is fixed at 40 dp, converted to pixels for this device.
		headLayout.setLayoutParams(new ViewGroup.LayoutParams(MainActivity.w,
				Utils.dip2px(this, 40)));
		ll.addView(headLayout);
		// The picture is set as the view's background, so it is stretched to the view's bounds
		// rather than kept at its own proportions.
		View v = new View(this);
		v.setBackgroundResource(R.drawable.abus);
		ll.addView(v);
		setContentView(ll);
		TextView tv_title = (TextView) headLayout.findViewById(R.id.title);
		tv_title.setText("关于我们");
	}

}
