/*
 * Lets the user pick a Bluetooth device, from the paired list or from a fresh discovery, and
 * connect it for audio through the BluetoothHelper singleton. A list tap goes one of two ways
 * depending on directConnect: a paired device is connected after a one-second delay and the screen
 * closes, while a discovered device is paired after a confirmation dialog and the screen waits for
 * events. Progress arrives as EventBus MessageEvent values whose integer type selects a reaction
 * in onMessageEvent. The subscription only exists between onStart and onStop, and the BActivity
 * loading overlay covers searching and connecting.
 */
package com.learn.lovepage;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.learn.lovepage.adapter.BlueAdapter;
import com.learn.lovepage.adapter.ClickListener;
import com.learn.lovepage.utils.BluetoothHelper;
import com.learn.lovepage.utils.Logger;
import com.learn.lovepage.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙连接界面
 *
 */

public class DeviceActivity extends BActivity implements View.OnClickListener {

    // 返回按钮
    private ImageView backButton;

    // 已配对列表
    private RecyclerView deviceListView;
    // 已配对列表adapter
    private BlueAdapter deviceAdapter;

    // 搜索按钮
    Button searchButton;
    // 已配对按钮
    Button pairedButton;

    // 蓝牙未配对连接弹窗
    AlertDialog.Builder connectDialogBuilder;

    // 蓝牙配对状态
    boolean directConnect = true;

    // 重新搜索保护时间
    long lastSearchTime = 0;

    /**
     * Delivered on the main thread, so it may touch the adapter and the dialog directly. Types
     * outside 1 to 5 are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Logger.log("onMessageEvent", "event.getType() " + messageEvent.getType());
        if (messageEvent.getType() == 1) {
            // 发现设备
            deviceAdapter.setData(BluetoothHelper.getInstance().deviceList);

        } else if (messageEvent.getType() == 2) {
            // 播放
            BluetoothHelper.getInstance().startPlay();

        } else if (messageEvent.getType() == 3) {
            // 搜索设备
            showLoading();
            // The overlay is hidden after 10 seconds whatever discovery finds; a type 4 or 5 event
            // can hide it sooner, and the later hide then does nothing. Type 3 is posted by this
            // screen's own search button.
            deviceListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 10 * 1000);
        } else if (messageEvent.getType() == 4) {
            // 关闭Loading
            hideLoading();
        } else if (messageEvent.getType() == 5) {
            // 连接成功
            hideLoading();
            Toast.makeText(this, "设备已连接，开始学习吧", Toast.LENGTH_SHORT).show();
            // Closes the screen once the connected event arrives, including for a device paired
            // through the confirmation dialog.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started: events posted while this screen is stopped are not
        // delivered to it, because the subscriber is not sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // 清空设备配对
        findViewById(R.id.tv_clear).setOnClickListener(this);
        // 返回
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        // 搜索
        searchButton = findViewById(R.id.btn_en);
        // 已配对
        pairedButton = findViewById(R.id.btn_ja);
        searchButton.setOnClickListener(this);
        pairedButton.setOnClickListener(this);
        deviceListView = findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        deviceListView.setLayoutManager(llm);
        deviceAdapter = new BlueAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        // Replaced by the paired-device list at the end of this method, which matches the default
        // directConnect of true and the highlighted paired tab.
        deviceAdapter.setData(BluetoothHelper.getInstance().deviceList);
        deviceAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each adapter row is a JSON object whose "device" entry holds the
                // BluetoothDevice; position refers to whichever list the last setData call
                // installed.
                final BluetoothDevice device = (BluetoothDevice) deviceAdapter.getData().getJSONObject(position).get("device");
                // True at start and after the paired tab is tapped, false after a search is
                // started.
                if (directConnect) {
                    BluetoothHelper.getInstance().pairDevice(device);
                    // 连接音频
                    BluetoothHelper.getInstance().getA2dpProxy();
                    showLoading();
                    // backButton only supplies a main-thread handler for the delay. After 1000 ms
                    // connectA2dp runs, the toast shows and the screen closes, without waiting for
                    // any event.
                    backButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothHelper.getInstance().connectA2dp();
                            Toast.makeText(DeviceActivity.this, "设备已连接，开始学习吧", Toast.LENGTH_SHORT).show();
                            hideLoading();
                            finish();
                        }
                    }, 1000);
                } else {

                    // For a discovered device, the confirm button only starts pairing and shows
                    // the overlay, which stays up until a type 4 or 5 event arrives, since no
                    // timer is set here.
                    connectDialogBuilder = new AlertDialog.Builder(DeviceActivity.this)
                            .setMessage("确定连接此设备？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 配对
                                    BluetoothHelper.getInstance().pairDevice(device);
                                    // 蒙层
                                    showLoading();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    connectDialogBuilder.create().show();

                }
            }
        });
        BluetoothHelper.getInstance().registerReceiver();
        searchButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
        pairedButton.setBackgroundColor(getResources().getColor(R.color.main_white));
        // 显示已连接设备
        deviceAdapter.setData(BluetoothHelper.getInstance().getPairedDevices());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_en:
                // Searches start at most once per 4000 ms: taps at 10000 and 12500 ms return early
                // on the second, and because lastSearchTime only moves on an accepted tap, a tap
                // at 14000 ms starts a new search.
                if (System.currentTimeMillis() - lastSearchTime < 4000) {
                    return;
                }
                lastSearchTime = System.currentTimeMillis();
                directConnect = false;
                // 搜索
                searchButton.setBackgroundColor(getResources().getColor(R.color.main_white));
                pairedButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
                // 开始搜索
                EventBus.getDefault().post(new MessageEvent(3, "startSearch"));
                // 搜索设备
                BluetoothHelper.getInstance().deviceList.clear();
                // deviceList is cleared before discovery so type 1 events list only devices found
                // by this search; until the first one arrives the adapter still shows the paired
                // list.
                BluetoothHelper.getInstance().startDiscovery();

                // 连接音频
                BluetoothHelper.getInstance().getA2dpProxy();
                break;
            case R.id.btn_ja:
                directConnect = true;
                // 已配对
                searchButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
                pairedButton.setBackgroundColor(getResources().getColor(R.color.main_white));
                // 显示已连接设备
                deviceAdapter.setData(BluetoothHelper.getInstance().getPairedDevices());
                break;
            case R.id.tv_clear:
                BluetoothHelper.getInstance().unPairAllDevices();
                Toast.makeText(this, "配对设备已清除", Toast.LENGTH_SHORT).show();
                deviceAdapter.setData(BluetoothHelper.getInstance().getPairedDevices());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
