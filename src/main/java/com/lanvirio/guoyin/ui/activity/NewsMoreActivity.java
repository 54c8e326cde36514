/*
 * Builds a tabbed news browser from the server's list of news categories. It makes one
 * MoreNewsFragment per category and shows them in a ViewPager with a TabLayout titled from the
 * same list. menuLists and fragments share indices, so position i in the adapter, the tab titles
 * and the page listener all refer to the same category. The request callback fills menuLists and
 * then calls initFragment, which needs the bound views and the server created in initView.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.NewsCatagoryServer;
import com.lanvirio.guoyin.ui.entity.NewsCatagoryEntity;
import com.lanvirio.guoyin.ui.fragment.MoreNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsMoreActivity extends BaseActivity {
    /**
     * Holds the categories in server order; getPageTitle indexes it with the same position as
     * fragments.
     */
    private List<NewsCatagoryEntity> menuLists;
    private TabAdapter mAdapter;

    @Bind(R.id.tabLayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    /**
     * Built in initFragment; TabAdapter and the page listener both read it, so it must be filled
     * before setAdapter.
     */
    private ArrayList<BaseFragment> fragments;
    private NewsCatagoryServer server;


    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, NewsMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_more);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        menuLists = new ArrayList<>();
        server = new NewsCatagoryServer();
        mTitleView.setTitleText("资讯");
    }

    @Override
    protected void initData() {
        showLoadingPage();
        server.getNewsCatagorys(new Callback<List<NewsCatagoryEntity>>() {
            @Override
            public void onSuccess(List<NewsCatagoryEntity> response) {
                // A null or empty category list shows the empty page and skips initFragment, so no
                // tabs or pages are built.
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                    return;
                }
                showContentPage();
                menuLists.addAll(response);
                initFragment();
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onClick(View view) {

    }

    public void initFragment() {
        fragments = new ArrayList<>();
        for (int i = 0; i < menuLists.size(); i++) {
            // Each fragment gets its category id and its index; for three categories the indices
            // are 0, 1 and 2, matching the tab and page positions.
            fragments.add(MoreNewsFragment.getInstance(menuLists.get(i).infoCatagoryId, i));
        }

        // Tab taps move the pager with smooth scrolling; the page listener below handles the
        // reverse direction.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mAdapter = new TabAdapter(getSupportFragmentManager());
        // Tabs are created from the adapter's getCount and getPageTitle, so their titles come from
        // menuLists.
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        // Besides keeping the selected tab in step with swipes, this tells each newly selected
        // page's fragment through onSelected.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                fragments.get(position).onSelected();
            }
        };
        mViewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
        mViewPager.setAdapter(mAdapter);

        // Five categories give fixed tabs that share the width; six or more make the tab strip
        // scrollable.
        if (mAdapter.getCount() >= 6) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void onCancelRequest() {
        // Cancels requests made through this server; the null check covers a call before initView
        // has created it.
        if (server != null) {
            server.cancelAllRequest();
        }
    }

    /**
     * Reads the activity's fragments and menuLists directly rather than holding its own copies.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuLists.get(position).infoCatagoryTitle;
        }
    }
}
