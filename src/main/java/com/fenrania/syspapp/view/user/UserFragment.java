/*
 * A fragment for the user's account page. It sizes the header background to the screen width,
 * shows the stored phone number, and sends taps on its rows to the account, order, rebate,
 * invite-code and share screens. All taps go through the single onClick switch on view ids. The
 * cache row downloads common series data and writes it, plus a save time, to local files. Logout
 * clears the session through UserService, opens the login screen and finishes the hosting
 * activity.
 */
package com.fenrania.syspapp.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.common.Consts;
import com.fenrania.syspapp.common.FileUtil;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.CommonInfoSeriesModel;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.service.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, where it is cast to Activity, so the host
     * must be an Activity.
     */
    private Context context;
    private ImageView bgImageView;

    private TextView logoutTV;
    private View userHead;
    private View myorderlistView;
    private View rl_cache;
    private View rebate_rl;
    private View user_share;
    private TextView user_name;
    private View cacheView;

    public UserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_user, container, false);

        bgImageView = (ImageView) rootView.findViewById(R.id.user_bg);

        // getDefaultDisplay().getWidth() gives the display width in pixels.
        WindowManager wm = ((Activity) this.context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽
        RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) bgImageView
                .getLayoutParams();
        // 背景图高度按屏幕宽度的 0.6875 倍设置
        int height = (int) (width * 0.6875) + 1;
        // For a 1080-pixel-wide screen: 1080 × 0.6875 = 742.5, truncated to 742, plus 1 gives 743.
        layoutP.height = height;
        bgImageView.setLayoutParams(layoutP);
        logoutTV = (TextView) rootView.findViewById(R.id.logout);
        logoutTV.setOnClickListener(this);
        userHead = rootView.findViewById(R.id.user_head);
        userHead.setOnClickListener(this);

//        我的订单
        myorderlistView = rootView.findViewById(R.id.user_myorderlist);
        myorderlistView.setOnClickListener(this);

        rl_cache = rootView.findViewById(R.id.rl_cache);
        rl_cache.setOnClickListener(this);

        rebate_rl = rootView.findViewById(R.id.rebate_rl);
        rebate_rl.setOnClickListener(this);

        user_share = rootView.findViewById(R.id.user_share);
        user_share.setOnClickListener(this);

        user_name = (TextView) rootView.findViewById(R.id.user_name);
        // Read once when the view is built; a later change to the stored user shows only after the
        // view is rebuilt.
        user_name.setText(UserService.GetUserInfo(context).phone);

        cacheView = rootView.findViewById(R.id.cache);
        cacheView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onClick(View v) {
        // Ids must match the views registered in onCreateView; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.user_head:
                startActivity(new Intent(context, AccountDetailActivity.class));
                break;
            case R.id.user_myorderlist:
                startActivity(new Intent(context, MyOrderListActivity.class));
                break;
            case R.id.rebate_rl:
                startActivity(new Intent(context, RebateInfoActivity.class));

                break;
            case R.id.rl_cache:
                //邀请码
                startActivity(new Intent(context, MyInviteCodeActivity.class));
                break;
            case R.id.user_share:
                startActivity(new Intent(context, ShareProductActivity.class));
                break;

            case R.id.cache:
                // The toast appears before the request, so it shows even if the request then
                // fails; Error is empty, so a failed request gives no further feedback.
                Toast.makeText(context, "正在缓存数据", Toast.LENGTH_SHORT).show();
                HttpHelper.Get(context, Consts.URL_product_getCacheCommonType, new HashMap<String, Object>(), new HttpUtils.IHttpListener<ResultData<List<CommonInfoSeriesModel>>>() {
                    @Override
                    public void Success(ResultData<List<CommonInfoSeriesModel>> rep) {
                        // Only a zero Code is saved; any other code is dropped without a message,
                        // and the earlier cache files stay unchanged.
                        if (rep.Code == 0) {
                            Gson gson = new Gson();
                            try {
                                // The whole ResultData is serialized, so commoninfo.txt holds the
                                // wrapper with Code and Message as well as the series list;
                                // time.txt records when the cache was written, by the device
                                // clock.
                                FileUtil.save(context, "commoninfo.txt", gson.toJson(rep));
                                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
                                String date = sDateFormat.format(new Date());
                                FileUtil.save(context, "time.txt", date);
                                Toast.makeText(context, "缓存成功", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "缓存失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void Error() {

                    }
                }, new TypeToken<ResultData<List<CommonInfoSeriesModel>>>() {
                }.getType());
                break;
            case R.id.logout:
                UserService.logout(context);
                startActivity(new Intent(context, LoginActivity.class));
                // the logged-out screens stay out of reach of back
                getActivity().finish();
                break;

        }
    }
}
