/*
 * Lists the favourite statuses saved through StatusDbHelper in a single-column RecyclerView. The
 * "favType" argument picks the kind: "image" loads favourite images and hands their download URLs
 * to ImageStatusAdapter, while "text" loads messages for QuoteListAdapter. Both loaders reverse
 * the helper's list and interleave ad placeholders. When the load throws or yields nothing, they
 * fall back to an empty-state message with a toast. onResume reloads the image list when
 * AppConfig.imageFilesChanged has been set to 1.
 */
package com.lanberio.voteforcongress.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapters.ImageStatusAdapter;
import com.lanberio.voteforcongress.adapters.QuoteListAdapter;
import com.lanberio.voteforcongress.model.DownloadInfo;
import com.lanberio.voteforcongress.model.Message;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteStatusListFragment extends android.support.v4.app.Fragment {

    LinearLayout messageLayout;
    TextView errorText;
    ImageView errorImage;
    RecyclerView listing;
    String favType;
    MyApplication app;
    StatusDbHelper helper;
    ArrayList<Message> textStatuses;
    ArrayList<DownloadInfo> imageStatuses;

    public FavoriteStatusListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_status_list, container, false);
        // Binds the view to itself. This class has no @BindView fields, so its views are found
        // with findViewById below.
        ButterKnife.bind(view);
        app = MyApplication.getInstance();
        helper = new StatusDbHelper(getContext());
        messageLayout = (LinearLayout) view.findViewById(R.id.msgLayout);
        errorText = (TextView) view.findViewById(R.id.txtError);
        errorImage = (ImageView) view.findViewById(R.id.imgError);
        listing = (RecyclerView) view.findViewById(R.id.rvListing);
        // A span count of 1 makes the grid a single column.
        listing.setLayoutManager(new GridLayoutManager(getContext(), 1));
        listing.setItemAnimator(new DefaultItemAnimator());
        imageStatuses = new ArrayList<DownloadInfo>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            favType = bundle.getString("favType");
        }
        // With no arguments, or with any other favType, neither loader runs, and the list and
        // empty state stay as inflated.
        if (favType != null) {
            if (favType.equals("image")) {
                loadImageStatuses();
            } else if (favType.equals("text")) {
                loadTextStatuses();

            }
        }
        return view;
    }

    void loadTextStatuses() {
        try {
            // If the helper throws, the empty state is shown here, and textStatuses stays as it
            // was, which is null on the first load.
            textStatuses = helper.getStatuses();
        } catch (Exception e) {
            showEmptyState();
            e.printStackTrace();
        }

        if (textStatuses != null && textStatuses.size() > 0) {
            // Reverses the helper's list in place before display.
            Collections.reverse(textStatuses);
            messageLayout.setVisibility(View.GONE);

            // an empty entry is inserted as ad slot every ten items
            int index = 8;
            ArrayList<Message> newList = new ArrayList<>();
            for (Message message : textStatuses) {
                if (index % 10 == 0) {
                    Message ad = new Message();
                    newList.add(ad);
                }
                newList.add(message);
                index++;
            }

            QuoteListAdapter adapter = new QuoteListAdapter(getContext(), newList, app);
            listing.setAdapter(adapter);

        } else {
            showEmptyState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the list, shows the no-data image and text, and toasts again on every call.
     */
    void showEmptyState() {
        listing.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.no_data);
        errorText.setText("Favorite Status Not Found!");
        messageLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    void loadImageStatuses() {
        try {
            imageStatuses = helper.getFavouriteImages();
        } catch (Exception e) {
            showEmptyState();
            e.printStackTrace();
        }
        if (imageStatuses != null && imageStatuses.size() > 0) {
            Collections.reverse(imageStatuses);
            messageLayout.setVisibility(View.GONE);
            // Made visible again because an earlier showEmptyState, for example during a reload
            // from onResume, may have hidden it.
            listing.setVisibility(View.VISIBLE);

            // an "ad" entry is inserted as ad slot every ten items
            int index = 8;
            // Uses the same placement as the text list, with the literal "ad" string as the
            // placeholder among the URL strings.
            ArrayList<String> newList = new ArrayList<>();
            for (DownloadInfo download : imageStatuses) {
                if (index % 10 == 0) {
                    newList.add("ad");
                }
                newList.add(download.getDownloadUrl());
                index++;
            }

            ImageStatusAdapter adapter = new ImageStatusAdapter(getContext(), newList, app);
            listing.setAdapter(adapter);

        } else {
            showEmptyState();
        }

    }

    @Override
    public void onResume() {

        // Reloads images once per time the flag is set to 1, then clears it. Only the image list
        // takes the flag; the text list leaves it for the image list.
        if (AppConfig.imageFilesChanged == 1 && "image".equals(favType)) {
            AppConfig.imageFilesChanged = 0;
            loadImageStatuses();
        }
        super.onResume();
    }


}
