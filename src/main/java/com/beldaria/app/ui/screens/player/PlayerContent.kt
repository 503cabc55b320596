package com.beldaria.app.ui.screens.player

import com.beldaria.data.local.AppDatabase
import com.beldaria.data.local.entity.seasonsOf
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ChannelQualityOption
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Episode
import com.beldaria.domain.model.LiveChannelVariant
import com.beldaria.domain.model.PlaybackHistory
import com.beldaria.domain.model.Season

/** What the player plays: a channel (with its variants and stream formats), an episode (with its seasons) or a movie. */
internal data class PlayerContent(
    val contentType: ContentType,
    val contentId: Long,
    val providerId: Long,
    val title: String,
    val streamUrl: String,
    val posterUrl: String? = null,
    val channel: Channel? = null,
    val episode: Episode? = null,
    val seasons: List<Season> = emptyList(),
) {
    fun historyEntry(positionMs: Long, durationMs: Long, now: Long) = PlaybackHistory(
        contentId = contentId, contentType = contentType, providerId = providerId, title = title,
        posterUrl = posterUrl, streamUrl = streamUrl, resumePositionMs = positionMs, totalDurationMs = durationMs,
        lastWatchedAt = now, seriesId = episode?.seriesId, seasonNumber = episode?.seasonNumber,
        episodeNumber = episode?.episodeNumber,
    )
}

/** Reads the content of a player destination from the database; null when its row is gone. */
internal suspend fun AppDatabase.loadPlayerContent(type: ContentType, id: Long): PlayerContent? = when (type) {
    ContentType.LIVE -> channelDao().getById(id)?.let { row ->
        // Variants are the provider's channels that share this channel's EPG id: feeds of one logical channel.
        val variants = row.epgChannelId?.takeIf { it.isNotBlank() }
            ?.let { channelDao().getByEpgChannelId(row.providerId, it) }.orEmpty()
            .map { LiveChannelVariant(it.id, it.name, it.streamUrl) }
        val channel = row.toDomain().copy(
            selectedVariantId = row.id,
            variants = variants.takeIf { it.size > 1 }.orEmpty(),
            qualityOptions = streamFormatOptions(row.streamUrl),
        )
        PlayerContent(type, id, row.providerId, row.name, row.streamUrl, row.logoUrl, channel = channel)
    }
    ContentType.MOVIE -> movieDao().getById(id)?.let {
        PlayerContent(type, id, it.providerId, it.name, it.streamUrl, it.posterUrl)
    }
    ContentType.SERIES, ContentType.SERIES_EPISODE -> seriesDao().getEpisode(id)?.let { row ->
        val seasons = seasonsOf(seriesDao().getSeasons(row.seriesId), seriesDao().getEpisodes(row.seriesId))
        PlayerContent(
            type, id, row.providerId, row.title, row.streamUrl, row.coverUrl,
            episode = row.toDomain(), seasons = seasons,
        )
    }
}

private val STREAM_FORMATS = listOf("MPEG-TS" to "ts", "HLS" to "m3u8")

/** A live stream served as .ts or .m3u8 (as IPTV panels serve them) can be switched to the other format. */
internal fun streamFormatOptions(url: String): List<ChannelQualityOption> {
    val path = url.substringBefore('?')
    val query = url.substring(path.length)
    val extension = path.substringAfterLast('.', "").lowercase()
    if (STREAM_FORMATS.none { it.second == extension }) return emptyList()
    val base = path.dropLast(extension.length)
    return STREAM_FORMATS.map { (label, format) -> ChannelQualityOption(label, base + format + query) }
}
