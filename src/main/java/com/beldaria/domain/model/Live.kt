package com.beldaria.domain.model

data class Channel(
    val id: Long,
    val name: String,
    val providerId: Long = 0,
    val streamUrl: String = "",
    val number: Int = 0,
    val logoUrl: String? = null,
    val categoryId: Long? = null,
    val streamId: Long = 0,
    val epgChannelId: String? = null,
    val catchUpSupported: Boolean = false,
    val catchUpDays: Int = 0,
    val isAdult: Boolean = false,
    val isFavorite: Boolean = false,
    val selectedVariantId: Long? = null,
    val variants: List<LiveChannelVariant> = emptyList(),
    val qualityOptions: List<ChannelQualityOption> = emptyList(),
) {
    /** Key of this channel's programs ([Program.channelId]); null when the channel has no EPG id. */
    val epgKey: String? get() = epgChannelId?.takeIf { it.isNotBlank() }
}

/** One program of the guide; [channelId] is the EPG channel id it belongs to. */
data class Program(
    val id: Long = 0,
    val providerId: Long = 0,
    val channelId: String,
    val title: String,
    val description: String = "",
    val startTime: Long,
    val endTime: Long,
    val hasArchive: Boolean = false,
)

/** Another stream of the same logical channel (e.g. an HD or backup feed), by its channel row id. */
data class LiveChannelVariant(
    val rawChannelId: Long,
    val name: String,
    val streamUrl: String = "",
    val qualityLabel: String? = null,
)

data class ChannelQualityOption(
    val label: String,
    val url: String? = null,
)

data class Favorite(
    val id: Long = 0,
    val providerId: Long = 0,
    val contentId: Long,
    val contentType: ContentType = ContentType.LIVE,
    val position: Int = 0,
    /** Custom group this entry belongs to; 0 for a plain favorite. */
    val groupId: Long = 0,
    val addedAt: Long = 0,
)

data class Category(
    val id: Long,
    val name: String,
    val providerId: Long = 0,
    val type: ContentType = ContentType.LIVE,
    val count: Int = 0,
    val sortOrder: Int = 0,
    val isAdult: Boolean = false,
    val isUserLocked: Boolean = false,
    val isHidden: Boolean = false,
    /** A custom group made by the user rather than one of the provider's categories. */
    val isVirtual: Boolean = false,
) {
    fun isUserProtected(): Boolean = isUserLocked
}

data class RecordingRequest(
    val providerId: Long,
    val channelId: Long,
    val channelName: String,
    val liveStreamUrl: String,
    val scheduledStartTime: Long,
    val scheduledEndTime: Long,
    val programTitle: String? = null,
    val recurrence: RecordingRecurrence = RecordingRecurrence.ONCE,
)

data class Recording(
    val id: Long = 0,
    val providerId: Long,
    val channelId: Long,
    val channelName: String,
    val liveStreamUrl: String,
    val programTitle: String?,
    val scheduledStartTime: Long,
    val scheduledEndTime: Long,
    val recurrence: RecordingRecurrence = RecordingRecurrence.ONCE,
)
