package com.learn.lovepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.fragment.PictureSelectorActivity;
import com.learn.lovepage.utils.AvatarUtils;
import com.learn.lovepage.utils.CacheHelper;

import java.util.Random;

/**
 * Composes a picture from a chosen frame drawable, a picked photo and typed text, saves it and
 * records its path.
 */
public class RJActivity extends PictureSelectorActivity implements View.OnClickListener{

    /**
     * Both arrays hold 8 slots to match resources xk1 to xk8; pos indexes them and starts at the
     * first frame.
     */
    Bitmap[] bitmaps = new Bitmap[8];
    ImageView[] imageViews = new ImageView[8];
    int pos = 0;
    ImageView backButton;
    ImageView iv_icon;
    Bitmap bitmap1;
    Bitmap bitmap2;
    TextView tv_text;
    EditText et_text;
    /**
     * Static, so a single time-seeded generator is shared across instances; only the text color
     * uses it.
     */
    static Random random;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rj);
        requestCameraPermission();

        if (random == null){
            random = new Random(System.currentTimeMillis());
        }
    }

    /**
     * Loads the eight frame bitmaps and wires every view and listener; it calls no permission API.
     */
    private void requestCameraPermission() {
        for (int i = 0; i < bitmaps.length; i++) {
            // Drawable and id names must run xk1 to xk8; the loop index is 0-based, hence i + 1.
            bitmaps[i] = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("xk"+ (i + 1),"drawable",getPackageName()));
            imageViews[i] = findViewById(getResources().getIdentifier("xk"+ (i + 1),"id",getPackageName()));
            // The tag carries the index so the shared click handler can recover pos.
            imageViews[i].setTag(i);
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = (int) v.getTag();
                    for (int i = 0; i < imageViews.length; i++){
                        imageViews[i].setBackground(null);
                    }
                    v.setBackgroundResource(R.drawable.bg_red_round_null);
                    // Before a photo is picked only the highlight changes; the frame is applied
                    // once bitmap1 exists.
                    if (bitmap1 != null){
                        iv_icon.setBackground(new BitmapDrawable(getResources(),bitmaps[pos]));
                    }
                }
            });
        }
        tv_text = findViewById(R.id.tv_text);
        backButton = findViewById(R.id.iv_back);
        iv_icon = findViewById(R.id.iv_icon);
        et_text = findViewById(R.id.et_text);

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_text.setText(et_text.getText());
            }
        });

        findViewById(R.id.ll_add).setOnClickListener(this);
        backButton.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                bitmap1 = bitmap;
                iv_icon.setImageBitmap(bitmap1);
                // The frame goes on as background so the photo is drawn in front of it.
                iv_icon.setBackground(new BitmapDrawable(getResources(),bitmaps[pos]));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_icon:
                showDialog();
                break;
            case R.id.ll_add:
                startCamera();
                break;

        }
    }

    /**
     * Returns with a toast when no photo has been picked. Otherwise it draws, saves, records and
     * closes the screen.
     */
    private void startCamera() {
        if (bitmap1 == null){
            Toast.makeText(this,"请添加图片",Toast.LENGTH_SHORT).show();
            return;
        }
        String text = et_text.getText().toString();
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        System.out.println("宽"+w+"高"+h);

        // Output size always matches the picked photo.
        bitmap2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        paint.setDither(true); // 防抖动
        paint.setFilterBitmap(true);// 进行滤波处理

        Rect src = new Rect(0, 0, bitmap1.getWidth(),
                bitmap1.getHeight());// 创建一个指定的新矩形的坐标

        Rect src3 = new Rect(0, 0, bitmaps[pos].getWidth(),
                bitmaps[pos].getHeight());

        Rect dst = new Rect(0, 0, w, h);// 创建一个指定的新矩形的坐标
        // The photo is inset by dp2px(50) px on each side; if that is 100 on a 1000x800 photo, it
        // lands in (100,100)-(900,700).
        Rect dst2 = new Rect(AvatarUtils.dp2px(this,50), AvatarUtils.dp2px(this,50), w - AvatarUtils.dp2px(this,50), h - AvatarUtils.dp2px(this,50));// 创建一个指定的新矩形的坐标
        // The frame is stretched to the whole canvas and drawn first so the photo covers its
        // middle.
        canvas.drawBitmap(bitmaps[pos], src3, dst, paint);// 将photo 缩放或则扩大到
        canvas.drawBitmap(bitmap1, src, dst2, paint);// 将photo 缩放或则扩大到
        Paint paint1 = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint1.setTextSize(AvatarUtils.dp2px(this,25));
        paint1.setTypeface(MApp.typeface);
        int[] colors = new int[]{0xffff9800,0xff9c27b0,0xff4caf50,0xfff44336,0xff2196f3};
        paint1.setColor(colors[random.nextInt(colors.length)]);
        String testAtString[] = new String[2];
        // Text over 15 chars is split in two with everything after index 15 on the second line,
        // e.g. 20 chars become 15 + 5. Baselines sit at h-2*size and h-size; longer text is not
        // wrapped further.
        if(text.length() > 15){
            testAtString[0] = text.substring(0,15);
            testAtString[1] = text.substring(15,text.length());
            canvas.drawText(testAtString[0], 20, h - paint1.getTextSize() * 2, paint1);
            canvas.drawText(testAtString[1], 20, h - paint1.getTextSize(), paint1);
        }else{
            testAtString[0] = text;
            canvas.drawText(testAtString[0], 20, h - paint1.getTextSize(), paint1);
        }

        canvas.save();
        canvas.restore();

        // The name is unique per millisecond.
        String path = "note"+System.currentTimeMillis();
        AvatarUtils.saveBitmap(bitmap2,path);
        // Appends the path to the "note" array under "userinfo", starting a new array when none is
        // cached.
        JSONArray array  = (JSONArray) CacheHelper.getInstance().getJson(this,"userinfo","note",new JSONArray());
        JSONObject json = new JSONObject();
        json.put("note",path);
        array.add(json);
        CacheHelper.getInstance().putJson(this,"userinfo","note",array);

        iv_icon.setImageBitmap(bitmap2);
        finish();
        Toast.makeText(this,"合成成功",Toast.LENGTH_SHORT).show();
    }
}
