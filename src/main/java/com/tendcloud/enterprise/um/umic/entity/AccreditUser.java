/*
 * Plain data holder for an accredit user: a umid, a name and a current-user flag. Because the
 * field is named isCurrentUser, its accessors map to a bean property named currentUser.
 */
package com.tendcloud.enterprise.um.umic.entity;

public class AccreditUser {
	
	private boolean isCurrentUser;
	
	private String accreditUserUmid;
	
	private String accreditUserName;

	public boolean isCurrentUser() {
		return isCurrentUser;
	}

	public void setCurrentUser(boolean isCurrentUser) {
		this.isCurrentUser = isCurrentUser;
	}

	public String getAccreditUserUmid() {
		return accreditUserUmid;
	}

	public void setAccreditUserUmid(String accreditUserUmid) {
		this.accreditUserUmid = accreditUserUmid;
	}

	public String getAccreditUserName() {
		return accreditUserName;
	}

	public void setAccreditUserName(String accreditUserName) {
		this.accreditUserName = accreditUserName;
	}

}
