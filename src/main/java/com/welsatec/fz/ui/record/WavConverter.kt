package com.welsatec.fz.ui.record

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * pcm -> wav
 * 在 pcm 数据前写入 44 字节的 RIFF/WAVE 头
 */
class WavConverter(
    private val sampleRate: Int,
    private val bitDepth: Int,
    private val channels: Int
) {
    // 转换
    fun convert(pcmPath: String, wavPath: String) {
        val pcm = File(pcmPath)
        FileInputStream(pcm).use { input ->
            FileOutputStream(wavPath).use { output ->
                writeHeader(output, pcm.length())
                input.copyTo(output)
            }
        }
    }

    // 写 wav 头，dataLength 为 pcm 数据字节数
    fun writeHeader(out: OutputStream, dataLength: Long) {
        val blockAlign = channels * bitDepth / 8
        val byteRate = sampleRate * blockAlign
        val header = ByteArray(44)
        fun putInt(pos: Int, value: Long) {
            for (i in 0 until 4) header[pos + i] = (value shr (8 * i) and 0xff).toByte()
        }
        fun putShort(pos: Int, value: Int) {
            header[pos] = (value and 0xff).toByte()
            header[pos + 1] = (value shr 8 and 0xff).toByte()
        }
        fun putText(pos: Int, text: String) {
            text.forEachIndexed { i, c -> header[pos + i] = c.code.toByte() }
        }
        putText(0, "RIFF")
        putInt(4, 36 + dataLength)
        putText(8, "WAVE")
        putText(12, "fmt ")
        putInt(16, 16)
        putShort(20, 1) // PCM
        putShort(22, channels)
        putInt(24, sampleRate.toLong())
        putInt(28, byteRate.toLong())
        putShort(32, blockAlign)
        putShort(34, bitDepth)
        putText(36, "data")
        putInt(40, dataLength)
        out.write(header)
    }
}
