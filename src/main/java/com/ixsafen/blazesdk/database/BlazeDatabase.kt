/*
 * Declares the SDK's Room database, with its DAOs as abstract properties that BlazeDatabase_Impl
 * fills in, plus one instance per process. initialize builds that instance on the first call with
 * the listed migrations and a destructive fallback. instance() hands the same object out without
 * locking. The application context is used so the singleton keeps no activity alive.
 */
package com.ixsafen.blazesdk.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.logs.dao.LogDao
import app.migrations.Migration5To7
import app.migrations.Migration6To7
import app.migrations.Migration7To8

/**
 * The SDK's on-device database (version 8): viewed and liked content, interaction answers,
 * pending analytics events and logs. BlazeDatabase_Impl is its hand-written Room implementation.
 */
abstract class BlazeDatabase : RoomDatabase() {
    abstract val storyPageDao: StoryPageDao
    abstract val momentsViewedDao: MomentsViewedDao
    abstract val momentsLikedDao: MomentsLikedDao
    abstract val videosViewedDao: VideosViewedDao
    abstract val videosLikedDao: VideosLikedDao
    abstract val interactionStatusDao: InteractionStatusDao
    abstract val analyticsTrackDao: AnalyticsTrackDao
    abstract val analyticsDoNotTrackDao: AnalyticsDoNotTrackDao
    abstract val loggerDao: LogDao

    companion object {
        const val NAME = "blaze_database"
        /**
         * This is also the version the schema delegate passes to Room, so a schema change needs
         * this number raised and a migration added.
         */
        const val VERSION = 8

        /**
         * Volatile so that instance() sees the write made under initialize's lock without taking
         * the lock itself.
         */
        @Volatile
        private var instance: BlazeDatabase? = null

        /** Opens the database once per process; later calls keep the first. */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): BlazeDatabase = instance ?: Room
            .databaseBuilder(context.applicationContext ?: context, BlazeDatabase::class.java, NAME)
            .addMigrations(Migration5To7(), Migration6To7(), Migration7To8())
            .fallbackToDestructiveMigration()
            .build()
            .also { instance = it }

        /** The open database, or null before the SDK has opened it. */
        @JvmStatic
        fun instance(): BlazeDatabase? = instance
    }
}
