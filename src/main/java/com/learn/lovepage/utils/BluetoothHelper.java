/*
 * Finds, pairs and connects a Bluetooth audio device over A2DP and plays a bundled track,
 * reporting progress as EventBus MessageEvents. One shared instance holds the adapter, the pairing
 * target and the A2DP proxy. The receiver set up by registerReceiver drives the flow: the adapter
 * turning on starts discovery and requests the proxy, and each found device goes into deviceList.
 * A completed bond leads to connectA2dp, and the resulting connection sets connected. pairDevice
 * names the pairing target, and startPlay plays the track on the music stream.
 */
package com.learn.lovepage.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.R;
import com.learn.lovepage.application.MApp;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothHelper {
    /**
     * Follows A2DP connection broadcasts: it becomes true on STATE_CONNECTED and false on
     * STATE_DISCONNECTED, and the states in between leave it unchanged.
     */
    public boolean connected = false;
    /**
     * Holds the discovery results, one JSONObject per device with deviceClassType, deviceName,
     * deviceAddress and the BluetoothDevice itself. It is emptied each time the adapter reports
     * STATE_ON.
     */
    public JSONArray deviceList = new JSONArray();

    private static BluetoothHelper instance = null; //实例
    /**
     * Creates the one shared instance on first use; synchronized, so two threads calling at the
     * same moment cannot each create one.
     */
    public static synchronized BluetoothHelper getInstance(){
        if(instance == null){
            instance = new BluetoothHelper();
        }
        return instance;
    }

    /**
     * Set by pairDevice, cleared by unPairAllDevices or its own failed bond. createBond and
     * connectA2dp act on it, not on the one named in a broadcast.
     */
    private BluetoothDevice device = null;
    /**
     * Set by getPairedDevices and registerReceiver; startDiscovery and getA2dpProxy do nothing
     * while it is null.
     */
    private BluetoothAdapter adapter;
    /**
     * Filled in asynchronously by the listener in getA2dpProxy, so connectA2dp does nothing until
     * the profile service has connected.
     */
    private BluetoothA2dp a2dpProfile = null;
    /**
     * The player from the latest startPlay call, released before a new one replaces it.
     */
    private MediaPlayer mediaPlayer = null;
    private String speakerName = "BT-SPEAKER";
    /**
     * Kept in a field so that registerReceiver's null check can see an earlier registration.
     */
    private BroadcastReceiver receiver;



    /**
     * Lists bonded devices in the same JSON shape as deviceList, except that deviceClassType holds
     * getType() here and not the class code used in discovery. With the adapter off, it only asks
     * for the adapter to be enabled and returns an empty array; the bonded list comes on a later
     * call.
     */
    public JSONArray getPairedDevices() {

        JSONArray array = new JSONArray();

        // The adapter is kept in the field for startDiscovery, getA2dpProxy and unPairAllDevices.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.error("BluetoothA2DPTest", "have no bluetooth adapter.");
            return array;
        }
        if (!adapter.isEnabled()) {
            // enable() returns before the adapter is on. If the receiver is registered, the later
            // STATE_ON broadcast then starts discovery.
            adapter.enable();
        } else {
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for(BluetoothDevice device : pairedDevices){

                    JSONObject obj = new JSONObject();
                    obj.put("deviceClassType", device.getType());
                    obj.put("deviceName", device.getName());
                    obj.put("deviceAddress", device.getAddress());
                    obj.put("device", device);
                    array.add(obj);
                }
            }
        }
        return array;
    }


    /**
     * Registers one receiver on the application context for A2DP, discovery, bonding and
     * adapter-state broadcasts. Later calls (each DeviceActivity opening) register no further
     * receiver, so no broadcast is handled more than once.
     */
    public void registerReceiver(){
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger.error("BluetoothA2DPTest", "have no bluetooth adapter.");
            return;
        }else{
            // An adapter that is already on sends no STATE_ON broadcast, so in that case the
            // receiver does not start discovery or request the A2DP proxy.
            if (!adapter.isEnabled()) {
                adapter.enable();
            }

        }
        // This check comes after the enable step, so every call still turns the adapter on.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.error("BluetoothA2DPTest", "intent.getAction() "+intent.getAction());
                switch (intent.getAction()) {
                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                        // A missing extra gives -1, which matches no case and is ignored.
                        int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                        switch (state) {
                            case BluetoothProfile.STATE_CONNECTED:
                                Logger.info("BluetoothA2DPTest", "device: " + ((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName()+" connected");
                                // Only the connected state posts an event; the other states just
                                // log, or clear the flag.
                                connected = true;
                                EventBus.getDefault().post(new MessageEvent(2,"deviceConnect"));
                                break;
                            case BluetoothProfile.STATE_DISCONNECTED:
                                Logger.info("BluetoothA2DPTest", "device: " + ((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName()+" disconnected");
                                connected = false;
                                break;
                            case BluetoothProfile.STATE_CONNECTING:
                                Logger.info("BluetoothA2DPTest", "device: " + ((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName()+" connecting");
                                break;
                            case BluetoothProfile.STATE_DISCONNECTING:
                                Logger.info("BluetoothA2DPTest", "device: " + ((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName()+" disconnecting");
                                break;
                        }
                        break;
                    case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:
                        state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                        switch (state) {
                            case BluetoothA2dp.STATE_PLAYING:
                                Logger.info("BluetoothA2DPTest", "state: playing.");
                                break;
                            case BluetoothA2dp.STATE_NOT_PLAYING:
                                Logger.info("BluetoothA2DPTest", "state: not playing");
                                break;
                            default:
                                Logger.info("BluetoothA2DPTest", "state: unkown");
                        }
                        break;
                    case BluetoothDevice.ACTION_FOUND:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // The stored class code is getDeviceClass(), which combines the major and
                        // minor device class.
                        int deviceClassType   = device.getBluetoothClass().getDeviceClass();
                        Logger.info("BluetoothA2DPTest", "deviceClassType:" + deviceClassType);

                        Logger.info("BluetoothA2DPTest", "device.getName():" + device.getName());
                        boolean exist = false;
                        JSONObject obj = new JSONObject();

                        obj.put("deviceClassType", deviceClassType);
                        obj.put("deviceName", device.getName());
                        obj.put("deviceAddress", device.getAddress());
                        obj.put("device", device);

                        // A device counts as already listed when either its name or its address
                        // matches. Two different devices with the same name therefore keep only
                        // the first one; a device without a known name matches by address only.
                        for (int i = 0 ; i < deviceList.size() ; i++) {
                            JSONObject devObj = deviceList.getJSONObject(i);
                            if (device.getName() != null && device.getName().equals(devObj.getString("deviceName")) || devObj.getString("deviceAddress").equals(obj.getString("deviceAddress"))) {
                                exist = true;
                            }
                        }

                        if (!exist) {
                            deviceList.add(obj);
                        }

                        // Posted for every found broadcast, duplicates included, so subscribers
                        // read deviceList again each time.
                        EventBus.getDefault().post(new MessageEvent(1,"deviceList"));

                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        final int bondstate = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                        BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        switch (bondstate) {
                            case BluetoothDevice.BOND_BONDING:
                                Logger.info("BluetoothA2DPTest", "Device:" + bondDevice.getName() + " bonding.");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                Logger.info("BluetoothA2DPTest", "Device:" + bondDevice.getName() + " bonded.");
                                EventBus.getDefault().post(new MessageEvent(5,"bondedFinish"));

                                // Bonding with any device reaches this branch. The running scan is
                                // stopped before the A2DP connect is tried.
                                adapter.cancelDiscovery();
                                connectA2dp();
                                break;
                            case BluetoothDevice.BOND_NONE:
                                Logger.info("BluetoothA2DPTest", "Device:" + bondDevice.getName() + " not bonded.");
                                // A failed or cancelled bond with the pairing target ends it, so
                                // the user can pick again; BOND_NONE from any other device starts
                                // bonding again with the stored pairing target.
                                if (bondDevice.equals(BluetoothHelper.this.device)) {
                                    BluetoothHelper.this.device = null;
                                } else {
                                    createBond();
                                }
                                break;
                        }
                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        switch (adapterState) {
                            case BluetoothAdapter.STATE_ON:
                                Logger.info("BluetoothA2DPTest", "BluetoothAdapter is on.");
                                EventBus.getDefault().post(new MessageEvent(3,"startSearch"));
                                // STATE_ON resets the scan. The list is emptied before a new
                                // discovery starts, and the A2DP proxy is requested so it is ready
                                // once a bond completes.
                                deviceList.clear();
                                startDiscovery();
                                getA2dpProxy();
                                break;
                            // STATE_TURNING_OFF and STATE_OFF both post event 4, so subscribers
                            // can see it twice while the adapter shuts down.
                            case BluetoothAdapter.STATE_OFF:
                                EventBus.getDefault().post(new MessageEvent(4,"searchFinish"));
                                Logger.info("BluetoothA2DPTest", "BluetoothAdapter is off.");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                Logger.info("BluetoothA2DPTest", "BluetoothAdapter is turning on.");
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                EventBus.getDefault().post(new MessageEvent(4,"searchFinish"));
                                Logger.info("BluetoothA2DPTest", "BluetoothAdapter is turning off.");
                                break;
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        MApp.getAppContext().registerReceiver(receiver, intentFilter);
    }



    /**
     * Does nothing when there is no adapter, the adapter is off, or a scan is already running.
     * Results arrive as ACTION_FOUND broadcasts.
     */
    public void startDiscovery() {
        Logger.info("BluetoothA2DPTest", "mBluetoothAdapter startDiscovery.");
        if (adapter != null && adapter.isEnabled()) {
            if (!adapter.isDiscovering()) {
                adapter.startDiscovery();
            }
        }
    }

    /**
     * Skipped once a proxy is held. getProfileProxy answers later through the listener, which
     * stores the proxy only for the A2DP profile.
     */
    public void getA2dpProxy() {
        Logger.info("BluetoothA2DPTest", "getBluetoothA2DP");
        if (adapter == null) {
            return ;
        }
        if (a2dpProfile != null) {
            return ;
        }
        adapter.getProfileProxy(MApp.getAppContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceDisconnected(int profile) {
            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    a2dpProfile = (BluetoothA2dp) proxy;
                }
            }
        }, BluetoothProfile.A2DP);
    }

    /**
     * Only the first call on this instance starts bonding. Later calls are ignored, even for
     * another device, until unPairAllDevices or a failed bond clears device.
     */
    public void pairDevice(BluetoothDevice dev) {
        Logger.info("BluetoothA2DPTest", "aaa createBond" + this.device);
        if(this.device == null){
            this.device = dev;
            Logger.info("BluetoothA2DPTest", "bbb createBond");
            // The bond result is not checked here; its progress comes back to the receiver as
            // ACTION_BOND_STATE_CHANGED broadcasts.
            this.device.createBond();
        }

    }

    /**
     * Tries bonding again with the stored pairing target. It does nothing when pairDevice has not
     * set a target or the target has been cleared.
     */
    public void createBond() {
        Logger.info("BluetoothA2DPTest", "createBond" + device);
        if (device != null) {
            device.createBond();
        }
    }

    /**
     * Needs both the A2DP proxy and a pairing target and returns silently without either. connect
     * is hidden from the public BluetoothA2dp API, so it is found and called by reflection. Any
     * failure is logged and the method returns normally; success shows up later as a
     * STATE_CONNECTED broadcast.
     */
    public void connectA2dp() {
        Logger.info("BluetoothA2DPTest", device + "connect" +a2dpProfile);
        if (a2dpProfile == null) {
            return;
        }
        if (device == null) {
            return;
        }
        try {
            // getDeclaredMethod searches only the proxy's runtime class, not its superclasses.
            Method connect = a2dpProfile.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            connect.invoke(a2dpProfile, device);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.error("BluetoothA2DPTest", "connect exception:" + e);
            e.printStackTrace();
        }
    }
    /**
     * Raises the music stream to its maximum, with no volume UI since the flags are 0, then plays
     * the bundled raw track from the start. prepare() runs on the calling thread and blocks until
     * the track is ready.
     */
    public void startPlay() {
        Logger.info("BluetoothA2DPTest", "startPlay");
        AudioManager am = (AudioManager) MApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        final String packageName = MApp.getAppContext().getPackageName();
        if (am != null) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
        }
        // The android.resource scheme, followed by the package name and the raw resource id, lets
        // MediaPlayer open the bundled track as a Uri.
        Uri songUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.damnwillsmith);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // reset on a fresh player leaves it idle, which is the state setDataSource needs.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(MApp.getAppContext(), songUri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released when the track ends, so its resources are freed
                    // without waiting for the next startPlay.
                    mp.release();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error("BluetoothA2DPTest", "Playback error.");
                    // Returning false makes MediaPlayer call the completion listener, so the
                    // player is released after an error as well.
                    return false;
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException | IOException e) {
            Logger.error("BluetoothA2DPTest", "Exception: prepare or start mediaplayer");
        }
    }


    /**
     * Needs adapter to have been set by getPairedDevices or registerReceiver first. removeBond is
     * hidden and reached by reflection; a failure on one device is printed and the loop moves on.
     */
    public void unPairAllDevices() {
        Logger.info("BluetoothA2DPTest", "unPairAllDevices");
        // No pairing target left, so the BOND_NONE broadcasts that follow do not bond it again.
        device = null;
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

        for(BluetoothDevice tmpDevice : pairedDevices) {
            try {
                // removeBond is looked up on each device's runtime class. Its result is ignored,
                // and each removal comes back as a BOND_NONE broadcast.
                Method m = tmpDevice.getClass().getDeclaredMethod("removeBond");
                m.invoke(tmpDevice);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }
}
