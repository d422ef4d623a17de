package com.tencent.ai.tvs.comm;

/**
 * 通信接口类型
 */
public enum ECommOp {
	/**0*/
	GETQBID,
	/**1*/
	TOKENVERIFY,
	/**2*/
	WXAUTH,
	/**3*/
	WXREFRESH,
	/**4*/
	GETCAPTCHA,
	/**5*/
	BINDPHONENUMBER,
	/**6*/
	BINDLOCATION,
	/**7*/
	QUERYLOCATION,
	/**8*/
	SETPUSHMAPINFOEX,
    /**9*/
    DELPUSHMAPINFO,
    /**10*/
    GETPUSHDEVICEINFO,
	/**11*/
	GETBOUNDACCTBYPUSHINFO,
    /**12*/
    GETMEMBERSTATUS,
	/**13*/
	GETDEVICESTATUS,
    /**14*/
    MANAGEACCT,
	/**15*/
	REPORTENDSTATE,
	/**16*/
	GETPUSHCARDMSG,
	/**17*/
	ALARMMANAGEMENT;
}
