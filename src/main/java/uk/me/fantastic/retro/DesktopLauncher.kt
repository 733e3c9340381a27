/*
 * Reads the role from the first argument and any host from the second, then runs App in an 832 x
 * 512 window with audio turned off.
 */
package uk.me.fantastic.retro

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import uk.me.fantastic.retro.screens.GameSession

/** Starts the game in a window: no arguments for single play, `server`, or `client HOST`. */
fun main(args: Array<String>) {
    // Any other first word, or none, means single play. A second argument is passed on whatever
    // the role, and App stores it as the host.
    val role = when (args.firstOrNull()) {
        "server" -> GameSession.NetworkRole.SERVER
        "client" -> GameSession.NetworkRole.CLIENT
        else -> GameSession.NetworkRole.NONE
    }
    val config = Lwjgl3ApplicationConfiguration()
    config.setTitle("Retro")
    config.setWindowedMode(App.WIDTH, App.HEIGHT)
    config.disableAudio(true)
    Lwjgl3Application(App(role, args.getOrNull(1)), config)
}
