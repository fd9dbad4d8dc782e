/*
 * Maps the request-type numbering to MediaStore content URIs and to a second numbering of media
 * types. getUri builds an item URI by appending the id to the collection that getInsertUri picks.
 */
package com.miverio.photo_manager.core.utils

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/**
 * 媒体 Uri 构建工具
 *
 * requestType: 1 = IMAGE, 2 = AUDIO, 3 = VIDEO
 */
object MediaUriUtils {

    /**
     * 根据 requestType 返回对应 MediaStore 的 EXTERNAL CONTENT_URI
     */
    fun getInsertUri(requestType: Int): Uri = when (requestType) {
        1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        2 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        3 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // The external Files collection, which holds every media type.
        else -> MediaStore.Files.getContentUri("external")
    }

    /**
     * 构建指定 id 和 mediaType 的 Uri
     */
    fun getUri(id: Long, mediaType: Int): Uri {
        // mediaType is read in request numbering. So getUri(42, 3) is the video collection with 42
        // appended, while passing getType's value 2 for video would give the audio collection.
        return ContentUris.withAppendedId(getInsertUri(mediaType), id)
    }

    /**
     * type 值 和 requestType 值的映射
     * 返回值: 0=unknown, 1=image, 2=video, 3=audio
     */
    fun getType(requestType: Int): Int = when (requestType) {
        // Audio and video swap: request 2 maps to 3 and request 3 maps to 2.
        1 -> 1 // IMAGE -> 1
        2 -> 3 // AUDIO -> 3
        3 -> 2 // VIDEO -> 2
        else -> 0
    }
}
