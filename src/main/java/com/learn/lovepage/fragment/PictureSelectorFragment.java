package com.learn.lovepage.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that picks a picture through its activity, a PictureSelectorActivity, which holds the
 * whole flow (dialog, permissions, camera, gallery, crop).
 */
public class PictureSelectorFragment extends Fragment {

    protected void selectPicture() {
        ((PictureSelectorActivity) getActivity()).showDialog();
    }

    protected void setOnPictureSelectedListener(PictureSelectorActivity.OnPictureSelectedListener l) {
        ((PictureSelectorActivity) getActivity()).setOnPictureSelectedListener(l);
    }

    public interface OnPictureSelectedListener extends PictureSelectorActivity.OnPictureSelectedListener {
    }
}
