/*
 * Plain public-field holder for one feedback submission; every string starts as null and datetime
 * as 0.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class FeedBackParams {
    public String machineModel;
    public String version;
    public String content;
    public long datetime;
    public String contactInformation;
    public String type;
    public String title;
    public String machineId;
    public String signature;
}
