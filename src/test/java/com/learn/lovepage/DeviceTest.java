package com.learn.lovepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;

import com.learn.lovepage.utils.BluetoothHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The Bluetooth speaker screen from the home options menu; Robolectric's Bluetooth shadows are the radio and the speakers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends AppHost.WithServer {
    HomeActivity home;
    BluetoothAdapter adapter;
    BluetoothDevice speaker;
    ActivityController<DeviceActivity> controller;
    DeviceActivity screen;

    @Before
    public void setUp() throws Exception {
        Field instance = BluetoothHelper.class.getDeclaredField("instance"); // a new process
        instance.setAccessible(true);
        instance.set(null, null);
        // Install-time permissions of the manifest, which Android grants with the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        speaker = device("00:11:22:33:44:55", "BT-SPEAKER");
        shadowOf(speaker).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(speaker)));
        home = AppHost.startHome();
        open();
        AppHost.layout(screen);
    }

    /** The user's tap on the home options menu's 蓝牙音箱, and Android starting the screen. */
    private void open() {
        shadowOf(home).clickMenuItem(R.id.action_device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A speaker within reach, which accepts pairing. */
    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setCreatedBond(true);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0x200414); // audio service, loudspeaker
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        return device;
    }

    /** The radio reporting what happened to a device. */
    private void radio(String action, BluetoothDevice device, String extra, int value) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_CLASS, device.getBluetoothClass()).putExtra(extra, value));
        AppHost.layout(screen);
    }

    private void found(BluetoothDevice device) {
        radio(BluetoothDevice.ACTION_FOUND, device, BluetoothDevice.EXTRA_RSSI, -50);
    }

    /** The user's tap on a found device's row, and 确定 in the dialog that asks. */
    private void pair(int row) {
        ((RecyclerView) screen.findViewById(R.id.rv_list)).getChildAt(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.layout(screen);
    }

    private List<String> shown() {
        return AppHost.texts(screen.findViewById(R.id.rv_list));
    }

    /** Paired list; a paired row connects and closes; back on the screen, A2DP connecting plays the track once; tv_clear unpairs for good. */
    @Test
    public void pairedSpeaker() throws Exception {
        assertEquals(Arrays.asList("BT-SPEAKER", "00:11:22:33:44:55"), shown());
        ((RecyclerView) screen.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        AppHost.waitFor(screen::isFinishing);
        assertEquals("设备已连接，开始学习吧", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        open();
        Uri track = Uri.parse("android.resource://" + screen.getPackageName() + "/" + R.raw.damnwillsmith);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, track), new ShadowMediaPlayer.MediaInfo(1500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        radio(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, speaker, BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(screen, track), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        screen.findViewById(R.id.tv_clear).performClick();
        assertEquals("配对设备已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothDevice.BOND_NONE, speaker.getBondState());
        shadowOf(speaker).setCreatedBond(true); // the speaker would pair again; the radio reports the unpairing
        radio(BluetoothDevice.ACTION_BOND_STATE_CHANGED, speaker, BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        assertEquals(BluetoothDevice.BOND_NONE, speaker.getBondState());
    }

    /** btn_en searches; each device found shows once, named or not; a found one pairs after 确定, and again after a cancelled bond; a second tap within 4 s is ignored. */
    @Test
    public void search() throws Exception {
        screen.findViewById(R.id.btn_en).performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice other = device("66:77:88:99:AA:BB", "BOX");
        found(device("0A:0B:0C:0D:0E:0F", null)); // devices whose names the radio has not read yet
        found(device("1A:1B:1C:1D:1E:1F", null));
        found(speaker);
        found(other);
        found(speaker);
        assertEquals(Arrays.asList("0A:0B:0C:0D:0E:0F", "1A:1B:1C:1D:1E:1F", "BT-SPEAKER", "00:11:22:33:44:55", "BOX", "66:77:88:99:AA:BB"), shown());
        pair(3);
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());
        shadowOf(other).setBondState(BluetoothDevice.BOND_NONE); // the user cancels on the speaker
        radio(BluetoothDevice.ACTION_BOND_STATE_CHANGED, other, BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
        pair(3);
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());

        adapter.cancelDiscovery();
        screen.findViewById(R.id.btn_en).performClick();
        assertFalse(adapter.isDiscovering());
        assertEquals(6, shown().size());
    }
}
