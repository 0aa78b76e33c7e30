/*
 * Turns each terminal command a caller asks for into protocol text and sends it over Bluetooth,
 * one public method per command. Every method takes the same two steps: it asks a protocol builder
 * for the command text, then passes that text to BluetoothManage.getInstance().write. The first-,
 * second- and third-level commands use static builders on BDProtocol_Level_1, BDProtocol_Level_2
 * and BDProtocol_Level_3. The CCTCQ, CCICR, RMO and CCEPQ commands and the extension commands
 * instead go through the OfficialBdProtocol3 and ExtensionProtocol objects held by the one shared
 * instance. The class keeps no state between calls, so it enforces no order among commands, and no
 * method looks at what write returns.
 */
package com.gallafen.bdsdk2021.terminal;

import android.util.Log;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCUGSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCYPSInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.CCLOCInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.CCSRFInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCKLTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCWAAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGLSInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDWBAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.CCDSAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.CCDWAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.CCRMOInfo;
import com.gallafen.bdsdk2021.util.BDProtocol_Level_1;
import com.gallafen.bdsdk2021.util.BDProtocol_Level_2;
import com.gallafen.bdsdk2021.util.BDProtocol_Level_3;
import com.gallafen.bdsdk2021.util.ExtensionProtocol;
import com.gallafen.bdsdk2021.util.OfficialBdProtocol3;

import java.util.Locale;

/**
 * 描述：终端消息发送协议
 **/

public class TerminalSendManager {

    /**
     * The one shared instance; getInstance creates it on first use and never replaces it
     * afterwards.
     */
    private static TerminalSendManager bdTerminalManager;

    /**
     * Builder for the CCTCQ, CCICR, RMO and CCEPQ commands; as an instance field it lives as long
     * as the singleton, and every call reuses the same object.
     */
    private OfficialBdProtocol3 officialBdProtocol3 = new OfficialBdProtocol3();

    /**
     * Builder for every command from sendFlyMc to the end of the class. This includes the methods
     * prefixed level_two_ that come after the extension marker, so those do not use
     * BDProtocol_Level_2.
     */
    private ExtensionProtocol extensionProtocol = new ExtensionProtocol();

    /**
     * Private, so getInstance is the only way callers obtain an instance.
     */
    private TerminalSendManager() {
    }

    public static TerminalSendManager getInstance() {
        // The first call creates the instance, and every later call skips this branch and returns
        // that same object.
        if (bdTerminalManager == null) {
            bdTerminalManager = new TerminalSendManager();
        }
        return bdTerminalManager;
    }

    //******************************************  一级终端  ************************************

    /**
     * 发送信息 到某个卡
     * @param conn_type 校验类型
     * @param des_id  对方卡号
     * @param strMsg   消息内容
     */
    public void first_level_sendMessage(int conn_type, int des_id,String strMsg) {

        // The destination is an int here, while the second- and third-level send methods take the
        // card as a String; all three values go to TXSQ unchanged.
        String senddata = BDProtocol_Level_1.TXSQ(conn_type, des_id, strMsg);
        // The string from the builder is written as is: this class adds no framing, checksum or
        // line ending of its own, and the same holds for every method below.
        BluetoothManage.getInstance().write(senddata);
    }


    /**
     * 用户登陆一级终端
     *
     * @param strPwd 用户密码
     */
    public void first_level_login(String strPwd) {

        // strPwd is forwarded without any check of its own here, so an empty or null password
        // reaches DLPP as given.
        String senddata = BDProtocol_Level_1.DLPP(strPwd);
        BluetoothManage.getInstance().write(senddata);
    }



    /****
     * 获取IC信息
     */
    public void first_level_getICInfo(){

        // ICJC builds this query from no input, and any reply is not read by this method.
        String senddata = BDProtocol_Level_1.ICJC();
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * 获取一级版本信息
     */
    public void first_level_getVersionInfo(){

        String senddata = BDProtocol_Level_1.VERQ();
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * 获取信号强度
     */
    public void first_level_getSignal(){

        String senddata = BDProtocol_Level_1.GLJC();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 获取一级终端信息
     */
    public void first_level_getTerminaInfo(int type){

        // type is the only input and goes to ZDZJ unchanged.
        String senddata = BDProtocol_Level_1.ZDZJ(type);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 获取当前终端工作模式
     */
    public void first_level_getCurrentWorkingMode(){

        String senddata = BDProtocol_Level_1.GMOD();
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * 打开限制水平轨迹
     */
    public void first_level_openLimitTrack() {

        // The second-level openLimitTrack takes a flag, but this first-level one has no parameter
        // to choose a state.
        String senddata = BDProtocol_Level_1.openLimitTrack();
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * 查询 sos
     */
    public void first_level_getSOSInfo(){

        // Query side of first_level_setSOSInfo: the reader uses getQJCS and the setter uses QJCS.
        String senddata = BDProtocol_Level_1.getQJCS();
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * 设置sos
     * @param type
     * @param num
     */
    public void first_level_setSOSInfo(int type, int num) {

        // type and num go to QJCS in that order; swapping them at a call site changes the command.
        String senddata = BDProtocol_Level_1.QJCS(type, num);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * 测速定位应答频度设置
     */
    public void first_level_setPARS(int type,int typeOne,int typeTwo){

        // The three ints go to PARS in declared order; first_level_getPARQ reads the same setting
        // through PARQ.
        String senddata = BDProtocol_Level_1.PARS(type, typeOne, typeTwo);
        BluetoothManage.getInstance().write(senddata);
    }


    /**
     * 测速定位应答频度查询
     *
     */
    public void first_level_getPARQ(){
        String senddata = BDProtocol_Level_1.PARQ();
        BluetoothManage.getInstance().write(senddata);
    }


    /****
     * 发送 SJSC 指令
     */
    public void first_level_setSJSC(){

        // SJSC builds the command from no input.
        String senddata = BDProtocol_Level_1.SJSC();
        BluetoothManage.getInstance().write(senddata);
    }


    //*********************************************************************************


    /***
     * 描述：二级终端消息
     * 发送信息
     **/
    public void level_two_sendMessage(final int type, final String card, final String msg) {

        // msg is upper-cased with Locale.ROOT only for this error-level log line, and TXA still
        // gets the original msg. Because this runs before the builder, a null msg throws
        // NullPointerException here and nothing is sent.
        Log.e("--BLE-CCTXA",msg.toUpperCase(Locale.ROOT));

        // type, card and msg reach TXA exactly as the caller passed them.
        String senddata = BDProtocol_Level_2.TXA(type, card, msg);
        BluetoothManage.getInstance().write(senddata);

    }


    /*****
     * 用户登陆，发送校验密码
     * @param pwd 密码
     */
    public void level_two_login(String pwd) {

        // Same pattern as first_level_login, but built by BDProtocol_Level_2.CCPWD.
        String senddata = BDProtocol_Level_2.CCPWD(pwd);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 获取版本信息
     */
    public void level_two_getVersionInfo() {

        // Separate from level_two_getCCVRQ further down, which builds its version query through
        // ExtensionProtocol.
        String senddata = BDProtocol_Level_2.CCVRQ();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 获取IC信息
     */
    public void level_two_getICInfo() {

        // Second-level counterpart of first_level_getICInfo, built by CCICA.
        String senddata = BDProtocol_Level_2.CCICA();
        BluetoothManage.getInstance().write(senddata);
    }


    /****
     * 输出设置（CCRMO）
     * @param ccrmoInfo 详见 CCRMOInfo 类
     */
    public void level_two_setOut(CCRMOInfo ccrmoInfo){

        // The CCRMOInfo object goes to the builder as is; this method neither reads nor copies it,
        // so the command reflects the object's fields as they stand at this call.
        String senddata = BDProtocol_Level_2.CCRMO(ccrmoInfo);
        BluetoothManage.getInstance().write(senddata);
    }



    /***
     * KLS 设置
     */
    public void level_two_setKLS(String sKid,String dKid) {

        // sKid and dKid go to setKLS in that order.
        String senddata = BDProtocol_Level_2.setKLS(sKid, dKid);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * KLT 设置
     * @param klt 详见 BCKLTInfo 类
     */
    public void level_two_setKLT(BCKLTInfo klt){
        // As with the other setters that take an object, the BCKLTInfo is read by setKLT when this
        // call is made.
        String senddata = BDProtocol_Level_2.setKLT(klt);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * JMS 设置
     * @param type
     */
    public void  level_two_setJMS(String type){

        // The JMS type is a String, not an int, and is passed unchanged.
        String senddata = BDProtocol_Level_2.setJMS(type);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * WAA 设置
     * @param waaInfo  详见 BCWAAInfo类
     */
    public void level_two_setWAA(BCWAAInfo waaInfo) {

        // The BCWAAInfo goes to setWAA without any check here.
        String senddata = BDProtocol_Level_2.setWAA(waaInfo);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * WBA 设置
     * @param wbaInfo  详见 BDWBAInfo 类
     */
    public void level_two_setWBA(BDWBAInfo wbaInfo) {

        // The BDWBAInfo goes to setWBA without any check here.
        String senddata = BDProtocol_Level_2.setWBA(wbaInfo);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * CCZDC 查询
     */
    public void level_two_getZDCInfo(int wbaInfo) {

        // The parameter is named wbaInfo, but it is an int and is the only argument CCZDC
        // receives; it is not the BDWBAInfo that level_two_setWBA takes.
        String senddata = BDProtocol_Level_2.CCZDC(wbaInfo);
        BluetoothManage.getInstance().write(senddata);
    }



    /***
     * CCMSC 查询
     */
    public void level_two_getCCMSC() {

        // CCMSC builds this query from no input.
        String senddata = BDProtocol_Level_2.CCMSC();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 频点功能参数查询
     */
    public void level_two_getWAHInfo(){

        // Query side of level_two_setCCWAH: getCCWAH reads, CCWAH writes.
        String senddata = BDProtocol_Level_2.getCCWAH();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 频点功能参数设置
     *
     * @param flag
     * @param mode
     * @param hmi_card
     * @param mcard
     * @param waycode
     */
    public void level_two_setCCWAH(int flag,int mode,int hmi_card,int mcard,String waycode){
        // The five values go to CCWAH in declared order; only waycode is a String.
        String senddata = BDProtocol_Level_2.CCWAH(flag, mode, hmi_card, mcard, waycode);
        BluetoothManage.getInstance().write(senddata);
    }

    /*****
     * CCQDMS 查询
     */
    public void level_two_getCCQDMS(){
        // The reader uses getCCQDMS, and level_two_setCCQDM below writes through CCQDMS.
        String senddata = BDProtocol_Level_2.getCCQDMS();
        BluetoothManage.getInstance().write(senddata);
    }


    /**
     * CCQDMS 设置
     * @param flag
     */
    public void level_two_setCCQDM(int flag){

        // flag is the only input to CCQDMS.
        String senddata = BDProtocol_Level_2.CCQDMS(flag);
        BluetoothManage.getInstance().write(senddata);
    }



    //******************************************  限制水平轨迹设置和查询 ************************************

    /*****
     * 查询限制水平轨迹
     */
    public void getLimitTrack(){
        // Belongs to the limit-track group and carries no level prefix, but it uses the
        // second-level builder.
        String senddata = BDProtocol_Level_2.getLimitTrack();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * 设置限制水平轨迹
     * @param mode
     * @param sendcard
     * @param cand_code
     */
    public void level_two_setZZM(int mode,int sendcard,int cand_code){
        // mode, sendcard and cand_code go to setLimitTrack in that order.
        String senddata = BDProtocol_Level_2.setLimitTrack(mode, sendcard, cand_code);
        BluetoothManage.getInstance().write(senddata);
    }

    /*****
     * 打开限制水平轨迹
     * @param flag
     */
    public void level_two_openQZZ(int flag){
        // flag goes to BDProtocol_Level_2.openLimitTrack, unlike the first-level variant, which
        // takes no argument.
        String senddata = BDProtocol_Level_2.openLimitTrack(flag);
        BluetoothManage.getInstance().write(senddata);
    }





    //******************************************  SOS 设置  ************************************

    /***
     * 查询SOS
     */
    public void level_two_getSHMInfo(){
        // getSOS builds the query from no input.
        String senddata = BDProtocol_Level_2.getSOS();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * SOS  设置
     * @param sendcard
     * @param cand_code 目标
     * @param oceansar
     */
    public void level_two_setSOSInfo(int sendcard,int cand_code,String oceansar){
        // Argument order for setSOS is sendcard, cand_code, then the String oceansar.
        String senddata = BDProtocol_Level_2.setSOS( sendcard, cand_code,oceansar);
        BluetoothManage.getInstance().write(senddata);
    }
    /***
     * 打开 SOS
     * @param is_sos
     */
    public void level_two_openSOS(int is_sos){
        // is_sos is an int and goes to openSOS unchanged.
        String senddata = BDProtocol_Level_2.openSOS(is_sos);
        BluetoothManage.getInstance().write(senddata);
    }



    //******************************************  CCDVQ / CCADS / CCADQ  ************************************
    /***
     * CCDVQ 查询
     */
    public void level_two_getCCDVQ(){
        // CCDVQ builds the query from no input.
        String senddata = BDProtocol_Level_2.CCDVQ();
        BluetoothManage.getInstance().write(senddata);
    }

    /*****
     * CCADS 设置
     * @param dev_id
     * @param dev_port
     */
    public void level_two_setCCADS(int dev_id,int dev_port){
        // dev_id comes before dev_port in the call to CCADS.
        String senddata = BDProtocol_Level_2.CCADS(dev_id, dev_port);
        BluetoothManage.getInstance().write(senddata);
    }
    /*****
     * CCADQ 查询
     */
    public void level_two_getCCADQ(){
        // CCADQ builds the query from no input.
        String senddata = BDProtocol_Level_2.CCADQ();
        BluetoothManage.getInstance().write(senddata);
    }



    //******************************************  OK 信息  ************************************
    /***
     * 读取 OK 信息
     */
    public void level_two_getOKInfo(){
        // Reader for the values that level_two_setOKInfo writes.
        String senddata = BDProtocol_Level_2.getOK();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 写入 OK 信息
     * @param is_check
     * @param alaram_oceansar
     */
    public void level_two_setOKInfo(int is_check,String alaram_oceansar){
        // is_check and alaram_oceansar go to setOK in that order.
        String senddata = BDProtocol_Level_2.setOK(is_check,alaram_oceansar);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * 打开 OK 设置
     * @param alarm_sms
     */
    public void level_two_openOK(int alarm_sms){
        // alarm_sms is the only input to openOK.
        String senddata = BDProtocol_Level_2.openOK(alarm_sms);
        BluetoothManage.getInstance().write(senddata);
    }


    //******************************************  BSS  ************************************
    /**
     * BSS 设置
     *
     * @param beidou_flag
     * @param MCU_flag
     */
    public void level_two_setBSS(int beidou_flag,int MCU_flag){
        // beidou_flag comes before MCU_flag in the call to setBSS.
        String senddata = BDProtocol_Level_2.setBSS(beidou_flag, MCU_flag);
        BluetoothManage.getInstance().write(senddata);
    }


    //******************************************  RIS / ECS / CXA  ************************************
    /****
     * RIS 设置
     */
    public void level_two_setRIS(){
        // Although it is a setter, setRIS takes no parameters, so callers cannot change what it
        // builds.
        String senddata = BDProtocol_Level_2.setRIS();
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * ECS 设置
     * @param port_port
     * @param ecse_rate
     * @param ecse_funciton
     */
    public void level_two_setECS(String port_port,String ecse_rate,String ecse_funciton){
        // ECS and CXA take the same three Strings in the same order but use different builders,
        // setECS here and setCXA below.
        String senddata = BDProtocol_Level_2.setECS(port_port, ecse_rate, ecse_funciton);
        BluetoothManage.getInstance().write(senddata);
    }


    /****
     * CXA 设置
     * @param port_port
     * @param ecse_rate
     * @param ecse_funciton
     */
    public void level_two_setCXA(String port_port,String ecse_rate,String ecse_funciton){
        // Same argument order as level_two_setECS, built by setCXA.
        String senddata = BDProtocol_Level_2.setCXA(port_port, ecse_rate, ecse_funciton);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * DSA 设置
     * @param ccdsaInfo 详见 CCDSAInfo 类
     */
    public void level_two_setDSA(CCDSAInfo ccdsaInfo){
        // The CCDSAInfo is read by setDSA when this call is made.
        String senddata = BDProtocol_Level_2.setDSA(ccdsaInfo);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * DWA 设置
     * @param ccdwaInfo 详见 CCDWAInfo 类
     */
    public void level_two_setDWA(CCDWAInfo ccdwaInfo){
        // The CCDWAInfo is read by setDWA when this call is made.
        String senddata = BDProtocol_Level_2.setDWA(ccdwaInfo);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * GLS 设置
     * @param bdglsinfo
     */
    public void level_two_setGLS(BDGLSInfo bdglsinfo){
        // The BDGLSInfo is read by setGLS when this call is made.
        String senddata = BDProtocol_Level_2.setGLS(bdglsinfo);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * CCMSQ 设置
     * @param data
     */
    public void setCCMSQ(String data ){
        // data goes to setCCMSQ unchanged; this method has no level prefix but uses the
        // second-level builder.
        String senddata = BDProtocol_Level_2.setCCMSQ(data);
        BluetoothManage.getInstance().write(senddata);
    }


    //******************************************  三级终端  ************************************


    /***
     * 查询SIM卡信息
     */
    public void level_three_sendCCSIMInfo(){

        // The third-level methods up to level_three_getZROInfo use static builders on
        // BDProtocol_Level_3.
        String senddata = BDProtocol_Level_3.sendCCSIMInfo();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * 查询版本信息
     */
    public void level_three_sendVerInfo(){
        // sendVerInfo takes no input, unlike the version queries of the other levels only in its
        // builder.
        String senddata = BDProtocol_Level_3.sendVerInfo();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * 三级发送消息
     */
    public void level_three_sendMsgInfo(int type, String card, String msg){
        // Unlike level_two_sendMessage, nothing is logged here, and type, card and msg go to
        // sendMsgInfo unchanged.
        String senddata = BDProtocol_Level_3.sendMsgInfo(type, card, msg);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * SNI 查询
     */
    public void level_three_getCCSNIInfo(){
        // getSNIInfo builds the query from no input.
        String senddata = BDProtocol_Level_3.getSNIInfo();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * SNI 设置
     */
    public void level_three_setCCSNIInfo(int flag){
        // flag is the only input to setSNIInfo.
        String senddata = BDProtocol_Level_3.setSNIInfo(flag);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * LOC 设置
     * @param ccLocInfo 详见 CCLOCInfo 类
     */
    public void level_three_setLOCInfo(CCLOCInfo ccLocInfo){
        // The CCLOCInfo is read by setLOCInfo when this call is made.
        String senddata = BDProtocol_Level_3.setLOCInfo(ccLocInfo);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * IME 设置
     */
    public void level_three_setIMEInfo(int flag){
        // flag is the only input to setIMEInfo.
        String senddata = BDProtocol_Level_3.setIMEInfo(flag);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * IME 查询
     */
    public void level_three_getIMEInfo(){
        // Reader for the value level_three_setIMEInfo writes.
        String senddata = BDProtocol_Level_3.getIMEInfo();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * SRF 查询
     */
    public void level_three_getSRFInfo(){
        // Reader for the settings level_three_setSRFInfo writes.
        String senddata = BDProtocol_Level_3.getSRFInfo();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * SRF 设置
     * @param ccSrfInfo 详见 CCSRFInfo 类
     */
    public void level_three_setSRFInfo(CCSRFInfo ccSrfInfo){
        // The CCSRFInfo is read by setSRFInfo when this call is made.
        String senddata = BDProtocol_Level_3.setSRFInfo(ccSrfInfo);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * ZRO 设置
     */
    public void level_three_setZROInfo(int type, int value){
        // type selects the entry and value is what is written; level_three_getZROInfo reads back
        // with the same type.
        String senddata = BDProtocol_Level_3.setZROInfo(type, value);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * ZRO 查询
     */
    public void level_three_getZROInfo(int type){
        // type is the only input to getZROInfo.
        String senddata = BDProtocol_Level_3.getZROInfo(type);
        BluetoothManage.getInstance().write(senddata);
    }



    /**
     * 三级发送短报文（CCTCQ）
     */
    public void levelThreeGetCCTCQ(String cardnumber,int service_type,int reply_status,String msg) {
        // Despite Get in its name, this sends a message. cardnumber, service_type, reply_status
        // and msg come from the caller, while the third argument is fixed at 1 and the last at 0.
        String senddata = officialBdProtocol3.send_cc_tcq(cardnumber, service_type, 1, reply_status, msg,0);
        BluetoothManage.getInstance().write(senddata);

    }

    /***
     * CCICR 查询
     */
    public void levelThreeGetCCICR(){
        // send_cc_icr is always called with 0 and "00", so callers cannot vary this query.
        String senddata = officialBdProtocol3.send_cc_icr(0,"00");
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * RMO 设置
     *
     */
    public void levelThreeGetCCRMO(){
        // Named Get, but it writes whatever send_rmo builds, and send_rmo takes no arguments.
        String senddata = officialBdProtocol3.send_rmo();
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * CCEPQ 指令
     * @param serviceCard
     */
    public void levelThreeCCEPQ(String serviceCard,int luban_flag,int track_flag,int maxAlt){
        // Four of the eleven builder arguments come from the caller: serviceCard first, then
        // luban_flag, track_flag and maxAlt in positions five to seven. The values 2, 1, 2, 0,
        // 100, "4" and "0000" are fixed here.
        String senddata = officialBdProtocol3.gen_ccepq(serviceCard,2,1,2,luban_flag,track_flag,maxAlt, 0, 100, "4", "0000");
        BluetoothManage.getInstance().write(senddata);
    }






    //******************************************   以下为拓展协议  ************************************

    /****
     * @param mode
     * @param msg   信息内容
     */
    public void sendFlyMc(int mode,String msg){
        // mode and msg go to the extension builder in that order.
        String senddata = extensionProtocol.sendFlyMc(mode,msg);
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * @param serviceCard
     */
    public void sendFCxWz(int isSend,int serviceCard,int is_high){
        // isSend, serviceCard and is_high go to sendFCxWz in declared order.
        String senddata = extensionProtocol.sendFCxWz(isSend,serviceCard,is_high);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * @param conti_alarm
     * @param interval_alarm
     * @param mode
     * @param Mode_info
     */
    public void sendFcxBj(int conti_alarm,int interval_alarm,int mode,String Mode_info){
        // The three ints come before the String Mode_info in the call.
        String senddata = extensionProtocol.sendFcxBj(conti_alarm,interval_alarm,mode,Mode_info);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * sendFcxDl builds this command from no input.
     */
    public void sendFcxDl(){
        String senddata = extensionProtocol.sendFcxDl();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * @param msg
     * @param Mode
     */
    public void sendFcxMs(int msg,int Mode){
        // Both values are ints, including the one named msg.
        String senddata = extensionProtocol.sendFcxMs(msg,Mode);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * sendFcxBb builds this command from no input.
     */
    public void sendFcxBb(){
        String senddata = extensionProtocol.sendFcxBb();
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * @param msg
     * @param time
     */
    public void sendFcxPw(int msg,int time){
        // msg is an int and time follows it.
        String senddata = extensionProtocol.sendFcxPw(msg,time);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * sendBdSet builds this command from no input.
     */
    public void sendBdSet(){
        String senddata = extensionProtocol.sendBdSet();
        BluetoothManage.getInstance().write(senddata);
    }


    /**
     * 组网参数设置
     */
    public void setFuRNss(String type,String ccnets_net,String ccns_cband,String ccns_enable,String ccrns_group,String ccrns_enreg,String ccrns_ckValue,String ccrns_ckCond){
        // All eight values are Strings passed in declared order, so a misplaced argument still
        // compiles.
        String senddata = extensionProtocol.setFuRNss(type,ccnets_net,ccns_cband,ccns_enable,ccrns_group,ccrns_enreg,ccrns_ckValue,ccrns_ckCond);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * CCYPS 设置
     * @param ccypsInfo 详见 CCYPSInfo 类
     */
    public void level_two_setCCYPS(CCYPSInfo ccypsInfo){
        // The level_two_ prefix notwithstanding, this CCYPSInfo goes to ExtensionProtocol.
        String senddata = extensionProtocol.setCCYPS(ccypsInfo);
        BluetoothManage.getInstance().write(senddata);
    }



    /**
     * MDS 设置
     * @param mode
     * @param onoff
     */
    public void level_two_setMDS(int mode,int onoff){
        // mode comes before onoff in the call to setMDS.
        String senddata = extensionProtocol.setMDS(mode,onoff);
        BluetoothManage.getInstance().write(senddata);
    }

    /**
     * 查询模式
     */
    public void level_two_getMDQ(){
        // getMDQ builds the query from no input.
        String senddata = extensionProtocol.getMDQ();
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * CCPRS 设置
     * @param ccprsInfo 详见 CCPRSInfo 类
     */
    public void level_two_setCCPRSInfo(CCPRSInfo ccprsInfo){
        // The CCPRSInfo is read by setCCPRSInfo when this call is made.
        String senddata = extensionProtocol.setCCPRSInfo(ccprsInfo);
        BluetoothManage.getInstance().write(senddata);
    }

    /****
     * CCPRQ 查询
     */
    public  void level_two_getCCPRQInfo(){
        // Reader for the settings level_two_setCCPRSInfo writes.
        String senddata = extensionProtocol.getCCPRQInfo();
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * 创建群组
     * @param ccugsInfo  CCUGSInfo类型
     */
    public void level_two_setCCUGSInfo(CCUGSInfo ccugsInfo){
        // The CCUGSInfo goes to the extension builder unchanged.
        String senddata = extensionProtocol.setCCUGSInfo(ccugsInfo);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * CCUGQ 指令
     * @param tdel
     */
    public void level_two_setCCUGQInfo(int tdel){
        // tdel is the only input to setCCUGQ.
        String senddata = extensionProtocol.setCCUGQ(tdel);
        BluetoothManage.getInstance().write(senddata);
    }


    /****
     * 版本查询
     */
    public void level_two_getCCVRQ(){
        // Uses the extension builder, so it can differ from the text of level_two_getVersionInfo.
        String senddata = extensionProtocol.getCCVRQ();
        BluetoothManage.getInstance().write(senddata);
    }


    /****
     * CCBTI 设置
     * @param blei 蓝牙名称
     */
    public void level_two_setCCBTI(String blei){
        // blei goes to setCCBTI unchanged.
        String senddata = extensionProtocol.setCCBTI(blei);
        BluetoothManage.getInstance().write(senddata);
    }


    /**
     * CCCOM 设置
     *
     * @param printMode
     */
    public void level_two_setCCCOM(int printMode){
        // printMode is the only input to setCCCOM.
        String senddata = extensionProtocol.setCCCOM(printMode);
        BluetoothManage.getInstance().write(senddata);
    }

    /***
     * CCRNS 设置
     * @param ccrnsInfo 详见 CCRNSInfo 类
     */
    public void level_two_setCCRNS(CCRNSInfo ccrnsInfo){
        // The CCRNSInfo is read by setCCRNS when this call is made.
        String senddata = extensionProtocol.setCCRNS(ccrnsInfo);
        BluetoothManage.getInstance().write(senddata);
    }


    /***
     * CCRNQ 查询
     */
    public void level_two_getCCRNQ(){
        // Reader for the settings level_two_setCCRNS writes.
        String senddata = extensionProtocol.getCCRNQ();
        BluetoothManage.getInstance().write(senddata);
    }




}
