/*
 * Home tab shown inside MainActivity: seven image buttons, all routed through one onClick that
 * switches on the clicked view's id. Most buttons start a separate activity using the context
 * saved in onAttach. The product-info button instead asks the host MainActivity to switch to its
 * second tab, so this fragment relies on being hosted by MainActivity.
 */
package com.fenrania.syspapp.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenrania.syspapp.R;

/**
 * The fragment itself listens to every button, so adding a button means binding it in onCreateView
 * and adding a case in onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private ImageButton imagebtnAsk;//提问
    private ImageButton imagebtnRobot;//机器人客服
    private ImageButton imagebtnProductinfo;//产品查询
    private ImageButton imagebtnShare;//分享应用
    private ImageButton imagebtnAbout;//关于我们
    private ImageButton imagebtnAvoidfake;//防伪查询
    private ImageButton imagebtnShowproduct;//产品展示
    /**
     * Host activity, saved in onAttach; onClick uses it both to build intents and, cast, to reach
     * MainActivity.
     */
    private Context _context;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        _context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Each id must exist in fragment_home, or findViewById returns null and the
        // setOnClickListener calls below fail.
        imagebtnAsk = (ImageButton) view.findViewById(R.id.imgbtn_home_ask);
        imagebtnRobot = (ImageButton) view.findViewById(R.id.imgbtn_home_robot);
        imagebtnProductinfo = (ImageButton) view.findViewById(R.id.imgbtn_home_productinfo);
        imagebtnShare = (ImageButton) view.findViewById(R.id.imgbtn_home_share);
        imagebtnAbout = (ImageButton) view.findViewById(R.id.imgbtn_home_about);
        imagebtnAvoidfake = (ImageButton) view.findViewById(R.id.imgbtn_home_avoidfake);
        imagebtnShowproduct = (ImageButton) view.findViewById(R.id.imgbtn_home_showproduct);

        // One listener for all seven buttons; onClick tells them apart only by view id.
        imagebtnAsk.setOnClickListener(this);
        imagebtnRobot.setOnClickListener(this);
        imagebtnProductinfo.setOnClickListener(this);
        imagebtnShare.setOnClickListener(this);
        imagebtnAbout.setOnClickListener(this);
        imagebtnAvoidfake.setOnClickListener(this);
        imagebtnShowproduct.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // A clicked view whose id matches no case does nothing.
        switch (v.getId()) {
            case R.id.imgbtn_home_ask://提问
                Intent askIntent = new Intent(_context, AskActivity.class);
                startActivity(askIntent);
                break;
            case R.id.imgbtn_home_robot://机器人客服
                Intent robotIntent = new Intent(_context, RobotActivity.class);
                startActivity(robotIntent);
                break;
            case R.id.imgbtn_home_productinfo://产品查询
                // Switches tabs inside the host instead of opening a screen; the cast throws
                // ClassCastException if the host is any other activity, and the title text stays
                // as it was, since only the nav-bar listener in MainActivity sets it.
                MainActivity activity = (MainActivity) _context;
                activity.showFragment(2);
                break;
            case R.id.imgbtn_home_share://分享应用
                Intent shareAppIntent = new Intent(_context, ShareAppActivity.class);
                startActivity(shareAppIntent);
                break;
            case R.id.imgbtn_home_about://关于我们
                Intent aboutIntent = new Intent(_context, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.imgbtn_home_avoidfake://防伪查询
                // The anti-counterfeit button opens CaptureActivity, not AvoidFakeActivity
                // directly.
                Intent avoidfakeIntent = new Intent(_context, CaptureActivity.class);
                startActivity(avoidfakeIntent);
                break;
            case R.id.imgbtn_home_showproduct://产品展示
                Intent productshowIntent = new Intent(_context, ProductShowActivity.class);
                startActivity(productshowIntent);
                break;
        }

    }
}
