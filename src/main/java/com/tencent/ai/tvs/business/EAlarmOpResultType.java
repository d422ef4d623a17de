/*
 * Maps each alarm-operation failure to a numeric result code, 100 through 106, which getOpResult
 * returns.
 */
package com.tencent.ai.tvs.business;

/**
 * 设置闹钟异常返回码
 */
public enum  EAlarmOpResultType {
	NO_ALARM_DATA(100), 	//服务器无闹钟数据
	OP_TYPE_ERROR(101), 	//无效的闹钟操作类型
	NO_BINDING_DEVICEINFO(102), //用户无此设备绑定信息
	DATETIME_ERROR(103), 	//用户传入的闹钟time有误
	WRITE_DATA_FAIL(104), 	//新增闹钟失败
	NO_OP_ALARM(105), 		//需取消或修改的闹钟不存在
	QUERY_ALARM_DATA_ERROR(106);	//查询闹钟数据异常
	private int mOpResult;

	EAlarmOpResultType(int value) {
		mOpResult = value;
	}

	public int getOpResult() {
		return mOpResult;
	}
}
