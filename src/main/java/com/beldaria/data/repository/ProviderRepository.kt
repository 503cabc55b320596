/*
 * Maps saved providers and the active live source between database entities and domain models. The
 * observe functions transform each value their DAO flow emits, while getProvider reads once.
 */
package com.beldaria.data.repository

import com.beldaria.data.local.AppDatabase
import com.beldaria.data.local.entity.toEntity
import com.beldaria.domain.model.ActiveLiveSource
import com.beldaria.domain.model.Provider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The saved providers and the active live source, read from the app's database. */
class ProviderRepository(private val database: AppDatabase) {

    fun observeProviders(): Flow<List<Provider>> =
        database.providerDao().observeAll().map { providers -> providers.map { it.toDomain() } }

    /**
     * Null when no provider row has this id.
     */
    suspend fun getProvider(id: Long): Provider? = database.providerDao().getById(id)?.toDomain()

    fun observeProvider(id: Long): Flow<Provider?> = database.providerDao().observeById(id).map { it?.toDomain() }

    /**
     * Emits null while no active source is stored.
     */
    fun observeActiveLiveSource(): Flow<ActiveLiveSource?> =
        database.activeLiveSourceDao().observe().map { it?.toDomain() }

    /** Inserts or updates [provider]; returns its id. */
    suspend fun saveProvider(provider: Provider): Long =
        database.providerDao().upsert(provider.toEntity()).let { if (it > 0) it else provider.id }

    suspend fun setActiveLiveSource(source: ActiveLiveSource) = database.activeLiveSourceDao().set(source.toEntity())
}
