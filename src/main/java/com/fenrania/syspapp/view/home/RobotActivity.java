/*
 * Chat screen that sends keywords to the server's robot endpoint. listData backs the RobotAdapter,
 * so each send appends the user's line at once, clears the input and issues a GET to /index/robot.
 * A reply with code 0 appends the robot's answer to the same list, and each append is followed by
 * notifyDataSetChanged so the ListView redraws.
 */
package com.fenrania.syspapp.view.home;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrania.syspapp.R;
import com.fenrania.syspapp.ViewUtilty.TitleBarUtilty;
import com.fenrania.syspapp.common.HttpHelper;
import com.fenrania.syspapp.common.HttpUtils;
import com.fenrania.syspapp.model.ResultData;
import com.fenrania.syspapp.model.RobotModel;
import com.fenrania.syspapp.view.BaseActivity;
import com.fenrania.syspapp.view.home.Adapter.RobotAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RobotActivity extends BaseActivity {

    private TextView input_key;
    private Button send_btn;
    private ListView listView;
    private RobotAdapter adapter;
    /**
     * Shared with the adapter from setupView onward; items are only ever appended, and the adapter
     * must be notified after each append.
     */
    private List<RobotModel> listData = new ArrayList<RobotModel>();

    public RobotActivity() {
        super(R.layout.activity_robot);
    }

    @Override
    protected void setupView() {

        TitleBarUtilty.setTitleBar(this, "机器客服", true);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new RobotAdapter(_context, 0, listData);
        listView.setAdapter(adapter);

        send_btn = (Button) findViewById(R.id.send_btn);
        input_key = (TextView) findViewById(R.id.input_key);

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected with a toast; whitespace-only input is not empty and is
                // sent as typed.
                String key = input_key.getText().toString();
                if (!key.isEmpty()) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("keyword", key);
                    RobotModel m = new RobotModel();
                    m.Content = key;
                    m.name = "我：";
                    // The user's line is shown before the request goes out, so it stays even when
                    // the request fails or the reply code is not 0.
                    listData.add(m);
                    adapter.notifyDataSetChanged();
                    // The keyword is already in key and in the map, so clearing the field does not
                    // change what is sent.
                    input_key.setText("");
                    HttpHelper.Get(_context, "/index/robot", hashMap,
                            new HttpUtils.IHttpListener<ResultData<RobotModel>>() {
                                @Override
                                public void Success(ResultData<RobotModel> rep) {
                                    // Non-zero codes add nothing to the chat; on 0, the answer's
                                    // Content is copied into a new model labelled as the robot.
                                    if (rep.Code == 0) {
                                        RobotModel m = new RobotModel();
                                        m.Content = rep.Result.Content;
                                        m.name = "机器人客服：";
                                        listData.add(m);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void Error() {

                                }
                            }, new TypeToken<ResultData<RobotModel>>() {
                            }.getType());
                } else {
                    Toast.makeText(_context, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
