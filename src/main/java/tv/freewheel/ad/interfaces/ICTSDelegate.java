/*
 * Callback interface that supplies the current volume and time to its caller.
 */
package tv.freewheel.ad.interfaces;

public interface ICTSDelegate {
	public float getVolume();

	public long getTime();

}
