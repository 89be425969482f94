/*
 * Describes a schedule request for the "/schedule" method and turns whichever of its string and
 * paging fields are set into query parameters. The constructors decide which one date-like field
 * gets the passed value, the setters add the id filters and paging, and getDefaultParams emits
 * only the fields that are non-empty or positive.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSGameScheduleRequest extends NLSContentRequest<NLSGameScheduleResponse> {
    public static final int SCHEDULE_TYPE_DAILY = 0;
    public static final int SCHEDULE_TYPE_WEEKLY = 1;
    public static final int SCHEDULE_TYPE_MONTHLY = 2;

    private String date;
    private String day;
    private String monthly;
    private String sid;
    private String lid;
    private String tid;
    /**
     * Integer.MIN_VALUE marks ps and pn as unset; getDefaultParams sends them only when greater
     * than zero, so zero and negative values are left out too.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;

    public NLSGameScheduleRequest() {
    }

    /**
     * byType picks the parameter name: SCHEDULE_TYPE_WEEKLY with value v yields date=v, and
     * SCHEDULE_TYPE_MONTHLY yields monthly=v; an unknown type matches no case and leaves all three
     * fields null, so no date-like parameter is sent.
     */
    public NLSGameScheduleRequest(String day, int byType) {
        switch (byType) {
            case SCHEDULE_TYPE_DAILY:
                this.day = day;
                break;

            case SCHEDULE_TYPE_WEEKLY:
                date = day;
                break;

            case SCHEDULE_TYPE_MONTHLY:
                monthly = day;
                break;
        }
    }

    /**
     * byDate true behaves like SCHEDULE_TYPE_WEEKLY, and false behaves like SCHEDULE_TYPE_DAILY.
     */
    @Deprecated
    public NLSGameScheduleRequest(String day, boolean byDate) {
        if (byDate)
            date = day;
        else
            this.day = day;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(day))
            map.put("day", day);
        if (!TextUtils.isEmpty(date))
            map.put("date", date);
        if (!TextUtils.isEmpty(monthly))
            map.put("monthly", monthly);
        if (!TextUtils.isEmpty(sid))
            map.put("sid", sid);
        if (!TextUtils.isEmpty(lid))
            map.put("lid", lid);
        if (!TextUtils.isEmpty(tid))
            map.put("tid", tid);
        if (ps > 0)
            map.put("ps", String.valueOf(ps));
        if (pn > 0)
            map.put("pn", String.valueOf(pn));
        return map;
    }
}
