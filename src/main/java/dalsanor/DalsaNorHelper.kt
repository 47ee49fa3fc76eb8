/*
 * Builds the notifications for a news push: custom RemoteViews layouts for the collapsed, expanded
 * and heads-up states, a conversation-style notification backed by a dynamic shortcut, and the
 * bitmaps those views need. buildNotifications first saves the item when the screen is locked. It
 * then prepares launch and delete intents and runs applyNotificationContent on one or two builders
 * bound to different channels, returning them as a pair. applyNotificationContent picks the title
 * styling and layouts from the Android version, the push source and remote config, and the three
 * build*RemoteViews helpers fill those layouts. buildConversationNotification relies on
 * cacheBitmap, which loads through loadBitmap, rounds with toRoundedBitmap and writes a PNG
 * exposed through FileProvider.
 */
package dalsanor

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.LocusIdCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmapOrNull

import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.ImpressionCounter
import com.ixvoro.local.news.push.PendingIntentFlags
import com.ixvoro.local.news.push.R
import com.ixvoro.local.news.push.RateLimitReporter
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.data.entity.PushConfigEntity
import com.ixvoro.local.news.push.dpToPx
import com.ixvoro.local.news.push.getBroadcastPendingIntent
import com.ixvoro.local.news.push.getLaunchIntent
import com.ixvoro.local.news.push.getUserAgent
import com.ixvoro.local.news.push.isDebugMode
import com.ixvoro.local.news.push.isScreenActive
import com.ixvoro.local.news.push.logEvent
import com.ixvoro.local.news.push.news.PushType
import com.bumptech.glide.Glide

import coil.request.ImageRequest

import app.log2.AppLogger
import app.log2.DeviceInfo
import app.log2.LockedDalsaNor
import app.log2.PushStateStore
import app.log2.RemoteConfigReader
import app.log2.ScreenUtil
import app.log2.TimeUtils
import app.log2.VastTask

import imageloader.ImageLoaderHolder
import coil.request.ImageResult
import coil.size.Size as ImageSize
import coil.transform.RoundedCornersTransformation as RoundedCornersTransform

import notification.applyPushDefaults

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.math.max

/**
 * Holds no mutable state; the only fields are the two pixel sizes below, computed once on first
 * access of the object.
 */
object DalsaNorHelper {

    /**
     * Target size that fetchBitmap passes to Glide's override, 328×200 dp converted to pixels.
     */
    val bigWidthPx = dpToPx(328f).toInt()
    val bigHeightPx = dpToPx(200f).toInt()

    /**
     * Fills a builder supplied by the caller with the icon, layouts, titles and intents; the
     * caller has already chosen the channel. A null bitmap is passed through unchanged to the
     * large icon and to the image views.
     */
    fun applyNotificationContent(
        bitmap: Bitmap?,
        pushFrom: String,
        context: Context,
        newsData: NewsData,
        pushConfigEntity: PushConfigEntity?,
        launchIntent: Intent?,
        deletePendingIntent: PendingIntent?,
        builder: NotificationCompat.Builder,
    ) {
        builder.apply {
            setSmallIcon(R.drawable.ic_notify)
            setLargeIcon(bitmap)
            setAutoCancel(true)
            // The group key ends in the current time in milliseconds, so notifications built in
            // different milliseconds fall into separate groups and are not bundled together.
            setGroup("push_" + System.currentTimeMillis())
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            // Before Android 12 (S) the collapsed layout depends on device and config flags; from
            // S on, the collapsed view always comes from buildSmallRemoteViews.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // On this path only "exit_add_push" gets a colored prefix; "Hot_Push" titles stay
                // plain here, unlike the S+ branch.
                val spannedTitle: CharSequence = if (pushFrom == "exit_add_push") {
                    buildHighlightedTitle(context, newsData.title)
                } else {
                    SpannableString(newsData.title)
                }

                // needSmall decides only the collapsed layout. The expanded layout below is chosen
                // from the remote flag alone, so a device that needs the workaround can still get
                // the big expanded view.
                val needSmall =
                    DeviceInfo.needsNotificationWorkaround() || RemoteConfigReader.isUsePushSmallImage()

                val collapsedViews = if (needSmall) {
                    buildRemoteViews(context, pushFrom, bitmap, spannedTitle)
                } else {
                    buildBigRemoteViews(context, pushFrom, bitmap, spannedTitle, pushConfigEntity)
                }
                val expandedViews = if (RemoteConfigReader.isUsePushSmallImage()) {
                    buildRemoteViews(context, pushFrom, bitmap, spannedTitle)
                } else {
                    buildBigRemoteViews(context, pushFrom, bitmap, spannedTitle, pushConfigEntity)
                }
                setCustomContentView(collapsedViews)
                setCustomBigContentView(expandedViews)
                // The heads-up view reuses the same RemoteViews object as the collapsed state.
                setCustomHeadsUpContentView(collapsedViews)
            } else {
                // 高亮标题
                val spannedTitle: CharSequence = if (pushFrom == "Hot_Push") {
                    // With UI == 1 the title stays plain, because isHotNews is true in that case
                    // and buildSmallRemoteViews and buildBigRemoteViews show the pushLabelTv label
                    // instead.
                    if (pushConfigEntity != null && pushConfigEntity.UI == 1) {
                        SpannableString(newsData.title)
                    } else {
                        val breakingText = context.getString(R.string.breaking)
                        // 拼接标题，前面加上翻译
                        val fullTitle = breakingText + newsData.title
                        val spannable = SpannableString(fullTitle)
                        // The span covers only indices 0 up to breakingText.length, so only the
                        // prefix is colored. For example, a 9-character prefix colors characters
                        // 0–8 and the news title keeps the default color.
                        spannable.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.accent_color)
                            ), 0, breakingText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable

                    }
                } else if (pushFrom == "exit_add_push") {
                    buildHighlightedTitle(context, newsData.title)
                } else {
                    SpannableString(newsData.title)
                }
                val collapsedViews = buildSmallRemoteViews(
                    context,
                    pushFrom,
                    bitmap,
                    spannedTitle,
                    pushConfigEntity
                )
                // 折叠时用小图样式
                setCustomContentView(collapsedViews)

                // 配置为小图时，展开状态也用折叠状态的视图
                if (RemoteConfigReader.isUsePushSmallImage()) {
                    // With the small-image flag, the expanded state shows the exact same collapsed
                    // views object.
                    setCustomBigContentView(collapsedViews)
                } else {
                    setCustomBigContentView(
                        buildBigRemoteViews(
                            context,
                            pushFrom,
                            bitmap,
                            spannedTitle,
                            pushConfigEntity
                        )
                    )
                }
                setCustomHeadsUpContentView(collapsedViews)
            }

            // The plain title and summary are set alongside the custom views, so the builder also
            // carries text-only content.
            setContentTitle(newsData.title)
            setContentText(newsData.summary)
            // Request code 11003 is fixed for every call. FLAG_UPDATE_CURRENT then refreshes the
            // extras of an existing matching PendingIntent. Intents from different pushes stay
            // distinct only through the intent's type, which buildNotifications sets to the
            // pushId.
            setContentIntent(
                PendingIntent.getActivity(
                    context,
                    11003,
                    launchIntent,
                    PendingIntentFlags.instance.mutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            setDeleteIntent(deletePendingIntent)
        }
    }

    private fun buildBigRemoteViews(
        context: Context,
        pushFrom: String?,
        bitmap: Bitmap?,
        spannedTitle: CharSequence,
        pushConfigEntity: PushConfigEntity?,
    ): RemoteViews {
        val bigViews = RemoteViews(context.packageName, R.layout.layout_news_push_big)
        // isHotNews needs a non-null config, so with no config the label is hidden even for
        // "Hot_Push".
        if (pushConfigEntity != null && isHotNews(pushFrom, pushConfigEntity)) { //热点新闻
            bigViews.setViewVisibility(R.id.pushLabelTv, VISIBLE)
        } else {
            bigViews.setViewVisibility(R.id.pushLabelTv, GONE)
        }
        bigViews.setTextViewText(R.id.pushTitleTv, spannedTitle)
        bigViews.setImageViewBitmap(R.id.pushImageIv, bitmap)
        // Debug builds write the pushFrom string into the pushType view; release builds hide that
        // view.
        if (isDebugMode) { //debug层显示新闻来源
            bigViews.setViewVisibility(R.id.pushType, VISIBLE)
            bigViews.setTextViewText(R.id.pushType, pushFrom)
        } else {
            bigViews.setViewVisibility(R.id.pushType, GONE)
        }
        return bigViews
    }

    /**
     * 创建一个带圆角且等比例缩放裁剪（center crop）的 Bitmap。
     * @receiver 源图
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param cornerRadius 圆角半径（单位：像素）
     * @return 处理后的 Bitmap
     */
    fun Bitmap.toRoundedBitmap(
        targetWidth: Int,
        targetHeight: Int,
        cornerRadius: Float,
    ): Bitmap {
        // A non-positive target size or an empty source returns the receiver itself, so callers
        // can get back the same instance rather than a new bitmap.
        if (targetWidth <= 0 || targetHeight <= 0) return this
        val srcW = this.width
        val srcH = this.height
        if (srcW == 0 || srcH == 0) return this

        // 1. 等比例缩放到至少覆盖目标区域
        val scale = max(
            targetWidth.toFloat() / srcW,
            targetHeight.toFloat() / srcH
        )
        // The scale is the larger of the two ratios, so both scaled sides reach the target. For
        // example, a 400×300 source with a 177×96 target gives ratios 0.4425 and 0.32, so scale
        // 0.4425 produces 177×132 after truncating 132.75.
        val scaledW = (srcW * scale).toInt()
        val scaledH = (srcH * scale).toInt()
        // Only the final createScaledBitmap call decides the value, with filtering on. When the
        // size already matches, it can return the receiver itself, which the cleanup below checks.
        val scaledBitmap = scaledW.let { scaledH }.let { scaledW }
            .let { Bitmap.createScaledBitmap(this, scaledW, scaledH, /* filter= */true) }

        // 2. 居中裁剪到 targetWidth x targetHeight
        //    计算裁剪起始位置
        val left = (scaledW - targetWidth) / 2
        // Continuing the example, left = (177−177)/2 = 0 and top = (132−96)/2 = 18. Integer
        // halving leaves any odd extra pixel on the right or bottom edge.
        val top = (scaledH - targetHeight) / 2
        val cropped = Bitmap.createBitmap(scaledBitmap, left, top, targetWidth, targetHeight)

        // 3. 绘制圆角到新画布
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rectF = RectF(0f, 0f, targetWidth.toFloat(), targetHeight.toFloat())
        // The rounded rectangle is drawn first as an opaque mask on the transparent ARGB_8888
        // canvas.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        // SRC_IN keeps the cropped image only where the mask has alpha, so the four corners
        // outside the rounded rectangle stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(cropped, 0f, 0f, paint)
        // Clearing the mode is needed only if this Paint were drawn with again.
        paint.xfermode = null

        // 4. 释放临时 Bitmap 资源
        if (scaledBitmap != this) scaledBitmap.recycle()
        // createBitmap can return its source when the crop spans the whole bitmap, so the identity
        // check avoids recycling the same bitmap twice. The receiver is never recycled here and
        // remains owned by the caller.
        if (cropped != scaledBitmap && !cropped.isRecycled) cropped.recycle()

        return output
    }

    /**
     * Suspends until the loader returns a result. A null or empty url returns null at once without
     * a request, and a request that yields no drawable also gives null.
     */
    suspend fun loadBitmap(
        context: Context,
        url: String?,
        width: Int,
        height: Int,
        borderRadiusDp: Float,
        round: Boolean = false,
    ): Bitmap? {
        if (url.isNullOrEmpty()) return null
        val ua = getUserAgent()
        // With round = true the requested size is four times the given one, so 48×48 asks for
        // 192×192. A width or height of 0 switches to the original image size instead.
        val wScale = if (round) 4 else 1
        val hScale = if (round) 4 else 1
        val previewSize = if (width != 0 && height != 0) {
            ImageSize(width * wScale, height * hScale)
        } else ImageSize.ORIGINAL

        val request = ImageRequest.Builder(context)
            .data(url)
            .addHeader("User-Agent", ua)
            .apply {
                // The radius is passed to the corners transformation as given, and only when
                // positive; 0 means no transformation.
                if (borderRadiusDp > 0) {
                    val roundedCorners = RoundedCornersTransform(borderRadiusDp)
                    transformations(roundedCorners)
                }

            }.size(previewSize).allowConversionToBitmap(true).build()
        // The result is cast to ImageResult. An error result carries no usable drawable, and
        // toBitmapOrNull then yields null.
        val result =
            ImageLoaderHolder.getImageLoader(context).execute(request) as ImageResult
        return result.drawable?.toBitmapOrNull()
    }


    /**
     * Runs on the IO dispatcher because Glide's submit().get() blocks the thread. It waits at most
     * 10 seconds, matching the 10000 ms request timeout. Any exception, including a timeout or
     * load failure, is printed and turned into null.
     */
    suspend fun fetchBitmap(context: Context, url: String?): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // Uses the application context so the load is not tied to an activity's lifecycle, and
            // requests the fixed bigWidthPx×bigHeightPx size.
            Glide.with(context.applicationContext).asBitmap().override(bigWidthPx, bigHeightPx).load(url)
                .timeout(10000).submit().get(10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext null
        }
    }

    private fun buildRemoteViews(
        context: Context,
        pushFrom: String?,
        bitmap: Bitmap?,
        spannedTitle: CharSequence,
    ): RemoteViews {
        val collapsedViews = RemoteViews(context.packageName, R.layout.layout_news_push)
        // Unlike the other builders this one ignores config. "Hot_Push" shows the label and hides
        // read-more, and every other source shows read-more and hides the label.
        if (pushFrom == "Hot_Push") {
            collapsedViews.setViewVisibility(R.id.pushLabelTv, VISIBLE)
            collapsedViews.setViewVisibility(R.id.tvReadMore, GONE)
        } else {
            collapsedViews.setViewVisibility(R.id.pushLabelTv, GONE)
            collapsedViews.setViewVisibility(R.id.tvReadMore, VISIBLE)
        }
        collapsedViews.setTextViewText(R.id.pushTitleTv, spannedTitle)
        collapsedViews.setImageViewBitmap(R.id.pushImageIv, bitmap)
        if (isDebugMode) { //debug层显示新闻来源
            collapsedViews.setViewVisibility(R.id.pushType, VISIBLE)
            collapsedViews.setTextViewText(R.id.pushType, pushFrom)
        } else {
            collapsedViews.setViewVisibility(R.id.pushType, GONE)
        }
        return collapsedViews
    }


    private fun buildSmallRemoteViews(
        context: Context,
        pushFrom: String?,
        bitmap: Bitmap?,
        spannedTitle: CharSequence,
        pushConfigEntity: PushConfigEntity?,
    ): RemoteViews {
        // isHotNews (source "Hot_Push" with UI == 1) decides both the layout file and, below, the
        // label and rounding. A null config always takes the plain small layout.
        val collapsedViews =
            if (pushConfigEntity != null && isHotNews(pushFrom, pushConfigEntity)) {
                RemoteViews(context.packageName, R.layout.layout_news_push_small_hot)
            } else RemoteViews(context.packageName, R.layout.layout_news_push_small)
        //看是否是热点新闻线上控制UI的类型
        if (pushConfigEntity != null && isHotNews(pushFrom, pushConfigEntity)) {
            collapsedViews.setViewVisibility(R.id.pushLabelTv, VISIBLE)
            // 生成圆角小图，失败时退回原图
            val roundedSmall = try {
                // The 48 dp sides are converted to pixels, but the 12f radius is passed raw and so
                // counts as pixels, unlike cacheBitmap, which converts its radius from dp.
                bitmap?.toRoundedBitmap(dpToPx(48f).toInt(), dpToPx(48f).toInt(), 12f)
            } catch (e: Exception) {
                e.printStackTrace()
                bitmap
            }
            // roundedSmall is null only when bitmap itself is null, so the elvis operator then
            // also sets null.
            collapsedViews.setImageViewBitmap(R.id.pushImageIv, roundedSmall ?: bitmap)
        } else {
            collapsedViews.setViewVisibility(R.id.pushLabelTv, GONE)
            collapsedViews.setImageViewBitmap(R.id.pushImageIv, bitmap)
        }

        if (pushFrom == "Hot_Push") { //热点新闻
            // The two-line cap applies to every "Hot_Push" title, whatever the UI value in config.
            collapsedViews.setInt(R.id.pushTitleTv, "setMaxLines", 2)
        }
        collapsedViews.setTextViewText(R.id.pushTitleTv, spannedTitle)
        if (isDebugMode) { //debug层显示新闻来源
            collapsedViews.setViewVisibility(R.id.pushType, VISIBLE)
            collapsedViews.setTextViewText(R.id.pushType, pushFrom)
        } else {
            collapsedViews.setViewVisibility(R.id.pushType, GONE)
        }
        return collapsedViews
    }


    suspend fun buildConversationNotification(
        pushId: Int,
        pushType: PushType,
        pushFrom: String,
        newsData: NewsData,
        bitmap: IconCompat?,
        shortcutId: String,
        finalPushConfigId: String,
        uid: String,
        deviceId: String,
        upImp: Boolean,
        ifAi: String,
        isScreenOn: Boolean,
    ): Notification? {
        // Uses the global context from GlobalConfig, not one passed by the caller. The same
        // shortcutId becomes the Person key, the LocusId and the shortcut id, which ties the
        // conversation to its shortcut.
        val context = GlobalConfig.getInstance().getGlobalContext()
        val shortcutName = context.getString(R.string.breaking_news)

        // 1. 用 Core 版本的 Person
        val person = Person.Builder()
            .setName(shortcutName)
            .setBot(false)
            .setUri(null)
            .setKey(shortcutId)
            .setIcon(bitmap)
            .setImportant(true)
            .build()

        // 2. 用 Core 版本的 ShortcutInfoCompat
        val locusId = LocusIdCompat(shortcutId)
        var shortcut = ShortcutInfoCompat.Builder(context, shortcutId)
            .setLocusId(locusId)
            .setPerson(person)
            .setLongLived(true)
            .setIcon(bitmap)
            .setShortLabel(shortcutName)
            .setIntent(context.getLaunchIntent().apply {
                action = Intent.ACTION_VIEW
            })
            .setExcludedFromSurfaces(0)
            .build()
        // Publishing the shortcut is the gate for the whole notification. A false return and a
        // thrown exception both count as failure.
        val isShortcutValid = try {
            ShortcutManagerCompat.addDynamicShortcuts(context, listOf(shortcut))
        } catch (e: Exception) {
            false
        }
        AppLogger.tag("DalsaNorUtil").log("conversation push $pushId, type 16843169 , shortcutId $shortcutId  , title: ${newsData.title} addShortcut result: $isShortcutValid")
        // On failure the per-activity maximum is reported, or −1 if reading it throws, and no
        // notification is built. The impression counter increases only when publishing succeeds.
        if (!isShortcutValid) {
            val maxCount = try {
                ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)
            } catch (e: Exception) {
                -1
            }
            RateLimitReporter.instance.reportRateLimitAdd(maxCount)
            return null
        } else {
            ImpressionCounter.count = ImpressionCounter.count + 1
        }

        // 3. 用 Core 版本的 MessagingStyle
        val style =
            NotificationCompat.MessagingStyle(person)
                .setConversationTitle(shortcutName)
                .setGroupConversation(false)

        // Suspends for the download and the file write. The result is null when bigImage is null
        // or any step fails, and then the notification carries text only.
        val imageUri =
            cacheBitmap(context, newsData.bigImage).also {
                AppLogger.tag("DalsaNorUtil").log("imageUri " + it + " bigImage " + newsData.bigImage)
            }

        // When an image will follow, the title is cut to its first 100 characters, so a
        // 150-character title keeps 100. Without an image the full title is used.
        val text = if (imageUri == null) newsData.title else newsData.title.take(100)
        val finalText =
            if (isDebugMode) "${pushFrom}_$text" else text
        // 4. 用 Core 版本的 Message
        val textMessage = NotificationCompat.MessagingStyle.Message(
            finalText, System.currentTimeMillis(), person
        )
        // The text message is added before the image message, so the image is the second, later
        // entry in the style.
        style.addMessage(textMessage)

        // 补充图片消息
        imageUri?.let {
            val imageMessage = NotificationCompat.MessagingStyle.Message(
                "",  // 图片消息文本为空
                System.currentTimeMillis(),
                person
            )
            // The "image/png" type matches the PNG that cacheBitmap writes, and the URI is the
            // FileProvider content URI it returns.
            imageMessage.setData("image/png", it)
            style.addMessage(imageMessage)

        }
        // 5. 构建 Intent 和 PendingIntent
        val requestCode = upImp.hashCode() + pushId
        val launchIntent = context.getLaunchIntent()?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("news_data", Bundle().apply {
                putParcelable("news_data", newsData)
            })
            putExtra("referrer", "notify_full_screen")
            putExtra("push_from", pushFrom)
            putExtra("push_config_id", finalPushConfigId)
            putExtra("push_uid", uid)
            putExtra("push_device_id", deviceId)
            putExtra("push_type", pushType.ordinal)
            putExtra("push_id", pushId)
            putExtra("if_max", upImp)
            putExtra("if_ai", ifAi)
            putExtra("push_screen_status", if (isScreenOn) "on" else "off")
            putExtra("is_conv", true)
            // Setting the type to the pushId makes launch intents for different pushes unequal, so
            // their PendingIntents do not overwrite each other's extras.
            type = pushId.toString()
        }

        val contentPendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            launchIntent,
            PendingIntentFlags.instance.mutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // 通知被删除时的广播
        val cancelIntent = Intent("action_push_delete").apply {
            putExtra("push_id", pushId)
            // Here push_type is the enum object, stored as Serializable, and if_max below is
            // "y"/"n". The launch intent instead carries the ordinal and a Boolean, so readers of
            // each intent must expect different types.
            putExtra("push_type", pushType)
            putExtra("push_from", pushFrom)
            putExtra("is_conv", true)
            putExtra("if_max", if (upImp) "y" else "n")
            // setPackage restricts the delete broadcast to receivers inside this app.
            setPackage(context.packageName)
        }
        val cancelPendingIntent = context.getBroadcastPendingIntent(pushId, cancelIntent)

        // 6. 构建 Notification
        val builder = NotificationCompat.Builder(
            context, "news_push_max"
        ).setStyle(style)
            .setShortcutInfo(shortcut).setAutoCancel(true)
            .setGroup("push_" + System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MAX)
        // applyPushDefaults runs before the content intent, delete intent, small icon and color
        // are set, so these later setters take precedence for any of those fields it also sets.
        return builder.applyPushDefaults().setContentIntent(contentPendingIntent)
            .setDeleteIntent(cancelPendingIntent).setSmallIcon(R.drawable.ic_notify)
            .setColor(ContextCompat.getColor(context, R.color.red_CA3333)).build()
    }

    /**
     * Returns a pair of notifications built from the same content on two channels. For
     * "exit_add_push" both members are the same Notification instance.
     */
    fun buildNotifications(
        context: Context,
        pushId: Int,
        pushType: PushType,
        pushFrom: String,
        newsData: NewsData,
        bitmap: Bitmap?,
        pushConfigId: String,
        uid: String,
        deviceId: String,
        upImp: Boolean,
        ifAi: String,
        isScreenOn: Boolean,
    ): Pair<Notification, Notification> {
        // ★ 关键点 5：保存 NewsData，供后续取走使用
        saveNewsData(
            context, newsData, pushId, pushFrom, pushConfigId, uid, deviceId
        )

        // Carries the same extras as the conversation launch intent except is_conv. Here if_max is
        // a Boolean.
        val launchIntent = context.getLaunchIntent()?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("news_data", Bundle().apply {
                putParcelable("news_data", newsData)
            })
            putExtra("referrer", "notify_full_screen")
            putExtra("push_from", pushFrom)
            putExtra("push_config_id", pushConfigId)
            putExtra("push_uid", uid)
            putExtra("push_device_id", deviceId)
            putExtra("push_type", pushType.ordinal)
            putExtra("push_id", pushId)
            putExtra("if_max", upImp)
            putExtra("if_ai", ifAi)
            putExtra("push_screen_status", if (isScreenOn) "on" else "off")
            type = pushId.toString()
        }

        // 通知被删除时的广播
        val cancelIntent = Intent("action_push_delete").apply {
            // This delete intent carries only push_id and push_from, so its receiver gets no
            // push_type or is_conv from these notifications.
            putExtra("push_id", pushId)
            putExtra("push_from", pushFrom)
            setPackage(context.packageName)
        }
        val cancelPendingIntent = context.getBroadcastPendingIntent(pushId, cancelIntent)

        // ★ 关键点 6：RemoteViews 回调
        val hotnewsConfigConfig = RemoteConfigReader.getPushConfigEntity("hot_news")
        // Every source receives the "hot_news" config. isHotNews still requires pushFrom
        // "Hot_Push", so the config affects only those pushes.
        val builderCustomizer = { builder: NotificationCompat.Builder ->
            applyNotificationContent(
                bitmap,
                pushFrom,
                context,
                newsData,
                hotnewsConfigConfig,
                launchIntent,
                cancelPendingIntent,
                builder
            )
        }
        // exit add：只用无声通道
        if (pushFrom == "exit_add_push") {
            // Both members of the returned pair point at this single silent notification.
            val builder = NotificationCompat.Builder(
                context, "news_push_no_sound"
            )
            builderCustomizer.invoke(builder)
            val notification = builder.build()
            return Pair(notification, notification)
        }

        // ★ 关键点 7：双通道处理
        // 热点新闻：根据时间分别用响声/静音通道
        if (pushFrom == "Hot_Push") {
            // Inside the hour window given to TimeUtils.isWithinHours as 8 and 22, the first
            // notification uses the channel mapped from the "hot_news" level. Outside it, both
            // members of the pair use "mute".
            val channelForSound = if (TimeUtils.isWithinHours(intArrayOf(8, 22))) {
                getChannelId("hot_news")
            } else {
                "mute"
            }
            val soundBuilder = NotificationCompat.Builder(context, channelForSound)
            builderCustomizer.invoke(soundBuilder)
            val soundNotification = soundBuilder.build()

            val mutedBuilder = NotificationCompat.Builder(
                context, "mute"
            )
            builderCustomizer.invoke(mutedBuilder)
            val mutedNotification = mutedBuilder.build()
            return Pair(soundNotification, mutedNotification)
        }

        // 普通新闻：MAX 通道 + NO_SOUND 通道
        val builderOn = NotificationCompat.Builder(
            context, "news_push_max"
        )
        // Normal news returns the "news_push_max" version first and the "news_push_no_sound"
        // version second.
        builderCustomizer.invoke(builderOn)
        val notificationOn = builderOn.build()

        val builderOff = NotificationCompat.Builder(context, "news_push_no_sound")
        builderCustomizer.invoke(builderOff)
        val notificationOff = builderOff.build()
        return Pair(notificationOn, notificationOff)
    }

    /**
     * isHot true or an "exit_add_push" type always gives "mute". Otherwise the configured level
     * picks the channel, and a missing config counts as level 3, giving "sound_and_vibration".
     * Levels outside 1–4, such as 0 or 5, also give "mute".
     */
    fun getChannelId(pushType: String, isHot: Boolean = false): String {
        val pushConfigEntity = RemoteConfigReader.getPushConfigEntity(pushType)
        val level = pushConfigEntity?.level ?: 3
        // exit_add_push 一律走无声
        return if (isHot || (pushType in listOf("exit_add_push"))) {
            "mute"
        } else {
            when (level) {
                1 -> "vibration"
                2 -> "sound"
                3 -> "sound_and_vibration"
                4 -> "sound_and_vibration_high"
                else -> "mute"
            }
        }
    }

    /**
     * Prunes when the folder holds at least maxCount files by deleting the keepCount oldest by
     * modification time. With the defaults, 50 files drop to 25 before the new PNG is written.
     */
    suspend fun cacheBitmap(
        context: Context,
        url: String?,
        maxCount: Int = 50,
        keepCount: Int = 25,
    ): Uri? {
        return withContext(Dispatchers.IO) {
            if (url == null) return@withContext null
            try {
                // 准备缓存目录
                val cacheDir = File(context.cacheDir, "push")
                if (!cacheDir.exists()) cacheDir.mkdirs()

                val fileList = cacheDir.listFiles()
                if (fileList != null && fileList.size >= maxCount) {
                    // 删除最旧的 keepCount 个文件
                    val filesToDelete = fileList.sortedBy { it.lastModified() }
                        .take(keepCount)
                    filesToDelete.forEach { file ->
                        file.delete()
                    }
                }

                // Sizes 0×0 and radius 0 make loadBitmap fetch at original size with no corner
                // transformation; the rounding happens below.
                val bitmap =
                    loadBitmap(context, url, 0, 0, 0f) ?: return@withContext null
                // 转为 ARGB_8888（防止硬件 Bitmap 导致崩溃）
                val safeBitmap: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config != Bitmap.Config.HARDWARE) {
                    bitmap
                } else {
                    bitmap.copy(Bitmap.Config.ARGB_8888, true)
                }
                // Targets a 177×96 dp center-cropped image with 12 dp corners, all converted to
                // pixels.
                val roundedBitmap = safeBitmap.toRoundedBitmap(dpToPx(177f).toInt(), dpToPx(96f).toInt(), dpToPx(12f))
                AppLogger.tag("DalsaNorUtil").debug("get bitmap  , source w: ${bitmap.width} ,h: ${bitmap.height} ; target: width ${dpToPx(177f).toInt()} height ${dpToPx(96f).toInt()} ")
                // The source is recycled once the rounded output exists; when no copy was made,
                // this recycles the bitmap returned by loadBitmap.
                if (!safeBitmap.isRecycled) safeBitmap.recycle()
                // The name comes only from the url, so repeated pushes with the same image
                // overwrite a single file instead of adding new ones.
                val safeFileName = VastTask.toFileName(url)
                val file = File(cacheDir, "$safeFileName.png")
                // The PNG format ignores the quality value of 100. The stream closes through use
                // even if compress throws.
                file.outputStream().use { fos ->
                    roundedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }

                // 返回 FileProvider URI
                FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            } catch (e: Exception) {
                // Any failure, including a FileProvider authority that does not cover this path,
                // is logged and turns into a null URI.
                e.printStackTrace()
                AppLogger.tag("DalsaNorUtil").error("conversation bitmap error. Exception:$e")
                null
            }
        }
    }

    fun canShowNotifications(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        val notificationsEnabled = manager.areNotificationsEnabled()
        // Only the "news_push_max" channel is checked, not the other channels the builders above
        // use.
        val channel = manager.getNotificationChannel("news_push_max")

        // 小于 Android 8, 没有channel（<26）时，放行
        val channelEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the channel must exist and must not be set to IMPORTANCE_NONE. Below
            // O, only the app-wide switch counts.
            channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            true
        }
        return notificationsEnabled && channelEnabled
    }

    /**
     * 检查是否是热点新闻，并且根据UI类型判断是否显示标签
     *
     * @param pushFrom 推送来源
     * @param pushConfigEntity 配置实体
     * @return Boolean 是否显示标签
     */
    fun isHotNews(pushFrom: String?, pushConfigEntity: PushConfigEntity): Boolean {
        // Both conditions must hold, so UI values other than 1 and sources other than "Hot_Push"
        // both give false.
        return pushFrom == "Hot_Push" && pushConfigEntity.UI == 1
    }

    // ---- 保存 NewsData 到本地 ----
    fun saveNewsData(
        context: Context,
        newsData: NewsData,
        pushId: Int,
        pushFrom: String,
        pushConfigId: String,
        uid: String,
        deviceId: String
    ) {
        // 只有锁屏才缓存
        if (ScreenUtil.isScreenUnlocked(context)) return
        "saveNewsDataIfScreenLocked".logEvent()

        // ---- 写缓存 ----
        PushStateStore.saveScreenLockedPush(
            LockedDalsaNor(
                pushFrom,
                newsData,
                pushId,
                System.currentTimeMillis(),
                pushConfigId,
                uid,
                deviceId
            )
        )
    }

    /**
     * Android 9 (API 28) and below always refuse. "fcm_period_news" passes only while the screen
     * is not active, the five listed sources always pass, and any other source is refused.
     */
    fun isTriggerAllowed(from: String, context: Context): Boolean = if(Build.VERSION.SDK_INT<=28) false else  when (from) {
        //目前fcm通道只处理，屏幕不是解锁状态的，其他状态交给解锁时网络变化和home
        "fcm_period_news" -> !context.isScreenActive()
        "unlock","exit_news_push", "net_change", "power_change", "home_click" -> true
        else -> false
    }

    /**
     * 构建高亮标题
     */
    fun buildHighlightedTitle(context: Context, title: String): CharSequence {
        val highlightColor = ContextCompat.getColor(context, R.color.red_e33f4c)
        // The prefix comes from NewsData.pickRandomTag, so it can differ between calls for the
        // same title.
        val appNameWithColon = NewsData.pickRandomTag()
        val builder = SpannableStringBuilder(appNameWithColon + title)
        // Only the prefix is colored. A 6-character tag colors characters 0–5 and the title keeps
        // the default color.
        builder.setSpan(
            ForegroundColorSpan(highlightColor),
            0,
            appNameWithColon.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }
}
