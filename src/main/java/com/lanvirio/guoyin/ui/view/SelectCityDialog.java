/*
 * Bottom-sheet dialog with three WheelViews that pick a province, a city in it and a district in
 * that city from a list read out of the app's assets. The dialog listens to all three wheels: a
 * change of the province wheel rebuilds the city wheel, which in turn rebuilds the district wheel,
 * so the three indices always point into the same branch of areas. While any wheel is turning the
 * confirm button is disabled. Confirm reads the three current indices back into names for the
 * listener and closes; cancel just closes.
 */
package com.lanvirio.guoyin.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.listener.OnWheelChangedListener;
import com.lanvirio.guoyin.listener.OnWheelClickedListener;
import com.lanvirio.guoyin.listener.OnWheelScrollListener;
import com.lanvirio.guoyin.ui.adapter.WheelViewAdapter;
import com.lanvirio.guoyin.ui.entity.AreaInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 三级地址选择框：省、市、区三个滚轮，数据来自 assets/area.json（AreaInfo 的列表）。
 * 换了省就换市和区的列表，换了市就换区的列表；点“确定”把三个名字交给 OnAreaChangeListener 并关闭。
 */
public class SelectCityDialog extends Dialog implements OnWheelChangedListener, OnWheelScrollListener,
        OnWheelClickedListener, View.OnClickListener {
    private static final String AREA_FILE = "area.json";

    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvDistrict;
    private View btnConfirm;
    private List<AreaInfo> areas;
    private OnAreaChangeListener onAreaChangeListener;

    public SelectCityDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_city);
        Window window = getWindow();
        // Docks the dialog at the bottom of the screen at full width and only as tall as its
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wvProvince = (WheelView) findViewById(R.id.wv_province);
        wvCity = (WheelView) findViewById(R.id.wv_city);
        wvDistrict = (WheelView) findViewById(R.id.wv_district);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // All three wheels report to this dialog; onChanged tells them apart by identity, and
        // scrolling and clicking are handled the same for each.
        for (WheelView wheel : new WheelView[]{wvProvince, wvCity, wvDistrict}) {
            wheel.addChangingListener(this);
            wheel.addScrollingListener(this);
            wheel.addClickingListener(this);
        }
        // Throws IllegalStateException if the file cannot be opened or read, so the dialog cannot
        // be built without its data.
        areas = readAreas(context);
        List<String> names = new ArrayList<>();
        for (AreaInfo area : areas) {
            names.add(area.getName());
        }
        wvProvince.setViewAdapter(new AreaAdapter(context, names));
        // Fills the city and district wheels for the province at index 0, the province wheel's
        // starting item.
        updateCities();
    }

    private static List<AreaInfo> readAreas(Context context) {
        // try-with-resources closes the reader whether parsing succeeds or not; the JSON is read
        // as UTF-8 text.
        try (Reader reader = new InputStreamReader(context.getAssets().open(AREA_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<AreaInfo>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + AREA_FILE, e);
        }
    }

    public void setOnAreaChangeListener(OnAreaChangeListener onAreaChangeListener) {
        this.onAreaChangeListener = onAreaChangeListener;
    }

    private AreaInfo.CityListEntity currentCity() {
        // Valid only while the city wheel holds the cities of the current province, which
        // updateCities keeps true by resetting it on each province change.
        return areas.get(wvProvince.getCurrentItem()).getCityList().get(wvCity.getCurrentItem());
    }

    private void updateCities() {
        List<String> names = new ArrayList<>();
        for (AreaInfo.CityListEntity city : areas.get(wvProvince.getCurrentItem()).getCityList()) {
            names.add(city.getName());
        }
        // Replacing the adapter clamps the old city index to the new list's size and may already
        // fire onChanged, which rebuilds the districts.
        wvCity.setViewAdapter(new AreaAdapter(getContext(), names));
        wvCity.setCurrentItem(0);
        // Called directly because setCurrentItem reports nothing when the index is already 0, e.g.
        // province 3 to province 4 with city 0 both times would otherwise leave the old districts.
        updateDistricts();
    }

    private void updateDistricts() {
        wvDistrict.setViewAdapter(new AreaAdapter(getContext(), currentCity().getAreaList()));
        wvDistrict.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Fires for each item the wheel passes while turning, so cities and districts follow the
        // province wheel live.
        if (wheel == wvProvince) {
            updateCities();
        } else if (wheel == wvCity) {
            updateDistricts();
        }
    }

    /**
     * 滚轮转动时不能确定，停稳后才能
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Finished is reported after a drag has settled, and also after an animated turn from a
        // tap ends.
        btnConfirm.setEnabled(true);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // Animated, so a tap also passes through onScrollingStarted and onScrollingFinished and
        // keeps confirm disabled until the wheel stops.
        wheel.setCurrentItem(itemIndex, true);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler: confirm reports the three names only when a listener is
        // set, and every click then dismisses.
        if (v.getId() == R.id.btn_confirm && onAreaChangeListener != null) {
            AreaInfo.CityListEntity city = currentCity();
            onAreaChangeListener.onAreaChange(areas.get(wvProvince.getCurrentItem()).getName(), city.getName(),
                    city.getAreaList().get(wvDistrict.getCurrentItem()));
        }
        dismiss();
    }

    public interface OnAreaChangeListener {
        void onAreaChange(String pro, String city, String county);
    }

    /**
     * One centred line of text per name.
     */
    private static class AreaAdapter implements WheelViewAdapter {
        private final Context context;
        private final List<String> names;
        private final DataSetObservable observable = new DataSetObservable();

        AreaAdapter(Context context, List<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getItemsCount() {
            return names.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView view = textView(convertView);
            view.setText(names.get(index));
            return view;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView view = textView(convertView);
            view.setText("");
            return view;
        }

        private TextView textView(View convertView) {
            if (convertView instanceof TextView) {
                return (TextView) convertView;
            }
            TextView view = new TextView(context);
            // Ten dp vertical padding and five dp at the sides, e.g. density 2 gives 20 px top and
            // bottom and 10 px left and right.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding / 2, padding, padding / 2, padding);
            view.setGravity(Gravity.CENTER);
            // Not setSingleLine: its horizontal scrolling needs an attached view to centre the text.
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(context.getResources().getColor(R.color.wheel_text));
            return view;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
