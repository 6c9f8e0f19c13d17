package com.cyvotia.app155496.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.album.callback.ImageLoadCallback;
import com.cyvotia.app155496.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app155496.socialize.SocializeUtils;
import com.cyvotia.app155496.systems.LogSystem;

/**
 * Full-screen view of a single album image. The image is fetched through the image cache, and the
 * loaded data is passed to an AlbumLoadMessageHandler, which fills the flipper, image and caption.
 */
public class AlbumImageActivity extends BaseActivity
{
	
	private AlbumLoadMessageHandler handler;
	
	private ImageLoadCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The extras "url", "feed_url" and "caption" are read without null checks. A launching
		// intent with no extras at all makes getExtras() return null, which throws here.
		String url = getIntent().getExtras().getString("url");
		String feedUrl=getIntent().getExtras().getString("feed_url");
		String caption=getIntent().getExtras().getString("caption");
		
		SocializeUtils SU = new SocializeUtils();
		
		setContentView(SU.insertActionBar(AlbumImageActivity.this,R.layout.album_image_view,feedUrl,url,caption));
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView view = (ImageView) findViewById(R.id.album_image);
		TextView captionView = (TextView) findViewById(R.id.album_caption);
		flipper.setDisplayedChild(0);

		//The URL isn't certain to change, so dispose it here
		if(handler != null){
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		//the callback is what actually triggers the loading of the image, which will happen on
		//another thread.  As the image is loaded, the callback will send data to the handler,
		//which is in charge of receiving data asynchronously.
		handler = new AlbumLoadMessageHandler(flipper, view, captionView, url, caption);

		callback = new ImageLoadCallback(this);
		SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
	}

	@Override
	protected void handleThreadMessage(Message msg)
	{
		// Only message code 10002 goes to the album handler. Other codes are ignored.
		if (msg.what == 10002)
		{
			handler.handleMessage(this, msg);
		}
	}
	
	
	
	@Override
    protected void onDestroy()
    {
		if (handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
	    super.onDestroy();
    }

	/**
	 * When this activity is the root of its task, the back button takes the user to the main
	 * page instead of leaving the application.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (this.isTaskRoot())
			{
				Intent i = new Intent(this, MainActivity.class);
				this.startActivity(i);
				// Finish after starting MainActivity, so that back from the main page does not
				// come back to this image.
				finish();
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}
}
