/*
 * Turns one comma-separated $BDICP sentence into 23 string fields and pushes the filled object to
 * a TerminalListener2_1. build2_1 splits the sentence on commas and, when all values are present,
 * copies split indices 1 to 23 into the fields in declaration order. Otherwise it sets every field
 * to "00". It then calls onBdIcpInfo in either case. Values stay raw text and are never parsed
 * into numbers or flags, so leading zeros survive. Getters return null for any field until
 * build2_1 has run.
 */
package com.gallafen.bdsdk2021.entity.terminalthreeofficial;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

public class BdIcpInfo extends BDBase {
    /**
     * Filled from split index 1, since index 0 is the sentence tag itself; each following field
     * takes the next index in the order declared here.
     */
    private String IDNumber;
    private String TongWaveAddress;     //通信地址
    private String GrantAndType;        //授权与类型
    private String TheUserId;          //用户id
    private String EnableOrSuspendServiceIdentification;  //开通或暂停服务标识
    private String ASecretIdentity;         //二代密标识
    private String TerminalType;            //终端类型
    private String SearchAndRescueLogo;        //搜救标识
    private String MilitaryOrCivilianIdentification;         //军民兼容标识
    private String CivilMilitaryInteractionPermissions;         //军民互动权限
    private String ChinaOrFriendCountryIdentification;         //中国/友国识别
    private String UserPriority;         //用户优先等级
    private String RDIndicatesTheRegionalServiceCapability;         //RD指示出站服务能力
    private String RDSS_ServiceFrequency;         //RDSS服务频度
    private String RDSS_CommunicationLengthLevel;         //RDSS服务长度
    private String GlobalLogo;         //全球标识
    private String GlobalShortMessageExchangePermission;         //全球短信交互权限
    private String GlobalShortMessageServiceFrequency;         //全球短信服务频度
    private String GlobalShortMessageCommunicationLengthLevel;         //全球短信服务长度
    private String SubordinateNumber;         //下属数量
    private String MarshallingPermissions;         //综合指挥权限
    private String NumberOfSetsOfSelfBuilt;         //自建组数量
    private String NumberOfJoiningGroups;         //参组数量

    /**
     * Set on every build2_1 call from the element count alone; the content of the fields is not
     * checked.
     */
    private boolean Ifvaild =false;                 //是否有效

    /**
     * Stores the sentence tag this class handles in the TAG_2_1 field inherited from BDBase.
     */
    public BdIcpInfo() {
        TAG_2_1="$BDICP";
    }

    @Override
    public void build2_1(String instruc, TerminalListener2_1 listener2_1) {
        // Keeps the raw sentence in the inherited instruc field alongside the parsed values.
        this.instruc=instruc;
        // String.split removes trailing empty strings, so a sentence whose last fields are empty
        // yields fewer elements and lands in the placeholder branch. Empty fields in the middle
        // stay as "" and are copied as such. A value that itself contains a comma shifts every
        // later index by one.
        String[] instructions = instruc.split(",");
        // Index 23 is the highest read, so 24 elements are needed: the tag plus 23 values. For
        // example, a sentence with 22 values splits into 23 elements and is marked invalid.
        Ifvaild = instructions.length>23;
        if(instructions.length>23)
        {
            // Each index maps one-to-one onto a setter, so inserting or reordering a line here
            // shifts the mapping for every later field.
            setIDNumber(instructions[1]);
            setTongWaveAddress(instructions[2]);
            setGrantAndType(instructions[3]);
            setTheUserId(instructions[4]);
            setEnableOrSuspendServiceIdentification(instructions[5]);
            setASecretIdentity(instructions[6]);
            setTerminalType(instructions[7]);
            setSearchAndRescueLogo(instructions[8]);
            setMilitaryOrCivilianIdentification(instructions[9]);
            setCivilMilitaryInteractionPermissions(instructions[10]);
            setChinaOrFriendCountryIdentification(instructions[11]);
            setUserPriority(instructions[12]);
            setRDIndicatesTheRegionalServiceCapability(instructions[13]);
            setRDSS_ServiceFrequency(instructions[14]);
            setRDSS_CommunicationLengthLevel(instructions[15]);
            setGlobalLogo(instructions[16]);
            setGlobalShortMessageExchangePermission(instructions[17]);
            setGlobalShortMessageServiceFrequency(instructions[18]);
            setGlobalShortMessageCommunicationLengthLevel(instructions[19]);
            setSubordinateNumber(instructions[20]);
            setMarshallingPermissions(instructions[21]);
            setNumberOfSetsOfSelfBuilt(instructions[22]);
            // Index 23 is the last one read; any elements beyond it are ignored.
            setNumberOfJoiningGroups(instructions[23]);
        }
        else
        {
            // Every field gets the same "00" placeholder. A caller tells a sentence that
            // really carried "00" from one that was too short by checking getVaild().
            setIDNumber("00");
            setTongWaveAddress("00");
            setGrantAndType("00");
            setTheUserId("00");
            setEnableOrSuspendServiceIdentification("00");
            setASecretIdentity("00");
            setTerminalType("00");
            setSearchAndRescueLogo("00");
            setMilitaryOrCivilianIdentification("00");
            setCivilMilitaryInteractionPermissions("00");
            setChinaOrFriendCountryIdentification("00");
            setUserPriority("00");
            setRDIndicatesTheRegionalServiceCapability("00");
            setRDSS_ServiceFrequency("00");
            setRDSS_CommunicationLengthLevel("00");
            setGlobalLogo("00");
            setGlobalShortMessageExchangePermission("00");
            setGlobalShortMessageServiceFrequency("00");
            setGlobalShortMessageCommunicationLengthLevel("00");
            setSubordinateNumber("00");
            setMarshallingPermissions("00");
            setNumberOfSetsOfSelfBuilt("00");
            setNumberOfJoiningGroups("00");
        }
        // The listener is called from both branches, so it also receives short sentences and has
        // to check getVaild before trusting the values.
        listener2_1.onBdIcpInfo(this);
    }

    public String getIDNumber()
    {
        return IDNumber;
    }

    /**
     * Setters store the given string as is, with no check of format, length or null; the same
     * holds for every setter below.
     */
    public void setIDNumber(String IDNumber)
    {
        this.IDNumber=IDNumber;
    }

    public String getTongWaveAddress()
    {
        return TongWaveAddress;
    }

    public void setTongWaveAddress(String TongWaveAddress)
    {
        this.TongWaveAddress=TongWaveAddress;
    }

    public String getGrantAndType()
    {
        return GrantAndType;
    }

    public void setGrantAndType(String GrantAndType)
    {
        this.GrantAndType=GrantAndType;
    }

    public String getTheUserId()
    {
        return TheUserId;
    }

    public void setTheUserId(String TheUserId)
    {
        this.TheUserId=TheUserId;
    }

    public String getEnableOrSuspendServiceIdentification()
    {
        return EnableOrSuspendServiceIdentification;
    }

    public void setEnableOrSuspendServiceIdentification(String EnableOrSuspendServiceIdentification)
    {
        this.EnableOrSuspendServiceIdentification=EnableOrSuspendServiceIdentification;
    }

    public String getASecretIdentity()
    {
        return ASecretIdentity;
    }

    public void setASecretIdentity(String ASecretIdentity)
    {
        this.ASecretIdentity=ASecretIdentity;
    }

    public String getTerminalType()
    {
        return TerminalType;
    }

    public void setTerminalType(String TerminalType)
    {
        this.TerminalType=TerminalType;
    }

    public String getSearchAndRescueLogo()
    {
        return SearchAndRescueLogo;
    }

    public void setSearchAndRescueLogo(String SearchAndRescueLogo)
    {
        this.SearchAndRescueLogo=SearchAndRescueLogo;
    }

    public String getMilitaryOrCivilianIdentification()
    {
        return MilitaryOrCivilianIdentification;
    }

    public void setMilitaryOrCivilianIdentification(String MilitaryOrCivilianIdentification)
    {
        this.MilitaryOrCivilianIdentification=MilitaryOrCivilianIdentification;
    }

    public String getCivilMilitaryInteractionPermissions()
    {
        return CivilMilitaryInteractionPermissions;
    }

    public void setCivilMilitaryInteractionPermissions(String CivilMilitaryInteractionPermissions)
    {
        this.CivilMilitaryInteractionPermissions=CivilMilitaryInteractionPermissions;
    }

    public String getChinaOrFriendCountryIdentification()
    {
        return ChinaOrFriendCountryIdentification;
    }

    public void setChinaOrFriendCountryIdentification(String ChinaOrFriendCountryIdentification)
    {
        this.ChinaOrFriendCountryIdentification=ChinaOrFriendCountryIdentification;
    }

    public String getUserPriority()
    {
        return UserPriority;
    }

    public void setUserPriority(String UserPriority)
    {
        this.UserPriority=UserPriority;
    }

    public String getRDIndicatesTheRegionalServiceCapability()
    {
        return RDIndicatesTheRegionalServiceCapability;
    }

    public void setRDIndicatesTheRegionalServiceCapability(String RDIndicatesTheRegionalServiceCapability)
    {
        this.RDIndicatesTheRegionalServiceCapability=RDIndicatesTheRegionalServiceCapability;
    }

    public String getRDSS_ServiceFrequency()
    {
        return RDSS_ServiceFrequency;
    }

    public void setRDSS_ServiceFrequency(String RDSS_ServiceFrequency)
    {
        this.RDSS_ServiceFrequency=RDSS_ServiceFrequency;
    }

    public String getRDSS_CommunicationLengthLevel()
    {
        return RDSS_CommunicationLengthLevel;
    }

    public void setRDSS_CommunicationLengthLevel(String RDSS_CommunicationLengthLevel)
    {
        this.RDSS_CommunicationLengthLevel=RDSS_CommunicationLengthLevel;
    }

    public String getGlobalLogo()
    {
        return GlobalLogo;
    }

    public void setGlobalLogo(String GlobalLogo)
    {
        this.GlobalLogo=GlobalLogo;
    }

    public String getGlobalShortMessageExchangePermission()
    {
        return GlobalShortMessageExchangePermission;
    }

    public void setGlobalShortMessageExchangePermission(String GlobalShortMessageExchangePermission)
    {
        this.GlobalShortMessageExchangePermission=GlobalShortMessageExchangePermission;
    }

    public String getGlobalShortMessageServiceFrequency()
    {
        return GlobalShortMessageServiceFrequency;
    }

    public void setGlobalShortMessageServiceFrequency(String GlobalShortMessageServiceFrequency)
    {
        this.GlobalShortMessageServiceFrequency=GlobalShortMessageServiceFrequency;
    }

    public String getGlobalShortMessageCommunicationLengthLevel()
    {
        return GlobalShortMessageCommunicationLengthLevel;
    }

    public void setGlobalShortMessageCommunicationLengthLevel(String GlobalShortMessageCommunicationLengthLevel)
    {
        this.GlobalShortMessageCommunicationLengthLevel=GlobalShortMessageCommunicationLengthLevel;
    }

    public String getSubordinateNumber()
    {
        return SubordinateNumber;
    }

    public void setSubordinateNumber(String SubordinateNumber)
    {
        this.SubordinateNumber=SubordinateNumber;
    }

    public String getMarshallingPermissions()
    {
        return MarshallingPermissions;
    }

    public void setMarshallingPermissions(String MarshallingPermissions)
    {
        this.MarshallingPermissions=MarshallingPermissions;
    }

    public String getNumberOfSetsOfSelfBuilt()
    {
        return NumberOfSetsOfSelfBuilt;
    }

    public void setNumberOfSetsOfSelfBuilt(String NumberOfSetsOfSelfBuilt)
    {
        this.NumberOfSetsOfSelfBuilt=NumberOfSetsOfSelfBuilt;
    }

    public String getNumberOfJoiningGroups()
    {
        return NumberOfJoiningGroups;
    }

    public void setNumberOfJoiningGroups(String NumberOfJoiningGroups)
    {
        this.NumberOfJoiningGroups=NumberOfJoiningGroups;
    }

    /**
     * True only if the last build2_1 call saw at least 24 split elements. An object reused for a
     * later, shorter sentence flips back to false, and its fields are overwritten with "00".
     */
    public boolean getVaild()
    {
        return Ifvaild;
    }
}
