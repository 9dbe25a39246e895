/*
 * Builds a two-wheel province-and-city popup from a Builder's settings and the bundled city list.
 * The constructor does all the work: it reads the JSON, styles the title bar, fills the province
 * wheel and picks the default province, fills the city wheel and picks the default city, then
 * wires the listeners. The province wheel drives the city wheel through updateCities, which always
 * resets the city to the first entry. Confirm maps both wheels' positions back into the province
 * list and passes the two names to the listener, if one is set.
 */
package com.lanrelor.kuaiqu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.CitiesModel;
import com.lanrelor.kuaiqu.model.LocationModel;
import com.lanrelor.kuaiqu.model.ProvinceModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * A bottom popup with a province wheel and a wheel of that province's cities, read from the
 * bundled city.json.
 */
public class CityPicker {
    /**
     * Must be an Activity, since show casts it to one to reach the window.
     */
    private Context context;
    private PopupWindow popup;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private List<ProvinceModel> provinces;
    /**
     * Kept for TextAdapter, which reads text size and line spacing whenever it makes an item view.
     */
    private Builder builder;
    private OnPickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
        // Loaded once per picker; a missing or unreadable city.json makes the constructor throw.
        provinces = loadProvinces();
        View view = LayoutInflater.from(context).inflate(R.layout.pop_city_picker, null);
        View titleBar = view.findViewById(R.id.picker_title_bar);
        TextView title = view.findViewById(R.id.picker_title);
        TextView cancel = view.findViewById(R.id.picker_cancel);
        TextView confirm = view.findViewById(R.id.picker_confirm);
        // Colours are strings parsed here, so a bad value such as "red1" throws
        // IllegalArgumentException during build.
        titleBar.setBackgroundColor(Color.parseColor(builder.backgroundColor));
        title.setText(builder.title);
        title.setTextColor(Color.parseColor(builder.titleColor));
        // INVISIBLE rather than GONE, so the title still keeps its space in the bar.
        title.setVisibility(builder.showTitle ? View.VISIBLE : View.INVISIBLE);
        cancel.setTextColor(Color.parseColor(builder.cancelColor));
        confirm.setTextColor(Color.parseColor(builder.confirmColor));

        provinceWheel = view.findViewById(R.id.picker_province);
        cityWheel = view.findViewById(R.id.picker_city);
        // Both wheels share the visible count, the cyclic flag and the divider colour.
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel}) {
            wheel.setVisibleItems(builder.visibleItems);
            wheel.setCyclic(builder.cyclic);
            wheel.setDividerColor(builder.dividerColor);
        }
        String[] provinceNames = new String[provinces.size()];
        int provinceIndex = 0;
        // A default that matches no name leaves index 0; if names repeat, the last match wins.
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).provinceName;
            if (provinceNames[i].equals(builder.defaultProvince)) {
                provinceIndex = i;
            }
        }
        provinceWheel.setViewAdapter(new TextAdapter(provinceNames));
        provinceWheel.setCurrentItem(provinceIndex);
        // Must run after the province is chosen, since it reads the province wheel's current item.
        // It must also run before the default city is chosen, since it resets the city to 0.
        updateCities();
        List<CitiesModel> cities = provinces.get(provinceIndex).citys;
        // Same rule as for provinces: no match keeps the first city, and the last duplicate wins.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).citysName.equals(builder.defaultCity)) {
                cityWheel.setCurrentItem(i);
            }
        }
        // Added only after the defaults are set, so choosing the default province cannot run
        // updateCities again and reset the default city.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldVal, int newVal) {
                updateCities();
            }
        });

        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable false, outside taps do not close the popup and it takes no focus.
        popup.setOutsideTouchable(builder.cancelable);
        popup.setFocusable(builder.cancelable);
        popup.setAnimationStyle(R.style.main_menu_animstyle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions index straight into the lists the wheels were built from, so
                // wheel order is the JSON order.
                ProvinceModel province = provinces.get(provinceWheel.getCurrentItem());
                String city = province.citys.get(cityWheel.getCurrentItem()).citysName;
                popup.dismiss();
                // Without a listener the pick is dropped once the popup closes.
                if (listener != null) {
                    listener.onPicked(province.provinceName, city);
                }
            }
        });
    }

    private List<ProvinceModel> loadProvinces() {
        // Decoded as UTF-8 whatever the device default is; try-with-resources closes the stream on
        // every path.
        try (Reader reader = new InputStreamReader(context.getAssets().open("city.json"), "UTF-8")) {
            // Only the provinces list of LocationModel is used.
            return new Gson().fromJson(reader, LocationModel.class).provinces;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rebuilds the city adapter from the province wheel's current item. For example, moving from
     * index 0 to 3 shows province 3's cities, starting at its first.
     */
    private void updateCities() {
        List<CitiesModel> cities = provinces.get(provinceWheel.getCurrentItem()).citys;
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).citysName;
        }
        cityWheel.setViewAdapter(new TextAdapter(names));
        cityWheel.setCurrentItem(0);
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Confirm calls it once per tap, with exactly two arguments.
     */
    public interface OnPickListener {
        /**
         * Receives the province, then the city.
         */
        void onPicked(String... selected);
    }

    /**
     * One centred line of text per item; empty items are blank lines.
     */
    private class TextAdapter implements WheelViewAdapter {
        private String[] items;

        TextAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses the TextView the wheel hands back when there is one, and otherwise makes a
            // new one.
            TextView view = convertView != null ? (TextView) convertView : createTextView();
            view.setText(items[index]);
            return view;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Empty slots use the same styled view, only with no text.
            TextView view = convertView != null ? (TextView) convertView : createTextView();
            view.setText("");
            return view;
        }

        private TextView createTextView() {
            TextView view = new TextView(context);
            // Half the line spacing goes above and half below, in dp converted to pixels for this
            // display. For example, 10 gives 5 dp on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.lineSpacing / 2f,
                    context.getResources().getDisplayMetrics());
            view.setPadding(0, padding, 0, padding);
            view.setGravity(Gravity.CENTER);
            // Not setSingleLine: its horizontal scrolling needs pre-draw passes that an item
            // view, drawn outside the window by the wheel, never gets.
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
            // A fixed item colour that none of the Builder's colour settings change.
            view.setTextColor(Color.parseColor("#393939"));
            return view;
        }
    }

    /**
     * Collects settings with defaults, and every setter returns the builder for chaining. Nothing
     * is checked until later: bad colour strings surface in build, and a non-Activity context only
     * in show.
     */
    public static class Builder {
        private Context context;
        private int textSize = 16;
        private String title = "";
        private String titleColor = "#393939";
        private String backgroundColor = "#eeeeee";
        private String confirmColor = "#393939";
        private String cancelColor = "#393939";
        private String defaultProvince = "";
        private String defaultCity = "";
        /**
         * Already an int colour, unlike the string colours, which the constructor parses.
         */
        private int dividerColor = Color.parseColor("#b3b3b3");
        private boolean cyclic;
        private boolean showTitle = true;
        /**
         * The number of rows each wheel shows at once.
         */
        private int visibleItems = 5;
        private int lineSpacing = 10;
        /**
         * Governs both outside-tap dismissal and whether the popup takes focus.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder backgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder confirmColor(String confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder cancelColor(String cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder defaultProvince(String defaultProvince) {
            this.defaultProvince = defaultProvince;
            return this;
        }

        public Builder defaultCity(String defaultCity) {
            this.defaultCity = defaultCity;
            return this;
        }

        public Builder dividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * The bundled data (LocationModel) holds no counties, so there is no county wheel to show.
         */
        public Builder showCounty(boolean showCounty) {
            return this;
        }

        public Builder cyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder visibleItems(int visibleItems) {
            this.visibleItems = visibleItems;
            return this;
        }

        public Builder lineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Runs the whole constructor at once: it reads the JSON, then inflates, styles and fills
         * the views.
         */
        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
