/*
 * Shows two linked picker wheels, province and city, filled from a JSON raw resource, and returns
 * the chosen pair to the activity that started it. setupView first builds both wheels with
 * initWheel, then joins the city wheel to the province wheel. Next it loads the province models
 * through getProvince and turns them into a list of province names plus a list of city-name lists
 * in the same order. Tapping tv_hide_pan puts the current selections into the "province" and
 * "city" extras, sets RESULT_OK and finishes.
 */
package com.fenrania.syspapp.view.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.model.CityModel;
import com.fenrania.syspapp.model.ProvinceModel;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.user.Adapter.ProvinceCityWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProvinceCityPopActivity extends BaseActivity {
	private WheelView wheelViewProvince;
	private WheelView wheelViewCity;
	private TextView tv_hide_pan;
	private View province_city_pan;

	public ProvinceCityPopActivity() {
		super(R.layout.activity_province_city_pop);
	}

	@Override
	protected void setupView() {
		province_city_pan = findViewById(R.id.province_city_pan);
		tv_hide_pan = (TextView) findViewById(R.id.tv_hide_pan);
		tv_hide_pan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将选中的数据返还给调用Activity
				Intent intent = new Intent();
				// Reads whatever each wheel shows right now; the city wheel's data is whatever
				// list join last swapped in for the selected province.
				intent.putExtra("province",wheelViewProvince.getSelectionItem().toString());
				intent.putExtra("city",wheelViewCity.getSelectionItem().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		wheelViewProvince = initWheel(R.id.wheelview_province);
		wheelViewCity = initWheel(R.id.wheelview_city);
		// Once joined, the province wheel supplies the city wheel's data from the lists given to
		// joinDatas below, so both must be set up before data is loaded.
		wheelViewProvince.join(wheelViewCity);

		List<String> provinces = new ArrayList<String>();
		List<List<String>> cities = new ArrayList<List<String>>();

		List<ProvinceModel> models = getProvince();
		// Builds parallel lists in which provinces.get(i) and cities.get(i) belong to the same
		// province. A null Cities gives an empty list so the indexes stay aligned, e.g.
		// [{A,[x,y]},{B,null}] gives [A,B] and [[x,y],[]].
		for (ProvinceModel m : models) {
			provinces.add(m.name);

			List<String> c = new ArrayList<>();
			if (m.Cities != null) {
				for (CityModel city : m.Cities) {
					c.add(city.name);
				}
			}
			cities.add(c);
		}
		wheelViewProvince.setWheelData(provinces);
		wheelViewProvince.joinDatas(cities);
		// Fills the city wheel for the first selected province; this needs at least one province,
		// because get on an empty cities list throws.
		wheelViewCity.setWheelData(cities.get(wheelViewProvince.getSelection()));
	}

	/**
	 *
	 * 将Wheel进行初始化。
	 */
	private WheelView initWheel(int id) {
		// 获取Wheel引用
		WheelView wheelView = (WheelView) findViewById(id);
		wheelView.setWheelSize(5);
		ProvinceCityWheelAdapter adapter = new ProvinceCityWheelAdapter(_context);
		wheelView.setWheelAdapter(adapter); // 文本数据源
		wheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤
		List<String> l = new ArrayList<>();
		// Each wheel starts with one empty entry so it has data before the real lists are set.
		l.add("");
		wheelView.setWheelData(l);
		// Colors come from app resources; the background is transparent so the popup layout shows
		// through.
		WheelView.WheelViewStyle style = wheelView.getStyle();
		style.textColor = getResources().getColor(R.color.productinfo_wheel_textcolor);
		style.selectedTextColor = getResources().getColor(R.color.white);
		style.holoBorderColor = getResources().getColor(R.color.white);
		style.backgroundColor = Color.TRANSPARENT;
		wheelView.setStyle(style);
		style.textSize=16;
		return wheelView;
	}

	/**
	 * 初始化城市列表
	 */
	public List<ProvinceModel> getProvince() {
		// If reading fails, the exception is printed and parsing goes on with whatever result
		// holds.
		String result = "";
		try {
			InputStream in = getResources().openRawResource(R.raw.province_city);
			// The buffer is sized from available(), filled by one read and decoded as UTF-8.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			in.close();
			result = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type List<ProvinceModel>, so Gson
		// builds ProvinceModel elements.
		return gson.fromJson(result, new TypeToken<List<ProvinceModel>>() {
		}.getType());
	}
}
