/*
 * Declares the Room database, with eighteen entity tables, one view and the twelve DAO getters
 * that reach them. Two factories build either a file-backed instance or one held only in memory.
 * Callers go through the DAO getters. Room supplies their implementations and the schema from
 * these annotations.
 */
package com.beldaria.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.beldaria.data.local.dao.ActiveLiveSourceDao
import com.beldaria.data.local.dao.CategoryDao
import com.beldaria.data.local.dao.ChannelDao
import com.beldaria.data.local.dao.FavoriteDao
import com.beldaria.data.local.dao.MovieDao
import com.beldaria.data.local.dao.PlaybackHistoryDao
import com.beldaria.data.local.dao.ProgramDao
import com.beldaria.data.local.dao.ProviderDao
import com.beldaria.data.local.dao.RecordingDao
import com.beldaria.data.local.dao.ReminderDao
import com.beldaria.data.local.dao.SeriesDao
import com.beldaria.data.local.dao.SettingsDao
import com.beldaria.data.local.entity.ActiveLiveSourceEntity
import com.beldaria.data.local.entity.CategoryEntity
import com.beldaria.data.local.entity.ChannelEntity
import com.beldaria.data.local.entity.CombinedM3uProfileEntity
import com.beldaria.data.local.entity.CombinedM3uProfileMemberEntity
import com.beldaria.data.local.entity.CustomGroupEntity
import com.beldaria.data.local.entity.EpisodeEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.MovieBrowseEntity
import com.beldaria.data.local.entity.MovieEntity
import com.beldaria.data.local.entity.MovieFtsEntity
import com.beldaria.data.local.entity.PlaybackHistoryEntity
import com.beldaria.data.local.entity.ProgramEntity
import com.beldaria.data.local.entity.ProviderEntity
import com.beldaria.data.local.entity.RecordingEntity
import com.beldaria.data.local.entity.ReminderEntity
import com.beldaria.data.local.entity.SeasonEntity
import com.beldaria.data.local.entity.SeriesEntity
import com.beldaria.data.local.entity.SettingEntity

/**
 * Room checks a stored database against this schema. Changing an entity without raising the
 * version and supplying a migration therefore makes opening an existing file fail. exportSchema
 * false means no schema file is written.
 */
@Database(
    entities = [
        ProviderEntity::class, CategoryEntity::class, ChannelEntity::class, ProgramEntity::class,
        SeriesEntity::class, SeasonEntity::class, EpisodeEntity::class, MovieEntity::class, MovieFtsEntity::class,
        FavoriteEntity::class, CustomGroupEntity::class, RecordingEntity::class, ReminderEntity::class,
        PlaybackHistoryEntity::class, ActiveLiveSourceEntity::class, CombinedM3uProfileEntity::class,
        CombinedM3uProfileMemberEntity::class, SettingEntity::class,
    ],
    views = [MovieBrowseEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun providerDao(): ProviderDao
    abstract fun categoryDao(): CategoryDao
    abstract fun channelDao(): ChannelDao
    abstract fun programDao(): ProgramDao
    abstract fun seriesDao(): SeriesDao
    abstract fun movieDao(): MovieDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun recordingDao(): RecordingDao
    abstract fun reminderDao(): ReminderDao
    abstract fun playbackHistoryDao(): PlaybackHistoryDao
    abstract fun activeLiveSourceDao(): ActiveLiveSourceDao
    abstract fun settingsDao(): SettingsDao

    companion object {
        /**
         * The file name of the stored database. Changing it opens a new, empty database and leaves
         * the old file unused.
         */
        const val NAME = "beldaria.db"

        /**
         * Using applicationContext keeps the database from holding on to an activity. Each call
         * opens a separate instance, so callers keep one and share it.
         */
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, NAME).build()

        /** A database that lives only in memory, for runs that must start empty. */
        fun inMemory(context: Context): AppDatabase =
            Room.inMemoryDatabaseBuilder(context.applicationContext, AppDatabase::class.java).build()
    }
}
