package com.miverio.photo_manager.core.utils

import android.net.Uri
import android.provider.MediaStore

object c_2 {
    object a_5 {
        /**
         * The external Files collection, which holds every media type.
         */
        fun a(): Uri = MediaStore.Files.getContentUri("external")
    }
}
