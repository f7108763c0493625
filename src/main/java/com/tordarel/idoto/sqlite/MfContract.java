/*
 * Holds the content URIs, MIME type strings, table names and CREATE TABLE statements for the app's
 * local SQLite store, all as static constants. Each table URI is CONTENT_URI with the table name
 * appended as one path segment, and MfDB runs every SQL string here in onCreate. Because each
 * statement uses IF NOT EXISTS, running it against a database that already has that table leaves
 * the old schema untouched. A column added to a statement here therefore reaches existing installs
 * only through an ALTER in MfDB.onUpgrade.
 */
package com.tordarel.idoto.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns adds its _ID and _COUNT name constants to this class; the schemas below
 * name their own key columns.
 */
public class MfContract  implements BaseColumns {

	// /////////////////////////////////////////////////////////////////////////
	// Contract details
    //内容提供者头: content://  匹配Uri
	public static final String SCHEME = "content://";

    // 内容提供者的授权名,用于解析Uri
    public static final String AUTHORITY = "com.tordarel.idotoV2.dataV2";

    /*
     * The content:// style URL for this provider
     */
    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY);

    // /////////////////////////////////////////////////////////////////////////
    // Table details
     /**
     * The MIME type of a directory of items under {@link #CONTENT_URI}.
     */
    public static final String CONTENT_TYPE_LIST = "vnd.android.cursor.dir/multi";   /**
     * The MIME type of a single item under {@link #CONTENT_URI}.
     */
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item_menu/single";

    /**
     * Schema in usersql: UserId is the primary key; State and Sex default to 0 while IsFriend,
     * Version and UserOwner default to -1, so a row inserted with only UserId reads back those
     * values.
     */
    public static final String USER_TABLE = "user";    // 联系人表
    /**
     * Schema in cversql: one row per ContactId holding per-area version counters, all defaulting
     * to 0, UserOwner included, unlike the -1 used in most other tables.
     */
    public static final String CONTACT_VERSION_TABLE = "contactver";   // 联系人版本号表
    /**
     * Schema in nfriendsql: keyed by UserId, so a second row for the same user fails the primary
     * key; Sex, State and ReadStatus default to -1.
     */
    public static final String NEW_FRIEND_TABLE = "newfriednver";    // 新的朋友表
    /**
     * Schema in groupsql: GroupName and CreateTime have literal defaults, but UserOwner has none,
     * so it is NULL when omitted.
     */
    public static final String GROUP_TABLE = "grouptable";   // 群组表
    /**
     * Schema in groupusersql: a GroupId/UserId/UserOwner link table with no key or defaults, so
     * the same pair can be stored more than once.
     */
    public static final String GROUP_USER_TABLE = "groupuser";   // 群组-用户表
    /**
     * Schema in companysql: CompanyId is the primary key; its version columns default to -1 except
     * HeadVer, which defaults to 0.
     */
    public static final String COMPANY_TABLE = "company";    // 公司表
    /**
     * Schema in companyusersql: links CompanyId to UserId with a Type and Remark and has no key,
     * so duplicate links are accepted.
     */
    public static final String COMPANY_USER_TABLE = "companyuser"; // 公司-用户表
    /**
     * Schema in headsql: Id, type, Path and ver with no key column; Id and type default to -1 and
     * ver to 0.
     */
    public static final String HEAD_TABLE = "head";    // 头像存储表
    /**
     * Schema in invoicesql: ID is stored as text, and CompanyId has no default, so it is NULL
     * unless supplied.
     */
    public static final String INVOICE_TABLE = "Invoice"; // 发票表
    /**
     * Schema in outersql: a text ID plus CompanyId, with Type and Flag defaulting to -1.
     */
    public static final String OUTER_TABLE = "Outer"; // 公司外部表
    /**
     * Schema in tasksql: other tables point at a task through MId; under SQLite's affinity rules
     * the long and datetime columns get NUMERIC affinity. CommunicateType is also added to version
     * 1 databases by MfDB.onUpgrade.
     */
    public static final String TASK_TABLE = "Task";    // 任务主表
    /**
     * Schema in partsql: one row per task participant, joined to Task by MId, with every column
     * defaulting to -1.
     */
    public static final String PART_TABLE = "Participator";    // 任务参与者表
    /**
     * Schema in ressql: each resource has its own RId and points to a task through MId; flags such
     * as ResUploaded and ReadStatus default to -1.
     */
    public static final String RES_TABLE = "Resource";    // 资源表
    /**
     * Schema in repeatsql: Id is the primary key with a default of -1, so a second row inserted
     * without an Id collides with the first. RepeatSet is also added to version 1 databases by
     * MfDB.onUpgrade.
     */
    public static final String REPEAT_TABLE = "Repeat";    // 重复任务表

    //路由 "content://com.tordarel.idotoV2.dataV2/user"：添加到content://com.tordarel.idotoV2.dataV2后面
    public static final Uri USER_URI = Uri.withAppendedPath(CONTENT_URI, USER_TABLE);
    public static final Uri CONTACT_VERSION_URI = Uri.withAppendedPath(CONTENT_URI, CONTACT_VERSION_TABLE);
    public static final Uri NEW_FRIEND_URI = Uri.withAppendedPath(CONTENT_URI, NEW_FRIEND_TABLE);
    public static final Uri GROUP_URI = Uri.withAppendedPath(CONTENT_URI, GROUP_TABLE);
    public static final Uri GROUP_USER_URI = Uri.withAppendedPath(CONTENT_URI, GROUP_USER_TABLE);
    public static final Uri COMPANY_URI = Uri.withAppendedPath(CONTENT_URI, COMPANY_TABLE);
    public static final Uri COMPANY_USER_URI = Uri.withAppendedPath(CONTENT_URI, COMPANY_USER_TABLE);
    public static final Uri HEAD_URI = Uri.withAppendedPath(CONTENT_URI, HEAD_TABLE);
    public static final Uri INVOICE_URI = Uri.withAppendedPath(CONTENT_URI, INVOICE_TABLE);
    public static final Uri OUTER_URI = Uri.withAppendedPath(CONTENT_URI, OUTER_TABLE);
    public static final Uri TASK_URI = Uri.withAppendedPath(CONTENT_URI, TASK_TABLE);
    public static final Uri PART_URI = Uri.withAppendedPath(CONTENT_URI, PART_TABLE);
    public static final Uri RES_URI = Uri.withAppendedPath(CONTENT_URI, RES_TABLE);
    public static final Uri REPEAT_URI = Uri.withAppendedPath(CONTENT_URI, REPEAT_TABLE);


    // 用户表
    public static final String usersql = "CREATE TABLE IF NOT EXISTS "
            + USER_TABLE
            + "( UserId int primary key, Name text default \"\", Birth text default \"\", Addr text default \"\", Phone text default \"\", State int default 0, IDCard text default \"\","
            + "Sex int default 0,Nick text default \"\", Remark text default \"\", SelfSign text default \"\", Constellation text default \"\", IsFriend int default -1,"
            + "Version int default -1, UserOwner int default -1)";

    // 版本号表
    public static final String cversql = "CREATE TABLE IF NOT EXISTS "
            + CONTACT_VERSION_TABLE
            + "( ContactId int primary key, InfoVer int default 0,HeadVer int default 0,OtherVer int default 0,IDCardVer int default 0,FriendVer int default 0, "
            + "GroupVer int default 0,CompanyVer int default 0,RemarkVer int default 0,ReqVer int default 0, UserOwner int default 0)";

    // 新朋友表
    public static final String nfriendsql = "CREATE TABLE IF NOT EXISTS "
            + NEW_FRIEND_TABLE
            + "( UserId int primary key, Name text default \"\", Sex int default -1,State int default -1,Content text default \"\", ReadStatus int default -1, UserOwner int default -1)";

    // 头像路径表
    public static final String headsql = "CREATE TABLE IF NOT EXISTS "
			+ HEAD_TABLE
			+ "( Id int default -1, type int default -1, Path text default \"\", ver int default 0 )";

    // 群组表
    public static final String groupsql = "CREATE TABLE IF NOT EXISTS "
            + GROUP_TABLE
            + "( GroupId long key, GroupName text default \"\", CreateTime text default \"\", UserOwner int )";

    // 群组用户表
    public static final String groupusersql = "CREATE TABLE IF NOT EXISTS "
            + GROUP_USER_TABLE
            + "( GroupId long, UserId int, UserOwner int )";

    // 公司表
    public static final String companysql = "CREATE TABLE IF NOT EXISTS "
            + COMPANY_TABLE
            + "( CompanyId int primary key, CompanyName text default \"\", ShortName text default \"\", State int default -1, Exp text default  \"\", "
            + "StartDate text default \"\", CreateDate text default \"\", Addr text default  \"\", City text default \"\", WorkAddr text default  \"\", "
            + "WorkCity text default  \"\", BankAccount text default  \"\", BankName text default  \"\", LegalName text default  \"\", LegalCard text default  \"\", "
            + "Code text default  \"\", Phone text default  \"\", Complete int default -1, IsAdmin int default -1, InCompany int default -1, Deleting int default -1, "
            + "RemainDay int default -1, Version int default -1, CertVer int default -1, HeadVer int default 0, CListVer int default -1, CShareVer int default -1, "
            + "InvoiceVer int default -1, OuterVer int default -1, UserOwner int default -1)";

    // 公司用户表
    public static final String companyusersql = "CREATE TABLE IF NOT EXISTS "
            + COMPANY_USER_TABLE
            + "( CompanyId int, UserId long,Type int, Remark text default  \"\" )";

    // 发票表
    public static final String invoicesql = "CREATE TABLE IF NOT EXISTS "
            + INVOICE_TABLE
            + "( ID text default  \"\", Title text default  \"\", CompanyId long, Name text default  \"\", "
            + "Code text default  \"\", Addr text default  \"\", Bank text default  \"\", "
            + "BankSub text default  \"\", Account text default  \"\", Phone text default \"\")";

    // 公司外部表
    public static final String outersql = "CREATE TABLE IF NOT EXISTS "
            + OUTER_TABLE
            + "( ID text default \"\", CompanyId long, Type int default -1, Nick text default \"\", Remark text default \"\", "
            + "Phone text default \"\", Mail text default \"\", Other text default \"\", Flag int default -1, Name text default \"\")";

    // 任务表
    public static final String tasksql = "CREATE TABLE IF NOT EXISTS "
            + TASK_TABLE
            + "( MId long key, FinishEndTime text default \"\", Title text default \"\", VoiceContent text default \"\", "
            + "VoicePath text default \"\", TextContent text default \"\", Creator int default -1, CreateTime datetime default \"\", "
            + "TaskUploaded int default -1, TaskVersion int default -1, PartVersion int default -1, "
            + "KindType int default 0, KindTime datetime default \"\", ChatType int default -1, CommunicateType int default -1, UserOwner int default -1 )";

    // 任务参与者表
    public static final String partsql = "CREATE TABLE IF NOT EXISTS "
            + PART_TABLE
            + "( Participator int default -1, PartRole int default -1, PartState int default -1, MId long default -1)";

    // 资源表
    public static final String ressql = "CREATE TABLE IF NOT EXISTS "
            + RES_TABLE
            + "( RId long default -1, MId long default -1, InfoType int default -1, Creater int default -1, CreateTime datetime default \"\", "
            + "ResPath text default \"\", TextContent text default \"\", ResMajor int default -1, ResAudioPic int default -1, "
            + "ResUploaded int default -1, ReadStatus int default -1 )";

    // 重复任务表
    public static final String repeatsql = "CREATE TABLE IF NOT EXISTS "
            + REPEAT_TABLE
            + "( Id int primary key default -1, MId long default -1, RepeatMode int default -1, RepeatDate text default \"\", EndTime text default \"\", RepeatSet  int default -1, UserOwner int default -1 )";
}
