/*
 * Builds a Feed from an RSS document. The whole stream is parsed into a DOM. The first channel's
 * own non-namespaced children give the feed's title, base link, date and items. readItem turns
 * each item into an Entity and sends enclosures and media content through readMedia. Several
 * elements can fill the same field, and each branch decides whether the first or the last value
 * wins.
 */
package com.cyvotia.app155496.feed.reader;

import com.cyvotia.app155496.feed.FeedReader;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.util.DateUtils;
import com.cyvotia.app155496.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 with the platform DOM parser, including the content:encoded, dc:creator,
 * media:thumbnail/media:content, geo:lat/geo:long and georss:point extensions (matched by local
 * name). An entry's url is its guid, or its link when it has no guid.
 */
public class CyvoTiaFeedReader implements FeedReader {

	@Override
	public Feed read(String url, InputStream in) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getLocalName and getNamespaceURI below. Without it,
		// elements carry no local name and matching by name would find nothing.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		// Only the first channel is read. A document with no channel is rejected as a SAXException
		// instead of giving an empty feed.
		NodeList channels = root.getElementsByTagName("channel");
		if (channels.getLength() == 0) {
			throw new SAXException("No RSS channel in [" + url + "]");
		}
		Feed feed = new Feed();
		feed.setUrl(url);
		for (Node node = channels.item(0).getFirstChild(); node != null; node = node.getNextSibling()) {
			// Skipping namespaced children keeps extension elements from being taken for the plain
			// title or link.
			if (node.getNodeType() != Node.ELEMENT_NODE || node.getNamespaceURI() != null) {
				continue;
			}
			String name = node.getLocalName();
			if ("title".equals(name)) {
				feed.setTitle(node.getTextContent().trim());
			} else if ("link".equals(name)) {
				feed.setBaseUrl(node.getTextContent().trim());
			} else if ("pubDate".equals(name)) {
				feed.setPublicationDate(DateUtils.parseRSSDate(node.getTextContent().trim()));
			} else if ("item".equals(name)) {
				feed.addItem(readItem((Element) node));
			}
		}
		return feed;
	}

	private Entity readItem(Element item) {
		Entity entity = new Entity();
		String guid = null;
		// getElementsByTagName("*") returns every descendant in document order. Plain RSS elements
		// are therefore accepted only as direct children, while namespaced extensions are matched
		// at any depth, in any namespace, by local name alone.
		NodeList elements = item.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element e = (Element) elements.item(i);
			String name = e.getLocalName();
			String text = e.getTextContent().trim();
			if (e.getNamespaceURI() == null) {
				if (e.getParentNode() != item) {
					continue;
				} else if ("title".equals(name)) {
					entity.setTitle(text);
				} else if ("link".equals(name)) {
					entity.setLink(text);
				} else if ("guid".equals(name)) {
					guid = text;
				} else if ("description".equals(name)) {
					entity.setSummary(text);
				} else if ("pubDate".equals(name)) {
					entity.setPubdate(DateUtils.parseRSSDate(text));
				} else if ("author".equals(name)) {
					entity.setAuthorName(text);
				} else if ("category".equals(name) && entity.getCategory() == null) {
					entity.setCategory(text);
				} else if ("enclosure".equals(name)) {
					readMedia(entity, e.getAttribute("url"), e.getAttribute("type"));
				}
			} else if ("encoded".equals(name)) {
				entity.setContent(text);
			} else if ("creator".equals(name) && entity.getAuthorName() == null) {
				entity.setAuthorName(text);
			} else if ("thumbnail".equals(name) && entity.getThumbnailUrl() == null) {
				entity.setThumbnailUrl(e.getAttribute("url"));
			} else if ("content".equals(name)) {
				readMedia(entity, e.getAttribute("url"),
						e.hasAttribute("type") ? e.getAttribute("type") : e.getAttribute("medium"));
			} else if ("lat".equals(name)) {
				entity.setGeoPointLat(text);
			} else if ("long".equals(name)) {
				entity.setGeoPointLong(text);
			} else if ("point".equals(name)) {
				// A point holds latitude then longitude separated by whitespace: "45.5 -73.6"
				// gives lat "45.5" and long "-73.6". Any other number of parts is ignored.
				String[] point = text.split("\\s+");
				if (point.length == 2) {
					entity.setGeoPointLat(point[0]);
					entity.setGeoPointLong(point[1]);
				}
			}
		}
		// The url falls back to the link when the guid is missing or empty; that link may itself
		// be unset.
		entity.setUrl(StringUtils.isEmpty(guid) ? entity.getLink() : guid);
		return entity;
	}

	/**
	 * Sorts an enclosure or media:content by its type: image, audio or video (the first of each
	 * wins).
	 */
	private void readMedia(Entity entity, String url, String type) {
		// DOM getAttribute returns an empty string for a missing attribute, so type is never null
		// here. An empty type matches no branch, and the media is dropped.
		type = type.toLowerCase();
		if (StringUtils.isEmpty(url)) {
			return;
		} else if (type.startsWith("image") && entity.getImageUrl() == null) {
			entity.setImageUrl(url);
		} else if (type.startsWith("audio") && entity.getPlayableAudioUrl() == null) {
			entity.setPlayableAudioUrl(url);
			entity.setPlayableMediaType(type);
		} else if (type.startsWith("video") && entity.getPlayableVideoUrl() == null) {
			entity.setPlayableVideoUrl(url);
			entity.setPlayableMediaType(type);
		}
	}
}
