/*
 * Stand-in for the vendor BD-COM SDK listener (com.example.bdcomsdk, a PDA maker's library that no
 * registry serves). Only the byte and text callbacks are here; the typed callbacks of the vendor
 * SDK (onBDTXR, onBDICI, ... taking com.bddomain message classes) come with those classes.
 */
package com.example.bdcomsdk.impl;

public interface AgentCOMListener {

    void onStrSend(String msg);

    void onStrBDRec(byte[] strBytes);

    void onStrRec(byte[] strBytes);

    void onStrGpsRec(byte[] strBytes);

    void onBDERR();
}
