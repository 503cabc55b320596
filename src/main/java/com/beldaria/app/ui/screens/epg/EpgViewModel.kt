/*
 * Loads the live guide for the active source, turns it into EpgUiState, and drives the channel
 * preview player. Three coroutines started in init do this work. The first follows the active
 * source and rebuilds a GuideBaseSnapshot for either a single provider or a combined profile. The
 * second combines that snapshot with search, scheduled-only, channel mode and density into the
 * displayed state. The third resumes the preview when a handoff session comes back. The selection
 * seed, holding category, anchor time and favorites-only, restarts the loading pipelines on every
 * change, paging reads GUIDE_PAGE_SIZE rows at a time with one page prefetched, and a session
 * counter tells a current preview from a replaced one.
 */
package com.beldaria.app.ui.screens.epg

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.beldaria.app.player.LivePreviewHandoffManager
import com.beldaria.app.player.PreviewHandoffSource
import com.beldaria.app.ui.model.guideLookupKey
import com.beldaria.data.local.AppDatabase
import com.beldaria.data.manager.ProgramReminderManager
import com.beldaria.data.manager.RecordingManager
import com.beldaria.data.repository.ProviderRepository
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.CategorySortMode
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Program
import com.beldaria.domain.model.Provider
import com.beldaria.domain.model.RecordingRecurrence
import com.beldaria.domain.model.Result
import com.beldaria.domain.usecase.ScheduleRecordingUseCase
import com.beldaria.player.PlayerEngine
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The number of channel rows per page read; a read that returns this many rows means more rows may
 * follow.
 */
internal const val GUIDE_PAGE_SIZE = 60
/**
 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
 */
internal const val HOUR_MS = 60L * 60L * 1000L

@OptIn(ExperimentalCoroutinesApi::class)
class EpgViewModel(
    internal val appContext: Context,
    private val database: AppDatabase,
    internal val providerRepository: ProviderRepository,
    internal val scheduleRecording: ScheduleRecordingUseCase,
    internal val recordingManager: RecordingManager,
    internal val programReminderManager: ProgramReminderManager,
    private val playerEngine: PlayerEngine,
    private val previewHandoffManager: LivePreviewHandoffManager,
) : ViewModel() {
    /**
     * The single state the screen reads. Writers use update with copy, an atomic compare-and-set,
     * so concurrent updates of different fields are not lost.
     */
    internal val _uiState = MutableStateFlow(EpgUiState())
    val uiState: StateFlow<EpgUiState> = _uiState.asStateFlow()

    /**
     * The loaded guide before presentation filters, null until the first publish; each new value
     * reruns the presentation combine started in init.
     */
    internal val baseGuideSnapshot = MutableStateFlow<GuideBaseSnapshot?>(null)
    internal var guideFallbackJob: Job? = null
    /**
     * The engine's player, bound to the preview view; this one engine plays and stops every
     * preview.
     */
    val previewPlayer: Player get() = playerEngine.player

    /**
     * Starts as the startup selection: anchored at construction time, with no requested category
     * and favorites-only off.
     */
    private val selectionSeed = MutableStateFlow(
        GuideSelectionSeed(requestedCategoryId = null, anchorTime = System.currentTimeMillis(), favoritesOnly = false, isStartupSelection = true),
    )
    private val searchQuery = MutableStateFlow("")
    private val scheduledOnly = MutableStateFlow(false)
    private val channelMode = MutableStateFlow(GuideChannelMode.ALL)
    private val density = MutableStateFlow(GuideDensity.COMFORTABLE)
    /**
     * The next page read ahead; it is set to null when loadMoreChannels takes it or when no more
     * pages exist.
     */
    private var prefetchedPage: Deferred<GuidePrefetchedPage?>? = null
    private var loadMoreJob: Job? = null
    private var previewJob: Job? = null
    /**
     * Incremented on each preview start, stop and resume, so work tied to an older value can tell
     * it is stale.
     */
    private var previewSessionVersion = 0L

    init {
        // Only the first provider from observeProviders is paired with the active source.
        // distinctUntilChanged skips equal resolved sources, and collectLatest cancels the running
        // guide pipeline when the source changes.
        viewModelScope.launch {
            combine(
                providerRepository.observeActiveLiveSource(),
                providerRepository.observeProviders().map { it.firstOrNull() },
            ) { source, provider -> resolveGuideSource(source, provider) }
                .distinctUntilChanged()
                .collectLatest { observeGuideForSource(it) }
        }
        viewModelScope.launch {
            // Recomputes the presentation whenever any of the five inputs changes, and
            // collectLatest drops a pass that a newer input overtakes.
            combine(baseGuideSnapshot, searchQuery, scheduledOnly, channelMode, density) { base, query, scheduled, mode, density ->
                buildGuidePresentationState(base, query, scheduled, mode, density)
            }.collectLatest { applyGuidePresentation(it) }
        }
        viewModelScope.launch {
            previewHandoffManager.returnedSession.collect(PreviewHandoffCollector(this@EpgViewModel))
        }
    }

    internal suspend fun observeSingleProviderGuide(provider: Provider) {
        // isLoading is raised before anything is read, and the provider name is already set so the
        // header can show it.
        _uiState.update { it.copy(isLoading = true, currentProviderName = provider.name) }
        // Favorites of every provider come from one query and are then narrowed to this provider.
        val favorites = database.favoriteDao().observe(ContentType.LIVE)
            .map { rows -> rows.map { it.toDomain() }.filter { it.providerId == provider.id } }
        val favoriteIds = favorites.map { list -> list.mapTo(mutableSetOf()) { it.contentId } }
        // Categories are rebundled whenever the category rows or the favorite ids change. Hidden
        // ones are left out of the visible list but stay in the loaded list, where the hidden ids
        // are taken from.
        val categoryData = combine(database.categoryDao().observeByProvider(provider.id, ContentType.LIVE), favoriteIds) { rows, ids ->
            val loaded = rows.map { it.toDomain() }
            bundleGuideCategories(loaded.filterNot(Category::isHidden), loaded, ids, CategorySortMode.DEFAULT)
        }.combine(selectionSeed) { data, seed -> withFavoritesOnly(data, seed.favoritesOnly) }
        // Each new seed starts again from the first page.
        val selectionRequest = combine(selectionSeed.map { it to 0 }, favoriteIds, ::buildGuideSelectionRequest)
        // collectLatest restarts the whole read when categories, the selection or favorites
        // change, cancelling any read still running. A requested category that is not visible
        // resolves to null, meaning all channels. The window runs from one hour before the anchor
        // to six hours after it, so an anchor at 12:00 gives 11:00 to 18:00.
        combine(categoryData, selectionRequest, favorites, ::Triple).collectLatest { (data, selection, favs) ->
            val request = GuideBaseRequest(
                resolvedCategoryId = selection.requestedCategoryId?.takeIf { id -> data.visibleCategories.any { it.id == id } },
                anchorTime = selection.seedAnchorTime,
                windowStart = selection.seedAnchorTime - HOUR_MS,
                windowEnd = selection.seedAnchorTime + 6 * HOUR_MS,
                favoritesOnly = data.showFavoritesOnly,
                hiddenCategoryIds = data.loadedCategories.filter(Category::isHidden).mapTo(mutableSetOf(), Category::id),
                channelOffset = selection.channelOffset,
            )
            // Favorites come whole, in their own order; other channels a page at a time.
            val rawChannels = if (request.favoritesOnly) {
                // Favorite ids in favorite position order become channels, and first() takes only
                // the first list, so this branch reads once per restart just like the paged
                // branch.
                FavoriteIdsByPosition(flowOf(favs))
                    .flatMapLatest { ids -> flow { emitGuideChannelsByOrderedIds(this@EpgViewModel, ids) } }
                    .first()
            } else {
                // Reads one page of up to GUIDE_PAGE_SIZE rows, starting at the request's offset.
                database.channelDao().getPage(provider.id, request.resolvedCategoryId, GUIDE_PAGE_SIZE, request.channelOffset)
                    .map { it.toDomain() }
            }
            // A count of 0 for favorites keeps them from looking like a full page; when paging, 60
            // rows read means another page may follow.
            val pagedRequest = request.copy(rawChannelCount = if (request.favoritesOnly) 0 else rawChannels.size)
            // A positive archive depth gives a summary such as "Archive: 7 days", and zero or less
            // gives "No archive".
            publishSingleProviderGuide(
                selection = buildGuideChannelSelection(rawChannels, favs, pagedRequest),
                provider = provider,
                request = pagedRequest,
                providerSourceLabel = provider.type.name,
                providerArchiveSummary = if (provider.archiveDays > 0) "Archive: ${provider.archiveDays} days" else "No archive",
                categories = data.visibleCategories,
            )
        }
    }

    /**
     * Bundles the result of one combined pass so collectLatest receives it as a single value.
     */
    private class CombinedGuideInput(
        val selection: GuideChannelSelection,
        val request: GuideBaseRequest,
        val profileName: String,
        val categories: List<Category>,
    )

    internal suspend fun observeCombinedGuide(profileId: Long) {
        _uiState.update { it.copy(isLoading = true) }
        val sources = database.activeLiveSourceDao()
        val favorites = database.favoriteDao().observe(ContentType.LIVE)
            .map { rows -> rows.map { it.toDomain() }.sortedWith(FavoritePositionComparator()) }
        /**
         * Favorites sorted by position become channels in that order, and the list is reread
         * whenever favorites change.
         */
        val favoriteChannels = FavoriteIdsByPosition(favorites)
            .flatMapLatest { ids -> flow { emitGuideChannelsByOrderedIds(this@EpgViewModel, ids) } }
        /**
         * Channels of every provider in the profile, observed again whenever the member providers
         * change; a profile with no providers gives an empty list.
         */
        val memberChannels = sources.observeProfileProviders(profileId).flatMapLatest { providers ->
            if (providers.isEmpty()) {
                flowOf(emptyList())
            } else {
                GuideChannelsCombineFlow(
                    providers.map { provider ->
                        database.channelDao().observeByProvider(provider.id).map { rows -> rows.map { it.toDomain() } }
                    }.toTypedArray(),
                )
            }
        }
        /**
         * Categories are rebuilt from the channel ids of the whole profile on each channel change.
         */
        val categories = memberChannels.flatMapLatest { channels ->
            flow { emitLiveCategories(this@EpgViewModel, channels.map { it.id.toString() }) }
        }
        /**
         * A requested category is treated as a favorite group id, and its member ids are observed.
         * With no requested category the flow emits null, which means no group filter.
         */
        val groupMembers = selectionSeed.flatMapLatest { seed ->
            seed.requestedCategoryId?.let { groupId ->
                database.favoriteDao().observe(ContentType.LIVE, groupId).map { rows -> rows.mapTo(mutableSetOf()) { it.contentId } }
            } ?: flowOf(null)
        }
        /**
         * Emits only after all three inputs have emitted, and the profile name is empty when the
         * profile is null. No categories are hidden in a combined profile, and its request keeps
         * offset and raw count at 0, so it is not paged.
         */
        combine(
            combine(memberChannels, favoriteChannels, favorites, ::Triple),
            combine(categories, selectionSeed, groupMembers, ::Triple),
            sources.observeProfile(profileId),
        ) { (allChannels, favoriteOrdered, favs), (cats, seed, group), profile ->
            val request = GuideBaseRequest(
                resolvedCategoryId = seed.requestedCategoryId?.takeIf { id -> cats.any { it.id == id } },
                anchorTime = seed.anchorTime,
                windowStart = seed.anchorTime - HOUR_MS,
                windowEnd = seed.anchorTime + 6 * HOUR_MS,
                favoritesOnly = seed.favoritesOnly,
                hiddenCategoryIds = emptySet(),
            )
            // Favorites-only lists the profile's favorites in favorite order.
            val preferred = if (seed.favoritesOnly) {
                preferredChannelsFallback(allChannels, preferredChannelFilter(favoriteOrdered, allChannels), favs)
            } else {
                allChannels
            }
            // The group filter applies only when the category resolved and its member set has
            // loaded; membership is checked by channel id.
            val channels = if (request.resolvedCategoryId != null && group != null) preferred.filter { it.id in group } else preferred
            CombinedGuideInput(combinedGuideSelection(request, channels, favs), request, profile?.name.orEmpty(), cats)
        }.collectLatest { publishCombinedGuide(it.selection, it.request, it.profileName, it.categories) }
    }

    /** The user's custom groups of [type] as categories, each counting its members among [contentKeys]. */
    internal fun getCustomCategories(contentKeys: List<String>, type: ContentType): Flow<List<Category>> {
        // Content ids are compared in string form, so the keys are expected to be the string forms
        // of the ids.
        val keys = contentKeys.toSet()
        // With no groups it emits an empty list. Otherwise it emits one category per group, in
        // group order, updated whenever the members of any group change.
        return database.favoriteDao().observeGroups(type).flatMapLatest { groups ->
            if (groups.isEmpty()) {
                flowOf(emptyList())
            } else {
                combine(
                    groups.map { group ->
                        database.favoriteDao().observe(type, group.id)
                            .map { members -> group.toDomain(members.count { it.contentId.toString() in keys }) }
                    },
                ) { it.toList() }
            }
        }
    }

    /** Channels with the given ids, in the order of [ids]. */
    internal fun loadGuideChannelsByOrderedIds(ids: List<Long>): Flow<List<Channel>> =
        if (ids.isEmpty()) {
            flowOf(emptyList())
        } else {
            // Rows come back in database order, so they are reordered by ids: ids [5, 2, 9] with
            // rows only for 2 and 5 give channels 5 then 2. Ids with no row are dropped, and a
            // repeated id repeats its channel.
            database.channelDao().observeByIds(ids).map { rows ->
                val byId = rows.associateBy { it.id }
                ids.mapNotNull { byId[it]?.toDomain() }
            }
        }

    internal suspend fun loadGuidePrograms(
        providerId: Long,
        visibleChannels: List<Channel>,
        windowStart: Long,
        windowEnd: Long,
    ): GuideProgramsResult {
        // Channels with no lookup key are left out of the query, and a duplicate key is queried
        // only once.
        val keys = visibleChannels.mapNotNull { it.guideLookupKey() }.distinct()
        val programs = if (keys.isEmpty()) {
            emptyMap()
        } else {
            // Programs are grouped by their channelId, which serves as the map key matched against
            // the channels' lookup keys.
            database.programDao().getForChannels(providerId, keys, windowStart, windowEnd)
                .map { it.toDomain() }
                .groupBy { it.channelId }
        }
        // Channels whose key has no programs count as failed, and so do channels with a null key.
        // For example, three channels with one matched, one unmatched and one without a key give a
        // count of 2.
        return GuideProgramsResult(programs, visibleChannels.count { it.guideLookupKey() !in programs })
    }

    /** Programs of channels from several providers, each read from its own provider's guide. */
    internal suspend fun loadCombinedGuidePrograms(channels: List<Channel>, windowStart: Long, windowEnd: Long): GuideProgramsResult {
        // Each provider's channels are read separately. When the results are merged with +, a
        // later provider's entry replaces an earlier one with the same key.
        val results = channels.groupBy { it.providerId }.map { (providerId, providerChannels) ->
            loadGuidePrograms(providerId, providerChannels, windowStart, windowEnd)
        }
        return GuideProgramsResult(
            results.fold(emptyMap()) { merged, result -> merged + result.programsByChannel },
            results.sumOf { it.failedChannelCount },
        )
    }

    internal fun publishGuideSnapshot(
        providerId: Long,
        providerName: String,
        playlistSourceLabel: String,
        archiveDepthSummary: String,
        categories: List<Category>,
        request: GuideBaseRequest,
        selection: GuideChannelSelection,
        loadedData: GuideProgramsResult,
    ) {
        // Replaces the whole base snapshot. visibleChannels starts equal to fullVisibleChannels,
        // lastUpdatedAt is the time of publishing, and an offset of 60 plus 60 raw rows gives a
        // nextRawOffset of 120.
        baseGuideSnapshot.value = GuideBaseSnapshot(
            providerId = providerId,
            currentProviderName = providerName,
            providerSourceLabel = playlistSourceLabel,
            providerArchiveSummary = archiveDepthSummary,
            categories = categories,
            selectedCategoryId = request.resolvedCategoryId,
            hiddenCategoryIds = request.hiddenCategoryIds,
            showFavoritesOnly = request.favoritesOnly,
            favoriteChannelIds = selection.favoriteIds,
            fullVisibleChannels = selection.channels,
            visibleChannels = selection.channels,
            baseProgramsByChannel = loadedData.programsByChannel,
            failedScheduleCount = loadedData.failedChannelCount,
            lastUpdatedAt = System.currentTimeMillis(),
            guideAnchorTime = request.anchorTime,
            guideWindowStart = request.windowStart,
            guideWindowEnd = request.windowEnd,
            nextRawOffset = request.channelOffset + request.rawChannelCount,
            // A full page means more channels may follow.
            hasMorePages = request.rawChannelCount >= GUIDE_PAGE_SIZE,
        )
    }

    /**
     * Looks the channels that got no programs up again by their name, as some guides key programs by
     * channel name, and adds what it finds to the snapshot while it still shows the same guide.
     */
    internal fun scheduleGuideFallbackEnrichment(
        context: GuideFallbackContext,
        channels: List<Channel>,
        initialProgramsByChannel: Map<String, List<Program>>,
    ) {
        // Only one fallback runs at a time: a new call cancels the previous one, even if it then
        // finds nothing to retry.
        guideFallbackJob?.cancel()
        // Only preloaded channels whose key got no programs are retried.
        val missing = channels.filter { it.id in context.preloadChannelIds && it.guideLookupKey() !in initialProgramsByChannel }
        if (missing.isEmpty()) return
        guideFallbackJob = viewModelScope.launch {
            // Trimmed channel names are used as lookup keys, and each result is stored under the
            // channel's own guide key, where the grid looks programs up; channels with no guide
            // key are skipped.
            val found = missing.groupBy { it.providerId }.flatMap { (providerId, providerChannels) ->
                val byName = database.programDao()
                    .getForChannels(providerId, providerChannels.map { it.name.trim() }, context.windowStart, context.windowEnd)
                    .map { it.toDomain() }
                    .groupBy { it.channelId }
                providerChannels.mapNotNull { channel ->
                    val key = channel.guideLookupKey() ?: return@mapNotNull null
                    byName[channel.name.trim()]?.let { key to it }
                }
            }.toMap()
            if (found.isEmpty()) return@launch
            // Merges only while the snapshot still has the same provider and category. Found
            // entries replace existing ones under the same key, and the failed count drops by the
            // number found but never below zero.
            baseGuideSnapshot.update { snapshot ->
                if (snapshot?.providerId == context.providerId && snapshot.selectedCategoryId == context.selectedCategoryId) {
                    snapshot.copy(
                        baseProgramsByChannel = snapshot.baseProgramsByChannel + found,
                        failedScheduleCount = (snapshot.failedScheduleCount - found.size).coerceAtLeast(0),
                    )
                } else {
                    snapshot
                }
            }
        }
    }

    /** Starts reading the page after [snapshot] so it is ready when the grid nears its end. */
    internal fun schedulePrefetchNextPage(snapshot: GuideBaseSnapshot) {
        // A new prefetch always cancels the old one first.
        prefetchedPage?.cancel()
        // With no more pages nothing is prefetched, so loadMoreChannels returns early.
        prefetchedPage = if (!snapshot.hasMorePages) {
            null
        } else {
            viewModelScope.async {
                // Reads on past hidden channels until the page holds a full page of shown ones or the rows end.
                val channels = mutableListOf<Channel>()
                var rawOffset = snapshot.nextRawOffset
                do {
                    // Asks only for the rows still missing: after 45 shown channels from a first
                    // read of 60, the next read asks for 15.
                    val raw = database.channelDao()
                        .getPage(snapshot.providerId, snapshot.selectedCategoryId, GUIDE_PAGE_SIZE - channels.size, rawOffset)
                        .map { it.toDomain() }
                    rawOffset += raw.size
                    // Hidden rows still advance rawOffset, but only channels outside hidden
                    // categories are kept.
                    channels += raw.filter { it.categoryId !in snapshot.hiddenCategoryIds }
                } while (raw.isNotEmpty() && channels.size < GUIDE_PAGE_SIZE)
                // If no row was read past the snapshot's offset, the rows have ended and the page
                // result is null.
                if (rawOffset == snapshot.nextRawOffset) return@async null
                GuidePrefetchedPage(
                    channels = channels,
                    programs = loadGuidePrograms(snapshot.providerId, channels, snapshot.guideWindowStart, snapshot.guideWindowEnd),
                    nextRawOffset = rawOffset,
                )
            }
        }
    }

    /** Appends the prefetched page, if one is ready and no other page is being added. */
    fun loadMoreChannels() {
        val snapshot = baseGuideSnapshot.value ?: return
        val page = prefetchedPage ?: return
        // Skips when the page was cancelled or another append is still running. The prefetch is
        // taken only after these checks, so a skipped call leaves it for a later call.
        if (!snapshot.hasMorePages || page.isCancelled || loadMoreJob?.isActive == true) return
        // Cleared before launching, so a second call cannot append the same page.
        prefetchedPage = null
        loadMoreJob = viewModelScope.launch { loadMoreChannelsPage(page, snapshot) }
    }

    /** The first published guide settles the startup category: a requested one that isn't shown gives way to the one shown. */
    internal fun finalizeStartupCategory(categoryId: Long?) {
        val seed = selectionSeed.value
        // Only a category different from the one requested clears the startup flag and rewrites
        // the seed, which restarts loading; when they already match, the seed stays untouched.
        if (seed.isStartupSelection && seed.requestedCategoryId != categoryId) {
            selectionSeed.value = seed.copy(requestedCategoryId = categoryId, isStartupSelection = false)
        }
    }

    internal fun buildGuideDisplaySnapshot(
        base: GuideBaseSnapshot,
        normalizedQuery: String,
        scheduledOnly: Boolean,
        channelMode: GuideChannelMode,
    ): GuideDisplaySnapshot {
        val programs = base.baseProgramsByChannel
        fun programsOf(channel: Channel) = channel.guideLookupKey()?.let { programs[it] }.orEmpty()
        // A channel passes when an empty query, or a case-insensitive match in its name or in any
        // program title, holds; when it has programs if scheduledOnly is set; and when it supports
        // catch-up in CATCH_UP mode.
        val channels = base.visibleChannels.filter { channel ->
            (normalizedQuery.isEmpty() ||
                channel.name.contains(normalizedQuery, ignoreCase = true) ||
                programsOf(channel).any { it.title.contains(normalizedQuery, ignoreCase = true) }) &&
                (!scheduledOnly || programsOf(channel).isNotEmpty()) &&
                (channelMode == GuideChannelMode.ALL || channel.catchUpSupported)
        }
        val allPrograms = programs.values.flatten()
        // Programs stay unfiltered, and the counts cover visibleChannels before search and
        // filters: a base of 10 channels, 7 with programs, and a query matching 2 shows 2 channels
        // with counts 7 and 10.
        return GuideDisplaySnapshot(
            channels = channels,
            programsByChannel = programs,
            // Stale when every loaded program ended before the guide's anchor time.
            isGuideStale = allPrograms.isNotEmpty() && allPrograms.all { it.endTime <= base.guideAnchorTime },
            channelsWithSchedule = base.visibleChannels.count { programsOf(it).isNotEmpty() },
            totalChannelCount = base.visibleChannels.size,
        )
    }

    internal suspend fun loadProgramReminderState(channel: Channel, program: Program) {
        // A reminder is identified by provider, program channel id, title and start time.
        val scheduled = programReminderManager.isReminderScheduled(channel.providerId, program.channelId, program.title, program.startTime)
        _uiState.update { it.copy(isProgramReminderScheduled = scheduled) }
    }

    /**
     * True only while both the version and the previewed channel still match, so a result from a
     * replaced or stopped preview can be told apart.
     */
    internal fun isActivePreviewSession(version: Long, channelId: Long): Boolean =
        version == previewSessionVersion && channelId == _uiState.value.previewChannelId

    fun setSearchQuery(query: String) { searchQuery.value = query }
    fun setScheduledOnly(enabled: Boolean) { scheduledOnly.value = enabled }
    fun setChannelMode(mode: GuideChannelMode) { channelMode.value = mode }
    fun setDensity(value: GuideDensity) { density.value = value }
    /**
     * Category and favorites-only changes go to the selection seed, which restarts the loading
     * pipelines; isStartupSelection is kept unchanged.
     */
    fun selectCategory(categoryId: Long?) { selectionSeed.update { it.copy(requestedCategoryId = categoryId) } }
    fun setFavoritesOnly(enabled: Boolean) { selectionSeed.update { it.copy(favoritesOnly = enabled) } }

    /** Plays the focused channel in the preview. */
    fun previewChannel(channel: Channel) {
        // Refocusing the channel already being previewed does nothing, so the stream is not
        // restarted.
        if (channel.id == _uiState.value.previewChannelId) return
        val version = ++previewSessionVersion
        _uiState.update { it.copy(previewChannelId = channel.id, previewIsLoading = true, previewErrorMessage = null) }
        // The old collectors are cancelled before the new stream plays, and the new collectors
        // carry the new version.
        previewJob?.cancel()
        playerEngine.play(channel.streamUrl)
        previewJob = viewModelScope.launch {
            // State and errors are collected in two child coroutines, so cancelling previewJob
            // stops both.
            launch { collectPreviewPlaybackState(playerEngine, version, channel) }
            launch { collectPreviewPlaybackError(playerEngine, version, channel) }
        }
    }

    fun stopPreview() {
        // Incrementing the version marks checks made with the old session as stale.
        previewJob?.cancel()
        previewSessionVersion++
        playerEngine.stop()
        _uiState.update { it.copy(previewChannelId = null, previewIsLoading = false, previewErrorMessage = null) }
    }

    /** Hands the previewed channel to the full player, which the caller opens next. */
    fun handOffToPlayer(channel: Channel) {
        // Stops this screen's preview collectors but not the stream, which the handoff session
        // carries on.
        previewJob?.cancel()
        previewHandoffManager.startHandoff(
            LivePreviewHandoffManager.LivePreviewHandoffSession(channel.id, channel.streamUrl, PreviewHandoffSource.GUIDE),
        )
    }

    /** The guide shows again: a channel handed to the full player comes back to the preview. */
    fun onGuideShown() = previewHandoffManager.completeHandoff()

    internal fun resumePreviewFromHandoff() {
        // Does nothing unless a handoff session has come back.
        val session = previewHandoffManager.returnedSession.value ?: return
        // The new version makes older preview work stale. previewIsLoading is false because the
        // handed-back stream is expected to be playing.
        val version = ++previewSessionVersion
        _uiState.update { it.copy(previewChannelId = session.channelId, previewIsLoading = false, previewErrorMessage = null) }
        // The full player may have stopped the stream on closing.
        if (playerEngine.currentUrl.value != session.streamUrl) playerEngine.play(session.streamUrl)
        previewJob?.cancel()
        previewJob = viewModelScope.launch { collectHandoffPreviewError(session, playerEngine, version) }
    }

    fun loadReminderState(channel: Channel, program: Program) {
        viewModelScope.launch { loadProgramReminderState(channel, program) }
    }

    fun toggleReminder(channel: Channel, program: Program) {
        val scheduled = _uiState.value.isProgramReminderScheduled
        viewModelScope.launch { toggleReminderFor(channel.providerId, program.channelId, channel, program, scheduled) }
    }

    fun recordProgram(channel: Channel, program: Program, recurrence: RecordingRecurrence) {
        viewModelScope.launch { scheduleRecordingFor(channel, program, recurrence) }
    }

    /** Replaces the conflicting recordings with the requested one. */
    fun replaceConflictingRecordings() {
        // The conflict is cleared at once, so the alert closes before the result of the
        // replacement is known.
        val conflict = _uiState.value.conflictState ?: return
        _uiState.update { it.copy(conflictState = null) }
        viewModelScope.launch {
            // On success the message names the program; on error it is the error's message, or a
            // default text when that is null.
            val message = when (val result = recordingManager.replaceRecordings(conflict.existingRecordings, conflict.requestedRequest)) {
                is Result.Success -> "Recording scheduled: ${conflict.pendingProgramTitle}"
                is Result.Error -> result.message ?: "Failed to schedule recording"
            }
            _uiState.update { it.copy(postPlaySnackbarMessage = message) }
        }
    }

    fun dismissConflict() = _uiState.update { it.copy(conflictState = null) }
}
