/*
 * Shows one picker wheel of series names fetched from "/user/getserise" and returns the chosen one
 * in the "seriseName" extra with RESULT_OK. Until a reply with code 0 arrives, the wheel holds a
 * single empty placeholder entry from initWheel.
 */
package com.fenrania.syspapp.view.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.user.Adapter.SeriseWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SerisePopActivity extends BaseActivity {
	private TextView tv_hide_pan;
	private WheelView wheelView;

	public SerisePopActivity() {
		super(R.layout.activity_serise_pop);
	}

	@Override
	protected void setupView() {
		// Built first so the wheel exists before the click listener or the HTTP callback can use
		// it.
		wheelView = initWheel(R.id.wheelview_serise);
		tv_hide_pan = (TextView) findViewById(R.id.tv_hide_pan);
		tv_hide_pan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将选中的数据返还给调用Activity
				Intent intent = new Intent();
				// If no list has loaded yet, the selection is the placeholder, so an empty string
				// is returned.
				intent.putExtra("seriseName",wheelView.getSelectionItem().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		HttpHelper.Get(_context,"/user/getserise",new HashMap<String,Object>(),new HttpUtils.IHttpListener<ResultData<List<String>>>(){
			@Override
			public void Success(ResultData<List<String>> rep) {

				// On code 0, Result is copied into a fresh list before being set; any other code
				// keeps the placeholder and toasts the message.
				if (rep.Code == 0) {
					List<String> list = new ArrayList<String>();
					list.addAll(rep.Result);
					wheelView.setWheelData(list);
				} else {
					Toast.makeText(_context, rep.Message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Error() {

			}
		},new TypeToken<ResultData<List<String>>>(){}.getType());

	}

	/**
	 *
	 * 将Wheel进行初始化。
	 */
	private WheelView initWheel(int id) {
		WheelView wheelView = (WheelView) findViewById(id);
		wheelView.setWheelSize(5);
		SeriseWheelAdapter adapter = new SeriseWheelAdapter(_context);
		wheelView.setWheelAdapter(adapter); // 文本数据源
		wheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
		List<String> l = new ArrayList<>();
		// One empty entry gives the wheel data to show and select before the network reply.
		l.add("");
		wheelView.setWheelData(l);
		WheelView.WheelViewStyle style = wheelView.getStyle();

		// 设置选项文字颜色
		style.textColor = getResources().getColor(R.color.productinfo_wheel_textcolor);
		style.selectedTextColor = getResources().getColor(R.color.white);
		style.holoBorderColor = getResources().getColor(R.color.white);
		style.backgroundColor = Color.TRANSPARENT;
		// Applies the colors set above; textSize is assigned on the same style object afterwards.
		wheelView.setStyle(style);
		style.textSize=16;
		return wheelView;
	}


}
