package dev.teltatro.scorza.libretro

internal class RunOnGlThreadTask internal constructor(
    private val result: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val block: () -> Any?,
    private val latch: java.util.concurrent.CountDownLatch
) : Runnable {

    override fun run() {
        result.element = block()
        // Released after storing the result so the waiter can read it.
        latch.countDown()
    }
}
