/*
 * Holds the serializable core of a mail account: address, password, domain, five dates, and the
 * incoming and outgoing server settings. Fields are protected, so subclasses such as Account read
 * them directly when comparing and copying, while other code uses the getters and setters, none of
 * which validate or transform their input.
 */
package com.ixraro.curvemail;

import java.io.Serializable;
import java.util.Date;

public class AccountBase implements Serializable {
	
	// Account options
	protected Date createdDate;
	/**
	 * createdDate has no initializer and the other four are set to null explicitly, so all five
	 * dates start null.
	 */
	protected Date lastSyncDate = null;
	protected Date lastModifiedDate = null;
	protected Date expiryDate = null;
	protected Date lastCheckDate = null;
	protected String emailAddress;
	protected String password;
	protected String domain;
	
	// Server settings
	protected String incomingUser;
	protected String incomingPassword;
	/**
	 * False by default, which sends Account.isFolderOpen down its IMAP branch until setPop3(true)
	 * is called.
	 */
	protected boolean pop3;
	protected String incomingHost;
	/**
	 * Both directions start at NO_SECURITY and both ports at -1, outside the valid port range,
	 * until setters assign them.
	 */
	protected SecurityType incomingSecurity = SecurityType.NO_SECURITY;
	protected int incomingPort = -1;
	protected String outgoingUser;
	protected String outgoingPassword;
	protected SecurityType outgoingSecurity = SecurityType.NO_SECURITY;
	/**
	 * Same -1 default as incomingPort; setOutgoingPort stores any int.
	 */
	protected int outgoingPort = -1;
	protected String outgoingHost;
	
	public Date getCreatedDate() {
		return createdDate;
	}
	
	public Date getLastSyncDate() {
		return lastSyncDate;
	}
	
	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}
	
	public Date getExpiryDate() {
		return expiryDate;
	}
	
	public Date getLastCheckDate() {
		return lastCheckDate;
	}
	
	public String getEmailAddress() {
		return emailAddress;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getDomain() {
		return domain;
	}
	
	// Server settings
	public String getIncomingUser() {
		return incomingUser;
	}
	
	public String getIncomingPassword() {
		return incomingPassword;
	}
	
	public SecurityType getIncomingSecurity() {
		return incomingSecurity;
	}
	
	public boolean isPop3() {
		return pop3;
	}

	public String getIncomingHost() {
		return incomingHost;
	}
	
	public int getIncomingPort() {
		return incomingPort;
	}

	public String getOutgoingUser() {
		return outgoingUser;
	}
	
	public String getOutgoingPassword() {
		return outgoingPassword;
	}
	
	public SecurityType getOutgoingSecurity() {
		return outgoingSecurity;
	}
	
	public String getOutgoingHost() {
		return outgoingHost;
	}
	
	public int getOutgoingPort() {
		return outgoingPort;
	}

	/**
	 * Accepts null, which then matches only another null under Account's == comparisons.
	 */
	public void setIncomingSecurity(SecurityType incomingSecurity) {
		this.incomingSecurity = incomingSecurity;
	}

	public void setOutgoingSecurity(SecurityType outgoingSecurity) {
		this.outgoingSecurity = outgoingSecurity;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setLastSyncDate(Date lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	public void setIncomingPort(int incomingPort) {
		this.incomingPort = incomingPort;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public void setOutgoingPort(int outgoingPort) {
		this.outgoingPort = outgoingPort;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setLastCheckDate(Date lastCheckDate) {
		this.lastCheckDate = lastCheckDate;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setIncomingUser(String incomingUser) {
		this.incomingUser = incomingUser;
	}

	public void setIncomingPassword(String incomingPassword) {
		this.incomingPassword = incomingPassword;
	}

	public void setPop3(boolean pop3) {
		this.pop3 = pop3;
	}

	public void setIncomingHost(String incomingHost) {
		this.incomingHost = incomingHost;
	}

	public void setOutgoingUser(String outgoingUser) {
		this.outgoingUser = outgoingUser;
	}

	public void setOutgoingPassword(String outgoingPassword) {
		this.outgoingPassword = outgoingPassword;
	}

	public void setOutgoingHost(String outgoingHost) {
		this.outgoingHost = outgoingHost;
	}
	
}
