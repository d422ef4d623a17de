/*
 * Describes a nested response shape: a serviceData list of service entries, each with a skillinfo
 * list of skill records. The field names act as the mapping keys, so a mapper that binds by field
 * name fills these objects straight from matching keys. Unlike ChildSkill, none of these classes
 * implements ISkillType, so they carry no item type for mixed lists. The skill record repeats most
 * of ChildSkill's field names and leaves out the schedule fields and the flag. Data reaches
 * ChildSkill objects only by copying it field by field.
 */
package com.sysalio.mobile.skill.bean;

import java.util.List;

public class Test {


    /**
     * Each entry describes one service together with its own skills. The list is null until it is
     * set.
     */
    private List<ServiceDataBean> serviceData;



    public List<ServiceDataBean> getServiceData() {
        return serviceData;
    }

    public void setServiceData(List<ServiceDataBean> serviceData) {
        this.serviceData = serviceData;
    }

    /**
     * Describes one service: its ordering text, its numeric service id and role id, a secondary
     * role, an online-status code and its skills.
     */
    public static class ServiceDataBean {

        /**
         * Kept as a String even though its name suggests a number, so the value is stored as
         * received.
         */
        private String orderNo;
        private int    serviceId;
        private String onlineStatus;
        private String secondRole;
        /**
         * This id is an int here. The presenter's skill-list request sends roleId as free text,
         * and ChildSkill keeps skillRole as a String.
         */
        private int    roleId;
        private String serviceName;
        /**
         * Holds the skills that belong to this service. It can be null when the key is absent.
         */
        private List<SkillinfoBean> skillinfo;



        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getServiceId() {
            return serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public String getSecondRole() {
            return secondRole;
        }

        public void setSecondRole(String secondRole) {
            this.secondRole = secondRole;
        }

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public List<SkillinfoBean> getSkillinfo() {
            return skillinfo;
        }

        public void setSkillinfo(List<SkillinfoBean> skillinfo) {
            this.skillinfo = skillinfo;
        }

        /**
         * Its fields use the same names as ChildSkill's first group of fields, so values copy
         * across one for one. There is no roleName, functionDesc, remindTime, week, isloop or flag
         * field.
         */
        public static class SkillinfoBean {

            private String classicPlay;
            private String intentionCode;
            private String skillIcon;
            private int    skillId;
            private String skillName;
            private String skillRole;
            private String state;
            /**
             * Uses the same name as ChildSkill.subStates. The values are not checked here.
             */
            private String subStates;
            private String subType;

            private String sinceCode;




            public String getPlayDec() {
                return playDec;
            }

            public void setPlayDec(String playDec) {
                this.playDec = playDec;
            }

            /**
             * Java resolves fields wherever they are declared, so the accessors above can use this
             * field even though it is declared after them.
             */
            private String playDec;



            public String getSubStates() {
                return subStates;
            }

            public void setSubStates(String subStates) {
                this.subStates = subStates;
            }



            public String getSkillName() {
                return skillName;
            }

            public void setSkillName(String skillName) {
                this.skillName = skillName;
            }



            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }


            public String getSkillRole() {
                return skillRole;
            }

            public void setSkillRole(String skillRole) {
                this.skillRole = skillRole;
            }



            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }



            public String getSkillIcon() {
                return skillIcon;
            }

            public void setSkillIcon(String skillIcon) {
                this.skillIcon = skillIcon;
            }


            public String getSinceCode() {
                return sinceCode;
            }

            public void setSinceCode(String sinceCode) {
                this.sinceCode = sinceCode;
            }


            public int getSkillId() {
                return skillId;
            }

            public void setSkillId(int skillId) {
                this.skillId = skillId;
            }






            public String getClassicPlay() {
                return classicPlay;
            }

            public void setClassicPlay(String classicPlay) {
                this.classicPlay = classicPlay;
            }







            public String getIntentionCode() {
                return intentionCode;
            }

            public void setIntentionCode(String intentionCode) {
                this.intentionCode = intentionCode;
            }


        }
    }
}
