/*
 * Shared helpers for the record tests. They include a host activity that puts the record tab
 * fragment into one container, a tone generator, little-endian conversions between samples and
 * bytes, and a zero-crossing pitch measure. There is also an AudioRecord source that delivers a
 * fixed buffer once, and a WAV reader that asserts a 44-byte mono 16-bit header before returning
 * the samples. Tests generate a tone, feed its bytes through ToneSource or write them to disk, and
 * read results back through readCheckedWav and toShorts.
 */
package com.welsatec.fz.record

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.TabMainRecordFragment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowAudioRecord

/** Hosts the record tab as MainActivity does (a BaseActivity with one container). */
class RecordHostActivity : BaseActivity() {
    /**
     * The container gets a generated id so the fragment transaction can target it;
     * createViewBinding hands it to BaseActivity as the root view.
     */
    private val container by lazy { FrameLayout(this).apply { id = View.generateViewId() } }
    override fun createViewBinding() = object : ViewBinding {
        override fun getRoot(): View = container
    }
    val fragment = TabMainRecordFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitNow makes the fragment's view exist before setup() returns, which the tests rely
        // on when they call requireView straight away.
        supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
    }
}

/**
 * Sample rate used for tones, pitch windows and the expected WAV header.
 */
const val SR = 44100

/** A 16-bit sine tone: [n] samples of [hz] at half scale. */
fun tone(n: Int, hz: Double = 440.0): ShortArray =
    ShortArray(n) { (0.5 * 32767 * sin(2 * PI * hz * it / SR)).roundToInt().toShort() }

fun ShortArray.toLeBytes(): ByteArray {
    // Two bytes per sample, low byte first, as 16-bit PCM WAV data stores them.
    val b = ByteBuffer.allocate(size * 2).order(ByteOrder.LITTLE_ENDIAN)
    forEach { b.putShort(it) }
    return b.array()
}

fun ByteArray.toShorts(from: Int = 0): ShortArray {
    // from skips a header, and an odd trailing byte is dropped; for example, 45 bytes read from 0
    // give 22 samples.
    val b = ByteBuffer.wrap(this, from, size - from).order(ByteOrder.LITTLE_ENDIAN)
    return ShortArray((size - from) / 2) { b.short }
}

/** Zero crossings: rises with pitch. */
fun zeroCrossings(s: ShortArray): Int = (1 until s.size).count { (s[it - 1] < 0) != (s[it] < 0) }

/** Feeds AudioRecord the given PCM once, then silence-free empty reads; [drained] turns true at the end. */
class ToneSource(private val pcm: ByteArray) : ShadowAudioRecord.AudioRecordSource {
    /**
     * Volatile because the recording thread advances it while the test thread polls drained.
     */
    @Volatile var pos = 0
    val drained get() = pos >= pcm.size
    override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
        // Copies at most what remains. After the end, each read sleeps 2 ms and returns 0 so a
        // reading loop does not spin.
        val n = minOf(sizeInBytes, pcm.size - pos)
        if (n <= 0) {
            Thread.sleep(2)
            return 0
        }
        System.arraycopy(pcm, pos, audioData, offsetInBytes, n)
        pos += n
        return n
    }
}

/** Checks a mono 16-bit 44.1 kHz WAV header against its data size and returns the samples. */
fun readCheckedWav(file: File): ShortArray {
    val bytes = file.readBytes()
    val h = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    assertEquals("RIFF", String(bytes, 0, 4))
    // Both size fields must match the real file, which holds only when the header is exactly 44
    // bytes with no extra chunks.
    assertEquals(bytes.size - 8, h.getInt(4))
    assertEquals("WAVE", String(bytes, 8, 4))
    assertEquals("fmt ", String(bytes, 12, 4))
    assertEquals(16, h.getInt(16))
    assertEquals(1, h.getShort(20).toInt()) // PCM
    assertEquals(1, h.getShort(22).toInt()) // mono
    assertEquals(SR, h.getInt(24))
    // Byte rate is 44100 samples × 2 bytes for mono 16-bit, and block align is 2 bytes per frame.
    assertEquals(SR * 2, h.getInt(28))
    assertEquals(2, h.getShort(32).toInt())
    assertEquals(16, h.getShort(34).toInt())
    assertEquals("data", String(bytes, 36, 4))
    assertEquals(bytes.size - 44, h.getInt(40))
    return bytes.toShorts(44)
}
