/*
 * Package-private abstract class that adds no members to AthleteAdapterBase.
 */
package app.util.collect;

abstract class AthleteAdapter extends AthleteAdapterBase {}
