package com.welsatec.fz.ui.record

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin

/**
 * 变声处理：读取 16 位 PCM 的 wav，按特效类型渲染后写出新的 wav
 * 0 原声 1 搞怪 2 大叔 3 女生 4 机器人 5 空灵 6 合唱 7 惊悚
 */
object Converter {
    private const val TAG = "Converter"

    const val MODE_PLAY = 0
    const val MODE_SAVE = 1

    /** 解码后的 wav：单声道浮点样本（-1..1）与采样率 */
    class Wav(val samples: FloatArray, val sampleRate: Int)

    /**
     * 渲染特效 [effectType] 写入 [dest]（16 位 wav，[channels] 个声道，音量 [volume]）。
     * [mode] 为 0 时写完后播放（阻塞到播放结束），为 1 时只写文件。成功返回 true。
     */
    fun fix(src: String, effectType: Int, mode: Int, dest: String, channels: Int = 1, volume: Float = 1f): Boolean {
        return try {
            val wav = readWav(src)
            val out = render(wav.samples, wav.sampleRate, effectType)
            if (volume != 1f) {
                for (i in out.indices) out[i] *= volume
            }
            writeWav(dest, out, wav.sampleRate, max(1, channels))
            if (mode == MODE_PLAY) {
                play(dest)
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "fix failed: $src -> $dest", e)
            false
        }
    }

    /** 按特效渲染，返回新数组 */
    fun render(x: FloatArray, sr: Int, effectType: Int): FloatArray = when (effectType) {
        // 搞怪：升调 + 快速颤音
        1 -> normalize(vibrato(pitchShift(x, sr, 1.7f), sr, 7f, 0.004f))
        // 大叔：降调
        2 -> pitchShift(x, sr, 0.75f)
        // 女生：升调
        3 -> pitchShift(x, sr, 1.45f)
        // 机器人：环形调制 + 短梳状共振（金属感）
        4 -> normalize(comb(ringModulate(x, sr, 90f), sr, 0.006f, 0.6f, 0f))
        // 空灵：衰减的延迟回声
        5 -> normalize(comb(x, sr, 0.18f, 0.5f, 1.2f))
        // 合唱：多层短时调制延迟叠加
        6 -> normalize(chorus(x, sr))
        // 惊悚：降调 + 颤幅 + 回声
        7 -> normalize(comb(tremolo(pitchShift(x, sr, 0.7f), sr, 6f, 0.5f), sr, 0.25f, 0.4f, 1f))
        // 原声
        else -> x.copyOf()
    }

    // ---------------- 效果 ----------------

    /** 线性插值读取，越界为 0 */
    private fun sample(x: FloatArray, pos: Double): Float {
        if (pos < 0) return 0f
        val i = pos.toInt()
        if (i >= x.size - 1) return if (i == x.size - 1) x[i] else 0f
        val f = (pos - i).toFloat()
        return x[i] * (1 - f) + x[i + 1] * f
    }

    /**
     * 延迟线变调（长度不变）：两个相差半个窗口的读头以 [ratio] 的速度读取，
     * 延迟在窗口内锯齿变化，用 sin² 交叉淡化。
     */
    fun pitchShift(x: FloatArray, sr: Int, ratio: Float): FloatArray {
        val window = sr * 0.05
        val out = FloatArray(x.size)
        // 延迟每个样本变化 (1 - ratio)
        val step = (1.0 - ratio) / window
        var phase = 0.0
        for (n in x.indices) {
            var y = 0f
            for (k in 0..1) {
                var p = phase + k * 0.5
                p -= Math.floor(p)
                val gain = sin(PI * p).let { it * it }.toFloat()
                y += gain * sample(x, n - p * window)
            }
            out[n] = y
            phase += step
            phase -= Math.floor(phase)
        }
        return out
    }

    /** 正弦调制延迟（颤音） */
    private fun vibrato(x: FloatArray, sr: Int, rateHz: Float, depthSec: Float): FloatArray {
        val depth = depthSec * sr
        return FloatArray(x.size) { n ->
            val d = depth * (1 + sin(2 * PI * rateHz * n / sr))
            sample(x, n - d)
        }
    }

    /** 环形调制：与正弦载波相乘，保留一部分原声 */
    private fun ringModulate(x: FloatArray, sr: Int, carrierHz: Float): FloatArray =
        FloatArray(x.size) { n -> x[n] * (0.2f + 0.8f * sin(2 * PI * carrierHz * n / sr).toFloat()) }

    /** 颤幅 */
    private fun tremolo(x: FloatArray, sr: Int, rateHz: Float, depth: Float): FloatArray =
        FloatArray(x.size) { n -> x[n] * (1 - depth * 0.5f * (1 + sin(2 * PI * rateHz * n / sr).toFloat())) }

    /**
     * 反馈梳状滤波：y[n] = x[n] + g * y[n - D]，即一串逐次衰减的延迟副本；
     * 末尾追加 [tailSec] 秒让回声放完。
     */
    private fun comb(x: FloatArray, sr: Int, delaySec: Float, gain: Float, tailSec: Float): FloatArray {
        val d = max(1, (delaySec * sr).toInt())
        val out = FloatArray(x.size + (tailSec * sr).toInt())
        for (n in out.indices) {
            val dry = if (n < x.size) x[n] else 0f
            out[n] = dry + if (n >= d) gain * out[n - d] else 0f
        }
        return out
    }

    /** 合唱：原声 + 三层 20~35ms、缓慢调制的延迟 */
    private fun chorus(x: FloatArray, sr: Int): FloatArray {
        val voices = arrayOf(floatArrayOf(0.020f, 0.8f), floatArrayOf(0.027f, 1.1f), floatArrayOf(0.035f, 1.4f))
        val depth = 0.003 * sr
        return FloatArray(x.size) { n ->
            var y = x[n]
            voices.forEachIndexed { i, v ->
                val d = v[0] * sr + depth * sin(2 * PI * v[1] * n / sr + i)
                y += 0.7f * sample(x, n - d)
            }
            y
        }
    }

    /** 峰值超过 1 时整体缩放，避免削波 */
    private fun normalize(x: FloatArray): FloatArray {
        var peak = 0f
        for (v in x) peak = max(peak, abs(v))
        if (peak > 1f) {
            for (i in x.indices) x[i] /= peak
        }
        return x
    }

    // ---------------- wav 读写 ----------------

    /** 读取 16 位 PCM wav，多声道取平均 */
    fun readWav(path: String): Wav {
        val bytes = File(path).readBytes()
        val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        require(bytes.size >= 12 && String(bytes, 0, 4) == "RIFF" && String(bytes, 8, 4) == "WAVE") { "not a wav: $path" }
        var pos = 12
        var channels = 0
        var sampleRate = 0
        var bits = 0
        while (pos + 8 <= bytes.size) {
            val id = String(bytes, pos, 4)
            val size = buf.getInt(pos + 4)
            val body = pos + 8
            if (id == "fmt ") {
                channels = buf.getShort(body + 2).toInt()
                sampleRate = buf.getInt(body + 4)
                bits = buf.getShort(body + 14).toInt()
            } else if (id == "data") {
                require(bits == 16 && channels > 0) { "unsupported wav: $bits bit, $channels ch" }
                val end = minOf(bytes.size.toLong(), body.toLong() + (size.toLong() and 0xffffffffL)).toInt()
                val frames = (end - body) / (2 * channels)
                val out = FloatArray(frames)
                for (f in 0 until frames) {
                    var sum = 0
                    for (c in 0 until channels) sum += buf.getShort(body + (f * channels + c) * 2)
                    out[f] = sum / channels / 32768f
                }
                return Wav(out, sampleRate)
            }
            pos = body + size + (size and 1)
        }
        throw IllegalArgumentException("no data chunk: $path")
    }

    /** 浮点样本 -> 16 位 */
    private fun toPcm16(x: FloatArray, channels: Int): ByteArray {
        val out = ByteBuffer.allocate(x.size * 2 * channels).order(ByteOrder.LITTLE_ENDIAN)
        for (v in x) {
            val s = Math.round(v * 32768f).coerceIn(-32768, 32767).toShort()
            for (c in 0 until channels) out.putShort(s)
        }
        return out.array()
    }

    fun writeWav(dest: String, x: FloatArray, sampleRate: Int, channels: Int) {
        val pcm = toPcm16(x, channels)
        File(dest).parentFile?.mkdirs()
        BufferedOutputStream(FileOutputStream(dest)).use { out ->
            WavConverter(sampleRate, 16, channels).writeHeader(out, pcm.size.toLong())
            out.write(pcm)
        }
    }

    /** 用 AudioTrack 播放 wav，阻塞到写完 */
    fun play(path: String) {
        val wav = readWav(path)
        val pcm = toPcm16(wav.samples, 1)
        val minSize = AudioTrack.getMinBufferSize(wav.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val track = AudioTrack(
            AudioManager.STREAM_MUSIC, wav.sampleRate, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, max(minSize, 4096), AudioTrack.MODE_STREAM
        )
        try {
            track.play()
            val data = ByteBuffer.wrap(pcm)
            var total = 0
            while (total < pcm.size) {
                data.position(total)
                val written = track.write(data, pcm.size - total, AudioTrack.WRITE_BLOCKING)
                if (written <= 0) break
                total += written
            }
            track.stop()
        } finally {
            track.release()
        }
    }
}
