/*
 * Status record whose constructor presets type to "MSG" and leaves the time and status strings
 * empty.
 */
package com.renvatec;

public class BDFKIInfo {
	public String type = "";
	public String executionTime = "";
	public String sendStatus = "";
	public String errorStatus = "";
	public BDFKIInfo(){
		this.type = "MSG";
		this.executionTime = "";
		this.sendStatus = "";
		this.errorStatus = "";
	}
}
