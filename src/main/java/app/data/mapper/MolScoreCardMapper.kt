/*
 * A single map copies each scorecard field into the model, replacing null with 0, 0.0 or an empty
 * string. Only formatId and formatName change their spelling on the way.
 */
package app.data.mapper

import app.game.model.MolScoreCardModel
import com.lorbebex.core.mol.data.model.molgame.MOLScoreCardModelE

/** Maps the scorecard answer; absent values become "" or 0. */
class MolScoreCardMapper {
    /**
     * For example, a null rank gives rank 0, the same as a real zero.
     */
    fun map(entity: MOLScoreCardModelE): MolScoreCardModel = MolScoreCardModel(
        pctl = entity.pctl ?: 0,
        rank = entity.rank ?: 0,
        rightans = entity.rightans ?: 0,
        bestscore = entity.bestscore ?: 0,
        attemptpoint = entity.attemptpoint ?: 0.0,
        totalpoint = entity.totalpoint ?: 0.0,
        outofscore = entity.outofscore ?: 0,
        remainnigattempt = entity.remainnigattempt ?: 0,
        userattemptcnt = entity.userattemptcnt ?: 0,
        maxdayattempt = entity.maxdayattempt ?: 0,
        mlmaskid = entity.mlmaskid ?: "",
        formatid = entity.formatId ?: 0,
        formatname = entity.formatName ?: "",
    )
}
