/*
 * Plays a video full screen together with the other videos in its folder, using one ExoPlayer that
 * initView builds inside playerManager. initView restores shuffle, repeat, mute, resize mode and
 * speed from the music_config preferences and wires the controller buttons. It also attaches an
 * equalizer, a bass boost and a virtualizer to the player's audio session. The first list
 * delivered by the view model prepares the playlist, seeks to the saved position and starts
 * playback; after that, playCurrentVideo keeps the title, the list selection and the play history
 * in step with playerManager.selectedIndex. Orientation changes resize the bar spacers and the
 * equalizer panel, and showFloatingPlayer hands the live controller to a floating window, so
 * onStop and onDestroy leave it running.
 */
package video.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.VideoSizeListener
import app.player.helper.AppUtils
import app.player.helper.GestureController
import app.player.helper.MiniPlayerBinder
import app.player.helper.MusicPrefs
import app.player.helper.PlayerHolder
import app.player.PlayerController
import app.player.listeners.BassBoostSeekListener
import app.player.listeners.ControllerVisibilityListener
import app.player.listeners.EqualizerCheckedListener
import app.player.listeners.EqualizerItemClickListener
import app.player.listeners.GestureControllerFactory
import app.player.listeners.HideEqualizerClickListener
import app.player.listeners.PlayActivityClickListener
import app.player.listeners.PlayerControllerFactory
import app.player.listeners.SaveResultObserver
import app.player.listeners.ScreenshotClickListener
import app.player.listeners.SpeedSeekListener
import app.player.listeners.VirtualizerSeekListener
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import media.video.player.R
import video.player.base.BaseActivity
import video.player.bean.EqualizerBean
import video.player.bean.Video
import video.player.databinding.ActivityPlayBinding
import video.player.view.EqualizerSeekBar
import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * videos, playUrls and the playlist adapter are filled in the same order, so one index,
 * playerManager.selectedIndex, addresses the same item in all three.
 */
class PlayActivity : BaseActivity<ActivityPlayBinding>() {

    override fun getLayoutId() = R.layout.activity_play

    val viewModel: VideoViewModel by viewModels()

    val equalizerAdapter by lazy { EqualizerAdapter() }
    val playVideoAdapter by lazy { PlayVideoAdapter() }

    /**
     * Both are built by their factories on first use. player stays null until initView assigns it,
     * which is why the update methods reach it through ?.
     */
    val playerManager by lazy(PlayerControllerFactory(this))
    val gestureController by lazy(GestureControllerFactory(this))

    lateinit var mPlayListRecyclerView: RecyclerView
    lateinit var mVideo: Video

    lateinit var tvTitle: TextView
    lateinit var ivSound: ImageView
    lateinit var ivShuffle: ImageView
    lateinit var ivSinge: ImageView
    lateinit var ivResizeMode: ImageView
    lateinit var tvSpeed: TextView
    var resizeMode: Int = AspectRatioFrameLayout.RESIZE_MODE_FIT
    lateinit var playActionScroll: HorizontalScrollView
    lateinit var playActionBlank: View
    lateinit var navigationHolder: View
    lateinit var navigationLandHolder: View

    var repeatMode: Int = Player.REPEAT_MODE_OFF
    var shuffle: Boolean = false
    var mute: Boolean = false
    /**
     * The first videos delivery clears this, so later deliveries refresh the list without
     * preparing and restarting playback.
     */
    var firstLoad: Boolean = true
    var videos: MutableList<Video> = mutableListOf()
    var playUrls: MutableList<String> = mutableListOf()
    /**
     * Height of the navigation bar in pixels, worked out in initView. A value of 0 also switches
     * the window to immersive full screen.
     */
    var navigationBarHeight: Int = 0
    /**
     * Taken once at launch and never updated on rotation, so updateNavigationLayout scales the
     * same width in both orientations.
     */
    var screenWidth: Int = 0

    companion object {
        /**
         * Index of the "User" preset in equalizerPresets. A stored default equal to this makes
         * initEqualizer use the saved per-band states instead of a fixed preset.
         */
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun start(context: Context, video: Video) {
            // Releases a controller parked by an earlier floating player and removes its window
            // before the new screen builds its own player.
            PlayerHolder.instance?.release()
            EasyFloat.dismissAppFloat()
            val intent = Intent(context, PlayActivity::class.java)
            intent.putExtra("KEY_VIDEO", video)
            context.startActivity(intent)
        }
    }

    val equalizerPresets: MutableList<EqualizerBean> = mutableListOf()
    var equalizer: Equalizer? = null
    /**
     * Centre frequency of each device band in Hz. It stays null when the system equalizer cannot
     * be created, and applyEqualizerBands then does nothing.
     */
    var bandFrequencies: IntArray? = null
    var bassBoost: BassBoost? = null
    var virtualizer: Virtualizer? = null

    override fun initView() {

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorTranslucentBlack)

        mViewDataBinding.setActivity(this)
        // If the extra is missing, an empty Video is used, and its path and folder then drive the
        // list load and the selection match below.
        mVideo = intent.getParcelableExtra<Video>("KEY_VIDEO") ?: Video()
        screenWidth = resources.displayMetrics.widthPixels

        // The first-play overlay shows until it is tapped once. The tap stores firstPlay as false,
        // so it stays hidden on later launches.
        mViewDataBinding.includeFirstPlay.visibility =
            if (App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getBoolean("firstPlay", true)) View.VISIBLE else View.GONE
        mViewDataBinding.includeFirstPlay.setOnClickListener {
            mViewDataBinding.includeFirstPlay.visibility = View.GONE
            App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).edit().putBoolean("firstPlay", false).apply()
        }

        //初始化播放器
        playerManager.activity = this
        // The controller registers itself as a listener of the player it owns. VideoSizeListener
        // receives the player's video size changes.
        playerManager.apply {
            dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
            player = SimpleExoPlayer.Builder(context).build()
            playerView.player = player
            playerView.keepScreenOn = true
            player?.addListener(this)
            player?.addVideoListener(VideoSizeListener(this))
        }

        //初始化均衡器
        equalizerPresets.add(EqualizerBean(title = "User", equalizerArray = MusicPrefs.getEqualizerStates()))
        // Each preset holds five dB values in seek-bar order. "User" must stay at index 0, because
        // DEFAULT_INDEX and the stored default index refer to positions in this list.
        equalizerPresets.add(EqualizerBean(title = "Pop", equalizerArray = buildEqualizerPreset(9, 6, 0, 3, 6)))
        equalizerPresets.add(EqualizerBean(title = "Rock", equalizerArray = buildEqualizerPreset(9, 6, -1, 6, 9)))
        equalizerPresets.add(EqualizerBean(title = "Party", equalizerArray = buildEqualizerPreset(10, 0, 3, 6, 1)))
        equalizerPresets.add(EqualizerBean(title = "Class", equalizerArray = buildEqualizerPreset(8, 7, -3, 6, 6)))
        equalizerPresets.add(EqualizerBean(title = "Bass", equalizerArray = buildEqualizerPreset(9, 3, -4, 1, 12)))
        equalizerPresets.add(EqualizerBean(title = "Live", equalizerArray = buildEqualizerPreset(-1, 3, 8, 1, -3)))

        mViewDataBinding.includeEq.recyclerViewEq.apply {
            layoutManager = LinearLayoutManager(this@PlayActivity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = equalizerAdapter
        }
        equalizerAdapter.setNewData(equalizerPresets)

        //初始化进度条
        bindEqualizerSeekBar(mViewDataBinding.includeEq.equalizerSeekBar1, 0)
        bindEqualizerSeekBar(mViewDataBinding.includeEq.equalizerSeekBar2, 1)
        bindEqualizerSeekBar(mViewDataBinding.includeEq.equalizerSeekBar3, 2)
        bindEqualizerSeekBar(mViewDataBinding.includeEq.equalizerSeekBar4, 3)
        bindEqualizerSeekBar(mViewDataBinding.includeEq.equalizerSeekBar5, 4)
        // This runs after the player is built, because the effects attach to
        // playerManager.audioSessionId.
        initEqualizer()


        mViewDataBinding.includeEq.ivEqSave.setOnClickListener(HideEqualizerClickListener(this))
        mViewDataBinding.includeEq.switchEq.setOnCheckedChangeListener(EqualizerCheckedListener(this))
        equalizerAdapter.setOnItemClickListener(EqualizerItemClickListener(this))

        mViewDataBinding.includeEq.seekbarBass.setOnSeekBarChangeListener(BassBoostSeekListener(this))

        mViewDataBinding.includeEq.seekbarVirtualizer.setOnSeekBarChangeListener(VirtualizerSeekListener(this))

        // These values only fill the fields here. The update calls further down push them to the
        // icons and to the player, once the controller views have been found.
        shuffle = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getBoolean("shuffle", false)
        repeatMode = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getInt("repeatMode", Player.REPEAT_MODE_OFF)
        mute = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getBoolean("mute", false)
        resizeMode = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getInt("resizeMode", AspectRatioFrameLayout.RESIZE_MODE_FIT)
        // The controller buttons sit inside the exo_controller layout of the PlayerView, so they
        // are looked up there and not through the binding.
        val exoController = mViewDataBinding.videoView.findViewById<View>(R.id.exo_controller)

        mPlayListRecyclerView = exoController.findViewById(R.id.recyclerView)
        mPlayListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@PlayActivity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = playVideoAdapter
        }

        tvTitle = exoController.findViewById(R.id.tv_title)
        tvSpeed = exoController.findViewById(R.id.tv_speed)
        ivResizeMode = exoController.findViewById(R.id.iv_resize_mode)
        playActionScroll = exoController.findViewById(R.id.play_action_scroll)
        playActionBlank = exoController.findViewById(R.id.play_action_blank)
        ivSinge = exoController.findViewById(R.id.iv_singe)
        ivShuffle = exoController.findViewById(R.id.iv_shuffle)
        ivSound = exoController.findViewById(R.id.iv_sound)
        navigationHolder = exoController.findViewById(R.id.navigation_holder)
        navigationLandHolder = exoController.findViewById(R.id.navigation_land_holder)
        val statusHolder = exoController.findViewById<View>(R.id.status_holder)

        // The height comes from the system status_bar_height dimension. A missing resource or any
        // exception gives 0.
        val statusBarHeight =
            try {
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0

            } catch (e: Exception) {
                e.printStackTrace()
                0
            }

        // getSize leaves out the system bars and getRealSize includes them, so their difference is
        // the space the bars take.
        @Suppress("DEPRECATION")
        val defaultDisplay = windowManager.defaultDisplay
        val realSize = Point()
        val size = Point()
        defaultDisplay.getSize(size)
        defaultDisplay.getRealSize(realSize)
        // If neither dimension differs, returnPoint stays (0,0), and the chain below ends with
        // navigationBarHeight at 0.
        var returnPoint = Point()
        if (size.x < realSize.x) {
            returnPoint.x = realSize.x - size.x
            returnPoint.y = size.y
        } else if (size.y < realSize.y) {
            returnPoint.x = size.x
            returnPoint.y = realSize.y - size.y
        }


        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        fun getNavBarHeight(): Int = try {
            val resourceId =
                baseContext.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) baseContext.resources.getDimensionPixelSize(resourceId) else 0
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            0
        }


        // Example: nav bar 126 px and status bar 63 px give a gap of 189, so navigationBarHeight
        // becomes 126. A gap equal to the status bar alone means there is no navigation bar. Any
        // other gap is taken as the bar height as it is.
        // A bar at the side takes its width gap.
        if (size.x < realSize.x) {
            navigationBarHeight = returnPoint.x
        } else if (returnPoint.y == (getNavBarHeight() + statusBarHeight)) {
            navigationBarHeight = returnPoint.y - statusBarHeight
        } else if (returnPoint.y == statusBarHeight) {
            navigationBarHeight = 0
        } else {
            navigationBarHeight = returnPoint.y
        }

        // With a navigation bar, statusHolder reserves the status bar height at the top. Without
        // one, the sticky immersive flags hide both bars, and a swipe brings them back only for a
        // moment.
        if (navigationBarHeight > 0) {
            statusHolder.layoutParams.height = statusBarHeight
            statusHolder.visibility = View.VISIBLE
        } else {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        val ivWindow = exoController.findViewById<ImageView>(R.id.iv_window)
        // The floating window button is hidden on SDK versions below 23.
        if (Build.VERSION.SDK_INT < 23) {
            ivWindow.visibility = View.GONE
        }
        updateShuffleIcon()
        updateRepeatMode()
        updateVolume()
        updateResizeModeIcon()
        // At startup the spacers are sized only in portrait. Otherwise they wait for
        // onConfigurationChanged.
        if (playerManager.portrait) updateNavigationLayout()
        ivSound.setOnClickListener {
            mute = !mute
            App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).edit().putBoolean("mute", mute).apply()
            updateVolume()
        }
        ivShuffle.setOnClickListener {
            shuffle = !shuffle
            App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).edit().putBoolean("shuffle", shuffle).apply()
            updateShuffleIcon()
        }
        // Cycles OFF → ONE → ALL → OFF. Any other stored value throws at the next tap.
        ivSinge.setOnClickListener {
            repeatMode = when (repeatMode) {
                Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ONE
                Player.REPEAT_MODE_ONE -> Player.REPEAT_MODE_ALL
                Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_OFF
                else -> throw Exception()
            }
            App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).edit().putInt("repeatMode", repeatMode).apply()
            updateRepeatMode()
        }
        // Cycles FIT → ZOOM → FILL → FIT and saves the choice. updateResizeModeIcon then applies
        // it to the view. Any value outside the three throws.
        ivResizeMode.setOnClickListener {
            resizeMode = when (resizeMode) {
                AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                AspectRatioFrameLayout.RESIZE_MODE_FILL -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                else -> throw Exception()
            }
            App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).edit().putInt("resizeMode", resizeMode).apply()
            updateResizeModeIcon()
        }
        ivWindow.setOnClickListener(PlayActivityClickListener(10, this))

        viewModel.saveResult.observe(this, SaveResultObserver(this))

        exoController.findViewById<View>(R.id.iv_screenshot).setOnClickListener(ScreenshotClickListener(this))

        tvSpeed.setOnClickListener { mViewDataBinding.includeSpeed.root.visibility = View.VISIBLE }
        exoController.findViewById<View>(R.id.iv_eq).setOnClickListener { mViewDataBinding.includeEq.root.visibility = View.VISIBLE }
        exoController.findViewById<View>(R.id.iv_play_action).setOnClickListener { playActionScroll.fullScroll(View.FOCUS_LEFT) }
        // The rotate button flips portrait and requests the matching orientation.
        // onConfigurationChanged then relayouts.
        exoController.findViewById<View>(R.id.iv_rotate).setOnClickListener(PlayActivityClickListener(2, this))
        // Locking hides the controller and stops touches from showing it again. clickLocked
        // restores both and hides ivLocked.
        exoController.findViewById<View>(R.id.iv_lock).setOnClickListener {
            mViewDataBinding.videoView.apply {
                hideController()
                useController = false
            }
            mViewDataBinding.ivLocked.visibility = View.VISIBLE
        }
        exoController.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        exoController.findViewById<View>(R.id.iv_play_list).setOnClickListener { mPlayListRecyclerView.visibility = View.VISIBLE }

        mViewDataBinding.videoView.setControllerVisibilityListener(ControllerVisibilityListener(this))

        // The saved speed is shown and applied before the seek listener is attached. The default
        // is 1.0.
        updateSpeedText(App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getFloat("speed", 1f))
        mViewDataBinding.includeSpeed.seekBarSpeed.setOnSeekBarChangeListener(SpeedSeekListener(this))

        // Rebuilds videos and playUrls in matching order and marks the entry whose path equals
        // mVideo's path. If none matches, the adapter keeps its previous selectedPosition.
        viewModel.videos.observe(this) { listVideo: List<Video> ->
            videos.clear()
            videos.addAll(listVideo)
            playUrls.clear()
            for (video in listVideo) {
                if (video.path == mVideo.path) {
                    val position = listVideo.indexOf(video)
                    playVideoAdapter.selectedPosition = position
                }
                playUrls.add(video.path)
            }
            playVideoAdapter.setNewData(listVideo.toMutableList())

            // Only the first delivery starts playback. It selects the matched window, seeks to the
            // position stored in mVideo, plays, and then syncs the title and the history.
            if (firstLoad) {
                firstLoad = false
                playerManager.apply {
                    uris = playUrls
                    buildMediaSource()
                    player?.prepare(buildMediaSource())
                    selectWindow(playVideoAdapter.selectedPosition)
                    player?.let { it.seekTo(it.currentWindowIndex, mVideo.currentPosition) }
                    play()
                }
                playCurrentVideo()
                mViewDataBinding.videoView.hideController()
            }
        }

        // Load videos in the folder of the video that is being played
        viewModel.loadVideos(mVideo.folder ?: "")
        // Choosing an item hides the list and sets the controller timeout to 5000 ms. A position
        // at or past playUrls.size leaves the player where it is, but playCurrentVideo still runs.
        playVideoAdapter.setOnItemClickListener { adapter, view, position ->
            mPlayListRecyclerView.visibility = View.GONE
            mViewDataBinding.videoView.controllerShowTimeoutMs = 5000
            if (position < playUrls.size) {
                playerManager.apply {
                    selectWindow(position)
                    play()
                }
            }
            playCurrentVideo()
        }

        // Gesture start and end pass -1 so that setGestureContent only shows or hides its label.
        // Progress updates pass the actual value.
        gestureController.callback = object : GestureController.GestureCallback {
            override fun getCurrentPosition(): Long = playerManager.player?.currentPosition
                ?: 0


            override fun onGestureStart(type: Int) {
                setGestureContent(type, false, -1)
            }

            override fun onProgressChanged(progress: Long, type: Int) {
                setGestureContent(type, false, progress)
            }

            override fun onGestureEnd(type: Int) {
                setGestureContent(type, true, -1)
            }
        }

        // When the player moves to the next item on its own, the title, the selection and the
        // history follow. A manual window change is handled by the click listener instead.
        playerManager.player?.addListener(object : Player.EventListener {
            override fun onPositionDiscontinuity(reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    playCurrentVideo()
                }
            }
        })
    }


    /**
     * In portrait the bottom spacer takes the bar height and the side spacer is hidden, and in
     * landscape it is the other way round. The unused spacer is set to 1 px, not 0. Nothing here
     * changes when no bar was found.
     */
    fun updateNavigationLayout() {
        if (navigationBarHeight > 0) {
            val isDefault = playerManager.portrait

            navigationHolder.layoutParams.height = if (isDefault) navigationBarHeight else 1

            navigationLandHolder.layoutParams.width = if (!isDefault) navigationBarHeight else 1
            navigationLandHolder.visibility = if (isDefault) View.GONE else View.VISIBLE
        }

        // The blank is the screen width minus 60 dp. For example, 1080 px minus 60 dp at density 3
        // (180 px) gives 900 px, which leaves a 60 dp strip of the action row visible at the right
        // end.
        playActionBlank.layoutParams.width =
            resources.displayMetrics.widthPixels - AppUtils.dpToPx(this, 60F)

        // The panel width is screenWidth times 0.9 in portrait and times 1.2 in landscape. With
        // screenWidth 1080 that gives 972 px and 1296 px.
        mViewDataBinding.includeEq.eqParentView.layoutParams.width =
            (screenWidth * if (playerManager.portrait) 0.9f else 1.2f).toInt()

        // The scroll is posted 50 ms later so it runs after the new widths have been laid out. It
        // parks the row at its right end, and iv_play_action scrolls it back to the left.
        playActionScroll.postDelayed({
            playActionScroll.visibility = View.VISIBLE
            playActionScroll.fullScroll(View.FOCUS_RIGHT)
        }, 50)
    }

    /**
     * Orientation changes come here rather than recreating the activity, so the player and the
     * restored state survive the rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateNavigationLayout()
    }

    var floatShown: Boolean = false
    /**
     * floatShown makes onStop skip the pause and onDestroy skip the release, so playback continues
     * in the floating window after finish. The controller is parked in PlayerHolder.instance
     * so that start can release it later.
     */
    fun showFloatingPlayer() {
        floatShown = true
        PlayerHolder.instance = playerManager
        WeakReference(this)
        // MiniPlayerBinder gets the same controller and video list, so the floating window carries
        // on with the playlist built here.
        EasyFloat.with(this)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setGravity(Gravity.CENTER)
            .setLayout(R.layout.play_view_window, MiniPlayerBinder(playerManager, videos, this, screenWidth))
            .show()

        // Finishing runs onStop and onDestroy with floatShown already true, so playback is neither
        // paused nor released.
        finish()
    }



    override fun onDestroy() {
        // The floating window keeps using the same controller, so it is released only when that
        // window was not opened.
        // The audio effects are released with it.
        if (!floatShown) {
            playerManager.release()
            equalizer?.release()
            bassBoost?.release()
            virtualizer?.release()
        }
        super.onDestroy()
    }

    /**
     * Clearing playWhenReady pauses and keeps the current position. The floating case is skipped
     * so that playback continues there.
     */
    override fun onStop() {
        super.onStop()
        if (!floatShown) {
            playerManager.player?.playWhenReady = false
        }
    }

    /**
     * When muted, the volume is 0. Otherwise it is the stored "volume", which defaults to 0.5. The
     * player is written only when its value differs.
     */
    fun updateVolume() {
        ivSound.setImageResource(if (mute) R.drawable.ic_sound_close else R.drawable.ic_sound_open)
        val volume = if (mute) 0f else App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getFloat("volume", 0.5f)
        val player = playerManager.player
        if (player != null && player.volume != volume) {
            player.volume = volume
        }
    }

    /**
     * OFF and ALL share the same icon and differ only in background, black for OFF and blue for
     * ALL. The mode is copied to the player on every call.
     */
    fun updateRepeatMode() {
        when (repeatMode) {
            Player.REPEAT_MODE_OFF -> {
                ivSinge.setBackgroundResource(R.drawable.oval_translucent_black)
                ivSinge.setImageResource(R.drawable.ic_singe_all)
            }

            Player.REPEAT_MODE_ONE -> {
                ivSinge.setBackgroundResource(R.drawable.oval_translucent_blue)
                ivSinge.setImageResource(R.drawable.ic_singe_one)
            }

            Player.REPEAT_MODE_ALL -> {
                ivSinge.setBackgroundResource(R.drawable.oval_translucent_blue)
                ivSinge.setImageResource(R.drawable.ic_singe_all)
            }
        }
        playerManager.player?.repeatMode = repeatMode
    }

    /**
     * The background shows the state: blue when shuffle is on, black when it is off. The flag is
     * mirrored into the player's shuffle mode.
     */
    fun updateShuffleIcon() {
        ivShuffle.setBackgroundResource(if (shuffle) R.drawable.oval_translucent_blue else R.drawable.oval_translucent_black)
        playerManager.player?.shuffleModeEnabled = shuffle
    }

    /**
     * Reads playerManager.selectedIndex, so videos must already hold that index, or the lookup
     * throws. It records the play, moves the list highlight and scroll to the item, and passes the
     * new duration to the gesture controller.
     */
    fun playCurrentVideo() {
        mVideo = videos[playerManager.selectedIndex]
        viewModel.recordPlayed(mVideo.path)
        playVideoAdapter.selectedPosition = playerManager.selectedIndex
        playVideoAdapter.notifyDataSetChanged()
        mPlayListRecyclerView.scrollToPosition(playerManager.selectedIndex)

        gestureController.durationMs = mVideo.duration
        tvTitle.text = mVideo.title
    }

    /**
     * A value of -1 is a signal to show the label of that type, or hide it when dismiss is true.
     * Any other value updates the label text. For type 3 it also seeks the current window to that
     * many milliseconds.
     */
    fun setGestureContent(type: Int, dismiss: Boolean, value: Long) {
        when (type) {
            1 /*light*/ -> if (value == -1L) {
                mViewDataBinding.tvLight.visibility = if (dismiss) View.GONE else View.VISIBLE
            } else {
                mViewDataBinding.tvLight.text = String.format(getString(R.string.percentage), value)
            }

            2 /*VOLUME*/ -> if (value == -1L) {
                mViewDataBinding.tvVolume.visibility = if (dismiss) View.GONE else View.VISIBLE
            } else {
                mViewDataBinding.tvVolume.text = String.format(getString(R.string.percentage), value)
            }

            3 /*position*/ -> if (value == -1L) {
                mViewDataBinding.tvPosition.visibility = if (dismiss) View.GONE else View.VISIBLE
            } else {
                playerManager.player?.let { it.seekTo(it.currentWindowIndex, value) }
                mViewDataBinding.tvPosition.text = AppUtils.formatDuration(value)
            }
        }
    }

    /**
     * Sets the icon for the current mode and applies the mode to the PlayerView.
     */
    fun updateResizeModeIcon() {
        when (resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT -> ivResizeMode.setImageResource(R.drawable.ic_resize_mode_fill)
            AspectRatioFrameLayout.RESIZE_MODE_FILL -> ivResizeMode.setImageResource(R.drawable.ic_resize_mode_zoom)
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> ivResizeMode.setImageResource(R.drawable.ic_resize_mode_fit)
        }
        mViewDataBinding.videoView.resizeMode = resizeMode
    }

    /**
     * Undoes the lock started from iv_lock: it turns the controller back on, shows it and hides
     * the lock badge.
     */
    fun clickLocked(view: View) {
        mViewDataBinding.videoView.apply {
            useController = true
            showController()
        }
        mViewDataBinding.ivLocked.visibility = View.GONE
    }

    fun bindEqualizerSeekBar(seekBar: EqualizerSeekBar?, band: Int) {
        seekBar!!.setOnSeekBarChangeListener(
            object : EqualizerSeekBar.OnSeekBarChangeListener {
                // The progress value is in dB, and setBandLevel takes millibels, so 6 becomes 600.
                // When the equalizer is missing or turned off, the method returns before saving
                // anything.
                override fun onProgressChanged(progress: Int, fromUser: Boolean, startTouch: Boolean, stopTouch: Boolean) {
                    if (equalizer == null) return
                    if (!MusicPrefs.isEqualizerOpen()) return
                    if (equalizer != null && equalizer!!.getEnabled()) {
                        if (band < bandFrequencies?.size ?: 0) {
                            equalizer?.setBandLevel(band.toShort(), (progress * 100).toShort())
                        }
                    }
                    val editor = MusicPrefs.editPreferences()
                    editor.putInt("equalizerState" + band, progress)
                    editor.apply()
                    // Moving a band by hand while a fixed preset is the default switches the
                    // default to "User" (index 0) and redraws the preset list.
                    if (MusicPrefs.getDefaultEqualizer() != 0 && fromUser) {
                        val defaultEditor = MusicPrefs.editPreferences()
                        defaultEditor.putInt("equalizerDefault", 0)
                        defaultEditor.apply()
                        equalizerAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Reads equalizerOpen once. When it is true, the effects are created on the player's session
     * and the saved or preset band levels, bass and virtualizer strengths are applied. When it is
     * false, any existing effects are disabled, released and set to null. Either way, the controls
     * are then enabled or disabled to match.
     */
    fun initEqualizer() {
        val isOpen: Boolean = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getBoolean("equalizerOpen", true)
        if (isOpen) {
            val audioSessionId: Int = playerManager.audioSessionId
            try {
                // If the system refuses any of the three effects, the RuntimeException is caught
                // and a toast is shown. Effects created before the failure stay assigned, and
                // bandFrequencies stays null.
                equalizer = Equalizer(Int.MAX_VALUE, audioSessionId)
                bassBoost = BassBoost(Int.MAX_VALUE, audioSessionId)
                virtualizer = Virtualizer(Int.MAX_VALUE, audioSessionId)
                val enabled: Boolean = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getBoolean("equalizerOpen", true)
                equalizer?.setEnabled(enabled)
                bassBoost?.setEnabled(enabled)
                virtualizer?.setEnabled(enabled)
                // The range and frequency are read from the device. getCenterFreq returns
                // millihertz, so dividing by 1000 gives Hz: 60000 becomes 60.
                val minLevel: Short = equalizer!!.getBandLevelRange()[0]
                val maxLevel: Short = equalizer!!.getBandLevelRange()[1]
                val numberOfBands: Short = equalizer!!.getNumberOfBands()
                bandFrequencies = IntArray(numberOfBands.toInt())
                var bandIndex: Short = 0
                while (bandIndex < numberOfBands) {
                    bandFrequencies!![bandIndex.toInt()] = equalizer!!.getCenterFreq(bandIndex) / 1000
                    bandIndex = (bandIndex + 1).toShort()
                }
                updateBandLabels(bandFrequencies)
            } catch (unused: RuntimeException) {
                Toast.makeText(applicationContext, "The system equalizer is not available", 0).show()
            }
            // The saved default index selects the source of the band levels: index 0 uses the
            // stored user states, and any other index uses that preset's fixed array.
            val defaultIndex: Int = MusicPrefs.getDefaultEqualizer()
            val equalizerStates: IntArray
            if (defaultIndex == DEFAULT_INDEX) {
                equalizerStates = MusicPrefs.getEqualizerStates()
            } else {
                equalizerStates = equalizerPresets[defaultIndex].equalizerArray
            }
            setEqualizerBandValues(equalizerStates)
            applyEqualizerBands(equalizerStates)
            val bassStrength: Short = MusicPrefs.getPreferences().getInt("bassBoost", 0).toShort()
            // The strengths are applied only to effects that exist and are enabled. The stored
            // progress values are passed to setStrength unchanged.
            if (bassBoost != null && bassBoost!!.getEnabled()) {
                bassBoost?.setStrength(bassStrength)
            }
            val virtualizerStrength: Short = MusicPrefs.getPreferences().getInt("virtualizerStrength", 0).toShort()
            if (virtualizer != null && virtualizer!!.getEnabled()) {
                virtualizer?.setStrength(virtualizerStrength)
            }
        } else {
            equalizer?.apply {
                setEnabled(false)
                release()
                equalizer = null
            }
            bassBoost?.apply {
                setEnabled(false)
                release()
                bassBoost = null
            }
            virtualizer?.apply {
                setEnabled(false)
                release()
                virtualizer = null
            }
        }
        mViewDataBinding.includeEq.switchEq.isChecked = isOpen
        mViewDataBinding.includeEq.recyclerViewEq.isEnabled = isOpen
        mViewDataBinding.includeEq.equalizerSeekBar1.setEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar2.setEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar3.setEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar4.setEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar5.setEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar1.setEqEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar2.setEqEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar3.setEqEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar4.setEqEnable(isOpen)
        mViewDataBinding.includeEq.equalizerSeekBar5.setEqEnable(isOpen)
        mViewDataBinding.includeEq.seekbarBass.isEnabled = isOpen
        mViewDataBinding.includeEq.seekbarVirtualizer.isEnabled = isOpen
        val bassProgress: Int = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getInt("bassBoost", 0)
        val virtualizerProgress: Int = App.appContext.getSharedPreferences("music_config", Context.MODE_PRIVATE).getInt("virtualizerStrength", 0)
        // The bass and virtualizer seek bars show 0 while the equalizer is off, and the stored
        // strengths when it is on.
        mViewDataBinding.includeEq.seekbarBass.progress = if (!isOpen) 0 else bassProgress
        mViewDataBinding.includeEq.seekbarVirtualizer.progress = if (isOpen) virtualizerProgress else 0
    }


    /**
     * The text is formatted with one decimal, for example 1.0. Playback parameters change only
     * when the speed differs from the one already set, and the pitch stays at 1.0.
     */
    fun updateSpeedText(speed: Float) {
        val str: String = String.format(getString(R.string.progress), DecimalFormat("0.0").format(speed))
        mViewDataBinding.includeSpeed.tvSpeedContent.text = (str)
        tvSpeed.text = (str)

        val player = playerManager.player
        if (player != null && playerManager.playbackSpeed != speed) {
            playerManager.playbackSpeed = speed
            player.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
        }
        // Maps the speed range 0.25 to 4.0 onto progress 0 to 100. A speed of 1.0 gives (0.75 /
        // 3.75) × 100 = 20.
        mViewDataBinding.includeSpeed.seekBarSpeed.setProgress(((speed - 0.25f) / 3.75f * 100).toInt())
    }

    /**
     * Values above 999 Hz become kilohertz with a K suffix, so 3600 gives "3.6K" and 230 gives
     * "230".
     */
    fun formatBandFrequency(band: Int): String {
        return if (band > 999) "${band / 1000.0f}K" else band.toString()
    }

    /**
     * Writes a label for each of the first five bands and stops at the end of the array. With
     * three bands, labels 4 and 5 keep their layout text.
     */
    fun updateBandLabels(mBands: IntArray?) {
        if (mBands == null) {
            return
        }
        if (mBands.isEmpty()) {
            return
        }
        mViewDataBinding.includeEq.tvBottomSeekBar1.text = formatBandFrequency(mBands[0])
        if (mBands.size < 2) {
            return
        }
        mViewDataBinding.includeEq.tvBottomSeekBar2.text = formatBandFrequency(mBands[1])
        if (mBands.size < 3) {
            return
        }
        mViewDataBinding.includeEq.tvBottomSeekBar3.text = formatBandFrequency(mBands[2])
        if (mBands.size < 4) {
            return
        }
        mViewDataBinding.includeEq.tvBottomSeekBar4.text = formatBandFrequency(mBands[3])
        if (mBands.size < 5) {
            return
        }
        mViewDataBinding.includeEq.tvBottomSeekBar5.text = formatBandFrequency(mBands[4])
    }

    /**
     * Needs at least five entries, because indexes 0 to 4 are read. Index 4 reaches the fifth seek
     * bar through the else branch.
     */
    fun setEqualizerBandValues(equalizerArray: IntArray) {
        for (i: Int in 0..4) {
            val dBValue = equalizerArray[i]
            when (i) {
                0 -> {
                    mViewDataBinding.includeEq.equalizerSeekBar1.setDBValue(dBValue)
                }

                1 -> {
                    mViewDataBinding.includeEq.equalizerSeekBar2.setDBValue(dBValue)
                }

                2 -> {
                    mViewDataBinding.includeEq.equalizerSeekBar3.setDBValue(dBValue)
                }

                3 -> {
                    mViewDataBinding.includeEq.equalizerSeekBar4.setDBValue(dBValue)
                }

                else -> {
                    mViewDataBinding.includeEq.equalizerSeekBar5.setDBValue(dBValue)
                }
            }
        }
    }

    /**
     * Nothing happens when the equalizer could not be set up. Levels are sent in millibels (dB ×
     * 100), one for each band that both arrays share.
     */
    fun applyEqualizerBands(equalizerArray: IntArray?) {
        if (equalizerArray == null || bandFrequencies == null) {
            return
        }
        // Devices may report more bands than a preset holds
        val count: Int = minOf(bandFrequencies!!.size, equalizerArray.size)
        var i: Int = 0
        while (i < count) {
            equalizer!!.setBandLevel(i.toShort(), ((equalizerArray[i] * 100).toShort()))
            i++
        }
    }

    /**
     * The five dB values are in seek-bar order, low band first, and are used in the same order as
     * device bands 0 to 4.
     */
    fun buildEqualizerPreset(number1 : Int, number2 : Int, number3 : Int, number4: Int, number5: Int) : IntArray {
        return intArrayOf(number1, number2, number3, number4, number5)
    }
}
