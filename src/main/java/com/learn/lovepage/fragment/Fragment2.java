/*
 * Profile screen that loads avatar, name, birthday, anniversary, sign, hobby and nickname from the
 * "userinfo" cache group and writes each one back as it changes. Text fields are saved on every
 * edit by a watcher that uses the field's tag as the cache key. Date fields open a time picker and
 * store the formatted date. Tapping the avatar calls the inherited selectPicture, and the
 * selected-picture listener saves the bitmap and shows it cropped to a circle.
 */
package com.learn.lovepage.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.learn.lovepage.R;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.AvatarUtils;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.DateUtils;
import com.learn.lovepage.utils.Logger;

import java.util.Calendar;
import java.util.Date;

public class Fragment2 extends PictureSelectorFragment implements View.OnClickListener {
    TextView anniversaryView;//表白日
    ScrollView scrollView;
    ImageView avatarView;//图片
    EditText nameEdit;//名字
    TextView birthdayView;//生日
    EditText signEdit;//签名
    EditText loveEdit;//爱好
    EditText nikeEdit;//外号
    View rootView;
    String defaultBirthdayText = "点击设置生日";
    String defaultAnniversaryText = "点击设置表白日";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frag2, container, false);
        scrollView = rootView.findViewById(R.id.sv_view);
        // Uses the theme drawable held in MApp.themeDrawable, which the theme picker updates, so a
        // new theme appears when this view is next created.
        scrollView.setBackgroundResource(MApp.themeDrawable);
        avatarView = rootView.findViewById(R.id.iv_icon);
        avatarView.setOnClickListener(this);
        // A saved avatar under AvatarUtils.avatarName takes priority; otherwise the bundled
        // default head image is shown.
        if (AvatarUtils.hasAvatar()) {
            Glide.with(getContext()).load(AvatarUtils.getAvatarPath(AvatarUtils.avatarName)).circleCrop().into(avatarView);
        } else {
            Glide.with(getContext()).load(R.drawable.head_def).circleCrop().into(avatarView);
        }
        // Saving under the same avatarName that hasAvatar checks makes the chosen picture load
        // again the next time the view is built.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                AvatarUtils.saveBitmap(bitmap, AvatarUtils.avatarName);
                Glide.with(getContext()).load(bitmap).circleCrop().into(avatarView);
            }
        });
        nameEdit = rootView.findViewById(R.id.tv_name);
        nameEdit.setText(CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "name", ""));
        birthdayView = rootView.findViewById(R.id.tv_birthday);
        birthdayView.setOnClickListener(this);
        // The birthday is shown as stored, which is the formatDate text written by the birthday
        // picker.
        birthdayView.setText(CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "birthday", ""));
        anniversaryView = rootView.findViewById(R.id.tv_bbr);
        anniversaryView.setOnClickListener(this);
        signEdit = rootView.findViewById(R.id.tv_sign);
        loveEdit = rootView.findViewById(R.id.tv_love);
        nikeEdit = rootView.findViewById(R.id.tv_nike);
        String bbr = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "bbr", "");
        // With no stored anniversary the label keeps the text from the layout.
        if (!TextUtils.isEmpty(bbr)) {
            // A "switch" value of 0, which is also the value when none is stored, shows the
            // love-days text; any other value shows a sentence with the stored date.
            if (CacheHelper.getInstance().getInt(getContext(), "setting_data", "switch", 0) == 0) {
                anniversaryView.setText(DateUtils.loveDaysText(DateUtils.parseDate(bbr)));
            } else {
                // Falls back to "她" when no name has been saved.
                String name = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "name", "她");
                anniversaryView.setText("向" + name + "表白日期" + bbr);
            }
        }
        String sign = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "sign", "");
        String love = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "love", "");
        String nike = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "nike", "");
        signEdit.setText(sign);
        loveEdit.setText(love);
        nikeEdit.setText(nike);
        // Each tag is the cache key the watcher writes to, so it must match the key the field was
        // loaded from above.
        this.nameEdit.setTag("name");
        signEdit.setTag("sign");
        loveEdit.setTag("love");
        nikeEdit.setTag("nike");
        // Watchers are attached after the fields are filled, so the initial setText calls do not
        // write the just-loaded values back to the cache.
        watchTextChanges(this.nameEdit);
        watchTextChanges(signEdit);
        watchTextChanges(loveEdit);
        watchTextChanges(nikeEdit);
        return rootView;
    }

    /**
     * Attaches a watcher that logs each change phase and saves the final text under the field's
     * tag.
     */
    private void watchTextChanges(final EditText editText) {
        Logger.log("sss", editText.getText().toString() + " textChange ");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.log("sss", s.toString() + " beforeTextChanged ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log("sss", s.toString() + " onTextChanged ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("sss", s.toString() + " afterTextChanged ");
                // 按输入框的tag保存到对应字段
                String tag = editText.getTag().toString();
                // Writes on every keystroke, e.g. typing "ab" stores "a" and then "ab".
                CacheHelper.getInstance().putString(MApp.getAppContext(), "userinfo", tag, s.toString());
            }
        });

    }

    /**
     * Only logs the visibility change; fields are not reloaded when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log("ss", "fra2 onHiddenChanged " + hidden);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                selectPicture();
                break;
            case R.id.tv_bbr:
                String bbr = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "bbr", "");
                // The picker opens on the stored anniversary as parsed by DateUtils.parseBirthday.
                Calendar calendar = DateUtils.parseBirthday(bbr);
                TimePickerView bbrPickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // After a pick the label shows the plain formatted date rather than the
                        // love-days text until the view is rebuilt.
                        anniversaryView.setText(DateUtils.formatDate(date));
                        // The label text is stored, so the cached value is exactly the formatDate
                        // output that parseDate and parseBirthday read later.
                        CacheHelper.getInstance().putString(MApp.getAppContext(), "userinfo", "bbr", anniversaryView.getText().toString());
                    }
                }).build();
                bbrPickerView.setDate(calendar);
                bbrPickerView.show();
                break;
            case R.id.tv_birthday:
                String birthday = CacheHelper.getInstance().getString(MApp.getAppContext(), "userinfo", "birthday", "");
                TimePickerView birthdayPickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        birthdayView.setText(DateUtils.formatDate(date));
                        // Stored the same way as the anniversary: the formatted text the label now
                        // shows.
                        CacheHelper.getInstance().putString(MApp.getAppContext(), "userinfo", "birthday", birthdayView.getText().toString());
                    }
                }).build();
                birthdayPickerView.setDate(DateUtils.parseBirthday(birthday));
                birthdayPickerView.show();
                break;
        }
    }
}
