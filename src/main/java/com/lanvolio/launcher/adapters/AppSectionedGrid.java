/*
 * Renders one titled section of the launcher's sectioned RecyclerView grid from a list of
 * StartMenuApp items. The section library asks for the item count, builds holders from the item
 * and header layouts given to the constructor, and then calls the bind methods for each position.
 * onBindItemViewHolder branches on each item's sectionName. "lifeAtGlance" items become calendar,
 * weather, photo or icon tiles; the two ad sections show an image loaded from a URL; the apps and
 * play sections show the installed app's icon. Clicks and long presses are passed to MainActivity,
 * and the tiles also read weather data through Util, camera image paths from SharedData and a unit
 * setting from default SharedPreferences.
 */
package com.lanvolio.launcher.adapters;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.lanvolio.launcher.activity.MainActivity;
import com.lanvolio.launcher.model.StartMenuApp;
import com.lanvolio.launcher.model.WeatherInfo;
import com.lanvolio.launcher.util.SharedData;
import com.lanvolio.launcher.util.Util;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import ws.computerlauncher.launcherwin10.windowlauncher.R;

/**
 * A stateless section: it keeps no per-item state, so every tile is rebuilt from the list entry
 * each time the library binds a position.
 */
public class AppSectionedGrid extends StatelessSection {

    /**
     * Kept by reference, not copied, so getContentItemsTotal follows later changes the caller
     * makes to this list.
     */
    private ArrayList<StartMenuApp> list;

    /**
     * Typed as Activity, but the click and long-press handlers cast it to MainActivity, so the
     * section must be created with that activity or the first tap throws ClassCastException.
     */
    private Activity context;
    /**
     * Shown in the header row by onBindHeaderViewHolder.
     */
    private String title;
    /**
     * Read on each weather bind for the "isFahrenheitUnit" flag, so a change to that setting shows
     * the next time the tile is bound.
     */
    private SharedPreferences sharedPreferences;
    public AppSectionedGrid(Activity context, String title, ArrayList<StartMenuApp> list) {
        // The first layout is inflated for every item and the second for the header; both holder
        // factories below expect the views these layouts define.
        super(new SectionParameters.Builder(R.layout.sectioned_recyclerview_item)
                .headerResourceId(R.layout.sectioned_recyclerview_header)
                .build());

        this.context = context;
        this.title = title;
        this.list = list;
        // Preferences come from the application context, so this instance does not hold them
        // through the activity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @Override
    public int getContentItemsTotal() {
        // Each list entry is exactly one grid cell, so the section's item count is the list size;
        // an empty list still binds the header.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Every item view carries the image, calendar and weather layouts at once; binding picks
        // which of them is visible.
        return new ItemViewHolder(view);
    }

    private String blankTextA, blankTextB;
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because getItemViewHolder is the only holder factory the library uses for
        // this section's items.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Only the camera photo is cropped; a reused holder shows every other image whole.
        itemHolder.imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // These three values are captured as finals because the click listeners built below read
        // them after this method returns.
        final String name = list.get(position).name;
        final int image = list.get(position).image;
        final String pkg = list.get(position).pkg;
        // sectionName decides the whole layout of the tile; a name that matches no branch below
        // still gets the click listeners but no image or visibility changes.
        if (list.get(position).sectionName.equals("lifeAtGlance")){
            // Calendar tile: only the calendar block stays visible, and it shows today's date at
            // bind time, so it updates only when the item is rebound.
            if(name.equals("calendar")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.VISIBLE);
                // "dd" always yields two digits; for the 5th of the month the text is "05". Both
                // formats use the device's default locale.
                itemHolder.tv_date.setText(new SimpleDateFormat("dd").format(new Date()));
                // "EEEE" gives the full weekday name in the default locale, for example the full
                // name rather than a three-letter short form.
                itemHolder.tv_day.setText(new SimpleDateFormat("EEEE").format(new Date()));
            } else if(name.equals("weather")){
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.VISIBLE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                WeatherInfo weatherInfo = Util.retrieveWeatherInfo(context);
                if (weatherInfo != null) {
                    // The flag defaults to false, so Celsius is shown until the setting is stored
                    // as true.
                    if (sharedPreferences.getBoolean("isFahrenheitUnit", false)) {
                        if (weatherInfo.getTemperature() != null) {
                            try {
                                // The stored temperature is a string treated as kelvin; a value
                                // that does not parse is caught below and the temperature text is
                                // left unchanged.
                                float temp = Float.parseFloat(weatherInfo.getTemperature());
                                // Converts from kelvin with a 273 offset and rounds up. For
                                // "293.5": 293.5 − 273 = 20.5, 20.5 × 1.8 + 32 = 68.9, and ceil
                                // gives 69, shown as "69°F".
                                int fahrenheit = (int) Math.ceil((temp - 273.0F) * 1.8F + 32.0F);
                                itemHolder.tv_temp.setText(fahrenheit + "" + (char) 0x00B0 + "F");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (weatherInfo.getTemperature() != null) {
                            try {
                                float temp = Float.parseFloat(weatherInfo.getTemperature());
                                // Here the cast truncates toward zero instead of rounding up, so
                                // "293.5" gives 20.5 and is shown as "20°C".
                                int celsius = (int) (temp - 273.0F);
                                itemHolder.tv_temp.setText(celsius + "" + (char) 0x00B0 + "C");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    itemHolder.tv_weather_loc.setText(weatherInfo.getLocation());
                    itemHolder.tv_weather_cond.setText(weatherInfo.getWeatherConditionString());
                    // -1 is the "no match" value: if the code matches none of the cases below, it
                    // stays -1, the second switch sets neither the icon nor the background, and
                    // the tile keeps its earlier images.
                    int weatherIcon = -1;
                    // First step maps the stored icon code string to an index from 0 to 16; the
                    // second switch maps that index to an icon and a background.
                    switch (weatherInfo.getWeatherIcon()) {
                        case "01d":
                            weatherIcon = 0;
                            break;

                        case "02d":
                            weatherIcon = 1;
                            break;
                        case "03d":
                            weatherIcon = 2;
                            break;
                        case "03n":
                            weatherIcon = 3;
                            break;
                        case "04d":
                            weatherIcon = 4;
                            break;
                        case "04n":
                            weatherIcon = 5;
                            break;
                        case "09d":
                            weatherIcon = 6;
                            break;
                        case "09n":
                            weatherIcon = 7;
                            break;
                        case "10d":
                            weatherIcon = 8;
                            break;
                        case "11d":
                            weatherIcon = 9;
                            break;
                        case "11n":
                            weatherIcon = 10;
                            break;
                        case "13d":
                            weatherIcon = 11;
                            break;
                        case "50d":
                            weatherIcon = 12;
                            break;
                        case "50n":
                            weatherIcon = 13;
                            break;
                        case "01n":
                            weatherIcon = 14;
                            break;
                        case "02n":
                            weatherIcon = 15;
                            break;
                        case "10n":
                            weatherIcon = 16;
                            break;
                    }
                    // Several indexes share a result; for example, codes "03d" and "03n" become 2
                    // and 3, and both fall through to the cloudy icon on the cloudy background.
                    switch (weatherIcon) {
                        case 0:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            break;
                        case 1:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case 2:
                        case 3:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case 4:
                        case 5:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case 6:
                        case 7:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case 8:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case 9:
                        case 10:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case 11:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.snow);
                            break;
                        // Indexes 12 and 13 share the windy icon, but the background depends on
                        // the condition text: exactly "Smoke" gets the cloudy background and
                        // anything else gets the sunny one.
                        case 12:
                        case 13:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
                            if(weatherInfo.getWeatherConditionString().equals("Smoke")) {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            } else {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            }
                            break;
                        // Indexes 14 and 15 are the only ones that use the night background.
                        case 14:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;
                        case 15:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;
                        case 16:
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                    }
                }
            } else if(name.equals("photos")) {
                // Photos tile: the image view is shown and the other two blocks are hidden, then
                // the content depends on the item's package.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                // Any package other than the one checked here is shown as an ordinary app icon on
                // the item's color; only that package gets the camera-photo treatment in the else
                // branch.
                if(!pkg.equals("com.google.android.apps.photos")) {
                    // A drawable resource id, when one is set, wins over looking up the installed
                    // app's icon; -1 means no resource was given.
                    if (image != -1) {
                        itemHolder.imgItem.setImageResource(image);
                    } else {
                        try {
                            // Icon lookup order: if an activity name is set and Util finds its
                            // ActivityInfo, that activity's icon is used; otherwise the whole
                            // package's icon. If the package is not installed, the
                            // NameNotFoundException is logged and no icon is set.
                            if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                                ActivityInfo activity = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                                if (activity != null) {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activity.loadIcon(context.getPackageManager()), true));
                                } else {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                                }
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so every item shown through this path needs a valid color string.
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                }  else {
                    // Camera photo path: only taken when SharedData holds at least one image; with
                    // an empty or null list the tile falls back to the padded resource icon.
                    if (SharedData.getInstance().getCameraImagesList() != null && SharedData.getInstance().getCameraImagesList().size() > 0) {
                        itemHolder.imgItem.setPadding(0, 0, 0, 0);
                        // A new random index is drawn on every bind, so scrolling the tile away
                        // and back can show a different photo. For a list of 4 images, nextInt(4)
                        // returns 0 to 3.
                        int photoIndex = new Random().nextInt(SharedData.getInstance().getCameraImagesList().size());
                        // Cropping lets the photo fill the whole square with no padding around it,
                        // unlike the icon tiles.
                        itemHolder.imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context)
                                .load(SharedData.getInstance().getCameraImagesList().get(photoIndex))
                                .into(itemHolder.imgItem);
                    } else {
                        // Fallback when there are no camera images: 15dp padding on each side with
                        // the item's color and resource, matching the plain icon tiles below.
                        itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context),
                                (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                        itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                        itemHolder.imgItem.setImageResource(image);
                    }
                }
            } else {
                // Any other "lifeAtGlance" item is an app tile: image view only, 15dp padding,
                // then the same resource-or-icon lookup as above.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                // The padding is set again on every bind because a holder reused from a photo tile
                // may still have zero padding.
                itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context),
                        (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                if (image != -1) {
                    itemHolder.imgItem.setImageResource(image);
                } else {
                    try {
                        if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                            ActivityInfo activity = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                            if (activity != null) {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activity.loadIcon(context.getPackageManager()), true));
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } else {
                            itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the icon lookup failed, so a missing app still shows its colored
                // square.
                itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
            }
        } else if (list.get(position).sectionName.equals("Games_ads")){
            // Ad tiles: the image fills the whole cell with no padding and a transparent
            // background, and is loaded asynchronously from imageUrl by Picasso.
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            blankTextA = " ";
            blankTextB = " ";
            // Picasso starts the load here and puts the image into the view when it arrives, so
            // the cell can appear blank until then.
            Picasso.with(context).load(list.get(position).imageUrl).into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        } else if (list.get(position).sectionName.equals("Apps_ads")){
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            blankTextA = " ";
            blankTextB = " ";
            Picasso.with(context).load(list.get(position).imageUrl).into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        } else if (list.get(position).sectionName.equals(context.getString(R.string.apps)) ||
                list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {
            // Sections are matched against localized string resources, so the sectionName stored
            // on items must come from the same resources in the current locale.
            itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context),
                    (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
            try {
                // Same lookup order as the life-at-glance tiles, but with no drawable-resource
                // shortcut; here the background color is set inside the try, so an uninstalled
                // package leaves both the icon and the color unchanged.
                if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                    ActivityInfo activity = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                    if (activity != null) {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activity.loadIcon(context.getPackageManager()), true));
                    } else {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    }
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                } else {
                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The listener is replaced on every bind, so it always uses the name, image and position
        // of the item this holder currently shows.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click routing goes by item name first: calendar, camera with a drawable
                // resource, and weather have their own handling; every other item, whatever its
                // section, goes to MainActivity.lifeAtGlanceAppClickListener with its package,
                // name and activity name.
                if(name.equals("calendar")) {
                    try {
                        // Opens the calendar provider's time URI with a view intent; if no app
                        // takes it, the thrown exception turns into a short toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("content://com.android.calendar/time"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Calendar app not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (name.equals("camera") && image != -1) {
                    ((MainActivity) context).lifeAtGlanceAppClickListener("camera", "", "", image);
                } else if (name.equals("weather")) {
                    try {
                        // Tries to launch one specific weather app first; any exception while
                        // building or starting that intent moves on to a web search for "weather".
                        context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage("com.forcast.weatherapplication")));
                    } catch (Exception exception) {
                        try {
                            // Second fallback is a web search for the query "weather"; if that
                            // also throws, MainActivity is asked to show its install-app dialog
                            // for the weather package.
                            Intent weatherIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                            weatherIntent.putExtra(SearchManager.QUERY, "weather");
                            context.startActivity(weatherIntent);
                        } catch (Exception ex) {
                            ((MainActivity) context).showInstallAppDialog("com.forcast.weatherapplication", R.drawable.transparent, "");
                        }
                    }
                } else {
                    ((MainActivity) context).lifeAtGlanceAppClickListener(list.get(position).pkg, list.get(position).name, list.get(position).infoName, image);
                }
            }
        });

        // Long presses open a section-specific popup in MainActivity when one applies; the return
        // value decides whether the press is consumed.
        itemHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The section is read from the item at the position captured at bind time, not
                // from the view.
                boolean isLifeAtGlance = list.get(position).sectionName.equals("lifeAtGlance");
                // In the life-at-glance section the first two positions are excluded, so
                // long-pressing them opens no change-app popup and falls through to the unconsumed
                // case.
                if(isLifeAtGlance && position != 0 && position != 1) {
                    ((MainActivity) context).changeAppPopup(view, name, pkg, list.get(position).infoName, false, image);
                } else if (list.get(position).sectionName.equals(context.getString(R.string.apps))) {
                    ((MainActivity) context).appsAndPlaySectionPopup(view, list.get(position), position, context.getString(R.string.apps));
                } else if (list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {
                    ((MainActivity) context).appsAndPlaySectionPopup(view, list.get(position), position, context.getString(R.string.play_and_explore));
                } else {
                    // No popup: the long press stays unconsumed, so lifting the finger still clicks.
                    return false;
                }
                // The popup consumes the long press, so no click follows when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because getHeaderViewHolder is the only header factory this section gives
        // the library.
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.tvTitle.setText(title);
    }

    /**
     * Holds only the title view found in the header layout, so binding sets the text without
     * another view lookup.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.tvTitle);
        }

    }

    /**
     * Looks each child view up once per inflated item, and binding then shows or hides the image,
     * calendar and weather blocks as the item needs.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The single image view shared by the icon, photo and ad tiles; its padding, scale type
         * and background are changed on bind, so each branch sets the ones it depends on.
         */
        private ImageView imgItem;
        private View rootView;
        private TextView tv_day, tv_date;
        private LinearLayout ll_calendar;
        private RelativeLayout rl_weather;
        /**
         * Weather texts and icon are used only by the weather tile; in other tiles their parent
         * block is hidden when the lifeAtGlance branch runs.
         */
        TextView tv_weather_cond, tv_temp, tv_weather_loc;
        ImageView iv_weather_cond;

        /**
         * The ids must exist in the item layout given to the constructor; a missing id leaves the
         * field null and the first bind that uses it throws.
         */
        ItemViewHolder(View view) {
            super(view);

            rootView = view;
            // The root view itself takes the click and long-click listeners, so the whole cell is
            // the touch target.
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            tv_day = view.findViewById(R.id.tv_day);
            tv_date = view.findViewById(R.id.tv_date);
            ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
            rl_weather = (RelativeLayout) view.findViewById(R.id.rl_weather);
            tv_weather_cond = (TextView) view.findViewById(R.id.tv_weather_cond);
            tv_temp = (TextView) view.findViewById(R.id.tv_temp);
            tv_weather_loc = (TextView) view.findViewById(R.id.tv_weather_loc);
            iv_weather_cond = (ImageView) view.findViewById(R.id.iv_weather_cond);
        }

    }
}
