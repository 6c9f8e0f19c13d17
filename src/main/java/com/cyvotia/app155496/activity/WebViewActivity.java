/*
 * Shows one feed entry as a locally built HTML page in a WebView and routes taps on that page.
 * onCreate reads the feed url, entry url and caption from the intent and looks the entry up in the
 * feed store. It binds an audio client only when the entry has a playable audio url, installs a
 * link interceptor with four handlers, then loads the page built by page. page writes media links
 * with the custom prefixes below, and the handlers strip those prefixes with linkBody to get the
 * target back.
 */
package com.cyvotia.app155496.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.feed.IFeedStore;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.media.audio.AudioServiceClient;
import com.cyvotia.app155496.media.audio.IAudioServiceClientCallback;
import com.cyvotia.app155496.socialize.SocializeUtils;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.DateUtils;
import com.cyvotia.app155496.util.DialogUtils;
import com.cyvotia.app155496.util.StringUtils;
import com.cyvotia.app155496.util.WebViewFixer;
import com.cyvotia.app155496.web.WebUtils;
import com.cyvotia.app155496.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app155496.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * The page of one feed entry (extras "url" = feed url, "entry_url", "caption"): title, date,
 * author, content and a link per media. Media links play audio here, open the video player or the
 * map; other links open the browser.
 */
public class WebViewActivity extends BaseActivity
{
	/**
	 * Link prefixes written by page and stripped again by linkBody; a change here must keep both
	 * sides matching.
	 */
	private static final String AUDIO = "playaudio://";
	private static final String VIDEO = "playvideo://";
	private static final String MAP = "showmap://";

	private AudioServiceClient audioClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The caption also serves as the fallback title and as the caption passed on to the map.
		final String feedUrl = getIntent().getExtras().getString("url");
		final String entryUrl = getIntent().getExtras().getString("entry_url");
		final String caption = getIntent().getExtras().getString("caption");

		SocializeUtils SU = new SocializeUtils();
		setContentView(SU.insertActionBar(WebViewActivity.this, R.layout.webview, feedUrl, entryUrl, caption));

		WebView webView = (WebView) findViewById(R.id.entry_webview);
		WebViewFixer.fix(webView);

		IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
		// May be null when the store has no such entry; every later use checks for that.
		Entity entry = feedStore.getFeedEntry(feedUrl, entryUrl);

		if (entry != null && !StringUtils.isEmpty(entry.getPlayableAudioUrl()))
		{
			// Created only for entries with audio, so otherwise audioClient stays null and both
			// the audio handler and onDestroy skip it.
			audioClient = new AudioServiceClient();
			audioClient.init(this, feedUrl, entryUrl, entry.getPlayableAudioUrl(), caption, new AudioCallback());
		}

		webView.setWebViewClient(new WebViewMediaLinkInterceptor(new MediaLinkInterceptorHandler()
		{
			@Override
			public void handleUrl(String url)
			{
				if (audioClient != null)
				{
					// The tapped url is not used; each tap toggles the one stream the client was
					// bound to.
					audioClient.playOrPause();
				}
			}
		}, new MediaLinkInterceptorHandler()
		{
			@Override
			public void handleUrl(String url)
			{
				Intent intent = new Intent(WebViewActivity.this, VideoViewActivityNew.class);
				intent.putExtra("url", linkBody(url, VIDEO));
				startActivity(intent);
			}
		}, new MediaLinkInterceptorHandler()
		{
			@Override
			public void handleUrl(String url)
			{
				// showmap://<lat>,<long>
				String[] point = linkBody(url, MAP).split(",");
				Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
				// For a body of "12.5, 7.25" the split gives "12.5" and " 7.25", and trim clears
				// the space before each is passed on.
				intent.putExtra("lat", point[0].trim());
				intent.putExtra("long", point[1].trim());
				intent.putExtra("caption", caption);
				startActivity(intent);
			}
		}, new MediaLinkInterceptorHandler()
		{
			@Override
			public void handleUrl(String url)
			{
				new WebUtils().goToLink(WebViewActivity.this, url);
			}
		}));

		// With the entry link as base url, relative links and images in the content resolve
		// against it; with no entry there is no base.
		webView.loadDataWithBaseURL(entry != null ? entry.getLink() : null, page(entry, caption), "text/html", "utf-8", null);
	}

	/**
	 * The entry as HTML; a missing entry gives the caption and a not-found message.
	 */
	private final String page(Entity entry, String caption)
	{
		// The raw color string from the config document, inserted as a CSS color.
		String titleColor = SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB();
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
		// Title or caption is HTML-escaped; a null value becomes empty text through escape.
		html.append("<h2 style=\"color:").append(titleColor).append("\">").append(escape(entry != null ? entry.getTitle() : caption)).append("</h2>");
		if (entry == null)
		{
			LogSystem.getLogger().warn("Entry not found: " + getIntent().getExtras().getString("entry_url"));
			html.append("<p>").append(escape(getString(R.string.entry_not_found))).append("</p>");
		}
		else
		{
			html.append("<p><small>");
			if (entry.getPubdate() != null)
			{
				html.append(escape(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()))).append("<br/>");
			}
			html.append(escape(entry.getAuthorName())).append("</small></p>");
			// The body falls back to the summary when content is null or empty, and is inserted
			// unescaped so its markup renders.
			html.append("<div>").append(StringUtils.isEmpty(entry.getContent()) ? entry.getSummary() : entry.getContent()).append("</div>");
			if (!StringUtils.isEmpty(entry.getPlayableAudioUrl()))
			{
				link(html, AUDIO + entry.getPlayableAudioUrl(), R.string.entry_play_audio);
			}
			if (!StringUtils.isEmpty(entry.getPlayableVideoUrl()))
			{
				link(html, VIDEO + entry.getPlayableVideoUrl(), R.string.entry_play_video);
			}
			// The map link appears only when both coordinates are non-empty.
			if (!StringUtils.isEmpty(entry.getGeoPointLat()) && !StringUtils.isEmpty(entry.getGeoPointLong()))
			{
				link(html, MAP + entry.getGeoPointLat() + "," + entry.getGeoPointLong(), R.string.entry_show_map);
			}
		}
		return html.append("</body></html>").toString();
	}

	private final void link(StringBuilder html, String href, int label)
	{
		// The href is escaped too, so characters such as & or a double quote become entities
		// inside the attribute value.
		html.append("<p><a href=\"").append(escape(href)).append("\">").append(escape(getString(label))).append("</a></p>");
	}

	private static String escape(String text)
	{
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	private static String linkBody(String url, String scheme)
	{
		return url.trim().substring(scheme.length());
	}

	@Override
	protected void onDestroy()
	{
		if (audioClient != null)
		{
			audioClient.unbind();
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
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isTaskRoot())
		{
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Audio events of this page; only errors are shown.
	 */
	private final class AudioCallback implements IAudioServiceClientCallback
	{
		@Override
		public void onError(String message)
		{
			// The client's message is shown as a dialog over this activity.
			DialogUtils.errorDialog(WebViewActivity.this, message);
		}

		@Override
		public void onReady() {}

		@Override
		public void onPrepared() {}

		@Override
		public void onStart() {}

		@Override
		public void onPause() {}

		@Override
		public void onResume() {}

		@Override
		public void onRelease() {}

		@Override
		public void onComplete() {}

		@Override
		public void onProgressUpdate(float percent) {}

		@Override
		public void onBufferUpdate(float percent) {}

		@Override
		public void onSeekComplete() {}
	}
}
