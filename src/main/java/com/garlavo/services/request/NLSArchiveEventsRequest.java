package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSArchiveEventsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>/archives
 */
public class NLSArchiveEventsRequest extends NLSContentRequest<NLSArchiveEventsResponse> {

    /**
     * Integer.MIN_VALUE marks "not set". Any value not above zero, including 0, is omitted from
     * the request.
     */
    private int year = Integer.MIN_VALUE; // year.
    private int ps = Integer.MIN_VALUE; // page size.
    private int pn = Integer.MIN_VALUE; // page number.
    private String sort;

    /**
     * Gets year.
     *
     * @return the year
     */
    public int getYear() {
        return year;
    }

    /**
     * Gets ps.
     *
     * @return the ps
     */
    public int getPs() {
        return ps;
    }

    /**
     * Gets pn.
     *
     * @return the pn
     */
    public int getPn() {
        return pn;
    }

    /**
     * Gets sort.
     *
     * @return the sort
     */
    public String getSort() {
        return sort;
    }

    /**
     * Sets year.
     *
     * @param year the year
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Sets ps.
     *
     * @param ps the ps
     */
    public void setPs(int ps) {
        this.ps = ps;
    }

    /**
     * Sets pn.
     *
     * @param pn the pn
     */
    public void setPn(int pn) {
        this.pn = pn;
    }

    /**
     * Sets sort.
     *
     * @param sort the sort
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Example: after setPs(20) and setPn(0), only "ps" is sent with the value "20". The page
        // number is dropped because 0 is not positive.
        if (year > 0) {
            params.put("year", String.valueOf(year));
        }
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }
        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }
        // A null or empty sort is left out.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return params;
    }

    /**
     * Supplies the reply type to the content request instead of overriding parseResponse.
     */
    @Override
    public Class<NLSArchiveEventsResponse> getResponseClass() {
        return NLSArchiveEventsResponse.class;
    }

    @Override
    public String getMethodName() {
        return "/archives";
    }

}
