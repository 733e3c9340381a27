/*
 * Runs one game mode as an Artemis entity world on a fixed 416 by 256 play area. Construction
 * picks the set of systems from the session's network role and builds the world. It then wires the
 * serializer, injects the shared GameMappers and hands the world to the CharacterFactory; only
 * after that can bots, pointers and messages be created. Each render call advances the world by
 * one frame, and the menu built here is passed to the UI renderer, whose actions change the
 * session's state.
 */
package uk.me.fantastic.retro.game.unigame

import com.artemis.Archetype
import com.artemis.ArchetypeBuilder
import com.artemis.World
import com.artemis.WorldConfigurationBuilder
import com.artemis.io.KryoArtemisSerializer
import com.artemis.managers.WorldSerializationManager
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import net.mostlyoriginal.plugin.ProfilerPlugin
import net.mostlyoriginal.plugin.profiler.ProfilerSystem
import uk.me.fantastic.retro.App
import uk.me.fantastic.retro.Prefs
import uk.me.fantastic.retro.Resources
import uk.me.fantastic.retro.components.IsPointer
import uk.me.fantastic.retro.components.Lifetime
import uk.me.fantastic.retro.components.Position
import uk.me.fantastic.retro.components.Sprite
import uk.me.fantastic.retro.components.Text
import uk.me.fantastic.retro.game.Game
import uk.me.fantastic.retro.game.input.RobotInput
import uk.me.fantastic.retro.menu.ActionMenuItem
import uk.me.fantastic.retro.menu.BinPrefMenuItem
import uk.me.fantastic.retro.menu.Menu
import uk.me.fantastic.retro.menu.SubMenuItem
import uk.me.fantastic.retro.screens.GameSession
import uk.me.fantastic.retro.systems.Animator
import uk.me.fantastic.retro.systems.BackgroundCollider
import uk.me.fantastic.retro.systems.BackgroundRenderer
import uk.me.fantastic.retro.systems.Exploder
import uk.me.fantastic.retro.systems.MinVelocityReaper
import uk.me.fantastic.retro.systems.NetworkClient
import uk.me.fantastic.retro.systems.NetworkServer
import uk.me.fantastic.retro.systems.Physics
import uk.me.fantastic.retro.systems.PlayerSpawner
import uk.me.fantastic.retro.systems.PointerController
import uk.me.fantastic.retro.systems.Renderer
import uk.me.fantastic.retro.systems.ShipEngineSystem
import uk.me.fantastic.retro.systems.SpriteCollider
import uk.me.fantastic.retro.systems.SpriteRenderer
import uk.me.fantastic.retro.systems.TimedReaper
import uk.me.fantastic.retro.systems.TouchscreenJoystick
import uk.me.fantastic.retro.systems.UIRenderer
import uk.me.fantastic.retro.systems.WeaponShooter

/**
 * Property initializers run in declaration order before the init block, so every system used in
 * the world configurations below already exists when the world is built.
 */
open class UniGame(session: GameSession, val factory: CharacterFactory = CharacterFactory()) : Game(session) {
    val mapper = GameMappers()
    /**
     * Logical play-area size shared by the background, each renderer created here and the sprite
     * collider, so they agree on coordinates.
     */
    private val WIDTH = 416f
    private val HEIGHT = 256f
    /**
     * Registered as a system in every role, and given its Kryo serializer only after the world
     * exists.
     */
    val manager = WorldSerializationManager()
    private val world: World
    /**
     * backgroundRenderer and BackgroundCollider each receive the instance held here at the time
     * they are constructed.
     */
    var background: Background = Background("arena1.tmx", WIDTH, HEIGHT)
    override val spriteRenderer: Renderer = SpriteRenderer(WIDTH, HEIGHT)
    val backgroundRenderer = BackgroundRenderer(background, WIDTH, HEIGHT)
    internal val network = NetworkClient(session)
    internal val menu: Menu = standardMenu()
    internal val uiRenderer: Renderer = UIRenderer(menu, session, WIDTH, HEIGHT)
    internal val playerSpawner: PlayerSpawner = PlayerSpawner(factory, session)
    internal val spriteCollider = SpriteCollider(session, WIDTH, HEIGHT)
    internal val animator = Animator()
    internal val exploder = Exploder()
    internal val server = NetworkServer(session)
    override fun dispose() {
        App.log("dispose UniGame")
        world.dispose()
        background.dispose()
    }

    /**
     * Passes the injected GameMappers to RobotInput, so this only works after init has run
     * world.inject(mapper).
     */
    override fun createBot() {
        factory.createRoboShip(RobotInput(mapper))
    }

    override fun show() {
    }

    override fun hide() {
    }

    /**
     * Creates a message entity locally and sends its Text component over TCP to each connection of
     * the session; with no connections the message is shown only on this side.
     */
    override fun postMessage(s: String) {
        App.log("postmessage $s")
        // The archetype gives the entity both Text and Lifetime, so the two get calls below return
        // components that already exist.
        val e = world.create(messageArchetype)
        val text = mapper.textMapper.get(e)
        text.text = s
        mapper.lifetimeMapper.get(e).lifetime = 5f
        // The Text component itself is sent, after its text was set, so each peer receives the new
        // string.
        for (connection in session.connections) {
            App.log("postmessage $s to $connection")
            connection.sendTCP(text)
        }
    }

    /**
     * Forwards the window size to the three renderers; the logical size they were built with is
     * not changed here.
     */
    override fun resize(width: Int, height: Int) {
        println("RESIZE!")
        spriteRenderer.setScreenSize(width, height)
        backgroundRenderer.setScreenSize(width, height)
        uiRenderer.setScreenSize(width, height)
    }

    /**
     * The delta is set before process() so every system in this tick sees the same elapsed time;
     * systems run in the order they were registered in init.
     */
    override fun render(deltaTime: Float) {
        world.setDelta(deltaTime)
        world.process()
    }



    /**
     * Assigned in init after the world exists, because building an archetype needs the world.
     */
    val messageArchetype: Archetype

    init {
        // The three roles share most systems. CLIENT omits animator, playerSpawner, exploder and
        // spriteCollider and adds the NetworkClient; SERVER adds NetworkServer to the full set;
        // NONE uses the full set with neither network system.
        when (session.networkRole) {
            GameSession.NetworkRole.CLIENT -> {
                val config = WorldConfigurationBuilder()
                        .with(Physics(),
                                backgroundRenderer,
                                spriteRenderer,
                                uiRenderer,
                                PointerController(session),
                                BackgroundCollider(background),
                                TimedReaper(),
                                MinVelocityReaper(),
                                TouchscreenJoystick(),
                                ShipEngineSystem(),
                                WeaponShooter(),
                                network,
                                manager
                        ).dependsOn(ProfilerPlugin::class.java)
                        .build()

                world = World(config)
            }
            GameSession.NetworkRole.SERVER -> {
                val config = WorldConfigurationBuilder()
                        .with(animator,
                                Physics(),
                                backgroundRenderer,
                                spriteRenderer,
                                uiRenderer,
                                playerSpawner,
                                PointerController(session),
                                BackgroundCollider(background),
                                TimedReaper(),
                                MinVelocityReaper(),
                                exploder,
                                spriteCollider,
                                TouchscreenJoystick(),
                                ShipEngineSystem(),
                                WeaponShooter(),
                                server,
                                manager
                        ).dependsOn(ProfilerPlugin::class.java)
                        .build()
                world = World(config)
            }
            GameSession.NetworkRole.NONE ->{
                val config = WorldConfigurationBuilder()
                        .with(animator,
                                Physics(),
                                backgroundRenderer,
                                spriteRenderer,
                                uiRenderer,
                                playerSpawner,
                                PointerController(session),
                                BackgroundCollider(background),
                                TimedReaper(),
                                MinVelocityReaper(),
                                exploder,
                                spriteCollider,
                                TouchscreenJoystick(),
                                ShipEngineSystem(),
                                WeaponShooter(),
                                manager
                        ).dependsOn(ProfilerPlugin::class.java)
                        .build()
                world = World(config)
            }
        }

        messageArchetype = ArchetypeBuilder().add(Text::class.java, Lifetime::class.java).build(world)

        // On Android the profiler's key is set to the Back button; getSystem finds ProfilerSystem
        // in every role because each configuration depends on ProfilerPlugin.
        if (Gdx.app.type == Application.ApplicationType.Android) {
            world.getSystem(ProfilerSystem::class.java).setKey(Input.Keys.BACK)
        }

        // The serializer is built from the finished world, so this step can only follow world
        // construction.
        manager.setSerializer(KryoArtemisSerializer(world))
        // Fills the lateinit mappers in GameMappers; anything using mapper, such as postMessage or
        // createBot, must run after this.
        world.inject(mapper)
        // Done last, so the factory receives a world that already has its serializer and injected
        // mappers.
        factory.initialize(background, world, this)
    }


    /**
     * Builds a pointer entity marked with IsPointer, placed at (10, 10) and drawn with the
     * crosshair animation, and returns its entity id for the caller to keep.
     */
    override fun createPointer(): Int {
        val pointer = world.createEntity().edit()
        pointer.create(IsPointer::class.java)
        val position = pointer.create(Position::class.java)
        position.x = 10f
        position.y = 10f
        val textureComponent = pointer.create(Sprite::class.java)
        textureComponent.animation = Resources.Animations.CROSSHAIR
        return pointer.entityId
    }

    /**
     * Called from a property initializer during construction, so it may only use what is already
     * set, here the session from Game. Builds a top menu holding a Video Options submenu of binary
     * preference toggles plus Quit and Continue.
     */
    fun standardMenu(): Menu {
        val options = Menu("MENU", null, 250f, 8f)
        val videoOptions = Menu("OPTIONS", null,250f, 8f)
        videoOptions.add(BinPrefMenuItem("Display mode: ", Prefs.BinPref.FULLSCREEN))
        videoOptions.add(BinPrefMenuItem("Vsync: ", Prefs.BinPref.VSYNC))
        videoOptions.add(BinPrefMenuItem("FPS limit: ", Prefs.BinPref.LIMIT_FPS))
        videoOptions.add(BinPrefMenuItem("Motion: ", Prefs.BinPref.SMOOTH))
        videoOptions.add(BinPrefMenuItem("Pixels: ", Prefs.BinPref.BILINEAR))
        videoOptions.add(BinPrefMenuItem("Scaling: ", Prefs.BinPref.STRETCH))
        videoOptions.add(BinPrefMenuItem("Scanlines: ", Prefs.BinPref.SCANLINES))
        videoOptions.add(BinPrefMenuItem("Show FPS: ", Prefs.BinPref.FPS))
        videoOptions.add(BinPrefMenuItem("Splashscreen: ", Prefs.BinPref.SPLASH))
        options.add(SubMenuItem("Video Options", videoOptions))
        // These lambdas run only when the item is chosen: Quit calls session.quit(), and Continue
        // sets the session state back to PLAY.
        options.add(ActionMenuItem("Quit") { session.quit() })
        options.add(ActionMenuItem("Continue") { session.state = GameSession.GameState.PLAY })
        return options
    }
}
