/*
 * Result holder with one nested detail object that carries a dt string and an int status. The
 * nested class is static, so it can be created without an outer ServerTimeResult instance.
 */
package com.welsatec.fz.http.bean;

public class ServerTimeResult {
    private ServerTimeDetail detail;
    public ServerTimeDetail getDetail() {
        return detail;
    }

    public void setDetail(ServerTimeDetail detail) {
        this.detail = detail;
    }

    public static class ServerTimeDetail {
        private String dt;
        private int status;

        public String getDt() {
            return dt;
        }

        public int getStatus() {
            return status;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
