/*
 * Checks Converter.fix against known input. A one-second 440 Hz tone is written as raw
 * little-endian PCM, wrapped into a WAV by WavConverter, and rendered once per effect type into a
 * new file whose header is verified on reading. Pitch shifts are judged by zero-crossing counts
 * over the first second. Other effects are judged by sample inequality and RMS, and the echo
 * effect by energy after a short burst has ended.
 */
package com.welsatec.fz.record

import com.welsatec.fz.ui.record.Converter
import com.welsatec.fz.ui.record.WavConverter
import java.io.File
import kotlin.math.sqrt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Converter.fix renders each effect from the WAV's samples. */
@RunWith(RobolectricTestRunner::class)
class EffectsTest {
    /**
     * Each test gets a fresh temporary directory, so source and rendered WAVs never outlive the
     * test.
     */
    @get:Rule val tmp = TemporaryFolder()
    /** Writes [s] as a WAV through WavConverter (PCM file first, as Recorder does). */
    private fun wavOf(s: ShortArray): String {
        // Raw samples with no header go into a temporary file, and WavConverter writes the
        // header-bearing copy next to it under the same name plus .wav.
        val pcm = tmp.newFile().apply { writeBytes(s.toLeBytes()) }
        val wav = File(tmp.root, "${pcm.name}.wav")
        WavConverter(SR, 16, 1).convert(pcm.path, wav.path)
        return wav.path
    }

    /**
     * Fails the test unless fix reports success, then reads the output through the full header
     * check; the output file name carries type and mode.
     */
    private fun render(src: String, type: Int, mode: Int = 1): ShortArray {
        val dest = File(tmp.root, "out-$type-$mode.wav")
        assertTrue(Converter.fix(src, type, mode, dest.path, 1, 1f))
        return readCheckedWav(dest)
    }

    /**
     * Divides by the requested window length even when the array ends early, so missing samples
     * count as silence; the half-scale tone over 0..SR gives about 16383.5/√2 ≈ 11585.
     */
    private fun rms(s: ShortArray, from: Int, to: Int): Double =
        sqrt((from until minOf(to, s.size)).sumOf { s[it].toDouble() * s[it] } / (to - from))

    @Test
    fun eachEffectChangesSamplesAsNamed() {
        val a = tone(SR)
        val src = wavOf(a)
        val zc = zeroCrossings(a)

        assertTrue("原声 keeps the samples", a.contentEquals(render(src, 0)))
        // The 440 Hz source crosses zero about 880 times per second, so this needs more than 1100
        // crossings, a pitch above roughly 550 Hz. copyOf(SR) compares equal lengths, and zero
        // padding adds no crossings because 0 counts as non-negative.
        assertTrue("女生 raises the pitch", zeroCrossings(render(src, 3).copyOf(SR)) > zc * 1.25)
        assertTrue("大叔 lowers the pitch", zeroCrossings(render(src, 2).copyOf(SR)) < zc * 0.85)
        assertTrue("惊悚 lowers the pitch", zeroCrossings(render(src, 7).copyOf(SR)) < zc * 0.85)
        assertTrue("搞怪 raises the pitch", zeroCrossings(render(src, 1).copyOf(SR)) > zc * 1.25)
        for (type in listOf(4, 6)) {
            val out = render(src, type)
            assertFalse("type $type changes the samples", a.contentEquals(out.copyOf(SR)))
            assertTrue("type $type is not silent", rms(out, 0, SR) > 1000)
        }

        // 空灵: a 0.1 s burst then silence comes back as decaying delayed copies
        val burst = ShortArray(SR) { if (it < SR / 10) a[it] else 0 }
        val echo = render(wavOf(burst), 5)
        assertTrue(echo.size > SR)
        // The plain render of the burst is exactly silent between 0.2 s and 0.25 s, so any energy
        // in the echo render's window comes from the effect.
        assertEquals(0.0, rms(render(wavOf(burst), 0), SR / 5, SR / 4), 0.0)
        val first = rms(echo, (0.2 * SR).toInt(), (0.26 * SR).toInt())
        val later = rms(echo, SR / 2, (0.6 * SR).toInt())
        assertTrue("echo after the burst: $first", first > 1000)
        // The later window must be non-silent yet no louder than the first.
        assertTrue("echoes decay: $first > $later > 0", later in 1.0..first)
    }
}
