package dev.teltatro.scorza.libretro

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

// Reads disk count, current index and labels on the GL thread, then releases the waiting caller.
internal class DiskInfoTask(
    private val result: Ref.ObjectRef<Triple<Int, Int, List<String>>>,
    private val latch: CountDownLatch,
    private val activity: LibretroActivity
) : Runnable {

    override fun run() {
        val count = activity.runner.diskCount
        val current = activity.runner.diskIndex
        // Labels are read only with two or more disks; a null label becomes an empty string,
        // keeping indices aligned.
        val labels = if (count > 1) (0 until count).map { activity.runner.getDiskLabel(it) ?: "" } else emptyList()
        result.element = Triple(count, current, labels)
        latch.countDown()
    }
}
