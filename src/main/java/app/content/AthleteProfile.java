/*
 * Exposes one wave's scoring data by forwarding every getter to the app-wide SurfDataReader, using
 * the wave id given at construction. The reader is fetched once in the constructor, and nothing is
 * cached here, so each call reads the reader's current values. Only isHalfScore and getDirection
 * reshape what the reader returns: a null half-score flag becomes false, and the direction string
 * becomes a WaveDirection.
 */
package app.content;

import com.lorbebex.android.AspApplication;

import analytics.SurfDataReader;
import analytics.SurfDataReader.WaveDirection;

import java.util.List;

public class AthleteProfile {
    private String waveId;
    private SurfDataReader reader;

    public AthleteProfile(String waveId) {
        this.waveId = waveId;
        // The cast assumes the application component's data reader is a SurfDataReader; this one
        // instance serves every later getter call.
        reader = (SurfDataReader)AspApplication.getInstance().getAppComponent().getDataReader();
    }

    public String getWaveId() {
        return waveId;
    }

    public Boolean isInterference() {
        return reader.isWaveInterference(waveId);
    }

    public Integer getWaveNumber() {
        return reader.getWaveNumber(waveId);
    }

    public Float getRawScore() {
        return reader.getWaveRawScore(waveId);
    }

    public String getRoundId() {
        return reader.getWaveRoundId(waveId);
    }

    public String getReplayVideoContentId() {
        return reader.getWaveReplayVideoContentId(waveId);
    }

    public String getEventId() {
        return reader.getWaveEventId(waveId);
    }

    public Float getJudgeScore(String judgeId) {
        return reader.getWaveJudgeScore(waveId, judgeId);
    }

    public List getJudgeIds() {
        return reader.getWaveJudgeIds(waveId);
    }

    public boolean isHalfScore() {
        // A null flag from the reader is reported as false, so callers always get a primitive
        // value.
        Boolean isHalf = reader.isWaveHalfScore(waveId);
        return isHalf == null ? false : isHalf;
    }

    public WaveDirection getDirection() {
        // Matching ignores case, so "LEFT" or "Left" map to LEFT; null or any other text, such as
        // "both", falls through to N_A.
        String direction = reader.getWaveDirection(waveId);
        if ("left".equalsIgnoreCase(direction)) {
            return WaveDirection.LEFT;
        } else if ("right".equalsIgnoreCase(direction)) {
            return WaveDirection.RIGHT;
        }
        return WaveDirection.N_A;
    }

    public String getHeatId() {
        return reader.getWaveHeatId(waveId);
    }

    public String getAthleteId() {
        return reader.getWaveAthleteId(waveId);
    }

    public Float getScore() {
        return reader.getWaveScore(waveId);
    }

    public Boolean isCounted() {
        return reader.isWaveCounted(waveId);
    }
}
