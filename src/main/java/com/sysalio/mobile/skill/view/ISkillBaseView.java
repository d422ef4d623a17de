/*
 * Callbacks a skill screen implements to show a loading state and to receive results from three
 * requests: loading the skill list, submitting a subscription and changing the broadcast time.
 * Each request has a success callback that carries the data and a failure callback that carries an
 * error message.
 */
package com.sysalio.mobile.skill.view;

import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.SkillListBean;

public interface ISkillBaseView {
    /**
     * 展现加载中
     */
    void showLoading();

    /**
     * 加载技能列表成功
     */
    void loadingSkillsSuccess(SkillListBean skillList);

    /**
     * 加载技能列表失败
     */
    void loadingSkillsFailed(String errorMsg);

    /**
     * 展现进行管理
     */
    void showChangeNewSub(String status);

    /**
     * 提交订阅
     *
     * @param status
     * @param skill
     * @param position
     */
    void subscriptionSuccess(String status, ChildSkill skill, int position);

    /**
     * 提交订阅失败
     */
    void subscriptionFailed(String errorMsg);

    /**
     * 更改播报时间成功
     */
    void modifyTimeSuccess(ChildSkill skill);

    /***
     * 更改播报时间失败
     */
    void modifyTimeFailed(String failed);

}
