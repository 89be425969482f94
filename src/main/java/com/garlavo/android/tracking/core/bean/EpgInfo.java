package com.garlavo.android.tracking.core.bean;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The EPG information, which contains the device time (timestamp), offset duration (InUptime).
 */
public class EpgInfo implements Serializable {

    /**
     * Changing this breaks deserializing instances written earlier.
     */
    private static final long serialVersionUID = 620519732452468299L;

    private List<Epg> mEpgList;
    private long mServerTime;
    /**
     * Elapsed realtime at the moment mServerTime was recorded; getOffsetDuration() measures from it.
     */
    private long mDeviceUptime;

    /**
     * Construct method with the current device time.
     */
    public EpgInfo() {
        setDeviceTime();
    }

    /**
     * Construct method with epg list
     * @param epgList the epg list
     */
    public EpgInfo(List<Epg> epgList) {
        setDeviceTime();
        setEpgList(epgList);
    }

    /**
     * The epg information including the server time and epg list.
     * @param serverTime The server time
     * @param epgList The epg list
     */
    public EpgInfo(String serverTime, List<Epg> epgList) {
        setServerTime(serverTime);
        setEpgList(epgList);
    }

    public List<Epg> getEpgList() {
        return mEpgList;
    }

    public void setEpgList(List<Epg> epgList) {
        this.mEpgList = epgList;
    }

    public long getServerTime() {
        return mServerTime;
    }

    public void setServerTime(String serverTime) {
        long time = EpgHelper.parse(serverTime);
        // An unparseable string falls back to the device clock rather than leaving the time unset.
        if (time != -1) {
            mServerTime = time;
            mDeviceUptime = SystemClock.elapsedRealtime();
        } else {
            setDeviceTime();
        }
    }

    public void setServerTime(long time) {
        mServerTime = time;
        mDeviceUptime = SystemClock.elapsedRealtime();
    }

    private void setDeviceTime() {
        // getTimeInMillis() is epoch milliseconds, which is the same in every zone, so the zone
        // here does not change the value.
        mServerTime = Calendar.getInstance(EpgHelper.getTimeZone(), Locale.US).getTimeInMillis();
        mDeviceUptime = SystemClock.elapsedRealtime();
    }

    /**
     * get the durationInUptime since the epg information set.
     * @return the duration
     */
    public long getOffsetDuration() {
        // If unset, the count starts now and this call returns 0.
        if (mDeviceUptime <= 0) {
            mDeviceUptime = SystemClock.elapsedRealtime();
        }
        // elapsedRealtime() keeps running during deep sleep, so time asleep is counted.
        return SystemClock.elapsedRealtime() - mDeviceUptime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("serverTime:").append(EpgHelper.format(mServerTime)).append(",\n");
        if (mEpgList != null && mEpgList.size() > 0) {
            Epg epg;
            for (int i=0; i<mEpgList.size(); i++) {
                epg = mEpgList.get(i);
                sb.append("epg:").append(epg);
                if (i < mEpgList.size() - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
