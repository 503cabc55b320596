/*
 * Reads every stored setting as a list that re-emits on change, and writes one setting by
 * inserting it or replacing the row with the same key.
 */
package com.beldaria.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.beldaria.data.local.entity.SettingEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SettingsDao {
    @Query("SELECT * FROM settings")
    fun observeAll(): Flow<List<SettingEntity>>

    @Upsert
    suspend fun set(setting: SettingEntity)
}
