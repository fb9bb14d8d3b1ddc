/*
 * Plays audio through one static MediaPlayer shared by all callers. Each playSound call resets
 * that player via preparePlayer, registers fresh listeners bound to the caller's MediaListener,
 * sets the source and prepares asynchronously. Playback starts in onPrepared. pause, resume and
 * stopPlay act on the same player and the isPause flag. release frees the player so the next play
 * creates a new one, and a new sound stops the current one, whose listener then gets no further
 * callbacks.
 */
package com.normera.openness.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileDescriptor;

/**
 * 语音播放，同一时间只播放一段
 */
public class MediaManager {

    /**
     * Created lazily and set to null only by release.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * 是否暂停中
     */
    private static boolean isPause;

    /**
     * 播放结果回调
     */
    public interface MediaListener {
        /**
         * 无法播放
         */
        void OnError();

        /**
         * 播放完成
         */
        void OnComplate();
    }

    public static void playSound(Context context, Uri uri) {
        playSound(context, uri, null);
    }

    /**
     * 播放本地文件或网络地址
     */
    public static void playSound(Context context, Uri uri, MediaListener listener) {
        // Setting the source can throw for a bad URI or an unreadable file. The catch then resets
        // the player and reports OnError synchronously.
        MediaPlayer player = preparePlayer(listener);
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.reset();
            if (listener != null) {
                listener.OnError();
            }
        }
    }

    /**
     * 播放文件中的一段，如 assets 里的提示音
     */
    public static void playSound(FileDescriptor fd, long offset, long length, MediaListener listener) {
        // The caller keeps ownership of fd; offset and length select the byte range to play.
        MediaPlayer player = preparePlayer(listener);
        try {
            player.setDataSource(fd, offset, length);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.reset();
            if (listener != null) {
                listener.OnError();
            }
        }
    }

    private static MediaPlayer preparePlayer(final MediaListener listener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns a reused player to the idle state so setDataSource is valid again;
            // this also stops any sound in progress.
            mMediaPlayer.reset();
        }
        // A new sound always starts unpaused.
        isPause = false;
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.OnComplate();
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and the caller sees only OnError.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                if (listener != null) {
                    listener.OnError();
                }
                return true;
            }
        });
        return mMediaPlayer;
    }

    public static boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public static void stopPlay() {
        if (mMediaPlayer != null) {
            // Stop then reset leaves the player idle and ready for preparePlayer.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        isPause = false;
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        // Resumes only after pause() set the flag, so it cannot restart a stopped or finished
        // sound.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            // A released player is unusable, so the reference is cleared for lazy re-creation.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
