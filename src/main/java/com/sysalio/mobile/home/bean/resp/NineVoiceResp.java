/*
 * Response holder with three single NineVoiceInfo entries and two lists of them, all public and
 * null unless filled.
 */
package com.sysalio.mobile.home.bean.resp;

import java.util.List;

public class NineVoiceResp {
    public NineVoiceInfo nine2;
    public NineVoiceInfo nine7;
    public NineVoiceInfo nine9;
    public List<NineVoiceInfo> nine6;
    public List<NineVoiceInfo> nine4;

}
