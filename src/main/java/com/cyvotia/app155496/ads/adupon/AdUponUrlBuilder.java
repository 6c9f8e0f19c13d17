/*
 * Assembles the request URL for one proxied ad from system config, app config, device identifiers
 * and, when available, the current location. Each value is appended as a prefixed path segment in
 * a fixed order, and the result always ends with a slash.
 */
package com.cyvotia.app155496.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {

    public String buildUrl(Context context) {
        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        // With display type "JS", network id 7 and site id 9, the result is the base plus
        // "j/7/9/0/w.320/h.50/d.<android id>/mmn.<device>/rn.<random>/aid.<app id>/app.<name>/".
        StringBuilder builder = new StringBuilder();
        // Path segments: display type, network id, site id, size, device id (d), device model (mmn),
        // random number (rn), app id (aid), app name (app) and, if known, latitude (lt) and longitude (lg)

        builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
        String adUponDisplayType = appConfig.getAdUponDisplayType();
        // A null, empty or "JS" value in any case selects j/, and any other value selects f/,
        // matching how AdUponAdViewFactory loads the result.
        if (!StringUtils.isEmpty(adUponDisplayType) && !adUponDisplayType.equalsIgnoreCase("JS")) {
            builder.append("f/");
        } else {
            builder.append("j/");
        }
        builder.append(sysConfig.getProperty("ads.adupon.network.id"));
        builder.append("/");
        builder.append(sysConfig.getProperty("ads.adupon.site.id"));
        // The 0 and the 320 by 50 size are the same for every request.
        builder.append("/0/");
        builder.append("w.320/h.50/");
        builder.append("d.");
        builder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.append("/");
        builder.append("mmn.");
        builder.append(Build.DEVICE);
        builder.append("/");
        builder.append("rn.");
        // Math.random gives a new value in [0, 1) on each call, so successive URLs differ.
        builder.append(String.valueOf(Math.random()));

        int appID = appConfig.getAppID();
        builder.append("/");
        builder.append("aid.");
        builder.append(String.valueOf(appID));

        String appName;
        try {
            // Spaces and reserved characters are escaped, so "My App" becomes "My+App"; the raw
            // name is used only if UTF-8 encoding is refused.
            appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appName = appConfig.getAppName();
        }
        builder.append("/");
        builder.append("app.");
        builder.append(appName);

        LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
        // Latitude and longitude are added only when a location system exists and has a location;
        // otherwise the URL ends after the app segment.
        if (locationSystem != null) {
            Location location = locationSystem.getLocation();
            if (location != null) {
                builder.append("/");
                builder.append("lt.");
                builder.append(location.getLatitude());
                builder.append("/");
                builder.append("lg.");
                builder.append(location.getLongitude());
            }

        }
        builder.append("/");
        return builder.toString();
    }
}
