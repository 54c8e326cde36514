/*
 * Runs the home screen: an auto-rotating banner, a calendar/news tab switch over two child
 * fragments, and a horizontal list of the user's own products with live quotes. Banner data comes
 * from BannerServer and is cached as JSON in shared preferences; if the request fails, the cached
 * copy is shown instead. A self-reposting Handler message (what 2) advances the banner every 5
 * seconds. The product list is taken from the stored user info or fetched from SelfProductServer,
 * and each product is then subscribed through MainActivity's MarketService binder; quote updates
 * arrive by broadcast and refresh the adapter. initView and initData use the fields bound in
 * onCreateView, so they must run after it.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.base.lib.view.SimpleProgressLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.listener.BannerPagerListener;
import com.lanvirio.guoyin.net.server.BannerServer;
import com.lanvirio.guoyin.net.server.SelfProductServer;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.adapter.BannerAdapter;
import com.lanvirio.guoyin.ui.adapter.SelfProductAdapter;
import com.lanvirio.guoyin.ui.entity.BannerEntity;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;
import com.lanvirio.guoyin.ui.view.HomeScrollView;
import com.lanvirio.guoyin.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    @Bind(R.id.vp_banner)
    ViewPager vpBanner;
    @Bind(R.id.ll_dot_grop)
    LinearLayout llDotGrop;
    @Bind(R.id.tv_calender)
    TextView tvCalender;
    @Bind(R.id.view_calender)
    View viewCalender;
    @Bind(R.id.rl_calender)
    RelativeLayout rlCalender;
    @Bind(R.id.tv_news)
    TextView tvNews;
    @Bind(R.id.view_news)
    View viewNews;
    @Bind(R.id.rl_news)
    RelativeLayout rlNews;
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    @Bind(R.id.simpleProgressLayout)
    SimpleProgressLayout simpleProgressLayout;

    @Bind(R.id.error_server)
    TextView errror_server;


    /**
     * Captured once in onCreate; onResume compares it with the current user id to detect an
     * account switch and reload the product list.
     */
    private String userid;

    /**
     * Shared by the banner adapter and page listener; bannerDisplay clears and refills it.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Delay in milliseconds between banner page changes (5000 ms = 5 s).
     */
    private long scroolTimeOffest = 5000L;
    /**
     * Bound to the looper of the thread that creates the fragment. It also runs the delayed
     * subscription task from initSelfProduct, so clearing its queue cancels that task too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// banner自动滚动
                    // The view may be unbound after onDestroyView, or no banner may be loaded yet.
                    // In either case the loop stops here, because nothing is re-posted;
                    // bannerDisplay starts it again.
                    if (null != vpBanner && vpBanner.getAdapter() != null) {
                        // Wraps around after the last page: with 3 pages, item 2 gives 3, which is
                        // not below 3, so it goes back to 0.
                        int current = vpBanner.getCurrentItem() + 1;// 下一页
                        if (current >= vpBanner.getAdapter().getCount()) {
                            current = 0;
                        }
                        vpBanner.setCurrentItem(current);
                        // Re-posting from inside the handler keeps the rotation going until the
                        // queue is cleared.
                        handler.sendEmptyMessageDelayed(2,
                                scroolTimeOffest);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.scrollView)
    HomeScrollView scrollView;
    /**
     * 0 is the calendar tab and 1 the news tab; it starts at 0 to match initData, which shows the
     * calendar and hides news.
     */
    private int currentIndex = 0;
    private NewsFragment newsFragment;
    private CalenderFragment calenderFragment;
    private SelfProductAdapter mAdapter;
    private SelfProductServer selfProductServer;
    private Gson gson;
    private BannerServer bannerServer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userid = MyApplication.getUserinfo().getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgament_home, null);
        // Fills the @Bind fields from the inflated view; everything below and initView depend on
        // it.
        ButterKnife.bind(this, view);
        //开启viewpager滚动
        startBannerScrollThread();
        return view;
    }

    @Override
    protected void initView(View rootView) {

        // Gives the custom scroll view its content; the scrolling child is supplied later per tab.
        scrollView.setContentView(llContent);
        //初始化recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new SelfProductAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        bannerServer = new BannerServer();
        //动态注册广播接收者
        IntentFilter filter = new IntentFilter("com.lanvirio.guoyin.MarketService");
        // Registers for quote broadcasts with this action; onDestroy unregisters it.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        calenderFragment = new CalenderFragment();
        newsFragment = new NewsFragment();

        selfProductServer = new SelfProductServer();

        // Both children share fl_content; news is hidden so calendar is visible first, consistent
        // with currentIndex 0.
        getChildFragmentManager().beginTransaction().
                add(R.id.fl_content, calenderFragment).
                add(R.id.fl_content, newsFragment).hide(newsFragment).
                commit();

        calenderFragment.setFinishListener(new CalenderFragment.FinishListener() {
            @Override
            public void onFinish() {
                // The calendar's list exists only once that fragment signals it has finished, so
                // it is handed to the scroll view from this callback.
                scrollView.setScrollChild(calenderFragment.getListView());
            }
        });

        //加载图片
        requestServer();

        //初始化自选List
        initSelfProduct();
    }


    /**
     * 获取服务器上最新的Banner图片
     */
    private void requestServer() {
        bannerServer.getBannerImage(new Callback<ArrayList<BannerEntity>>() {
            @Override
            public void onSuccess(ArrayList<BannerEntity> response) {
                errror_server.setVisibility(View.GONE);
                if (null == response || response.isEmpty()) {
                    showToast("没有banner图片");
                } else {
                    //保存banner图片信息
                    saveInfo(getContext(), "banner", response);
                    //显示Banner
                    bannerDisplay(response);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // The error view doubles as a retry button; each failure replaces its click
                // listener with one that calls requestServer again.
                errror_server.setVisibility(View.VISIBLE);
                //如果是异常情况就立即显示banner图片
                if (null != getInfo("banner", getContext())) {
                    ArrayList<BannerEntity> list = getInfo("banner", getContext());
                    bannerDisplay(list);
                }

                errror_server.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestServer();
                    }
                });
            }
        });
    }


    @Override
    protected ProgressLayout getProgressLayout() {
        // No shared progress layout; the product list drives simpleProgressLayout itself.
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSelected() {
        // Treats the adapter as holding one item more than the product list; with 3 products and 4
        // items no reload happens, but any other count triggers one.
        if (mAdapter.getItemCount() - 1 != (MyApplication.getUserinfo().getSelfProduct().size())) {
            initSelfProduct();
        }
    }

    @Override
    public void onUnSelected() {

    }

    private void startBannerScrollThread() {
        handler.sendEmptyMessageDelayed(2,
                scroolTimeOffest);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != handler) {
            // Stops banner rotation and any pending delayed product subscription while paused.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != handler) {
            // Clearing first guarantees a single rotation chain even if onCreateView already
            // posted a tick.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(2,
                    scroolTimeOffest);
        }
        // A changed user id means another account; the new id is kept and the list reloaded. A
        // null stored id skips this check.
        if (userid != null && !userid.equals(MyApplication.getUserinfo().getUserId())) {

            userid = MyApplication.getUserinfo().getUserId();
            initSelfProduct();
        }

        // These checks are independent, so one resume can start more than one reload.
        if (!MyApplication.getUserinfo().isLogined()) {
            initSelfProduct();
        }
        if (mAdapter.getItemCount() - 1 != (MyApplication.getUserinfo().getSelfProduct().size())) {
            initSelfProduct();
        }
    }

    @OnClick({R.id.rl_calender, R.id.rl_news})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_calender:
                switchTab(0);
                break;
            case R.id.rl_news:
                switchTab(1);
                break;
        }
    }

    public void switchTab(int index) {

        // Tapping the already selected tab does nothing.
        if (currentIndex != index) {
            currentIndex = index;
            if (currentIndex == 0) {

                tvCalender.setTextColor(getResources().getColor(R.color.orange));
                tvNews.setTextColor(Color.parseColor("#3B3B3B"));

                viewCalender.setVisibility(View.VISIBLE);
                viewNews.setVisibility(View.GONE);

                getChildFragmentManager().beginTransaction().hide(newsFragment).show(calenderFragment).commit();
                // The scroll view is pointed at the visible tab's list so scrolling follows the
                // active tab.
                scrollView.setScrollChild(calenderFragment.getListView());
            } else if (currentIndex == 1) {

                tvNews.setTextColor(getResources().getColor(R.color.orange));
                tvCalender.setTextColor(Color.parseColor("#3B3B3B"));

                viewNews.setVisibility(View.VISIBLE);
                viewCalender.setVisibility(View.GONE);

                getChildFragmentManager().beginTransaction().hide(calenderFragment).show(newsFragment).commit();
                // The news fragment is told it became visible each time it is shown.
                newsFragment.onSelected();
                scrollView.setScrollChild(newsFragment.getListView());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued banner ticks and delayed tasks before unregistering the receiver added in
        // initView.
        handler.removeCallbacksAndMessages(null);
        if (null != receiver) {
            getActivity().unregisterReceiver(receiver);
        }
    }


    @Override
    public void onCancelRequest() {
        // Cancels in-flight requests of both servers.
        bannerServer.cancelAllRequest();
        selfProductServer.cancelAllRequest();
    }

    //初始化自选List
    private void initSelfProduct() {

        //设置handler延时,等待服务器返回数据
        if (!MyApplication.getUserinfo().isLogined() &&
                !MyApplication.getUserinfo().getSelfProduct().isEmpty()) {
            // Taken when logged out with stored products: the local list is shown at once, without
            // a request.
            final List<SelfProductEntity> response = MyApplication.getUserinfo().getSelfProduct();
            mAdapter.addHeadData(response);
            // Subscribes after 10000 ms (10 s); being posted on the handler, it is lost if onPause
            // clears the queue first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < response.size(); i++) {
                        // Requires the host activity to be MainActivity; products are skipped
                        // while its binder is null.
                        MarketService.MarketBinder binder = ((MainActivity) getActivity()).getBinder();
                        if (binder != null) {
                            binder.invoke("mt4_" + response.get(i).mt4_type);
                        }
                    }
                }
            }, 10000);
        } else {
            // Taken when logged in, or when logged out with no stored products.
            simpleProgressLayout.showLoading();
            selfProductServer.queryProduct(new Callback<List<SelfProductEntity>>() {
                @Override
                public void onSuccess(List<SelfProductEntity> response) {

                    if (response == null || response.size() == 0) {
                        simpleProgressLayout.showEmpty();
                        // An empty list is stored so later size comparisons in onSelected and
                        // onResume see 0.
                        MyApplication.getUserinfo().setSelfProduct(new ArrayList<SelfProductEntity>());
                    } else {
                        simpleProgressLayout.showContent();
                        mAdapter.addHeadData(response);
                        // Stored in the user info that onSelected and onResume compare against the
                        // adapter count.
                        MyApplication.getUserinfo().setSelfProduct(response);
                        for (int i = 0; i < response.size(); i++) {
                            MarketService.MarketBinder binder = ((MainActivity) getActivity()).getBinder();
                            if (binder != null) {
                                binder.invoke("mt4_" + response.get(i).mt4_type);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                    simpleProgressLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The error view's click retries the whole load.
                            initSelfProduct();
                        }
                    });
                }
            });
        }
    }

    /**
     * 保存Banner广告图片
     */
    private void saveInfo(Context context, String key, ArrayList<BannerEntity> list) {
        Gson gson = new Gson();
        // Stored as a JSON string under the given key, which getInfo reads back.
        String banner = gson.toJson(list);
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(context);
        sharePreferenceUtil.put(key, banner);
    }

    /**
     * 获取本地保存的Banner图片信息
     */
    private ArrayList<BannerEntity> getInfo(String key, Context context) {
        ArrayList<BannerEntity> list = null;
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(context);
        String banner = sharePreferenceUtil.getString(key);
        // A null stored string skips parsing and the method returns null.
        if (null != banner) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type so Gson builds BannerEntity objects
            // rather than generic maps.
            list = gson.fromJson(banner, new TypeToken<ArrayList<BannerEntity>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 显示Banner图片
     */
    private void bannerDisplay(ArrayList<BannerEntity> list) {
        // Old pages and dots are removed so repeated calls, such as showing the cache and then
        // retrying, do not duplicate them.
        imageViews.clear();
        llDotGrop.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String path = list.get(i).getBannerImage();

            MyApplication.getInstance().display(path, imageView);
            imageViews.add(imageView);
            // 创建点集合
            View dot = new View(getActivity());
            dot.setBackgroundResource(R.drawable.dot_bg_selector);
            // Each dot is 15×15 px with a 10 px left margin; all start disabled, and the selector
            // shows the enabled one as current.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,
                    15);
            params.leftMargin = 10;
            dot.setEnabled(false);
            dot.setLayoutParams(params);
            llDotGrop.addView(dot);
        }

        // The cast holds because imageViews is created as an ArrayList.
        vpBanner.setAdapter(new BannerAdapter((ArrayList<ImageView>) imageViews, getContext(), list));
        BannerPagerListener bannerPagerListener = new BannerPagerListener((ArrayList<ImageView>) imageViews, llDotGrop);
        vpBanner.setOnPageChangeListener(bannerPagerListener);
        // Marks the first dot current; this needs at least one entry, which the success path
        // ensures by rejecting empty responses.
        llDotGrop.getChildAt(0).setEnabled(true);
        vpBanner.setCurrentItem(0);
        // Removing pending ticks before restarting keeps a single chain and restarts the 5 s wait
        // from page 0.
        handler.removeMessages(2);
        startBannerScrollThread();
    }

    /**
     * 接受服务器数据广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MarketHubEntity entity = intent.getParcelableExtra("data");
            // Broadcasts arriving before initView creates the adapter, or without a data extra,
            // are ignored.
            if (entity != null && mAdapter != null) {
                //刷新数据
                mAdapter.refreshData(entity);
            }
        }
    };
}
