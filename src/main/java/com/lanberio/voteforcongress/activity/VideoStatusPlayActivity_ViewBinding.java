/*
 * Attaches six views from an inflated layout to fields of VideoStatusPlayActivity and detaches
 * them again through the Butterknife Unbinder contract. The constructor finds each view by id
 * under the given root and stores it in the activity field. unbind nulls the same six fields so
 * the activity stops holding its views, and it may be called only once per binding.
 */
package com.lanberio.voteforcongress.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

public class VideoStatusPlayActivity_ViewBinding implements Unbinder {
    /**
     * Stays set only until unbind; a null value is how a second unbind call is recognised.
     */
    private VideoStatusPlayActivity target;

    public VideoStatusPlayActivity_ViewBinding(VideoStatusPlayActivity videoStatusPlayActivity, View view) {
        this.target = videoStatusPlayActivity;
        // findRequiredView throws when the id is missing from the layout. mVideoLayout keeps the
        // plain View type, while the following lookups also cast to the named class.
        videoStatusPlayActivity.mVideoLayout = Utils.findRequiredView(view, R.id.video_layout, "field 'mVideoLayout'");
        videoStatusPlayActivity.banner_container = Utils.findRequiredViewAsType(view, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
        videoStatusPlayActivity.btnFavoriteStatus = Utils.findRequiredViewAsType(view, R.id.btnFavoriteStatus, "field 'btnFavoriteStatus'", LinearLayout.class);
        videoStatusPlayActivity.btnShareStatus = Utils.findRequiredViewAsType(view, R.id.btnShareStatus, "field 'btnShareStatus'", LinearLayout.class);
        videoStatusPlayActivity.btnDownloadStatus = Utils.findRequiredViewAsType(view, R.id.btnDownloadStatus, "field 'btnDownloadStatus'", LinearLayout.class);
        videoStatusPlayActivity.action_fav = Utils.findRequiredViewAsType(view, R.id.action_fav, "field 'action_fav'", ImageView.class);
    }

    public void unbind() {
        VideoStatusPlayActivity videoStatusPlayActivity = this.target;
        if (videoStatusPlayActivity != null) {
            this.target = null;
            videoStatusPlayActivity.mVideoLayout = null;
            videoStatusPlayActivity.banner_container = null;
            videoStatusPlayActivity.btnFavoriteStatus = null;
            videoStatusPlayActivity.btnShareStatus = null;
            videoStatusPlayActivity.btnDownloadStatus = null;
            videoStatusPlayActivity.action_fav = null;
            return;
        }
        // Reached when unbind runs again after the first call has already cleared target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
