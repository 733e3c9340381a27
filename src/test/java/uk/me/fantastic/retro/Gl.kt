/*
 * Tests put blocks on a queue, and the application's render loop runs one queued block per window
 * frame on its GL thread; run blocks the caller until its block has finished, then returns the
 * block's value or rethrows its exception. The window thread starts once, when Gl is first used,
 * and as a daemon thread it does not keep the JVM alive after the tests.
 */
package uk.me.fantastic.retro

import com.artemis.Aspect
import com.artemis.Component
import com.badlogic.gdx.AbstractInput
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import uk.me.fantastic.retro.game.unigame.UniGame
import uk.me.fantastic.retro.screens.GameSession
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** One real LWJGL3 window, under Xvfb in CI, whose GL thread runs the tests' code a window frame at a time. */
object Gl {
    private val jobs = LinkedBlockingQueue<Runnable>()

    init {
        thread(isDaemon = true) {
            val config = Lwjgl3ApplicationConfiguration()
            config.setWindowedMode(App.WIDTH, App.HEIGHT)
            config.disableAudio(true)
            // Preferences are kept as local files under target/prefs, so tests do not write them
            // to the default location.
            config.setPreferencesConfig("target/prefs", Files.FileType.Local)
            Lwjgl3Application(object : ApplicationAdapter() {
                override fun render() {
                    // Runs at most one job per frame; with none queued the frame does nothing, so
                    // no session is rendered between jobs.
                    jobs.poll()?.run()
                }
            }, config)
        }
    }

    fun <T> run(block: () -> T): T {
        val result = CompletableFuture<T>()
        // runCatching catches any Throwable, assertion errors included, and stores it in the
        // future, so the failure reaches the test thread instead of the window thread.
        jobs.put(Runnable { runCatching(block).fold(result::complete, result::completeExceptionally) })
        try {
            // The 60-second limit stops a test from hanging on a job that never runs; get then
            // throws TimeoutException.
            return result.get(60, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            // Unwraps ExecutionException so the test reports the block's own exception.
            throw e.cause!!
        }
    }

    /** Renders the session n times in one window frame, each time advancing the game by delta. */
    fun frames(session: GameSession, n: Int, delta: Float = 1 / 60f) = run { repeat(n) { session.render(delta) } }

    /** Holds a key down, or lets it go, as the window's key events do. */
    fun key(key: Int, down: Boolean) {
        // Writes straight into AbstractInput's key arrays, so both isKeyPressed and
        // isKeyJustPressed see the key without a real key event.
        for (name in listOf("pressedKeys", "justPressedKeys")) {
            val field = AbstractInput::class.java.getDeclaredField(name)
            field.isAccessible = true
            (field.get(Gdx.input) as BooleanArray)[key] = down
        }
    }
}

/**
 * The cast fails if the session's game is not a UniGame.
 */
val GameSession.uniGame get() = game as UniGame

/**
 * Returns the ids of all entities having every given component type, copied out of an Artemis
 * subscription into a list that stays fixed while the world changes.
 */
fun GameSession.entities(vararg types: Class<out Component>): List<Int> {
    val bag = uniGame.factory.world.aspectSubscriptionManager.get(Aspect.all(*types)).entities
    return (0 until bag.size()).map { bag[it] }
}
