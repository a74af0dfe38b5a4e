/*
 * Shows the start-ad image from the "mj" config with Glide, plus a skip control that counts down
 * once a second. Each tick is posted on the skip view and either shows the next number or ends the
 * countdown. finish() is guarded by a flag, so the listener hears only the first of countdown,
 * skip tap or ad tap. onDestroyView cancels a pending tick.
 */
package com.learn.lovepage.formj;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.learn.lovepage.R;

/**
 * The start ad of the "mj" AppConfig2 with a skip control and a countdown. The listener hears
 * once: false when the countdown ends or skip is pressed, true when the ad is tapped.
 */
public class ADFragment extends Fragment implements View.OnClickListener {
    /**
     * The text starts at 3 and shows 2 and 1; the third tick, about 3 s in, finishes.
     */
    private static final int SECONDS = 3;
    private OnFinishListener onFinishListener;
    private TextView skipText;
    private int secondsLeft = SECONDS;
    /**
     * Makes finish() run once: a tap after the countdown, or a second tap, does nothing.
     */
    private boolean finished;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish(false);
            } else {
                skipText.setText("跳过 " + secondsLeft);
                skipText.postDelayed(this, 1000);
            }
        }
    };

    public interface OnFinishListener {
        void onFinish(boolean jumpToUrl);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad, container, false);
        // The arguments must hold an AppConfig2 under "mj"; it is read without a null check.
        AppConfig2 config = (AppConfig2) getArguments().getSerializable("mj");
        ImageView adImage = rootView.findViewById(R.id.iv_ad);
        Glide.with(this).load(config.getStart_ad_img_url()).into(adImage);
        adImage.setOnClickListener(this);
        skipText = rootView.findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
        skipText.setText("跳过 " + secondsLeft);
        // Posted on the view itself, so it runs on the main thread and can be cancelled through
        // the same view.
        skipText.postDelayed(tick, 1000);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the ad image gives true; the skip text gives false.
        finish(v.getId() == R.id.iv_ad);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        skipText.removeCallbacks(tick);
    }

    private void finish(boolean jumpToUrl) {
        if (finished) {
            return;
        }
        finished = true;
        skipText.removeCallbacks(tick);
        if (onFinishListener != null) {
            onFinishListener.onFinish(jumpToUrl);
        }
    }
}
