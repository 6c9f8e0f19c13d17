/*
 * Shows one location on a map. The "lat" and "long" extras are parsed as decimal degrees and kept
 * in fields, a marker is placed there with the "caption" as title and snippet, and the map
 * animates to it. The find-address menu item reverse-geocodes the kept coordinates and opens the
 * first match as a geo: URI in whatever app handles it. A result for request code GOOGLE_MAP_VIEW
 * closes this screen.
 */
package com.cyvotia.app155496.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.map.MapOverlay;
import com.cyvotia.app155496.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{
    /**
     * public constant for Google Maps ACTION request 
     */
    public static final int GOOGLE_MAP_VIEW = 9000;

    /**
     * Degrees exactly as parsed from the intent, reused by the address lookup so it queries the
     * position that is shown.
     */
    private double originalLong;

    private double originalLat;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super .onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_map_view);
        MapView mapView=(MapView)findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);

        String lon = getIntent().getExtras().getString("long");
        String lat = getIntent().getExtras().getString("lat");
        String name = getIntent().getExtras().getString("caption");

        // Both extras must be numeric strings; null or malformed text makes parseDouble throw
        // here.
        originalLong = Double.parseDouble(lon);
        originalLat = Double.parseDouble(lat);

        // GeoPoint takes microdegrees, so degrees are scaled by a million and truncated by
        // intValue: 52.520008 becomes 52520008.
        Double longPoint = originalLong * 1E6;
        Double latPoint = originalLat * 1E6;
        // Latitude comes first in the GeoPoint constructor, then longitude.
        GeoPoint point = new GeoPoint(latPoint.intValue(), longPoint.intValue());

        List<Overlay> mapOverlays = mapView.getOverlays();
        
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay itemizedoverlay=new MapOverlay(drawable);
        OverlayItem overlayitem=new OverlayItem(point,name,name);
        mapView.getController().animateTo(point);
        // The spans are in microdegrees, so 10000 asks for 0.01 degrees of latitude and longitude.
        mapView.getController().zoomToSpan(10000,10000);

        // The marker goes into the item overlay before that overlay joins the map's overlay list.
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        // No direction display present
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super .onCreateOptionsMenu(menu);
        //inflate map_context_menu.xml and display the picture options
        MenuInflater menuInflater=this .getMenuInflater();
        menuInflater.inflate(R .menu.map_context_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result=false;
        switch (item.getItemId())
        {
            case R.id.mnu_find_address :
                Geocoder geoCoder = new Geocoder(
                        this, Locale.getDefault());                try
                {
                    // Asks for at most one address; an empty list leaves the screen unchanged,
                    // while an I/O failure is reported and the item still counts as handled.
                    List<Address> addresses = geoCoder.getFromLocation(
                        originalLat, originalLong, 1);

                    if (addresses.size() > 0) 
                    {
                        Address addr = addresses.get(0);
                        // The query part carries the formatted address, while the coordinates in
                        // the URI are fixed at 0,0.
                        String uri = "geo:" + 0 + "," + 0 + "?q=" + GeoUtils.getAddressForMaps(addr);                        
                        Uri geoUri = Uri.parse(uri);
                        Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);

                        startActivity(mapCall);
                    }
                }
                catch (IOException e)
                {
                   ErrorHandler.handleException(e);
                }

                result=true;
                break;
        }

        return result;
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this screen whenever an activity started with GOOGLE_MAP_VIEW returns, whatever
        // its result code.
        if(requestCode==GOOGLE_MAP_VIEW)
        {
            finish();
        }
    }   
}
