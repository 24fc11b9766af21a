/*
 * Shows the favorited videos read from StatusDbHelper as a one-column list, or a no-data message
 * when there are none. onCreateView looks up the views and calls loadFavorites. loadFavorites
 * reverses the stored list, puts "ad" markers between the video links and hands the links to
 * VideoStatusAdapter. onResume reloads only when AppConfig.videoFilesChanged is 1, a flag it
 * shares with other fragments.
 */
package com.lanberio.voteforcongress.fragments;

import android.os.Bundle;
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

import butterknife.ButterKnife;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapters.VideoStatusAdapter;
import com.lanberio.voteforcongress.model.TutorialItem;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteStatusFragment extends android.support.v4.app.Fragment {
    /**
     * Opened in onCreateView and read again each time loadFavorites runs.
     */
    StatusDbHelper favoriteStore;
    /**
     * Holds the last list read from the store; it is reversed in place before display.
     */
    ArrayList<TutorialItem> favoriteStatuses;
    TextView errorText;
    ImageView errorImage;
    LinearLayout messageLayout;
    MyApplication app;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_status_list, container, false);
        ButterKnife.bind(rootView);
        app = MyApplication.getInstance();
        favoriteStore = new StatusDbHelper(getContext());
        messageLayout = rootView.findViewById(R.id.msgLayout);
        errorText = rootView.findViewById(R.id.txtError);
        errorImage = rootView.findViewById(R.id.imgError);
        recyclerView = rootView.findViewById(R.id.rvListing);
        // A grid with one span lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The views above must be assigned first, because both branches of loadFavorites change
        // their visibility.
        loadFavorites();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the list, shows the message layout with the no-data image and text, and pops a short
     * toast.
     */
    void showNoData() {
        recyclerView.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.no_data);
        errorText.setText("Favorite Status Not Found!");
        messageLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    void loadFavorites() {
        // A failed read shows the no-data view; the check below then runs on whatever
        // favoriteStatuses already held, which is null on the first load.
        try {
            favoriteStatuses = favoriteStore.getFavouriteVideos();
        } catch (Exception e) {
            showNoData();
            e.printStackTrace();
        }

        if (favoriteStatuses != null && favoriteStatuses.size() > 0) {
            // Reverses the order the store returned, so the list shows it back to front.
            Collections.reverse(favoriteStatuses);
            messageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList<String> listing = new ArrayList<>();
            // "ad" entries mark the places where the adapter shows an ad
            int cntr = 8;
            // Starting the counter at 8 puts the first marker before the third link and then one
            // before every tenth link after it: for links a, b, c the list becomes a, b, ad, c.
            for (TutorialItem item : favoriteStatuses) {
                if (cntr % 10 == 0)
                    listing.add("ad");
                listing.add(item.getVideoLink());
                cntr++;
            }

            // The adapter gets only the link strings, not the TutorialItem objects.
            VideoStatusAdapter videoAdapter = new VideoStatusAdapter(getContext(), listing, app);
            recyclerView.setAdapter(videoAdapter);
        } else
            showNoData();
    }

    @Override
    public void onResume() {
        // reload when the favorites were marked as changed
        if (AppConfig.videoFilesChanged == 1) {
            // The flag is cleared before reloading, so one set flag causes one reload. Other
            // fragments test and clear videoFilesChanged too, so only the first one to check it
            // reloads.
            AppConfig.videoFilesChanged = 0;
            loadFavorites();
        }
        super.onResume();
    }
}
