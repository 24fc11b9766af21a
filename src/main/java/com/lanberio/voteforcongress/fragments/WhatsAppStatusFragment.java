/*
 * Collects the files in the two folders named by AppConfig.whatsAppStatusesPath and
 * whatsAppBusinessStatusesPath under external storage, and shows either the images or all other
 * files depending on the "type" argument. onCreateView looks up the views, reads the argument and
 * calls loadStatuses. loadStatuses gathers the paths from both folders, filters them by extension,
 * adds "ad" markers, and sets an ImageStatusAdapter or a VideoStatusAdapter. showNoData replaces
 * the list with a message when nothing matches. onResume rescans only when
 * AppConfig.imageFilesChanged is 1.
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
import com.lanberio.voteforcongress.adapters.ImageStatusAdapter;
import com.lanberio.voteforcongress.adapters.VideoStatusAdapter;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppStatusFragment extends android.support.v4.app.Fragment {
    ImageStatusAdapter imageAdapter;
    VideoStatusAdapter videoAdapter;
    RecyclerView recyclerView;
    MyApplication app;
    TextView errorText;
    ImageView errorImage;
    LinearLayout messageLayout;
    /**
     * Only the exact string "Image" selects images; anything else, including null from a missing
     * key, selects the other files.
     */
    String type = "";
    ArrayList<String> statusPaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_image_status, container, false);
        recyclerView = rootView.findViewById(R.id.rvListing);
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        messageLayout = rootView.findViewById(R.id.msgLayout);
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
        // The AppConfig path is appended straight to the root's string, with no separator added
        // between them.
        String filesPath = Environment.getExternalStorageDirectory().toString() + AppConfig.whatsAppStatusesPath;
        // Cleared once before both folders are read, so the second folder's files are appended
        // after the first folder's.
        statusPaths.clear();
        File statusesDirectory = new File(filesPath);
        // exists() is also true for a plain file; then listFiles returns null and the guard below
        // turns it into an empty list.
        if (statusesDirectory.exists()) {
            File[] statusFiles = statusesDirectory.listFiles();
            // A folder that cannot be read lists as empty.
            if (statusFiles == null)
                statusFiles = new File[0];
            for (int i = 0; i < statusFiles.length; i++) {
                statusPaths.add(statusFiles[i].getAbsolutePath());
            }
        }

        // Files from the second folder follow those of the first. Unlike the saved-file scans, no
        // path is filtered out before the extension check.
        filesPath = Environment.getExternalStorageDirectory().toString() + AppConfig.whatsAppBusinessStatusesPath;
        statusesDirectory = new File(filesPath);
        if (statusesDirectory.exists()) {
            File[] statusFiles = statusesDirectory.listFiles();
            if (statusFiles == null)
                statusFiles = new File[0];
            for (int i = 0; i < statusFiles.length; i++) {
                statusPaths.add(statusFiles[i].getAbsolutePath());
            }
        }

        if (statusPaths != null && statusPaths.size() >= 0) {
            ArrayList<String> listing = new ArrayList<>();
            for (String path : statusPaths) {
                // The extension starts at the last dot and is lower-cased, so "A.JPG" is an image
                // and ".mp4" is not.
                int indexOf = path.lastIndexOf(".");
                String ext = path.substring(indexOf).toLowerCase();
                if ("Image".equals(type)) {
                    boolean isImage = ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png");
                    if (isImage)
                        listing.add(path);

                } else {
                    boolean isImage = ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png");
                    if (!isImage)
                        listing.add(path);
                }
            }
            if (listing != null && listing.size() > 0) {
                messageLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Unlike the saved-file lists, this one is not reversed, so it keeps the
                // folder-listing order, regular folder first.
                ArrayList<String> listingWithAds = new ArrayList<>();
                // "ad" entries mark the places where the adapter shows an ad
                int cntr = 9;
                // A counter starting at 9 puts the first marker before the second path and then
                // one before every tenth path, so markers sit before the 2nd, 12th and 22nd paths.
                for (String path : listing) {
                    if (cntr % 10 == 0)
                        listingWithAds.add("ad");
                    listingWithAds.add(path);
                    cntr++;
                }
                // Repeats the type test, so image paths go to ImageStatusAdapter and the other
                // paths go to VideoStatusAdapter.
                if ("Image".equals(type)) {
                    imageAdapter = new ImageStatusAdapter(getActivity(), listingWithAds, app);
                    recyclerView.setAdapter(imageAdapter);
                } else {
                    videoAdapter = new VideoStatusAdapter(getActivity(), listingWithAds, app);
                    recyclerView.setAdapter(videoAdapter);
                }
            } else
                showNoData();
        } else
            showNoData();
    }

    /**
     * Switches to the message layout and shows a short toast. It runs on the first load and on
     * every rescan that finds nothing.
     */
    void showNoData() {
        recyclerView.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.no_data);
        errorText.setText("WhatsApp Status Not Found!");
        messageLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        if (AppConfig.imageFilesChanged == 1) {
            // The flag is cleared before reloading. imageFilesChanged is also cleared by the
            // saved-image fragment, so only the first one to check it reloads.
            AppConfig.imageFilesChanged = 0;
            loadStatuses();
        }
        super.onResume();
    }
}
