package uk.me.fantastic.retro.menu

import com.badlogic.gdx.graphics.g2d.GlyphLayout

class MenuRenderer(val menu: Menu) {
    internal var glyphLayout = GlyphLayout()

    var count = 0
    val sequence = arrayOf("RED", "PURPLE", "BLUE", "CYAN", "GREEN", "YELLOW")
    var flash = ""
}
