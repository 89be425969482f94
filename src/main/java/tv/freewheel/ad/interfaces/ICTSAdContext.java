/*
 * Marker interface that adds no members to IAdContext and only gives CTS contexts a distinct type.
 */
package tv.freewheel.ad.interfaces;

public interface ICTSAdContext extends IAdContext {
}
