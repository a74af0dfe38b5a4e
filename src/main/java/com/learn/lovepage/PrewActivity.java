/*
 * Previews one image: the Intent's "name" extra goes to AvatarUtils.loadBitmap, and Glide draws
 * the returned Bitmap into the icon view. The back button finishes the activity.
 */
package com.learn.lovepage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.learn.lovepage.fragment.PictureSelectorActivity;
import com.learn.lovepage.utils.AvatarUtils;

public class PrewActivity extends PictureSelectorActivity implements View.OnClickListener {

    ImageView backButton, iconImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prew);
        initViews();
    }


    private void initViews() {

        // The bitmap is loaded before the views are looked up, and Glide then receives the Bitmap
        // object rather than a path.
        Bitmap bitmap = AvatarUtils.loadBitmap(getIntent().getStringExtra("name"));

        backButton=findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        iconImage=findViewById(R.id.iv_icon);
        Glide.with(PrewActivity.this)
                .load(bitmap)
                .into(iconImage);

    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
        }
    }
}
