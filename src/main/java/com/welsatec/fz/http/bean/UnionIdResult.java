/*
 * Extends BaseResult with a data payload that holds appDeviceId, firstLinkTime and unionId.
 * UnionIdData is an inner, non-static class, so each instance belongs to an enclosing
 * UnionIdResult. Outside code cannot create it with a plain new UnionIdData(); it needs an outer
 * instance.
 */
package com.welsatec.fz.http.bean;

public class UnionIdResult extends BaseResult {
    private UnionIdData data;

    public UnionIdData getData() {
        return data;
    }

    public void setData(UnionIdData data) {
        this.data = data;
    }

    public class UnionIdData{
        private String appDeviceId;
        private String firstLinkTime;
        private String unionId;

        public String getAppDeviceId() {
            return appDeviceId;
        }

        public String getFirstLinkTime() {
            return firstLinkTime;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setAppDeviceId(String appDeviceId) {
            this.appDeviceId = appDeviceId;
        }

        public void setFirstLinkTime(String firstLinkTime) {
            this.firstLinkTime = firstLinkTime;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }
    }

}
