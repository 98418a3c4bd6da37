/*
 * Looks up preset mail server settings for an email domain in the bundled asset
 * emails/vendors.xml. findVendor streams through the vendor entries and fills a fresh
 * AccountOptions from each entry's child elements. At each closing vendor tag it returns the entry
 * whose domain equals the requested one exactly, after applyDefaultPorts fills any port left at
 * -1. parseSecurity turns the security text into a SecurityType for both incoming and outgoing
 * settings.
 */
package com.ixraro.curvemail.xmlstore;

import android.content.res.AssetManager;

import com.ixraro.curvemail.AccountOptions;
import com.ixraro.curvemail.SecurityType;
import com.ixraro.curvemail.setup.SetupIncoming;
import com.ixraro.curvemail.setup.SetupOutgoing;
import com.ixraro.curvemail.util.InputValidator;

import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VendorConfigReader {

	/**
	 * Only the exact strings NO and SSL are recognised; every other value, including lowercase
	 * ones, maps to TLS.
	 */
	private static SecurityType parseSecurity(String s) {
		return s.equals("NO") ? SecurityType.NO_SECURITY :
				(s.equals("SSL") ? SecurityType.SSL : SecurityType.TLS);
	}
	
    /**
     * Returns null when no vendor matches before the closing vendors tag, or when any exception
     * occurs. For instance, a non-numeric port ends the whole search rather than skipping one
     * entry.
     */
    public static AccountOptions findVendor(AssetManager am, String domain)
    {
    	try {
    		AccountOptions account = null;
	            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            XmlPullParser pullParser = factory.newPullParser();
	            InputStream xmlInputStream = am.open("emails/vendors.xml");
	            pullParser.setInput(xmlInputStream, null);
	            int eventType = pullParser.getEventType();
	            boolean close = false;
	
	            while (eventType != XmlPullParser.END_DOCUMENT && !close) {
	                String name = pullParser.getName(); 
	                switch (eventType) {
		               case XmlPullParser.START_TAG:
		            	   if (name.equals("vendor")) {
		            		   account = new AccountOptions();
		            	   } else if (name.equals("label")) {
		            		   // nextText reads the element's text and leaves the parser on its
		            		   // end tag, so the following next call moves past it.
		            		   account.setProfileName(pullParser.nextText().toString());
		            	   } else if (name.equals("domain")) {
		            		   account.setDomain(pullParser.nextText().toString());
		            	   } else if (name.equals("incoming_is_POP3")) {
		            		   if (pullParser.nextText().toString().equals("YES")) {
		            			   account.setPop3(true); 
		            		   } else {
		            			   account.setPop3(false); 
		            		   }
		            	   } else if (name.equals("incoming_security")) {
		            		   account.setIncomingSecurity(parseSecurity(pullParser.nextText().toString()));
		            	   } else if (name.equals("incoming_login")) {
		            		   String login = pullParser.nextText().toString();
		            		   if (InputValidator.isNotEmpty(login)) {
			            		   // A login value of user, in any letter case, turns sync off
			            		   // here and notifications off for the outgoing login. Any other
			            		   // value leaves these options unchanged.
			            		   if (login.toLowerCase(Locale.getDefault()).compareTo("user") == 0) { 
			            			   account.setSyncEnabled(false);
			            		   }
		            		   }
		            	   } else if (name.equals("incoming_server")) {
		            		   account.setIncomingHost(pullParser.nextText().toString());
		            	   } else if (name.equals("incoming_port")) {
		            		   account.setIncomingPort(Integer.parseInt(pullParser.nextText().toString()));
		            	   } else if (name.equals("outgoing_security")) {
		            		   account.setOutgoingSecurity(parseSecurity(pullParser.nextText().toString()));
		            	   } else if (name.equals("outgoing_login")) {
		            		   String login = pullParser.nextText().toString();
		            		   if (InputValidator.isNotEmpty(login)) {
			            		   if (login.toLowerCase(Locale.getDefault()).compareTo("user") == 0) { 
			            			   account.setNotificationsEnabled(false);
			            		   }
		            		   }
		            	   } else if (name.equals("outgoing_server")) {
		            		   account.setOutgoingHost(pullParser.nextText().toString());
		            	   } else if (name.equals("outgoing_port")) {
		            		   account.setOutgoingPort(Integer.parseInt(pullParser.nextText().toString()));
		            	   }
		            	   break;
		               case XmlPullParser.END_TAG:
		            	   if (name.equals("vendors")) {
		            		   close = true;
		            	   } else if (name.equals("vendor")) {
		                	   if (account != null)
		                	   {
		                		   // Entries are compared as they close, so the first matching
		                		   // vendor in file order wins and later ones are not read.
		                		   if (account.getDomain().equals(domain)) {
		                			   applyDefaultPorts(account);
		                			   xmlInputStream.close();
		                			   return account;
		                		   }
		                	   }
		            	   }
		            	   break;
		            }
	                
	                eventType = pullParser.next();
	            }
	            xmlInputStream.close();
    	} catch (Exception e) {
    		
    	}
        return null;
    }

    /**
     * Fills in the default incoming and outgoing ports for the configured
     * security type when the vendor entry gives none.
     */
    private static void applyDefaultPorts(AccountOptions account)
    {
            // Only a port still at -1 is replaced; a port given in the entry is kept.
            if (account.getIncomingPort() == -1) {
                int defaultPort;
                int i;

                // Maps security to a table index: none gives 0, SSL gives 1 and anything else
                // gives 2. For example, an IMAP entry with SSL gets SetupIncoming.imapPorts[1].
                i  = (account.getIncomingSecurity() == SecurityType.NO_SECURITY) ? 0 : ((account.getIncomingSecurity() == SecurityType.SSL) ? 1 : 2);
                if (account.isPop3()) {
                    defaultPort = SetupIncoming.popPorts[i];
                } else {
                    defaultPort = SetupIncoming.imapPorts[i];
                }
                account.setIncomingPort(defaultPort);
            }

            if (account.getOutgoingPort() == -1) {
                int i;

                // Uses the same index mapping as for incoming, with the test written the other way
                // round. Outgoing uses one table whatever the incoming protocol is.
                i = (account.getOutgoingSecurity() != SecurityType.NO_SECURITY) ? ((account.getOutgoingSecurity() == SecurityType.SSL) ? 1 : 2) : 0; 

                account.setOutgoingPort(SetupOutgoing.outgoingPorts[i]);
            }
    }
}
