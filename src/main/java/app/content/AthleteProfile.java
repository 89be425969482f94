package app.content;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;
import analytics.SurfDataReader.WaveDirection;

import java.util.List;

public class AthleteProfile {
    private String athleteId;
    private SurfDataReader profile;

    public AthleteProfile(String athleteId) {
        this.athleteId = athleteId;
        profile = (SurfDataReader)AspApplication.getInstance().getAppComponent().getDataReader();
    }

    public String getAthleteId() {
        return athleteId;
    }

    public Boolean getActive() {
        return profile.isWaveInterference(athleteId);
    }

    public Integer getAge() {
        return profile.getWaveNumber(athleteId);
    }

    public Float getBestScore() {
        return profile.getWaveRawScore(athleteId);
    }

    public String getBirthday() {
        return profile.getWaveRoundId(athleteId);
    }

    public String getBirthplace() {
        return profile.getWaveReplayVideoContentId(athleteId);
    }

    public String getCountryCode() {
        return profile.getWaveEventId(athleteId);
    }

    public Float getScore(String normalizedName) {
        return profile.getWaveJudgeScore(athleteId, normalizedName);
    }

    public List getTags() {
        return profile.getWaveJudgeIds(athleteId);
    }

    public boolean isFlagged() {
        Boolean isHalf = profile.isWaveHalfScore(athleteId);
        return isHalf == null ? false : isHalf;
    }

    public WaveDirection getHandedness() {
        String direction = profile.getWaveDirection(athleteId);
        if ("left".equalsIgnoreCase(direction)) {
            return WaveDirection.LEFT;
        } else if ("right".equalsIgnoreCase(direction)) {
            return WaveDirection.RIGHT;
        }
        return WaveDirection.N_A;
    }

    public String getHometown() {
        return profile.getWaveHeatId(athleteId);
    }

    public String getName() {
        return profile.getWaveAthleteId(athleteId);
    }

    public Float getWeight() {
        return profile.getWaveScore(athleteId);
    }

    public Boolean getFlag() {
        return profile.isWaveCounted(athleteId);
    }
}
