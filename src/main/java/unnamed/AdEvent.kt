/*
 * Defines the SDK's telemetry events as one sealed hierarchy: the base class holds every field an
 * event can carry, and each subclass fixes its event code and fills only the fields it needs.
 * Media details travel in an optional ExtraData, which is dropped when empty. A single final
 * toString renders any event the same way, listing only the fields that are set.
 */
package unnamed

import io.meltavan.sdk.fullscreen.AdSettings

/**
 * The data subclasses override duration, errorCode and errorReason with non-open vals and also
 * pass them up, so base and subclass hold the same values. The extras default is read from
 * SessionGenericParams each time an event is constructed, not once.
 */
sealed class AdEvent(
	val eventCode: EventCode,
	val loadConfig: LoadConfig? = null,
	val name: String? = null,
	open val duration: Long? = null,
	open val errorCode: Int? = null,
	open val errorReason: String? = null,
	val extras: Map<String, String> = SessionGenericParams.genericParams,
	val action: EventType? = null,
	val omidSession: AdSettings? = null,
	mediaInfo: ExtraData? = null,
) {

	/** Media-lifecycle extras this event carries, or `null` when absent or empty.
	 *  Rendered into the dev-facing [toString] like the other fields. */
	val mediaInfo: ExtraData? = mediaInfo?.takeIf { !it.isEmpty }

	/**
	 * Requires both loadConfig and action, unlike the fixed-code subclasses, so its rendered name
	 * always comes from action.
	 */
	class GenericAdEvent(
		eventCode: EventCode,
		loadConfig: LoadConfig,
		name: String? = null,
		duration: Long? = null,
		errorCode: Int? = null,
		errorReason: String? = null,
		action: EventType,
		omidSession: AdSettings? = null,
		mediaInfo: ExtraData? = null,
	) : AdEvent(
		eventCode = eventCode,
		loadConfig = loadConfig,
		name = name,
		duration = duration,
		errorCode = errorCode,
		errorReason = errorReason,
		action = action,
		omidSession = omidSession,
		mediaInfo = mediaInfo,
	)

	// Initialization events
	object InitApiEvent : AdEvent(
		eventCode = EventCode.INIT_API,
		loadConfig = null,
		name = null,
		duration = null,
		errorCode = null,
		errorReason = null,
	)

	/**
	 * As a data class, two instances with the same duration are equal; eventCode is fixed here,
	 * not part of equality.
	 */
	data class InitCallbackSuccessEvent(
		override val duration: Long,
	) : AdEvent(
		eventCode = EventCode.INIT_CALLBACK_SUCCESS,
		loadConfig = null,
		name = null,
		duration = duration,
		errorCode = null,
		errorReason = null,
	)

	data class InitCallbackFailedEvent(
		override val duration: Long,
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) : AdEvent(
		eventCode = EventCode.INIT_CALLBACK_FAILED,
		loadConfig = null,
		name = null,
		duration = duration,
		errorCode = errorCode,
		errorReason = errorReason,
	)

	data class SdkLogErrorEvent(
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) : AdEvent(
		eventCode = EventCode.SDK_LOG_ERROR,
		loadConfig = null,
		name = null,
		duration = null,
		errorCode = errorCode,
		errorReason = errorReason,
	)

	data class SdkLogWarningEvent(
		override val errorCode: Int? = null,
		override val errorReason: String? = null,
	) : AdEvent(
		eventCode = EventCode.SDK_LOG_WARNING,
		loadConfig = null,
		name = null,
		duration = null,
		errorCode = errorCode,
		errorReason = errorReason,
	)

	/**
	 * The download data is wrapped into ExtraData, and the base class keeps it only if that
	 * ExtraData is not empty.
	 */
	data class PlayerDownloadSuccessEvent(
		override val duration: Long,
		val playerDownload: PlayerDownloadExtraData,
	) : AdEvent(
		eventCode = EventCode.AD_PLAYER_DOWNLOAD_SUCCESS,
		duration = duration,
		mediaInfo = ExtraData(playerDownload = playerDownload),
	)

	data class PlayerDownloadFailedEvent(
		override val duration: Long,
		val playerDownload: PlayerDownloadExtraData,
	) : AdEvent(
		eventCode = EventCode.AD_PLAYER_DOWNLOAD_FAILED,
		duration = duration,
		mediaInfo = ExtraData(playerDownload = playerDownload),
	)

	/**
	 * Dev-facing rendering of this event: the populated fields as `key=value` pairs
	 * inside `Event(...)`; the event keeps its `EVENT_NAME [CODE]` form.
	 */
	final override fun toString(): String {
		// Without an action, the Kotlin class name is used, so InitApiEvent renders as
		// "InitApiEvent [code]".
		val eventName = action?.name ?: this::class.simpleName
		// The pairs are added in a fixed order, and any null field is skipped rather than printed
		// as null.
		val fields = buildList<Pair<String, Any?>> {
			add("event" to "$eventName [${eventCode.code}]")
			loadConfig?.let { config ->
				add("adFormat" to config.adFormat)
				config.adType?.let { add("adType" to it) }
				// adUnitDepth appears only when adUnitId is present, even if the depth itself is
				// set.
				config.adUnitId?.let { adUnitId ->
					add("adUnitId" to adUnitId)
					config.adUnitDepth?.let { add("adUnitDepth" to it) }
				}
				config.loadResult?.requestId?.let { add("requestId" to it) }
				config.adViewHeights?.let { heights ->
					add("adViewHeights" to heights.map { it.wireValue })
				}
			}
			name?.let { add("name" to it) }
			// A duration of 150 renders as "150ms".
			duration?.let { add("duration" to "${it}ms") }
			loadConfig?.loadResult?.adTemplateId?.let { add("adTemplateId" to it) }
			loadConfig?.loadResult?.agentType?.let { add("agentType" to it) }
			errorCode?.let { add("errorCode" to it) }
			errorReason?.let { add("errorReason" to it) }
			omidSession?.let { add("omidSession" to it.name) }
			// A missing size renders as "unknown", for example "outcome/unknownB".
			mediaInfo?.mediaCache?.let { cache ->
				add("mediaCache" to "${cache.outcome}/${cache.sizeBytes ?: "unknown"}B")
			}
			mediaInfo?.playerDownload?.let { download ->
				val size = download.sizeBytes?.let { "/${it}B" } ?: ""
				add("playerDownload" to "v${download.version} ${download.outcome}$size")
			}
			mediaInfo?.fit?.let { fit ->
				add("fit" to "${fit.issue} [${fit.detail}]")
			}
			mediaInfo?.nativeRender?.let { render ->
				val detail = if (render.detail.isNotEmpty()) " ${render.detail}" else ""
				add("nativeRender" to "${render.requested}->${render.rendered}@${render.size}$detail")
			}
			// With a reason, this renders as "source/reason"; without one, it renders as just the
			// source.
			mediaInfo?.dismiss?.let { origin ->
				add("dismiss" to (origin.reason?.let { "${origin.source}/$it" } ?: origin.source))
			}
			mediaInfo?.playerBoot?.let { boot ->
				add("playerBoot" to "${boot.stage} page=${boot.pageStartedMs}ms handshake=${boot.handshakeMs}ms player=${boot.playerResponseEndMs}ms")
			}
		}
		// The result takes the form "Event(event=NAME [code], adFormat=..., ...)".
		return "Event(" + fields.joinToString(", ") { "${it.first}=${it.second}" } + ")"
	}
}
