package com.cyvotia.app155496.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app155496.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The view system is a convenience system used for managing, doing some loading and slicing from the view hierarchy.
 * We use it here for subsystems that need to get at the view flipper and manipulate views, but we don't new them
 * on startup and thus not be sure all activities are started
 */
public class ViewSystem extends BaseSystem {

    /**
     * ID of the constant loading view
     */
    public static final int LOADING = R.id.loaderview;

    /**
     * ID of the feed view
     */
    public static final int FEED = R.id.feedview;

    /**
     * ID of the album view
     */
    public static final int ALBUM = R.id.albumview;

    /**
     * ID of the feed error view
     */
    public static final int FEED_ERROR = R.id.errorview;

    /**
     * Message identifier for message views
     */
    public static final int MESSAGE_POSTAGE = -101;

    /**
     * ID of a phone gap app
     */
    public static final int PHONEGAP = -100;

    /**
     * The activity
     */
    private Activity context;

    /**
     * The view flipper itself
     */
    private ViewFlipper flipper;

    /**
     * Map of section names in the config to their specific section IDs
     */
    private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();

    static {
        // Section types missing from this map fall back to FEED in getViewForType.
        sectionMap.put("album", ALBUM);
        sectionMap.put("rss", FEED);

        sectionMap.put("message", MESSAGE_POSTAGE);
        sectionMap.put("html", PHONEGAP);
    }


    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        boolean result = false;

        // Only an Activity has a view hierarchy to search, so any other context makes creation
        // fail.
        if (context instanceof Activity) {
            this.context = (Activity) context;

            flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);

            if (flipper != null) {
                // default animations set
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }

            // Creation fails if the layout has no main_content_flipper.
            result = (flipper != null);
        }

        return result;
    }

    /**
     * Show the specified view
     *
     * @param id the view's ID
     * @return the view
     */
    public final View showView(int id) {
        return showView(id, (Object[]) null);
    }

    /**
     * Show the specified view, optionally with an object attached
     *
     * @param id the view's ID
     * @param o  the object
     * @return the view
     */
    public final View showView(int id, Object... o) {
        // Looks the flipper up again in case it could not be found at create time.
        assertFlipper();

        View view = getView(id);

        // extra object
        if (o != null) {
            // The whole varargs array is stored as the tag. showView(id) passes null, which leaves
            // the existing tag unchanged.
            view.setTag(o);
        }

        // indexOfChild returns -1 when the view is not a direct child of the flipper.
        int index = flipper.indexOfChild(view);

        LogSystem.getLogger().info("Showing view " + id + " at index " + index);

        flipper.setDisplayedChild(index);

        return view;
    }

    /**
     * Get a visual view
     *
     * @param id the view ID
     * @return the resulting view
     */
    public final View getView(int id) {
        assertFlipper();

        return flipper.findViewById(id);
    }

    /**
     * Get the view identifier for a specific type
     * @param type the view type
     * @return the view ID, or FEED as the default
     */
    public final int getViewForType(String type) {
        int viewId = FEED;

        if (type != null && sectionMap.containsKey(type)) {
            viewId = sectionMap.get(type);
        }

        return viewId;
    }


    /**
     * Get the flipper itself
     */
    public final ViewFlipper getFlipper() {
        return flipper;
    }

    /**
     * Ensure the flipper itself exists
     */
    private final void assertFlipper() {
        // Looks again only while the flipper is missing and an Activity is known. Otherwise the
        // flipper is left as it is, which may be null.
        if (flipper == null && context != null) {
            flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);
        }
    }

}
