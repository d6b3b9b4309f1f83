/*
 * Holds the fields of a server row as plain Strings behind getters and setters. MyHousekeeper
 * builds a list of these with fastjson's JSON.parseArray, which fills each field through its
 * setter by property name, and then reads getOid to open an order. There is no logic beyond
 * storing and returning values, so whatever meaning a field has comes from the screen that reads
 * it.
 */
package com.valbetec.wyfly.customclass;

/**
 * One row of any list the server sends (articles, data items, services, orders); fields it lacks stay null.
 */
public class CarouselClass {
    /**
     * Every field is a String, including those that look like flags, counts, amounts, dates or
     * ids, so callers must compare or parse them as text.
     */
    private String type;
    private String pic;
    private String title;
    private String addtime;
    private String author;
    private String desc;
    private String url;
    private String zan;
    private String try_court;
    private String causes;
    private String case_number;
    private String judgment_date;
    private String is_sort;
    private String is_list;
    private String release;
    private String effect_time;
    private String status;
    private String service_name;
    private String cost;
    private String is_recommend;
    private String unit;
    private String label;
    private String sid;
    private String spid;
    private String oid;
    private String order_status;
    private String share;
    private String mid;
    private String is_shoucang;

    public String getType() {
        return type;
    }

    /**
     * The setters do no validation or trimming, so an empty string from the server is stored as is
     * and stays distinct from a missing key, which leaves null.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    /**
     * Property names with underscores come from these accessor names, so renaming an accessor
     * changes which JSON key fills the field.
     */
    public String getTry_court() {
        return try_court;
    }

    public void setTry_court(String try_court) {
        this.try_court = try_court;
    }

    public String getCauses() {
        return causes;
    }

    public void setCauses(String causes) {
        this.causes = causes;
    }

    public String getCase_number() {
        return case_number;
    }

    public void setCase_number(String case_number) {
        this.case_number = case_number;
    }

    public String getJudgment_date() {
        return judgment_date;
    }

    public void setJudgment_date(String judgment_date) {
        this.judgment_date = judgment_date;
    }

    public String getIs_sort() {
        return is_sort;
    }

    public void setIs_sort(String is_sort) {
        this.is_sort = is_sort;
    }

    public String getIs_list() {
        return is_list;
    }

    public void setIs_list(String is_list) {
        this.is_list = is_list;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getEffect_time() {
        return effect_time;
    }

    public void setEffect_time(String effect_time) {
        this.effect_time = effect_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    /**
     * MyHousekeeper passes this value as the id extra to MyHouseleeperDetailsActivity when a row
     * is tapped.
     */
    public String getOid() {
        return oid;
    }

    /**
     * Called by fastjson while parsing the order list, as well as by any code building a row by
     * hand.
     */
    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Like every getter here, this returns null when the parsed row carried no such key.
     */
    public String getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(String is_shoucang) {
        this.is_shoucang = is_shoucang;
    }
}
