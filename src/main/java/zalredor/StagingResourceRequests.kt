package zalredor

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphRequest.Callback
import com.facebook.GraphRequest.ParcelableResourceWithMimeType
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

/**
 * Builds Graph API requests that upload images to the staging resources endpoint.
 */
object StagingResourceRequests {
    /**
     * Create a new Graph Api request to stage an image by uri. If the image uri is a file uri, this
     * method will extract the path and delegate to [newStagingRequestFromFile].
     *
     * @param accessToken The access token to use for uploading
     * @param imageUri The uri to the image to retrieve and stage.  Must be a local file:// or
     * content:// reference.
     * @param callback Optional callback to invoke upon completion
     * @return A [GraphRequest] that will upload the specified image to the staging endpoint
     * @throws FileNotFoundException If the file is not found
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newStagingRequestFromUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: Callback?,
    ): GraphRequest {
        // path can be null. A file Uri without a path then reaches the content check, and it is
        // rejected unless it is also a content Uri.
        val imageUriString = imageUri.path
        return if (Utility.isFileUri(imageUri) && imageUriString != null) {
            newStagingRequestFromFile(accessToken, File(imageUriString), callback)
        } else if (Utility.isContentUri(imageUri)) {
            // Only the Uri is wrapped here, and no stream is opened, unlike the file branch. The
            // MIME type is always image/png, whatever the real image format is.
            val parcel =
                ParcelableResourceWithMimeType<Uri>(
                    imageUri,
                    "image/png",
                )
            // The image goes in the single "file" parameter. Bundle(1) only sizes the bundle for
            // that one entry.
            val parameters = Bundle(1).apply { putParcelable("file", parcel) }
            GraphRequest(
                accessToken,
                "me/staging_resources",
                parameters,
                HttpMethod.POST,
                callback,
            )
        } else {
            // Any other scheme ends here, for example http.
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    /**
     * Create a new Graph Api request to stage an image by file.
     *
     * @param accessToken The access token to use for uploading
     * @param imageFile The image file to retrieve and stage.  Must be a local file.
     * @param callback Optional callback to invoke upon completion
     * @return A [com.facebook.GraphRequest] that will upload the specified image to the staging
     * endpoint
     * @throws FileNotFoundException If the file is not found
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newStagingRequestFromFile(
        accessToken: AccessToken?,
        imageFile: File?,
        callback: Callback?,
    ): GraphRequest {
        // Throws FileNotFoundException if the file cannot be opened. The descriptor is not closed
        // in this method.
        val descriptor = ParcelFileDescriptor.open(imageFile, ParcelFileDescriptor.MODE_READ_ONLY)
        val parcel =
            ParcelableResourceWithMimeType<ParcelFileDescriptor?>(
                descriptor,
                "image/png",
            )
        val parameters = Bundle(1).apply { putParcelable("file", parcel) }
        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback,
        )
    }
}
