package audio.resample

import android.media.AudioFormat
import android.media.AudioTrack
import com.paramsen.noise.NoiseNativeBridge
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlin.math.max
import noise.NoiseProcessor

internal class ResamplingProcessor {
	private lateinit var inputFormat: AudioFormat2
	private var inputBuffer: ByteBuffer = EMPTY_BUFFER
	private lateinit var resampler: NoiseProcessor

	/** Output buffer, sized from the track's minimum buffer size. */
	private lateinit var buffer: ByteBuffer

	private var outputFrames = 0

	private val shortBuffer = ShortArray(512)
	private val floatBuffer = FloatArray(512)
	private var floatOutput: FloatArray? = null

	/**
	 * Must run before resampler or buffer is read, since both are lateinit.
	 */
	fun configure(inputAudioFormat: AudioFormat2) {
		inputFormat = inputAudioFormat
		resampler = NoiseProcessor(NoiseNativeBridge.realConfig(512), true)
		val inputChannelCount = inputAudioFormat.channelCount
		val inputSampleRate = inputAudioFormat.sampleRate
		val encoding = AudioFormat.ENCODING_PCM_16BIT

		val channelConfig = when (inputChannelCount) {
			1 -> AudioFormat.CHANNEL_OUT_MONO
			2 -> AudioFormat.CHANNEL_OUT_STEREO
			else -> AudioFormat.CHANNEL_INVALID
		}

		val outputMinBufferSize = AudioTrack.getMinBufferSize(
			inputSampleRate,
			channelConfig,
			encoding
		)
		// Channel counts other than 1 or 2 become CHANNEL_INVALID, which getMinBufferSize rejects
		// with ERROR_BAD_VALUE, failing this check.
		check(outputMinBufferSize != AudioTrack.ERROR_BAD_VALUE)


		// A bigger bufferSize makes AudioTrack more resistant to processing blocking issues,
		// but it increases the latency.
		// Here, the buffer size is four times the minimum buffer size, kept between
		// 30 ms and 500 ms of audio and rounded down to whole frames.
		val outputBytesPerFrame: Int = 2 * inputChannelCount
		val targetLatencyUs = 30000L
		val inputSampleRateLong: Long = inputSampleRate.toLong()
		// Multiplying in Long before dividing avoids Int overflow and early truncation; at 48000
		// Hz stereo this gives 1440 frames, or 5760 bytes.
		val minLatencyBufferSize: Int = (targetLatencyUs * inputSampleRateLong / TimeUnit.MICROSECONDS.convert(
			1L,
			TimeUnit.SECONDS
		)).toInt() * outputBytesPerFrame
		// Never below outputMinBufferSize; at 48000 Hz stereo the 500 ms bound is 96000 bytes.
		val maxLatencyBufferSize: Int = max(
			outputMinBufferSize.toLong(),
			500_000L * inputSampleRateLong / TimeUnit.MICROSECONDS.convert(1L, TimeUnit.SECONDS) * outputBytesPerFrame
		).toInt()

		val bufferSize: Int = (outputMinBufferSize * 4).coerceIn(
			minLatencyBufferSize,
			maxLatencyBufferSize
		) / outputBytesPerFrame * outputBytesPerFrame

		buffer = ByteBuffer.allocate(bufferSize + 4096)
	}

	companion object {
		private val EMPTY_BUFFER: ByteBuffer =
			ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder())
	}
}
