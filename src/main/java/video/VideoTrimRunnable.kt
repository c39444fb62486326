package video

import android.app.Activity
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMuxer
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer

/**
 * Copies the samples of every track of [path] from [startUs] to [endUs] into an MPEG-4 file at [outPath],
 * with the times moved to start at 0, and sends the one reply to [result] on the main thread.
 */
public class VideoTrimRunnable(
    val path: String,
    val outPath: String,
    val startUs: Long,
    val endUs: Long,
    val activity: Activity,
    val result: MethodChannel.Result,
) : Runnable {

    override fun run() {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            val muxer = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val tracks = (0 until extractor.trackCount).map { it to muxer.addTrack(extractor.getTrackFormat(it)) }
            muxer.start()
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            for ((track, outTrack) in tracks) {
                extractor.selectTrack(track)
                // The copy starts at the sync sample before startUs, whose time becomes 0.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                val firstUs = extractor.sampleTime
                while (true) {
                    val size = extractor.readSampleData(buffer, 0)
                    val timeUs = extractor.sampleTime
                    if (size < 0 || timeUs > endUs) break
                    info.set(0, size, timeUs - firstUs, extractor.sampleFlags)
                    muxer.writeSampleData(outTrack, buffer, info)
                    extractor.advance()
                }
                extractor.unselectTrack(track)
            }
            muxer.stop()
            muxer.release()
            activity.runOnUiThread { result.success(outPath) }
        } catch (e: Exception) {
            activity.runOnUiThread { result.error("TRIM_FAILED", e.message, null) }
        } finally {
            extractor.release()
        }
    }
}
