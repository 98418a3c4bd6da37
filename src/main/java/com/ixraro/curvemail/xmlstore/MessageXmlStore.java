package com.ixraro.curvemail.xmlstore;

import android.content.Context;
import android.util.Xml;

import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.util.MailFolder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

// This class would dump content from a message object into an XML file in the local
// app private storage, or scoop content from an XML file into a message object
public class MessageXmlStore {
    public static final String TAG_ROOT = "single_fat_message";
    public static final String TAG_CC = "cc";
    public static final String TAG_BCC = "bcc";
    public static final String TAG_BODY = "body_content";
    public static final String TAG_IS_HTML = "is_html_body";
    public static final String TAG_READ_RECEIPT_REQUESTED = "is_read_receipt_requested";
    public static final String TAG_READ_RECEIPT_PROCESSED = "is_read_receipt_processed";
    private String fileName = "";
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private Context context;
    private XmlPullParser parser;
    private MailFolder folder;

    /**
     * The parser is namespace aware. If the factory throws, parser stays null, and readMessage
     * then fails inside its own try and leaves the message unchanged.
     */
    public MessageXmlStore(Context context, MailFolder folder) {
	this.context = context;
	this.folder = folder;
	try {
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    parser = factory.newPullParser();
	} catch(Exception ex) { }
    } // constructor
    /**
     * Deletes whatever name setFileName gave. Errors are ignored, so deleting a file that does not
     * exist is harmless.
     */
    public void delete() {
	try { context.deleteFile(fileName); } catch(Exception ex) { }
    } // delete
    public void readMessage(EmailMessage message) {
	String content;
	InputStream stream = null;
	int eventType = 0;
	String tag = null;
	String text = null;
	// The first open only probes the name. If it throws, every character outside printable ASCII
	// (0x20 to 0x7E) is stripped from fileName, and the second open uses the stripped name.
	try { inputStream = context.openFileInput(fileName); }
	catch(Exception ex) { fileName = fileName.replaceAll("[^\\x20-\\x7E]", ""); }
	try { if(inputStream != null) { inputStream.close(); } }
	catch(Exception ex) { }
	try {
	    inputStream = context.openFileInput(fileName);
	    stream = new BufferedInputStream(inputStream);
	    // The whole file is read into a string and then parsed from memory.
	    content = EmailParser.readStream(stream);
	    parser.setInput(new StringReader(content));
	    eventType = parser.getEventType();
	    // Look for the contents we care about in the xml text, and
	    // load them into the message object
	    while(eventType != XmlPullParser.END_DOCUMENT) {
		// getName is null for TEXT events. The tag is only compared in the START_TAG and END_TAG
		// branches.
		tag = parser.getName();
		switch(eventType) {
		    case XmlPullParser.START_TAG:
			if(tag.equalsIgnoreCase(TAG_ROOT)) {
			    message.setFolder(folder);
			}
			else if(tag.equalsIgnoreCase(TAG_CC)) {
			    // readAddresses reads the attributes of the current cc start tag, so it must run
			    // while the parser is still on START_TAG.
			    message.setCc(AddressXml.readAddresses(parser));
			}
			else if(tag.equalsIgnoreCase(TAG_BCC)) {
			    message.setBcc(AddressXml.readAddresses(parser));
			}
			break;
		    case XmlPullParser.TEXT:
			text = parser.getText();
			break;
		    case XmlPullParser.END_TAG:
			if(tag.equalsIgnoreCase(TAG_ROOT)) {
			    // The body is decoded only at the root END_TAG. By then TAG_BODY has stored the
			    // raw encoded text, so the order of the two steps matters.
			    message.setBodyText(EmailParser.decode(message.getBodyText()));
			}
			else if(tag.equalsIgnoreCase(TAG_IS_HTML)) {
			    message.setHtml(EmailParser.parseBoolean(text));
			}
			else if(tag.equalsIgnoreCase(TAG_BODY)) {
			    message.setBodyText(text);
			}
			else if(tag.equalsIgnoreCase(TAG_READ_RECEIPT_REQUESTED)) {
			    message.setReadReceiptRequested(EmailParser.parseBoolean(text));
			}
			else if(tag.equalsIgnoreCase(TAG_READ_RECEIPT_PROCESSED)) {
			    message.setReadReceiptProcessed(EmailParser.parseBoolean(text));
			}
			break;
		}
		eventType = parser.next();
	    } // while(eventType != end)
	} catch(Exception ex) { }
	// The streams are closed whether parsing succeeded or not.
	try {
	    if(stream != null) stream.close();
	    if(inputStream != null) inputStream.close();
	} catch(Exception ex) { }
    } // readMessage
    /**
     * Must be called before readMessage, writeMessage or delete. The default name is empty.
     */
    public void setFileName(String fileName) {
	this.fileName = fileName;
    } // setFileName
    // Write a message object to the file
    public boolean writeMessage(EmailMessage message) {
	boolean result = true;
	try {
	    XmlSerializer serializer = Xml.newSerializer();
	    // The new content is written beside the file and replaces it only when complete.
	    outputStream = context.openFileOutput(fileName + ".tmp", Context.MODE_PRIVATE);
	    serializer.setOutput(outputStream, "UTF-8");
	    serializer.startDocument(null, Boolean.valueOf(true));
	    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	    // Write the message fields as tags under the root tag
	    try {
		serializer.startTag(null, TAG_ROOT); { // open root tag
		    // write cc recipients as attributes of the cc tag
		    serializer.startTag(null, TAG_CC); {
			AddressXml.writeAddresses(serializer, message.getCc());
		    }
		    serializer.endTag(null, TAG_CC);
		    // write bcc recipients as attributes of the bcc tag
		    serializer.startTag(null, TAG_BCC); {
			AddressXml.writeAddresses(serializer, message.getBcc());
		    }
		    serializer.endTag(null, TAG_BCC);
		    // write is_html_flag
		    serializer.startTag(null, TAG_IS_HTML); {
			serializer.text(EmailParser.formatBoolean(message.isHtml()));
		    }
		    serializer.endTag(null, TAG_IS_HTML);
		    // write body content, encoded
		    serializer.startTag(null, TAG_BODY); {
			// The body is sanitized, then encoded. readMessage reverses only the encoding.
			serializer.text(EmailParser.encode(EmailParser.toXmlText(message.getBodyText())));
		    }
		    serializer.endTag(null, TAG_BODY);
		    // write "is read receipt requested" flag
		    serializer.startTag(null, TAG_READ_RECEIPT_REQUESTED); {
			serializer.text(EmailParser.formatBoolean(message.isReadReceiptRequested()));
		    }
		    serializer.endTag(null, TAG_READ_RECEIPT_REQUESTED);
		    // write "is read receipt processed" flag
		    serializer.startTag(null, TAG_READ_RECEIPT_PROCESSED); {
			serializer.text(EmailParser.formatBoolean(message.isReadReceiptProcessed()));
		    }
		    serializer.endTag(null, TAG_READ_RECEIPT_PROCESSED);
		    // finish writing TAG_ROOT
		}
		serializer.endTag(null, TAG_ROOT); 
	    } catch(Exception ex) { result = false; }
	    serializer.endDocument();
	    serializer.flush();
	    outputStream.close();
	    // A message that could not be written whole leaves the old file in place.
	    result = result && context.getFileStreamPath(fileName + ".tmp").renameTo(context.getFileStreamPath(fileName));
	} catch(Exception ex) {
	    result = false;
	}
	return result;
    } // writeMessage
} // MessageXmlStore
