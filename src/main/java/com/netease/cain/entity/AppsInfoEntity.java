/*
 * Holds one app's listing as plain strings: reference, app id, name, icon, abstract text, price
 * state and comment count. Each getter and setter stores or returns its value unchanged, with no
 * checks, so null or any text is accepted.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class AppsInfoEntity implements Serializable {

    /**
     * Fixed serial version, so serialized instances keep the same stream identity when fields are
     * added; changing this number makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 2790415840742229090L;
        private String Ref;
        private String Appid; // 应用id
        private String Name;
        private String Icon; // 应用图标
        private String Abstracts;
        private String priceState;

        public String getRef() {
            return Ref;
        }

        public void setRef(String Ref) {
            this.Ref = Ref;
        }

        public String getAppid() {
            return Appid;
        }

        public void setAppid(String Appid) {
            this.Appid = Appid;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getAbstracts() {
            return Abstracts;
        }

        public void setAbstracts(String Abstracts) {
            this.Abstracts = Abstracts;
        }

        public String getPriceState() {
            return priceState;
        }

        public void setPriceState(String priceState) {
            this.priceState = priceState;
        }

        /**
         * Declared after the other accessors but an ordinary field, kept as text like the rest, so
         * any arithmetic on the count needs parsing by the caller.
         */
        private String commentCount;

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }
}
