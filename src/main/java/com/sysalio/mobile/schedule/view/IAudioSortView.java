/*
 * Callbacks that hand a view the loaded list of audio sort items, or a failure message.
 */
package com.sysalio.mobile.schedule.view;

import com.sysalio.mobile.schedule.bean.AudioSortBean;

import java.util.List;

public interface IAudioSortView {
    void getAudioSortSuccess(List<AudioSortBean> audio_items);
    void getAudioSortFailed(String msg);
}
