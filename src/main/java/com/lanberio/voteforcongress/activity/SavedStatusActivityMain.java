/*
 * Hosts two swipeable tabs, saved images and saved videos, in a ViewPager with a TabLayout above
 * it. setupViewPager creates each fragment with a "type" argument, "Image" or "Video", and
 * registers it with a title in TabPagerAdapter. The adapter is attached before the TabLayout is
 * linked, so the tabs are built from the adapter's page titles. The toolbar title comes from the
 * "title" extra when present, and the navigation icon finishes the activity.
 */
package com.lanberio.voteforcongress.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.fragments.SavedImageStatusFragment;
import com.lanberio.voteforcongress.fragments.SavedVideoStatusFragment;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SavedStatusActivityMain extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    MyApplication app;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_type_status);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // hasExtra confirms the extras bundle exists, so getExtras is not null here.
        toolbar.setTitle(getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : "Saved Status");

        app = (MyApplication) getApplication();

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter before setupWithViewPager below, which builds the tab labels
        // from that adapter's getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Pages are added in display order: index 0 is Images and index 1 is Videos. Each fragment
     * reads its type from the arguments bundle set here.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle imageBundle = new Bundle();
        imageBundle.putString("type", "Image");
        SavedImageStatusFragment imageFragment = new SavedImageStatusFragment();
        imageFragment.setArguments(imageBundle);
        adapter.addFragment(imageFragment, "Images");

        Bundle videoBundle = new Bundle();
        videoBundle.putString("type", "Video");
        SavedVideoStatusFragment videoFragment = new SavedVideoStatusFragment();
        videoFragment.setArguments(videoBundle);
        adapter.addFragment(videoFragment, "Videos");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so the
     * same index gives a page and its label. FragmentPagerAdapter keeps each created fragment in
     * the fragment manager, so getItem supplies an instance only the first time a position is
     * needed.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index)
        {
            return fragments.get(index);
        }

        public void addFragment(Fragment fragment, String title)
        {
            // All pages are added in setupViewPager before the adapter reaches the pager, which
            // reads getCount when the adapter is set.
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // position must be below the number of added pages; an index past the end throws
            // IndexOutOfBoundsException from the list.
            return titles.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
