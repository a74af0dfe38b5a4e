/*
 * Shows one of two long text pages chosen by the "type" extra. A type of 0, which is also the
 * default when the extra is absent, loads the agreement title and text; any other value loads the
 * privacy title and text. Before the text is shown, one fixed placeholder phrase is replaced by
 * another and a second phrase by the app name. The back icon closes the screen.
 */
package com.learn.lovepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type",0);
        setContentView(R.layout.activity_privacy);
        TextView tv_text = findViewById(R.id.tv_text);
        TextView tv_title = findViewById(R.id.tv_title);
        if (type == 0){
            tv_title.setText(R.string.协议);
            // replaceAll reads its first argument as a regular expression, but these phrases
            // contain no metacharacters, so they match literally and every occurrence is replaced.
            tv_text.setText(getString(R.string.pri用户协议).replaceAll("甲方示例单位","乙方示例单位").replaceAll("恋爱宝典-丰富多彩",getString(R.string.app_name)));
        }else {
            tv_title.setText(R.string.隐私);
            tv_text.setText(getString(R.string.pri隐私政策).replaceAll("甲方示例单位","乙方示例单位").replaceAll("恋爱宝典-丰富多彩",getString(R.string.app_name)));
        }

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
