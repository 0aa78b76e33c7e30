/*
 * Holds 21 signal values from an SNR sentence, stored as text in field order by
 * BDParsing.onReceiveBDSNR.
 */
package com.renvatec;

public class BDSNRInfo {
    /**
     * Each value starts as "0", so a new object prints zeros until it is filled.
     */
    public String nPower1 = "0";
    public String nPower2 = "0";
    public String nPower3 = "0";
    public String nPower4 = "0";
    public String nPower5 = "0";
    public String nPower6 = "0";
    public String nPower7 = "0";
    public String nPower8 = "0";
    public String nPower9 = "0";
    public String nPower10 = "0";
    public String nPower11 = "0";
    public String nPower12 = "0";
    public String nPower13 = "0";
    public String nPower14 = "0";
    public String nPower15 = "0";
    public String nPower16 = "0";
    public String nPower17 = "0";
    public String nPower18 = "0";
    public String nPower19 = "0";
    public String nPower20 = "0";
    public String nPower21 = "0";

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(nPower1).append(",").append(nPower2).append(",");
        sb.append(nPower3).append(",").append(nPower4).append(",");
        sb.append(nPower5).append(",").append(nPower6).append(",");
        sb.append(nPower7).append(",").append(nPower8).append(",");
        sb.append(nPower9).append(",").append(nPower10).append(",");
        sb.append(nPower11).append(",").append(nPower12).append(",");
        sb.append(nPower13).append(",").append(nPower14).append(",");
        sb.append(nPower15).append(",").append(nPower16).append(",");
        sb.append(nPower17).append(",").append(nPower18).append(",");
        sb.append(nPower19).append(",").append(nPower20).append(",");
        sb.append(nPower21);
        return sb.toString();
    }
}
