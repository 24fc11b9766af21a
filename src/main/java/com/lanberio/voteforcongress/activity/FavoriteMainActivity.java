/*
 * Shows the user's favorites in three swipeable tabs: Images, Videos and Text. onCreate sets the
 * toolbar title from the "title" extra or a default. setupViewPager then fills a TabPagerAdapter
 * with one fragment per tab, each given a "favType" argument, and the TabLayout takes its tabs
 * from that pager. Back and the toolbar's up button both request an interstitial through
 * MyApplication before leaving.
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

import butterknife.ButterKnife;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.fragments.FavoriteStatusFragment;
import com.lanberio.voteforcongress.fragments.FavoriteStatusListFragment;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMainActivity extends AppCompatActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    MyApplication app;

    @Override
    public void onBackPressed() {
        // Asks for an interstitial with argument 1, then lets the normal back handling finish the
        // activity.
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_type_status);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : "Favorite Status & DP";
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        app = ((MyApplication) getApplication());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // onBackPressed calls showInterstitialFallback(1) again, so a toolbar tap makes two
            // such calls.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.showInterstitialFallback(1);
                    onBackPressed();
                }
            });

        }
        // The pager gets its adapter before the TabLayout is linked, so the tabs are created from
        // the three titles already added.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets the tab positions: 0 Images, 1 Videos, 2 Text.
        // Images and Text share FavoriteStatusListFragment and differ only in favType ("image" or
        // "text"), while Videos uses FavoriteStatusFragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle b1 = new Bundle();
        b1.putString("favType", "image");
        FavoriteStatusListFragment imagesFragment = new FavoriteStatusListFragment();
        imagesFragment.setArguments(b1);
        adapter.addFragment(imagesFragment, "Images");
        Bundle b2 = new Bundle();
        b2.putString("favType", "video");
        FavoriteStatusFragment videosFragment = new FavoriteStatusFragment();
        videosFragment.setArguments(b2);
        adapter.addFragment(videosFragment, "Videos");
        Bundle b3 = new Bundle();
        b3.putString("favType", "text");
        FavoriteStatusListFragment textFragment = new FavoriteStatusListFragment();
        textFragment.setArguments(b3);
        adapter.addFragment(textFragment, "Text");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i in each
     * refers to the same tab. getCount uses the fragment list's size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager. FragmentPagerAdapter asks for it only
            // when the FragmentManager holds no fragment for this position yet.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
