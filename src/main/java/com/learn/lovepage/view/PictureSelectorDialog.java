/*
 * Offers three picture sources in a title-less dialog. A tap on any row reports that row's view
 * and its index in ROW_IDS to the listener. The dialog never closes itself, so with no listener
 * set a tap does nothing and the dialog stays open.
 */
package com.learn.lovepage.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learn.lovepage.R;

/**
 * The picture source choice: rows 0 拍照 (tv_take_photo), 1 从相册选择 (tv_from_album), 2 取消
 * (tv_cancel). A tap hands the row's view and position to the listener, which dismisses.
 */
public class PictureSelectorDialog extends DialogFragment {
    /**
     * Array order sets the positions the listener gets; reordering the ids changes what each
     * position means.
     */
    private static final int[] ROW_IDS = {R.id.tv_take_photo, R.id.tv_from_album, R.id.tv_cancel};

    private OnSelectedListener selectedListener;

    public static PictureSelectorDialog newInstance() {
        PictureSelectorDialog dialog = new PictureSelectorDialog();
        // Theme 0 keeps the default dialog theme and removes only the title area.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectedListener = listener;
    }

    public void show(FragmentActivity activity) {
        // Shown through the support fragment manager under a fixed tag.
        show(activity.getSupportFragmentManager(), "PictureSelectorDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_picture_selector, container, false);
        for (int i = 0; i < ROW_IDS.length; i++) {
            // A separate final copy for each pass, so every row's listener keeps its own index
            // rather than the loop's last value.
            final int position = i;
            view.findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap made before a listener is set is ignored.
                    if (selectedListener != null) {
                        selectedListener.onSelected(v, position);
                    }
                }
            });
        }
        return view;
    }

    public interface OnSelectedListener {
        void onSelected(View view, int position);
    }
}
