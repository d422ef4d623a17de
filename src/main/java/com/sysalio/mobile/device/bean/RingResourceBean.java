package com.sysalio.mobile.device.bean;

import java.io.Serializable;

/**
 * The answer of userAlarm/getResourceByResourceId.ajax.
 */
public class RingResourceBean implements Serializable {
}
