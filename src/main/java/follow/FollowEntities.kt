/*
 * Lets a list of follow entities be searched by type, delegating to
 * FollowEntitiesManager.findFollowEntity.
 */
package follow

import app.follow.FollowEntitiesManager
import app.models.EntityType
import app.models.FollowEntityModel

fun List<FollowEntityModel>.find(type: EntityType): FollowEntityModel? = FollowEntitiesManager.findFollowEntity(this, type)
