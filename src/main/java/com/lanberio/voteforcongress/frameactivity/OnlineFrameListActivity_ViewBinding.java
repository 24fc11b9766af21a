package com.lanberio.voteforcongress.frameactivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

public class OnlineFrameListActivity_ViewBinding implements Unbinder {
    private OnlineFrameListActivity target;

    public OnlineFrameListActivity_ViewBinding(OnlineFrameListActivity target, View source) {
        this.target = target;
        target.msgLayout = Utils.a(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = Utils.a(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = Utils.a(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.rvListing = Utils.a(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    }
}
