package com.tordarel.idoto.utiils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.log.LogEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared helpers: units, task times, list splitting, voice play/stop/length, the PCM
 * recording to AMR, phone numbers, time pickers, expanding panels and emotion pictures in text.
 */
public class Util {

    private static final String TAG = "mf_Util";

    /** Task, reply and alarm times: "2019-08-30T14:05:00". */
    private static final String TASK_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** The recorder's PCM: 8000 Hz, mono, 16 bit (MyRecorder). */
    private static final int PCM_SAMPLE_RATE = 8000;
    private static final int PCM_BYTES_PER_SECOND = PCM_SAMPLE_RATE * 2;

    /** Header of an AMR-NB file. */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

    /** Bytes of an AMR-NB frame with its header byte, by frame type (0: no such type). */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

    /** A loading dialog handed to cancleLoading is closed after this time if still shown. */
    private static final long LOADING_TIMEOUT = 15000;

    private static final long EXPAND_DURATION = 250;

    private static final int PICKER_DIVIDER_COLOR = Color.parseColor("#FF852A");

    /**
     * Emotions as they stand in a text, in the order of the emotion panel, with their pictures.
     */
    public static final Map<String, Integer> EMOTION_MAP = new LinkedHashMap<>();

    static {
        EMOTION_MAP.put("[微笑]", R.drawable.emotion_smile);
        EMOTION_MAP.put("[大笑]", R.drawable.emotion_laugh);
        EMOTION_MAP.put("[哭]", R.drawable.emotion_cry);
        EMOTION_MAP.put("[生气]", R.drawable.emotion_angry);
        EMOTION_MAP.put("[惊讶]", R.drawable.emotion_surprised);
        EMOTION_MAP.put("[害羞]", R.drawable.emotion_shy);
        EMOTION_MAP.put("[疑问]", R.drawable.emotion_doubt);
        EMOTION_MAP.put("[再见]", R.drawable.emotion_bye);
        EMOTION_MAP.put("[赞]", R.drawable.emotion_thumbs_up);
        EMOTION_MAP.put("[OK]", R.drawable.emotion_ok);
        EMOTION_MAP.put("[握手]", R.drawable.emotion_handshake);
        EMOTION_MAP.put("[鼓掌]", R.drawable.emotion_applause);
        EMOTION_MAP.put("[加油]", R.drawable.emotion_cheer);
        EMOTION_MAP.put("[爱心]", R.drawable.emotion_heart);
        EMOTION_MAP.put("[心碎]", R.drawable.emotion_broken_heart);
        EMOTION_MAP.put("[玫瑰]", R.drawable.emotion_rose);
        EMOTION_MAP.put("[咖啡]", R.drawable.emotion_coffee);
        EMOTION_MAP.put("[蛋糕]", R.drawable.emotion_cake);
        EMOTION_MAP.put("[太阳]", R.drawable.emotion_sun);
        EMOTION_MAP.put("[月亮]", R.drawable.emotion_moon);
    }

    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** The PCM being played by play1, null when none. */
    private static AudioTrack sPcmTrack;

    /**
     * Told when a voice started by play or play1 has played to its end (not when it is stopped).
     */
    public interface CompleteListener {
        void completeVoice();
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Milliseconds of a task time "yyyy-MM-dd'T'HH:mm:ss" (a space instead of the T is read too);
     * 0 for null or a text of another form.
     */
    public static long getLongFormatTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TASK_TIME_FORMAT, Locale.CHINA).parse(time.trim().replace(' ', 'T')).getTime();
        } catch (ParseException e) {
            LogEx.e(TAG, "getLongFormatTime: not a task time: " + time);
            return 0;
        }
    }

    /**
     * Now as a task time, "yyyy-MM-dd'T'HH:mm:ss" (the CreateTime of stored rows).
     */
    public static String getCurrentFormatTime() {
        return new SimpleDateFormat(TASK_TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * Now as a task time, "yyyy-MM-dd'T'HH:mm:ss" (the CreateTime of a new reply).
     */
    public static String getCurrentTimeTask() {
        return getCurrentFormatTime();
    }

    /**
     * Splits at every occurrence of the separator, taken literally: ("a|b", "|") gives [a, b],
     * ("a|#|", "|#|") gives [a, ""]. Null or "" gives an empty list (an empty reply is no item).
     */
    public static ArrayList<String> segStr(String str, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (str == null || str.length() == 0) {
            return list;
        }
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) >= 0) {
            list.add(str.substring(start, index));
            start = index + separator.length();
        }
        list.add(str.substring(start));
        return list;
    }

    /**
     * Length label of a voice of the given milliseconds: 5400 gives 5", 65000 gives 1'05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format(Locale.CHINA, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    /**
     * Length of a voice file in milliseconds, as text; "" when it cannot be read. A raw recording
     * (see isRawPcm) is measured by its size.
     */
    public static String getAudioTime(String path) {
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        if (isRawPcm(path)) {
            return String.valueOf(new File(path).length() * 1000 / PCM_BYTES_PER_SECOND);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "" : duration;
        } catch (Exception e) {
            LogEx.e(TAG, "getAudioTime " + path + ": " + e);
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Plays a voice file, stopping any other. A raw recording goes to play1. False if the file
     * cannot be played; the listener is told when it has played to its end.
     */
    public static boolean play(String path, final CompleteListener listener) {
        if (path == null) {
            return false;
        }
        if (isRawPcm(path)) {
            play1(path, listener);
            return true;
        }
        stopPcm();
        return MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.completeVoice();
                }
            }
        });
    }

    public static boolean play(String path) {
        return play(path, null);
    }

    /**
     * Plays a raw recording (8000 Hz mono 16-bit PCM) on its own thread, stopping any other voice.
     * The listener is told on the main thread when it has played to its end.
     */
    public static void play1(final String path, final CompleteListener listener) {
        doStopPlay();
        int minSize = AudioTrack.getMinBufferSize(PCM_SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int bufferSize = minSize > 0 ? minSize : PCM_BYTES_PER_SECOND / 10;
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, PCM_SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM);
        synchronized (Util.class) {
            sPcmTrack = track;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean completed = false;
                InputStream in = null;
                try {
                    in = new FileInputStream(path);
                    byte[] buffer = new byte[bufferSize];
                    track.play();
                    int read;
                    while (isPlaying(track) && (read = in.read(buffer)) > 0) {
                        track.write(buffer, 0, read);
                    }
                    completed = isPlaying(track);
                } catch (Exception e) {
                    LogEx.e(TAG, "play1 " + path + ": " + e);
                } finally {
                    closeQuietly(in);
                    synchronized (Util.class) {
                        if (sPcmTrack == track) {
                            sPcmTrack = null;
                        }
                    }
                    try {
                        track.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    track.release();
                }
                if (completed && listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.completeVoice();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Plays a voice file through the shared player, stopping any other voice.
     */
    public static void playVoice(String path, MediaPlayer.OnCompletionListener listener) {
        stopPcm();
        MediaManager.playSound(path, listener);
    }

    /**
     * Stops whatever voice is playing.
     */
    public static void doStopPlay() {
        MediaManager.release();
        stopPcm();
    }

    /**
     * Encodes the recorder's PCM file (8000 Hz mono 16 bit) to an AMR-NB file ("#!AMR\n" and the
     * frames) with the platform's AMR-NB encoder. Where the platform has none, the PCM is copied
     * unchanged; such a file is played and measured as PCM (see isRawPcm).
     */
    public static void encodePcmToAmr(String pcmPath, String amrPath) {
        try {
            encodeAmrNb(pcmPath, amrPath);
        } catch (Exception e) {
            LogEx.e(TAG, "encodePcmToAmr: no AMR encoding (" + e + "), keeping the PCM in " + amrPath);
            try {
                copyFile(pcmPath, amrPath);
            } catch (IOException ioe) {
                LogEx.e(TAG, "encodePcmToAmr: " + ioe);
            }
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean checkCellphone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Paints the picker's selection dividers in the app's orange.
     */
    public static void setNumberPickerDivider(NumberPicker picker) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(PICKER_DIVIDER_COLOR));
            picker.invalidate();
        } catch (Exception e) {
            LogEx.e(TAG, "setNumberPickerDivider: " + e);
        }
    }

    /**
     * Narrows a picker of a TimePicker to 50dp with 8dp on each side, so hours and minutes sit
     * close together.
     */
    public static void resizeNumberPicker(NumberPicker picker) {
        ViewGroup.LayoutParams params = picker.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = dp2px(picker.getContext(), 50);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int margin = dp2px(picker.getContext(), 8);
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, 0, margin, 0);
        }
        picker.setLayoutParams(params);
    }

    /**
     * Shows the view by growing its height from 0 to what its content needs.
     */
    public static void expand(final View view) {
        View parent = (View) view.getParent();
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(EXPAND_DURATION);
        view.startAnimation(animation);
    }

    /**
     * Hides the view by shrinking its height to 0, then makes it GONE.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(EXPAND_DURATION);
        view.startAnimation(animation);
    }

    /**
     * Sets the view's margins in pixels, if its layout params have margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Closes a shown loading dialog after LOADING_TIMEOUT if nothing has closed it by then, so a
     * request that never answers does not leave it up.
     */
    public static void cancleLoading(final Dialog loading) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loading.isShowing()) {
                    try {
                        loading.dismiss();
                    } catch (IllegalArgumentException e) {
                        // its window is already gone with the activity
                    }
                }
            }
        }, LOADING_TIMEOUT);
    }

    /**
     * Whether the app may draw over other apps (always so before Android 6).
     */
    public static boolean checkFloatingPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        return true;
    }

    /**
     * The text with each emotion of EMOTION_MAP ("[微笑]") shown as its picture, sized to the
     * view's text.
     */
    public static SpannableString getEmotionContent(Context context, TextView textView, String source) {
        SpannableString spannable = new SpannableString(source);
        int size = (int) (textView.getTextSize() * 1.3f);
        Matcher matcher = EMOTION_PATTERN.matcher(source);
        while (matcher.find()) {
            Integer resId = EMOTION_MAP.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * A recording not (yet) in AMR: a .pcm file, or a .amr file without the AMR header (the PCM
     * kept by encodePcmToAmr where the platform could not encode).
     */
    private static boolean isRawPcm(String path) {
        if (path.endsWith(".pcm")) {
            return true;
        }
        if (!path.endsWith(".amr")) {
            return false;
        }
        byte[] head = new byte[AMR_HEADER.length];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int read = 0;
            int n;
            while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
                read += n;
            }
            return read < head.length || !Arrays.equals(head, AMR_HEADER);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static synchronized boolean isPlaying(AudioTrack track) {
        return sPcmTrack == track;
    }

    private static synchronized void stopPcm() {
        sPcmTrack = null;
    }

    private static void encodeAmrNb(String pcmPath, String amrPath) throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        InputStream in = null;
        OutputStream out = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, PCM_SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(amrPath);
            out.write(AMR_HEADER);

            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] chunk = new byte[PCM_BYTES_PER_SECOND / 10];
            long presentationUs = 0;
            boolean inputDone = false;
            int idleTurns = 0;
            while (true) {
                boolean progress = false;
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        progress = true;
                        ByteBuffer buffer = inputBuffers[inIndex];
                        buffer.clear();
                        int read = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        if (read <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, presentationUs, 0);
                            presentationUs += read * 1000000L / PCM_BYTES_PER_SECOND;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (outIndex >= 0) {
                    progress = true;
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer buffer = outputBuffers[outIndex];
                        byte[] frame = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(frame);
                        if (!isAmrFrames(frame)) {
                            throw new IOException("the encoder gives no AMR frames");
                        }
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
                // an encoder that takes and gives nothing for about a second is given up on
                idleTurns = progress ? 0 : idleTurns + 1;
                if (idleTurns > 50) {
                    throw new IOException("the AMR encoder stopped answering");
                }
            }
            codec.stop();
        } finally {
            codec.release();
            closeQuietly(in);
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Whether the bytes are whole AMR-NB frames, each a header byte 0FFFFQ00 (F the frame type, Q
     * the quality) and the frame's size for its type.
     */
    private static boolean isAmrFrames(byte[] bytes) {
        int position = 0;
        while (position < bytes.length) {
            int header = bytes[position] & 0xff;
            int type = header >> 3 & 0x0f;
            if ((header & 0x83) != 0 || AMR_FRAME_SIZES[type] == 0) {
                return false;
            }
            position += AMR_FRAME_SIZES[type];
        }
        return position == bytes.length;
    }

    private static void copyFile(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
