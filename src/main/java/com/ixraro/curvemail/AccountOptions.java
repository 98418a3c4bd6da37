/*
 * Adds a profile name and two switches to the AccountBase settings and inherits its Serializable
 * marker. Sync and notifications start enabled, and profileName stays null until it is set.
 */
package com.ixraro.curvemail;

public class AccountOptions extends AccountBase {

	private String profileName;
	private boolean syncEnabled = true;
	private boolean notificationsEnabled = true;
	
	public String getProfileName() {
		return profileName;
	}
		
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	
	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}
	
	public void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}
	
	public boolean isSyncEnabled() {
		return syncEnabled;
	}
	
	public boolean isNotificationsEnabled() {
		return notificationsEnabled;
	}
	
}
