/*
 * Outgoing message whose text is split into 400-character pages for sending, with a send state, a
 * receiver string, and category and position fields. Each instance takes a sequential id from a
 * static counter that wraps within 1 to 9999. Callers ask GetPageCount for the number of pages and
 * fetch each page with GetPackage.
 */
package com.renvatec;

public class BDMessageInfo implements Cloneable{
	/**
	 * Shared by all instances and starts at 1.
	 */
	private static int mMessageGobalID = 1;
	private int mMsgID = 0;
	
	public static final int TOSEND = 0;
	public static final int HASSEND = 1;
	public static final int WAITBODY = 2;
	
	private int mState;
	private String strMessages;
	private String mReceiverNumberString;
	static final int BDMessagePageSize = 400;
	
	public int mMainCategory;
	public int mCategory;
	public char mPosionFlag;
	public double mB;
	public double mL;
	public double mAlt;
	public int mContentLength;
	private int mMsgCount;
	
	/**
	 * Package-private; a new message starts in state TOSEND with an empty receiver string.
	 */
	BDMessageInfo(String msgString){
		mReceiverNumberString = "";
		mState = BDMessageInfo.TOSEND;
		mMsgID = NewID();
		strMessages = msgString;
	}
	private static int NewID(){
		// The counter resets once it passes 9999, so id 9999 is followed by 1.
		if(mMessageGobalID>9999)
			mMessageGobalID = 1;
		return mMessageGobalID++;
	}
	public int GetMessageID(){
		return mMsgID;
	}
	public void SetState(int state){
		mState = state;
	}
	public int GetState(){
		return mState;
	}
	public void AddMessage(String msgString){
		strMessages+=msgString;
	}
	/**
	 * The text methods below need non-null text, so they can only be used before this call.
	 */
	public void Delete(){
		strMessages = null;
	}
	public int GetContentSize(){
		return strMessages.length();
	}
	public int GetPageCount(){
		// Rounds up: 401 characters give (401+399)/400 = 2 pages, and an empty text gives 0.
		return (strMessages.length()+BDMessagePageSize-1)/BDMessagePageSize;
	}
	public String GetMessage(){
		return strMessages;
	}
	public String GetPackage(int nPageIndex){
		int nMsgIndex = nPageIndex*BDMessagePageSize;
		// The last page is shorter. With 401 characters, page 1 starts at 400 and its size becomes
		// 1. The index must stay below GetPageCount or substring throws.
		int nSize = 400;
		if(nMsgIndex+nSize>strMessages.length()){
			nSize = strMessages.length()-nMsgIndex;
		}
		
		return strMessages.substring(nMsgIndex, nMsgIndex+nSize);
	}
	public void SetReceiverNumbers(String[] receiverNumber){
		mReceiverNumberString = "";
		// An empty array leaves the receiver string empty.
		if(receiverNumber.length<=0)
			return;
		if(mReceiverNumberString!="")
			mReceiverNumberString+="&";
		// Only the first number is used. A number longer than six characters gets prefix M and a
		// shorter one gets U, so "1234567" becomes "M1234567" and "123456" becomes "U123456".
		if(receiverNumber[0].length()>6)
			mReceiverNumberString = String.format("M%s", receiverNumber[0]);
		else
			mReceiverNumberString = String.format("U%s", receiverNumber[0]);
	}
	public String GetReceiverNumberString(){
		return mReceiverNumberString;
	}
	public void setCategory(int nCategory){
		mCategory = nCategory;
	}
	public void setMainCategory(int nCategory){
		mMainCategory = nCategory;
	}
	public int getPosValidFlag(){
		// Returns the char flag as its numeric code.
		return mPosionFlag;
	}
	public int getCategory(){
		return mCategory;
	}
	public int getMainCategory(){
		return mMainCategory;
	}
	public double getLat(){
		return mB;
	}
	public double getLon(){
		return mL;
	}
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
