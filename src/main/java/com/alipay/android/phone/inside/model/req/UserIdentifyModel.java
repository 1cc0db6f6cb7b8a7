/*
 * Request model holding a utdid and an IMEI. toBundle sends each one under its field name and
 * skips whichever is still null.
 */
package com.alipay.android.phone.inside.model.req;

public class UserIdentifyModel extends BaseModel {

    /** utdid 的值 */
    private String utdid;
    /** IMEI*/
    private String imei;

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
