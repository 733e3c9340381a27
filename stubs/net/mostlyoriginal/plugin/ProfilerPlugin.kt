// Stand-in for the artemis-odb contrib profiler plugin: the served 1.2.1 has no ProfilerSystem.setKey.
// It times each system of the world every frame; ProfilerSystem shows the times over the game.
package net.mostlyoriginal.plugin

import com.artemis.ArtemisPlugin
import com.artemis.SystemInvocationStrategy
import com.artemis.WorldConfigurationBuilder
import net.mostlyoriginal.plugin.profiler.ProfilerSystem

class ProfilerPlugin : ArtemisPlugin {
    override fun setup(builder: WorldConfigurationBuilder) {
        val profiler = ProfilerSystem()
        builder.with(WorldConfigurationBuilder.Priority.LOWEST, profiler)
        builder.register(object : SystemInvocationStrategy() {
            override fun process() {
                for (i in 0 until systems.size()) {
                    if (disabled.get(i)) continue
                    updateEntityStates()
                    val system = systems.get(i)
                    val start = System.nanoTime()
                    system.process()
                    profiler.times[system.javaClass.simpleName] = System.nanoTime() - start
                }
                updateEntityStates()
            }
        })
    }
}
