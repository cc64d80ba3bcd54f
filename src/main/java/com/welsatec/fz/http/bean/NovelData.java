/*
 * Plain holder for union_id, coid, ncoid and authToken, each read and written through its own
 * getter and setter. The underscore in union_id carries into the accessor names getUnion_id and
 * setUnion_id.
 */
package com.welsatec.fz.http.bean;

public class NovelData {
    private String union_id;

    private String coid;

    private String ncoid;

    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }


    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getCoid() {
        return coid;
    }

    public void setCoid(String coid) {
        this.coid = coid;
    }

    public String getNcoid() {
        return ncoid;
    }

    public void setNcoid(String ncoid) {
        this.ncoid = ncoid;
    }

}
