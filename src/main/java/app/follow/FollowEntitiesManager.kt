/*
 * Keeps the set of entities the viewer follows in LiveData, so observers such as follow buttons
 * update when it changes. Follows and unfollows reported through the insert and remove calls
 * change the set, and isFollowed answers from its current value. FollowEntityParams bundles what
 * one page's follow button needs to draw itself and react to a tap.
 */
package app.follow

import androidx.lifecycle.MutableLiveData
import app.models.EntityType
import app.models.FollowEntityModel
import com.ixsafen.blazesdk.delegates.BlazeFollowEntitiesDelegate
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity

/**
 * The entities the viewer follows, kept for the host app that follows entities ([delegate]); the
 * players show a follow button for a moment's entity while the host has set one.
 */
class FollowEntitiesManager(val delegate: BlazeFollowEntitiesDelegate?) {
    /**
     * Starts as an empty set, so the first insert has a value to add to; orEmpty below also covers
     * a null value.
     */
    val followedEntities: MutableLiveData<Set<BlazeFollowEntity>>? = MutableLiveData(emptySet())

    /**
     * Set union with the current value: for example, {A, B} plus {B, C} gives {A, B, C}, because
     * duplicates collapse. LiveData's value setter must run on the main thread.
     */
    fun insertFollowedEntities(entities: Set<BlazeFollowEntity>) {
        followedEntities?.value = followedEntities?.value.orEmpty() + entities
    }

    /**
     * Removes entities that are equal as whole objects, while isFollowed matches on entityId only.
     */
    fun removeFollowedEntities(entities: Set<BlazeFollowEntity>) {
        followedEntities?.value = followedEntities?.value.orEmpty() - entities
    }

    /**
     * True when any followed entity has the same entityId; false when the set is empty or unset.
     */
    fun isFollowed(entity: FollowEntityModel): Boolean =
        followedEntities?.value.orEmpty().any { it.entityId == entity.entityId }

    /**
     * findFollowEntity returns null when the list is null or holds no entity of that type.
     */
    companion object {
        /** The first of [entities] of the given kind. */
        fun findFollowEntity(entities: List<FollowEntityModel>?, type: EntityType): FollowEntityModel? =
            entities?.firstOrNull { it.entityType == type }
    }
}

/** What the follow button of a page shows and what it calls when tapped (the new state, the entity). */
class FollowEntityParams(
    val style: com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityStyle,
    val entity: FollowEntityModel,
    val onClick: (Boolean, FollowEntityModel) -> Unit,
)
