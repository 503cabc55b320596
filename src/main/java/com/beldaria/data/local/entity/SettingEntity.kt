package com.beldaria.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored app setting (e.g. the parental PIN and level, a library's default and pinned categories). */
@Entity(tableName = "settings")
data class SettingEntity(
    @PrimaryKey val key: String,
    val value: String,
)
