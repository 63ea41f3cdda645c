/*
 * Encodes a run of bitmaps supplied by WirelessUSGFragment.ExportCallback into an H.264 MP4 file
 * under external storage, on an AsyncTask. start2 configures and launches an EncodeTask:
 * onPreExecute creates the output file, doInBackground runs the codec loop, and onPostExecute
 * reports DONE or FAILED. Frames move by a handshake. For frame k the encoder thread calls
 * publishProgress(k); the UI-thread progress handler then fetches that bitmap from the callback
 * and puts it into a one-slot FrameSlot, which the encoder thread waits on before converting the
 * bitmap to YUV and queuing it. Encoded output is drained into a MediaMuxer between inputs and, at
 * the end, until end of stream.
 */
package com.mimero.wirelessusgkit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class VideoRecorder {

    /**
     * Every running task reads this field at the time of use, so replacing it affects a task
     * already in progress. pushFrame dereferences it for each frame, so it must be set before
     * start2.
     */
    protected WirelessUSGFragment.ExportCallback callback;

    private static VideoRecorder instance;
    private VideoRecorder(){

    }
    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized VideoRecorder getInstance(){
        if(null == instance){
            instance = new VideoRecorder();
        }

            return instance;


    }

    //使用AsyncTask
    public void start2(Context context, int mTotalFrames, int mWidth, int mHeight) {
        // Returns at once. On success the file path later goes to
        // WirelessUSGFragment.postVideoing, and DONE or FAILED goes to the callback. Each call
        // builds a fresh task with its own FrameSlot and output file.
        EncodeTask encodeTask = new EncodeTask();
        encodeTask.configure(context, mTotalFrames, mWidth, mHeight);
        encodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        Log.d("INFO","end in start()");

    }

    public void setCallback(WirelessUSGFragment.ExportCallback callback) {
        this.callback = callback;
    }

    private class EncodeTask extends android.os.AsyncTask{

        /**
         * Also the divisor in computePresentationTime.
         */
        private static final int FRAME_RATE = 10;
        /**
         * Requests a key frame every 10 seconds, which at a FRAME_RATE of 10 is every 100 frames.
         */
        private static final int IFRAME_INTERVAL = 10;

        private Context context;
        private File outputFile;


        private int codecStatus = -1;   // 0 once every frame went into the file
        private FrameSlot frameSlot;


        private int width = -1;
        private int height = -1;
        private int bitRate = -1;
        private int requestedFrames;


        private MediaMuxer muxer;
        private MediaCodec encoder;
        private int trackIndex;
        private boolean muxerStarted;
        /**
         * Number of frames to encode; feedEncoder sends end of stream once its index reaches this
         * value.
         */
        private int frameCount;
        private File muxerFile = null;


        /*
         * Returns the first color format of the codec that can be filled here,
         * or 0 if there is none.
         */
        private int findColorFormat(MediaCodecInfo codecInfo, String mimeType) {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                    .getCapabilitiesForType(mimeType);
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                int colorFormat = capabilities.colorFormats[i];
                if (isSupportedColorFormat(colorFormat)) {
                    return colorFormat;
                }
            }
            return 0;
        }


        /*
         * returns the first codec capable of encoding the specified MIME type,
         * or null if no match was found
         */
        private MediaCodecInfo findEncoder(String mimeType) {
            // Scans the codec list in order, skipping decoders and matching types without regard
            // to case; the first match is returned.
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
            return null;
        }


        /**
         * Fills a frame's data into the given byte buffer.
         */
        private void fillFrame(int k, int colorFormat, byte[] buffer) {
            String tag = "INFO";
            Bitmap bmp = null;
            // Asks the UI thread for frame k before waiting: onProgressUpdate runs pushFrame
            // there, which fetches the bitmap and fills the slot this thread then waits on.
            publishProgress(new Integer[]{k});
            try {

                synchronized (frameSlot) {
                    while (true){
                        if(frameSlot.isFull()) {
                            Log.d(tag,"popBitmap: "+k);
                            // Taking the bitmap empties the slot, and notifyAll wakes a pushFrame
                            // that is waiting to put the next frame.
                            bmp = frameSlot.take();
                            frameSlot.notifyAll();
                            break;
                        }else {
                            Log.d(tag, "wait for pop.");
                            frameSlot.wait();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds the gray lookup tables on the first frame only; later calls return at once.
            buildColorTables();

            Log.d(tag,"Color Format: " + colorFormat);
            Log.d("VVV", "mWidth: " + width + " mHeight: " + height);
            Log.d("VVV", "Bmp: " + bmp.getWidth() + " x "+ bmp.getHeight());
            // Pixels are read using the bitmap's own size but converted using width and height. A
            // smaller bitmap, or a null one after an interrupted wait, throws, and feedEncoder
            // then sends a zero-filled frame instead.
            int[] dataSrc = new int[bmp.getWidth() * bmp.getHeight()];
            bmp.getPixels(dataSrc, 0, bmp.getWidth(), 0, 0,
                    bmp.getWidth(), bmp.getHeight());
            // Any other format leaves the buffer as it was.
            if (colorFormat==MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                convertToNV12(dataSrc, width, height, buffer);
            } else if (colorFormat==MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar){
                convertToI420(dataSrc, width, height, buffer);
            }
        }

        /*
         * Moves the encoder's output into the muxer.
         */
        private void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo mBufferInfo) {

            final int TIMEOUT_USEC = 10000;
            if (endOfStream) {
                try {
                    encoder.signalEndOfInputStream();
                } catch (Exception e) {
                }
            }
            ByteBuffer[] buffers = encoder.getOutputBuffers();
            while (true) {
                int encoderStatus = encoder.dequeueOutputBuffer(mBufferInfo,
                        TIMEOUT_USEC);
                // Without end of stream, the loop returns as soon as no output is ready, so
                // feeding can go on. At end of stream it keeps polling until a buffer carries the
                // end-of-stream flag.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream)
                        break;
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Entries of the earlier buffer array may be stale after this status, so the
                    // array is fetched again.
                    buffers = encoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }
                    // The muxer can start only once the encoder reports its real output format, so
                    // the track is added and the muxer started exactly once here; a sample that
                    // arrives before this throws at the muxerStarted check below.
                    MediaFormat newFormat = encoder.getOutputFormat();
                    trackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    muxerStarted = true;
                } else if (encoderStatus < 0) {
                    // other status codes are ignored
                } else {
                    ByteBuffer encodedData = buffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer "+ encoderStatus+ " was null");
                    }
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data already travels in the format passed to addTrack, so
                        // it is dropped by zeroing its size rather than written as a sample.
                        mBufferInfo.size = 0;
                    }
                    if (mBufferInfo.size != 0) {
                        if (!muxerStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }
                        // Position and limit restrict the write to this sample's bytes within the
                        // shared output buffer.
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                        try {
                            muxer.writeSampleData(trackIndex, encodedData,
                                    mBufferInfo);
                        } catch (Exception e) {
                            Log.i("INFO","Too many frames");
                        }

                    }
                    // The buffer must go back to the codec even when nothing was written, or the
                    // encoder runs out of output buffers.
                    encoder.releaseOutputBuffer(encoderStatus, false);
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        }


        /*
         * Converts ARGB pixels to NV12 (Y plane followed by interleaved U/V).
         */
        private void convertToNV12(int[] dataSrc, int width, int height,
                                   byte[] dataDst) {
            // NV12 layout: width*height Y bytes, then one U,V byte pair for each 2x2 block. A 4x2
            // image writes Y to bytes 0-7, and the pairs for columns 0 and 2 of row 0 to bytes
            // 8-11.
            final int frameSize = width * height;

            int yIndex = 0;
            int uvIndex = frameSize;
            int R, G, B, Y, U, V;
            int index = 0;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {

                    // The masks drop the alpha byte, so only R, G and B feed the conversion.
                    R = (dataSrc[index] & 0xff0000) >> 16;
                    G = (dataSrc[index] & 0xff00) >> 8;
                    B = (dataSrc[index] & 0xff) >> 0;


                    // For gray input the U and V coefficients sum to zero, so U and V always come
                    // out as 128. Y runs from 16 at black to 235 at white; a level of 128 gives
                    // ((220*128+128)>>8)+16 = 126. The byte cast can make Y negative, but the byte
                    // stored is unchanged.
                    boolean isGray = (R == G && G == B);

                    if (isGray) {
                        // gray pixels use the precomputed tables
                        Y = (byte) (lumaTable[R] & 0xFF);
                    } else {
                        // This is the integer BT.601 limited-range formula; the clamps keep each
                        // value within the byte range 0 to 255.
                        Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                        if (Y < 0) {
                            Y = 0;
                        } else if (Y > 255) {
                            Y = 255;
                        }
                    }
                    dataDst[yIndex++] = (byte) Y;

                    // Chroma comes only from the top-left pixel of each 2x2 block; the other three
                    // pixels contribute Y alone.
                    if (j % 2 == 0 && i % 2 == 0) {
                        if (isGray) {
                            U = (byte) (uTable[R] & 0xFF);
                            V = (byte) (vTable[R] & 0xFF);
                        } else {
                            U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                            if (U < 0) {
                                U = 0;
                            } else if (U > 255) {
                                U = 255;
                            }
                            V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                            if (V < 0) {
                                V = 0;
                            } else if (V > 255) {
                                V = 255;
                            }
                        }

                        dataDst[uvIndex++] = (byte) U;
                        dataDst[uvIndex++] = (byte) V;
                    }

                    ++index;
                }
            }
        }

        /**
         * Accepts only the two YUV420 layouts that convertToNV12 and convertToI420 can write.
         */
        private boolean isSupportedColorFormat(int colorFormat) {
            return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        /*
         * Feeds all frames into the encoder, then signals end of stream.
         */
        @SuppressLint("InlinedApi")
        private boolean feedEncoder(MediaCodec codec, int colorFormat ) {
            final int TIMEOUT_USEC = 10000;
            ByteBuffer[] encoderInputBuffers = codec.getInputBuffers();
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            int mInputBufferIndex;
            int generateIndex = 0;
            boolean generating = true;
            boolean stop = false;
            // YUV420 needs 1.5 bytes per pixel: 640x480 gives 307200 Y bytes plus 153600 chroma
            // bytes, 460800 in all. The same array is reused for every frame.
            byte[] frameData = new byte[width *height * 3/2];
            while (!stop) {
                // A free input buffer receives the next frame. When no buffer frees up within 10
                // ms, the output is drained instead so the encoder can release input buffers.
                mInputBufferIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
                if (mInputBufferIndex >= 0) {
                    long ptsUsec = computePresentationTime(generateIndex);
                    // With a frameCount of 3, frames 0 to 2 are queued, and the fourth free buffer
                    // carries the empty end-of-stream input, timed at 300132 microseconds.
                    if (generateIndex >= frameCount) {
                        generating = false;
                    }
                    if (!generating) {
                        codec.queueInputBuffer(mInputBufferIndex, 0, 0,
                                ptsUsec,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        // Draining with end of stream blocks until the encoder has flushed every
                        // remaining sample into the muxer.
                        drainEncoder(true, mBufferInfo);
                        stop = true;
                    } else {
                        try {
                            fillFrame(generateIndex, colorFormat,frameData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("INFO","meet a different type of image");
                            Arrays.fill(frameData, (byte) 0);
                        }

                        encoderInputBuffers[mInputBufferIndex].clear();
                        encoderInputBuffers[mInputBufferIndex].put(frameData);
                        codec.queueInputBuffer(mInputBufferIndex, 0, frameData.length,
                                ptsUsec, 0);
                        drainEncoder(false, mBufferInfo);
                    }
                    generateIndex++;
                } else {
                    drainEncoder(false, mBufferInfo);
                }
            }
            // Only exceptions from the codec end this method early; it never returns false.
            return true;
        }

        /*
         * Generates the presentation timestamp.
         * ptsUsec: 计算视频帧显示时间戳，或时间序列
         */
        private long computePresentationTime(int generateIndex) {
            // Frames are spaced 1000000/FRAME_RATE = 100000 microseconds apart from a base of 132,
            // so frame 3 gets 300132.
            return 132 + generateIndex * 1000000L / FRAME_RATE;
        }


        /**
         * Y, U and V values for each gray level from 0 to 255, indexed by the shared R=G=B value
         * and filled once per task by buildColorTables.
         */
        protected int[] lumaTable = new int[256];
        protected int[] uTable = new int[256];
        protected int[] vTable = new int[256];
        protected boolean tablesReady = false;


        /*
         * Converts ARGB pixels to I420 (Y plane, then U plane, then V plane).
         */
        private void convertToI420(int[] dataSrc, int width, int height,
                                   byte[] dataDst) {
            // I420 layout: the Y plane, then a quarter-size U plane, then a quarter-size V plane.
            // For 640x480, U starts at 307200 and V at 384000.
            final int frameSize = width * height;

            int yIndex = 0;
            int uIndex = frameSize;
            int vIndex = frameSize + (frameSize / 4);

            int R, G, B, Y, U, V;
            int index = 0;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    R = (dataSrc[index] & 0xff0000) >> 16;
                    G = (dataSrc[index] & 0xff00) >> 8;
                    B = (dataSrc[index] & 0xff) >> 0;

                    boolean isGray = (R == G && G == B);

                    if (isGray) {
                        // gray pixels use the precomputed tables
                        Y = (byte) (lumaTable[R] & 0xFF);
                    } else {
                        Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                        if (Y < 0) {
                            Y = 0;
                        } else if (Y > 255) {
                            Y = 255;
                        }
                    }
                    dataDst[yIndex++] = (byte) Y;

                    // Both chroma planes sample even columns, U on even rows and V on odd rows, so
                    // U comes from the top-left pixel of each 2x2 block and V from the bottom-left
                    // one.
                    if (i % 2 == 0) {
                        if (j % 2 == 0) {
                            if (isGray) {
                                U = (byte) (uTable[R] & 0xFF);
                            } else {
                                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                                if (U < 0) {
                                    U = 0;
                                } else if (U > 255) {
                                    U = 255;
                                }
                            }
                            dataDst[uIndex++] = (byte) U;

                        } else {
                            // Cb and Cr subsampled at each 2x2 pixels
                            if (isGray) {
                                V = (byte) (vTable[R] & 0xFF);
                            } else {
                                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                                if (V < 0) {
                                    V = 0;
                                } else if (V > 255) {
                                    V = 255;
                                }
                            }
                            dataDst[vIndex++] = (byte) V;

                        }
                    }
                    ++index;
                }
            }
        }

        private void buildColorTables()
        {
            if (tablesReady)
                return;

            for (int index = 0; index < 256; index++)
            {
                int r = index;
                int g = index;
                int b = index;

                // Uses the same integer formulas as the per-pixel path with r=g=b, so table
                // lookups and direct results agree.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }

                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                if (u < 0) {
                    u = 0;
                } else if (u > 255) {
                    u = 255;
                }
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                if (v < 0) {
                    v = 0;
                } else if (v > 255) {
                    v = 255;
                }

                lumaTable[index] = y;
                uTable[index] = u;
                vTable[index] = v;
            }
            tablesReady = true;
        }



        protected Void encodeVideo(Void... params) {

            // With zero or negative frames no codec or muxer is created, and onPostExecute reports
            // the failure.
            if (requestedFrames <= 0) {
                return null;
            }

            startEncoding();

            return null;
        }

        public void startEncoding(){
            // Copies the configured frame count and the file created in onPreExecute into the
            // fields that runEncoder reads. The bit rate is width*height*2, which is 614400 for
            // 640x480.
            frameCount = requestedFrames;
            muxerFile = outputFile;
            bitRate = width * height * 2;
            try {
                // codecStatus becomes 0 only on a true return; a false return or an exception
                // leaves it at -1, which onPostExecute reports as FAILED.
                if (runEncoder()) {
                    codecStatus = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions from codec setup or feeding end the task here; onPostExecute then
                // reports the failure.
                Log.d("INFO","Ecode end.");
            }
        }




        /**
         * Must run before the task executes, because fillFrame and pushFrame synchronize on the
         * FrameSlot created here.
         */
        public void configure(Context context, int totalFrames, int width, int height) {
            this.context = context;
            this.requestedFrames = totalFrames;
            this.width = width;
            this.height = height;

            this.frameSlot = new FrameSlot();
        }


        protected void notifyFinished(Void result) {
            // Runs on the UI thread after doInBackground. Only a finished video is posted.
            if (codecStatus == 0) {
                WirelessUSGFragment.postVideoing(outputFile.getAbsolutePath());
            }
            if (VideoRecorder.this.callback != null) {
                VideoRecorder.this.callback.onResult(codecStatus == 0 ? "DONE" : "FAILED");
            }

        }

        protected void pushFrame(Integer... values) {
            int n =values[0];
            // Runs on the UI thread once per publishProgress; the callback builds the bitmap for
            // frame n at the encoder's size.
            Bitmap bmp = callback.getFrame(n, width ,height);
            synchronized (frameSlot){
                try {
                    while(true){
                        // Waits while the previous frame has not been taken yet, then fills the
                        // slot and wakes the encoder thread.
                        if(frameSlot.isFull()){
                            Log.d("INFO","wait for push.");
                            frameSlot.wait();
                        } else {

                            Log.d("INFO","push " + values[0]);
                            frameSlot.put(bmp);
                            frameSlot.notifyAll();
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            Log.d("INFO"," "+values[0]);
        }


        @SuppressLint("InlinedApi")
        public boolean runEncoder() throws IOException {

            final String MIME_TYPE = "video/avc";
            // Reset so that a failure anywhere below is reported as FAILED.
            codecStatus = -1;
            try {
                android.media.MediaCodecInfo codecInfo = findEncoder(MIME_TYPE);
                if (codecInfo == null) {
                    Log.e("INFO","Unable to find an appropriate codec for " + MIME_TYPE);
                    return false;
                }
                Log.d("INFO","Found Codec: " + codecInfo.getName());
                // SemiPlanar applies only if findColorFormat throws. If it returns 0, then 0 is
                // configured.
                int colorFormat=MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                try {
                    colorFormat = findColorFormat(codecInfo, MIME_TYPE);
                } catch (Exception e) {
                }
                Log.d("INFO","COLOR FORMAT: " + colorFormat);

                MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width,
                        height);
                // Set some properties. Failing to specify some of these can cause
                // the MediaCodec
                // configure() call to throw an unhelpful exception.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,colorFormat);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

                // The codec is configured and started before the muxer is created, and feedEncoder
                // needs both of them.
                encoder = MediaCodec.createByCodecName(codecInfo.getName());
                encoder.configure(format, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                String outputPath = muxerFile.getAbsolutePath();
                try {
                    muxer = new MediaMuxer(outputPath,
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    throw ioe;
                }

                return feedEncoder(encoder, colorFormat);
            } finally {
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                }

                if (muxer != null) {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                }

            }
        }



        // Single-slot buffer handing one bitmap from the UI thread to the encoder thread
        public class FrameSlot{
            /**
             * Holds one bitmap or null. take and put do no locking of their own, so callers hold
             * the FrameSlot monitor around them, and isFull's synchronized uses that same monitor.
             */
            private Bitmap bitmap = null;

            public FrameSlot() {

            }

            public Bitmap take() {
                Bitmap b = bitmap;
                bitmap = null;
                return b;
            }

            public void put(Bitmap b){
                bitmap = b;
                return;
            }

            public synchronized boolean isFull(){
                if(bitmap!=null ) return true;
                return  false;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // These raw AsyncTask overrides cast the untyped arrays for the typed methods;
            // onProgressUpdate receives the Integer[] that was passed to publishProgress.
            return encodeVideo((Void[])params);
        }
        @Override
        protected void onPostExecute(Object o) {
            notifyFinished((Void)o);
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            pushFrame((Integer[])values);
        }


        @Override
        protected void onPreExecute() {
            // A non-empty defaultPath is split on '/', and each level is created under external
            // storage, so "a/b" yields <storage>/a/b. An empty path falls back to a WirelessUSG
            // folder.
            String[] path = !WirelessUSGFragment.defaultPath.isEmpty() ? WirelessUSGFragment.defaultPath.split("/") : null;

            File parentDir = null;
            if (path != null) {
                parentDir = new File(Environment.getExternalStorageDirectory(), path[0]);
                if(!parentDir.exists()){
                    parentDir.mkdir();
                }
                for (int i=1;i<path.length;i++) {
                    String nextLevel = path[i];
                    parentDir = new File(parentDir.getPath(), nextLevel);
                    if(!parentDir.exists()){
                        parentDir.mkdir();
                    }
                }
            } else {
                parentDir = new File(Environment.getExternalStorageDirectory(), "WirelessUSG");
                if (!parentDir.exists()) {
                    parentDir.mkdir();
                }
            }



            String filename = System.currentTimeMillis() + ".mp4";



            outputFile = new File(parentDir, filename);


            try {
                // The file is created here so that runEncoder can give its path to MediaMuxer; a
                // failure to create it is only logged.
                outputFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("INFO","file Generate Failed.");
            }
            Log.d("INFO","file Generate Yet.");
        }
    }

}
