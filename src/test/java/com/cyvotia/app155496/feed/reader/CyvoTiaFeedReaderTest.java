/*
 * Parses fixed RSS 2.0 documents with CyvoTiaFeedReader and checks the Feed and Entity fields it
 * extracts. The two items use different shapes: guid against link as the entry url, author against
 * dc:creator, dates with and without seconds, and enclosures, thumbnails and media:content as
 * media sources. geo and georss coordinates are covered too. The other tests check that an empty
 * date leaves the entry undated and that a document without a channel is rejected with a
 * SAXException.
 */
package com.cyvotia.app155496.feed.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class CyvoTiaFeedReaderTest {

	/**
	 * Item one has a guid, content:encoded, two categories, a thumbnail, audio and video
	 * enclosures and geo lat/long. Item two has no guid and instead has dc:creator, a date without
	 * seconds, an image media:content and a georss point.
	 */
	private static final String RSS = "<?xml version='1.0' encoding='UTF-8'?>"
			+ "<rss version='2.0' xmlns:content='http://purl.org/rss/1.0/modules/content/'"
			+ " xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:media='http://search.yahoo.com/mrss/'"
			+ " xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#' xmlns:georss='http://www.georss.org/georss'>"
			+ "<channel><title>News</title><link>http://example.com/</link>"
			+ "<item><title>One</title><link>http://example.com/1</link><guid>urn:one</guid>"
			+ "<description>Short</description><content:encoded><![CDATA[<p>Long</p>]]></content:encoded>"
			+ "<pubDate>Tue, 02 Jan 2024 10:30:00 GMT</pubDate><author>Ann</author>"
			+ "<category>World</category><category>Other</category>"
			+ "<media:thumbnail url='http://example.com/1t.png'/>"
			+ "<enclosure url='http://example.com/1.mp3' type='audio/mpeg' length='1'/>"
			+ "<enclosure url='http://example.com/1.mp4' type='video/mp4' length='1'/>"
			+ "<geo:lat>51.5</geo:lat><geo:long>-0.12</geo:long></item>"
			+ "<item><title>Two</title><link>http://example.com/2</link><dc:creator>Bob</dc:creator>"
			+ "<pubDate>Wed, 03 Jan 2024 08:15 GMT</pubDate>"
			+ "<media:content url='http://example.com/2.jpg' medium='image'><media:title>x</media:title></media:content>"
			+ "<georss:point>48.85 2.35</georss:point></item>"
			+ "</channel></rss>";

	/**
	 * The URL given here, not one from the document, becomes the feed's url.
	 */
	private Feed read(String xml) throws Exception {
		return new CyvoTiaFeedReader().read("http://example.com/feed.xml", new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void readsChannelAndItemFields() throws Exception {
		Feed feed = read(RSS);
		assertEquals("http://example.com/feed.xml", feed.getUrl());
		assertEquals("News", feed.getTitle());
		assertEquals("http://example.com/", feed.getBaseUrl());
		assertEquals(2, feed.getEntries().size());

		// Formats in GMT, so the expected times match the GMT pubDates on any machine.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		utc.setTimeZone(TimeZone.getTimeZone("GMT"));
		Entity one = feed.findByUrl("urn:one");
		assertEquals("One", one.getTitle());
		assertEquals("http://example.com/1", one.getLink());
		assertEquals("Short", one.getSummary());
		assertEquals("<p>Long</p>", one.getContent());
		assertEquals("2024-01-02 10:30", utc.format(one.getPubdate()));
		assertEquals("Ann", one.getAuthorName());
		// Only the first of the two categories is kept.
		assertEquals("World", one.getCategory());
		assertEquals("http://example.com/1t.png", one.getThumbnailUrl());
		// Audio and video enclosures fill separate fields, and the media type comes from the video
		// enclosure.
		assertEquals("http://example.com/1.mp3", one.getPlayableAudioUrl());
		assertEquals("http://example.com/1.mp4", one.getPlayableVideoUrl());
		assertEquals("video/mp4", one.getPlayableMediaType());
		// The thumbnail does not count as the item's image.
		assertNull(one.getImageUrl());
		assertEquals("51.5", one.getGeoPointLat());
		assertEquals("-0.12", one.getGeoPointLong());

		// no guid: the link is the entry's url
		Entity two = feed.findByUrl("http://example.com/2");
		assertEquals("Two", two.getTitle());
		assertEquals("Bob", two.getAuthorName());
		// The date without seconds still parses, to 08:15.
		assertEquals("2024-01-03 08:15", utc.format(two.getPubdate()));
		// A media:content with medium image becomes the image URL.
		assertEquals("http://example.com/2.jpg", two.getImageUrl());
		assertNull(two.getPlayableAudioUrl());
		// The georss point "48.85 2.35" splits at the space into latitude and longitude.
		assertEquals("48.85", two.getGeoPointLat());
		assertEquals("2.35", two.getGeoPointLong());
	}

	@Test
	public void emptyDateLeavesTheEntryUndated() throws Exception {
		// An empty pubDate leaves the date null and does not fail the whole read.
		assertNull(read(RSS.replace("Tue, 02 Jan 2024 10:30:00 GMT", "")).findByUrl("urn:one").getPubdate());
	}

	@Test
	public void rejectsADocumentWithoutChannel() throws Exception {
		// fail() is reached only if the HTML document is read without a SAXException.
		try {
			read("<html><body>Not a feed</body></html>");
			fail();
		} catch (SAXException expected) {
		}
	}
}
