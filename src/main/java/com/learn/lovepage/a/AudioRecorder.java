/*
 * Records the microphone into a WAV file. Calls go prepare(dir, name), then startRecording(), then
 * writeAudioData(), then stopRecording(). The worker writes a 44-byte header with zero sizes,
 * appends PCM while the volatile recording flag is true, then rewrites the header with the real
 * length and frees the AudioRecord. The flag is the only signal between the caller's thread and
 * the worker. deleteFiles looks under MApp.storageDir, so it finds a recording only when prepare
 * was given that folder.
 */
package com.learn.lovepage.a;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into dir/name.wav (16 kHz mono 16-bit PCM). A worker thread reads and
 * writes until stopRecording(); the WAV header gets its sizes at the end.
 */
public class AudioRecorder {
    /**
     * 16000 samples per second, mono 16-bit, gives a byte rate of 32000 per second.
     */
    private static final int SAMPLE_RATE = 16000;
    private static AudioRecorder instance;

    private AudioRecord audioRecord;
    private File file;
    private Thread worker;
    /**
     * Volatile so the worker sees the stop from another thread on its next loop check.
     */
    private volatile boolean recording;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Chooses dir/name.wav for the next recording, making dir if missing.
     */
    public void prepare(String dir, String name) {
        new File(dir).mkdirs();
        file = new File(dir, name + ".wav");
    }

    public void startRecording() {
        // The smallest buffer AudioRecord accepts for this format; the worker reads it in
        // 4096-byte pieces.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Must be true before writeAudioData starts the worker, or its loop ends at once.
        recording = true;
    }

    /**
     * Starts the worker that writes the file; it stops and frees the AudioRecord when it ends.
     */
    public void writeAudioData() {
        // Local copies, so a later prepare or startRecording cannot change the file or recorder
        // this worker uses.
        final AudioRecord record = audioRecord;
        final File target = file;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                long dataLength = 0;
                RandomAccessFile out = null;
                try {
                    out = new RandomAccessFile(target, "rw");
                    // Truncates an older file with the same name, so none of its bytes are left
                    // past the new end.
                    out.setLength(0);
                    out.write(wavHeader(0));
                    while (recording) {
                        int read = record.read(buffer, 0, buffer.length);
                        // Only positive counts are written; zero or a negative error code adds
                        // nothing.
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            dataLength += read;
                        }
                    }
                    // For 5 s of sound, 160000 data bytes, the header is rewritten with a data
                    // size of 160000 and a RIFF size of 160036.
                    out.seek(0);
                    out.write(wavHeader(dataLength));
                } catch (IOException e) {
                    Logger.error("AudioRecorder", "write " + target + ": " + e);
                } finally {
                    // Cleared here too, so isRecording is false even after a write error.
                    recording = false;
                    record.stop();
                    record.release();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        worker.start();
    }

    /**
     * Ends the recording and waits for the worker, so the file is complete on return. Safe when
     * not recording.
     */
    public void stopRecording() {
        // join returns only after the worker has written the final header and closed the file.
        recording = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            worker = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Removes that recording's file under MApp.storageDir.
     */
    public void deleteFiles(String name) {
        new File(MApp.storageDir + name + ".wav").delete();
    }

    private static byte[] wavHeader(long dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[44];
        putText(header, 0, "RIFF");
        // The 44 header bytes minus the 8 of the "RIFF" tag and this size field leave 36 before
        // the data.
        putInt(header, 4, 36 + dataLength);
        putText(header, 8, "WAVE");
        putText(header, 12, "fmt ");
        putInt(header, 16, 16);           // fmt chunk size
        putShort(header, 20, 1);          // PCM
        putShort(header, 22, 1);          // mono
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, 2);          // bytes per frame
        putShort(header, 34, 16);         // bits per sample
        putText(header, 36, "data");
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putText(byte[] b, int at, String text) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Little-endian, lowest byte first: 32000 (0x7D00) is written as 00 7D 00 00.
     */
    private static void putInt(byte[] b, int at, long value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >> 8);
    }
}
