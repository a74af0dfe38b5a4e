/*
 * Gives subclasses one shared loading overlay: onCreate builds a dialog from the pb layout with a
 * transparent window background that neither the back key nor an outside touch can dismiss.
 */
package com.learn.lovepage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

/**
 * loading共有类
 *
 */

public class BActivity extends AppCompatActivity {

    Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.pb, null));
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    /**
     * Both toggles check isShowing first, so repeated calls change nothing; loadingDialog is null
     * until onCreate has run.
     */
    public void showLoading(){
        if (!loadingDialog.isShowing()){
                loadingDialog.show();
        }
    }

    public void hideLoading(){
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

}
