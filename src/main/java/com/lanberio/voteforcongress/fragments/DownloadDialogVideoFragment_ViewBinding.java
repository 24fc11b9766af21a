package com.lanberio.voteforcongress.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanberio.voteforcongress.R;

public class DownloadDialogVideoFragment_ViewBinding implements Unbinder {
  private DownloadDialogVideoFragment target;

  public DownloadDialogVideoFragment_ViewBinding(DownloadDialogVideoFragment target,
      View source) {
    this.target = target;

    target.cardDownload = butterknife.a.a_2.a(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
    target.layoutProgress = butterknife.a.a_2.a(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.scene = butterknife.a.a_2.a(source, R.id.scene, "field 'scene'", ImageView.class);
    target.txtSize = butterknife.a.a_2.a(source, R.id.txtSize, "field 'txtSize'", TextView.class);
    target.splash_screen_progress_bar = butterknife.a.a_2.a(source, R.id.splash_screen_progress_bar, "field 'splash_screen_progress_bar'", ProgressBar.class);
    target.txtTotalSize = butterknife.a.a_2.a(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
  }

}
