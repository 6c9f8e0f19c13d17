/*
 * Contract for turning a feed body into a Feed. Parse and XML setup failures surface as the
 * declared checked exceptions, and the source url is passed separately from the stream.
 */
package com.cyvotia.app155496.feed;

import com.cyvotia.app155496.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses a feed document read from url into a Feed with its entries.
 */
public interface FeedReader {
	public Feed read(String url, InputStream in) throws SAXException, IOException, ParserConfigurationException;
}
