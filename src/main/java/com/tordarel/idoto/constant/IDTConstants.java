/*
 * Holds the app's shared codes and key names. These cover the request indexes for the user,
 * contact, company and group, and task modules, the message and packet type bytes, login result
 * bytes and handler message codes. They also cover Android broadcast action names, enums whose
 * ordinals stand for task and resource states, and nested classes of field-name keys. VALUE links
 * some of the request indexes to request names, keyed by boxed Short. Apart from filling VALUE
 * when the class loads, no code runs here. Some statics are final and others may be reassigned by
 * any caller.
 */
package com.tordarel.idoto.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, including the nested key classes and the enums, so callers reach them
 * through the class name and never need an IDTConstants instance.
 */
public class IDTConstants {
    /**
     * A static final String is a compile-time constant, so Java copies its value into each class
     * that reads it. Changing it means recompiling those readers as well.
     */
    public static final String BAIDU_LBS_AK = "YOUR_BAIDU_LBS_AK";//百度地图AK key
    /**
     * Acceptance codes are NEED_ACCEPT 0, HAS_ACCEPTED 1 and HAS_REJECTED 2. They are plain ints,
     * so nothing stops another number from being stored where they are expected.
     */
    public static final int HAS_ACCEPTED = 1;
    public static final int HAS_REJECTED = 2;
    public static final int NEED_ACCEPT = 0;
    /**
     * Verification progress codes start at 1, and no constant in this group is defined as 0.
     */
    public static final int START_VERTIFY = 1;
    public static final int FINISH_VERTIFY = 2;
    public static final int FAILED_VERTIFY = 3;
    /**
     * APP被顶号，所有用户已有登陆成功的信息遗失，引导至登录页面
     */
    public static final int USER_LOGIN_OTHER_DEVICE = 0x00000015;
    /**
     * Unlike the final codes around them, both queue priority bytes are mutable statics. They are
     * read at run time, and a reassignment by any class is seen by every reader.
     */
    public static byte MSG_PRIOR_QUEUE = 1;//优先级high
    public static byte MSG_NORMAL_QUEUE = 0;//优先级low
    /**
     * The audio setup is a single channel, and the sample rate and encoding rate share the value
     * 8000.
     */
    public static final int AUDIO_CHANNEL_COUNT=1;
    public static final int AUDIO_SAMPLE_RATE=8000;
    public static final int AUDIO_ENCODING_RATE=8000;
    /**
     * PRE_TAG is not final, so it is not inlined and may be changed at run time.
     */
    public static String PRE_TAG = "mf_";
    /**
     * Request indexes are grouped by hundreds: 2 to 16 for users, 101 to 114 for contacts, 201 to
     * 236 for companies and groups, 301 to 317 for tasks, and 901 and 902 here. No two indexes in
     * the whole set share a value, so each can be a distinct key in VALUE.
     */
    public static final short INDEX_O_GET_SERVER_TIME = 901;
    public static final short INDEX_O_GET_VOICE_TOKEN = 902;
    /**
     * @Description:用户模块
     */
    public static final short INDEX_U_GET_SMS = 2;
    public static final short INDEX_U_PHONE_LOGIN = 3;
    public static final short INDEX_U_PWD_LOGIN = 6;
    public static final short INDEX_U_LOGOUT = 7;
    public static final short INDEX_U_GET_BASE_INFO = 8;
    public static final short INDEX_U_CHANGE_USR_IMG = 9;
    public static final short INDEX_U_UP_CARD_INFO = 10;
    public static final short INDEX_U_UP_CARD_IMG = 11;
    public static final short INDEX_U_CHANGE_INFO = 12;
    public static final short INDEX_U_GET_HEAD_IMG = 13;
    public static final short INDEX_U_GET_BIG_HEAD_IMG = 14;
    public static final short INDEX_U_GET_CARD_INFO = 15;
    public static final short INDEX_U_GET_OTHER_INFO = 16;
    /**
     * @Description:联系人模块
     */
    public static final short INDEX_C_GET_VERSION = 101;
    public static final short INDEX_C_GET_CONTACT_LIST = 102;
    public static final short INDEX_C_GET_CONTACT_INFO = 103;
    public static final short INDEX_C_GET_GROUP_INFO_LIST = 104;
    public static final short INDEX_C_GET_MINE_QRCODE = 105;
    public static final short INDEX_C_CHECK_CONTACT_BYQR = 106;
    /**
     * Contact indexes are declared out of numeric order, with 108, 111 and 112 before 109 and 110.
     * Since each is a separate constant, the order of declaration changes nothing.
     */
    public static final short INDEX_C_DEL_CONTACT = 108;
    public static final short INDEX_C_ACCEPT_CONTACT = 111;
    public static final short INDEX_C_DEL_CONTACT_MESSAGE = 112;
    public static final short INDEX_C_CHANGE_REMARK = 109;
    public static final short INDEX_C_SEND_ADD_CONTACT = 110;
    public static final short INDEX_C_GET_CONTACT_MESSAGE = 113;
    public static final short INDEX_C_GET_CONTACT_REMARK_LIST = 114;
    /**
     * @Description:企业与群组模块
     */

    public static final short INDEX_B_EDIT_COMPANY = 225;
    /**
     * INDEX_B_EDIT_COMPANY (225) is declared above this block but belongs to the same 2xx range.
     */
    public static final short INDEX_B_ADD_GROUP = 201;
    public static final short INDEX_B_DEL_GROUP = 202;
    public static final short INDEX_B_IN_GROUP = 203;
    public static final short INDEX_B_OUT_GROUP = 204;
    public static final short INDEX_B_CHANGE_GROUP_NAME = 205;
    public static final short INDEX_B_ADD_COMPANY = 211;
    public static final short INDEX_B_DEL_COMPANY = 212;
    public static final short INDEX_B_UP_CERTIFICATION_INFO = 213;
    public static final short INDEX_B_UP_CERTIFICATION_IMG = 214;
    public static final short INDEX_B_CHANGE_COMPANY_IMG = 215;
    public static final short INDEX_B_GET_COMPANY_LIST = 216;
    public static final short INDEX_B_GET_COMPANY_BASE_INFO = 217;
    public static final short INDEX_B_GET_COMPANY_CERT_INFO = 218;
    public static final short INDEX_B_GET_COMPANY_QR_CODE = 219;
    public static final short INDEX_B_CHECK_COMPANY_QR = 220;
    public static final short INDEX_B_IN_COMPANY = 221;
    public static final short INDEX_B_OUT_COMPANY = 222;
    public static final short INDEX_B_GET_COMPANY_MEMBER = 223;
    public static final short INDEX_B_GET_COMPANY_REMARKS = 224;
    public static final short INDEX_B_CHECK_IS_ADMIN = 226;
    public static final short INDEX_B_CHANGE_REMARK = 227;
    public static final short INDEX_B_EDIT_ADMIN_LIST = 229;
    public static final short INDEX_B_GET_DEL_COMPANY_SMS = 230;
    public static final short INDEX_B_ADD_OUTER_LIST_BY_CONTACT = 231;
    public static final short INDEX_B_ADD_OUTER_LIST_BY_TEXT = 232;
    public static final short INDEX_B_CHANGE_OUTER_TEXT = 233;
    public static final short INDEX_B_ADD_INVOICE = 234;
    public static final short INDEX_B_CHANGE_INVOICE = 235;
    public static final short INDEX_B_DEL_INVOICE = 236;
    /**
     * @Description:任务（计划）管理模块
     */
    public static final short INDEX_M_GET_ID = 301;
    public static final short INDEX_M_ADD_MISSION = 302;
    public static final short INDEX_M_ADD_REPLY = 303;
    public static final short INDEX_M_GET_REPLY_LIST = 304;
    public static final short INDEX_M_GET_MISSION_LIST = 305;
    public static final short INDEX_M_GET_MISSION_FIXED_INFO = 306;
    public static final short INDEX_M_GET_MISSION_VARIABLE_INFO = 308;
    public static final short INDEX_M_GET_MISSION_PARTICIPATOR = 309;
    public static final short INDEX_M_CHG_MISSION = 310;
    public static final short INDEX_M_CHG_MISSION_STATE = 311;
    public static final short INDEX_M_CHG_MISSION_PART = 312; //修改参与者
    public static final short INDEX_M_CHG_MISSION_ADMIN = 313;
    public static final short INDEX_M_CHG_REPLY_MAJOR = 314;
    public static final short INDEX_M_GET_AUTO_MISSION_LIST = 315;
    public static final short INDEX_M_STOP_AUTO_MISSION = 316;
    public static final short INDEX_M_CHG_AUTO_MISSION = 317;

    /**
     * If REPLY_PART is passed to String.split it must be quoted with Pattern.quote. The '|' is
     * regex alternation, so the raw pattern "|#|" also matches the empty string and would split
     * between every character.
     */
    public static final String REPLY_AT="@";
    public static final String REPLY_PART="|#|";
    /**
     * Both special tokens are made of letters, '&' and '#', none of which is special in a default
     * Java regex, so split or replaceAll treat them literally.
     */
    public static final String SPECIAL_ONE="&spsect#";
    public static final String SPECIAL_TWO="&spnode#";
    /**
     * This mutable string is separate from the ChatType.ONE_TO_ONE enum constant that has the same
     * name.
     */
    public static String ONE_TO_ONE="专属沟通";
    public static int WE_ARE_FRIEND=0;
    public static int I_DELETE_HIM=1;
    public static int HE_DELETE_ME=1;
    public static int FRIEND_IN_COMPANY=2;
    public static int NOT_FRIEND_WITH_SAME_COMPANY=3;
    /**
     * Company membership codes 2, 8 and 9 are mutable ints, so comparisons against them see any
     * run-time reassignment.
     */
    public static int COMPANY_TYPE_EMPLOYEE=2;
    public static int COMPANY_TYPE_ADMIN=8;
    public static int COMPANY_TYPE_CREATOR=9;
    /**
     * The enum starts with NONE, so the first real change, CHG_NICK, has ordinal 1. Adding a
     * constant anywhere but the end shifts the ordinals of the ones after it.
     */
    public static enum CHG_INFO_TYPE{
        NONE,
        CHG_NICK,
        CHG_NAME,
        CHG_SEX,
        CHG_BIRTH,
        CHG_CONSTELLATION,
        CHG_ZONE,
        CHG_SIGNED
    }
    /**
     * There is no NONE entry, so MALE has ordinal 0 and FEMALE has ordinal 1.
     */
    public static enum SEX{
        MALE,
        FEMALE;
    }
    /**
     * The trailing comments record each ordinal. ordinal() matches them only while the declaration
     * order stays as written, so new states belong after HAS_FINED.
     */
    public enum TaskStatus
    {
        NONE,            //0
        NEW_TASK,        //1
        NOT_START,       //2
        NOW_DOING,       //3
        HAS_DONE,        //4
        HAS_REJECT,      //5
        HAS_DELETE,      //6：对于策划参与者来说是标志新任务，对于回复参与者标志删除
        LOCAL_DELETE,    //7：策划退出后，推出的只是修改本地DB即可
        HAS_FINED        //8
    };

    /**
     * There is no NONE entry, so PART_ROLE is 0, RESP_ROLE is 1 and CREAT_ROLE is 2 by ordinal.
     */
    public enum ParticipatorRole{
        PART_ROLE,
        RESP_ROLE,
        CREAT_ROLE
    }
    /**
     * After NONE at 0, READ has ordinal 1 and UNREAD has ordinal 2.
     */
    public enum ReadStatus{
        NONE,//不关心未读状态
        READ,
        UNREAD
    }
    /**
     * AdminParam and PartParam hold the same two constant names but are separate types.
     * AdminParam.ADD is never equal to PartParam.ADD, and neither can appear in a switch over the
     * other.
     */
    public static enum AdminParam{ADD,DEL};
    public static enum PartParam{ADD,DEL};
    /**计划申请删除*/
    public enum ChangeState{
        NONE,
        NOT_USE,
        ACCEPT,
        START,
        FINISH,
        DONT
    }
    /**
     * 策划主动发起变更后
     * 0,变标题
     * 1,变计划时间
     * */
    public enum ChangeType{
        CHG_TITLE,
        CHG_TIME
    }
    /**
     * NONE at 0 stands for no edit, then ADD_ADMIN is 1 and DEL_ADMIN is 2.
     */
    public enum AdminEditType{
        NONE,
        ADD_ADMIN,
        DEL_ADMIN
    }

    /**
     * These are key names for task fields. Several values also appear in other key classes, such
     * as "CreateTime" in ResInfo and GroupInfo and "TextContent" in ResInfo. If fields from these
     * groups share one map, their entries overwrite each other.
     */
    public static class TaskInfo{
        public static final String M_ID="MId";//任务id
        public static final String M_T_CONTENT="TextContent";
        public static final String M_V_CONTENT="VoiceContent";
        public static final String M_V_PATH="VoicePath";
        public static final String M_CRETER="Creator";
        public static final String M_PARTICIPATOR="Participator";
        public static final String M_KIND_TIME="KindTime";//计划日期
        public static final String M_CRETETIME="CreateTime";//创建时间
        public static final String M_F_END_TIME="FinishEndTime"; //计划完成时间
        public static final String M_HAS_UPLOAD ="TaskUploaded";// 1表示任务成功上传
        public static final String M_VERSION="TaskVersion";
        public static final String M_KIND_TYPE="KindType";//kindId
        public static final String M_REPEAT_SETTING="RepeatSet";
        public static final String M_REPEAT_MODE="RepeatMode";
        /**
         * "Id" is the same string as HeadInfo.USERID, while Outer.ID and Invoice.ID use "ID". Keys
         * compare case-sensitively, so the two spellings are different keys.
         */
        public static final String M_REPEAT_ID="Id";
        public static final String M_REPEAT_DATE="RepeatDate";
        public static final String M_REPEAT_ENDTIME="EndTime";

        public static final String M_TITLE="Title";
        public static final String M_TALK_TYPE="CommunicateType";
        public static final String M_PART_ROLE="PartRole";
        public static final String M_PART_STATE="PartState";
        public static final String M_CHAT_TYPE="ChatType";
        public static final String M_PARTINFO_VER="PartVersion";
    }
    /**
     * Ordinals are NONE 0, ONE_TO_ONE 1, GROUP_TASK 2 and REPEAT_TASK 3.
     */
    public enum ChatType{
        NONE,
        ONE_TO_ONE,
        GROUP_TASK,
        REPEAT_TASK
    }
    /**
     * TaskKind, TaskType and TaskSortType share names at different ordinals. IMPORTANT is 2, 2 and
     * 3 in the three enums, and RAISER is 8, 0 and 0. Converting between them must go by name(),
     * never by ordinal.
     */
    public enum TaskKind{
        NONE,
        TRIFLES,
        IMPORTANT,
        NO_USE_TALK,
        KIND_ONE,
        KIND_TWO,
        KIND_THREE,
        KIND_FOUR,
        RAISER
    }
    public enum CommunicateType{
        NONE,
        COMMUNICATE
    }
    public enum TaskType{
        RAISER,
        NOTEBOOK,
        IMPORTANT,
        KIND_ONE,
        KIND_TWO,
        KIND_THREE,
        KIND_FOUR
    }
    /**
     * The two sort keys have ordinals 0 and 1, in declaration order.
     */
    public enum TaskSort{
       SORT_FIN_TIME,
       SORT_KIND_TIME
    }
    public enum TaskSortType{
        RAISER,
        NOTEBOOK,
        TRIFLES,
        IMPORTANT,
        KIND_ONE,
        KIND_TWO,
        KIND_THREE,
        KIND_FOUR
    }
    /**
     * NONE 0 means no change to repetition, SETTING is 1 and CANCEL_SET is 2.
     */
    public enum RepeatSetting{
        NONE,
        SETTING,
        CANCEL_SET
    }
    /**
     * These are key names for reply and resource fields. M_RES_READ uses "ReadStatus", the same
     * string as NewInfo.READSTAUS.
     */
    public static class ResInfo{
        public static final String M_RES_ID="RId";
        public static final String M_RES_CREATER="Creater";
        public static final String M_RES_CREATTIME="CreateTime";
        public static final String M_RES_TEXTCONTENT="TextContent";
        public static final String M_RES_TYPE="InfoType";
        public static final String M_RES_AUDIO_OR_PIC="ResAudioPic";
        public static final String M_RES_PATH="ResPath";
        public static final String M_RES_IS_MAJOR="ResMajor";
        public static final String M_RES_STATUS="ResUploaded";
        public static final String M_RES_READ="ReadStatus";
    }
    /**
     * There is no NONE entry here, so REPLY_NORMAL_TASK has ordinal 0 and REPLY_LOG_TEXT has
     * ordinal 4.
     */
    public enum InfoType{
        REPLY_NORMAL_TASK,
        REPLY_TASK_SELF,
        REPLY_COMMUNICATE,
        REPLY_TASK_REPEAT,
        REPLY_LOG_TEXT;
    }
    /**
     * Ordinals run NONE 0, DOWNLOADED 1, UPLOADING 2, UPLOADED 3 and NEWCOMING 4.
     */
    public enum ResStatus{
        NONE,//初始状态
        DOWNLOADED,
        UPLOADING,
        UPLOADED,
        NEWCOMING//从服务器获取到的最新信息标志
    }
    /**
     * This enum and CardImgType both begin with NONE but order the card sides differently. Front
     * is 2 here and 1 in CardImgType, so the two must not be converted by ordinal.
     */
    public enum CompanyImgType{
        NONE,
        COMPANY_IMG,
        CARD_FRONT_IMG,
        CARD_BACK_IMG
    }
    public enum CardImgType{
        NONE,
        CARD_IMG_FRONT,
        CARD_IMG_BACK,
        HEAD_IMG_FRONT
    }
    /**
     * Ordinals run from NONE 0 to EDIT_EXP 6, following the order the company fields are listed.
     */
    public enum CompanyEditType{
        NONE,
        EDIT_NAME,
        EDIT_SHORT_NAME,
        EDIT_COMPANY_LOCATION,
        EDIT_COMPANY_DETAIL_LOCATION,
        EDIT_PHONE,
        EDIT_EXP
    }
    /**
     * These are key names for a contact's version counters. Each part of the contact's data has
     * its own version key alongside the ContactId key.
     */
    public static class ContactVersion{
        public static final String CONTACTID="ContactId";
        public static final String INFOVER="InfoVer";
        public static final String FRIENDVER="FriendVer";

        public static final String HEADVER="HeadVer";
        public static final String IDCARDVER="IDCardVer";
        public static final String GROUPVER="GroupVer";
        public static final String COMPANYVER="CompanyVer";
        public static final String OTHERVER="OtherVer";
        public static final String REMARKVER="RemarkVer";
        public static final String REQVER="ReqVer";
    }
    /**
     * The trailing comments give ordinals 0 to 5. AUDIO at 1 and JPEG at 2 match the numbers of
     * COMPLEX_TYPE_AUDIO and COMPLEX_TYPE_JPEG.
     */
    public enum ResNotify{
        NONE,       //0 之前有语音或图片资源到达，通知刷新
        AUDIO,      //1 语音通知
        JPEG,       //2 图片通知
        NEW,        //3 之前无资源到达通知刷新
        FIN,        //4 计划被策划人结束
        NOTI       //5
    }
    /**
     * TYPE_CONTACT 0 and TYPE_COMPANY 1 hold the same values as MsgParam.MSG_DOWN_TYPE_CONTACT and
     * MSG_DOWN_TYPE_COMPANY.
     */
    public static class HeadInfo{
        public static final String USERID = "Id";
        public static final String TYPE = "type";
        public static final int TYPE_CONTACT = 0;
        public static final int TYPE_COMPANY = 1;
        public static final String PATH="Path";
        public static final String VERSION="ver";
    }
    /**
     * VERSION is "Version", the same string as UserInfo.SELFVER, and HEADVER is the same as
     * ContactVersion.HEADVER. Company and user fields kept in one keyed container would clash on
     * these keys.
     */
    public static class CompanyInfo{
         public static final String COMPANYID="CompanyId";
        public static final String VERSION="Version";
        public static final String COMPANY_NAME="CompanyName";
        public static final String SHORT_NAME="ShortName";
        public static final String CODE="Code";
        public static final String ADDR="Addr";
        public static final String EXP="Exp";
        public static final String PHONE="Phone";
        public static final String CITY="City";
        public static final String CREATE_DATE="CreateDate";
        public static final String CERTVER="CertVer";
        public static final String LEGAL_NAME="LegalName";
        public static final String LEGAL_CARD="LegalCard";
        public static final String START_DATE="StartDate";
        public static final String CSHAREVER="CShareVer";
        public static final String STATE="State";
        public static final String CLISTVER="CListVer";
        public static final String DELETING="Deleting";
        public static final String INVOICEVER="InvoiceVer";
        public static final String OUTERVER="OuterVer";
        public static final String USERTYPE="Type";
        public static final String BANK_NAME="BankName";
        public static final String BANK_ACCOUNT="BankAccount";
        public static final String REMARK="Remark";
        public static final String IS_ADMIN="IsAdmin";
        public static final String REMAIN_DAY="RemainDay";
        public static final String WORK_ADDR="WorkAddr";
        public static final String WORK_CITY="WorkCity";
        public static final String COMPLETE="Complete";
        public static final String HEADVER="HeadVer";
        public static final String IN_COMPANY="InCompany";
    }
    public static class GroupInfo{
        public static final String GROUPID="GroupId";
        public static final String GROUPNAME="GroupName";
        public static final String CREATETIME="CreateTime";
    }
    /**
     * TYPE and FLAG are key names only; the values stored under them are not defined in this
     * class.
     */
    public static class Outer{
        public static final String ID="ID";
        public static final String NAME="Name";
        public static final String PHONE="Phone";
        public static final String MAIL="Mail";
        public static final String NICK="Nick";
        public static final String OTHER="Other";
        public static final String REMARK="Remark";
        public static final String TYPE="Type";
        public static final String FLAG="Flag";
    }
    /**
     * COMPANYID here is "CompID", not the "CompanyId" used by CompanyInfo.COMPANYID, so the two
     * key names do not match each other.
     */
    public static class Invoice{
        public static final String ID="ID";
        public static final String COMPANYID="CompID";
        public static final String TITLE="Title";
        public static final String CODE="Code";
        public static final String ADDR="Addr";
        public static final String PHONE="Phone";
        public static final String BANK="Bank";
        public static final String BANKSUB="BankSub";
        public static final String ACCOUNT="Account";
        public static final String NAME="Name";
    }
    /**
     * USERID here is "UserId", while HeadInfo.USERID is "Id", so the same user needs different
     * keys in the two structures.
     */
    public static class UserInfo{
        public static final String USERID="UserId";
        public static final String NAME="Name";
        public static final String PHONE="Phone";
        public static final String IDCARD="IDCard";
        public static final String SELFVER="Version";
        public static final String NICK="Nick";
        public static final String ADDRESS="Addr";
        public static final String BIRTHDAY="Birth";
        public static final String CONSTELLATION="Constellation";
        public static final String SIGNED="SelfSign";
        public static final String REMARK="Remark";
        public static final String SEX="Sex";
        public static final String ISFRIEND="IsFriend";
        public static final String USEROWNER="UserOwner";
        public static final String STATE="State";
    }
    /**
     * NAME, STATE, SEX, USERID and USEROWNER use the same strings as the matching UserInfo keys.
     */
    public static class NewInfo{
        public static final String NAME="Name";
        public static final String STATE="State";
        public static final String CONTENT="Content";
        public static final String SEX="Sex";
        public static final String USERID="UserId";
        public static final String USEROWNER="UserOwner";
        public static final String READSTAUS="ReadStatus";
    }
    /**
     * NAME, IDCARD, SEX, BIRTHDAY and ADDRESS share their strings with UserInfo, so card and
     * profile fields line up by key.
     */
    public static class CardInfo{
        public static final String NAME="Name";
        public static final String IDCARD="IDCard";
        public static final String SEX="Sex";
        public static final String NATION="Nation";
        public static final String BIRTHDAY="Birth";
        public static final String ADDRESS="Addr";
        public static final String ISSUE="Issue";
        public static final String STARTDATE="StartDate";
        public static final String ENDDATE="EndDate";
    }
    /**
     * Handler message codes are grouped by thousands: 1xxx for sending and queue control, 2xxx for
     * sync and 3xxx for login. No two collide, so one switch can dispatch all of them. The
     * MSG_STR_* strings are key names, not codes.
     */
    public static class MsgParam {
        public static final String MSG_STR_TYPE = "msg.str.type";
        public static final String MSG_STR_ID = "msg.str.id";
        public static final String MSG_STR_TIMEOUT = "msg.str.timeout";
        public static final int MSG_SEND = 1001;// 发送任务消息(通用)
        public static final int MSG_CHECK_TIMEOUT = 1002;// 定时扫描超时任务
        public static final int MSG_CLEAR_ALL = 1003;// 清空等待消息队列
        public static final int MSG_RECONNECT_SERVER = 1004;
        /** 发送鉴权被拒后通知界面 */
        public static final int MSG_REFUSE_ALL = 1005;
        //同步消息到Service队列
        public static final int MSG_SYNC =2001;
        public static final int TASK_SYNC =2002;
        public static final int REPLY_SYNC=2003;
        public static final int REPLY_SYNC_FOR_CHAT=2004;
        //登录通信
        public static final int MSG_START_LOGIN=3001;
        public static final int MSG_LOGIN_SUCCESS=3002;
        public static final int MSG_LOGIN_OUT=3003;
        public static final int MSG_SYNC_SUCCESS=3004;
        /** 通讯连接类型 */
        public static final int MSG_DOWN_TYPE_CONTACT = 0;
        public static final int MSG_DOWN_TYPE_COMPANY = 1;
    }
    /***
     * 用户登陆
     * 返回
     *
     */
    public static final byte LOGIN_SUCCESSFULLY = 0x01;
    public static final byte LOGIN_FAILED_FIVE_TIMES = 0x00;
    public static final byte LOGIN_NO_USER = 0x02;
    public static final byte LOGIN_USER_CANOT_USE = 0x03;
    public static final byte LOGIN_USER_HAS_LOGIN = 0x04;
    public static final byte LOGIN_EXPIRE_ERROR = 0x05;

    /**
     * The three android.net strings below are the same as the platform's connectivity-change,
     * Wi-Fi-state-changed and Wi-Fi network-state-changed broadcast actions. The SOCKET_* and
     * login strings are defined only here.
     */
    public static String SOCKET_CONNECTED = "com.socket.connected";
    public static String SOCKET_DISCONNECTED = "com.socket.disconnected";
    /**
     * mPackId is a shared mutable byte that starts at 0. Because it is a byte, incrementing it
     * past 127 wraps it to -128.
     */
    public static byte mPackId = 0;
    public static String CONNECT_CHANGE="android.net.conn.CONNECTIVITY_CHANGE";
    public static String WIFI_STATE_CHANGE="android.net.wifi.WIFI_STATE_CHANGED";
    public static String STATE_CHANGE="android.net.wifi.STATE_CHANGE";
    public static String TASK_PHONE_LOGIN_FLAG="TaskPhoneFlag";
    public static String START_LOGIN_AGAIN="com.login.start";
    public static String REPLY_PHONE_LOGIN_FLAG="ReplyPhoneFlag";

    /**
     * Packet value type tags are NULL -1, BINARY 0, and then single bits 2, 4 and 8, with
     * PACKET_TYPE_STRUCT taking 16 further down.
     */
    public static final byte PACKET_TYPE_NULL = -1;

    /**
     * Byte 整个二进制 1 bytes
     */
    public static final byte PACKET_TYPE_BINARY = 0x00;

    /**
     * Boolean 1 bytes
     */
    public static final byte PACKET_TYPE_BOOLEAN = 0x02;

    /**
     * Int64 8 bytes
     */
    public static final byte PACKET_TYPE_UINT = 0x04;
    /**
     * String 8 bytes
     */
    public static final byte PACKET_TYPE_STRING = 0x08;
    // 心跳
    public static final byte MSG_TYPE_HEARTBEAT = 0;
    // 一般请求
    public static final byte MSG_TYPE_REQ = 2;
    // 重试通知
    public static final byte MSG_TYPE_RETRY = 4;
    // 停止重试
    public static final byte MSG_TYPE_STOPRETRY = 8;
    // 返回请求或者回复asyn通知
    public static final byte MSG_TYPE_RSP = 16;
    // 等待
    public static final byte MSG_TYPE_WAIT = 32;
    // 类型为结构体
    public static final byte PACKET_TYPE_STRUCT = 16;
    /**
     * MSG_TYPE_REFUSE takes the next single bit, 64, after message types 0, 2, 4, 8, 16 and 32.
     * PACKET_TYPE_STRUCT just above is a value-type tag that also equals 16, so it is told apart
     * only by the field it is read from.
     */
    public static final byte MSG_TYPE_REFUSE = 64;
    /*
     * 错误码E101 ： 鉴权失败 ； 出现鉴权失败提示到鉴权页面
     */
    public static String REFUSE_E101 = "E101";
    /**
     * Refuse codes are mutable Strings. They should be compared with equals, because == against a
     * string received or built at run time need not match.
     */
    public static String REFUSE_E102 = "E102";
    public static String REFUSE_E103 = "E103";
    public static String REFUSE_E104 = "E104";
    // 简单信息
    public static final byte COMPLEX_TYPE_TEXT = 0;
    // 语音
    public static final byte COMPLEX_TYPE_AUDIO = 1;
    // 图片
    public static final byte COMPLEX_TYPE_JPEG = 2;
    // 二进制
    public static final byte COMPLEX_TYPE_BINARY = 3;
    // 文档
    public static final byte COMPLEX_TYPE_DOC = 5;
    // 其他
    public static final byte COMPLEX_TYPE_OTHER = 6;

    /**
     * VALUE is a raw HashMap built by double-brace initialization, an anonymous HashMap subclass
     * filled once when IDTConstants loads. Keys are the short indexes autoboxed to Short. get(2)
     * with an int literal boxes to Integer and returns null, while get((short) 2) returns
     * "U_GetLoginSMS".
     */
    public static Map VALUE = new HashMap(){
        {
            put(INDEX_U_GET_SMS,"U_GetLoginSMS");
            put(INDEX_U_PHONE_LOGIN,"U_PhoneLogin");
            put(INDEX_U_PWD_LOGIN,"U_PwdLogin");
            put(INDEX_U_LOGOUT,"U_Logout");

            // INDEX_C_GET_CONTACT_REMARK_LIST (114) is not put here, so a lookup for it returns
            // null.
            put(INDEX_C_GET_VERSION,"C_GetVersion");
            put(INDEX_C_GET_CONTACT_LIST,"C_GetContactList");
            put(INDEX_C_GET_CONTACT_INFO,"C_GetContactInfo");
            put(INDEX_C_GET_GROUP_INFO_LIST,"C_GetGroupInfoList");
            put(INDEX_C_GET_MINE_QRCODE,"C_GetMineQRCode");
            put(INDEX_C_CHECK_CONTACT_BYQR,"C_CheckContactByQR");
            put(INDEX_C_DEL_CONTACT,"C_DelContact");
            put(INDEX_C_CHANGE_REMARK,"C_ChangeRemark");
            put(INDEX_C_SEND_ADD_CONTACT,"C_SendAddContact");
            put(INDEX_C_ACCEPT_CONTACT,"C_AcceptContact");
            put(INDEX_C_DEL_CONTACT_MESSAGE,"C_DelContactMessage");
            put(INDEX_C_GET_CONTACT_MESSAGE,"C_GetContactMessage");

            put(INDEX_B_ADD_GROUP,"B_AddGroup");
            put(INDEX_B_DEL_GROUP,"B_DelGroup");
            put(INDEX_B_IN_GROUP,"B_InGroup");
            put(INDEX_B_OUT_GROUP,"B_OutGroup");
            put(INDEX_B_CHANGE_GROUP_NAME,"B_ChangeGroupName");
            put(INDEX_B_ADD_COMPANY,"B_AddCompany");
            put(INDEX_B_DEL_COMPANY,"B_DelCompany");
            put(INDEX_B_UP_CERTIFICATION_INFO,"B_UpCertificationInfo");
            put(INDEX_B_UP_CERTIFICATION_IMG,"B_UpCertificationImg");
            put(INDEX_B_CHANGE_COMPANY_IMG,"B_ChangeCompanyImg");
            put(INDEX_B_GET_COMPANY_LIST,"B_GetCompanyList");
            // Index 217 maps to "B_GetCompanyInfo", so request names here cannot be derived from
            // constant names. Indexes 218 and 226 to 236, apart from 225 below, have no entry and
            // return null.
            put(INDEX_B_GET_COMPANY_BASE_INFO,"B_GetCompanyInfo");
            put(INDEX_B_GET_COMPANY_QR_CODE,"B_GetCompanyQRCode");
            put(INDEX_B_CHECK_COMPANY_QR,"B_CheckCompanyQR");
            put(INDEX_B_IN_COMPANY,"B_InCompany");
            put(INDEX_B_OUT_COMPANY,"B_OutCompany");
            put(INDEX_B_GET_COMPANY_MEMBER,"B_GetCompanyMember");
            put(INDEX_B_GET_COMPANY_REMARKS,"B_GetCompanyRemarks");
            put(INDEX_B_EDIT_COMPANY,"B_EditCompany");


            // User indexes 8 to 11 are added after the company block, which makes no difference to
            // lookups. Indexes 12 to 16 and 901 and 902 have no entry and return null.
            put(INDEX_U_GET_BASE_INFO,"U_GetInfo");
            put(INDEX_U_CHANGE_USR_IMG,"U_ChangeUserImg");
            put(INDEX_U_UP_CARD_INFO,"U_UpCardInfo");
            put(INDEX_U_UP_CARD_IMG,"U_UpCardImg");
        }
    };
}
