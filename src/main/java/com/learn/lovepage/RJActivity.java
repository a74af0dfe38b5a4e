/*
 * Lets the user pick a photo, choose one of eight decorative frames and type a caption, then draws
 * all three into one bitmap that is saved and appended to the cached "note" list. initViews
 * decodes the frames and ties each thumbnail's tag to its index. The selected index pos is shared
 * by the thumbnail clicks, the picture callback and composeNote. The photo arrives through the
 * PictureSelectorActivity listener, and composeNote refuses to run until a photo has been set.
 * Caption edits are copied live into a preview text view.
 */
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

public class RJActivity extends PictureSelectorActivity implements View.OnClickListener{

    /**
     * frames and frameViews are parallel arrays: index i holds the drawable and the view that are
     * both named "xk" + (i + 1).
     */
    Bitmap[] frames = new Bitmap[8];
    ImageView[] frameViews = new ImageView[8];
    /**
     * Index of the selected frame, from 0 to 7. It stays 0 until a thumbnail is tapped.
     */
    int pos = 0;
    ImageView backButton;
    ImageView iv_icon;
    Bitmap photo;
    Bitmap notePicture;
    TextView tv_text;
    EditText et_text;
    /**
     * Static, so it is seeded once with the clock by the first onCreate and then reused by later
     * instances to pick the caption colour.
     */
    static Random random;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rj);
        initViews();

        if (random == null){
            random = new Random(System.currentTimeMillis());
        }
    }

    /**
     * Loads the eight frames and wires every view and listener.
     */
    private void initViews() {
        for (int i = 0; i < frames.length; i++) {
            // Resources are found by name, so the drawables and layout ids xk1 through xk8 must
            // all exist for this loop to work.
            frames[i] = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("xk"+ (i + 1),"drawable",getPackageName()));
            frameViews[i] = findViewById(getResources().getIdentifier("xk"+ (i + 1),"id",getPackageName()));
            // The tag stores the frame index, so one shared click handler can recover pos from
            // whichever view was tapped.
            frameViews[i].setTag(i);
            frameViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = (int) v.getTag();
                    // Clears every highlight first, so only the tapped thumbnail keeps the red
                    // round background.
                    for (int i = 0; i < frameViews.length; i++){
                        frameViews[i].setBackground(null);
                    }
                    v.setBackgroundResource(R.drawable.bg_red_round_null);
                    // Before a photo is picked only the highlight changes; the frame is applied
                    // once a photo exists.
                    if (photo != null){
                        iv_icon.setBackground(new BitmapDrawable(getResources(),frames[pos]));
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
                // Copies the whole current text on every edit, so the preview always matches the
                // input field.
                tv_text.setText(et_text.getText());
            }
        });

        findViewById(R.id.ll_add).setOnClickListener(this);
        backButton.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        // Each new picture replaces photo and is shown over the currently selected frame, which is
        // set as the view background.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                photo = bitmap;
                iv_icon.setImageBitmap(photo);
                iv_icon.setBackground(new BitmapDrawable(getResources(),frames[pos]));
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
                composeNote();
                break;

        }
    }

    /**
     * Composes the note at the photo's pixel size. Example: for a 1000x800 photo where 50dp
     * converts to 150 px, the frame is stretched to (0,0,1000,800) and the photo is drawn into
     * (150,150,850,650).
     */
    private void composeNote() {
        if (photo == null){
            Toast.makeText(this,"请添加图片",Toast.LENGTH_SHORT).show();
            return;
        }
        String text = et_text.getText().toString();
        int w = photo.getWidth();
        int h = photo.getHeight();
        System.out.println("宽"+w+"高"+h);

        // The output takes the photo's dimensions, not the frame's, so the frame is scaled to fit
        // the photo.
        notePicture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(notePicture);
        Paint paint = new Paint();
        paint.setDither(true); // 防抖动
        paint.setFilterBitmap(true);// 进行滤波处理

        Rect photoSrc = new Rect(0, 0, photo.getWidth(),
                photo.getHeight());// 创建一个指定的新矩形的坐标

        Rect frameSrc = new Rect(0, 0, frames[pos].getWidth(),
                frames[pos].getHeight());

        Rect frameDst = new Rect(0, 0, w, h);// 创建一个指定的新矩形的坐标
        Rect photoDst = new Rect(AvatarUtils.dp2px(this,50), AvatarUtils.dp2px(this,50), w - AvatarUtils.dp2px(this,50), h - AvatarUtils.dp2px(this,50));// 创建一个指定的新矩形的坐标
        // Drawing order sets the layering: the frame goes first, the photo is drawn over its
        // centre, and the caption is drawn last on top.
        canvas.drawBitmap(frames[pos], frameSrc, frameDst, paint);// 将photo 缩放或则扩大到
        canvas.drawBitmap(photo, photoSrc, photoDst, paint);// 将photo 缩放或则扩大到
        Paint textPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AvatarUtils.dp2px(this,25));
        textPaint.setTypeface(MApp.typeface);
        int[] colors = new int[]{0xffff9800,0xff9c27b0,0xff4caf50,0xfff44336,0xff2196f3};
        // Picks one of five fixed colours at random for each composed note.
        textPaint.setColor(colors[random.nextInt(colors.length)]);
        String lines[] = new String[2];
        // The caption is split at exactly 15 characters, with no other wrapping. Example: a
        // 20-character text puts characters 0 to 14 at baseline h minus two text sizes and
        // characters 15 to 19 at h minus one text size.
        if(text.length() > 15){
            lines[0] = text.substring(0,15);
            lines[1] = text.substring(15,text.length());
            canvas.drawText(lines[0], 20, h - textPaint.getTextSize() * 2, textPaint);
            canvas.drawText(lines[1], 20, h - textPaint.getTextSize(), textPaint);
        }else{
            lines[0] = text;
            canvas.drawText(lines[0], 20, h - textPaint.getTextSize(), textPaint);
        }

        canvas.save();
        canvas.restore();

        // The timestamp makes the name unique for each save. This same name is the value recorded
        // in the note entry below.
        String path = "note"+System.currentTimeMillis();
        AvatarUtils.saveBitmap(notePicture,path);
        // Reads the cached array, using an empty JSONArray when none exists yet, appends the new
        // entry and writes the whole array back.
        JSONArray array  = (JSONArray) CacheHelper.getInstance().getJson(this,"userinfo","note",new JSONArray());
        JSONObject json = new JSONObject();
        json.put("note",path);
        array.add(json);
        CacheHelper.getInstance().putJson(this,"userinfo","note",array);

        iv_icon.setImageBitmap(notePicture);
        finish();
        Toast.makeText(this,"合成成功",Toast.LENGTH_SHORT).show();
    }
}
