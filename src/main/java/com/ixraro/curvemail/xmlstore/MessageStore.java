package com.ixraro.curvemail.xmlstore;

import android.content.Context;
import android.util.Xml;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps one folder's message list for one account in an XML index file in app-private storage.
 * Messages flagged unsaved are also written to their own file through MessageXmlStore.
 */
public class MessageStore {
	private XmlPullParser parser;
	private Account account;
    private Context context;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    private MailFolder folder;
    private String folderSuffix;
    /**
     * Replaced by setAccount, which must run before messages are loaded or saved.
     */
    private String fileName = "";
	private List messages;
	/**
	 * Decoded per-message file names collected by the last loadMessages. deleteAll removes these
	 * files.
	 */
	private List fileNames;
	
	public static final String MESSAGES_TAG = "messages";
	public static final String MESSAGE_TAG = "single_email_message";
	public static final String MESSAGE_ID_TAG = "message_id";
	public static final String INTERNAL_MESSAGE_ID_TAG = "internal_message_id";
	public static final String MESSAGE_NUMBER_TAG = "message_number";
	public static final String IS_REPLY_SENT_TAG = "is_reply_sent";
	public static final String IS_READ_TAG = "is_read";
	public static final String IS_STARRED_TAG = "is_starred";
	public static final String LOCAL_CHECK_DATE_TAG = "local_check_date";
	public static final String RECEIVED_DATE_TAG = "received_date";
	public static final String SENT_DATE_TAG = "sent_date";
	public static final String DRAFTED_DATE_TAG = "drafted_date";
	public static final String FROM_TAG = "from";
	public static final String RECIPIENTS_TAG = "receipents";
	public static final String SUBJECT_TAG = "subject";
    public static final String ID_TAG = "id_";
    public static final String FROM_SERVER_TAG = "from_server_";
    public static final String CONTENT_TYPE_TAG = "content_type_";
    public static final String CONTENT_ID_TAG = "content_id";   
    public static final String NAME_TAG = "name_"; 
    public static final String SIZE_TAG = "size_";	
	public static final String ATTACHMENTS_COUNT_TAG = "attachments_count";	
	public static final String ATTACHMENTS_TAG = "attachments_tag";		
	public static final String XML_FILE_NAME_TAG = "xml_file_name";
	
	
	/**
	 * Only INBOX, DRAFTS and SENT get a suffix. For any other folder folderSuffix stays null, and
	 * setAccount then appends the text "null" to the file name.
	 */
	public MessageStore(Context context, MailFolder folder)
	{
		this.context = context;
		this.folder = folder;
		if (this.folder == MailFolder.INBOX) {
			this.folderSuffix = "_INBOX";
		} else if (this.folder == MailFolder.DRAFTS) {
			this.folderSuffix = "_DRAFTS";
		} else if (this.folder == MailFolder.SENT) {
			this.folderSuffix = "_SENT";
		}
	} 
	
	/**
	 * Rebuilds messages and fileNames from the index file. A missing file gives an empty list. A
	 * value that cannot be read is left unset and the load goes on; a read failure or malformed
	 * XML ends the loop and returns only the messages added before it.
	 */
	public List loadMessages() {
		this.messages = new ArrayList();
		this.fileNames = new ArrayList();
		InputStream input = null;
		Address[] addressArray = null;
        try {
        	this.inputStream = this.context.openFileInput(this.fileName); 
        	input = new BufferedInputStream(this.inputStream);
    		String xmlData = EmailParser.readStream(input);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            this.parser = factory.newPullParser();
            this.parser.setInput(new StringReader(xmlData));
            int eventType = this.parser.getEventType();

            // text is reset at each start tag, so an element with no content hands its setter "".
            String text = null;
    		EmailMessage message = null;
    		
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = this.parser.getName(); 
                try {
	                switch (eventType) {
		               case XmlPullParser.START_TAG:
		            	   text = "";
		            	   if (tagName.equalsIgnoreCase(MESSAGE_TAG)) {
		            		   message = new EmailMessage();
		            		   message.setFolder(this.folder);
		            	   } else if (tagName.equalsIgnoreCase(ATTACHMENTS_TAG)) {
		                        // Attachments are stored as attributes on the attachments element, not
		                        // as child elements. See the attribute names in saveMessages.
		                        message.setAttachments(AccountConfig.toAttachments(EmailParser.readAttributes(this.parser)));
		            	   } else if (tagName.equalsIgnoreCase(FROM_TAG)) {
		            		   // The sender is set only when exactly one address was read. With zero
		            		   // or several addresses it stays unset.
		            		   addressArray = AddressXml.readAddresses(this.parser);
		            		   if (addressArray != null && addressArray.length == 1) {
		            			   message.setFrom(addressArray[0]);
		            		   }
		            	   } else if (tagName.equalsIgnoreCase(RECIPIENTS_TAG)) {
		            		  message.setTo(AddressXml.readAddresses(this.parser));
		            	   }
		                   break;
		               case XmlPullParser.END_TAG:
		            	   // xml_file_name is the first child written for each message, so its end tag
		            	   // adds the message to the list before the other fields are read. They still
		            	   // land on the same object, because message is only replaced at the next
		            	   // message start tag.
		            	   if (tagName.equalsIgnoreCase(XML_FILE_NAME_TAG)) {
		            		   String decodedName = EmailParser.decodeFileName(text);
		            		   this.fileNames.add(decodedName);
		            		   message.setFileName(decodedName);
		            		   // The unsaved flag is not stored in the index, so every loaded message
		            		   // starts with it false.
		            		   message.setUnsaved(false);
		            		   this.messages.add(message);
		            	   } else if (tagName.equalsIgnoreCase(MESSAGE_ID_TAG)) {
		            		   message.setMessageId(text);
		            	   } else if (tagName.equalsIgnoreCase(INTERNAL_MESSAGE_ID_TAG)) {
		            		   message.setInternalId(text);
		            	   } else if (tagName.equalsIgnoreCase(MESSAGE_NUMBER_TAG)) {
		            		   // parseInt throws on empty or non-numeric text, which leaves the size
		            		   // unset.
		            		   message.setMessageNumber(Integer.parseInt(text));
		            	   } else if (tagName.equalsIgnoreCase(IS_READ_TAG)) {
		            		   message.setRead(EmailParser.parseBoolean(text));
		            	   } else if (tagName.equalsIgnoreCase(IS_STARRED_TAG)) {
		            		   message.setFlagged(EmailParser.parseBoolean(text));
		            	   } else if (tagName.equalsIgnoreCase(IS_REPLY_SENT_TAG)) {
		            		   message.setAnswered(EmailParser.parseBoolean(text));
		            	   } else if (tagName.equalsIgnoreCase(LOCAL_CHECK_DATE_TAG)) {
		            		   message.setLocalCheckDate(EmailParser.parseDate(text));
		            	   } else if (tagName.equalsIgnoreCase(RECEIVED_DATE_TAG)) {
		            		   message.setReceivedDate(EmailParser.parseDate(text));
		            	   } else if (tagName.equalsIgnoreCase(DRAFTED_DATE_TAG)) {
		            		   message.setDraftedDate(EmailParser.parseDate(text));
		            	   } else if (tagName.equalsIgnoreCase(SENT_DATE_TAG)) {
		            		   message.setSentDate(EmailParser.parseDate(text));
		            	   } else if (tagName.equalsIgnoreCase(SUBJECT_TAG)) {
		            		   message.setSubjectText(text);
		            	   }
		            	   break;
		               case XmlPullParser.TEXT:
		            	   text = this.parser.getText();
		            	   break;
	                }
                } catch (Exception e) {
                	// a value that cannot be read is left unset
                }
                
                eventType = this.parser.next();
            }
	    } catch (Exception e) {
	    	// Warning this exception is eaten!
	    	// message cannot be read
	    }
		try {
			if (input != null)
				input.close();
			if (this.inputStream != null)
				this.inputStream.close();
		} catch (Exception ee) {
		}
		return this.messages;
	}	
		
	/**
	 * The index name is the storage key without backslashes, plus the folder suffix and ".xml".
	 * For example, key "a\b" in INBOX gives "ab_INBOX.xml".
	 */
	public void setAccount(Account newAccount) {
		this.account = newAccount;
		String baseName = this.account.getEmailAddress().replace("\\", "");
		this.fileName = new StringBuilder(baseName).append(this.folderSuffix).append(".xml").toString();
	}
	
	/**
	 * Rewrites the index from msgList. Returns true only when the document was finished, the
	 * stream closed and the new index put in place of the old one. An exception inside one message
	 * ends that message where it stands and the loop goes on to the next.
	 */
	public boolean saveMessages(List msgList) {
		int size = 0;
		int idx = 0;
		int attIdx = 0;
		int attSize = 0;
		boolean success = false;
		AttachmentInfo info = null;
		EmailMessage message = null;
		Date date = null;
		List attachments;
		XmlSerializer serializer = null;
		MessageXmlStore messageXmlStore = null;
    	try {
    		size = msgList.size();
        	//setup serializer for writing in an xml document
        	serializer = android.util.Xml.newSerializer();

        	//make a new file beside the old one to store the messages in
        	// The previous index stays until the new one is complete.
        	this.outputStream = this.context.openFileOutput(this.fileName + ".tmp", Context.MODE_PRIVATE);
        	    	
        	//setup serializer with the new file
        	//everything will be written as UTF-8 characters
        	serializer.setOutput(this.outputStream, "UTF-8");
	        
        	//setup document
        	serializer.startDocument(null, Boolean.valueOf(true));
        	serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	        
        	//start writing out from the root tag
        	//all written data must be enclosed in a tag
        	serializer.startTag(null, MESSAGES_TAG);  
        	
        	messageXmlStore = new MessageXmlStore(this.context, this.folder);
        	
        	//loop through each new message object and save it to xml file
        	for(idx = 0; idx < size; idx++) {
        		try {
	    			message = (EmailMessage)msgList.get(idx);
	    			serializer.startTag(null, MESSAGE_TAG);
	    			
	    			// INBOX always names the file from the encoded plain body. DRAFTS and SENT use
	    			// the HTML body until a plain body exists, then switch to the encoded plain
	    			// body and delete the file stored under the old name. Any other folder leaves
	    			// fname empty.
	    			String fname = "";
	    			if (this.folder == MailFolder.INBOX) {
	    				fname = "INBOX_" + EmailParser.encodeFileName(message.getMessageId()) + ".xml";
	    			} else if (this.folder == MailFolder.DRAFTS) {
	    				fname = "DRAFTS_" + message.getInternalId() + ".xml";
	    				if (InputValidator.isNotEmpty(message.getMessageId())) {
	    					fname = "DRAFTS_" + EmailParser.encodeFileName(message.getMessageId()) + ".xml";
	    					this.context.deleteFile("DRAFTS_" + message.getInternalId() + ".xml");
	    				}
	    				
	    			} else if (this.folder == MailFolder.SENT) {
	    				fname = "SENT_" + message.getInternalId() + ".xml";
	    				if (InputValidator.isNotEmpty(message.getMessageId())) {
	    					fname = "SENT_" + EmailParser.encodeFileName(message.getMessageId()) + ".xml";
	    					this.context.deleteFile("SENT_" + message.getInternalId() + ".xml");
	    				}
	    			}
	    			// Context file methods reject names that contain a path separator, so slashes
	    			// and backslashes are removed.
	    			fname = fname.replace("\\", "").replace("/", "");
	    			// The message's ID becomes its stored file name. loadMessages restores it from
	    			// xml_file_name.
	    			message.setFileName(fname);
	    			String encodedName = EmailParser.encodeFileName(fname);
	    			serializer.startTag(null, XML_FILE_NAME_TAG);
	    			serializer.text(encodedName);
	    			serializer.endTag(null, XML_FILE_NAME_TAG);
	    			if (message.isUnsaved()) {
	    				// The per-message file drops every character outside printable ASCII
	    				// 0x20–0x7E. For example, "INBOX_é1.xml" becomes "INBOX_1.xml".
	    				messageXmlStore.setFileName(fname.replaceAll("[^\\x20-\\x7E]", ""));
	    				messageXmlStore.writeMessage(message);
	    			}
	    			
	    			serializer.startTag(null, MESSAGE_ID_TAG);
	    			serializer.text(EmailParser.toXmlText(message.getMessageId()));
	    			serializer.endTag(null, MESSAGE_ID_TAG);
	    			
	    			//This is internal ID
	    			serializer.startTag(null, INTERNAL_MESSAGE_ID_TAG);
	    			serializer.text(EmailParser.toXmlText(message.getInternalId()));
	    			serializer.endTag(null, INTERNAL_MESSAGE_ID_TAG);
	    					
	    			
	    			serializer.startTag(null, MESSAGE_NUMBER_TAG);
	    			serializer.text(Integer.toString(message.getMessageNumber()));
	    			serializer.endTag(null, MESSAGE_NUMBER_TAG);
	    			
	    			serializer.startTag(null, IS_READ_TAG);
	    			serializer.text(EmailParser.formatBoolean(message.isRead()));
	    			serializer.endTag(null, IS_READ_TAG);
	    			
	    			serializer.startTag(null, IS_STARRED_TAG);
	    			serializer.text(EmailParser.formatBoolean(message.isFlagged()));
	    			serializer.endTag(null, IS_STARRED_TAG);
	    			
	    			serializer.startTag(null, IS_REPLY_SENT_TAG);
	    			serializer.text(EmailParser.formatBoolean(message.isAnswered()));
	    			serializer.endTag(null, IS_REPLY_SENT_TAG);
	    			
	    			// Dates are written as epoch milliseconds, or as empty text when null. The
	    			// local check date is always written, and only one of the received, drafted or
	    			// sent dates is written, chosen by folder.
	    			serializer.startTag(null, LOCAL_CHECK_DATE_TAG);
	    			date = message.getLocalCheckDate();
	    			if (date != null) { 
	    				serializer.text(Long.toString(date.getTime()));
	    			} else {
	    				serializer.text("");
	    			}
	    			serializer.endTag(null, LOCAL_CHECK_DATE_TAG);	    			

	    			if (this.folder == MailFolder.INBOX) {
	    				serializer.startTag(null, RECEIVED_DATE_TAG);
		    			date = message.getReceivedDate();
		    			if (date != null) { 
		    				serializer.text(Long.toString(date.getTime()));
		    			} else {
		    				serializer.text("");
		    			}
		    			serializer.endTag(null, RECEIVED_DATE_TAG);	   
	    			} else if (this.folder == MailFolder.DRAFTS) {
	    				serializer.startTag(null, DRAFTED_DATE_TAG);
		    			date = message.getDraftedDate();
		    			if (date != null) { 
		    				serializer.text(Long.toString(date.getTime()));
		    			} else {
		    				serializer.text("");
		    			}
		    			serializer.endTag(null, DRAFTED_DATE_TAG);	     
	    			} else if (this.folder == MailFolder.SENT) {
	    				serializer.startTag(null, SENT_DATE_TAG);
		    			date = message.getSentDate();
		    			if (date != null) { 
		    				serializer.text(Long.toString(date.getTime()));
		    			} else {
		    				serializer.text("");
		    			}
		    			serializer.endTag(null, SENT_DATE_TAG);  
	    			}

	    			serializer.startTag(null, FROM_TAG);
	    			// At most one sender is written, matching the single-address check in
	    			// loadMessages.
	    			AddressXml.writeAddressesLimited(serializer, message.getFrom(), 1);
	    			serializer.endTag(null, FROM_TAG);
	    			
	    			serializer.startTag(null, RECIPIENTS_TAG);
	    			AddressXml.writeAddresses(serializer, message.getTo());
	    			serializer.endTag(null, RECIPIENTS_TAG);	   
	    			
	    			serializer.startTag(null, SUBJECT_TAG);
	    			serializer.text(EmailParser.toXmlText(message.getSubjectText()));
	    			serializer.endTag(null, SUBJECT_TAG);	    			
	    			
	    			attSize = 0;
	    			
		    		serializer.startTag(null, ATTACHMENTS_TAG);		    		
		    		attachments = message.getAttachments();
		    		if (attachments != null) {
		    			attSize = attachments.size();
		    		}
		    		// attribute names carry an extra "_" before the 1-based attachment index
		    		for(attIdx = 0; attIdx < attSize; attIdx++) {
		    			info = (AttachmentInfo)attachments.get(attIdx);
		    			// For the first attachment the names are "id__1", "from_server__1" and so
		    			// on, and the second uses "__2". from_server_ holds the inline flag,
		    			// content_type_ the content ID, content_id the description, and name_ the
		    			// MIME type.
		    			serializer.attribute(null, ID_TAG + "_" + Integer.toString(attIdx + 1), Long.toString(info.getPosition()));
		    			serializer.attribute(null, FROM_SERVER_TAG + "_" + Integer.toString(attIdx + 1), EmailParser.formatBoolean(info.isInline()));
		    			serializer.attribute(null, CONTENT_TYPE_TAG + "_" + Integer.toString(attIdx + 1), info.getContentType());
		    			serializer.attribute(null, CONTENT_ID_TAG + "_" + Integer.toString(attIdx + 1), info.getContentId());
		    			serializer.attribute(null, NAME_TAG + "_" + Integer.toString(attIdx + 1), info.getFileName() == null ? "" : info.getFileName());
		    			serializer.attribute(null, SIZE_TAG + "_" + Integer.toString(attIdx + 1), Long.toString(info.getSize()));
		    		}
		    		serializer.endTag(null, ATTACHMENTS_TAG);	
	    			serializer.endTag(null, MESSAGE_TAG);
        		} catch (Exception e) {
        			// close the elements the message left open, so the next one is not nested in it
        			while (serializer.getDepth() > 1) {
        				serializer.endTag(null, serializer.getName());
        			}
        		}
        	}
        	//close the root tag
        	serializer.endTag(null, MESSAGES_TAG);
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
    		try {
    			if (this.outputStream != null)
    				this.outputStream.close();
    		} catch (Exception ee) {
    		}
    	}
	    return success;
	}

	/**
	 * fileNames is created in loadMessages, so loadMessages must have run on this instance first.
	 */
	public void deleteAll()
	{
		int size = this.fileNames.size();
		this.context.deleteFile(this.fileName);		
		for(int idx = 0; idx < size; idx++) {
			this.context.deleteFile((String)this.fileNames.get(idx));
		}
	}
}
