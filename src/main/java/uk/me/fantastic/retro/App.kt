/*
 * Starts the game and holds its display settings. create stores any host from the command line,
 * applies the stored preferences, builds the single GameSession, then shows either the title or
 * the session. Prefs.BinPref.toggle calls applyOptions on this same object, so a switched option
 * takes effect while the game runs.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.ScreenUtils
import uk.me.fantastic.retro.screens.GameSession

/**
 * The libGDX application: puts the stored display options into effect and shows a GameSession in the
 * given network role. A host, when given, is kept as the server the client joins.
 */
class App(private val role: GameSession.NetworkRole, private val host: String? = null) : Game() {
    /**
     * Set in create, so it must not be read before create has run.
     */
    lateinit var session: GameSession

    override fun create() {
        // Only a given host is written; with none, the HOST preference keeps whatever was stored
        // before, and NetworkClient connects to that.
        host?.let { Prefs.setString(Prefs.StringPref.HOST, it) }
        applyOptions()
        session = GameSession(role)
        // With SPLASH off the session shows at once; otherwise Splash hands over to it after two
        // seconds.
        setScreen(if (Prefs.BinPref.SPLASH.isEnabled) Splash() else session)
    }

    override fun dispose() {
        super.dispose()
        session.dispose()
    }

    /** Display mode, vsync and frame limit; the resize lets the renderers take up the scaling option. */
    fun applyOptions() {
        // Fullscreen takes the monitor's current mode. Leaving fullscreen restores an 832 x 512
        // window, and a window that is already open keeps its size.
        if (Prefs.BinPref.FULLSCREEN.isEnabled) Gdx.graphics.setFullscreenMode(Gdx.graphics.displayMode)
        else if (Gdx.graphics.isFullscreen) Gdx.graphics.setWindowedMode(WIDTH, HEIGHT)
        Gdx.graphics.setVSync(Prefs.BinPref.VSYNC.isEnabled)
        // A value of 0 lifts the foreground frame cap.
        Gdx.graphics.setForegroundFPS(if (Prefs.BinPref.LIMIT_FPS.isEnabled) 60 else 0)
        // On the first call, from create, no screen is set yet, so nothing is resized.
        screen?.resize(Gdx.graphics.width, Gdx.graphics.height)
    }

    /** The title, shown for two seconds before the game. */
    private inner class Splash : ScreenAdapter() {
        private val batch = SpriteBatch()
        private var time = 2f

        override fun render(delta: Float) {
            ScreenUtils.clear(0f, 0f, 0f, 1f)
            // Projects half the window, 416 x 256 units, so the 8-unit font shows at double size.
            batch.projectionMatrix.setToOrtho2D(0f, 0f, WIDTH / 2f, HEIGHT / 2f)
            batch.begin()
            Resources.FONT.color = Color.WHITE
            // Centred across the 416-unit width at y 128, half way up.
            Resources.FONT.draw(batch, "RETRO", 0f, HEIGHT / 4f, WIDTH / 2f, Align.center, false)
            batch.end()
            time -= delta
            if (time < 0) {
                // Freed here because nothing else disposes this screen.
                batch.dispose()
                setScreen(session)
            }
        }
    }

    companion object {
        /** The window: twice the 416 x 256 playfield. */
        const val WIDTH = 832
        const val HEIGHT = 512

        /**
         * All logging uses the "retro" tag, for example NetworkClient's message when it cannot
         * reach the host.
         */
        fun log(s: String) = Gdx.app.log("retro", s)
    }
}
