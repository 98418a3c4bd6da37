/*
 * Keeps an account's list of recently used contacts in an XML file in app-private storage. The
 * file is named from the account's email address by setAccount, which must run before loading,
 * saving or deleting. loadContacts reads the whole file into a string and turns each contact_item
 * element into a ContactItem marked recent. saveContacts writes the list to a .tmp file and then
 * renames it over the old one, so the earlier file stays in place until a complete new one exists.
 * Contact times are kept as epoch milliseconds.
 */
package com.ixraro.curvemail.xmlstore;

import android.content.Context;
import android.util.Xml;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.view.item.ContactItem;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class RecentContactStore {
	private XmlPullParser parser;
    private Context context;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private String fileName;
	/**
	 * Rebuilt by each loadContacts call; saveContacts writes whatever list it is given, not this
	 * field.
	 */
	private List contacts;
	private Account account;
	
	public static final String RECENT_CONTACTS_TAG = "recent_contacts";
	public static final String CONTACT_ITEM_TAG = "contact_item";
	public static final String NAME_TAG = "name";
	public static final String EMAIL_ADDRESS_TAG = "email_address";
	public static final String CONTACT_TIME_TAG = "contact_time";

	public RecentContactStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns an empty list when the file is absent or cannot be opened, and a parse error stops
	 * the loop and returns only the contacts completed so far. A contact joins the list only at
	 * its closing contact_item tag.
	 */
	public List loadContacts() {
		ContactItem contact = null;
		this.contacts = new ArrayList();
		InputStream input = null;
        try {
        	this.inputStream = this.context.openFileInput(this.fileName); 
        	input = new BufferedInputStream(this.inputStream);
    		String xmlData = EmailParser.readStream(input);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            this.parser = factory.newPullParser();
            this.parser.setInput(new StringReader(xmlData));
            int eventType = this.parser.getEventType();
            // Holds the latest TEXT event, which the field setters read when the matching end tag
            // arrives.
            String text = null;			
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = this.parser.getName(); 
                switch (eventType) {
	               case XmlPullParser.START_TAG:
	            	   if (tagName.equalsIgnoreCase(CONTACT_ITEM_TAG)) {
	            		  contact = new ContactItem();
	            		  contact.setRecent(true);
	            	   }
	                   break;
	               case XmlPullParser.END_TAG:
	            	   if (tagName.equalsIgnoreCase(CONTACT_ITEM_TAG)) {
	            		   this.contacts.add(contact);
	            	   } else  if (tagName.equalsIgnoreCase(NAME_TAG)) {
	            		   contact.setName(text);
	            	   } else if (tagName.equalsIgnoreCase(EMAIL_ADDRESS_TAG)) {
	            		   contact.setEmailAddress(text);
	            	   } else if (tagName.equalsIgnoreCase(CONTACT_TIME_TAG)) {
	            		   contact.setContactTime(EmailParser.parseDate(text));
	            	   }
	            	   break;
	               case XmlPullParser.TEXT:
	            	   text = this.parser.getText();
	            	   break;
                }
                
                eventType = this.parser.next();
            }
	    } catch (Exception e) {
	    	// Warning this exception is eaten!
	    	// contacts cannot be read
	    }
		// Both the buffered wrapper and the underlying file stream are closed whether or not
		// parsing succeeded.
		try {
			if (input != null)
				input.close();
			if (this.inputStream != null)
				this.inputStream.close();
		} catch (Exception ee) {
		}
		return this.contacts;
	}	
		
	public void setAccount(Account newAccount) {
		this.account = newAccount;
		String baseName = this.account.getEmailAddress().replace("\\", "");
		this.fileName = new StringBuilder(baseName).append("_recent_contacts.xml").toString();
	}
	
	/**
	 * Returns true only when the document was finished, the stream closed and the .tmp file
	 * renamed onto the real name. Any earlier exception leaves success false.
	 */
	public boolean saveContacts(List contactList) {
		int idx = 0;
		int size = 0;
		boolean success = false;
    	try {
    		size = contactList.size();
        	//setup serializer for writing in an xml document
        	XmlSerializer serializer = android.util.Xml.newSerializer();

        	//make a new file beside the old one to store the contacts in
        	// The previous file stays until the new one is complete.
        	this.outputStream = context.openFileOutput(this.fileName + ".tmp", Context.MODE_PRIVATE);
        	    	
        	//setup serializer with the new file
        	//everything will be written as UTF-8 characters
        	serializer.setOutput(this.outputStream, "UTF-8");
	        
        	//setup document
        	serializer.startDocument(null, Boolean.valueOf(true));
        	serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	        
        	//start writing out from the root tag
        	//all written data must be enclosed in a tag
        	serializer.startTag(null, RECENT_CONTACTS_TAG);
        	
        	//loop through each contact object and save it to xml file
        	for(idx = 0; idx < size; idx++) {
        		// An exception while writing one contact is swallowed, and the loop moves on to
        		// the next contact.
        		try {
        			ContactItem contact = (ContactItem)contactList.get(idx);
	    			serializer.startTag(null, CONTACT_ITEM_TAG);
	    			
	    			serializer.startTag(null, NAME_TAG);
	    			serializer.text(EmailParser.toXmlText(contact.getName()));
	    			serializer.endTag(null, NAME_TAG);
	    			
	    			serializer.startTag(null, EMAIL_ADDRESS_TAG);
	    			serializer.text(EmailParser.toXmlText(contact.getEmailAddress()));
	    			serializer.endTag(null, EMAIL_ADDRESS_TAG);

	    			serializer.startTag(null, CONTACT_TIME_TAG);
	    			// A missing time is written as an empty element; otherwise the epoch
	    			// milliseconds are written, e.g. 1000 for one second after the epoch.
	    			Date date = contact.getContactTime();
	    			if (date != null) { 
	    				serializer.text(Long.toString(date.getTime()));
	    			} else {
	    				serializer.text("");
	    			}
	    			serializer.endTag(null, CONTACT_TIME_TAG);

	    			serializer.endTag(null, CONTACT_ITEM_TAG);
        		} catch (Exception e) {
        		
        		}
        	}
        	//close the root tag
        	serializer.endTag(null, RECENT_CONTACTS_TAG);
        	//end document
        	serializer.endDocument();
        
        	//now that xml text file is complete, actually write it to file
        	serializer.flush();
        	//close output stream
        	this.outputStream.close();
        	//replace the old file with the new one
        	success = this.context.getFileStreamPath(this.fileName + ".tmp").renameTo(this.context.getFileStreamPath(this.fileName));
    	} catch (Exception e) {
    	} finally {
    		// Covers the paths where an exception skipped the close above; closing an already
    		// closed FileOutputStream has no effect.
    		try {
    			if (this.outputStream != null)
    				this.outputStream.close();
    		} catch (Exception ee) {
    		}
    	}
	    return success;
	}

	/**
	 * Removes only the main file for the current account.
	 */
	public void deleteFile() {
		this.context.deleteFile(this.fileName);			
	}
}
