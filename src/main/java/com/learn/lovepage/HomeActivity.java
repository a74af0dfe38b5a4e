/*
 * Main screen that hosts five content fragments behind a navigation drawer and decodes the app's
 * category data on start. onCreate shows a blocking loading dialog, reads the saved theme, starts
 * loadLoveData, then builds the toolbar, drawer and navigation view and installs the first
 * fragment. loadLoveData fills MApp.records on the calling thread and MApp.categoryChats on a
 * worker thread, then on the UI thread refreshes the main fragment and hides the dialog. Drawer
 * choices and switchToProfile swap fragments through switchFragment, keeping currentIndex in step,
 * while options-menu items open other activities.
 */
package com.learn.lovepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.fragment.Fragment2;
import com.learn.lovepage.fragment.Fragment3;
import com.learn.lovepage.fragment.Fragment4;
import com.learn.lovepage.fragment.Fragment5;
import com.learn.lovepage.fragment.MainActivity;
import com.learn.lovepage.fragment.PictureSelectorActivity;
import com.learn.lovepage.utils.AesUtil;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.Logger;

import java.lang.reflect.Method;

public class HomeActivity extends PictureSelectorActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    private MainActivity mainFragment;
    private Fragment2 fragment2;
    private Fragment3 fragment3;
    private Fragment4 fragment4;
    private Fragment5 fragment5;
    /**
     * Array order fixes the index used by navigation: 0 main, 1 Fragment2, 2 Fragment4, 3
     * Fragment3, 4 Fragment5, so the time entry shows Fragment4 and the note entry shows
     * Fragment3.
     */
    private Fragment[] fragments;
    /**
     * Index into fragments of the one now shown; switchFragment hides this entry, so it must be
     * updated after every switch.
     */
    private int currentIndex;

    /**
     * Rises on each back press made while the drawer is closed and drops again two seconds later,
     * so it reaches 2 only when two presses fall within that window.
     */
    private int backPressCount = 0; // 返回键计数器
    /**
     * Non-cancelable spinner shown from onCreate until the category data is loaded; hidden at that
     * point and dismissed in onDestroy.
     */
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.pb,null));

        // A transparent window background leaves only the inflated spinner layout visible.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither outside touches nor back can close the dialog, so the user waits for loading to
        // finish.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Theme background resource id saved under key zt in userinfo, with zt6 as the fallback; a
        // stored 0 is not a usable resource id and is also replaced by zt6.
        MApp.themeDrawable = CacheHelper.getInstance().getInt(this, "userinfo","zt",R.drawable.zt6);
        if (MApp.themeDrawable == 0) {
            MApp.themeDrawable = R.drawable.zt6;
        }

        // This starts before initFragments, yet the worker's last step is posted to the UI thread
        // and so runs only after onCreate returns, when mainFragment has been assigned.
        loadLoveData(1);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; syncState sets its icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);

        // Must follow the theme lookup above, since the drawer background is cut from
        // MApp.themeDrawable.
        updateNavBackground();


        navigationView.setNavigationItemSelectedListener(this);

        navigationView.setCheckedItem(R.id.nav_lovingday);

        initFragments();


    }

    /**
     * Decodes the current theme image and uses its left half as the drawer background; calling it
     * again after MApp.themeDrawable changes repaints the drawer.
     */
    public void updateNavBackground() {
        navigationView.setBackground(new BitmapDrawable(getResources(), cropToHalfWidth(BitmapFactory.decodeResource(getResources(), MApp.themeDrawable))));
    }


    /**
     * Keeps the left half at full height: a 1080x1920 bitmap becomes 540x1920, and odd widths
     * round down, so 1081 also gives 540.
     */
    private Bitmap cropToHalfWidth(Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        int halfWidth = width / 2;

        return Bitmap.createBitmap(sourceBitmap, 0, 0, halfWidth, height, null, false);
    }



    /**
     * Creates the five fragments once and installs fragments[0] with replace, setting currentIndex
     * to match it.
     */
    private void initFragments() {
        mainFragment = new MainActivity();
        fragment2 = new Fragment2();
        fragment3 = new Fragment3();
        fragment4 = new Fragment4();
        fragment5 = new Fragment5();

        fragments = new Fragment[]{
                mainFragment,
                fragment2,
                fragment4,
                fragment3,
                fragment5
        };

        currentIndex = 0;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lin_lay_fragment, fragments[0])
                .show(fragments[0])
                .commit();
    }

    /**
     * Marks the second drawer item and shows fragments[1], Fragment2, the same target as the
     * anniversary entry.
     */
    public void switchToProfile() {
        navigationView.getMenu().getItem(1).setChecked(true);
        switchFragment(currentIndex, 1);
        currentIndex = 1;
    }


    /**
     * Hides the outgoing fragment, then replace removes what sits in the container and adds the
     * new one. commitAllowingStateLoss lets a switch go through even after state was saved, at the
     * cost of losing that change if the activity is restored.
     */
    private void switchFragment(int lastIndex, int index){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragments[lastIndex]);
        ft.replace(R.id.lin_lay_fragment,fragments[index]);
        ft.show(fragments[index]).commitAllowingStateLoss();
    }

    /**
     * Back first closes an open drawer and only otherwise counts toward leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            backPressCount++;
            handleBackPress();
        }
    }

    /**
     * A first press shows an exit hint and schedules the count back down; a second press within
     * two seconds finds the count at 2 and lets the activity finish. Example: a press at 0 s gives
     * 1 and a press at 1 s gives 2 and exits, while a press at 3 s finds 0 again and gives 1.
     */
    private void handleBackPress() {
        if (backPressCount < 2) {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount--;
                }
            }, 2000); // 两秒后重置计数器
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Hidden after loading, the dialog is still attached until it is dismissed.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    /**
     * Calls the menu class's setOptionalIconsVisible through reflection so overflow items show
     * their icons; if the class or method differs, the exception is printed and the menu opens
     * without icons.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Action items each open their own activity; ids not listed here fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_gear) {
            startActivity(new Intent().setClass(this, GearActivity.class));
            item.setChecked(true);
            return true;
        }
        if (id == R.id.action_favorite) {
            startActivity(new Intent().setClass(this, FavoriteActivity.class));
            item.setChecked(true);
            return true;
        }
        if (id == R.id.action_search) {
            startActivity(new Intent().setClass(this, SearchActivity.class));
            item.setChecked(true);
        }
        if (id == R.id.action_word) {
            // Opens PageActivity with a fixed name and position 0 as extras.
            startActivity(new Intent().setClass(this, PageActivity.class).putExtra("name", "常用").putExtra("position", 0));
            item.setChecked(true);
            return true;
        }
        if (id == R.id.action_story) {
            startActivity(new Intent().setClass(this, MoreActivity.class));
            item.setChecked(true);
            return true;
        }
        if (id == R.id.action_device) {
            startActivity(new Intent().setClass(this, DeviceActivity.class));
            item.setChecked(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each drawer id to an index in fragments and switches only when it differs from the
     * current one, so reselecting the shown entry does nothing; the drawer closes in every case.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_lovingday) {
            if (currentIndex!= 0) {
                switchFragment(currentIndex, 0);
                currentIndex = 0;
            }
        } else if (id == R.id.nav_anniversary) {
            if (currentIndex != 1) {
                switchFragment(currentIndex, 1);
                currentIndex = 1;
            }
        } else if (id == R.id.drawer_nav_time) {
            if (currentIndex != 2) {

                switchFragment(currentIndex, 2);
                currentIndex = 2;
            }

        } else if (id == R.id.drawer_nav_note) {
            if (currentIndex != 3) {
                switchFragment(currentIndex, 3);
                currentIndex = 3;
            }
        } else if (id == R.id.drawer_nav_theme) {
            if (currentIndex != 4) {
                switchFragment(currentIndex, 4);
                currentIndex = 4;
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * True while the worker in loadLoveData decodes the category files; reset on the UI thread
     * after the list refresh.
     */
    boolean dataLoading = true;

    /**
     * fileNumber is saved in MApp.startCount and appended to each category's tag to pick its raw
     * resource. The index file is decrypted and parsed on the calling thread, and the per-category
     * files on a worker thread that walks every child of every record.
     */
    private void loadLoveData(int fileNumber) {
        Logger.log("sss", "initLoveData " + fileNumber);
        MApp.startCount = fileNumber;
        // Decrypts the hex-encoded raw index resource; its data array becomes MApp.records, which
        // the worker below iterates.
        String hskJson = AesUtil.decryptHex(AesUtil.readRawResource(R.raw.hsk),"RAW_RESOURCE_KEY");
        MApp.records = JSON.parseObject(hskJson).getJSONArray("data");
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                dataLoading = true;
                for (int j = 0; j < MApp.records.size(); j++) {
                    JSONArray array = MApp.records.getJSONObject(j).getJSONArray("children");
                    for (int k = 0; k < array.size(); k++) {
                        JSONObject object = array.getJSONObject(k);
                        try {
                            // The initials of the child's name, taken from the pinyin library,
                            // form the key: with fileNumber 1 a tag ab looks up raw resource ab1
                            // and stores its parsed array under ab in MApp.categoryChats.
                            String tag = PinyinHelper.getShortPinyin(object.getString("name"));
                            Logger.log("rawname", "\"" + tag +"\"," + object.getString("name"));
                            String chatsJson = AesUtil.decryptHex(AesUtil.readRawResource(getResources().getIdentifier(tag + fileNumber, "raw", getPackageName())),"RAW_RESOURCE_KEY");
                            JSONArray chats = JSON.parseArray(chatsJson);
                            MApp.categoryChats.put(tag, chats);
                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // UI work is posted back to the main thread, where the main fragment redraws from
                // the filled map before the loading flag clears and the dialog hides.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainFragment.refreshList();
                        dataLoading = false;
                        loadingDialog.hide();
                    }
                });
                Logger.log("www", "时间 " + (System.currentTimeMillis() - startTime));
            }
        }).start();
    }

}
