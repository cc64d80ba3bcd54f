/*
 * Records microphone audio as raw 16-bit mono PCM at 44100 Hz into a cache file, then converts it
 * to a WAV file in the app's music directory. startRecord must run first, because it creates the
 * lateinit AudioRecord and files that both stop methods use. stopRecord cancels the capture
 * coroutine and waits for it, so the PCM file is closed before conversion, and then returns the
 * WAV path. stopAndRelease cancels without waiting and produces no WAV. Both file names are fixed,
 * so each recording replaces the previous one.
 */
package com.welsatec.fz.ui.record

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Environment
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 录音器
 * 录音 pcm -> 录音结束后转换为 wav
 */
class Recorder(val context: Context) {
    companion object {
        // 采样率
        private const val SAMPLE_RATE = 44100
        // 采样位深
        private const val BIT_DEPTH = 16
        // 声道数（与 AudioRecord 的 CHANNEL_IN_MONO 一致）
        private const val CHANNEL_COUNT = 1
        // AudioRecord 参数：单声道、16 位
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }
    // 录音
    private lateinit var audioRecord: AudioRecord
    // pcm
    private lateinit var tempPCM: File
    // wav
    private lateinit var tempWAV: File
    // 录音 Job
    private var recordJob: Job? = null
    // 转换格式
    private fun convertToWav() {
        // The converter gets the same rate, depth and channel count used for capture, so the WAV
        // description matches the PCM data.
        val wavConvertor = WavConverter(SAMPLE_RATE, BIT_DEPTH, CHANNEL_COUNT)
        wavConvertor.convert(tempPCM.absolutePath, tempWAV.absolutePath)
    }

    fun stopAndRelease() {
        // The capture loop is cancelled but not joined, and no conversion follows.
        recordJob?.cancel()
        audioRecord.stop()
        audioRecord.release()
    }
    // 开始录音
    fun startRecord() {
        // The minimum buffer size serves both as the AudioRecord internal buffer and as the chunk
        // size of each read, and one buffer is reused for every read.
        val bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        val buffer = ByteArray(bufferSizeInBytes)
        // 初始化 AudioRecord 对象
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT,
            bufferSizeInBytes
        )
        // 缓存文件
        tempPCM = File(context.externalCacheDir, "recodeVoice.pcm")
        // 文件
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        // The PCM file lives in the external cache, while the WAV file goes to the persistent
        // external music directory.
        tempWAV = File(dir, "recodeVoice.wav")
        // 开始录音
        recordJob = MainScope().launch(Dispatchers.IO) {
            // 删除缓存文件
            if (tempPCM.exists()) {
                tempPCM.delete()
            }
            // 开始录音
            audioRecord.startRecording()
            // 录音
            val fos : FileOutputStream? = try {
                FileOutputStream(tempPCM)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            }
            if (null != fos) {
                // The loop runs until the job is cancelled, and each read blocks until audio
                // arrives.
                while (isActive) {
                    val read = audioRecord.read(buffer, 0, bufferSizeInBytes)
                    // Only the bytes actually read are written; errors (negative) are skipped.
                    if (read > 0) {
                        try {
                            fos.write(buffer, 0, read)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The stream is closed only after the loop exits, which is what cancelAndJoin in
                // stopRecord waits for.
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
    // 停止录音
    suspend fun stopRecord() : String {
        // 结束录音：等录音循环退出并关闭 pcm 文件后再转换
        recordJob?.cancelAndJoin()
        // AudioRecord is stopped only after the job has finished, so no read is still using it.
        audioRecord.stop()
        audioRecord.release()
        // 转换结果
        return withContext(Dispatchers.IO) {
            // 转换格式
            convertToWav()
            // 返回转换结果
            tempWAV.absolutePath
        }
    }
}
