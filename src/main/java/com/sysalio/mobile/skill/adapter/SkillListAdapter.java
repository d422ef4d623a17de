/*
 * Backs the skill RecyclerView with one flat list of parent services, child skills and divider
 * rows, each reporting its own view type through getItemType. refreshItems replaces the whole
 * list, while refreshItem and removeItem act on single entries, and each row's position doubles as
 * its item id. Child rows draw a subscribe button whose text, colour and background depend on the
 * page mode and on the skill's subType, subStates and sinceCode. Clicks are not handled here: they
 * go to the three listener interfaces set by the owning screen, along with the skill and the
 * position the row was bound at.
 */
package com.sysalio.mobile.skill.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.ISkillType;
import com.sysalio.mobile.skill.bean.ParentSkill;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/***
 * 适配技能列表，多Item类型
 */
public class SkillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItems returns this same list, so a caller that changes an entry must also call
     * refreshItem, as subscriptionSuccess does.
     */
    private List<ISkillType> mSkillList = new ArrayList<>();//多item类型列表
    private OnItemClickListener itemClickListener;
    private ISubscribeSkillListener subscribeSkillListener;
    private IGetAllSkillListener getAllSkillListener;
    //判断是不是我的技能页面
    private boolean isInMySKillList;

    public SkillListAdapter() {

    }
    /**
     * Passing true switches child rows to my-skill rendering; the no-arg constructor leaves it
     * false.
     */
    public SkillListAdapter(boolean inMySkill) {
        this.isInMySKillList = inMySkill;
    }

    /**
     * Copies the entries into its own list instead of keeping the caller's, so later changes to
     * skillTypes do not reach the adapter.
     */
    public void refreshItems(List<ISkillType> skillTypes) {
        mSkillList.clear();
        mSkillList.addAll(skillTypes);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument, then redraws every row, since all later
     * positions and ids shift.
     */
    public void removeItem(ISkillType iSkillType) {
        mSkillList.remove(iSkillType);
        notifyDataSetChanged();
    }
    public void removeItem(int pos) {
        mSkillList.remove(pos);
        notifyDataSetChanged();
    }


    /**
     * Only notifies; the item at pos must already have been changed by the caller.
     */
    public void refreshItem(int pos) {
        Logger.i("sysalio", "refreshItem=" + pos);
        notifyItemChanged(pos);
    }

    public List<ISkillType> getItems() {
        return mSkillList;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a row's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ISkillType iSkillType = mSkillList.get(position);
        // The returned value selects one of the four layouts, 0 to 3, in onCreateViewHolder.
        return iSkillType.getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        if (viewType == 0) {//父服务
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_parent, parent, false);
            viewHolder = new ParentSkillViewHolder(view);

        } else if (viewType == 1) {//子技能
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_child, parent, false);
            viewHolder = new ChildSkillViewHolder(view);

        }else if (viewType == 2) {//父服务分割线
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_parent_cut_line, parent, false);
            viewHolder = new CutLineViewHolder(view);

        }else if (viewType == 3) {//子技能分割线
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_child_cut_line, parent, false);
            viewHolder = new CutLineViewHolder(view);

        }
        // For any type other than 0 to 3, viewHolder is still null here.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ISkillType iSkillType = mSkillList.get(position);
        // Divider holders carry no data, so nothing is bound for them.
        if (holder instanceof ParentSkillViewHolder) {
            ((ParentSkillViewHolder) holder).bindData((ParentSkill) iSkillType);
        } else if (holder instanceof ChildSkillViewHolder) {
            ((ChildSkillViewHolder) holder).bindData((ChildSkill) iSkillType, position);
        }
    }

    @Override
    public int getItemCount() {
        return mSkillList == null ? 0 : mSkillList.size();
    }

    public void setGetAllSkillListener(IGetAllSkillListener getAllSkillListener) {
        this.getAllSkillListener = getAllSkillListener;
    }

    public void setSubscribeSkillListener(ISubscribeSkillListener subscribeSkillListener) {
        this.subscribeSkillListener = subscribeSkillListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ChildSkill skillBean);//子条目点击回调
    }

    public interface IGetAllSkillListener {
        void getAllSkill(ParentSkill skillBean);//父服务下所有技能监听
    }

    public interface ISubscribeSkillListener {
        void subscribeSkill(View view, ChildSkill skillBean, int pos);//子条目订阅技能监听
    }

    /***
     * 父服务Holder
     */
    public class ParentSkillViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_skill_name;
        private TextView tv_get_all_skill;

        public ParentSkillViewHolder(View itemView) {
            super(itemView);
            tv_skill_name = (TextView) itemView.findViewById(R.id.tv_skill_name);
            tv_get_all_skill = (TextView) itemView.findViewById(R.id.tv_get_all_skill);
        }

        /**
         * The all-skills button is always hidden, yet its listener is set on every bind.
         */
        public void bindData(final ParentSkill skill) {
            tv_skill_name.setText(skill.getServiceName());
            tv_get_all_skill.setVisibility(View.GONE);
            tv_get_all_skill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAllSkillListener != null) {
                        getAllSkillListener.getAllSkill(skill);
                    }
                }
            });
        }
    }

    public class CutLineViewHolder extends RecyclerView.ViewHolder {

        public CutLineViewHolder(View itemView) {
            super(itemView);

        }
    }

    /***
     * 技能Holder
     */
    public class ChildSkillViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv;
        private TextView tv_child_skill_name;
        private TextView tv_child_skill_info;
        private Button tv_is_subscribe;

        public ChildSkillViewHolder(View itemView) {
            super(itemView);
            iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
            tv_child_skill_name = (TextView) itemView.findViewById(R.id.tv_child_skill_name);
            tv_child_skill_info = (TextView) itemView.findViewById(R.id.tv_child_skill_info);
            tv_is_subscribe = (Button) itemView.findViewById(R.id.tv_is_subscribe);
        }

        /**
         * position is the one at bind time. notifyItemChanged and notifyDataSetChanged rebind
         * rows, which refreshes it after each change.
         */
        public void bindData(final ChildSkill skill, final int position) {

            tv_child_skill_name.setText(skill.getSkillName());
            tv_child_skill_info.setText(skill.getClassicPlay());

            // The codes AL_EVERYDAY_SUB_SERVICE and AL_ONTIME_SERVICE get subscribe and subscribed
            // labels. All other codes get enable and enabled wording.
            String disName = skill.getSinceCode();//技能类型
            String subStatus = skill.getSubStates();//技能状态
            // Full-list mode keeps the button for every row. System services (subType "0") get a
            // subscribed look or a greyed enabled look; other rows follow subStates, where "0"
            // means subscribed.
            if (!isInMySKillList) {
                if (skill.getSubType().equals("0")) {
                    if (disName.equals("AL_EVERYDAY_SUB_SERVICE") || disName.equals("AL_ONTIME_SERVICE")){
                        tv_is_subscribe.setText(R.string.subscribed);
                        tv_is_subscribe.setTextColor(Color.BLACK);
                        tv_is_subscribe.setBackgroundResource(R.drawable.bg_unsub_button);
                    }else {
                        tv_is_subscribe.setText("已启用");
                        tv_is_subscribe.setTextColor(Color.parseColor("#FFB8B8B8"));
                        tv_is_subscribe.setBackgroundResource(R.drawable.bg_sub_disable);
                    }
                } else {
                    if (subStatus.equals("0")) {
                        if (disName.equals("AL_EVERYDAY_SUB_SERVICE") || disName.equals("AL_ONTIME_SERVICE")) {
                            tv_is_subscribe.setText(R.string.subscribed);
                            tv_is_subscribe.setTextColor(Color.WHITE);
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_unsub_button);

                        }else{
                            tv_is_subscribe.setText("已启用");
                            tv_is_subscribe.setTextColor(Color.WHITE);
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_unsub_button);
                        }

                    } else {
                        if (disName.equals("AL_EVERYDAY_SUB_SERVICE") || disName.equals("AL_ONTIME_SERVICE")) {
                            tv_is_subscribe.setText(R.string.subscribe);
                            tv_is_subscribe.setTextColor(itemView.getContext().getColor(R.color.dark_blue));
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_sub_button);
                        }else{
                            tv_is_subscribe.setText("启用");
                            tv_is_subscribe.setTextColor(itemView.getContext().getColor(R.color.dark_blue));
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_sub_button);
                        }
                    }
                }
            } else {
                // Reset to visible because a recycled holder may still be GONE from the
                // system-service case below.
                tv_is_subscribe.setVisibility(View.VISIBLE);
                if (skill.getSubType().equals("0")) {
                    if (disName.equals("AL_EVERYDAY_SUB_SERVICE") || disName.equals("AL_ONTIME_SERVICE")){
                        tv_is_subscribe.setText(R.string.subscribed);
                        tv_is_subscribe.setTextColor(Color.BLACK);
                        tv_is_subscribe.setBackgroundResource(R.drawable.bg_unsub_button);
                    }else{
                        // In my-skill mode, system services outside the two subscription codes
                        // show no button at all.
                        tv_is_subscribe.setVisibility(View.GONE);
                    }
                } else {//subStates = 0表示订阅
                    if (subStatus.equals("0")) {
                        if (disName.equals("AL_EVERYDAY_SUB_SERVICE") || disName.equals("AL_ONTIME_SERVICE")){
                            // A tap on this delete label goes to the same subscribe listener,
                            // which for a subscribed row opens the unsubscribe dialog.
                            tv_is_subscribe.setText("删除");
                            tv_is_subscribe.setTextColor(Color.WHITE);
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_unsub_button);
                        }else{
                            tv_is_subscribe.setText("已启用");
                            tv_is_subscribe.setTextColor(Color.BLACK);
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_unsub_button);
                        }

                    } else {
                        tv_is_subscribe.setBackgroundResource(R.drawable.bg_sub_button);
                        if (disName.equals("AL_EVERYDAY_SUB_SERVICE") || disName.equals("AL_ONTIME_SERVICE")){
                            tv_is_subscribe.setText("订阅");
                            tv_is_subscribe.setTextColor(itemView.getContext().getColor(R.color.dark_blue));
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_sub_button);
                        }else {
                            tv_is_subscribe.setText("启用");
                            tv_is_subscribe.setTextColor(itemView.getContext().getColor(R.color.dark_blue));
                            tv_is_subscribe.setBackgroundResource(R.drawable.bg_sub_button);
                        }

                    }
                }
            }


            // Rebuilt on every bind, so each listener holds this row's skill and position.
            tv_is_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscribeSkillListener != null) {
                        subscribeSkillListener.subscribeSkill(v, skill, position);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(skill);
                    }
                }
            });
            // The icon is loaded from the skill's URI string by the Fresco SimpleDraweeView.
            iv.setImageURI(skill.getSkillIcon());
        }
    }

}
