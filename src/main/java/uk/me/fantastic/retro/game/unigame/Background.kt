/*
 * Loads a Tiled map, draws it once into an offscreen frame buffer of WIDTH by HEIGHT pixels, and
 * keeps only that image, the tile layer and the spawn points. The constructor does all of the
 * loading and rendering, then disposes of the map and its renderer. The frame buffer stays alive
 * until dispose is called. Callers draw texture as a static backdrop, look up tiles by world
 * position with getCellAt, and pick start positions with randomSpawnPoint.
 */
package uk.me.fantastic.retro.game.unigame

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.maps.tiled.TiledMap
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer
import com.badlogic.gdx.maps.tiled.TmxMapLoader
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer
import com.badlogic.gdx.math.MathUtils

import uk.me.fantastic.retro.App

class Background(val tmx: String, val WIDTH: Float, val HEIGHT: Float) {

    internal val texture: TextureRegion
    private val tiles: TiledMapTileLayer
    var tileWidth: Int = 16
    var tileHeight: Int = 16
    val spawnPoints: ArrayList<Pair<Float, Float>> = ArrayList()
    /**
     * The buffer has no alpha channel and no depth buffer, and its color texture is what texture
     * shows.
     */
    private val fbo: FrameBuffer = FrameBuffer(Pixmap.Format.RGB888, WIDTH.toInt(), HEIGHT.toInt(), false)

    init {
        val batch = SpriteBatch()
        val fboCam = OrthographicCamera(WIDTH, HEIGHT)
        val fboTexture = TextureRegion(fbo.colorBufferTexture)
        fboTexture.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        // libGDX frame buffer images come out upside down, so the region is flipped vertically to
        // draw upright.
        fboTexture.flip(false, true)
        // Centering the camera makes its view span 0..WIDTH by 0..HEIGHT; with the renderer's unit
        // scale of 1, one map pixel equals one world unit.
        fboCam.position.set(WIDTH / 2f, HEIGHT / 2f, 0f)
        fboCam.update()

        val map = TmxMapLoader().load(tmx)
        val mapRenderer = OrthogonalTiledMapRenderer(map, 1f)
        // layer 2 holds the tiles, layer 3 the spawn point objects
        tiles = map.layers[2] as TiledMapTileLayer
        tileWidth = tiles.tileWidth.toInt()
        tileHeight = tiles.tileHeight.toInt()

        map.layers.get(3).objects.forEach {
            val x: Float = it.properties.get("x") as Float
            val y: Float = it.properties.get("y") as Float
            val w = it.properties.get("width") as Float
            val h = it.properties.get("height") as Float
            spawnPoints.add(Pair(x,y))
            App.log("object $x $y $w $h")

        }

        fbo.begin()
        batch.projectionMatrix = fboCam.combined
        batch.begin()
        mapRenderer.setView(fboCam)
        mapRenderer.render()
        batch.end()
        fbo.end()
        batch.dispose()
        mapRenderer.dispose()
        map.dispose()
        texture = fboTexture
    }

    fun dispose() = fbo.dispose()

    fun getCellAt(x: Float, y: Float): TiledMapTileLayer.Cell? {
        // Integer division gives the tile column and row, e.g. x = 40 with 16-pixel tiles gives
        // column 2.
        val xi = x.toInt() / tileWidth
        val yi = y.toInt() / tileHeight
        return tiles.getCell(xi, yi)
    }
    fun randomSpawnPoint() : Pair<Float, Float> {
        // MathUtils.random(n) includes n, so this picks any index from 0 to size - 1.
        val r = MathUtils.random(spawnPoints.size - 1)
        return spawnPoints[r]
    }
}
