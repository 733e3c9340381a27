// Stand-in for KryoArtemisSerializer of artemis-odb-serializer-kryo, which no registry here serves.
// It hands the work on to the served JsonArtemisSerializer, so worlds are saved and loaded as JSON.
package com.artemis.io

import com.artemis.World

class KryoArtemisSerializer(world: World) : JsonArtemisSerializer(world)
