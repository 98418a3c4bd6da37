/*
 * Converts between in-memory values and the strings stored in XML. Encode and decode round-trip
 * any text through percent-encoding, toXmlText strips characters XML forbids, and the boolean,
 * date and attribute helpers read stored values back. The address helpers turn javax.mail
 * addresses into comma-separated display strings. toDisplayText rewrites the cid: references of an
 * HTML body so they point at cached attachment files. Every method is static and keeps no state.
 */
package com.ixraro.curvemail.util;

import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

import org.xmlpull.v1.XmlPullParser;

/**
 * Text conversions of the XML stores (escaping, booleans, dates, attributes) and the address texts
 * the lists and the message screens show.
 */
public class EmailParser {

	/** The whole stream as UTF-8 text. */
	public static String readStream(InputStream input) throws IOException {
		// Reads to the end of the stream in 4 KB chunks; the stream is left open for the caller to
		// close.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = input.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		// The bytes are decoded once, as a whole array, so a multi-byte character split across two
		// reads still comes out correctly.
		return bytes.toString("UTF-8");
	}

	/**
	 * Escapes text (percent-encoding, UTF-8) so that line breaks, spaces and any character survive
	 * an XML text node or attribute unchanged. Null gives "".
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			// Spaces become "+", line breaks "%0A" and non-ASCII characters their UTF-8 bytes; for
			// example, "a b\n" becomes "a+b%0A".
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reverses encode. Null and "" give null (so a null written as "" reads back as null); text
	 * that is not encoded comes back as it is.
	 */
	public static String decode(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// Reverses the example above, so "a+b%0A" gives "a b\n". A malformed escape such as a
			// lone "%" throws, and the raw text is returned instead.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** A name without path separators or other characters a file name cannot hold. */
	public static String encodeFileName(String name) {
		// URLEncoder turns "/" into "%2F" and leaves letters, digits, ".", "-", "_" and "*" as
		// they are.
		return encode(name);
	}

	public static String decodeFileName(String name) {
		return decode(name);
	}

	/** Text for an XML text node: null gives "", characters XML does not allow are dropped. */
	public static String toXmlText(String text) {
		if (text == null) {
			return "";
		}
		// Keeps tab, line feed, carriage return and the character ranges XML 1.0 allows. Other
		// control characters and lone surrogates are removed, while characters above the basic
		// plane are kept.
		return text.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
	}

	public static String formatBoolean(boolean value) {
		return value ? "true" : "false";
	}

	/** True only for "true" (any case, surrounding blanks ignored). */
	public static boolean parseBoolean(String text) {
		// " True " gives true, while "yes" and "1" give false.
		return text != null && text.trim().equalsIgnoreCase("true");
	}

	/** Epoch milliseconds as written with Long.toString; null for blank or other text. */
	public static Date parseDate(String text) {
		try {
			// Null input throws here and is caught, so it gives null like any text that is not a
			// number; "0" gives the start of the epoch.
			return new Date(Long.parseLong(text.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	/** The attributes of the tag the parser is on, by name. */
	public static Map<String, String> readAttributes(XmlPullParser parser) {
		Map<String, String> attributes = new HashMap<String, String>();
		// Off a start tag, getAttributeCount returns -1 under the XmlPullParser contract, so the
		// loop does not run and the map comes back empty.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return attributes;
	}

	/** [0] the part before the last "@", [1] the domain ("" without "@"). */
	public static String[] splitAddress(String address) {
		int at = address.lastIndexOf('@');
		if (at < 0) {
			return new String[] { address, "" };
		}
		return new String[] { address.substring(0, at), address.substring(at + 1) };
	}

	/** The bare e-mail address; "" for null. */
	public static String toAddressText(Address address) {
		if (address == null) {
			return "";
		}
		// Expects an InternetAddress; any other Address subtype fails the cast.
		return ((InternetAddress) address).getAddress();
	}

	public static String toAddressText(Address[] addresses) {
		StringBuilder text = new StringBuilder();
		if (addresses != null) {
			for (Address address : addresses) {
				// The separator goes in front of every entry except the first, so no comma is left
				// trailing.
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(toAddressText(address));
			}
		}
		return text.toString();
	}

	/** The personal name; "" when there is none. */
	public static String toNameText(Address address) {
		if (address == null || ((InternetAddress) address).getPersonal() == null) {
			return "";
		}
		return ((InternetAddress) address).getPersonal();
	}

	public static String toNameText(Address[] addresses) {
		StringBuilder text = new StringBuilder();
		if (addresses != null) {
			for (Address address : addresses) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(toNameText(address));
			}
		}
		return text.toString();
	}

	/** "Name <address>", or the address alone when there is no name; "" for null. */
	public static String formatAddress(Address address) {
		if (address == null) {
			return "";
		}
		String name = toNameText(address);
		if (InputValidator.isNotBlank(name)) {
			return name + " <" + toAddressText(address) + ">";
		}
		return toAddressText(address);
	}

	public static String formatAddresses(Address[] addresses) {
		StringBuilder text = new StringBuilder();
		if (addresses != null) {
			for (Address address : addresses) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(formatAddress(address));
			}
		}
		return text.toString();
	}

	/**
	 * The body to show. In an HTML body every "cid:" reference to an attachment (its Content-ID is
	 * kept as the description) points at the file the attachment is cached under.
	 */
	public static String toDisplayText(EmailMessage message) {
		String text = message.getBodyText();
		if (text == null) {
			return "";
		}
		List attachments = message.getAttachments();
		// Plain-text bodies, and bodies whose message has no attachment list, are returned
		// unchanged.
		if (message.isHtml() && attachments != null) {
			for (Object attachment : attachments) {
				AttachmentInfo info = (AttachmentInfo) attachment;
				// Attachments without a Content-ID cannot be referenced from the body and are
				// skipped.
				if (InputValidator.isNotEmpty(info.getContentId())) {
					// String.replace swaps every occurrence, so several references to the same
					// picture all change.
					text = text.replace("cid:" + info.getContentId(),
							AccountConfig.getAttachmentFileName(message, info));
				}
			}
		}
		return text;
	}
}
