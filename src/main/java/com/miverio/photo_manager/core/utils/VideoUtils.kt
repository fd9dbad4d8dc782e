/*
 * Reads a video file's width, height and duration by preparing a MediaPlayer synchronously on the
 * path, and always releases the player. Any failure while setting the source or preparing gives a
 * VideoInfo of three nulls.
 */
package com.miverio.photo_manager.core.utils

import android.media.MediaPlayer

object VideoUtils {

    data class VideoInfo(var width: Int?, var height: Int?, var duration: Int?)

    fun getVideoInfo(path: String): VideoInfo {
        val player = MediaPlayer()
        /**
         * Returning true consumes the error, so no completion callback follows.
         */
        player.setOnErrorListener { _, _, _ -> true }
        try {
            player.setDataSource(path)
            player.prepare()
        } catch (throwable: Throwable) {
            player.release()
            return VideoInfo(null, null, null)
        }

        /**
         * Duration is in milliseconds.
         */
        val videoInfo = VideoInfo(player.videoWidth, player.videoHeight, player.duration)
        player.stop()
        player.release()
        return videoInfo
    }
}
