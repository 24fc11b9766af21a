/*
 * Lists the files in a folder named after the app on external storage that are not jpg, jpeg or
 * png, in a one-column list handled by VideoStatusAdapter. onCreateView looks up the views and
 * calls loadStatuses. loadStatuses scans the folder, drops images, reverses the order, inserts
 * "ad" markers and sets the adapter, or calls showNoData when nothing is left. onResume rescans
 * only when AppConfig.videoFilesChanged is 1.
 */
package com.lanberio.voteforcongress.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapters.VideoStatusAdapter;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedVideoStatusFragment extends android.support.v4.app.Fragment {
    VideoStatusAdapter videoAdapter;
    RecyclerView recyclerView;
    MyApplication app;
    TextView errorText;
    ImageView errorImage;
    LinearLayout messageLayout;
    String type = "";
    /**
     * Cleared at the start of each scan so reloads do not pile up entries.
     */
    ArrayList<String> statusPaths;
    File statusDir;
    private File[] statusFiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_image_status, container, false);
        recyclerView = rootView.findViewById(R.id.rvListing);
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        messageLayout = rootView.findViewById(R.id.msgLayout);
        // Keeps up to 30 off-screen item views before they go back to the recycled pool.
        recyclerView.setItemViewCacheSize(30);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        app = MyApplication.getInstance();
        statusPaths = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        loadStatuses();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void loadStatuses() {
        // The path is the external storage root, then the app_name string, then a separator.
        statusDir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator);
        statusPaths.clear();
        // If the folder is missing, statusPaths stays empty and the no-data view is shown.
        if (statusDir.isDirectory()) {
            statusFiles = statusDir.listFiles();
            // A folder that cannot be read lists as empty.
            if (statusFiles == null)
                statusFiles = new File[0];
            int dotIndex;
            for (int i = 0; i < statusFiles.length; i++) {
                // Keeps an entry only if its absolute path has a dot past the first character and
                // does not contain "frame_", so "frame_01.jpg" in this folder is skipped.
                dotIndex = statusFiles[i].getAbsolutePath().indexOf(".");
                if (dotIndex > 0) {
                    String checkLink = statusFiles[i].getAbsolutePath();
                    int frameIndex = checkLink.indexOf("frame_");
                    if (frameIndex < 0) {
                        statusPaths.add(statusFiles[i].getAbsolutePath());
                    }
                }
            }
        }
        if (statusPaths != null && statusPaths.size() >= 0) {
            ArrayList<String> listing = new ArrayList<>();
            for (String path : statusPaths) {
                // The extension runs from the last dot and is lower-cased: "clip.MP4" gives ".mp4"
                // and is kept, while "pic.PNG" gives ".png" and is dropped.
                int indexOf = path.lastIndexOf(".");
                String ext = path.substring(indexOf).toLowerCase();
                boolean isImage = ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png");
                if (!isImage)
                    listing.add(path);
            }
            if (listing != null && listing.size() > 0) {
                messageLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Reverses the order listFiles gave, which File does not promise to be sorted.
                Collections.reverse(listing);
                ArrayList<String> listingWithAds = new ArrayList<>();
                // "ad" entries mark the places where the adapter shows an ad
                int cntr = 6;
                // A counter starting at 6 puts the first marker before the second path and then
                // one before every seventh path, so for nine paths the markers sit before the
                // second and the ninth.
                for (String path : listing) {
                    if (cntr % 7 == 0)
                        listingWithAds.add("ad");
                    listingWithAds.add(path);
                    cntr++;
                }
                videoAdapter = new VideoStatusAdapter(getActivity(), listingWithAds, app);
                recyclerView.setAdapter(videoAdapter);
            } else
                showNoData();
        } else
            showNoData();
    }

    /**
     * Shows the message layout with the no-data image in place of the list and pops a short toast.
     */
    void showNoData() {
        recyclerView.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.no_data);
        errorText.setText("Status Not Found!");
        messageLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        if (AppConfig.videoFilesChanged == 1) {
            // The flag is cleared before reloading. videoFilesChanged is shared with the favorites
            // fragment and others, so only the first one to check it reloads.
            AppConfig.videoFilesChanged = 0;
            loadStatuses();
        }
        super.onResume();
    }
}
