/*
 * Reads an update descriptor from an XML stream into a version, tips, a force flag and a download
 * address, and offers a glob-style wildcardMatch. The constructor also records the device CPU type
 * and features through CpuInfo. parseXml walks only the direct children of the root element and
 * matches their names case-insensitively. It reports success only when it finds a non-empty
 * download address, and fields keep values set by earlier calls.
 */
package com.welrobex.meeting.mng.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseVersionXml implements Serializable {
	private String mVersion;
	private String mTips;
	private Boolean mForce;
	private String mDownloadAddress = null;
	String mCpuType = null;
	String mCpuFeatures = "";

	public ParseVersionXml() {
		CpuInfo ci = new CpuInfo();
		mCpuType = ci.CpuType();
		mCpuFeatures = ci.CpuFeatures();
	}
	public String getVersionCode() {
		return mVersion;
	}

	public String getTips() {
		return mTips;
	}
	/**
	 * Stays null when the XML has no force element.
	 */
	public Boolean isForce() {
		return mForce;
	}

	public String getDownloadAddress() {
		return mDownloadAddress;
	}

	/**
	 * Matches dst against a pattern where "*" stands for any run of characters. A pattern of only
	 * stars splits into no parts, so anything matches. "a*" splits into ["a"] and needs dst to
	 * start with "a".
	 */
	public static boolean wildcardMatch(String src, String dst) {
		boolean retval = true;
		boolean startWith = src.startsWith("*");
		boolean endWith = src.endsWith("*");
		String[] array = src.split("\\*");
		int lastIndex = 0;
		switch(array.length) {
		case 0:
			retval = true;
			break;
		case 1:
			int i = dst.indexOf(array[0]);
			if (startWith && endWith) {
				retval = (i >= 0);
			} else if (startWith) {
				retval = (i + array[0].length() == dst.length());
			} else if (endWith) {
				retval = (i == 0);
			} else {
				retval = dst.equals(src);
			}
			break;
		// Trace of "a*c" against "abc": "a" is found at 0, so lastIndex becomes 1. "c" is last
		// with no trailing star, so i = 3 - 1 = 2, which is past 1 and starts "c", so the result
		// is true. A leading star leaves an empty first part that matches at 0.
		default:
			for (int k = 0; k < array.length; k++) {
				String str = array[k];
				// each part must be found after the previous one; without a star at that end, the
				// first part must begin the text and the last one end it
				i = (k == array.length - 1 && !endWith) ? dst.length() - str.length() : dst.indexOf(str, lastIndex);
				if (i < lastIndex || (k == 0 && !startWith && i != 0) || !dst.startsWith(str, i)) {
					retval = false;
					break;
				}
				lastIndex = i + str.length();
			}
			break;
		}
		return retval;
	}
	public boolean parseXml(InputStream inStream) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// With external entities turned off, the parser does not resolve outside content that
			// the document names. A parser lacking the feature throws, and parsing goes on without
			// it.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inStream);
			Element root = doc.getDocumentElement();
			NodeList versionNode = root.getChildNodes();
			for (int i = 0; i < versionNode.getLength() ; i++ ) {
				Node node = versionNode.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE){
					Element element = (Element) node;
					if ("version".equalsIgnoreCase(element.getNodeName())) {
						mVersion = element.getTextContent();
					} else if ("tips".equalsIgnoreCase(element.getNodeName())) {
						mTips = element.getTextContent();
					} else if ("force".equalsIgnoreCase(element.getNodeName())) {
						// Boolean.parseBoolean gives true only for "true" in any letter case with
						// no surrounding whitespace; any other text gives false.
						mForce = Boolean.parseBoolean(element.getTextContent());
					} else if ("package".equalsIgnoreCase(element.getNodeName())) {
						// getElementsByTagName searches all descendants case-sensitively, in
						// document order.
						NodeList packages = element.getElementsByTagName("item");
						// the first item element gives the download address
						for (int j = 0; j < packages.getLength(); j++) {
							Node pnode = packages.item(j);
							if(pnode.getNodeType() != Node.ELEMENT_NODE) 
								continue;
							Element pelement = (Element) pnode;
							pelement.getAttribute("cpu");
							pelement.getAttribute("features");
							mDownloadAddress = pelement.getTextContent();
							break;
						}						
					}
				}
			}
			// Parse and I/O errors are printed and fall through to false.
			if (mDownloadAddress != null && !mDownloadAddress.isEmpty())
				return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
