/*
 * Both properties are var, so implementers must accept writes to the like state and the count.
 */
package app.content.mapping

/** Content the viewer can like (moments and videos): the viewer's like and the like count. */
interface Likeable {
    var isLiked: Boolean
    var likeCount: Int

    /** The count is shown only above this. */
    val likeCountThreshold: Int
}
