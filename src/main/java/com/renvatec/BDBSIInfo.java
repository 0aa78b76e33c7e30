/*
 * Holds ten power readings; GetSignalState reports true only when power 1 or 2 is at least 1 and
 * power 3 or 4 is at least 1.
 */
package com.renvatec;

public class BDBSIInfo {
	public int nPower1 = 0;
	public int nPower2 = 0;
	public int nPower3 = 0;
	public int nPower4 = 0;
	public int nPower5 = 0;
	public int nPower6 = 0;
	public int nPower7 = 0;
	public int nPower8 = 0;
	public int nPower9 = 0;
	public int nPower10 = 0;
	public boolean GetSignalState() {
		if ((nPower1 >=1 ||nPower2 >= 1 )&& (nPower3 >=1 ||nPower4 >= 1 ))
			return true;
		else
			return false;
	}
}
