package com.ixraro.curvemail.xmlstore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.ixraro.curvemail.util.EmailParser;

// This class writes addresses as numbered name/email attributes of an XML tag
// and reads them back
public class AddressXml {
    public static final String NAME_PREFIX = "name_";
    public static final String EMAIL_PREFIX = "email_";
    /**
     * Attributes are numbered from 1, so the second address becomes name_2 and email_2. The
     * address must be an InternetAddress.
     */
    public static void writeAddress(XmlSerializer serializer, Address address, int index) {
	InternetAddress internetAddress = (InternetAddress)address;
	String nameValue = EmailParser.encode(internetAddress.getPersonal());
	String emailValue = EmailParser.encode(internetAddress.getAddress());
	try {
	    serializer.attribute(null, NAME_PREFIX + Integer.toString(index), nameValue);
	    serializer.attribute(null, EMAIL_PREFIX + Integer.toString(index), emailValue);
	}
	catch(Exception ex) { }
    } // writeAddress
    public static void writeAddresses(XmlSerializer serializer, Address[] addresses) {
	if(addresses != null) {
	    int size = addresses.length;
	    for(int i = 1; i <= size; i += 1) {
		AddressXml.writeAddress(serializer, addresses[i-1], i);
	    }
	}
    } // writeAddresses
    // Write one address under the given index; a null address writes nothing
    public static void writeAddressesLimited(XmlSerializer serializer, Address address, int index) {
	if(address != null) {
	    AddressXml.writeAddress(serializer, address, index);
	}
    } // writeAddressesLimited
    // Read the name/email attributes of the current tag and convert them to addresses
    public static Address[] readAddresses(XmlPullParser parser) {
	List<Address> result = new ArrayList<Address>();
	Map<String, String> attrMap = null;
        int index;
	int totalCounter = 0;
	int attrCount = 0;
	attrCount = parser.getAttributeCount();
	if(attrCount != -1) {
	    attrMap = new HashMap<String, String>(attrCount);
	    for (int i = 0; i < attrCount; i++) {
		try {
		   attrMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		} catch(Exception ex) { }
	    }
	}
	// For example, three addresses write six attributes, which gives three. Any unrelated
	// attribute would raise the count.
	totalCounter = attrCount / 2; // each address has a name and an email attribute
	for(index = 1; index <= totalCounter; index += 1) {
	    InternetAddress internetAddress = new InternetAddress();
	    // A missing attribute or a failed decode drops only that address.
	    try {
		internetAddress.setPersonal(EmailParser.decode(attrMap.get(NAME_PREFIX + Integer.toString(index))));
		internetAddress.setAddress(EmailParser.decode(attrMap.get(EMAIL_PREFIX + Integer.toString(index))));
		result.add(internetAddress);
	    } catch(Exception ex) { }
	}
	Address[] addresses = new Address[result.size()];
	result.toArray(addresses);
	return addresses;
    } // readAddresses
} // AddressXml
