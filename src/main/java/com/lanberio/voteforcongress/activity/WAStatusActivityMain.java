/*
 * Full-screen activity with two swipeable tabs, Images and Videos, each holding a status fragment
 * that is told its kind through a "type" argument. onCreate titles the toolbar from an optional
 * "title" extra, wires the navigation arrow to finish, then builds the pager adapter and links the
 * TabLayout to it. Pressing back first asks the application object for an interstitial fallback,
 * then performs the normal back handling.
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
import com.lanberio.voteforcongress.fragments.WhatsAppStatusFragment;
import com.lanberio.voteforcongress.fragments.WhatsAppVideoStatusFragment;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class WAStatusActivityMain extends AppCompatActivity {
    /**
     * Assigned in onCreate from getApplication(); onBackPressed depends on it being set.
     */
    MyApplication app;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Keeps fragments and tab titles in two parallel lists. addFragment appends to both, so index
     * i in one list always matches index i in the other.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The index must be below getCount(); an out-of-range index throws from the list.
         */
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int i) {
            // Uses the same index as getItem, which is why addFragment must add a title for every
            // fragment.
            return this.titles.get(i);
        }
    }

    /**
     * The order of addFragment calls fixes the tab order: Images at position 0 and Videos at
     * position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // The fragment reads its kind from this "type" argument; the video tab passes "Video"
        // under the same key.
        bundle.putString("type", "Image");
        WhatsAppStatusFragment imageFragment = new WhatsAppStatusFragment();
        imageFragment.setArguments(bundle);
        adapter.addFragment(imageFragment, "Images");
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "Video");
        WhatsAppVideoStatusFragment videoFragment = new WhatsAppVideoStatusFragment();
        videoFragment.setArguments(bundle2);
        adapter.addFragment(videoFragment, "Videos");
        viewPager.setAdapter(adapter);
    }

    public void onBackPressed() {
        // Runs before super.onBackPressed(), which then performs the normal back navigation.
        this.app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_type_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title="";
        // Without a "title" extra the toolbar falls back to "Status Downloader".
        if(getIntent().hasExtra("title"))
        {
            title= getIntent().getExtras().getString("title");
        }
        else {
            title="Status Downloader";
        }
        toolbar.setTitle(title);
        this.app = (MyApplication) getApplication();
        setSupportActionBar(toolbar);
        // The up arrow and its finish listener are set up only when setSupportActionBar has
        // produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    WAStatusActivityMain.this.finish();
                }
            });
        }
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must already be set, because setupWithViewPager builds the tabs from the
        // adapter's page titles.
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
