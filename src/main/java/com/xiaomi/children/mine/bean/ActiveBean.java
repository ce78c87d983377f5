/*
 * Models the activity returned by queryActivity, which may hold a weekly sub-activity with a task
 * list. The getters shield callers from a null weekBaseInfoVo by falling back to 0 or null. They
 * also turn the "[#]" marker in the text fields into line breaks, doubled for the rule text. Each
 * task also serves as a multi-type list item that shares one view type.
 */
package com.xiaomi.children.mine.bean;

import android.text.TextUtils;

import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class ActiveBean implements DataProtocol {

    public String activityId;
    public String activityName;
    /**
     * //打开app显示的标语
     */
    public String commonSummary;
    /**
     * //未登录显示的文案
     */
    public String unLoginSummary;
    /**
     *
     *
     活动规则
     */
    public String activityRule;

    /**
     * 活动开始时间
     */
    public long startTime;

    /**
     * 活动结束时间
     */
    public long endTime;

    public double saveFee;
    public int vipDays;
    /**
     * May be absent from the response; reading through the getters below avoids a
     * NullPointerException.
     */
    public WeekBaseInfoVoBean weekBaseInfoVo;

    public static class WeekBaseInfoVoBean implements DataProtocol {
        /**
         * 本周活动开始时间
         */
        public long startTime;
        /**
         * 本周活动结束时间
         */
        public long endTime;

        /**
         * 本周活动id
         */
        public String weekActivityId;

        /**
         * 本周活动标题
         */
        public String weekActivityTitle;

        /**
         * 周活动参与下定天数
         */
        public int weekDrawDays;
        public String activityId;

        /**
         * 兑换vip，连续播放等任务列表
         */
        public List<TaskDetailVosBean> taskDetailVos;

    }

    /**
     * 连续播放活动
     */
    public long getStartTime() {
        // Yields 0 instead of throwing when the weekly block is absent, so a 0 here means there is
        // no weekly activity.
        return weekBaseInfoVo != null ? weekBaseInfoVo.startTime : 0;
    }

    /**
     * 连续播放活动
     */
    public long getEndTime() {
        return weekBaseInfoVo != null ? weekBaseInfoVo.endTime : 0;
    }

    /**
     * 连续播放活动
     */
    public List<TaskDetailVosBean> getList() {
        // Can return null both when weekBaseInfoVo is missing and when its task list is missing,
        // so callers need a null check before iterating.
        return weekBaseInfoVo != null ? weekBaseInfoVo.taskDetailVos : null;
    }

    public String getActivityRule() {
        if (!TextUtils.isEmpty(activityRule)) {
            // Each "[#]" becomes a blank line; for example "a[#]b" gives "a\n\nb". Null or empty
            // text is returned unchanged.
            return activityRule.replace("[#]", "\n\n");
        }
        return activityRule;
    }

    public String getUnLoginSummary() {
        if (!TextUtils.isEmpty(unLoginSummary)) {
            // Unlike the rule text, the marker becomes a single newline here.
            return unLoginSummary.replace("[#]", "\n");
        }
        return unLoginSummary;
    }

    public String getCommonSummary() {
        if (!TextUtils.isEmpty(commonSummary)) {
            return commonSummary.replace("[#]", "\n");
        }
        return commonSummary;
    }

    public static class TaskDetailVosBean implements DataProtocol, MultiItemData {

        /**
         * Taken once from the shared id generator when the class loads, so every task item reports
         * the same view type.
         */
        public static final int VIEW_TYPE = MultiTypeItem.IdGenerator.nextId();

        public int position;
        public int taskStatus;
        public String taskId;
        public String taskTitle;
        public String taskImgUrl;
        public String taskContent;
        public int taskType;
        public String taskButtonTitle;
        public String weekActivityId;
        public String intent;
        //领取周奖励后的数据
        public ActiveAwardBean awardBean;

        @Override
        public int getItemType() {
            return VIEW_TYPE;
        }

        @Override
        public boolean checkData() {
            // Accepts every item; no field is validated.
            return true;
        }
    }

}
