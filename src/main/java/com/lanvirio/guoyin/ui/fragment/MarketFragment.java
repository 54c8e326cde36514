/*
 * Market tab of MainActivity. The market categories from MarketMenuServer become the tabs of a
 * TabLayout over a ViewPager with one MarketTabFragment per category. onSelected and onUnSelected
 * are passed on to the page on screen, and a page change unselects the old page and selects the
 * new one. The add/delete flag is kept here, so pages built after the menus load get it too.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.MarketMenuServer;
import com.lanvirio.guoyin.ui.entity.MarketMenuEntity;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * menuLists and fragments share indices: page i shows category i.
     */
    private List<MarketMenuEntity> menuLists = new ArrayList<>();
    private List<MarketTabFragment> fragments = new ArrayList<>();

    private MarketMenuServer server;

    private boolean showAddDeleteStatus = false;

    private int currentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        if (server == null) {
            server = new MarketMenuServer();
        }
    }

    @Override
    protected void initData() {
        requestServer();
    }

    private void requestServer() {
        showLoadingPage();
        server.getMarketMenu(new Callback<List<MarketMenuEntity>>() {
            @Override
            public void onSuccess(List<MarketMenuEntity> response) {
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                    return;
                }
                showContentPage();
                menuLists.clear();
                menuLists.addAll(response);
                initFragment();
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestServer();
                    }
                });
            }
        });
    }

    private void initFragment() {
        fragments.clear();
        for (int i = 0; i < menuLists.size(); i++) {
            // Index 0 loads as soon as its view is made; the others load on their first onSelected.
            MarketTabFragment fragment = MarketTabFragment.getInstance(menuLists.get(i).marketId, i);
            fragment.showAddDeleteStatus(showAddDeleteStatus);
            fragments.add(fragment);
        }
        currentIndex = 0;

        mViewPager.setAdapter(new TabAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragments.get(currentIndex).onUnSelected();
                currentIndex = position;
                fragments.get(position).onSelected();
            }
        });
        // Tabs take their titles from the adapter and follow the pager both ways.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(fragments.size() >= 6 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }

    /**
     * Only a page whose view exists is told; a page made later loads through its own initData or
     * its onPageSelected.
     */
    private MarketTabFragment currentTab() {
        if (currentIndex < fragments.size() && fragments.get(currentIndex).getView() != null) {
            return fragments.get(currentIndex);
        }
        return null;
    }

    @Override
    public void onSelected() {
        MarketTabFragment fragment = currentTab();
        if (fragment != null) {
            fragment.onSelected();
        }
    }

    @Override
    public void onUnSelected() {
        MarketTabFragment fragment = currentTab();
        if (fragment != null) {
            fragment.onUnSelected();
        }
    }

    /**
     * Shows or hides the add/delete control on every page, loaded or not.
     */
    public void showAddDeleteStatus(boolean enable) {
        showAddDeleteStatus = enable;
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).showAddDeleteStatus(enable);
        }
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return (ProgressLayout) getView();
    }

    @Override
    public void onCancelRequest() {
        if (server != null) {
            server.cancelAllRequest();
        }
    }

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
            return menuLists.get(position).marketTitle;
        }
    }
}
