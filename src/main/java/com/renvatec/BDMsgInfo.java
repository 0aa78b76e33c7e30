/*
 * Received-message record holding the content, the sender card number, a type and form string, and
 * a creation time. The time defaults to the moment the record is constructed, and the setter can
 * replace it. getCreatedTime returns the stored Calendar itself, so changing that object changes
 * the record.
 */
package com.renvatec;

import java.util.Calendar;

public class BDMsgInfo {
	private String content;
	private String fromCardNumber;
	private Calendar createdTime = Calendar.getInstance();
	private String  infoType;
	private String  message_form;
	public String getContent() {
		return content;
	}
	public Calendar getCreatedTime() {
		return createdTime;
	}
	public String getFromCardNumber() {
		return fromCardNumber;
	}
	public void setFromCardNumber(String in_fromCardNumber) {
		fromCardNumber = in_fromCardNumber;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreatedTime(Calendar createdTime) {
		this.createdTime = createdTime;
	}
	public String getInfoType() {
		return infoType;
	}
	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	public String getMessage_form() {
		return message_form;
	}
	public void setMessage_form(String message_form) {
		this.message_form = message_form;
	}
	
}
